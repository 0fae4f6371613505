// Stand-in for the merged Tink XChaCha20-Poly1305 key factory (gives a key holding its variant and id): called by AdmobAdsDispatcher.c only.
package J5

object z_2 {
    fun b(variant: j_2, keyBytes: S2.e_2, idRequirement: Int?): I5.b_2 = I5.b_2(variant, idRequirement)
}
