// Stand-in for PostHog Android's session replay integration (its merged lambdas do nothing): called by app.ads.DeferredAction, json.internal.LazyJsonTask and app.bridge.CallbackRunnable only.
package com.posthog.android.replay;

import android.view.View;
import android.view.Window;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PostHogReplayIntegration {
    public static void k(PostHogReplayIntegration integration, View rootView, Window window) {}

    public static void g(PostHogReplayIntegration integration, View view) {}

    public static void q(View view, PostHogReplayIntegration integration, CountDownLatch latch, List<?> views) {}
}
