// Stand-in for a merged plugin holder of a pending reply (a data holder): members read by app.bridge.CallbackRunnable only.
package results;

import io.flutter.plugin.common.MethodChannel;

public final class ResultHolder {
    public MethodChannel.Result result;
}
