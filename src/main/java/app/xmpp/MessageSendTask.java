/*
 * Sends one prepared Message when invoked as a Kotlin Function1; the argument is ignored. It goes
 * either as a raw stanza on XmppManager.connection or through the Smack chat for the recipient's
 * bare JID. On any exception it raises XMPP_MessageSendException and pushes a failed ResultMessage
 * onto XmppManager.eventBus.
 */
package app.xmpp;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;

import org.jxmpp.jid.impl.JidCreate;

public final class MessageSendTask implements Function1 {
    public final Message message;
    // Sends the stanza directly on the connection instead of through the chat.
    public final boolean raw;

    public MessageSendTask(Message message, boolean raw) {
        this.message = message;
        this.raw = raw;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Message message = this.message;
        try {
            // The chat is resolved even in raw mode, so an invalid recipient address fails before
            // the raw branch.
            Chat chatWith = ChatManager.getInstanceFor(XmppManager.connection).chatWith(JidCreate.entityBareFrom(message.getTo().toString()));
            if (this.raw) {
                AbstractXMPPConnection connection = XmppManager.connection;
                if (connection != null) {
                    connection.sendStanza(message);
                }
            } else {
                chatWith.send(message);
            }
        } catch (Exception e) {
            XmppManager.sendEvent("XMPP_MessageSendException", MapsKt.mapOf(TuplesKt.to("error", e.getLocalizedMessage())));
            XmppManager.eventBus.onNext(new ResultMessage(message, false));
        }
        return Unit.INSTANCE;
    }
}
