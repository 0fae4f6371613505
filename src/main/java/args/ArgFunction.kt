package args

import app.xmpp.MapEventCallback
import app.xmpp.ResultMessage
import app.xmpp.XmppManager
import callbacks.CallbackAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate

/**
 * Kind 2 matches a send result to the message in arg (same stanza id). Kind 1 pushes the current
 * status of the user named in arg to Flutter, as the presence listener does.
 */
class ArgFunction(val arg: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        if (kind == 2) {
            return (value as ResultMessage).message.stanzaId == (arg as Message).stanzaId
        }
        val jid = JidCreate.bareFrom(JidCreate.fullFrom(arg as String, XmppManager.serviceName, XmppManager.resource).toString())
        val presence = XmppManager.roster?.getPresence(jid)
        // Only an available contact with a status is reported, like AvailablePresenceFilter.
        if (presence != null && presence.isAvailable && !presence.status.isNullOrEmpty()) {
            val params = mutableMapOf<String, String>("userId" to arg, "statusInfo" to presence.status)
            Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackAdapter(MapEventCallback(params, 1), 25))
        }
        return Unit
    }
}
