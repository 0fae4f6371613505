// Stand-in for a merged JSON write-mode enum: the constants json.internal.JsonInternalUtils names only.
package json.internal

enum class StanzaListenerImpl { OBJ, LIST, MAP, POLY_OBJ }
