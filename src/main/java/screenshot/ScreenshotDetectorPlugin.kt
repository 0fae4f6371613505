/*
 * Reports screenshots to Dart over an event channel. startListening picks one detection path: on
 * Android 14 and later with an attached activity it registers a ScreenCaptureListener on the
 * activity. Otherwise, or if that registration throws, it registers a ScreenshotObserver on
 * external MediaStore images. Both paths end in notifyScreenshot, which sends at most one
 * "screenshot" event per second and drops it when no Dart listener is subscribed. stopListening
 * undoes whichever registration exists, and it runs on a stopListening call, on stream cancel and
 * on engine detach.
 */
package screenshot

import android.app.Activity
import android.content.ContentResolver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ScreenshotDetectorPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel
    /**
     * Public so ScreenshotObserver can query MediaStore through it; it is set in
     * onAttachedToEngine, and reading it before then throws.
     */
    lateinit var contentResolver: ContentResolver

    private var eventSink: EventChannel.EventSink? = null
    private var activity: Activity? = null
    private var observer: ScreenshotObserver? = null
    private var listening: Boolean = false
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Time of the last sent event in milliseconds, read by both notifyScreenshot and
     * isRecentlyTriggered, so both use the same 1000 ms window.
     */
    private var lastTriggerTime: Long = 0
    private var captureCallback: ScreenCaptureListener? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "screenshot_detector")
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "screenshot_detector/events")
        contentResolver = flutterPluginBinding.applicationContext.contentResolver

        channel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            "startListening" -> {
                pendingResult = result
                // A repeated startListening while already listening registers nothing new and just
                // succeeds.
                if (!listening) {
                    val sdkInt = android.os.Build.VERSION.SDK_INT
                    val activityInstance = activity

                    // 尝试使用 ScreenCaptureCallback (API 34+) 来监听 Activity 内的截屏
                    if (sdkInt >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE && activityInstance != null) {
                        try {
                            if (sdkInt >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                try {
                                    // Kept in a field so stopListening and the config-change hooks
                                    // can unregister this same instance.
                                    captureCallback = ScreenCaptureListener(this)
                                    activityInstance.registerScreenCaptureCallback(
                                        activityInstance.mainExecutor,
                                        captureCallback!!
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    captureCallback = null
                                    // 如果注册失败，回退到传统监听方式
                                    registerObserver()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            registerObserver()
                        }
                    } else {
                        // 对于低版本或没有 Activity 的情况，使用传统的 MediaStore 监听
                        registerObserver()
                    }
                    // Set on either path, including the fallback, so stopListening knows it has a
                    // registration to undo.
                    listening = true
                }
                pendingResult?.success(null)
                pendingResult = null
            }
            "stopListening" -> {
                stopListening()
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    private fun registerObserver() {
        val handler = Handler(Looper.getMainLooper())
        observer = ScreenshotObserver(handler, this)
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer!!
        )
    }

    private fun stopListening() {
        if (!listening) {
            return
        }

        // startListening sets at most one of captureCallback and observer. Each is cleared after
        // unregistering, so a second stop finds nothing left to do.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE && captureCallback != null && activity != null) {
            try {
                activity?.unregisterScreenCaptureCallback(captureCallback!!)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                captureCallback = null
            }
        }

        observer?.let {
            contentResolver.unregisterContentObserver(it)
            observer = null
        }
        listening = false
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        stopListening()
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    /**
     * Cancelling the Dart stream also stops detection, so a new subscription needs another
     * startListening call before events arrive.
     */
    override fun onCancel(arguments: Any?) {
        eventSink = null
        stopListening()
    }

    fun notifyScreenshot() {
        val currentTime = System.currentTimeMillis()
        // 防抖
        if (currentTime - lastTriggerTime < 1000) {
            return
        }
        lastTriggerTime = currentTime

        // With no subscriber eventSink is null and the event is dropped, but lastTriggerTime has
        // already been updated, so the debounce window still opens.
        eventSink?.success("screenshot")
    }

    /**
     * Lets ScreenshotObserver skip its MediaStore query while an event was sent within the last
     * second.
     */
    fun isRecentlyTriggered(): Boolean {
        return System.currentTimeMillis() - lastTriggerTime < 1000
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Without an activity, a later startListening falls back to the MediaStore observer.
        // A registered capture callback leaves the old activity and is registered again on the
        // new one.
        captureCallback?.let { activity?.unregisterScreenCaptureCallback(it) }
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        if (listening) captureCallback?.let { binding.activity.registerScreenCaptureCallback(binding.activity.mainExecutor, it) }
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
