/*
 * Abstract base that makes this package's errors checked IOExceptions that carry only a message.
 */
package app.xmpp.error;

import java.io.IOException;

public abstract class XmppException extends IOException {
    private static final long serialVersionUID = 1;

    public XmppException(String message) {
        super(message);
    }
}
