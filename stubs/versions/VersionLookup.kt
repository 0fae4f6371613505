// Stand-in for a merged SDK interface (a module's remote and local version lookup): members androidx.work.m implements only.
package versions

import android.content.Context

interface VersionLookup {
    fun a(context: Context?, s: String?, z: Boolean): Int

    fun k(context: Context?, s: String?): Int
}
