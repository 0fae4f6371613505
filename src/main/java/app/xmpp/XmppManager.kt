/*
 * Holds the process-wide XMPP connection, its listeners and settings, and reports connection
 * status to the Flutter side by posting work to MainHandler.handler. Every event built by
 * sendEvent carries the caller's parameters merged with a status snapshot from buildStatusMap;
 * reportError, notifyStatusChanged and notifyPeer post a runnable that calls sendEvent in turn.
 * onLoginSuccess starts pinging, turns on carbons if they are off and checks the logged-in
 * localpart against the expected one. disconnect removes listeners and the ping handler, stops
 * reconnection, disables carbons, closes the socket, clears connection and then reports the
 * resulting status. No event leaves while MainHandler.handler is null.
 */
package app.xmpp

import android.content.res.Resources
import io.flutter.plugin.common.MethodChannel
import java.net.InetAddress
import io.reactivex.subjects.PublishSubject
import json.internal.LazyJsonTask
import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.carbons.CarbonManager
import org.jivesoftware.smackx.chatstates.ChatStateManager
import runnables.HandlerRunnable

object XmppManager {

    var state = -1
    @JvmField
    var connection: XMPPTCPConnection? = null
    var address: InetAddress? = null
    var host = "messaging.example"
    var port = 5222
    @JvmField
    var serviceName = "messaging.example"
    @JvmField
    var resource = "resource"
    var username = ""
    /**
     * Expected localpart; onLoginSuccess and buildStatusMap compare the connection's actual
     * localpart against it.
     */
    var localpart = ""
    var roster: Roster? = null
    var chatStateManager: ChatStateManager? = null
    var chatStateListener: ChatStateHandler? = null
    var reconnectionManager: ReconnectionManager? = null

    @JvmField
    var methodChannel: MethodChannel? = null
    var resources: Resources? = null

    // The BKS truststore holding the server's certificate, set by MainActivity.
    var bksResourceId = -1
    var bksPassword = ""

    @JvmField
    var timestamp: Long? = null

    var connectionListener: ConnectionListenerImpl? = null
    var reconnectionListener: ReconnectionStateListener? = null

    var stanzaSendingListener: StanzaEventListener? = null
    var asyncStanzaListener: StanzaEventListener? = null
    var secondAsyncStanzaListener: StanzaEventListener? = null

    var pingListener: NoOpXmppListener? = null
    var pingRequestHandler: PingRequestHandler? = null

    @JvmField
    val eventBus = PublishSubject.create<ResultMessage>()

    ///********************************************************************
    ///** disconnect
    ///********************************************************************
    fun disconnect(from: String) {
        // Any exception from the steps below is only printed, and the finally block still reports
        // the status.
        try {
            // Sent before teardown, so its status map still describes the connection being closed.
            sendEvent("XMPP_CallDisconnect", mapOf("from" to from))

            PingController.stopPing()

            if (connection != null) {
                // 清理 StanzaListener
                try {
                    // Each removal has its own try, so one failing removal does not skip the
                    // others.
                    stanzaSendingListener?.let { connection!!.removeStanzaInterceptor(it) }
                } catch (e: Exception) {
                }
                try {
                    asyncStanzaListener?.let { connection?.removeAsyncStanzaListener(it) }
                } catch (e: Exception) {
                }
                try {
                    secondAsyncStanzaListener?.let { connection?.removeAsyncStanzaListener(it) }
                } catch (e: Exception) {
                }
                // Cleared even when a removal threw, so the next setup registers fresh listeners.
                stanzaSendingListener = null
                asyncStanzaListener = null
                secondAsyncStanzaListener = null

                pingRequestHandler?.apply {
                    try {
                        connection?.unregisterIQRequestHandler(this)
                    } catch (e: Exception) {
                    }
                }
                pingRequestHandler = null

                // Aborting stops a reconnection attempt already running, and disabling keeps new
                // ones from starting after the close.
                ReconnectionManager.getInstanceFor(connection).abortPossiblyRunningReconnection()
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection()
                ReconnectionManager.getInstanceFor(connection)
                    ?.removeReconnectionListener(reconnectionListener)

                // Disabling carbons sends a stanza, so it is only tried on a connected,
                // authenticated stream; a failure there still lets the socket close.
                if (isOnline()) {
                    // disable carbons
                    try {
                        CarbonManager.getInstanceFor(connection).disableCarbons()
                    } catch (e: Exception) {
                    }
                }
                // connectionListener is removed only after disconnect(), so it can still observe
                // this close.
                connection?.disconnect()

                // 清理 ConnectionListener
                connection?.removeConnectionListener(connectionListener)
            }

            // 清理 ChatStateListener
            try {
                // Runs even when connection is null; chatStateManager itself is kept, and only the
                // listener is dropped.
                chatStateListener?.also { chatStateManager?.removeChatStateListener(it) }
            } catch (e: Exception) {
            }
            chatStateListener = null

            // With connection null, isOnline() is false, so the finally block posts
            // XMPP_OfflineNotification.
            connection = null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            notifyStatusChanged()
        }
    }

