/*
 * Drives the screenshot detector plugin under Robolectric. Dart calls reach it on
 * "screenshot_detector" through MainActivity's Flutter engine, and Dart listens on
 * "screenshot_detector/events". Every message sent toward Dart is recorded in heard, and every
 * method reply is recorded in replies. The tests check four things: detection comes through the
 * activity's screen-capture callback while the plugin is attached to an activity; after detaching,
 * a MediaStore content observer takes over; detections within 1000 ms send one event; and which
 * image names or folders the observer counts as screenshots.
 */
package screenshot

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.MediaStore
import com.example.chatbot.MainActivity
import android.os.Handler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ScreenshotDetectorPluginTest {
    /**
     * The external images URI: addImage inserts into it, and observers() counts the content
     * observers registered on it.
     */
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val resolver = RuntimeEnvironment.getApplication().contentResolver
    /**
     * Each message the engine sends toward Dart, one string each, in order; tests assert either
     * its size or its exact contents.
     */
    private val heard = mutableListOf<String>()
    /**
     * One entry per method-call reply, in arrival order, as the reply object below writes it; the
     * first test checks it whole at its end.
     */
    private val replies = mutableListOf<String>()

    private val reply = object : MethodChannel.Result {
        override fun success(result: Any?) { replies += "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += "error $errorCode" }
        override fun notImplemented() { replies += "notImplemented" }
    }

    /**
     * Runs every task queued on Robolectric's main looper, so posted work such as onChange calls
     * and event sends happens before the next assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Robolectric keeps media files in a folder named after the test, here with "Screenshot" in it. */
    @Before
    fun storageFolderWithoutTheWord() {
        // Runs before each test, giving each one a fresh temporary directory as external storage.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage"))
    }

    /** Adds an image as the media scanner would, and tells the observers about it. */
    private fun addImage(name: String, folder: String = "Pictures/"): Uri {
        val uri = resolver.insert(images, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        })!!
        // notifyChange hands the new uri to the content observers, and idle lets their queued
        // onChange calls run before the caller reads heard.
        resolver.notifyChange(uri, null)
        idle()
        return uri
    }

    /** What the system does on a screen capture: the activity's capture observer is told. */
    private fun capture(activity: Activity) {
        // Reads the private field mScreenCaptureCallbackHandler, then its mObserver, by reflection
        // and invokes onScreenCaptured, as the framework would on a capture; a field name absent
        // from the Android classes Robolectric runs throws NoSuchFieldException.
        val handler = Activity::class.java.getDeclaredField("mScreenCaptureCallbackHandler").apply { isAccessible = true }.get(activity)
        val observer = handler.javaClass.getDeclaredField("mObserver").apply { isAccessible = true }.get(handler)
        observer.javaClass.getMethod("onScreenCaptured").apply { isAccessible = true }.invoke(observer)
        idle()
    }

    private fun observers() = shadowOf(resolver).getContentObservers(images).size

    @Test
    fun detectsFromTheAppStartByCaptureCallbackThenByMediaStore() {
        // setup takes MainActivity through create, start and resume, so its engine is running with
        // the plugin attached to this activity.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine.dartExecutor
        // Records each message as "channel method arguments".
        dart.setDartListener { channel, method, arguments -> heard += "$channel $method $arguments" }
        fun call(method: String) = dart.invokeFromDart("screenshot_detector", method, null, reply)
        // Dart starts listening on the event channel, so the plugin's events reach the listener
        // above.
        dart.listenFromDart("screenshot_detector/events", null)

        // Answers "success Android" followed by the release, which is the first entry checked in
        // replies at the end.
        call("getPlatformVersion")
        call("startListening")
        capture(activity)
        assertEquals(listOf("screenshot_detector/events event screenshot"), heard)
        // While attached to an activity, the plugin reports through the capture callback only and
        // registers no MediaStore observer.
        assertEquals(0, observers())
        call("stopListening")
        // Sleeping past the 1000 ms window means a second event could not be dropped as a
        // duplicate, so heard keeping one entry shows that stopListening removed the capture
        // callback.
        Thread.sleep(1000)
        capture(activity)
        assertEquals(1, heard.size)

        // Once detached from the activity, startListening falls back to a MediaStore observer, and
        // calling it twice still leaves exactly one observer registered.
        activity.flutterEngine.plugins.detachFromActivity()
        call("startListening")
        call("startListening")
        assertEquals(1, observers())
        addImage("screenshot_20240101.png")
        assertEquals(2, heard.size)
        // Again past the window, so the missing third event comes from the IMG_ name not matching,
        // not from timing.
        Thread.sleep(1000)
        addImage("IMG_20240101.jpg")
        assertEquals(2, heard.size)
        dart.cancelFromDart("screenshot_detector/events", null)
        // Cancelling the event stream unregisters the observer.
        assertEquals(0, observers())
        // The four null successes come from startListening, stopListening, and then the two
        // startListening calls after detaching.
        assertEquals(listOf("success Android ${Build.VERSION.RELEASE}") + List(4) { "success null" }, replies)
    }

    @Test
    fun captureCallbackMovesToTheNewActivityOnAConfigChange() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine.dartExecutor
        dart.setDartListener { _, _, event -> heard += "$event" }
        dart.listenFromDart("screenshot_detector/events", null)
        dart.invokeFromDart("screenshot_detector", "startListening", null, reply)
        activity.flutterEngine.plugins.detachFromActivityForConfigChanges()
        // A plain Activity stands for the one recreated after the configuration change, and the
        // plugin is attached to it directly.
        val rotated = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.flutterEngine.plugins.attachToActivity(rotated)
        capture(rotated)
        assertEquals(listOf("screenshot"), heard)
        dart.invokeFromDart("screenshot_detector", "stopListening", null, reply)
        // Past the window, as in the first test, so silence afterwards shows that the callback was
        // removed.
        Thread.sleep(1000)
        capture(rotated)
        assertEquals(1, heard.size)
    }

    /** A plugin on its own engine, with Dart listening to its events. */
    private fun listeningPlugin(): ScreenshotDetectorPlugin {
        // An engine with no activity, so tests call the plugin's methods and the observer
        // directly.
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        val plugin = ScreenshotDetectorPlugin()
        engine.plugins.add(plugin)
        engine.dartExecutor.setDartListener { _, _, event -> heard += "$event" }
        engine.dartExecutor.listenFromDart("screenshot_detector/events", null)
        return plugin
    }

    @Test
    fun detectionsWithin1000MsSendOneEvent() {
        val plugin = listeningPlugin()
        // Two detections within one 1000 ms window: the second sends nothing, and
        // isRecentlyTriggered stays true until the window has passed.
        plugin.notifyScreenshot()
        plugin.notifyScreenshot()
        assertTrue(plugin.isRecentlyTriggered())
        assertEquals(1, heard.size)
        Thread.sleep(1000)
        assertFalse(plugin.isRecentlyTriggered())
        plugin.notifyScreenshot()
        assertEquals(2, heard.size)
    }

    @Test
    fun observerMatchesScreenshotWordsInTheNewImagesNameOrPath() {
        // A change without a uri scans the images just added.
        resolver.insert(images, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "Screenshot_0.png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Screenshots/")
        })
        // heard is read with no idle in between, so the event has to be sent within onChange
        // itself.
        ScreenshotObserver(Handler(Looper.getMainLooper()), listeningPlugin()).onChange(false)
        assertEquals(1, heard.size)
        // Expected 1, 1, 1, 1, 1, 0: the first three match by a word in the display name under
        // Pictures/, the fourth only by the lowercase screenshots folder, the fifth by both, and
        // the camera photo in DCIM/Camera/ by neither.
        val cases = listOf(
            "screenshot_1.png" to "Pictures/", "IMG_截屏_2.png" to "Pictures/", "微信截图_3.png" to "Pictures/",
            "IMG_4.png" to "Pictures/screenshots/", "Screenshot_5.png" to "Pictures/Screenshots/", "IMG_6.jpg" to "DCIM/Camera/")
        // Each case gets its own plugin and expects its own event with no sleep in between; heard
        // is shared by all plugins and is cleared per case.
        val sent = cases.map { (name, folder) ->
            heard.clear()
            val uri = resolver.insert(images, ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
            })
            ScreenshotObserver(Handler(Looper.getMainLooper()), listeningPlugin()).onChange(false, uri)
            heard.size
        }
        assertEquals(listOf(1, 1, 1, 1, 1, 0), sent)
    }
}
