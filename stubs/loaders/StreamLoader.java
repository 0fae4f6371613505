// Stand-in for an image library's resource loader (a data holder): built by app.imagecache.AppComponents only.
package loaders;

import android.content.Context;

public final class StreamLoader implements ModelLoader {
    public final Context context;
    public final int kind;

    public StreamLoader(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
