package app.xmpp

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Code 2 is the disconnect source: it ends a running login and tears the connection down. Every
 * other code hands an Rx callback (onNext, onError, or the global error handler) to the function in
 * target. As a Task listener (codes 9 to 12, named ListenerWrapper by face detection) it hands the
 * function the value on success, or a failure Result carrying the exception.
 */
class XmppStopper(val target: Any?, val code: Int) : Consumer<Any?>, ObservableOnSubscribe<Any>,
    OnSuccessListener<Any?>, OnFailureListener {
    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?)(value)
    }

    override fun onSuccess(result: Any?) = accept(result)

    override fun onFailure(e: Exception) = accept(Result.failure<Any>(e))

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val plugin = target as XmppPlugin
        plugin.subscription?.dispose()
        plugin.subscription = null
        XmppManager.disconnect("XMPPDisconnect")
        emitter.onNext(true)
        emitter.onComplete()
    }
}
