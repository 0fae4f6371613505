package app.xmpp;

/**
 * Receives the chat markers that MessageMarkerDispatcher handles; it declares no callbacks of its
 * own, the dispatcher runs each branch once for every listener in its list.
 */
public interface XmppEventListener {
}
