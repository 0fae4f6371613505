/*
 * Pairs an A8.e_2 built for the descriptor with a present flag that ReadIfAbsentFunction sets.
 */
package json.internal

import kotlinx.serialization.descriptors.SerialDescriptor

class PresenceTracker(descriptor: SerialDescriptor) {
    val reader: A8.e_2 = A8.e_2(
        descriptor,
        ReadIfAbsentFunction(this)
    )
    var present: Boolean = false
}
