// Stand-in for an ad SDK internal: the type app.bridge.CallbackRunnable passes on only.
package com.applovin.impl;

public class d2_2 {
}
