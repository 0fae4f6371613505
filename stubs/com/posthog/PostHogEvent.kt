// Stand-in for PostHog's event type: cast to by app.xmpp.ActionDispatcher only.
package com.posthog

class PostHogEvent
