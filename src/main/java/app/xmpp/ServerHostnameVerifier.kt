package app.xmpp

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * Accepts the configured host name, the service name or the resolved server address.
 */
class ServerHostnameVerifier : HostnameVerifier {
    /**
     * The result depends only on the host name string. A null resolved address leaves two names to
     * match.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return (hostname == XmppManager.host
                || hostname == XmppManager.serviceName
                || hostname == XmppManager.address?.hostAddress)
    }
}
