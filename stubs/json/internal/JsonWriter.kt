// Stand-in for a merged JSON writer: the type json.internal.JsonInternalUtils hands to EncoderState only.
package json.internal

interface JsonWriter
