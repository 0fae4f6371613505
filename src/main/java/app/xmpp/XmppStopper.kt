package app.xmpp

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

/**
 * Code 2 is the disconnect source: it ends a running login and tears the connection down. Every
 * other code hands an Rx callback (onNext, onError, or the global error handler) to the function in
 * target.
 */
class XmppStopper(val target: Any?, val code: Int) : Consumer<Any?>, ObservableOnSubscribe<Any> {
    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?)(value)
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val plugin = target as XmppPlugin
        plugin.subscription?.dispose()
        plugin.subscription = null
        XmppManager.disconnect("XMPPDisconnect")
        emitter.onNext(true)
        emitter.onComplete()
    }
}
