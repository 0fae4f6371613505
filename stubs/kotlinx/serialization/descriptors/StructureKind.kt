// Stand-in for kotlinx-serialization's StructureKind (d is the class kind): members called by json.internal only.
package kotlinx.serialization.descriptors

abstract class StructureKind : SerialKind() {
    object LIST : StructureKind()

    object MAP : StructureKind()

    object d : StructureKind()
}
