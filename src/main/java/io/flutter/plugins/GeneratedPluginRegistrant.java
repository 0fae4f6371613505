/*
 * Adds a new instance of each of five plugins to the given engine's plugin registry, in the listed
 * order, so each engine that calls this gets its own plugin objects.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file: registers the app's plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.xmpp.XmppPlugin());
        flutterEngine.getPlugins().add(new app.ads.AdmobAdsHelperPlugin());
        flutterEngine.getPlugins().add(new app.nativeutils.NativeUtilsPlugin());
        flutterEngine.getPlugins().add(new screenshot.ScreenshotDetectorPlugin());
        flutterEngine.getPlugins().add(new video.player.plugin.VideoPlayerPlugin());
    }
}
