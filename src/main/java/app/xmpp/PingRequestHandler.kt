package app.xmpp

import tasks.IqReplyTask
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler
import org.jivesoftware.smack.iqrequest.IQRequestHandler
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.ping.packet.Ping

class PingRequestHandler(iqEle: String, ns: String, type: IQ.Type, mode: IQRequestHandler.Mode) :
    AbstractIqRequestHandler(iqEle, ns, type, mode) {

    override fun handleIQRequest(iqRequest: IQ): IQ {
        // Nothing is posted when MainHandler.handler is null, but the pong below is still returned.
        MainHandler.handler?.post(IqReplyTask(iqRequest, 1))

        // The cast throws ClassCastException if this handler is registered for an IQ that is not a
        // Ping.
        return (iqRequest as Ping).pong
    }
}
