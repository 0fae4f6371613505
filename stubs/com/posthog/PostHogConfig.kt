// Stand-in for PostHog's config (its default anonymous-id mapping keeps the id): used by app.xmpp.ActionDispatcher and json.internal.LazyJsonTask only.
package com.posthog

import java.util.UUID

class PostHogConfig {
    companion object {
        fun c(uuid: UUID): UUID = uuid
    }
}
