// Stand-in for media3's ExoPlayer: keeps a player's state, plays to the end or loops, and tells its listeners; no
// decoding, no rendering.
package androidx.media3.exoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Times playback from the uptime clock and the speed, and posts every callback to the main looper,
 * whereas media3 builds a player on the building thread's looper that loads and renders media.
 */
public class ExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean playing;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    // While playing, the position runs on from positionMs, taken at the uptime positionSinceMs.
    private long positionMs;
    private long positionSinceMs;
    private long durationMs = TIME_UNSET;
    private VideoSize videoSize = VideoSize.UNKNOWN;
    private VideoSize reportedSize = VideoSize.UNKNOWN;
    private Surface surface;
    private boolean released;
    // Posted while playing with a known duration, for the moment the position reaches it.
    private final Runnable endTask = this::reachEnd;

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * The load control is ignored here, while media3 uses it to decide how much media to
         * buffer.
         */
        public Builder setLoadControl(LoadControl loadControl) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
        setPosition(0);
        if (playbackState != STATE_IDLE) load();
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void prepare() {
        if (playbackState != STATE_IDLE) return;
        if (mediaItem == null) setState(STATE_ENDED);
        else load();
    }

    public void clearMediaItems() {
        mediaItem = null;
        durationMs = TIME_UNSET;
        videoSize = VideoSize.UNKNOWN;
        if (playbackState != STATE_IDLE) setState(STATE_ENDED);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        updatePlaying();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float volume) {
        // media3 clamps the volume to 0 through 1; this stub stores any value.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setPlaybackSpeed(float speed) {
        setPosition(getCurrentPosition());
        // media3 rejects a speed of zero or less; this stub accepts it.
        playbackParameters = new PlaybackParameters(speed);
        scheduleEnd();
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /** As in media3, a seek after the end makes the player ready again. */
    public void seekTo(long positionMs) {
        setPosition(positionMs);
        if (playbackState == STATE_ENDED && mediaItem != null) setState(STATE_READY);
        else scheduleEnd();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playing) position += (long) ((SystemClock.uptimeMillis() - positionSinceMs) * playbackParameters.speed);
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    /** A video renderer reports the size once it has a surface to draw on. */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        reportVideoSize();
    }

    public void clearVideoSurface(Surface surface) {
        if (surface == this.surface) this.surface = null;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        setPosition(getCurrentPosition());
        playing = false;
        playbackState = STATE_IDLE;
        surface = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    private void load() {
        readContainer();
        setState(STATE_BUFFERING);
        // Here the player turns ready one main-looper message later without loading anything;
        // media3 stays buffering until media loads and reports failures to listeners.
        handler.post(() -> {
            if (playbackState != STATE_BUFFERING) return;
            setState(STATE_READY);
            reportVideoSize();
        });
    }

    /** Reads the size, rotation and duration from a file's container; nothing is decoded. */
    private void readContainer() {
        videoSize = VideoSize.UNKNOWN;
        durationMs = TIME_UNSET;
        Uri uri = mediaItem.localConfiguration.uri;
        // Only file URIs are read here, so other schemes leave the duration and size unknown;
        // media3 loads those too.
        if (!"file".equals(uri.getScheme())) return;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) durationMs = Long.parseLong(duration);
            videoSize = new VideoSize(
                    intMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    intMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    intMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // An unreadable file leaves the size and duration unknown.
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private static int intMetadata(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private void reportVideoSize() {
        if (surface == null || playbackState != STATE_READY || videoSize.width <= 0 || videoSize == reportedSize) return;
        reportedSize = videoSize;
        for (Player.Listener l : listeners) l.onVideoSizeChanged(videoSize);
    }

    private void setState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        for (Player.Listener l : listeners) l.onPlaybackStateChanged(state);
        updatePlaying();
    }

    private void updatePlaying() {
        boolean now = playWhenReady && playbackState == STATE_READY;
        if (now == playing) return;
        setPosition(getCurrentPosition());
        playing = now;
        scheduleEnd();
        for (Player.Listener l : listeners) l.onIsPlayingChanged(now);
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        positionSinceMs = SystemClock.uptimeMillis();
    }

    /** Times the end from the position and the speed; pausing, a seek or a speed change times it again. */
    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (!playing || durationMs == TIME_UNSET) return;
        long left = durationMs - getCurrentPosition();
        handler.postDelayed(endTask, (long) Math.ceil(left / playbackParameters.speed));
    }

    /** At the end, REPEAT_MODE_ONE plays again from the start; else playback ends. */
    private void reachEnd() {
        // media3 also replays a single item under REPEAT_MODE_ALL; here any mode but
        // REPEAT_MODE_ONE ends playback.
        if (repeatMode == REPEAT_MODE_ONE) {
            seekTo(0);
            return;
        }
        setPosition(durationMs);
        setState(STATE_ENDED);
    }
}
