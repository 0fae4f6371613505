// Stand-in for merged PostHog endpoint lambdas (each does nothing): called by app.xmpp.ActionDispatcher cases 12 and up only.
package com.posthog.internal

import com.posthog.PostHogConfig
import com.posthog.PostHogEvent

class EndpointSpec {
    companion object {
        fun a(value: Any?) {}
        fun x(config: PostHogConfig) {}
        fun h(config: PostHogConfig) {}
        fun i(config: PostHogConfig) {}
        fun k(event: PostHogEvent) {}
        fun v(event: PostHogEvent) {}
        fun y(event: PostHogEvent) {}
        fun a(config: PostHogConfig) {}
        fun n(config: PostHogConfig) {}
        fun e(config: PostHogConfig) {}
        fun C(config: PostHogConfig) {}
        fun j(config: PostHogConfig) {}
        fun r(event: PostHogEvent) {}
        fun b(event: PostHogEvent) {}
        fun B(event: PostHogEvent) {}
        fun q(config: PostHogConfig) {}
        fun s(config: PostHogConfig) {}
        fun t(config: PostHogConfig) {}
    }
}
