// Stand-in for an ad SDK internal: the type app.bridge.CallbackRunnable passes on only.
package com.applovin.adview;

public class AppLovinAdView {
}
