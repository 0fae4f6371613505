/*
 * Sends a composing or paused chat-state notification to one contact when invoked as a Kotlin
 * Function1; the argument is ignored. The recipient's full JID is built from the stored local part
 * plus XmppManager's serviceName and resource. The message carries the stored body. Any failure
 * becomes an XMPP_UpdateChatStateError event and is not thrown.
 */
package app.xmpp;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.impl.JidCreate;

public final class ChatStateSender implements Function1 {
    // 1 = composing, 2 = paused
    public final int chatState;
    public final String body;
    public final String recipient;

    public ChatStateSender(String recipient, String body, int chatState) {
        this.recipient = recipient;
        this.body = body;
        this.chatState = chatState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ChatStateExtension chatStateExtension;
        try {
            FullJid fullJid = JidCreate.fullFrom(this.recipient, XmppManager.serviceName, XmppManager.resource);
            // The chat is keyed on the bare form of the full JID, while the message itself stays
            // addressed to the full JID with its resource.
            Chat chatWith = ChatManager.getInstanceFor(XmppManager.connection).chatWith(JidCreate.entityBareFrom(fullJid.toString()));
            Message message = new Message(fullJid, "chat");
            message.setBody(this.body);
            if (this.chatState != 1) {
                chatStateExtension = this.chatState != 2 ? null : new ChatStateExtension(ChatState.paused);
            } else {
                chatStateExtension = new ChatStateExtension(ChatState.composing);
            }
            message.addExtension(chatStateExtension);
            chatWith.send(message);
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
            // When the exception has no localized message, its toString is sent instead.
            XmppManager.sendEvent("XMPP_UpdateChatStateError", MapsKt.mapOf(TuplesKt.to("error", localizedMessage != null ? localizedMessage : String.valueOf(e))));
        }
        return Unit.INSTANCE;
    }
}
