// Stand-in for DataStore's corruption exception (an IOException with a message and cause): cast to by app.xmpp.ActionDispatcher case 8 only.
package androidx.datastore.core

import java.io.IOException

class CorruptionException(message: String, cause: Throwable? = null) : IOException(message, cause)
