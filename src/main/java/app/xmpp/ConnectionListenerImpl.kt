/*
 * Handles Smack connection lifecycle callbacks by reporting events through XmppManager and wiring
 * listeners onto its shared connection. The connect and authenticate callbacks first compare the
 * callback connection's stream id with that of XmppManager's current connection; a mismatch is
 * reported as its own event and ends handling, so no login success or listener setup happens for a
 * connection other than the current one. On connect it installs message and presence listeners, a
 * ping IQ handler and a chat-state listener into XmppManager fields, then notifies a status
 * change. The close callbacks report the error and notify status, and a stream conflict while
 * offline also posts a new task to the main handler.
 */
package app.xmpp

import runnables.HandlerRunnable
import app.xmpp.XmppManager.chatStateListener
import app.xmpp.XmppManager.chatStateManager
import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.isOnline
import app.xmpp.XmppManager.notifyStatusChanged
import app.xmpp.XmppManager.onLoginSuccess
import app.xmpp.XmppManager.pingRequestHandler
import app.xmpp.XmppManager.secondAsyncStanzaListener
import app.xmpp.XmppManager.asyncStanzaListener
import app.xmpp.XmppManager.reportError
import app.xmpp.XmppManager.sendEvent
import app.xmpp.XmppManager.stanzaSendingListener
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.iqrequest.IQRequestHandler
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StreamError

class ConnectionListenerImpl : ConnectionListener {
    override fun authenticated(xmppConnection: XMPPConnection?, resumed: Boolean) {
        reportError("login authenticated, ${connection?.streamId} ${xmppConnection?.streamId}")
        // A mismatch is found only when the current stream id is non-null. For example, current
        // "a" and callback "b" send the mismatch event and return; a null current id (no
        // connection yet) lets the callback through.
        if (connection?.streamId != null && connection?.streamId != xmppConnection?.streamId) {
            sendEvent(
                "XMPP_Authenticate_Success_StreamIdMismatch", mapOf(
                    "success_streamId" to "${xmppConnection?.streamId}",
                    "resumed" to "$resumed"
                )
            )
            return
        }

        sendEvent("XMPP_Authenticate_Success", mapOf("resumed" to "$resumed"))
        onLoginSuccess("authenticated")
    }

    override fun connected(xmppConnection: XMPPConnection?) {
        reportError("login connected")
        sendEvent("XMPP_ConnectionListener_connected", mapOf("current" to "$xmppConnection"))
        if (connection?.streamId != null && connection?.streamId != xmppConnection?.streamId) {
            sendEvent(
                "XMPP_Connect_Success_StreamIdMismatch", mapOf(
                    "success_streamId" to "${xmppConnection?.streamId}",
                    "current" to "$xmppConnection"
                )
            )
            return
        }

        sendEvent("XMPP_Connect_Success", mapOf("current" to "$xmppConnection"))
        // Login success from here is reported only when the current connection is already
        // authenticated. Otherwise, authenticated() reports it, so one session can reach
        // onLoginSuccess from either callback, and the argument says which one.
        if (connection?.isAuthenticated == true) {
            onLoginSuccess("connected")
        }
        // Each listener field is filled once and never reset here, so repeated connected callbacks
        // don't add duplicate listeners. The sending listener is an interceptor, which runs before
        // the message goes out, so its ack listener is in place before the server's ack can come.
        if (stanzaSendingListener == null) {
            stanzaSendingListener = StanzaEventListener(0)
            connection?.addStanzaInterceptor(
                stanzaSendingListener,
                StanzaTypeFilter(Message::class.java)
            )
        } else reportError("stanzaSendingListener already set, skip")
        if (asyncStanzaListener == null) {
            asyncStanzaListener =
                StanzaEventListener(1)
            connection?.addAsyncStanzaListener(
                asyncStanzaListener,
                StanzaTypeFilter(Message::class.java)
            )
        } else reportError("asyncStanzaListener already set, skip")
        if (pingRequestHandler == null) {
            pingRequestHandler =
                PingRequestHandler("ping", "urn:xmpp:ping", IQ.Type.get, IQRequestHandler.Mode.async)
            // The handler answers urn:xmpp:ping get requests in async mode, registered once
            // because the field is kept.
            connection?.registerIQRequestHandler(pingRequestHandler)
        }
        if (chatStateListener == null) {
            chatStateListener = ChatStateHandler()
            // This listener is added to the chat-state manager rather than the connection, so it
            // follows that manager's lifetime.
            chatStateManager?.addChatStateListener(chatStateListener)
        }
        if (secondAsyncStanzaListener == null) {
            secondAsyncStanzaListener = StanzaEventListener(2)
            // It only receives stanzas that pass AvailablePresenceFilter, unlike the
            // message-filtered listener above.
            connection?.addAsyncStanzaListener(secondAsyncStanzaListener, AvailablePresenceFilter())
        }
        notifyStatusChanged()
    }

    override fun connectionClosed() {
        // The event map is null here because a normal close carries no error, and no new login is
        // scheduled.
        sendEvent("XMPP_ConnectionClosed", null)
        notifyStatusChanged()
    }

    override fun connectionClosedOnError(e: Exception?) {
        sendEvent(
            "XMPP_ConnectionClosedOnError",
            mapOf("error" to "localizedMessage: ${e?.localizedMessage}, Exception: $e")
        )
        notifyStatusChanged()
        // Only a stream error whose condition is conflict, meaning the server ended this stream
        // because another session took over, leads to a new login; all other errors are only
        // reported.
        if (e is XMPPException.StreamErrorException) {
            if (e.streamError.condition == StreamError.Condition.conflict) {
                sendEvent("XMPP_Conflict", mapOf("error" to "${e.streamError}"))
                reportError("login StreamError: ${e.streamError}")
                // The online check keeps a new login from being queued when the client is already
                // back online.
                if (!isOnline()) {
                    // Schedule a new login on the shared handler
                    MainHandler.handler?.post(HandlerRunnable(StatusTask(2), 1))
                }
            }
        }
    }
}
