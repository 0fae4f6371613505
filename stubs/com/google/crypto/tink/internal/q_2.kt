// Stand-in for a merged Tink proto key serialization (a data holder): fields read by AdmobAdsDispatcher.c only.
package com.google.crypto.tink.internal

class q_2(@JvmField val a: Any?, @JvmField val c: Any?, @JvmField val e: Any?, @JvmField val f: Any?)
