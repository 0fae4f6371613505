package app.xmpp;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import io.reactivex.subjects.PublishSubject;

public final class StanzaAckListener implements StanzaListener {
    /**
     * The stanza being tracked; it must be a Message or the casts below throw.
     */
    public final Stanza stanza;

    public StanzaAckListener(Stanza stanza) {
        this.stanza = stanza;
    }

    @Override // org.jivesoftware.smack.StanzaListener
    public final void processStanza(Stanza stanza) {
        PublishSubject<ResultMessage> eventBus = XmppManager.eventBus;
        XmppManager xmppManager = XmppManager.INSTANCE;
        Stanza stanza2 = this.stanza;
        if (stanza instanceof Message) {
            XmppManager.reportError("ack success, msg: " + stanza2);
            eventBus.onNext(new ResultMessage((Message) stanza2, true));
            return;
        }
        // A non-Message reply counts as a failed acknowledgement.
        eventBus.onNext(new ResultMessage((Message) stanza2, false));
        XmppManager.reportError("ack failed, msg: " + stanza2);
    }
}
