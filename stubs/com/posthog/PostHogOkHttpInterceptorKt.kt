// Stand-in for two merged PostHog tracing-host lambdas (each passes the host on): called by app.xmpp.ActionDispatcher cases 10 and 11 only.
package com.posthog

object PostHogOkHttpInterceptorKt {
    fun b(host: String): String = host

    fun a(host: String): String = host
}
