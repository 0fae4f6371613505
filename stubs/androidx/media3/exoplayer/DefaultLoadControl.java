// Stand-in for media3's DefaultLoadControl: the stand-in player loads nothing, so the sizes go unused.
package androidx.media3.exoplayer;

public final class DefaultLoadControl implements LoadControl {
    public static final class Builder {
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                           int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl();
        }
    }
}
