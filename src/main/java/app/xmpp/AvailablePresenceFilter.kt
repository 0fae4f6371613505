/*
 * Accepts only available presence stanzas that have a non-empty status and are sent between two
 * different, non-empty local parts; every other stanza, including anything that is not a presence,
 * is rejected.
 */
package app.xmpp

import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza

class AvailablePresenceFilter : StanzaFilter {
    override fun accept(stanza: Stanza): Boolean {
        if (stanza is Presence) {
            val presence = stanza
            val userId = presence.from?.localpartOrNull?.toString()
            val selfId = presence.to?.localpartOrNull?.toString()
            // A presence from alice to alice, or one with an empty status, is turned away here.
            if (userId.isNullOrEmpty() || selfId.isNullOrEmpty()
                || userId == selfId || presence.type.name != "available" || presence.status.isNullOrEmpty()) {
                return false
            }
            return true
        }
        return false
    }
}
