// Stand-in for merged Tink AES-GCM parameters (a data holder): built by AdmobAdsDispatcher.c only.
package J5

class q_2(val keySizeBytes: Int, val ivSizeBytes: Int, val tagSizeBytes: Int, val variant: j_2)
