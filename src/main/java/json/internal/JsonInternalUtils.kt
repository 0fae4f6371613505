/*
 * Helpers for encoding with kotlinx.serialization descriptors and for building error messages.
 * resolveDescriptor unwraps inline descriptors to the descriptor they wrap. It throws for a
 * contextual descriptor whose class has an entry in the module's map. selectWriteMode runs it on a
 * map's key descriptor to choose between object, list and map write modes. encodeToWriter attaches
 * a writer to a fresh EncoderState and hands it to ConsentManager with OBJ as the starting mode.
 * truncateAround and throwTrailingComma shape the text of error reports.
 */
package json.internal

import B1.G_2

import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json

public object JsonInternalUtils {

    public val marker: Marker = Marker()

    public fun resolveDescriptor(desc: SerialDescriptor, module: D8.a_2): SerialDescriptor =
        if (desc.kind == SerialKind.CONTEXTUAL) {
            val kClass = E4.b_2.u(desc)
            if (kClass != null) {
                // A contextual entry registered for the class is not accepted here
                if ((module.a as Map<*, *>)[kClass] != null)
                    throw ClassCastException()
            }
            desc
        } else if (desc.isInline) {
            // Element 0 is the one value an inline descriptor wraps; recursing peels nested inline
            // wrappers until a non-inline descriptor is left.
            resolveDescriptor(desc.getElementDescriptor(0), module)
        } else {
            desc
        }

    public inline fun getCharFlags(char: Char): Byte {
        // Only codes below 126 index the token table; '~' (126), DEL and any non-ASCII char get
        // flag 0.
        return if (char < 126.toChar()) CharTokenTable.tokens[char.code] else 0
    }

    public inline fun encodeToWriter(json: Json, writer: JsonWriter, serializer: w8.a_2, value: Any?) {
        json.configuration
        val encoder = EncoderState()
        encoder.writer = writer
        encoder.flushOnWrite = true
        // ConsentManager receives one slot per StanzaListenerImpl entry, all null at the start.
        return ConsentManager(
            encoder, json, StanzaListenerImpl.OBJ,
            arrayOfNulls<ConsentManager?>(StanzaListenerImpl.entries.size)).encode(serializer, value)
    }

    /**
     * The Nothing return type means callers need no value after this call; the position passed is
     * one before b.
     */
    public inline fun G_2.throwTrailingComma(entity: String): Nothing =
        m(
            b - 1,
            "Trailing comma before the end of JSON $entity",
            "Trailing commas are non-complaint JSON and not allowed by default. Use 'allowTrailingCommas = true' in " +
                    "'Json {}' builder to support them."
        )

    /**
     * Shortens long input for error messages: around the error position when it is known,
     * otherwise to its last characters.
     */
    public fun truncateAround(input: CharSequence, errorPosition: Int): CharSequence {
        if (input.length < 200) return input
        if (errorPosition == -1) {
            // With no known position, only the last 60 chars are kept behind a "....." marker.
            val tailStart = input.length - 60
            if (tailStart <= 0) return input
            return "....." + input.subSequence(tailStart, input.length).toString()
        }
        // Example: length 500 and errorPosition 100 give start 70 and end 130, so the result is
        // "....." + 60 chars + ".....". errorPosition 10 gives start 0 and no prefix.
        val start = (errorPosition - 30).coerceAtLeast(0)
        val end = (errorPosition + 30).coerceAtMost(input.length)
        val prefix = if (start == 0) "" else "....."
        val suffix = if (end == input.length) "" else "....."
        return StringBuilder()
            .append(prefix)
            .appendRange(input, start, end)
            .append(suffix)
            .toString()
    }

    public fun validateDescriptorKind(json: Json, desc: SerialDescriptor) {
        if (desc.kind == StructureKind.d) {
            json.configuration
        }
    }

    /**
     * The is-check on PolymorphicKind comes first, so any polymorphic kind gets POLY_OBJ; a kind
     * matched by no branch falls to OBJ.
     */
    public inline fun selectWriteMode(json: Json, desc: SerialDescriptor): StanzaListenerImpl =
        when (desc.kind) {
            is PolymorphicKind -> StanzaListenerImpl.POLY_OBJ
            StructureKind.LIST -> StanzaListenerImpl.LIST
            StructureKind.MAP -> {
                // Only the key descriptor (element 0) decides the mode; unwrapping it first lets
                // an inline class over a primitive still count as a primitive key.
                val modeReuseCache = resolveDescriptor(desc.getElementDescriptor(0), json.serializersModule)
                val mapKeyKind = modeReuseCache.kind
                // Primitive or enum keys encode as an object. Any other key kind encodes as a list
                // with allowStructuredMapKeys, else throws InvalidMapKeyException.
                if (mapKeyKind is PrimitiveKind || mapKeyKind == SerialKind.ENUM) {
                    StanzaListenerImpl.MAP
                } else if (json.configuration.allowStructuredMapKeys) {
                    StanzaListenerImpl.LIST
                } else {
                    throw InvalidMapKeyException("Value of type '${modeReuseCache.serialName}' can't be used in JSON as a key in the map. It should have either primitive or enum kind, but its kind is '${modeReuseCache.kind}'.\n" +
                                "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays.")
                }
            }
            else -> StanzaListenerImpl.OBJ
        }
}
