package androidx.work

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import gl.GlErrors
import versions.VersionLookup

/**
 * Field a is a log threshold or a compiled shader id, depending on which constructor built it.
 */
class m : VersionLookup {
    @JvmField
    val a: Int

    constructor(minLogLevel: Int) {
        this.a = minLogLevel
    }

    // Compiles a shader of the given type from source; the shader id is kept in [a]
    constructor(i: Int, source: String) {
        val shader = GLES20.glCreateShader(i)
        GlErrors.check("glCreateShader type=$i")
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            // The message is built before glDeleteShader because the info log can only be read
            // while the shader exists.
            val message = "Could not compile shader $i: '${GLES20.glGetShaderInfoLog(shader)}' source: $source"
            // The failed shader is deleted before throwing, so only a compiled shader id is ever
            // kept in a.
            GLES20.glDeleteShader(shader)
            throw RuntimeException(message)
        }
        this.a = shader
    }

    override fun a(context: Context?, s: String?, z: Boolean): Int {
        return 0
    }

    fun b(str: String?, str2: String?, vararg th: Throwable) {
        // Android's Log priorities are DEBUG 3, INFO 4, WARN 5 and ERROR 6, so each method logs
        // only when a is at or below its level.
        if (a <= 3) {
            if (th.size >= 1) {
                Log.d(str, str2, th[0])
            } else {
                Log.d(str, str2!!)
            }
        }
    }

    fun c(str: String?, str2: String?, vararg th: Throwable?) {
        if (a <= 6) {
            if (th.size >= 1) {
                Log.e(str, str2, th[0])
            } else {
                Log.e(str, str2!!)
            }
        }
    }

    fun e(str: String?, str2: String?, vararg th: Throwable) {
        if (a <= 4) {
            if (th.size >= 1) {
                Log.i(str, str2, th[0])
            } else {
                Log.i(str, str2!!)
            }
        }
    }

    fun g(str: String?, str2: String?, vararg th: Throwable?) {
        if (a <= 5) {
            if (th.size >= 1) {
                Log.w(str, str2, th[0])
            } else {
                Log.w(str, str2!!)
            }
        }
    }

    override fun k(context: Context?, s: String?): Int {
        return a
    }

    companion object {
        @JvmField
        var b: m? = null

        @JvmStatic
        @Synchronized
        fun d(): m {
            // Synchronized, so the first callers share one instance that logs DEBUG and above.
            if (b == null) {
                b = m(3)
            }
            return b!!
        }

        @JvmStatic
        fun f(str: String): String {
            val length = str.length
            // Capacity 23 is the "WM-" prefix plus at most 20 characters, so a 25-character name
            // becomes "WM-" plus its first 20.
            val sb = StringBuilder(23)
            sb.append("WM-")
            if (length >= 20) {
                sb.append(str.substring(0, 20))
            } else {
                sb.append(str)
            }
            return sb.toString()
        }
    }
}
