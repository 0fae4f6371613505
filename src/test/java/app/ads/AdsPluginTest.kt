/*
 * Robolectric tests that start MainActivity and call the ad plugin through the engine's Dart
 * executor, as Dart would, recording each onAdEvent sent on the events channel. call returns the
 * single reply after running the main looper, and typed and log split the recorded events into ad
 * events and log lines by level. The tests cover initialisation, the consent flow, the ad
 * inspector, full-screen and native ads, the impression set, the fields of the ad maps and
 * disposal of a native view.
 */
package app.ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import callbacks.CallbackAdapter
import com.example.chatbot.MainActivity
import com.example.chatbot.R
import com.google.android.gms.ads.AdRequest
import com.google.android.material.datepicker.k_2
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.ump.FormError
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The ad plugin driven as Dart drives it: MainActivity starts, calls go through the engine. */
@RunWith(RobolectricTestRunner::class)
class AdsPluginTest {
    private lateinit var activity: MainActivity
    /**
     * Every onAdEvent argument map in arrival order, log lines and ad events alike.
     */
    private val events = mutableListOf<Map<*, *>>()

    @Before
    fun start() {
        // A new process: no push channel and no native ads yet.
        EventDispatcher.eventChannel = null
        // The ad cache and the impression set are static, so they are emptied here; otherwise a
        // uuid from an earlier test could count as already shown.
        NativeAdInfoMapper.ads.clear()
        NativeAdInfoMapper.requestedIds.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only onAdEvent on the events channel is recorded; other channels and methods are
        // ignored.
        activity.flutterEngine.dartExecutor.setDartListener { channel, method, args ->
            if (channel == EVENTS && method == "onAdEvent") events += args as Map<*, *>
        }
    }

    @Test
    fun initializeAndSetUserId() {
        // initialize answers true and logs a D line about the SDK.
        assertEquals(true, call("initialize"))
        assertTrue(log("D").any { it.startsWith("AdMob SDK initialized: ") })
        // setUserId answers null and logs the id it was given.
        assertNull(call("setUserId", mapOf("userId" to "user-42")))
        assertTrue("setUserId: user-42" in log("D"))
    }

    @Test
    fun consentFlow() {
        // Before any consent request, ads cannot be requested.
        assertEquals(false, call("canRequestAds"))
        val testMode = mapOf("testMode" to true, "testDeviceIds" to listOf("TEST-DEVICE"))
        // In test mode with a test device id, consent is gained and the answer has canRequestAds
        // true and a null error.
        assertEquals(mapOf("canRequestAds" to true, "error" to null), call("requestConsent", testMode))
        assertTrue("Consent flow complete, canRequestAds=true" in log("D"))
        assertEquals(true, call("canRequestAds"))
        assertEquals(true, call("isPrivacyOptionsRequired"))
        assertNull(call("showPrivacyOptionsForm"))
        assertNull(call("resetConsent"))
        // resetConsent clears both flags.
        assertEquals(false, call("canRequestAds"))
        assertEquals(false, call("isPrivacyOptionsRequired"))
        // Outside the EEA no form is needed, so the privacy options form answers its error message.
        assertEquals(mapOf("canRequestAds" to true, "error" to null), call("requestConsent"))
        assertEquals(false, call("isPrivacyOptionsRequired"))
        // Here showPrivacyOptionsForm answers the form error's message as a string instead of
        // null, and logs it with code 3.
        assertEquals("Privacy options form is not required.", call("showPrivacyOptionsForm"))
        assertTrue(log("E").any { it.startsWith("Privacy options form error: code=3") })

        // Once the activity is detached, requestConsent still answers the canRequestAds held from
        // before and puts "Activity is null" in error.
        activity.flutterEngine.plugins.detachFromActivity()
        assertEquals(mapOf("canRequestAds" to true, "error" to "Activity is null"), call("requestConsent", testMode))
        assertEquals("Activity is null", call("showPrivacyOptionsForm"))
    }

    @Test
    fun consentUpdateFailureAnswersOnceWithTheHeldConsent() {
        val replies = mutableListOf<Any?>()
        ConsentHolder.consentInformation = null
        // CallbackAdapter kind 2 forwards the failure to AdCallback kind 0. With no
        // ConsentInformation held, it answers once with canRequestAds false and the form error's
        // message.
        CallbackAdapter(AdCallback(Reply(replies), 0), 2).onConsentInfoUpdateFailure(FormError(2, "offline"))
        assertEquals(listOf(mapOf("canRequestAds" to false, "error" to "offline")), replies)
    }

