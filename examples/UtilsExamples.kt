// Setup lines for examples/utils.calls, screenshot.calls and processtext.calls (`setup <class> [text]`): each acts
// on Robolectric as the device or the user would at that point of the script, or prints what the app did.
import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowResolveInfo
import org.robolectric.shadows.ShadowVibrator
import java.io.File

/** Writes /tmp/utils-example/face.png (a face-like oval on white), plain.png (white) and junk.png (no image). */
class UtilsFiles : Runnable {
    override fun run() {
        val dir = File("/tmp/utils-example").apply { mkdirs() }
        for (face in listOf(true, false)) {
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            if (face) {
                for (y in 8 until 40) for (x in 20 until 44) {
                    val dx = (x - 31.5) / 12; val dy = (y - 23.5) / 16
                    if (dx * dx + dy * dy <= 1.05) bitmap.setPixel(x, y, Color.rgb(230, 180, 140))
                }
                for (x in listOf(26, 37)) bitmap.setPixel(x, 18, Color.BLACK)
            }
            File(dir, if (face) "face.png" else "plain.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        File(dir, "junk.png").writeText("not an image")
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: junk bytes decode to null
    }
}

/** Installs the package named by the text, with a 24x16 icon. */
class InstallApp(val activity: Activity, val packageName: String) : Runnable {
    override fun run() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })
        shadowOf(activity.packageManager).setApplicationIcon(packageName,
            BitmapDrawable(activity.resources, Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888)))
    }
}

/** From now on, an intent that no installed activity handles fails to start, as on a device; HOME has none here. */
class NoHomeScreen(val activity: Activity) : Runnable {
    override fun run() = shadowOf(activity.application).checkActivities(true)
}

/** The system tells the activity's screen-capture observer of a capture. */
class ScreenCapture(val activity: Activity) : Runnable {
    override fun run() {
        // An activity that never had a callback registered has no handler: the capture tells no one.
        val handler = Activity::class.java.getDeclaredField("mScreenCaptureCallbackHandler").apply { isAccessible = true }.get(activity) ?: return
        val observer = handler.javaClass.getDeclaredField("mObserver").apply { isAccessible = true }.get(handler)
        observer.javaClass.getMethod("onScreenCaptured").invoke(observer)
    }
}

/** The media scanner adds an image: text is "<display name> <relative path>". */
class NewImage(val activity: Activity, val text: String) : Runnable {
    override fun run() {
        val (name, folder) = text.split(" ")
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
        })!!
        activity.contentResolver.notifyChange(uri, null)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Installs com.example.translate, whose TranslateActivity ("Translate") handles PROCESS_TEXT text/plain. */
class TextActivity(val activity: Activity) : Runnable {
    override fun run() = shadowOf(activity.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"),
        ShadowResolveInfo.newResolveInfo("Translate", "com.example.translate", "com.example.translate.TranslateActivity"))
}

/** The activity started for a result prints what it got and returns the text (RESULT_OK), or is cancelled when none. */
class TextResult(val activity: Activity, val text: String) : Runnable {
    override fun run() {
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        println("started      ${intent.component?.className} text=${intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT)} " +
            "readOnly=${intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false)}")
        if (text.isEmpty()) shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)
        else shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, text))
    }
}

/** Prints one thing the app did: "vibration", "alias", "started", "captureCallbacks" or "observers". */
class Show(val activity: Activity, val what: String) : Runnable {
    override fun run() = println("shown        $what: " + when (what) {
        "vibration" -> ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }.get(null)
        "alias" -> "com.example.chatbot.Default enabled state " +
            activity.packageManager.getComponentEnabledSetting(ComponentName(activity, "com.example.chatbot.Default"))
        "started" -> shadowOf(activity).nextStartedActivity
        "captureCallbacks" -> Activity::class.java.getDeclaredField("mScreenCaptureCallbackHandler").apply { isAccessible = true }
            .get(activity)?.let { handler ->
                (handler.javaClass.getDeclaredField("mScreenCaptureRegistrations").apply { isAccessible = true }.get(handler) as Map<*, *>).size
            } ?: 0
        else -> shadowOf(activity.contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size
    })
}
