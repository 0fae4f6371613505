package tasks

import app.xmpp.XmppManager
import org.jivesoftware.smack.packet.IQ

/**
 * Posted when a ping IQ arrives; the handler has already answered it, so this only reports it.
 */
class IqReplyTask(val iq: IQ, val kind: Int) : Runnable {
    override fun run() {
        XmppManager.reportError("ping from ${iq.from}")
    }
}
