// Stand-in for a merged SDK internal (an enum held as ordinal + 1): members called by gl.Bounds only.
package shader

object ShaderVarType {
    fun ordinal(type: Int): Int = type - 1
}
