// Stand-in for merged Tink secret key bytes (a data holder): built by AdmobAdsDispatcher.c only.
package S2

class e_2(@JvmField val bytes: V5.a_2, @JvmField val access: Int)
