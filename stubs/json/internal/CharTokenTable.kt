// Stand-in for a merged JSON lexer table (one token class per character below 126): read by json.internal.JsonInternalUtils only.
package json.internal

object CharTokenTable {
    @JvmField
    val tokens: ByteArray = ByteArray(126)
}
