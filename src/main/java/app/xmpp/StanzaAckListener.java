/*
 * Reports the delivery outcome of one stored outgoing stanza on XmppManager.eventBus. If the
 * stanza passed to processStanza is a Message, a successful ResultMessage is published; otherwise
 * a failed one is. In both cases the stored stanza is cast to Message, so it must be one.
 */
package app.xmpp;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public final class StanzaAckListener implements StanzaListener {
    public final Stanza stanza;

    public StanzaAckListener(Stanza stanza) {
        this.stanza = stanza;
    }

    @Override // org.jivesoftware.smack.StanzaListener
    public final void processStanza(Stanza stanza) {
        if (stanza instanceof Message) {
            XmppManager.reportError("ack success, msg: " + this.stanza);
            XmppManager.eventBus.onNext(new ResultMessage((Message) this.stanza, true));
            return;
        }
        XmppManager.eventBus.onNext(new ResultMessage((Message) this.stanza, false));
        XmppManager.reportError("ack failed, msg: " + this.stanza);
    }
}
