/*
 * Connects a Flutter method channel to the Google Mobile Ads SDK and the User Messaging Platform
 * consent API. On engine attach it opens the "ads" and "events" channels, registers the cached
 * native ad view factory, and passes one EventDispatcher to EventSinkHolder, NativeAdInfoMapper
 * and the interstitial and rewarded trackers. onMethodCall routes each incoming call by name. Load
 * calls record state on a tracker and give the SDK a callback object, while show calls use
 * whatever ad that tracker currently holds. Most branches need the activity kept by the
 * ActivityAware hooks, and several mirror their Logcat messages as "log" events when a sink is
 * registered.
 */
package app.ads

import callbacks.CallbackAdapter

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec

import app.admob.dispatch.AdmobAdsDispatcher
import events.EventSinkHolder

/**
 * AdmobAdsHelperPlugin
 * 管理 AdMob 广告与用户同意流程
 */
class AdmobAdsHelperPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * The activity lives in the companion, so one value is shared by every plugin instance. It is
     * set by the attach and reattach hooks and cleared on any detach, so it is null during a
     * configuration change.
     */
    companion object {
        var currentActivity: Activity? = null
    }

    /**
     * These lateinit fields are assigned in onAttachedToEngine; reading them before the engine
     * attaches throws UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    lateinit var appContext: Context
    /**
     * The trackers are created at attach and hold the most recently loaded ad; the readiness and
     * show calls read their ad field.
     */
    var interstitialHolder: InterstitialAdTracker? = null
    var rewardedHolder: RewardedAdTracker? = null
    /**
     * The events channel is only stored here; it is copied into EventDispatcher's companion on
     * each method call.
     */
    var eventsChannel: MethodChannel? = null
    lateinit var adEventSink: EventDispatcher

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        appContext = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "com.admob.ads_helper/ads")
        channel.setMethodCallHandler(this)

        // Native ads are drawn by a platform view that Dart creates with this view type ID, and
        // its creation parameters are decoded with the standard message codec.
        binding.platformViewRegistry.registerViewFactory(
            "com.admob.ads_helper/cached_native_ad",
            CachedNativeAdViewFactory(
                StandardMessageCodec.INSTANCE)
        )

        eventsChannel = MethodChannel(binding.binaryMessenger, "com.admob.ads_helper/events")

        // Setting EventSinkHolder.sink here is what lets the "sink != null" guards in this class,
        // AdInitCallback and DeferredAction send their log events. The mapper and both trackers
        // receive this same instance.
        val admobEventSink = EventDispatcher()
        EventSinkHolder.sink = admobEventSink
        adEventSink = admobEventSink

        NativeAdInfoMapper.listener = adEventSink
        // The trackers are built after the sink exists, so each receives a non-null eventSink. A
        // new attach replaces them, and any ad held by the previous trackers is dropped with them.
        interstitialHolder = InterstitialAdTracker(eventSink = adEventSink)
        rewardedHolder = RewardedAdTracker(eventSink = adEventSink)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The events channel is copied into EventDispatcher's companion on every call, before
        // routing by name. The static field is therefore only filled once Dart has made at least
        // one call; until then it keeps its earlier value, which starts as null.
        if (eventsChannel != null) {
            EventDispatcher.eventChannel = eventsChannel
            Log.d("AdEventSink", "Events push channel updated")
        }
        // The readiness checks only test whether a tracker currently holds an ad, and a null
        // tracker also reports false.
        when (call.method) {
            "isInterstitialReady" -> result.success(interstitialHolder?.ad != null)

            "isRewardedAdReady" -> result.success(rewardedHolder?.ad != null)

            "initialize" -> {
                // initialize answers true as soon as MobileAds.initialize returns, before the SDK
                // finishes; completion is reported later through AdInitCallback. Only an exception
                // thrown synchronously produces false, and its message is first logged and sent as
                // an error-level event.
                try {
                    MobileAds.initialize(appContext, AdInitCallback())
                    result.success(true)
                } catch (e: Exception) {
                    val msg = "AdMob SDK initialization failed: ${e.message}"
                    Log.e("AdmobAdsHelperPlugin", msg)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(
                            mapOf(
                                "type" to "log",
                                "level" to "E",
                                "tag" to "AdmobAdsHelperPlugin",
                                "message" to msg,
                            )
                        )
                    }
                    result.success(false)
                }
            }

            "setUserId" -> {
                // The user ID is only logged and is not passed to any SDK call here. A missing
                // argument logs "setUserId: null".
                val userId = call.argument<String>("userId")
                val msg = "setUserId: $userId"
                Log.d("AdmobAdsHelperPlugin", msg)
                if (EventSinkHolder.sink != null) {
                    EventDispatcher.dispatchEvent(
                        mapOf(
                            "type" to "log",
                            "level" to "D",
                            "tag" to "AdmobAdsHelperPlugin",
                            "message" to msg,
                        )
                    )
                }
                result.success(null)
            }

            "canRequestAds" -> {
                // Before requestConsent has run, or after resetConsent, ConsentHolder has no
                // consent information, so the answer is false rather than an error.
                result.success(ConsentHolder.consentInformation?.canRequestAds() ?: false)
            }

            "requestConsent" -> {
                val activity = currentActivity
                // Without an activity the consent information cannot be fetched. The call then
                // answers with canRequestAds set to true plus the error text, instead of failing.
                if (activity == null) {
                    result.success(
                        mapOf(
                            "canRequestAds" to true,
                            "error" to "Activity is null"
                        )
                    )
                    return
                }

                // Missing arguments default to false or an empty list, so a call without arguments
                // sends no debug settings and does not tag the user as under the age of consent.
                val testMode = call.argument<Boolean>("testMode") ?: false
                @Suppress("UNCHECKED_CAST")
                val testDeviceIds = call.argument<List<String>>("testDeviceIds") ?: emptyList()
                val tagForUnderAgeOfConsent = call.argument<Boolean>("tagForUnderAgeOfConsent") ?: false
                // This branch does not answer the result itself. AdCallback wraps it and reaches
                // Dart through the update listener or the failure adapter built from it below.
                val successCallback = AdCallback(result, 0)

                // Each request replaces the stored consent information, so canRequestAds and
                // isPrivacyOptionsRequired read the state of the latest request.
                ConsentHolder.consentInformation = UserMessagingPlatform.getConsentInformation(activity)

                val paramsBuilder = ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)

                // In test mode the request treats the device as being in the EEA and registers
                // each listed hashed device ID as a test device. With testMode false the ID list
                // is ignored.
                if (testMode) {
                    val debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)

                    testDeviceIds.forEach { deviceId ->
                        debugSettingsBuilder.addTestDeviceHashedId(deviceId)
                    }

                    paramsBuilder.setConsentDebugSettings(debugSettingsBuilder.build())
                }

                // Success goes to ConsentUpdateListener together with the activity, and failure
                // goes to the CallbackAdapter; both wrap the same AdCallback that eventually
                // answers Dart.
                ConsentHolder.consentInformation?.requestConsentInfoUpdate(
                    activity,
                    paramsBuilder.build(),
                    ConsentUpdateListener(0, activity, successCallback),
                    CallbackAdapter(successCallback, 2)
                )
            }

            "showPrivacyOptionsForm" -> {
                val activity = currentActivity
                // Without an activity the call still succeeds and returns the error text as its
                // value. Otherwise the answer is deferred to the listener given to
                // showPrivacyOptionsForm, through ResultHandler.
                if (activity == null) {
                    result.success("Activity is null")
                } else {
                    val onComplete = ResultHandler(result, 0)
                    UserMessagingPlatform.showPrivacyOptionsForm(activity, ConsentFormListener(onComplete, 0))
                }
            }

            "isPrivacyOptionsRequired" -> {
                // With no stored consent information, the comparison is null against REQUIRED,
                // which yields false.
                result.success(
                    ConsentHolder.consentInformation?.privacyOptionsRequirementStatus
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                )
            }

            "resetConsent" -> {
                val activity = currentActivity
                // Reset clears the consent stored by the UMP and drops the cached
                // ConsentInformation, so canRequestAds reports false until requestConsent runs
                // again. With no activity nothing is reset, but the call still succeeds.
                if (activity != null) {
                    UserMessagingPlatform.getConsentInformation(activity).reset()
                    ConsentHolder.consentInformation = null
                    Log.d("ConsentManager", "Consent state reset")
                    val msg = "Consent state reset"
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(
                            mapOf(
                                "type" to "log",
                                "level" to "D",
                                "tag" to "ConsentManager",
                                "message" to msg,
                            )
                        )
                    }
                }
                result.success(null)
            }

            "openAdInspector" -> {
                val activity = currentActivity
                // Without an activity only an error-level log is produced. In both cases Dart gets
                // null at once rather than the inspector's outcome.
                if (activity != null) {
                    val msg = "Opening Ad Inspector with activity: $activity"
                    Log.d("AdmobAdsHelperPlugin", msg)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(
                            mapOf(
                                "type" to "log",
                                "level" to "D",
                                "tag" to "AdmobAdsHelperPlugin",
                                "message" to msg,
                            )
                        )
                    }
                    MobileAds.openAdInspector(activity, AdmobAdsDispatcher(8))
                } else {
                    val msg = "openAdInspector failed: activity is null"
                    Log.e("AdmobAdsHelperPlugin", msg)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(
                            mapOf(
                                "type" to "log",
                                "level" to "E",
                                "tag" to "AdmobAdsHelperPlugin",
                                "message" to msg,
                            )
                        )
                    }
                }
                result.success(null)
            }

            "loadInterstitialAd" -> {
                val adUnitId = call.argument<String>("adUnitId")
                val activity = currentActivity
                // A load starts only when both the ad unit ID and an activity are present. Either
                // way the reply is null at once, so the load outcome is not part of it;
                // isInterstitialReady reports it later.
                if (adUnitId != null && activity != null) {
                    interstitialHolder?.let { h ->
                        h.adUnitId = adUnitId
                        // The unit ID and request time are recorded on the tracker before the load
                        // starts, so they are already set when InterstitialLoadCallback runs.
                        h.requestTimeMillis = System.currentTimeMillis()
                        val adRequest = AdRequest.Builder().build()
                        InterstitialAd.load(activity, adUnitId, adRequest,
                            InterstitialLoadCallback(h, adUnitId)
                        )
                    }
                }
                result.success(null)
            }

            "showInterstitialAd" -> { // 显示插屏广告
                val activity = currentActivity
                // Showing does nothing when there is no activity or no loaded ad, and the reply is
                // null in every case.
                if (activity != null) {
                    interstitialHolder?.let { h ->
                        h.ad?.show(activity)
                    }
                }
                result.success(null)
            }

            "loadRewardedAd" -> {
                val adUnitId = call.argument<String>("adUnitId")
                val activity = currentActivity
                // This mirrors the interstitial load: the same preconditions apply, the tracker's
                // unit ID and request time are set first, and RewardedAdLoadListener receives the
                // tracker.
                if (adUnitId != null && activity != null) {
                    rewardedHolder?.let { h ->
                        h.adUnitId = adUnitId
                        h.requestTimeMillis = System.currentTimeMillis()
                        val adRequest = AdRequest.Builder().build()
                        RewardedAd.load(activity, adUnitId, adRequest, RewardedAdLoadListener(h, adUnitId))
                    }
                }
                result.success(null)
            }

            "showRewardedAd" -> {
                val activity = currentActivity
                // The tracker itself, wrapped in a CallbackAdapter, is passed to show as the
                // reward listener.
                if (activity != null) {
                    rewardedHolder?.let { holder ->
                        holder.ad?.show(activity, CallbackAdapter(holder, 3))
                    }
                }
                result.success(null)
            }

            "preloadNativeAd" -> {
                val adUnitId = call.argument<String>("adUnitId")
                // A missing ad unit ID skips loading, but the call still answers null.
                if (adUnitId != null) {
                    val ads = NativeAdInfoMapper.ads
                    // The activity is preferred as the loader context, with the application
                    // context used when no activity is attached.
                    val context = currentActivity ?: appContext

                    // The mapper's unit ID is updated on every call, before deciding whether to
                    // build a new loader.
                    NativeAdInfoMapper.adUnitId = adUnitId

                    Log.i("NativeAdCacheMgr", "Start loading native ad, adUnitId=$adUnitId, cache size=${ads.size} adLoader:${NativeAdInfoMapper.adLoader} adLoader?.isLoading:${NativeAdInfoMapper.adLoader?.isLoading}")
                    if (EventSinkHolder.sink != null)
                        EventDispatcher.dispatchEvent(
                            mapOf(
                                "type" to "log",
                                "level" to "I",
                                "tag" to "NativeAdCacheMgr",
                                "message" to "Start loading native ad, adUnitId=$adUnitId, cache size=${ads.size} adLoader:${NativeAdInfoMapper.adLoader} adLoader?.isLoading:${NativeAdInfoMapper.adLoader?.isLoading}",
                            )
                        )

                    // A new AdLoader is built when none exists or the current one has finished. If
                    // one is still loading it is kept, and loadAd below is called on it again. For
                    // example, the first call builds a loader, and a second call while isLoading
                    // is true reuses it.
                    if (NativeAdInfoMapper.adLoader == null || NativeAdInfoMapper.adLoader?.isLoading == false) {
                        // Native media may use any aspect ratio.
                        val videoOptions =
                            NativeAdOptions
                                .Builder()
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                                .build()
                        // Loaded native ads are delivered to an AdmobAdsDispatcher, and load
                        // events go to a NativeAdListener bound to this unit ID.
                        NativeAdInfoMapper.adLoader = AdLoader.Builder(context, adUnitId).forNativeAd(AdmobAdsDispatcher(
                            9)
                        ).withAdListener(NativeAdListener(adUnitId)).withNativeAdOptions(videoOptions).build()
                    }

                    Log.i("NativeAdCacheMgr", ">>> Calling loadAd, adLoader=${NativeAdInfoMapper.adLoader}, isLoading=${NativeAdInfoMapper.adLoader?.isLoading}")
                    NativeAdInfoMapper.adLoader?.loadAd(AdRequest.Builder().build())
                    Log.i("NativeAdCacheMgr", ">>> loadAd called, isLoading=${NativeAdInfoMapper.adLoader?.isLoading}")
                }

                result.success(null)
            }

            "destroyNativeAd" -> {
                val uuid = call.argument<String>("uuid")
                // A missing or unknown uuid changes nothing, and the call still answers null.
                uuid?.let {
                    // The ad is first removed from the cache, then its response entry (keyed by
                    // the ad object) and its uuid in requestedIds are dropped, and only then is
                    // the SDK ad destroyed, so none of these maps still holds a destroyed ad.
                    val nativeAd = NativeAdInfoMapper.ads.remove(uuid)
                    nativeAd?.let {
                        NativeAdInfoMapper.responses.remove(nativeAd)
                        NativeAdInfoMapper.requestedIds.remove(uuid)
                        nativeAd.destroy()
                        Log.d("NativeAdCacheMgr", "Ad destroyed: $uuid")
                        if (EventSinkHolder.sink != null) {
                            EventDispatcher.dispatchEvent(
                                mapOf(
                                    "type" to "log",
                                    "level" to "D",
                                    "tag" to "NativeAdCacheMgr",
                                    "message" to "Ad destroyed: $uuid",
                                )
                            )
                        }
                    }
                }
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Detaching stops routing calls to this instance and drops the interstitial and rewarded
        // ads held by the trackers.
        channel.setMethodCallHandler(null)
        interstitialHolder?.ad = null
        rewardedHolder?.ad = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        currentActivity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Clearing the activity during a configuration change sends activity-dependent calls down
        // their no-activity paths until onReattachedToActivityForConfigChanges restores it.
        currentActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        currentActivity = binding.activity
    }

    override fun onDetachedFromActivity() {
        currentActivity = null
    }
}
