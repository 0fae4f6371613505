// Stand-in for kotlinx-serialization's PolymorphicKind: the type json.internal tests for only.
package kotlinx.serialization.descriptors

abstract class PolymorphicKind : SerialKind()
