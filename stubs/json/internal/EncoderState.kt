// Stand-in for a merged JSON composer (a data holder): members set by json.internal.JsonInternalUtils only.
package json.internal

class EncoderState {
    var writer: JsonWriter? = null
    var flushOnWrite: Boolean = false
}
