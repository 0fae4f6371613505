/*
 * Acts as one function object whose job is picked by actionType, so a single class can be handed
 * to RxJava callbacks for several purposes. Case 0 is the periodic server ping that PingController
 * schedules: a success resets PingController.failureCount, and any exception goes to
 * reportPingFailure. Cases 1 and 6 work together so that every error from an incoming stream is
 * mapped to a two-second timer. Cases 2, 3, 5 and 7 turn login outcomes and global errors into
 * analytics events, and cases 8 and above cast the argument and return the result of a call on
 * another class.
 */
package app.xmpp

import app.xmpp.PingController.reportPingFailure
import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.sendPingInfo
import app.xmpp.XmppManager.reportError
import app.xmpp.XmppManager.sendEvent

import callbacks.CallbackAdapter

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jivesoftware.smackx.ping.PingManager

import com.google.firebase.sessions.FirebaseSessionsComponent
import com.posthog.PostHogConfig
import com.posthog.PostHogEvent
import com.posthog.PostHogOkHttpInterceptorKt
import com.posthog.internal.EndpointSpec
import androidx.datastore.core.CorruptionException

import java.util.UUID

class ActionDispatcher(val actionType: Int) : (Any?) -> Any? {
    override fun invoke(params: Any?): Any? {
        when (actionType) {
            0 -> {
                try {
                    val start = System.currentTimeMillis()
                    reportError("[PING MANAGER] pinging server...")
                    // The wall-clock time measured around this call is sent as the latency. With
                    // true, Smack also notifies the registered ping-failed listeners when the
                    // server gives no reply within 5000 ms.
                    PingManager.getInstanceFor(connection).pingMyServer(true, 5000L)
                    sendPingInfo(System.currentTimeMillis() - start, true)
                    // Clears the consecutive-failure streak, so the every-fifth-failure reconnect
                    // in reportPingFailure counts from zero again.
                    if (PingController.failureCount != 0) {
                        PingController.failureCount = 0
                    }
                } catch (e: Exception) {
                    reportPingFailure("Exception", e)
                }
            }

            1 -> {
                // flatMap of the error stream onto the retry timer (case 6)
                @Suppress("UNCHECKED_CAST")
                val errors = params as Observable<Any?>
                // Each error emitted by the stream becomes a case 6 timer, so the result emits
                // once, two seconds after each error. flatMap lets the timers of overlapping
                // errors run side by side.
                val retryMapper = CallbackAdapter(ActionDispatcher(6), 24)
                return errors.flatMap(retryMapper)
            }

            2 -> {
                // The event is sent only for true; false does nothing.
                if (params as Boolean) {
                    sendEvent("XMPP_Login_Success", null)
                }
            }

            3 -> {
                (params as Throwable).let {
                    sendEvent("XMPP_Login_FinalFailure", mapOf("error" to it.localizedMessage))
                }
            }

            4 -> {
                // No-op
            }

            5 -> {
                (params as Throwable?).let {
                    // toString on a null message gives the text null, so this key always holds a
                    // string.
                    sendEvent("XMPP_Login_OnError", mapOf("error" to it?.localizedMessage.toString()))
                    reportError("login OnError, ${it!!.localizedMessage}")
                }
            }

            6 -> {
                (params as Throwable).let {
                    sendEvent("XMPP_Login_Retry", mapOf("error" to it.localizedMessage))
                    // Retry after a 2 second timer
                    return Observable.timer(2L, TimeUnit.SECONDS, Schedulers.computation())
                }
            }

            7 -> {
                (params as Throwable).let {
                    sendEvent("RxJava_Global_Error", mapOf("error" to it.localizedMessage))
                }
            }

            // From here each case returns whatever the called method returns, and a params value
            // of the wrong type fails with ClassCastException.
            8 -> return FirebaseSessionsComponent.MainModule.Companion.c(params as CorruptionException)
            9 -> return PostHogConfig.c(params as UUID)
            10 -> return PostHogOkHttpInterceptorKt.b(params as String)
            11 -> return PostHogOkHttpInterceptorKt.a(params as String)
            12 -> return EndpointSpec.a(params)
            13 -> return EndpointSpec.Companion.x(params as PostHogConfig)
            14 -> return EndpointSpec.Companion.h(params as PostHogConfig)
            15 -> return EndpointSpec.Companion.i(params as PostHogConfig)
            16 -> return EndpointSpec.Companion.k(params as PostHogEvent)
            17 -> return EndpointSpec.Companion.v(params as PostHogEvent)
            18 -> return EndpointSpec.Companion.y(params as PostHogEvent)
            19 -> return EndpointSpec.Companion.a(params as PostHogConfig)
            20 -> return EndpointSpec.Companion.n(params as PostHogConfig)
            21 -> return EndpointSpec.Companion.e(params as PostHogConfig)
            22 -> return EndpointSpec.Companion.C(params as PostHogConfig)
            23 -> return EndpointSpec.Companion.j(params as PostHogConfig)
            24 -> return EndpointSpec.Companion.r(params as PostHogEvent)
            25 -> return EndpointSpec.Companion.b(params as PostHogEvent)
            26 -> return EndpointSpec.Companion.B(params as PostHogEvent)
            27 -> return EndpointSpec.Companion.q(params as PostHogConfig)
            28 -> return EndpointSpec.Companion.s(params as PostHogConfig)

            else -> {
                // Any actionType outside 0 to 28, negatives included, lands here and therefore
                // also needs a PostHogConfig argument.
                return EndpointSpec.Companion.t(params as PostHogConfig)
            }
        }
        // Only the cases that do not return earlier (0, 2, 3, 4, 5 and 7) reach this line and
        // yield Unit.
        return Unit
    }
}
