/*
 * Routes Flutter calls on the "native_utils_helper" method channel to Android services: vibration
 * effects, advertising ID lookup, launcher icon switching, ML Kit face detection and starting the
 * home screen. The engine callbacks create the channel, keep the application context and build the
 * icon helper. The activity callbacks keep the current activity, or null, between attach and
 * detach. onMethodCall dispatches on the method name. Most branches reply at once, while the
 * advertising ID, icon data and face branches reply later from a worker thread or an ML Kit
 * listener.
 */
package app.nativeutils

import app.ads.DeferredAction
import app.ads.ResultHandler
import app.adservices.AdHelper
import app.faces.FaceResultListener
import app.haptics.HapticEffects
import app.icons.AppIconHelper
import app.xmpp.ListenerWrapper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.common.InputImage
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlin.concurrent.thread

class NativeUtilsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  lateinit var channel: MethodChannel
  lateinit var context: Context
  /**
   * Null whenever no activity is attached, including during a configuration change; the vibration
   * branches then reply NO_ACTIVITY instead of vibrating.
   */
  var activity: Activity? = null
  /**
   * Built on the first detectFaces or hasFace call and reused afterwards; only its context is read
   * here.
   */
  var faceDetector: FaceDetectorHelper? = null
  lateinit var changeIconHelper: AppIconHelper

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The application context is kept rather than an activity, so it stays usable after the
    // activity detaches.
    context = flutterPluginBinding.applicationContext
    val messenger = flutterPluginBinding.binaryMessenger
    channel = MethodChannel(messenger, "native_utils_helper")
    channel.setMethodCallHandler(this)
    changeIconHelper = AppIconHelper(context, 0x11)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Stops the channel from routing calls here; the stored fields are left as they are.
    channel.setMethodCallHandler(null)
  }

  /**
   * Flutter expects every Result to be answered once, so every branch either replies or hands the
   * Result to an object that does.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }

      // Vibrate recording start feedback
      "recordStartFeedback" -> {
        val act = activity
        if (act == null) {
          result.error("NO_ACTIVITY", "No activity available", null)
          return
        }
        // A missing vibrator service or hardware is not an error: the call still succeeds, just
        // without vibration.
        val vibrator = act.getSystemService(Vibrator::class.java)
        if (vibrator != null && vibrator.hasVibrator()) {
          // The effect is only played on Android 10 (Q) and later; older versions get a plain
          // success.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(HapticEffects.startFeedbackEffect())
          }
        }
        result.success(null)
      }

      // Vibrate recording end/save feedback
      "recordEndFeedback" -> {
        val act = activity
        if (act == null) {
          result.error("NO_ACTIVITY", "No activity available", null)
          return
        }
        val vibrator = act.getSystemService(Vibrator::class.java)
        if (vibrator != null && vibrator.hasVibrator()) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(HapticEffects.endFeedbackEffect())
          }
        }
        result.success(null)
      }

      // Get current Android advertising ID
      "getAdvertisingId" -> {
        // The lookup runs on a new thread so it does not block the main thread, and the reply is
        // then sent back through the main thread.
        thread {
          val adId =
              try {
                // Any exception is logged and turned into a null reply rather than a channel
                // error.
                AdHelper.getAdvertisingId(context)
              } catch (e: Exception) {
                Log.w("NativeUtilsPlugin", "getAdvertisingId failed: ${e.message}")
                null
              }
          // Activity is read when the lookup finishes. If it was detached meanwhile, the reply is
          // posted to the main looper instead.
          activity?.runOnUiThread {
            result.success(adId)
          }
              ?: run {
                // fallback if no activity
                Handler(Looper.getMainLooper()).post { result.success(adId) }
              }
        }
      }

      "getAndroidAdIdZeroOut" -> {
        // Returns a fixed ID string only when both checks pass; for example, SDK 30 with
        // androidAdVersion() 4 gets the string, while SDK 29 gets null whatever the version.
        val adId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                AdHelper.androidAdVersion() >= 4) {
              "00000000-0000-0000-0000-000000000000"
            } else null
        result.success(adId)
      }

      // Change the launcher icon
      "changeAppIcon" -> {
        // A missing iconName reaches changeIcon as null; any exception becomes UNAVAILABLE, with
        // the message also sent as details.
        val name = call.argument<String>("iconName")
        try {
          changeIconHelper.changeIcon(name)
          result.success(null)
        } catch (e: Exception) {
          result.error("UNAVAILABLE", "Unable to change app icon: ${e.localizedMessage}",
              e.localizedMessage)
        }
      }

      // Read the stored current icon alias
      "getCurrentAppIcon" -> {
        // Reads through the helper's context from the "alias_prefs" file, so a stored
        // "current_alias" is returned and its absence yields "Default".
        val sharedPreferences: SharedPreferences? =
            changeIconHelper.context.getSharedPreferences("alias_prefs", Context.MODE_PRIVATE)
        val current = sharedPreferences?.getString("current_alias", "Default")
        result.success(current ?: "Default")
      }

      // Build icon data on a background thread
      "getAppIconsData" -> {
        val sortedList = call.argument<List<String>>("sortedList")
        // This branch does not reply itself: DeferredAction gets the plugin, the list (possibly
        // null) and the Result, and runs on a new thread.
        thread { DeferredAction(this, sortedList, result, 1)() }
      }

      // Detect faces in the image at the given path
      "detectFaces" -> {
        // Created lazily; detectFaces and hasFace share this instance.
        if (faceDetector == null) {
          faceDetector = FaceDetectorHelper(context)
        }

        val imagePath = call.argument<String>("path")
        if (imagePath == null) {
          result.error("INVALID_ARGUMENT", "Image path is required", null)
          return
        }

        faceDetector?.let { detector ->
          val callback = ResultHandler(result, 9)
          // Every outcome below goes through callback, so the Result is answered through one
          // handler whether the check, decode or detection fails.
          try {
            val file = File(imagePath)
            if (!file.exists()) {
              // This return leaves onMethodCall entirely, since the let lambda is inline.
              callback(Result.failure<Any>(FaceDetectionException("Image file does not exist")))
              return
            }
            // The image is also decoded to a bitmap because the success handler receives it
            // together with the detections; a null bitmap means the file cannot be decoded.
            val bitmap = BitmapFactory.decodeFile(imagePath)
            if (bitmap == null) {
              callback(Result.failure<Any>(FaceDetectionException("Cannot decode image")))
              return
            }
            // Default detector options, with a fresh client made on each call.
            val options = FaceDetectorOptions.Builder().build()
            val client = FaceDetection.getClient(options)
            val image = InputImage.fromFilePath(detector.context, Uri.fromFile(file))
            // Detection is asynchronous: success goes to DetectedFacesHandler and failure to
            // callback, each through ListenerWrapper.
            client.process(image)
                .addOnSuccessListener(ListenerWrapper(DetectedFacesHandler(0, bitmap, callback), 9))
                .addOnFailureListener(ListenerWrapper(callback, 10))
          } catch (e: Exception) {
            // Catches errors thrown before detection starts, such as an IOException from
            // fromFilePath; a null message becomes "Unknown error".
            callback(Result.failure<Any>(FaceDetectionException(e.message ?: "Unknown error")))
          }
        }
      }

      // Check whether the image at the given path contains a face
      "hasFace" -> {
        // Same flow as detectFaces, except that no bitmap is decoded and success goes to
        // FaceResultListener.
        if (faceDetector == null) {
          faceDetector = FaceDetectorHelper(context)
        }

        val imagePath = call.argument<String>("path")
        if (imagePath == null) {
          result.error("INVALID_ARGUMENT", "Image path is required", null)
          return
        }

        faceDetector?.let { detector ->
          val callback = ResultHandler(result, 10)
          try {
            val file = File(imagePath)
            if (!file.exists()) {
              callback(Result.failure<Any>(FaceDetectionException("Image file does not exist")))
              return
            }
            val options = FaceDetectorOptions.Builder().build()
            val client = FaceDetection.getClient(options)
            val image = InputImage.fromFilePath(detector.context, Uri.fromFile(file))
            // Both listeners report through callback, so the Result is answered from whichever one
            // fires.
            client.process(image)
                .addOnSuccessListener(ListenerWrapper(FaceResultListener(callback, 3), 11))
                .addOnFailureListener(ListenerWrapper(callback, 12))
          } catch (e: Exception) {
            callback(Result.failure<Any>(FaceDetectionException(e.message ?: "Unknown error")))
          }
        }
      }

      "backDesktop" -> {
        try {
          val startMain =
              Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                // Starting an activity from the application context, used when no activity is
                // attached, requires FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              }
          // Use activity context if available, otherwise use app context
          val contextToUse = activity ?: context
          contextToUse.startActivity(startMain)
          result.success(null)
        } catch (e: Exception) {
          // Any failure to start the home activity is reported with its message in the error text
          // and no details.
          result.error("BACK_DESKTOP_ERROR", "Failed to go back to desktop: ${e.message}", null)
        }
      }

      else -> result.notImplemented()
    }
  }
}
