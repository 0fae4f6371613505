/*
 * Runs one XMPP action per subscription, chosen by actionType, with params as its only input. Case
 * 0 adds params as a roster contact unless it is already there, and emits nothing. Case 1
 * publishes an available presence with params as its status and emits one item. Any other type
 * pings the jid in params, emits the boolean result and completes.
 */
package app.xmpp

import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.resource
import app.xmpp.XmppManager.roster
import app.xmpp.XmppManager.sendEvent
import app.xmpp.XmppManager.serviceName

import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.ping.PingManager
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class XmppActionEmitter(val params: String, val actionType: Int) :
    ObservableOnSubscribe<Any> {
    @Throws(XmppStringprepException::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (actionType) {
            0 -> {
                // Add buddy
                val friendJID =
                    JidCreate.bareFrom(JidCreate.fullFrom(params, serviceName, resource).toString())
                if (roster?.contains(friendJID) != true) {
                    try {
                        // The entry gets an empty name and no groups; a failed add is swallowed.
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
                // This item is emitted even when sending failed, so it signals only that the
                // attempt ran.
                emitter.onNext(Any())
            }

            else -> {
                // Ping
                val jid = JidCreate.from(params)
                // The ping waits up to 5000 ms. Any exception is reported as an event and emitted
                // as false.
                emitter.onNext(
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
                emitter.onComplete()
            }
        }
    }
}
