// Stand-in for a merged Tink output prefix type enum (with its proto numbers): used by AdmobAdsDispatcher.c only.
package T5

enum class r0_2(val number: Int) { UNKNOWN_PREFIX(0), TINK(1), LEGACY(2), RAW(3), CRUNCHY(4) }
