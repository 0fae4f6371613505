package app.xmpp

import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.resource
import app.xmpp.XmppManager.roster
import app.xmpp.XmppManager.sendEvent
import app.xmpp.XmppManager.serviceName

import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.ping.PingManager

/**
 * actionType 0 adds a roster entry, 1 sends an available presence with params as status, and
 * anything else pings the JID in params.
 */
class XmppActionEmitter(val params: String, val actionType: Int) :
    d8.c_2<Any> {
    @Throws(S8.b_2::class)
    override fun c(emitter: m8.b_2<Any>) {
        when (actionType) {
            0 -> {
                // Add buddy
                val friendJID =
                    P8.d_2.b(P8.d_2.e(params, serviceName, resource).toString())
                // The entry is created only when absent. A null roster or a failing createEntry is
                // silently skipped, and nothing is emitted.
                if (roster?.contains(friendJID) != true) {
                    try {
                        roster?.createEntry(friendJID, "", null)
                    } catch (e: Exception) {
                    }
                }
            }

            1 -> {
                try {
                    val presence = Presence(Presence.Type.available)
                    presence.status = params
                    connection?.sendStanza(presence)
                } catch (e: Exception) {
                }
                // Emitted even when the presence could not be sent.
                emitter.d(Any())
            }

            else -> {
                // Ping
                val jid = P8.d_2.d(params)
                // Emits the ping result with a 5000 ms timeout, or false on any exception.
                emitter.d(
                    try {
                        PingManager.getInstanceFor(connection)
                            .ping(jid, 5_000)
                    } catch (e: Exception) {
                        sendEvent(
                            "XMPP_PingFail",
                            mapOf(
                                "error" to e.toString(),
                                "reason" to e.message.toString(),
                                "jid" to jid.toString()
                            )
                        )
                        false
                    }
                )
                // Complete the emitter and dispose it
                if (!emitter.a()) {
                    try {
                        emitter.a.onComplete()
                    } finally {
                        i8.a_2.a(emitter)
                    }
                }
            }
        }
    }
}
