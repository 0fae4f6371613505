// Stand-in for a merged list helper (maps each element through the function): called by AdmobAdsDispatcher.apply only.
package D5

object u_2 {
    fun u(list: List<*>, function: C5.e_2): List<Any?> = list.map { function.apply(it) }
}
