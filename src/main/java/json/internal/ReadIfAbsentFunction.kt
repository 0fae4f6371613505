package json.internal

import kotlinx.serialization.descriptors.SerialDescriptor

class ReadIfAbsentFunction(private val receiver: PresenceTracker) : (SerialDescriptor, Int) -> Boolean {
    // A missing element counts as read when it is required yet nullable
    override fun invoke(desc: SerialDescriptor, index: Int): Boolean {
        return (!desc.isElementOptional(index) && desc.getElementDescriptor(index).isNullable).also {
            // Each call overwrites present, so it reflects only the element checked most recently.
            receiver.present = it
        }
    }
}
