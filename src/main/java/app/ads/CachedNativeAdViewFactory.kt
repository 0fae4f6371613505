/*
 * Builds one CachedNativeAdView per Flutter platform view, passing the creation arguments as a
 * map; null arguments give a view with an empty container.
 */
package app.ads

import android.content.Context
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class CachedNativeAdViewFactory(createArgsCodec: MessageCodec<Any?>) : PlatformViewFactory(createArgsCodec) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return CachedNativeAdView(context, args as Map<String, Any?>?)
    }
}
