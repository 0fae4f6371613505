// Stand-in for an ad SDK internal: the type app.bridge.CallbackRunnable passes on only.
package com.applovin.impl.sdk;

public class k_2 {
}
