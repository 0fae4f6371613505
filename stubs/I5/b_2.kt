// Stand-in for a merged Tink key (a data holder of its parameters and id requirement): returned by AdmobAdsDispatcher.c only.
package I5

class b_2(@JvmField val parameters: Any?, @JvmField val idRequirement: Int?)
