// Stand-in for a merged serialization internal (a descriptor's captured class; none is known here): members called by json.internal.JsonInternalUtils only.
package E4

import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.SerialDescriptor

object b_2 {
    fun u(desc: SerialDescriptor): KClass<*>? = null
}
