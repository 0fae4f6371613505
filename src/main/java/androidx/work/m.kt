/*
 * Holds one int field `a` whose meaning depends on the constructor: either a minimum Android log
 * priority or the id of a freshly compiled GL shader. The four logging methods compare `a` against
 * their Log priority and forward to `android.util.Log`. The companion keeps a lazily created
 * shared instance at DEBUG level and builds "WM-" tags from names cut to 20 characters.
 */
package androidx.work

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import gl.GlErrors
import versions.VersionLookup

class m : VersionLookup {
    @JvmField
    val a: Int

    constructor(minLogLevel: Int) {
        this.a = minLogLevel
    }

    // Compiles a shader of the given type from source; the shader id is kept in [a]
    constructor(type: Int, source: String) {
        val shader = GLES20.glCreateShader(type)
        GlErrors.check("glCreateShader type=$type")
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        // A status of 0 (GL_FALSE) means compilation failed.
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            // The info log is read before glDeleteShader, because the deleted id can no longer be
            // queried.
            val message = "Could not compile shader $type: '${GLES20.glGetShaderInfoLog(shader)}' source: $source"
            GLES20.glDeleteShader(shader)
            throw RuntimeException(message)
        }
        this.a = shader
    }

    override fun a(context: Context?, s: String?, z: Boolean): Int {
        return 0
    }

    fun b(tag: String?, message: String?, vararg throwables: Throwable) {
        // Each method logs only when a is at or below its Log priority.
        if (a <= Log.DEBUG) {
            // Only the first throwable is logged and any others are dropped; with none, message
            // must be non-null or `!!` throws.
            if (throwables.size >= 1) {
                Log.d(tag, message, throwables[0])
            } else {
                Log.d(tag, message!!)
            }
        }
    }

    fun c(tag: String?, message: String?, vararg throwables: Throwable?) {
        // With the standard priorities (DEBUG 3, INFO 4, WARN 5, ERROR 6), a = DEBUG lets all four
        // methods log, while a = ERROR lets only this one log.
        if (a <= Log.ERROR) {
            if (throwables.size >= 1) {
                Log.e(tag, message, throwables[0])
            } else {
                Log.e(tag, message!!)
            }
        }
    }

    fun e(tag: String?, message: String?, vararg throwables: Throwable) {
        if (a <= Log.INFO) {
            if (throwables.size >= 1) {
                Log.i(tag, message, throwables[0])
            } else {
                Log.i(tag, message!!)
            }
        }
    }

    fun g(tag: String?, message: String?, vararg throwables: Throwable?) {
        if (a <= Log.WARN) {
            if (throwables.size >= 1) {
                Log.w(tag, message, throwables[0])
            } else {
                Log.w(tag, message!!)
            }
        }
    }

    /**
     * Ignores both arguments and returns `a`.
     */
    override fun k(context: Context?, s: String?): Int {
        return a
    }

    companion object {
        @JvmField
        var b: m? = null

        @JvmStatic
        @Synchronized
        fun d(): m {
            if (b == null) {
                b = m(Log.DEBUG)
            }
            return b!!
        }

        @JvmStatic
        fun f(name: String): String {
            val length = name.length
            // A capacity of 23 fits the 3-character prefix plus at most 20 name characters; for
            // example, a 25-character name yields "WM-" plus its first 20 characters.
            val sb = StringBuilder(23)
            sb.append("WM-")
            if (length >= 20) {
                sb.append(name.substring(0, 20))
            } else {
                sb.append(name)
            }
            return sb.toString()
        }
    }
}
