// Stand-in for protobuf's parse failure (an IOException): caught by AdmobAdsDispatcher.c only.
package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

class InvalidProtocolBufferException(message: String) : IOException(message)
