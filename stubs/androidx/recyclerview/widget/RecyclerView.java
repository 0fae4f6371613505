// Stand-in for androidx RecyclerView (merged SDK internal): the ViewHolder whose itemView gl.Bounds reads only.
package androidx.recyclerview.widget;

import android.view.View;

public class RecyclerView {
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
