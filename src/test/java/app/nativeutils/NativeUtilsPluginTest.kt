/*
 * Robolectric tests that call the native_utils_helper channel through MainActivity's engine and
 * check each answer as the text Dart would get. call keeps running the main looper until an answer
 * arrives or 5 s pass, so answers that come after later work are still caught. Face detection is
 * run on PNGs drawn into the cache dir. The face result handlers are also driven directly with
 * Face objects built by reflection.
 */
package app.nativeutils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import app.ads.ResultHandler
import app.faces.FaceResultListener
import app.haptics.HapticEffects
import app.xmpp.ListenerWrapper
import com.example.chatbot.MainActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.mlkit.vision.face.Face
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowVibrator
import java.io.File

/**
 * Each test gets a new instance, and with it a new activity and engine, so detaching in one test
 * does not affect another.
 */
@RunWith(RobolectricTestRunner::class)
class NativeUtilsPluginTest {
    /** One answer: what Dart would get, the raw value, and whether it came on the main thread. */
    class Reply : MethodChannel.Result {
        var text: String? = null
        var value: Any? = null
        var onMain = false
        private fun answer(text: String, value: Any? = null) {
            // onMain records whether the answer was given on the main looper's thread.
            this.text = text; this.value = value; onMain = Looper.myLooper() == Looper.getMainLooper()
        }
        /**
         * The value is turned into text by string templating, so null reads "success null" and an
         * empty list reads "success []".
         */
        override fun success(result: Any?) = answer("success $result", result)
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer("error $errorCode $errorMessage")
        override fun notImplemented() = answer("notImplemented")
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Drawn test images are written here; mkdirs lets the first write succeed.
     */
    private val dir = File(activity.cacheDir, "images").apply { mkdirs() }

