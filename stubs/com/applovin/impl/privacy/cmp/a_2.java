// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl.privacy.cmp;

import com.applovin.impl.k0_2;
import com.google.android.ump.FormError;

public final class a_2 {
    public static void d(k0_2 first, a_3 listener, a_2 target, FormError error) {}

    public static final class a_3 {
    }
}
