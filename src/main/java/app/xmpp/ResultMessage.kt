/*
 * Pairs a message with a delivery outcome flag that is posted on the event bus.
 */
package app.xmpp

import java.io.Serializable

import org.jivesoftware.smack.packet.Message

data class ResultMessage(
    val message: Message,
    @JvmField
    val result: Boolean
): Serializable {}
