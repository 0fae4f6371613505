/*
 * Handles an incoming chat message according to the chat-marker extension it carries, once for
 * each registered listener. A markable message gets a received receipt sent back over the shared
 * connection. Received and displayed markers are posted to the main handler as Flutter events
 * carrying the message ID.
 */
package app.xmpp

import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import runnables.HandlerRunnable

class MessageMarkerDispatcher(val listeners: ArrayList<XmppEventListener>,
                              val message: Message) : Runnable {
    override fun run() {
        // The branch runs once per listener, so two listeners make two identical receipts, and an
        // empty list does nothing.
        listeners.forEach { listener ->
            when {
                // Only the first matching branch runs, so a message that is both markable and a
                // received marker only gets a receipt.
                ChatMarkersElements.MarkableExtension.from(message) != null -> {
                    (listener as NoOpXmppListener).apply {
                        // Acknowledge receipt of a markable message to its sender
                        val reply = Message(message.from, message.type)
                        // The incoming stanza ID is both the receipt's own ID and the ID it
                        // acknowledges; nothing is sent while the connection is null.
                        reply.stanzaId = message.stanzaId
                        reply.addExtension(ChatMarkersElements.ReceivedExtension(message.stanzaId))
                        reply.body = "chat"
                        XmppManager.connection?.sendStanza(reply)
                    }
                }
                ChatMarkersElements.ReceivedExtension.from(message) != null -> {
                    val args = mutableMapOf("messageId" to message.stanzaId)
                    (listener as NoOpXmppListener).apply {
                        MainHandler.handler?.post(HandlerRunnable(FlutterEventCall(args, 5), 1))
                    }
                }
                ChatMarkersElements.DisplayedExtension.from(message) != null -> {
                    val args = mutableMapOf("messageId" to message.stanzaId)
                    (listener as NoOpXmppListener).apply {
                        // Differs from the received branch only in the event code, 6 instead of 5.
                        MainHandler.handler?.post(HandlerRunnable(FlutterEventCall(args, 6), 1))
                    }
                }
                ChatMarkersElements.AcknowledgedExtension.from(message) != null -> {
                    (listener as NoOpXmppListener).apply {
                        TODO("Not yet implemented")
                    }
                }
            }
        }
    }
}
