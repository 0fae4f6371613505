/*
 * Concrete XmppException that carries only the given message text.
 */
package app.xmpp.error;

public final class XmppProtocolException extends XmppException {
    private static final long serialVersionUID = 1;

    public XmppProtocolException(String message) {
        super(message);
    }
}
