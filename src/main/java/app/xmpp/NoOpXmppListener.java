/*
 * Implements XmppEventListener without adding or overriding any members.
 */
package app.xmpp;

public final class NoOpXmppListener implements XmppEventListener {
}
