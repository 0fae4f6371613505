package app.xmpp

import android.os.Handler

/**
 * Holds the main-thread Handler that the XMPP plugin sets on attach; listeners post their Flutter
 * calls through it.
 */
object MainHandler {
    @JvmField
    var handler: Handler? = null
}
