/*
 * Forwards each XMPP carbon copy to Flutter on the main thread. The body goes into a one-entry map
 * under "messageBody", is wrapped in a FlutterEventCall and is posted through MainHandler.handler
 * with runnables.HandlerRunnable. If that handler is null, the event is dropped without notice.
 */
package app.xmpp;

import android.os.Handler;

import java.util.LinkedHashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;

public final class CarbonCopyHandler implements CarbonCopyReceivedListener {
    @Override // org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener
    public final void onCarbonCopyReceived(CarbonExtension.Direction carbonDirection, Message carbonCopy, Message wrappingMessage) {
        String body;
        // The raw body is logged before the empty-string default is applied, so a bodiless carbon
        // is logged as "null".
        XmppManager.reportError("carbon message: " + carbonCopy.getBody());
        String messageBody = carbonCopy.getBody();
        if (messageBody != null) {
            body = messageBody;
        } else {
            body = "";
        }
        // An errored carbon uses kind 3, which FlutterEventCall sends to XMPPReceiveErrorMsg. Any
        // other carbon uses kind 4, which goes to XMPPReceiveCarbonMsg.
        if (carbonCopy.getError() != null) {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("messageBody", body);
            FlutterEventCall task = new FlutterEventCall(linkedHashMap, 3);
            Handler handler = MainHandler.handler;
            if (handler != null) {
                handler.post(new runnables.HandlerRunnable(task, 1));
                return;
            }
            return;
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        linkedHashMap2.put("messageBody", body);
        FlutterEventCall task2 = new FlutterEventCall(linkedHashMap2, 4);
        Handler handler2 = MainHandler.handler;
        if (handler2 != null) {
            handler2.post(new runnables.HandlerRunnable(task2, 1));
        }
    }
}
