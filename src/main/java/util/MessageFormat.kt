package util

import android.util.Log

object MessageFormat {
    /**
     * Writes an error line to Logcat only; it sends no event, since it reports a failed push.
     */
    @JvmStatic
    fun logWithTag(prefix: String, message: String?, tag: String) {
        Log.e(tag, prefix + message)
    }
}
