// Stand-in for merged Tink immutable bytes (holds a copy): built by AdmobAdsDispatcher.c only.
package V5

class a_2 private constructor(private val data: ByteArray) {
    companion object {
        fun a(bytes: ByteArray): a_2 = a_2(bytes.copyOf())
    }
}
