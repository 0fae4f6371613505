// Stand-in for a merged SDK internal (a GL error check): members called by androidx.work.m only.
package gl

import android.opengl.GLES20

object GlErrors {
    fun check(op: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) throw RuntimeException("Error during $op: glError 0x${Integer.toHexString(error)}")
    }
}
