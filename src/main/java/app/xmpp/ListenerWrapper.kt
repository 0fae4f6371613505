package app.xmpp

/** Face detection's name for the merged listener class XmppStopper (its codes 9 to 12). */
typealias ListenerWrapper = XmppStopper
