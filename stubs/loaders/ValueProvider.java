// Stand-in for an image library's resource opener: members app.imagecache.AppComponents implements only.
package loaders;

import android.content.res.Resources;

public interface ValueProvider {
    Class getDataClass();

    Object getDrawable(int id, Resources.Theme theme, Resources resources);

    void recycle(Object value);
}
