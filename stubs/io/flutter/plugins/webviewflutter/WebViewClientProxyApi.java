// Stand-in for a webview Flutter plugin's client proxies (their merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package io.flutter.plugins.webviewflutter;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import errors.ResourceError;

/**
 * Each method here has an empty body and ignores every argument, so no WebView event passed in is
 * reported to Dart, unlike the plugin, whose lambdas forward these events to Dart.
 */
public final class WebViewClientProxyApi {
    public static final class WebViewClientCompatImpl {
        public static void t(WebViewClientCompatImpl target, WebView view, Message dontResend, Message resend) {}

        public static void h(WebViewClientCompatImpl target, WebView view, SslErrorHandler handler, SslError error) {}

        public static void u(WebViewClientCompatImpl target, WebView view, WebResourceRequest request, ResourceError error) {}

        public static void r(WebViewClientCompatImpl target, WebView view, WebResourceRequest request, WebResourceResponse response) {}
    }

    public static final class WebViewClientImpl {
        public static void c(WebViewClientImpl target, WebView view, Message dontResend, Message resend) {}

        public static void n(WebViewClientImpl target, WebView view, SslErrorHandler handler, SslError error) {}

        public static void r(WebViewClientImpl target, WebView view, WebResourceRequest request, WebResourceError error) {}
    }
}
