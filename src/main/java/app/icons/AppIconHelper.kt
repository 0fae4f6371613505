package app.icons

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.ByteArrayOutputStream

/**
 * Switches the launcher icon between the activity-aliases "<package>.<name>" of the manifest, and
 * reads other apps' launcher icons. The active alias is kept in alias_prefs/current_alias, where
 * getCurrentAppIcon reads it; "Default" is the alias enabled at install.
 */
class AppIconHelper(val context: Context, mergeId: Int) {

    /** Enables the alias [name] first, so an unknown name throws before the current one is disabled. */
    fun changeIcon(name: String?) {
        val prefs = context.getSharedPreferences("alias_prefs", Context.MODE_PRIVATE)
        val current = prefs.getString("current_alias", "Default")
        val packageManager = context.packageManager
        packageManager.setComponentEnabledSetting(alias(name),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        if (current != name) {
            packageManager.setComponentEnabledSetting(alias(current),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
        prefs.edit().putString("current_alias", name).apply()
    }

    private fun alias(name: String?) = ComponentName(context.packageName, "${context.packageName}.$name")

    /**
     * The launcher icon of each package, as PNG bytes, in the order given. A package that is not
     * installed throws NameNotFoundException.
     */
    fun getAppIcons(packageNames: List<*>): Any =
        packageNames.map { packageName ->
            val icon = context.packageManager.getApplicationIcon(packageName as String)
            val bitmap = Bitmap.createBitmap(icon.intrinsicWidth.coerceAtLeast(1),
                icon.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            icon.setBounds(0, 0, bitmap.width, bitmap.height)
            icon.draw(Canvas(bitmap))
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                .toByteArray()
        }
}
