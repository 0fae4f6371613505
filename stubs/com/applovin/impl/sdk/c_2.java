// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl.sdk;

import java.io.File;

public final class c_2 {
    public static void b(c_2 target, File file, c_3 first, a_2 second) {}

    public static final class c_3 {
    }

    public static final class a_2 {
    }
}