    private fun call(method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        activity.flutterEngine.dartExecutor.invokeFromDart("native_utils_helper", method, arguments, reply)
        // A 5 s deadline; if no answer comes by then, text stays null and the test's assertion
        // fails.
        val end = System.currentTimeMillis() + 5000
        while (reply.text == null && System.currentTimeMillis() < end) {
            // Each round runs whatever was posted to the main looper, and the short sleep gives
            // other threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }

    /** A white 64x48 PNG; with a face, a skin-coloured oval in the box (20,8)-(44,40) with two dark eyes. */
    private fun png(name: String, face: Boolean): String {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (face) {
            for (y in 8 until 40) for (x in 20 until 44) {
                // The oval is centred at (31.5, 23.5) with half axes 12 and 16. The bound of 1.05
                // fills slightly past the ellipse, still inside the box.
                val dx = (x - 31.5) / 12; val dy = (y - 23.5) / 16
                if (dx * dx + dy * dy <= 1.05) bitmap.setPixel(x, y, Color.rgb(230, 180, 140))
            }
            // Two black pixels at (26,18) and (37,18) mark the eyes.
            for (x in listOf(26, 37)) bitmap.setPixel(x, 18, Color.BLACK)
        }
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun platformVersionAndUnknownMethod() {
        assertEquals("success Android ${Build.VERSION.RELEASE}", call("getPlatformVersion").text)
        // An unknown method answers notImplemented, not an error.
        assertEquals("notImplemented", call("noSuchMethod").text)
    }

    @Test
    fun feedbackVibratesWithTheHapticEffectsWhileAnActivityIsAttached() {
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        // The played effect is read by reflection from ShadowVibrator's static field, hence
        // get(null).
        val played = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }
        fun segments(effect: VibrationEffect) = (effect as VibrationEffect.Composed).segments
        assertEquals("success null", call("recordStartFeedback").text)
        assertTrue(vibrator.isVibrating)
        // Each feedback plays exactly the segments of the matching HapticEffects effect.
        assertEquals(segments(HapticEffects.startFeedbackEffect()), played.get(null))
        assertEquals("success null", call("recordEndFeedback").text)
        assertEquals(segments(HapticEffects.endFeedbackEffect()), played.get(null))

        // After detaching, both feedback methods fail with NO_ACTIVITY.
        activity.flutterEngine.plugins.detachFromActivity()
        assertEquals("error NO_ACTIVITY No activity available", call("recordStartFeedback").text)
        assertEquals("error NO_ACTIVITY No activity available", call("recordEndFeedback").text)
    }

    @Test
    fun advertisingIdComesOnTheMainThreadAndTheZeroIdFollowsTheAdServicesVersion() {
        val reply = call("getAdvertisingId")
        // The answer matches AdvertisingIdClient's own id for this context and arrives on the main
        // thread.
        assertEquals("success ${AdvertisingIdClient.getAdvertisingIdInfo(activity).id}", reply.text)
        assertTrue(reply.onMain)
        activity.flutterEngine.plugins.detachFromActivity()
        // Without an activity, the answer still comes on the main thread.
        assertTrue(call("getAdvertisingId").onMain)
        // Robolectric's Android 15 has no AdServices extension (version 0), below the 4 the zero id needs.
        assertEquals("success null", call("getAndroidAdIdZeroOut").text)
    }

    @Test
    fun changeAppIconEnablesTheAliasAndStoresIt() {
        val prefs = activity.getSharedPreferences("alias_prefs", Context.MODE_PRIVATE)
        assertEquals("success Default", call("getCurrentAppIcon").text)
        // changeAppIcon enables the alias component and stores its name under current_alias.
        assertEquals("success null", call("changeAppIcon", mapOf("iconName" to "Default")).text)
        val alias = ComponentName(activity, "com.example.chatbot.Default")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.packageManager.getComponentEnabledSetting(alias))
        assertEquals("Default", prefs.getString("current_alias", null))
        assertEquals("success Default", call("getCurrentAppIcon").text)
    }

    @Test
    fun appIconsDataAnswersEachIconAsPngOrUnavailable() {
        val packages = shadowOf(activity.packageManager)
        // A package installed in the shadow package manager with a 24x16 bitmap icon.
        packages.installPackage(PackageInfo().apply { packageName = "com.example.notes" })
        packages.setApplicationIcon("com.example.notes",
            BitmapDrawable(activity.resources, Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888)))
        val icons = call("getAppIconsData", mapOf("sortedList" to listOf("com.example.notes"))).value as List<*>
        val icon = BitmapFactory.decodeByteArray(icons[0] as ByteArray, 0, (icons[0] as ByteArray).size)
        // One package in gives one encoded icon out, decoded back at the icon's own 24x16 size.
        assertEquals(listOf(1, 24, 16), listOf(icons.size, icon.width, icon.height))
        // A single missing package fails the whole call with UNAVAILABLE, with no partial list.
        assertEquals("error UNAVAILABLE Unable to retrieve app icons data",
            call("getAppIconsData", mapOf("sortedList" to listOf("com.example.notes", "com.example.missing"))).text)
    }

    @Test
    fun detectFacesCropsTheFaceAndHasFaceTellsWhetherThereIsOne() {
        val face = png("face.png", true)
        val plain = png("plain.png", false)
        val faces = call("detectFaces", mapOf("path" to face)).value as List<*>
        val found = faces.single() as Map<*, *>
        val data = found["faceImageData"] as ByteArray
        val crop = BitmapFactory.decodeByteArray(data, 0, data.size)
        // The crop is 24x32, the size of the oval's box, and the reported size matches the crop.
        assertEquals(listOf(24, 32, 24, 32), listOf(found["faceImageWidth"], found["faceImageHeight"], crop.width, crop.height))
        // The eye at (26,18) falls at (6,10) in the crop, so the crop starts at the box's corner
        // (20,8).
        assertEquals(Color.BLACK, crop.getPixel(26 - 20, 18 - 8))
        // An image with no face gives an empty list, not an error.
        assertEquals("success []", call("detectFaces", mapOf("path" to plain)).text)
        assertEquals("success true", call("hasFace", mapOf("path" to face)).text)
        assertEquals("success false", call("hasFace", mapOf("path" to plain)).text)
    }

