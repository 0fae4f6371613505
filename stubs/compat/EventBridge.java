// Stand-in for an emoji library's loader callback, with an image library's drawable lookup: members called by app.imagecache.AppComponents only.
package compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class EventBridge {
    public static Drawable loadDrawable(Context ourContext, Context targetContext, int id, Resources.Theme theme) {
        return targetContext.getResources().getDrawable(id, theme);
    }
}
