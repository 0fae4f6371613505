package app.xmpp

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a Task's outcome to a function: as a success listener (codes 9 and 11) the value as it is,
 * as a failure listener (codes 10 and 12) a failure Result carrying the exception.
 */
class ListenerWrapper(private val target: Any, code: Int) : OnSuccessListener<Any?>, OnFailureListener {
    @Suppress("UNCHECKED_CAST")
    private val function get() = target as (Any?) -> Any?

    override fun onSuccess(result: Any?) {
        function(result)
    }

    override fun onFailure(e: Exception) {
        function(Result.failure<Any>(e))
    }
}