    @Test
    fun faceCallsReportBadPathsAndFiles() {
        val junk = File(dir, "junk.png").apply { writeText("not an image") }.path
        // Robolectric's BitmapFactory otherwise returns a bitmap even for invalid data, so the
        // junk file would not fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        for (method in listOf("detectFaces", "hasFace")) {
            // A missing path fails with INVALID_ARGUMENT before any file check, for both methods.
            assertEquals("error INVALID_ARGUMENT Image path is required", call(method, mapOf<String, Any>()).text)
            assertEquals("error FACE_DETECTION_ERROR Image file does not exist",
                call(method, mapOf("path" to "$dir/none.png")).text)
        }
        // Only detectFaces is checked against an undecodable file.
        assertEquals("error FACE_DETECTION_ERROR Cannot decode image", call("detectFaces", mapOf("path" to junk)).text)
    }

    @Test
    fun backDesktopStartsHomeOrReportsTheFailure() {
        assertEquals("success null", call("backDesktop").text)
        val home = shadowOf(activity).nextStartedActivity
        // The first backDesktop starts the home screen with ACTION_MAIN and CATEGORY_HOME.
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        // With checkActivities on, starting an intent that no activity resolves throws. The second
        // backDesktop therefore reports BACK_DESKTOP_ERROR with the exception's message.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(call("backDesktop").text!!.startsWith("error BACK_DESKTOP_ERROR Failed to go back to desktop: "))
    }

    @Test
    fun facesAreCroppedClampedToTheImageAndAnsweredByKind9() {
        // The red pixel at the origin shows where the clamped crop starts.
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, Color.RED) }
        // Face is built from a Rect through its declared constructor, made accessible by
        // reflection.
        val newFace = Face::class.java.getDeclaredConstructor(Rect::class.java).apply { isAccessible = true }
        // The first box (-5,-5)-(10,8) is clamped to (0,0)-(10,8), which is 10x8. The second lies
        // wholly outside the 20x20 image, so it gives no crop.
        val faces = listOf(newFace.newInstance(Rect(-5, -5, 10, 8)), newFace.newInstance(Rect(30, 30, 40, 40)))
        val reply = Reply()
        // DetectedFacesHandler answers through ResultHandler kind 9 with one map per kept face.
        ListenerWrapper(DetectedFacesHandler(0, bitmap, ResultHandler(reply, 9)), 9).onSuccess(faces)
        val face = (reply.value as List<*>).single() as Map<*, *>
        val data = face["faceImageData"] as ByteArray
        val crop = BitmapFactory.decodeByteArray(data, 0, data.size)
        assertEquals(listOf(10, 8, 10, 8, Color.RED),
            listOf(face["faceImageWidth"], face["faceImageHeight"], crop.width, crop.height, crop.getPixel(0, 0)))
    }

    @Test
    fun failedOrEmptyDetectionsAnswerThroughKinds9And10() {
        val replies = List(3) { Reply() }
        // An exception's message becomes the FACE_DETECTION_ERROR text.
        ListenerWrapper(ResultHandler(replies[0], 9), 10).onFailure(IllegalStateException("model missing"))
        // An exception with no message gets the generic unknown-error text.
        ListenerWrapper(ResultHandler(replies[1], 10), 12).onFailure(RuntimeException())
        // An empty result through FaceResultListener kind 3 answers false, as hasFace does for an
        // image with no face.
        ListenerWrapper(FaceResultListener(ResultHandler(replies[2], 10), 3), 11).onSuccess(emptyList<Face>())
        assertEquals(listOf("error FACE_DETECTION_ERROR model missing",
            "error FACE_DETECTION_ERROR Unknown error during face detection", "success false"), replies.map { it.text })
    }
}
