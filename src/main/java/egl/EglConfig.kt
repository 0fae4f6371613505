/*
 * Wraps an EGLConfig so data-class equality delegates to the wrapped config.
 */
package egl

import android.opengl.EGLConfig

data class EglConfig(val native: EGLConfig)
