// Stand-in for a merged Tink prefix-type to AES-SIV variant table: read by AdmobAdsDispatcher.c only.
package N5

import T5.r0_2

object d_2 {
    @JvmField val f: Map<r0_2, b_2?> =
        mapOf(r0_2.TINK to b_2.TINK, r0_2.LEGACY to b_2.CRUNCHY, r0_2.RAW to b_2.NO_PREFIX, r0_2.CRUNCHY to b_2.CRUNCHY)
}
