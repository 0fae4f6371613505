// Stand-in for kotlinx-serialization's PrimitiveKind: the type json.internal tests for only.
package kotlinx.serialization.descriptors

abstract class PrimitiveKind : SerialKind()
