package app.xmpp

/**
 * Runs on the main thread and forwards a contact's event to Flutter: kind 1 a presence
 * (userId, statusInfo), kind 2 a chat state (senderId, receiverId, info).
 */
class MapEventCallback(val params: Map<*, *>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        XmppManager.methodChannel?.invokeMethod(if (kind == 1) "XMPPReceivePresence" else "XMPPReceiveChatState", params)
        return Unit
    }
}
