// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl.sdk;

import java.util.Map;

public final class EventServiceImpl {
    public static void b(EventServiceImpl target, String name, Map first, Map second) {}
}