    @Test
    fun adInspector() {
        // The first open answers null and logs nothing.
        assertNull(call("openAdInspector"))
        // A second open while the first is still open fails, and the error reaches Dart.
        assertNull(call("openAdInspector"))
        // Only the second open's error is logged, and the call itself still answers null.
        assertEquals(listOf("Ad Inspector error: code=3, message=Ad inspector is already open."), log("E"))
        // Once closed without an error, it opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        call("openAdInspector")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(1, log("E").size)
    }

    @Test
    fun interstitialAd() = fullScreenAd("interstitial", "INTER", "loadInterstitialAd", "isInterstitialReady", "showInterstitialAd")

    @Test
    fun rewardedAd() = fullScreenAd("rewarded", "REWARDED", "loadRewardedAd", "isRewardedAdReady", "showRewardedAd")

    /**
     * Shared by the interstitial and rewarded tests. adType is the events' adType, format is the
     * ad map's adFormat, and load, ready and show are the method names.
     */
    private fun fullScreenAd(adType: String, format: String, load: String, ready: String, show: String) {
        assertEquals(false, call(ready))
        assertNull(call(load, mapOf("adUnitId" to "unit-1")))
        val loaded = typed("onAdLoaded").single()
        assertEquals(adType, loaded["adType"])
        // latencyMillis appears both on the event and in its ad map, with the same value.
        assertEquals(loaded["latencyMillis"], (loaded["ad"] as Map<*, *>)["latencyMillis"])
        assertTrue((loaded["latencyMillis"] as Long) >= 0)
        // Before any payment, the ad map carries zero revenue and the precision name for 0.
        assertEquals(mapOf("adUnitId" to "unit-1", "adFormat" to format, "revenue" to 0.0, "revenuePrecision" to "undefined"),
            (loaded["ad"] as Map<*, *>).filterKeys { it in setOf("adUnitId", "adFormat", "revenue", "revenuePrecision") })
        assertEquals(true, call(ready))

        events.clear()
        // Shown twice before it is dismissed: an ad shows once, and the second show fails.
        assertNull(call(show, idle = false))
        assertNull(call(show))
        val shown = events.filter { it["type"] != "log" }
        val rewarded = if (adType == "rewarded") listOf("onUserRewarded") else emptyList()
        // Expected order: displayed, the reward for rewarded ads only, revenue paid, hidden, and
        // then the second show's failure.
        assertEquals(listOf("onAdDisplayed") + rewarded + listOf("onAdRevenuePaid", "onAdHidden", "onAdDisplayFailed"),
            shown.map { it["type"] })
        assertEquals(1, (shown.last()["error"] as Map<*, *>)["code"])
        assertTrue(shown.all { it["adType"] == adType })
        val paid = shown.single { it["type"] == "onAdRevenuePaid" }["ad"] as Map<*, *>
        // Revenue is 0.0015 with precision 1, which PrecisionNames calls estimated.
        assertEquals(0.0015, paid["revenue"])
        assertEquals("estimated", paid["revenuePrecision"])
        if (rewarded.isNotEmpty()) {
            assertEquals(mapOf("label" to "reward", "amount" to 1), shown.single { it["type"] == "onUserRewarded" }["reward"])
        }
        // A shown ad is used up, so the format is not ready until the next load.
        assertEquals(false, call(ready))

        events.clear()
        // A blank ad unit id fails the load with code 1 in the ads SDK's error domain.
        assertNull(call(load, mapOf("adUnitId" to "")))
        val failed = typed("onAdLoadFailed").single()
        assertEquals(mapOf("code" to 1, "message" to "Ad unit id is blank.", "domain" to "com.google.android.gms.ads"), failed["error"])
        assertEquals(false, call(ready))
    }

