/*
 * Forwards an event map to Dart over a static method channel when run. Kind 0 uses the ad channel
 * with method onAdEvent; any other kind uses the video channel with method onVideoEvent. The map
 * is sent as given, without being changed.
 */
package app.ads;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import util.MessageFormat;
import video.player.plugin.VideoEventSink;

public final class EventPusher implements Runnable {
    public final Map eventData;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    MethodChannel methodChannel = EventDispatcher.eventChannel;
                    // A null channel means nothing is bound yet, so the event is discarded without
                    // logging.
                    if (methodChannel != null) {
                        methodChannel.invokeMethod("onAdEvent", this.eventData);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    MessageFormat.logWithTag("Failed to push event to Dart: ", e.getMessage(), "AdEventSink");
                    return;
                }
            default:
                try {
                    MethodChannel methodChannel = VideoEventSink.channel;
                    if (methodChannel != null) {
                        methodChannel.invokeMethod("onVideoEvent", this.eventData);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    MessageFormat.logWithTag("Failed to push event to Dart: ", e.getMessage(), "VideoEventSink");
                    return;
                }
        }
    }

    public EventPusher(Map eventData, int kind) {
        this.kind = kind;
        this.eventData = eventData;
    }
}
