package app.xmpp

import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import runnables.HandlerRunnable

class MessageMarkerDispatcher(val listeners: ArrayList<XmppEventListener>,
                              val message: Message) : Runnable {
    override fun run() {
        listeners.forEach { listener ->
            when {
                ChatMarkersElements.MarkableExtension.from(message) != null -> {
                    val id = mutableMapOf("messageId" to message.stanzaId)
                    (listener as NoOpXmppListener).apply {
                        // Acknowledge receipt of a markable message to its sender
                        val reply = Message(message.from, message.type)
                        reply.stanzaId = message.stanzaId
                        reply.addExtension(ChatMarkersElements.ReceivedExtension(message.stanzaId))
                        reply.body = "chat"
                        XmppManager.connection?.sendStanza(reply)
                    }
                }
                ChatMarkersElements.ReceivedExtension.from(message) != null -> {
                    val id = mutableMapOf("messageId" to message.stanzaId)
                    (listener as NoOpXmppListener).apply {
                        val reply = Message(message.from, message.type)
                        reply.stanzaId = message.stanzaId
                        MainHandler.handler?.post(HandlerRunnable(FlutterEventCall(id, 5), 1))
                    }
                }
                ChatMarkersElements.DisplayedExtension.from(message) != null -> {
                    val id = mutableMapOf("messageId" to message.stanzaId)
                    (listener as NoOpXmppListener).apply {
                        MainHandler.handler?.post(HandlerRunnable(FlutterEventCall(id, 6), 1))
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
