/*
 * Reports Smack's automatic reconnection progress. Each countdown or failed attempt stamps
 * XmppManager.timestamp with the current time. It then sends Flutter an event with the seconds or
 * the error text and notifies the peer with a short status tag.
 */
package app.xmpp;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jivesoftware.smack.ReconnectionListener;

public final class ReconnectionStateListener implements ReconnectionListener {
    @Override // org.jivesoftware.smack.ReconnectionListener
    public final void reconnectingIn(int seconds) {
        XmppManager.timestamp = System.currentTimeMillis();
        XmppManager.sendEvent("XMPP_ReconnectingIn", MapsKt.mapOf(TuplesKt.to("seconds", String.valueOf(seconds))));
        XmppManager.notifyPeer("reconnect_in");
    }

    @Override // org.jivesoftware.smack.ReconnectionListener
    public final void reconnectionFailed(Exception exc) {
        XmppManager.timestamp = System.currentTimeMillis();
        // A null exception produces the text "null".
        XmppManager.sendEvent("XMPP_ReconnectionFailed", MapsKt.mapOf(TuplesKt.to("error", String.valueOf(exc != null ? exc.getLocalizedMessage() : null))));
        XmppManager.notifyPeer("reconnect_failed");
    }
}
