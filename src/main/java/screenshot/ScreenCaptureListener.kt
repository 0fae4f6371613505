package screenshot

import android.app.Activity

/** The activity's screen-capture callback (Android 14 and later): each capture is a screenshot. */
class ScreenCaptureListener(private val plugin: ScreenshotDetectorPlugin) : Activity.ScreenCaptureCallback {
    override fun onScreenCaptured() {
        plugin.notifyScreenshot()
    }
}
