// Stand-in for a merged JSON lexer (b is the current position; m fails at a position): members called by json.internal.JsonInternalUtils only.
package B1

open class G_2 {
    @JvmField
    var b: Int = 0

    fun m(position: Int, message: String, hint: String): Nothing =
        throw json.internal.UnknownFieldException("$message at position $position. $hint")
}