    @Test
    fun nativeAdInItsPlatformView() {
        val uuid = preload()
        val loaded = typed("onAdLoaded").single()
        assertEquals("native", loaded["adType"])
        assertEquals("NATIVE", (loaded["ad"] as Map<*, *>)["adFormat"])

        events.clear()
        // sponsoredText sets the sponsored label; the other three texts come from the loaded ad.
        val main = show(1, mapOf("uuid" to uuid, "sponsoredText" to "Sponsored"))
        assertEquals(listOf("Stand-in native ad", "Served by the ad stand-in, with no network.", "Open", "Sponsored"),
            listOf(R.id.ad_headline, R.id.ad_description, R.id.ad_call_to_action, R.id.sponsored_text).map { text(main, it) })
        assertTrue((main.view as ViewGroup).getChildAt(0).findViewById<View>(R.id.ad_more) != null)
        // The native ad is set on the view exactly once for this render.
        assertEquals(1, log("D").count { it.startsWith("performRender: Setting native ad for uuid=$uuid") })
        // The first render of a uuid reports one impression and its revenue, and the revenue event
        // carries the uuid.
        assertEquals(listOf("onAdDisplayed", "onAdRevenuePaid"), typed().map { it["type"] })
        assertEquals(uuid, typed("onAdRevenuePaid").single()["uuid"])

        events.clear()
        // The more button sends onMoreClick with the uuid, and the call-to-action sends
        // onAdClicked.
        main.view.findViewById<View>(R.id.ad_more)!!.performClick()
        main.view.findViewById<View>(R.id.ad_call_to_action)!!.performClick()
        idle()
        assertEquals(listOf(mapOf("type" to "onMoreClick", "adType" to "native", "uuid" to uuid), "onAdClicked"),
            typed().map { if (it["type"] == "onMoreClick") it else it["type"] })

        // The same uuid again, in the video layout: it renders, but is no new impression.
        events.clear()
        // With isFromVideos, the video layout is used and it shows the attribution view.
        val play = show(2, mapOf("uuid" to uuid, "isFromVideos" to true))
        assertEquals(View.VISIBLE, play.view.findViewById<View>(R.id.ad_attribution)!!.visibility)
        assertEquals("Stand-in native ad", text(play, R.id.ad_headline))
        // No event at all, because the uuid is already in the impression set.
        assertTrue(typed().isEmpty())
        assertTrue("Impression already reported, skipping: $uuid" in log("D"))

        events.clear()
        val unknown = show(3, mapOf("uuid" to "no-such-uuid"))
        // An unknown uuid leaves the container empty and logs a single E line.
        assertEquals(0, (unknown.view as ViewGroup).childCount)
        assertEquals(listOf("init: Ad NOT FOUND in cache for uuid=no-such-uuid"), log("E"))

        // destroyNativeAd removes the ad from the cache, so a later view for the same uuid stays
        // empty.
        assertNull(call("destroyNativeAd", mapOf("uuid" to uuid)))
        assertFalse(uuid in NativeAdInfoMapper.ads)
        assertEquals(0, (show(4, mapOf("uuid" to uuid)).view as ViewGroup).childCount)
    }

    @Test
    fun eventBeforeDartsFirstCallIsDropped() {
        // Before Dart's first call the dispatcher has no channel, so this event is dropped, not
        // queued.
        EventDispatcher.dispatchEvent(mapOf("type" to "log", "message" to "early"))
        idle()
        assertTrue(events.isEmpty())
        // After the first call, later events are delivered, including that call's own log line.
        call("setUserId")
        EventDispatcher.dispatchEvent(mapOf("type" to "log", "message" to "late"))
        idle()
        assertEquals(listOf("setUserId: null", "late"), events.map { it["message"] })
    }

    /**
     * 1000 old ids fill the set, and showing the uuid makes 1001. That is past the limit, so the
     * 501 oldest go, leaving old-502 to old-1000 plus the uuid: 500 entries.
     */
    @Test
    fun impressionSetIsTrimmedTo500PastA1000() {
        val uuid = preload()
        val old = (1..1000).map { "old-$it" }
        NativeAdInfoMapper.requestedIds.addAll(old)
        show(1, mapOf("uuid" to uuid))
        assertEquals(old.drop(501) + uuid, NativeAdInfoMapper.requestedIds.toList())
        assertTrue("Cleaned impression cache, removed 501 old entries" in log("D"))
        // Trimming still lets the new impression through, and onAdDisplayed is sent once.
        assertEquals(1, typed("onAdDisplayed").size)
    }

