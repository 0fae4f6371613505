// Stand-in for kotlinx-serialization's SerialKind (enum-like objects named by their class): members called by json.internal only.
package kotlinx.serialization.descriptors

abstract class SerialKind {
    object ENUM : SerialKind()

    object CONTEXTUAL : SerialKind()

    override fun toString(): String = javaClass.simpleName
}
