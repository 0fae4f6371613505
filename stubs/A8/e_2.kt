// Stand-in for a merged serialization internal (an element marker holding its descriptor and callback): built by json.internal.PresenceTracker only.
package A8

import kotlinx.serialization.descriptors.SerialDescriptor

class e_2(val descriptor: SerialDescriptor, val readIfAbsent: (SerialDescriptor, Int) -> Boolean)
