/*
 * Signals that a DNS response's ID differs from its request's ID. Both IDs go into the message,
 * for example request 12 and response 34.
 */
package app.xmpp.error;

import org.minidns.dnsmessage.DnsMessage;

public final class IqIdMismatchException extends XmppException {
    private static final long serialVersionUID = 1;

    public IqIdMismatchException(DnsMessage request, DnsMessage response) {
        super("The response's ID doesn't matches the request ID. Request: " + request.id + ". Response: " + response.id);
    }
}
