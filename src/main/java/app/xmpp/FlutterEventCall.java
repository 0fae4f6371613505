/*
 * Deferred call that forwards an argument map to Flutter over XmppManager.methodChannel and picks
 * the method name from kind at invocation time. Callers such as CarbonCopyHandler post instances
 * to a main-thread handler, which runs invoke. Nothing is sent while the channel is null. Each
 * case returns Unit.
 */
package app.xmpp;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlutterEventCall implements Function0 {
    // Selects which Flutter method receives the arguments.
    public final int kind;
    public final Map arguments;

    public FlutterEventCall(Map arguments, int kind) {
        this.kind = kind;
        this.arguments = arguments;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 goes to XMPPPingInfo. Kinds 1 and 3 both go to XMPPReceiveErrorMsg. Kind 2 goes
        // to XMPPReceiveNormalMsg, 4 to XMPPReceiveCarbonMsg and 5 to XMPPMsgReceived. Any other
        // value, negatives included, falls through to XMPPMsgDisplayed. For example,
        // CarbonCopyHandler uses 3 for an errored carbon and 4 for a normal one.
        switch (this.kind) {
            case 0:
                // The channel is read again on every invocation, so a channel set or cleared after
                // construction still takes effect.
                MethodChannel methodChannel = XmppManager.methodChannel;
                if (methodChannel != null) {
                    methodChannel.invokeMethod("XMPPPingInfo", this.arguments);
                }
                return Unit.INSTANCE;
            case 1:
                MethodChannel methodChannel2 = XmppManager.methodChannel;
                if (methodChannel2 != null) {
                    methodChannel2.invokeMethod("XMPPReceiveErrorMsg", this.arguments);
                }
                return Unit.INSTANCE;
            case 2:
                MethodChannel methodChannel3 = XmppManager.methodChannel;
                if (methodChannel3 != null) {
                    methodChannel3.invokeMethod("XMPPReceiveNormalMsg", this.arguments);
                }
                return Unit.INSTANCE;
            case 3:
                MethodChannel methodChannel4 = XmppManager.methodChannel;
                if (methodChannel4 != null) {
                    methodChannel4.invokeMethod("XMPPReceiveErrorMsg", this.arguments);
                }
                return Unit.INSTANCE;
            case 4:
                MethodChannel methodChannel5 = XmppManager.methodChannel;
                if (methodChannel5 != null) {
                    methodChannel5.invokeMethod("XMPPReceiveCarbonMsg", this.arguments);
                }
                return Unit.INSTANCE;
            case 5:
                MethodChannel methodChannel6 = XmppManager.methodChannel;
                if (methodChannel6 != null) {
                    methodChannel6.invokeMethod("XMPPMsgReceived", this.arguments);
                }
                return Unit.INSTANCE;
            default:
                MethodChannel methodChannel7 = XmppManager.methodChannel;
                if (methodChannel7 != null) {
                    methodChannel7.invokeMethod("XMPPMsgDisplayed", this.arguments);
                }
                return Unit.INSTANCE;
        }
    }
}
