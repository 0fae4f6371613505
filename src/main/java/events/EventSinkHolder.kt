package events

import app.ads.EventDispatcher

/**
 * Holds the ad plugin's event sink. Log events are sent only while it is set.
 */
object EventSinkHolder {
    @JvmField
    var sink: EventDispatcher? = null
}
