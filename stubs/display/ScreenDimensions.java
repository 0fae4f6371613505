// Stand-in for an image library's screen dimensions (a data holder): built by app.imagecache.MemorySizeCalculator only.
package display;

import android.util.DisplayMetrics;

public final class ScreenDimensions {
    public final DisplayMetrics displayMetrics;

    public ScreenDimensions(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }
}
