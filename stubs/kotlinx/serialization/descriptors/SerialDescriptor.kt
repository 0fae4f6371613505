// Stand-in for kotlinx-serialization's SerialDescriptor: members called by json.internal only.
package kotlinx.serialization.descriptors

/**
 * Describes a type's name, kind, and per-element details by index.
 */
interface SerialDescriptor {
    val serialName: String
    val kind: SerialKind
    val isInline: Boolean
    val isNullable: Boolean
    val elementsCount: Int

    fun getElementName(index: Int): String

    fun getElementAnnotations(index: Int): List<Annotation>

    fun getElementDescriptor(index: Int): SerialDescriptor

    fun isElementOptional(index: Int): Boolean
}
