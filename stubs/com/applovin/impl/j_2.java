// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl;

public final class j_2 {
    public static void a(j_2 target, b_2 listener, String first, String second) {}

    public static final class b_2 {
    }
}
