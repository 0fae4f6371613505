package app.xmpp

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import org.jivesoftware.smack.java7.XmppHostnameVerifier

/**
 * Accepts the configured host name, the service name or the resolved server address.
 */
class ServerHostnameVerifier : HostnameVerifier {
    /**
     * The name must also be one that the session's certificate holds. A null resolved address
     * leaves two names to match.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return (hostname == XmppManager.host
                || hostname == XmppManager.serviceName
                || hostname == XmppManager.address?.hostAddress)
                && XmppHostnameVerifier().verify(hostname, session)
    }
}
