package app.xmpp

import io.reactivex.schedulers.Schedulers

/**
 * Kind 2: logs the current connection in again after a conflict. It is posted on the main handler,
 * so the network work moves to the io scheduler; the connection keeps the credentials.
 */
class StatusTask(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        Schedulers.io().scheduleDirect {
            try {
                XmppManager.connection?.apply {
                    if (!isConnected) connect()
                    if (!isAuthenticated) login()
                }
            } catch (e: Exception) {
                XmppManager.reportError("login again after conflict: $e")
            }
        }
        return Unit
    }
}
