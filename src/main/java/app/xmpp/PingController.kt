/*
 * Keeps the connection alive by pinging the server on a timer and forcing a full reconnect after
 * repeated failures. startPing registers one PingFailedListener and starts an interval that runs
 * ActionDispatcher case 0. Each failed ping lands in reportPingFailure, and each success resets
 * failureCount. startPing, stopPing and the reconnect steps lock the same object, so they never
 * interleave, although failureCount is changed outside that lock.
 */
package app.xmpp

import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.timestamp
import app.xmpp.XmppManager.notifyPeer
import app.xmpp.XmppManager.sendPingInfo
import app.xmpp.XmppManager.reconnectionManager
import app.xmpp.XmppManager.reportError
import app.xmpp.XmppManager.sendEvent

import org.jivesoftware.smackx.ping.PingManager

import callbacks.CallbackAdapter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

object PingController {
    @JvmField
    var pingSubscription: Disposable? = null
    @JvmField
    var pingFailedListener: PingFailedListener? = null
    @JvmField
    var failureCount = 0

    @JvmStatic
    fun reportPingFailure(from: String, exception: Exception) {
        // A latency of -1 together with false marks the failed ping.
        sendPingInfo(-1, false)

        failureCount += 1
        sendEvent(
            "XMPP_PingMyServerFailed",
            mapOf(
                "count" to failureCount.toString(),
                "from" to from,
                "error" to exception.toString()
            )
        )

        // This fires on the 5th, 10th, 15th failure and so on. The counter is not reset here, so a
        // reconnect that still leaves pings failing triggers again five failures later.
        if (failureCount % 5 == 0) {
            // timestamp is compared in milliseconds. If it lies 3000 ms in the past, the reconnect
            // is skipped for this round; at 6000 ms, or when it is null, the reconnect goes ahead.
            if (timestamp == null || System.currentTimeMillis() - timestamp!! > 5_000) {
                reportError("force reconnect")
                sendEvent(
                    "XMPP_PingMyServerFailed_ReachMax",
                    mapOf(
                        "count" to failureCount.toString(),
                        "from" to from,
                        "error" to exception.toString()
                    )
                )
                synchronized(this) {
                    reportError("abortReconnection")
                    // Stops any reconnection the manager may be running, so that it does not race
                    // with the manual disconnect and connect below.
                    reconnectionManager?.abortPossiblyRunningReconnection()
                    if (connection?.isConnected == true) {
                        try {
                            sendEvent("XMPP_ForceReconnectDisconnect", null)
                            // A failed disconnect is only reported; the connect step still runs.
                            connection?.disconnect()
                        } catch (e: Exception) {
                            sendEvent(
                                "XMPP_ForceReconnectDisconnectError",
                                mapOf("error" to e.localizedMessage)
                            )
                        }
                    }
                    try {
                        sendEvent("XMPP_ForceReconnectConnect", null)
                        notifyPeer("force_reconnect_connect")
                        connection?.connect()
                    } catch (e: Exception) {
                        sendEvent(
                            "XMPP_ForceReconnectConnectError",
                            mapOf("error" to e.localizedMessage)
                        )
                    }
                    // Login runs only when connect left the connection up but not authenticated; a
                    // failed connect skips it.
                    if (connection?.isConnected == true && connection?.isAuthenticated == false) {
                        try {
                            sendEvent("XMPP_ForceReconnectAuthenticate", null)
                            notifyPeer("force_reconnect_authenticate")
                            connection?.login()
                        } catch (e: Exception) {
                            sendEvent(
                                "XMPP_ForceReconnectLoginError",
                                mapOf("error" to e.localizedMessage)
                            )
                        }
                    }
                }
            }
        }
    }

    fun startPing() {
        synchronized(this) {
            // While the loop is not disposed it is treated as running and left untouched.
            if (pingSubscription?.isDisposed == false) {
                reportError("start ping skipped, already running")
                return
            }
            // Clears a disposed subscription and unregisters the old listener before starting
            // fresh.
            stopPing()
            failureCount = 0
            reportError("start ping")
            try {
                PingManager.getInstanceFor(connection)
                    .apply {
                        // stopPing has just nulled the listener, so each start registers one new
                        // listener.
                        if (null == pingFailedListener) {
                            val listener = PingFailedListener()
                            pingFailedListener = listener
                            registerPingFailedListener(listener)
                        }
                    }
            } catch (e: Exception) {
            }
            // First tick after 4 s, then every 2 s: ticks at 4, 6, 8 s and so on. Each tick runs
            // ActionDispatcher case 0. Kept so a later startPing or stopPing can detect and dispose it.
            pingSubscription = Observable.interval(4L, 2L, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(CallbackAdapter(ActionDispatcher(0), 16))
        }
    }

    fun stopPing() {
        synchronized(this) {
            reportError("stop ping")
            if (pingSubscription?.isDisposed == false) {
                // Only disposed while not yet disposed.
                pingSubscription?.dispose()
            }
            // Dropping the reference lets the next startPing see the loop as stopped.
            pingSubscription = null
            try {
                PingManager.getInstanceFor(connection)
                    .apply {
                        pingFailedListener?.let(::unregisterPingFailedListener)
                        pingFailedListener = null
                    }
            } catch (e: Exception) {
                // The reference is cleared even when unregistering fails, so the next startPing
                // registers a new listener.
                pingFailedListener = null
            }
        }
    }

}
