// Stand-in for PostHog's client (its merged setup lambda does nothing): called by json.internal.LazyJsonTask kind 3 only.
package com.posthog;

public final class PostHog {
    public static void c(PostHog postHog, PostHogConfig config) {}
}
