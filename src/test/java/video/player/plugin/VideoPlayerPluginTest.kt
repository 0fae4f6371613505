/*
 * Exercises the video player plugin through MainActivity's engine under Robolectric. Method calls
 * go in on METHODS, and each "onVideoEvent" map sent on EVENTS is collected in events. Tests move
 * the paused main looper with idle or pass, which lets preparation, playback, position ticks and
 * posted callbacks happen. Player state is read straight from the plugin's player map, reached
 * through a throwaway platform view's playerManager. ShadowMediaMetadataRetriever answers for the
 * clip's size, rotation, duration and frames. Together the tests cover argument checks, controls,
 * ending and looping, disposal, engine teardown, view fitting, the first-frame report, thumbnails
 * and pausing on stop.
 */
package video.player.plugin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.os.Looper
import androidx.media3.common.Player
import com.example.chatbot.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The video player driven as Dart drives it: MainActivity starts, calls go through the engine. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerPluginTest {
    /**
     * Kept so tests can later pause, stop or destroy MainActivity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Maps sent on EVENTS with method onVideoEvent; the engine-detach test also adds every message
     * from its new engine.
     */
    private val events = mutableListOf<Map<*, *>>()
    private val dir = Files.createTempDirectory("video").toFile()
    /**
     * Never written to disk; ShadowMediaMetadataRetriever serves metadata and frames keyed by this
     * path.
     */
    private val clip = File(dir, "clip.mp4").path

    @Before
    fun start() {
        // A new MainActivity is created, started and resumed before each test.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.flutterEngine.dartExecutor.setDartListener { channel, method, args ->
            if (channel == EVENTS && method == "onVideoEvent") events += args as Map<*, *>
        }
        // Every test's clip reports 1280 by 720; tests add duration, rotation or frames as they
        // need them.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
    }

    @Test
    fun createPlayerAndSetSource() {
        val first = call("createPlayer").value as Int
        val second = call("createPlayer").value as Int
        // Ids grow with each createPlayer call.
        assertTrue(second > first)
        val player = players()[second]!!.player
        for ((type, source, uri) in listOf(
            Triple("asset", "videos/a.mp4", "asset:///flutter_assets/videos/a.mp4"),
            Triple("file", clip, "file://$clip"),
            Triple("url", "https://example.com/a.mp4", "https://example.com/a.mp4"),
        )) {
            call("setSource", mapOf("playerId" to second, "sourceType" to type, "source" to source))
            assertEquals(uri, player.currentMediaItem!!.localConfiguration.uri.toString())
            assertEquals(Player.STATE_READY, player.playbackState)
        }
        // Without playerId, every method answers INVALID_ARGS, including setSource when a source
        // is given.
        for (method in listOf("setSource", "setVolume", "setLoop", "setPlaybackSpeed", "play", "pause", "seek", "stop", "disposePlayer")) {
            assertEquals(method, "INVALID_ARGS", call(method, mapOf("source" to clip)).code)
        }
        // A complete argument set for player 99, which does not exist: each method answers success
        // with null and creates no player, as the key set below shows.
        val full = mapOf("playerId" to 99, "sourceType" to "file", "source" to clip, "volume" to 0.5, "loop" to true,
            "speed" to 2.0, "positionMs" to 10)
        for (method in listOf("setSource", "setVolume", "setLoop", "setPlaybackSpeed", "play", "pause", "seek", "stop", "disposePlayer")) {
            val reply = call(method, full)
            assertTrue(method, reply.answered && reply.code == null && reply.value == null)
        }
        assertEquals(setOf(first, second), players().keys)
    }

    @Test
    fun controlsReachThePlayerAndItsEventsReachDart() {
        val id = playerWith(clip)
        val player = players()[id]!!.player
        call("setVolume", mapOf("playerId" to id, "volume" to 0.25))
        call("setLoop", mapOf("playerId" to id, "loop" to true))
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        call("setPlaybackSpeed", mapOf("playerId" to id, "speed" to 1.5))
        call("play", mapOf("playerId" to id))
        assertEquals(0.25f, player.volume)
        assertEquals(1.5f, player.playbackParameters.speed)
        assertTrue(player.isPlaying)
        // 1000 ms of looper time at speed 1.5 moves the position by 1500 ms.
        pass(1000)
        assertEquals(1500L, player.currentPosition)
        call("pause", mapOf("playerId" to id))
        call("seek", mapOf("playerId" to id, "positionMs" to 3000))
        // pause clears playWhenReady, so the seek lands while paused.
        assertFalse(player.playWhenReady)
        assertEquals(3000L, player.currentPosition)
        call("setLoop", mapOf("playerId" to id, "loop" to false))
        assertEquals(Player.REPEAT_MODE_OFF, player.repeatMode)
        call("stop", mapOf("playerId" to id))
        // stop leaves no media item and a position of 0.
        assertNull(player.currentMediaItem)
        assertEquals(0L, player.currentPosition)

        assertTrue(events.all { it["playerId"] == id })
        val types = events.map { it["type"] }
        // Preparing reports buffering then ready, play gives isPlayingChanged, and the 1000 ms
        // pass gives three position events; the third one, at index 5, carries 1500 ms.
        assertEquals(listOf("buffering", "ready", "isPlayingChanged", "position", "position", "position"), types.take(6))
        assertEquals(mapOf("type" to "position", "playerId" to id, "positionMs" to 1500L), events[5])
        // The list ends with an isPlayingChanged whose isPlaying is false, followed by completed.
        assertEquals(listOf("isPlayingChanged", "completed"), types.takeLast(2))
        assertEquals(false, events[events.size - 2]["isPlaying"])
    }

    @Test
    fun aClipEndsWithCompletedOrWithLoopStartsAgain() {
        // An 8000 ms duration, for this test only.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
        val once = playerWith(clip)
        val looped = playerWith(clip)
        call("setPlaybackSpeed", mapOf("playerId" to once, "speed" to 2.0))
        call("setLoop", mapOf("playerId" to looped, "loop" to true))
        // once starts 800 ms from the end at speed 2, so it reaches 8000 after 400 ms; looped
        // starts 400 ms from the end at speed 1, so after the 450 ms pass it has wrapped around
        // and sits at 50.
        for ((id, from) in listOf(once to 7200, looped to 7600)) {
            call("play", mapOf("playerId" to id))
            call("seek", mapOf("playerId" to id, "positionMs" to from))
        }
        pass(450)
        // The event types sent for one player, in order.
        val types = { id: Int -> events.filter { it["playerId"] == id }.map { it["type"] } }
        assertEquals(8000L, players()[once]!!.player.currentPosition)
        assertFalse("completed" in types(looped))
        assertTrue(players()[looped]!!.player.isPlaying)
        assertEquals(50L, players()[looped]!!.player.currentPosition)
        // The end stops the position updates; a seek after it plays again.
        call("seek", mapOf("playerId" to once, "positionMs" to 0))
        // Only one position event follows completed, and it comes last, after the seek to 0 has
        // made the player ready and playing again.
        assertEquals(listOf("completed", "isPlayingChanged", "ready", "isPlayingChanged", "position"),
            types(once).dropWhile { it != "completed" })
        assertTrue(players()[once]!!.player.isPlaying)
    }

    @Test
    fun disposeTearsThePlayerDownAndLaterCallsDoNothing() {
        val id = playerWith(clip)
        // Taken before disposal, because the player map no longer holds it afterwards.
        val holder = players()[id]!!
        call("play", mapOf("playerId" to id))
        call("disposePlayer", mapOf("playerId" to id))
        assertFalse(id in players())
        assertTrue(holder.player.isReleased)
        // Disposal cancels the scheduled position task and forgets it.
        assertNull(holder.pendingTask)
        val before = events.size
        // Two seconds of looper time, a prepare on the released player and calls to the disposed
        // id add no events; the volume stays at the player's default of 1 because setVolume no
        // longer finds the player.
        pass(2000)
        holder.player.prepare()
        call("setVolume", mapOf("playerId" to id, "volume" to 0.1))
        call("play", mapOf("playerId" to id))
        idle()
        assertEquals(before, events.size)
        assertEquals(1f, holder.player.volume)
    }

    @Test
    fun engineDetachTearsEveryPlayerDown() {
        val holders = listOf(playerWith(clip), playerWith(clip)).map { players()[it]!! }
        call("play", mapOf("playerId" to holders[0].id))
        // The pending position task that play scheduled on the holder's handler.
        val ticks = holders[0].pendingTask!!
        // Destroying MainActivity detaches the engine, which releases every player, cancels its
        // task and clears VideoEventSink.channel.
        controller.destroy()
        assertTrue(holders.all { it.player.isReleased && it.pendingTask == null })
        assertFalse(holders[0].handler.hasCallbacks(ticks))
        assertNull(VideoEventSink.channel)
        // A new engine's call takes the event channel; the old players reach it no more.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This listener records every message without filtering, so any event from the old players
        // would show up.
        activity.flutterEngine.dartExecutor.setDartListener { _, _, args -> events += args as Map<*, *> }
        val id = call("createPlayer").value as Int
        val before = events.size
        holders.forEach { it.player.prepare() }
        pass(2000)
        assertEquals(before, events.size)
        // The new engine's player map holds only the new player.
        assertEquals(setOf(id), players().keys)
    }

    @Test
    fun theViewFitsTheVideoAndReportsItsFirstFrameOnce() {
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        val id = call("createPlayer").value as Int
        // Skips idling, so the surface callbacks below run before the queued player work.
        call("setSource", mapOf("playerId" to id, "sourceType" to "file", "source" to clip), idle = false)
        val view = view(id)
        // A 1000 by 1000 view for the fit checked below.
        view.textureView.layout(0, 0, 1000, 1000)
        val surface = view.textureView.surfaceTextureListener!!
        val texture = SurfaceTexture(false)
        surface.onSurfaceTextureAvailable(texture, 1000, 1000)
        // A frame before the size is known does not count.
        surface.onSurfaceTextureUpdated(texture)
        idle()
        assertEquals(listOf(1280, 720, 90), listOf(view.videoWidth, view.videoHeight, view.rotationDegrees))
        val shown = RectF(0f, 0f, 1000f, 1000f).also { view.textureView.getTransform(Matrix()).mapRect(it) }
        // Rotated by 90 degrees, the 1280 by 720 video shows as 720 wide by 1280 tall; fitting it
        // to a height of 1000 scales the width to 1000 × 720 / 1280 = 562.5, centred from 218.75
        // to 781.25.
        assertArrayEquals(floatArrayOf(218.75f, 0f, 781.25f, 1000f), floatArrayOf(shown.left, shown.top, shown.right, shown.bottom), 0.01f)
        assertTrue(events.none { it["type"] == "surfaceFrameReady" })
        surface.onSurfaceTextureUpdated(texture)
        surface.onSurfaceTextureUpdated(texture)
        idle()
        // Two more frames after the size is known still give exactly one surfaceFrameReady.
        assertEquals(1, events.count { it == mapOf("type" to "surfaceFrameReady", "playerId" to id) })

        // A second view, disposed before its first frame, drops every callback.
        val other = view(id)
        other.videoWidth = 1280
        other.videoHeight = 720
        // Disposed with a size already set, so only the disposal can keep the report from being
        // sent.
        other.dispose()
        val otherSurface = other.textureView.surfaceTextureListener!!
        otherSurface.onSurfaceTextureUpdated(texture)
        // Under the platform's contract for this callback, returning true lets the TextureView
        // release the SurfaceTexture itself.
        assertTrue(otherSurface.onSurfaceTextureDestroyed(texture))
        idle()
        assertFalse(other.firstFrameReported)
        assertEquals(1, events.count { it["type"] == "surfaceFrameReady" })
    }

    @Test
    fun extractThumbnailWritesAJpeg() {
        // A 64 by 48 bitmap of one colour, served as the clip's frame at time 0.
        val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff2060a0.toInt()) }
        ShadowMediaMetadataRetriever.addFrame(clip, 0, frame)
        val out = File(dir, "thumb.jpg").path
        val reply = call("extractThumbnail", mapOf("path" to clip, "outputPath" to out, "quality" to 30))
        afterThumbnails()
        assertEquals(out, reply.value)
        val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 30, it) }.toByteArray()
        // The written file must equal, byte for byte, the same bitmap compressed as JPEG at
        // quality 30.
        assertArrayEquals(jpeg, File(out).readBytes())

        // A missing path or outputPath is rejected at once, before any background work, so no
        // afterThumbnails call is needed.
        assertEquals("INVALID_ARGS", call("extractThumbnail", mapOf("path" to clip)).code)
        assertEquals("INVALID_ARGS", call("extractThumbnail", mapOf("outputPath" to out)).code)
        // A path with no registered metadata fails on the background thread with THUMBNAIL_ERROR.
        val none = call("extractThumbnail", mapOf("path" to File(dir, "none.mp4").path, "outputPath" to out))
        afterThumbnails()
        assertEquals("THUMBNAIL_ERROR", none.code)
    }

    @Test
    fun onlyTheTrackedActivityStoppingPausesPlayers() {
        val id = playerWith(clip)
        val holder = players()[id]!!
        call("play", mapOf("playerId" to id))
        // Another activity pausing and stopping leaves playback alone.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        assertTrue(holder.player.playWhenReady)
        // Stopping the tracked MainActivity pauses the player and marks it to resume on the next
        // surface.
        controller.pause().stop()
        assertFalse(holder.player.playWhenReady)
        assertTrue(holder.autoPlayOnNextSurface)
        // A new surface resumes playback and clears that mark.
        view(id).textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 10, 10)
        assertTrue(holder.player.playWhenReady)
        assertFalse(holder.autoPlayOnNextSurface)
    }

    private fun playerWith(source: String): Int {
        val id = call("createPlayer").value as Int
        call("setSource", mapOf("playerId" to id, "sourceType" to "file", "source" to source))
        return id
    }

    /**
     * Creates a fresh VideoPlayerView with view id 1 through the engine's registry on each call; a
     * null playerId is used by players() only, to reach the playerManager.
     */
    private fun view(id: Int?) = activity.flutterEngine.platformViewRegistry
        .createView(activity, VIEW, 1, mapOf("playerId" to id)) as VideoPlayerView

    private fun players() = view(null).playerManager.players

    /**
     * Collects the reply to a method call; unless idle is false, queued main-looper work runs
     * before returning.
     */
    private fun call(method: String, args: Map<String, Any?>? = null, idle: Boolean = true) = Reply().also {
        activity.flutterEngine.dartExecutor.invokeFromDart(METHODS, method, args, it)
        if (idle) idle()
    }

    private fun afterThumbnails() {
        // Waits for an empty task queued after the extraction, which finishes it if the executor
        // runs tasks in order, then idles so that anything the task posted to the main looper,
        // such as the reply, is delivered.
        VideoPlayerPlugin.backgroundExecutor.submit {}.get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the looper clock by millis, running every task that falls due.
     */
    private fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private class Reply : MethodChannel.Result {
        // Tells a success(null) answer apart from no answer at all; code holds "notImplemented"
        // when the method is not handled.
        var answered = false
        var value: Any? = null
        var code: String? = null

        override fun success(result: Any?) {
            answered = true
            value = result
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answered = true
            code = errorCode
        }

        override fun notImplemented() {
            answered = true
            code = "notImplemented"
        }
    }

    companion object {
        /**
         * Channel and view-type names, which must match the plugin's registrations.
         */
        const val METHODS = "com.light.iher_video_helper/methods"
        const val EVENTS = "com.light.iher_video_helper/events"
        const val VIEW = "com.light.iher_video_helper/native_video_view"
    }
}
