// Stand-in for a merged transport SDK context instance factory (a data holder): built by app.imagecache.AppComponents only.
package holders;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
