// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl;

public final class r1 {
    public static void e(r1 target, String first, String second, Throwable error) {}
}