    ///********************************************************************
    ///** op state / error
    ///********************************************************************
    @JvmStatic
    fun sendEvent(name: String, params: Map<String, Any>?) {
        // merge parameters
        val p = mutableMapOf<String, Any>()
        // Caller parameters go in first, so any key shared with the status map, such as
        // "isOnline", is overwritten by the status value.
        params?.also { p.putAll(it) }
        p.putAll(buildStatusMap())

        MainHandler.handler?.post(HandlerRunnable(LazyJsonTask(1, name, p), 1))
    }

    fun onLoginSuccess(from: String) {
        // The login event is posted before the online notification and before pinging starts.
        sendEvent("XMPP_LoginSuccess", mapOf("from" to from))
        notifyStatusChanged()

        // start ping
        PingController.startPing()

        // add carbon listener
        with(CarbonManager.getInstanceFor(connection)) {
            // Only when carbons start out disabled: a failed enableCarbons() is reported but the
            // received-copy listener is still added. If carbons were already on, no listener is
            // added here.
            if (!carbonsEnabled) {
                try {
                    enableCarbons()
                } catch (e: Exception) {
                    reportError("init carbon exception: $e")
                }
                addCarbonCopyReceivedListener(CarbonCopyHandler())
            }
        }

        // userId valid check
        val localpart = connection?.user?.localpart?.toString()
        // A missing user gives null, which never equals the String localpart, so a null user also
        // triggers XMPP_JIDError.
        if (localpart != this.localpart) {
            sendEvent("XMPP_JIDError", mapOf("error" to "LoginResult, userId not match JID, localpart:$localpart"))
        }
    }

    fun sendPingInfo(pingMillis: Long, success: Boolean) {
        val params = mutableMapOf(
            "success" to success,
            "time" to pingMillis
        )
        params.putAll(buildStatusMap())
        // Posted as FlutterEventCall rather than through sendEvent, so this result carries no
        // event name, only success, time and status.
        MainHandler.handler?.post(HandlerRunnable(FlutterEventCall(params, 0), 1))
    }

    @JvmStatic
    fun reportError(message: String) {
        // The posted runnable calls sendEvent, which posts again, so the error reaches Flutter
        // after two trips through the handler.
        MainHandler.handler?.post { sendEvent("XMPP_OperationError", mapOf("error" to message)) }
    }

    /**
     * Both flags must be true; a null connection gives false.
     */
    fun isOnline(): Boolean =
        connection?.isConnected == true && connection?.isAuthenticated == true

    fun notifyStatusChanged() {
        val online = isOnline()
        if (online) MainHandler.handler?.post { sendEvent("XMPP_OnlineNotification", null) }
        else MainHandler.handler?.post { sendEvent("XMPP_OfflineNotification", null) }
    }

    @JvmStatic
    fun notifyPeer(from: String) {
        MainHandler.handler?.post { sendEvent("XMPP_ChatPeerNotification", mapOf("number" to from)) }
    }

    /**
     * A LinkedHashMap keeps these keys in insertion order in every event.
     */
    fun buildStatusMap(): LinkedHashMap<String, String> {
        val map = linkedMapOf<String, String>()
        // account
        map.apply {
            put("smUserId", localpart)
            val localpartTmp = connection?.user?.localpart?.toString()
            // Added only on a mismatch, holding the full user JID; with no user this is the string
            // "null".
            if (localpartTmp != localpart) put("userLocalpart", "${connection?.user}")
        }
        // status
        map.apply {
            // With no connection, this interpolates to "null, null".
            put("connection", "$connection, ${connection?.streamId}")
            put("isOnline", "${isOnline()}")
            put("isConnected", "${connection?.isConnected}")
            put("isAuthenticated", "${connection?.isAuthenticated}")
        }
        return map
    }
}
