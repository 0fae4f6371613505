/*
 * Bridges Flutter method calls to media3 ExoPlayer instances kept in one PlayerManager registry
 * keyed by integer ids. Engine attach builds the method channel, the registry, a platform view
 * factory that shares that registry, and an events channel. Each call first points
 * VideoEventSink's static channel at the events channel, then dispatches by method name. Player
 * commands look up the holder by playerId and do nothing for unknown ids. Activity callbacks
 * register and unregister a lifecycle tracker, thumbnails are made on a background executor, and
 * engine detach releases every player.
 */
package video.player.plugin

import app.admob.dispatch.PlayerManager

import platformview.PlayerViewFactory

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VideoPlayerPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * These lateinit fields are set only in onAttachedToEngine, so any method call before
     * attachment would throw on first access.
     */
    lateinit var channel: MethodChannel
    lateinit var appContext: Context
    lateinit var playerManager: PlayerManager
    lateinit var videoEventSink: VideoEventSink
    /**
     * Null until engine attach. onMethodCall copies it into VideoEventSink.channel on every call.
     */
    var eventChannel: MethodChannel? = null
    /**
     * Held weakly so the plugin does not keep the activity reachable, and read back on detach to
     * find the application to unregister from.
     */
    var activityRef: WeakReference<Activity>? = null
    /**
     * Kept so the exact tracker instance that was registered can later be unregistered.
     */
    var lifecycleTracker: ActivityLifecycleTracker? = null

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        appContext = binding.applicationContext

        channel = MethodChannel(binding.binaryMessenger, "com.light.iher_video_helper/methods")
        channel.setMethodCallHandler(this)

        // Created before the view factory, which receives it, so the platform views and the method
        // handlers work on the same player map.
        playerManager = PlayerManager()

        binding.platformViewRegistry.registerViewFactory(
            "com.light.iher_video_helper/native_video_view",
            PlayerViewFactory(playerManager)
        )

        eventChannel = MethodChannel(binding.binaryMessenger, "com.light.iher_video_helper/events")
        // The events channel is not handed to VideoEventSink here. That happens at the start of
        // each onMethodCall.
        videoEventSink = VideoEventSink()
    }

    /**
     * Tears down every player the same way disposePlayer does for one: cancel its pending handler
     * task, detach its listener, release it.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Clears the static channel reference so the sink no longer holds this engine's channel.
        VideoEventSink.channel = null
        for (holder in playerManager.players.values) {
            // The queued task is removed before release so it cannot run against a released
            // player.
            holder.pendingTask?.let { holder.handler.removeCallbacks(it) }
            holder.pendingTask = null
            holder.player.removeListener(holder.playerListener)
            holder.player.release()
        }
        // Cleared after the loop rather than inside it, because removing entries while iterating
        // values() would throw.
        playerManager.players.clear()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityRef = binding.activity?.let { WeakReference(it) }
        val tracker = ActivityLifecycleTracker(WeakReference(binding.activity), this)
        lifecycleTracker = tracker
        // Registered on the application, so the tracker receives callbacks for all of its
        // activities.
        binding.activity.application.registerActivityLifecycleCallbacks(tracker)
    }

    /**
     * If the weak reference has already been cleared, no unregister call is made, but both fields
     * are still set to null.
     */
    override fun onDetachedFromActivity() {
        val tracker = lifecycleTracker
        if (tracker != null) {
            val activity = activityRef?.get()
            activity?.application?.unregisterActivityLifecycleCallbacks(tracker)
        }
        lifecycleTracker = null
        activityRef = null
    }

    /**
     * A config change runs 137 first, which drops the old tracker, then this registers a fresh
     * tracker for the new activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityRef = binding.activity?.let { WeakReference(it) }
        val tracker = ActivityLifecycleTracker(WeakReference(binding.activity), this)
        lifecycleTracker = tracker
        binding.activity.application.registerActivityLifecycleCallbacks(tracker)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        val tracker = lifecycleTracker
        if (tracker != null) {
            val activity = activityRef?.get()
            activity?.application?.unregisterActivityLifecycleCallbacks(tracker)
        }
        lifecycleTracker = null
        activityRef = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Point the event sink at the events channel before handling any call
        val ec = eventChannel
        if (ec != null) {
            VideoEventSink.channel = ec
            Log.d("VideoEventSink", "Events push channel updated")
        }

        when (call.method) {
            "createPlayer" -> {
                // Ids only grow, so an id freed by disposePlayer is never handed out again.
                val id = playerManager.nextId
                playerManager.nextId = id + 1
                // Short buffers: 2-8 s, start after 1 s (2 s after a rebuffer), 4 MiB target
                val loadControl = DefaultLoadControl.Builder()
                    .setBufferDurationsMs(2000, 8000, 1000, 2000)
                    .setTargetBufferBytes(4194304)
                    .build()
                // Built with the application context, so the player is not tied to any single
                // activity.
                val player = ExoPlayer.Builder(appContext)
                    .setLoadControl(loadControl)
                    .build()
                // Every holder gets the same sink, so all players report events through one
                // channel.
                playerManager.players[id] = PlayerHolder(player, id, videoEventSink)
                result.success(id)
            }

            "setSource" -> {
                val playerId = call.argument<Int>("playerId")
                val sourceType = call.argument<String>("sourceType")
                val source = call.argument<String>("source")
                if (playerId == null || sourceType == null || source == null) {
                    result.error("INVALID_ARGS", "Missing playerId, sourceType, or source", null)
                    return
                }

                val uri = when (sourceType) {
                    "asset" -> "asset:///flutter_assets/$source"
                    "file" -> Uri.fromFile(File(source)).toString()
                    else -> source
                }

                val holder = playerManager.players[playerId]
                if (holder != null) {
                    // The holder's auto-play flag is reset before the new item is loaded.
                    holder.autoPlayOnNextSurface = false
                    val mediaItem = MediaItem.fromUri(uri)
                    holder.player.setMediaItem(mediaItem)
                    // prepare starts loading, but playback begins only after play sets
                    // playWhenReady.
                    holder.player.prepare()
                }
                // Succeeds even when no holder has this id, which matches the other player
                // commands.
                result.success(null)
            }

            "setVolume" -> {
                val playerId = call.argument<Int>("playerId")
                val volume = call.argument<Double>("volume")
                if (playerId == null || volume == null) {
                    result.error("INVALID_ARGS", "Missing playerId or volume", null)
                    return
                }
                val holder = playerManager.players[playerId]
                // The Dart double is narrowed to a float for ExoPlayer.
                holder?.player?.setVolume(volume.toFloat())
                result.success(null)
            }

            "setLoop" -> {
                val playerId = call.argument<Int>("playerId")
                val loop = call.argument<Boolean>("loop")
                if (playerId == null || loop == null) {
                    result.error("INVALID_ARGS", "Missing playerId or loop", null)
                    return
                }
                val holder = playerManager.players[playerId]
                // REPEAT_MODE_ONE replays the current item endlessly. Off plays it once and stops
                // at the end.
                holder?.player?.setRepeatMode(
                    if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                )
                result.success(null)
            }

            "setPlaybackSpeed" -> {
                val playerId = call.argument<Int>("playerId")
                val speed = call.argument<Double>("speed")
                if (playerId == null || speed == null) {
                    result.error("INVALID_ARGS", "Missing playerId or speed", null)
                    return
                }
                val holder = playerManager.players[playerId]
                holder?.player?.setPlaybackSpeed(speed.toFloat())
                result.success(null)
            }

            "play" -> {
                val playerId = call.argument<Int>("playerId")
                if (playerId == null) {
                    result.error("INVALID_ARGS", "Missing playerId", null)
                    return
                }
                // If the player is not ready yet, playback starts as soon as preparation finishes.
                playerManager.players[playerId]?.player?.setPlayWhenReady(true)
                result.success(null)
            }

            "pause" -> {
                val playerId = call.argument<Int>("playerId")
                if (playerId == null) {
                    result.error("INVALID_ARGS", "Missing playerId", null)
                    return
                }
                playerManager.players[playerId]?.player?.setPlayWhenReady(false)
                result.success(null)
            }

            "seek" -> {
                val playerId = call.argument<Int>("playerId")
                // The position arrives as an Int and is widened to Long for seekTo.
                val positionMs = call.argument<Int>("positionMs")
                if (playerId == null || positionMs == null) {
                    result.error("INVALID_ARGS", "Missing playerId or positionMs", null)
                    return
                }
                playerManager.players[playerId]?.player?.seekTo(positionMs.toLong())
                result.success(null)
            }

            "stop" -> {
                val playerId = call.argument<Int>("playerId")
                if (playerId == null) {
                    result.error("INVALID_ARGS", "Missing playerId", null)
                    return
                }
                // Stopping drops the playlist and rewinds to the start
                val player = playerManager.players[playerId]?.player
                player?.clearMediaItems()
                player?.seekTo(0)
                result.success(null)
            }

            "disposePlayer" -> {
                val playerId = call.argument<Int>("playerId")
                if (playerId == null) {
                    result.error("INVALID_ARGS", "Missing playerId", null)
                    return
                }
                // The holder is removed from the map first, so later calls with this id find
                // nothing and do nothing.
                val holder = playerManager.players.remove(playerId)
                if (holder != null) {
                    holder.pendingTask?.let { holder.handler.removeCallbacks(it) }
                    holder.pendingTask = null
                    holder.player.removeListener(holder.playerListener)
                    holder.player.release()
                }
                result.success(null)
            }

            "extractThumbnail" -> {
                val path = call.argument<String>("path")
                // Quality falls back to 50 when absent, while path and outputPath are required.
                val quality = call.argument<Int>("quality") ?: 50
                val outputPath = call.argument<String>("outputPath")
                if (path == null || outputPath == null) {
                    result.error("INVALID_ARGS", "Missing path or outputPath", null)
                    return
                }
                // No reply is sent here. ThumbnailTask owns the result, and the single-thread
                // executor runs extractions one at a time in submission order.
                backgroundExecutor.execute(ThumbnailTask(path, outputPath, quality, result))
            }

            else -> result.notImplemented()
        }
    }

    /**
     * The companion is shared by all plugin instances, so they all queue thumbnail work on the
     * same single-thread executor.
     */
    companion object {
        val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        /**
         * Bound to the main looper, for posting work onto the main thread.
         */
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