    @Test
    fun latencyAndRevenueFieldsOfTheAdMaps() {
        // The tracker gets its own dispatcher and is used here only to build an ad map.
        val tracker = InterstitialAdTracker(EventDispatcher())
        var ad: InterstitialAd? = null
        InterstitialAd.load(activity, "unit-1", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(loaded: InterstitialAd) { ad = loaded }
        })
        idle()
        // Latency 850, revenue 0.25 and precision 3, which PrecisionNames calls exact, come back
        // in the map, which has 8 keys.
        val described = tracker.describeAd(ad!!, 850, 0.25, 3)
        assertEquals(listOf("", "INTER", 0.25, "exact", 850L),
            listOf("adUnitId", "adFormat", "revenue", "revenuePrecision", "latencyMillis").map { described[it] })
        assertEquals(8, described.size)

        // A NativeAd built from null, with revenue 1.5 and precision 2 (publisher_defined), gives
        // latency 0, a 16:9 media aspect ratio and 9 keys.
        val info = NativeAdInfoMapper.buildAdInfo(NativeAd(null), 1.5, 2)
        assertEquals(listOf(1.5, "publisher_defined", 0L, (16f / 9f).toDouble()),
            listOf("revenue", "revenuePrecision", "latencyMillis", "mediaContentAspectRatio").map { info[it] })
        assertEquals(9, info.size)
        // An unknown precision such as 7 falls back to undefined.
        assertEquals("undefined", NativeAdInfoMapper.buildAdInfo(NativeAd(null), 0.0, 7)["revenuePrecision"])
    }

    @Test
    fun aType5ClickRunsItsActionAndReturns() {
        // Passes if the type 5 click returns without throwing; nothing else is checked.
        ClickListener(k_2(), 5).onClick(View(activity))
    }

    @Test
    fun disposeCancelsThePostedRenderTasks() {
        val uuid = preload()
        events.clear()
        // The view is created and attached, then disposed before the looper runs any of its posted
        // tasks.
        val view = activity.flutterEngine.platformViewRegistry.createView(activity, VIEW, 1, mapOf("uuid" to uuid))
        activity.addContentView(view.view, ViewGroup.LayoutParams(1080, 1920))
        view.dispose()
        // Four seconds of looper time pass. Because the view is disposed, its posted render tasks
        // send no event and leave it unrendered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(events.isEmpty())
        assertFalse((view as CachedNativeAdView).rendered)
    }

    private fun preload(): String {
        call("preloadNativeAd", mapOf("adUnitId" to "native-unit"))
        // The uuid of the most recent onAdLoaded, so repeated preloads return the newest ad.
        return typed("onAdLoaded").last()["uuid"] as String
    }

    private fun show(id: Int, args: Map<String, Any?>): PlatformView {
        // Attached at 1080x1920 so that the view lays out, then 200 ms of looper time lets the
        // posted render steps run.
        val view = activity.flutterEngine.platformViewRegistry.createView(activity, VIEW, id, args)
        activity.addContentView(view.view, ViewGroup.LayoutParams(1080, 1920))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return view
    }

    private fun text(view: PlatformView, id: Int) = view.view.findViewById<TextView>(id)!!.text.toString()

    /**
     * Ad events only; a null type keeps all of them.
     */
    private fun typed(type: String? = null) = events.filter { it["type"] != "log" && (type == null || it["type"] == type) }

    private fun log(level: String) = events.filter { it["type"] == "log" && it["level"] == level }.map { it["message"] as String }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Invoked as Dart would call it. Idling lets asynchronous answers arrive, and single fails the
     * test if the method answered zero times or more than once.
     */
    private fun call(method: String, args: Map<String, Any?>? = null, idle: Boolean = true): Any? {
        val replies = mutableListOf<Any?>()
        activity.flutterEngine.dartExecutor.invokeFromDart(CHANNEL, method, args, Reply(replies))
        if (idle) idle()
        return replies.single()
    }

    /**
     * Errors and notImplemented are stored as strings so they compare like ordinary answers.
     */
    private class Reply(val replies: MutableList<Any?>) : MethodChannel.Result {
        override fun success(result: Any?) { replies += result }
        override fun error(code: String, message: String?, details: Any?) { replies += "error $code" }
        override fun notImplemented() { replies += "notImplemented" }
    }

    private companion object {
        /**
         * Method channel, events channel and platform view type registered by the plugin.
         */
        const val CHANNEL = "com.admob.ads_helper/ads"
        const val EVENTS = "com.admob.ads_helper/events"
        const val VIEW = "com.admob.ads_helper/cached_native_ad"
    }
}
