package app.imagecache;

import display.ScreenDimensions;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Holds the context, activity manager and screen dimensions, together with
 * a multiplier that is 0 on low-RAM devices.
 */
public final class MemorySizeCalculator {
    public final Context context;

    public final ActivityManager activityManager;
    public final ScreenDimensions screenDimensions;
    // 1 by default, 0 on low-RAM devices
    public float multiplier = 1;


    public MemorySizeCalculator(Context context) {

        this.context = context;
        // Must come before the low-RAM check below, which dereferences it.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Captured once, so later display changes are not reflected.
        screenDimensions = new ScreenDimensions(context.getResources().getDisplayMetrics());


        // Example: any size multiplied by this on a low-RAM device becomes 0.
        if (activityManager.isLowRamDevice()) {
            multiplier = 0;
        }
    }


}
