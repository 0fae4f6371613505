package app.xmpp

/**
 * Counts a failed ping of Smack's PingManager as one ping failure.
 */
class PingFailedListener : org.jivesoftware.smackx.ping.PingFailedListener {
    override fun pingFailed() {
        PingController.reportPingFailure("PingFailedListener", Exception("pingFailed"))
    }
}
