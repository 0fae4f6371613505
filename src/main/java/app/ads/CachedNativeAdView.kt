/*
 * Shows a cached Google native ad inside a Flutter platform view. The constructor reads uuid,
 * isFromVideos and sponsoredText from creationParams, looks the ad up in NativeAdInfoMapper.ads,
 * inflates the video or main layout, fills and registers its asset views, and places it in
 * container. Binding happens in performRender, which ForceRenderTask calls with force after 150
 * ms; a layout listener and a 3 s deferred task are also registered with this view. The rendered
 * flag lets only the first successful call bind the ad and record an impression, and dispose sets
 * disposed, cancels queued tasks and destroys the ad view.
 */
package app.ads

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import callbacks.PostedAdAction
import com.example.chatbot.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import events.EventSinkHolder
import io.flutter.plugin.platform.PlatformView
import tasks.SuccessRunnable

class CachedNativeAdView(
    val context: Context,
    val creationParams: Map<String, Any?>?,
) : PlatformView {
    /**
     * Root returned by getView; it stays empty when uuid is missing or the ad is not cached, and
     * otherwise holds exactly one NativeAdView.
     */
    val container = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    /**
     * Set only when the ad is found in the cache; dispose destroys it and resets it to null.
     */
    var nativeAdView: NativeAdView? = null
    @JvmField var layoutListener: NativeAdLayoutListener? = null
    val isFromVideos: Boolean
    val tag = "CachedNativeAdView"
    /**
     * Each delayed runnable posted by init is added here so dispose can remove it from the view's
     * queue before it fires.
     */
    val pendingTasks = mutableListOf<Runnable>() // Track all pending tasks

    /**
     * Set just before setNativeAd so later render attempts, forced or not, return early; disposed
     * likewise stops any task that still runs after dispose.
     */
    @JvmField var rendered = false
    @JvmField var disposed = false

    init {
        // Missing or wrongly typed keys fall back to null, or to false for isFromVideos; with no
        // uuid nothing is inflated and no task is scheduled.
        val uuid = creationParams?.get("uuid") as? String
        isFromVideos = creationParams?.get("isFromVideos") as? Boolean ?: false

        val sponsoredText = creationParams?.get("sponsoredText") as? String

        if (uuid != null) {
            val ad = NativeAdInfoMapper.ads[uuid]
            if (ad != null) {
                val inflater = LayoutInflater.from(context)
                // Video ads use ad_unified_play and fill the parent in both directions; other ads
                // use ad_unified_main with wrap-content height on a dark container.
                val inflatedView = inflater.inflate(if (isFromVideos) R.layout.ad_unified_play else R.layout.ad_unified_main, null) as NativeAdView
                nativeAdView = inflatedView
                nativeAdView?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, if (isFromVideos) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT)
                if (!isFromVideos)
                    container.setBackgroundColor(Color.parseColor("#141414")) // Set container background

                val mediaView = inflatedView.findViewById<MediaView>(R.id.ad_media)
                // Each asset view is registered on the NativeAdView as well as filled in, so the
                // ad view knows which child shows which asset; null texts are shown as empty
                // strings.
                inflatedView.mediaView = mediaView
                (inflatedView.findViewById<View>(R.id.ad_headline) as TextView).apply {
                    inflatedView.headlineView = this
                    text = ad.headline ?: ""
                }
                (inflatedView.findViewById<View>(R.id.ad_description) as TextView).apply {
                    inflatedView.bodyView = this
                    text = ad.body ?: ""
                }
                (inflatedView.findViewById<View>(R.id.ad_call_to_action) as Button).apply {
                    inflatedView.callToActionView = this
                    text = ad.callToAction ?: ""
                }

                var aspectRatio = ad.mediaContent?.aspectRatio
                // A missing, zero or negative ratio is replaced by 1.778 (16:9) before it is
                // handed to the layout listener.
                if (aspectRatio == null || aspectRatio <= 0) aspectRatio = 1.778f // Default aspect ratio if not provided (16:9)

                // Gives the media view a fixed starting height of 400 pixels, since layout param
                // sizes are in pixels.
                mediaView?.layoutParams?.height = 400

                // Setup layout listener
                layoutListener = NativeAdLayoutListener(this, mediaView, isFromVideos, aspectRatio, ad, inflatedView, uuid)
                // The listener is attached only when the layout has an ad_media view; dispose
                // removes it again.
                if (mediaView != null) mediaView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

                // Run the deferred action after 3 seconds
                val deferredTask = SuccessRunnable(1, this, DeferredAction(this, mediaView, uuid, 0))
                pendingTasks.add(deferredTask)
                inflatedView.postDelayed(deferredTask, 3000) // 3 seconds

                // The attribution badge is made visible only for video ads; sponsoredText, when
                // given, replaces the sponsored label text.
                if (isFromVideos) nativeAdView?.findViewById<View>(R.id.ad_attribution)?.visibility = View.VISIBLE
                sponsoredText?.let { nativeAdView?.findViewById<TextView>(R.id.sponsored_text)?.text = it }

                // Setup "More" button click listener
                bindMoreButton(uuid)

                // Raising the attribution and sponsored labels after all binding keeps them drawn
                // above their siblings.
                nativeAdView?.findViewById<View>(R.id.ad_attribution)?.bringToFront()
                nativeAdView?.findViewById<View>(R.id.sponsored_text)?.bringToFront()

                // Clearing first keeps container to a single child.
                container.removeAllViews()
                container.addView(nativeAdView)

                // Fallback render after 150ms
                val forceRenderTask = SuccessRunnable(1, this, ForceRenderTask(this, uuid, ad, inflatedView))
                pendingTasks.add(forceRenderTask)
                // If performRender has not succeeded within 150 ms, ForceRenderTask calls it with
                // force set, skipping the media-width check.
                inflatedView.postDelayed(forceRenderTask, 150)
            } else {
                // With no cache entry the container stays empty and no tasks are scheduled; the
                // error is logged and, if an event sink is set, also sent as a log event.
                val msg = "init: Ad NOT FOUND in cache for uuid=$uuid"
                Log.e(tag, msg)
                if (EventSinkHolder.sink != null) {
                    EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "E", "tag" to tag, "message" to msg))
                }
            }
        }
    }

    /**
     * Binds ad to view at most once. It returns early when already rendered or disposed, when the
     * uuid has left the cache, or, unless force is set, while ad_media is missing or still has
     * zero width. On success it calls setNativeAd, records a first impression for uuid and posts a
     * PostedAdAction on the view.
     */
    fun performRender(ad: NativeAd, view: NativeAdView, uuid: String, force: Boolean) {
        if (rendered || disposed) return

        val cachedAd = NativeAdInfoMapper.ads[uuid]
        if (cachedAd == null) {
            val msg = "performRender: ad already removed from cache, skip uuid=$uuid"
            Log.w(tag, msg)
            if (EventSinkHolder.sink != null) {
                EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to tag, "message" to msg))
            }
            return
        }
        val mediaView = view.findViewById<MediaView>(R.id.ad_media)
        // With force false and a media width of 0, nothing is marked, so a later call can still
        // render.
        val isMediaReady = force || (mediaView != null && mediaView.width > 0)
        if (isMediaReady == false) return
        else {
            // rendered is set before setNativeAd, so any caller arriving afterwards returns at the
            // first check.
            rendered = true
            val msg = "performRender: Setting native ad for uuid=$uuid, force=$force"
            Log.d(tag, msg)
            if (EventSinkHolder.sink != null) {
                EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to tag, "message" to msg))
            }
            view.setNativeAd(ad)

            val impressions = NativeAdInfoMapper.requestedIds
            // requestedIds lives on NativeAdInfoMapper, not on this view, so a uuid rendered again
            // in another view sends onAdDisplayed only the first time.
            if (!impressions.contains(uuid)) {
                impressions.add(uuid)
                // Keep the impression cache bounded: drop the oldest entries once it grows past 1000
                if (impressions.size > 1000) {
                    // Example: at 1001 entries removeCount is 501, so the first 501 in iteration
                    // order are dropped and 500 remain.
                    val removeCount = impressions.size - 500
                    impressions.removeAll(impressions.take(removeCount).toSet())
                    val cleanMsg = "Cleaned impression cache, removed $removeCount old entries"
                    Log.d("NativeAdCacheMgr", cleanMsg)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "NativeAdCacheMgr", "message" to cleanMsg))
                    }
                }
                // The displayed event goes out only when a listener is registered; the impression
                // is recorded either way.
                if (NativeAdInfoMapper.listener != null) {
                    EventDispatcher.dispatchEvent(mapOf("type" to "onAdDisplayed", "adType" to "native", "uuid" to uuid, "ad" to NativeAdInfoMapper.buildAdInfo(ad, 0.0, 0)))
                }
                val firstImpressionMsg = "First impression recorded: $uuid"
                Log.d("NativeAdCacheMgr", firstImpressionMsg)
                if (EventSinkHolder.sink != null) {
                    EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "NativeAdCacheMgr", "message" to firstImpressionMsg))
                }
            } else {
                val skipMsg = "Impression already reported, skipping: $uuid"
                Log.d("NativeAdCacheMgr", skipMsg)
                if (EventSinkHolder.sink != null) {
                    EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "NativeAdCacheMgr", "message" to skipMsg))
                }
            }
            view.post(PostedAdAction(this, uuid, view, 2))
        }
    }

    /**
     * Makes the ad_more view clickable and enabled, raises it above its siblings and wires it to
     * ClickListener type 0, which sends onMoreClick for uuid; layouts without ad_more are left
     * unchanged.
     */
    fun bindMoreButton(uuid: String) {
        (nativeAdView?.findViewById<View?>(R.id.ad_more))?.let { moreButton ->
            moreButton.isClickable = true
            moreButton.isEnabled = true
            moreButton.bringToFront()
            val listener = ClickListener(uuid, 0)
            moreButton.setOnClickListener(listener)
        }
    }

    // Cleanup
    override fun dispose() {
        // Set first so a render task that still runs finds disposed and returns without touching
        // the destroyed view.
        disposed = true
        // Remove all pending tasks
        pendingTasks.forEach { task ->
            container.removeCallbacks(task)
            // Tasks are removed from both views; removing a runnable that was not posted on a view
            // has no effect.
            nativeAdView?.removeCallbacks(task)
        }
        pendingTasks.clear()

        // Cleanup layout listener
        layoutListener?.let { listener ->
            val mediaView = nativeAdView?.findViewById<MediaView>(R.id.ad_media)
            // The listener was registered on the media view's observer, so the media view is
            // looked up again before the ad view is destroyed.
            mediaView?.getViewTreeObserver()?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener = null

        // Cleanup NativeAdView
        nativeAdView?.let {
            // destroy releases the ad view before it is detached from container.
            it.destroy()
            container.removeView(it)
        }
        nativeAdView = null
    }

    override fun getView(): View = container
}
