// Stand-in for an image library's resource loader (a data holder): built by app.imagecache.AppComponents only.
package loaders;

import android.content.Context;

public final class AssetLoader implements ModelLoader {
    public final Context context;
    public final Object source;

    public AssetLoader(Context context, Object source) {
        this.context = context;
        this.source = source;
    }
}
