// Stand-in for a merged streaming JSON encoder (encodes nothing): members called by json.internal.JsonInternalUtils only.
package json.internal

import kotlinx.serialization.json.Json

class ConsentManager(
    val encoder: EncoderState,
    val json: Json,
    val mode: StanzaListenerImpl,
    val modeReuseCache: Array<ConsentManager?>,
) {
    fun encode(serializer: w8.a_2, value: Any?) {}
}
