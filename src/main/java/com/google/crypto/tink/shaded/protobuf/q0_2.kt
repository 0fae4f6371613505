package com.google.crypto.tink.shaded.protobuf

import android.os.Handler

/**
 * Holds the main-thread Handler that the XMPP plugin sets on attach; listeners post their Flutter
 * calls through it.
 */
object q0_2 {
    @JvmField
    var f: Handler? = null
}
