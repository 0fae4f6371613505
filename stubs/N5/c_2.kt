// Stand-in for merged Tink AES-SIV parameters (a data holder): built by AdmobAdsDispatcher.c only.
package N5

class c_2(val keySizeBytes: Int, val variant: b_2)
