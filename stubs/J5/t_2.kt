// Stand-in for merged Tink AES-GCM-SIV parameters (a data holder): built by AdmobAdsDispatcher.c only.
package J5

class t_2(val keySizeBytes: Int, val variant: j_2)
