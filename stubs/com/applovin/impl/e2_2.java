// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl;

import org.json.JSONObject;

public final class e2_2 {
    public static void b(e2_2 target, String name, d2_2 request, JSONObject response) {}
}
