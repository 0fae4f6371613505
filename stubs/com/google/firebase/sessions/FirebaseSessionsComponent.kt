// Stand-in for Firebase Sessions' component (its corruption handler lambda does nothing): called by app.xmpp.ActionDispatcher case 8 only.
package com.google.firebase.sessions

import androidx.datastore.core.CorruptionException

class FirebaseSessionsComponent {
    class MainModule {
        companion object {
            fun c(exception: CorruptionException) {}
        }
    }
}
