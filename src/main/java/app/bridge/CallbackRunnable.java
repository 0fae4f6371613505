/*
 * Defers one call until run(): the integer kind picks the call, and the target plus up to three
 * arguments wait in final fields until then. The general constructor takes the kind directly, and
 * the three typed constructors fix it at 6, 21 or 14. run() casts each stored object to the type
 * its case expects, so a kind paired with the wrong objects fails with a ClassCastException only
 * when it runs. Kinds 0 to 28 have their own cases, and any other value, negative ones included,
 * runs the default branch.
 */
package app.bridge;

import scheduling.ScheduleTask;

import callbacks.TaskCallback;

import transport.ErrorTask;
import transport.StatusTask;

import registry.BackendFactory;

import factories.TransportFactory;

import scheduler.EventScheduler;

import results.ResultHolder;

import errors.ResourceError;

import dispatch.Dispatcher;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.d2_2;
import com.applovin.impl.e2_2;
import com.applovin.impl.f1_2;
import com.applovin.impl.j_2;
import com.applovin.impl.k0_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.n2_2;
import com.applovin.impl.r1;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.sdk.k_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.t2_2;
import com.applovin.sdk.AppLovinAd;
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4;
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7;
import com.facebook.appevents.iap.InAppPurchaseUtils;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.ump.FormError;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.posthog.android.replay.PostHogReplayIntegration;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.json.JSONObject;

public final class CallbackRunnable implements Runnable {

    /**
     * Selects the branch in run(). It is final, so one instance always performs the same call.
     */
    public final int kind;

    /**
     * The receiver, or the first parameter passed on. Its type varies by kind: a
     * MethodChannel.Result for 0, a ResultHolder for 1, a listener for 15 and a View for 19.
     */
    public final Object target;

    /**
     * What each of the three argument slots holds depends on kind. Some cases pass them to their
     * callee in a different order from their numbering.
     */
    public final Object argument1;

    public final Object argument2;

    public final Object argument3;

    /**
     * Performs no checking. The caller must pair kind with a target and arguments of the types its
     * case casts to.
     */
    public CallbackRunnable(int kind, Object target, Object argument1, Object argument2, Object argument3) {

        this.kind = kind;

        this.target = target;

        this.argument1 = argument1;

        this.argument2 = argument2;

        this.argument3 = argument3;

    }

    /**
     * The parameter order differs from the field order. The j_2.b_2 value goes into argument3, and
     * case 6 passes it before the two strings.
     */
    public CallbackRunnable(j_2 target, j_2.b_2 argument3, String argument1, String argument2) {

        this.kind = 6;

        this.target = target;

        this.argument3 = argument3;

        this.argument1 = argument1;

        this.argument2 = argument2;

    }

    /**
     * The options object goes into argument2 and the string into argument1, because case 21 reads
     * them back in that order.
     */
    public CallbackRunnable(FlutterFirebaseCorePlugin target, GeneratedAndroidFirebaseCore.CoreFirebaseOptions argument2,
            String argument1, TaskCompletionSource argument3) {

        this.kind = 21;

        this.target = target;

        this.argument2 = argument2;

        this.argument1 = argument1;

        this.argument3 = argument3;

    }

    /**
     * The string comes first here but lands in argument1, while the k_2 becomes the target,
     * matching the parameter order of case 14.
     */
    public CallbackRunnable(String argument1, k_2 target, ImageView argument2, Uri argument3) {

        this.kind = 14;

        this.argument1 = argument1;

        this.target = target;

        this.argument2 = argument2;

        this.argument3 = argument3;

    }

    @Override

    public final void run() {

        // Every case either forwards the fields to exactly one method or, for kind 2, runs a short
        // lookup and dispatch.
        switch (this.kind) {

            // Reports an error to a Flutter result, with argument1 as the code, argument2 as the
            // message and argument3 as the details.
            case 0 -> ((MethodChannel.Result) target).error((String) argument1, (String) argument2, (Object) argument3);

            // Same as kind 0, except the result is reached through the holder's result field.
            case 1 -> ((ResultHolder) target).result.error((String) argument1, (String) argument2, (Object) argument3);

            // Kind 2 resolves a transport backend by the name held in the StatusTask. It has the
            // backend encode the event and dispatches a ScheduleTask, then reports the outcome to
            // the callback.
            case 2 -> {

                final EventScheduler self2 = (EventScheduler) target;

                final StatusTask task = (StatusTask) argument1;

                final String backendName = task.backendName;

                final TaskCallback callback = (TaskCallback) argument2;

                final ErrorTask event = (ErrorTask) argument3;

                final Logger logger = EventScheduler.logger;

                try {

                    final BackendFactory backend = self2.backends.getBackend(backendName);

                    // When the name is unknown, nothing is dispatched, and the callback receives
                    // an IllegalArgumentException naming the backend.
                    if (backend == null) {

                        final String errorMessage = "Transport backend \'" + backendName + "\' is not registered";

                        logger.warning(errorMessage);

                        callback.complete(new IllegalArgumentException(errorMessage));

                    } else {

                        // The backend is cast to TransportFactory. If that cast fails, the
                        // ClassCastException is caught below and reaches the callback like any
                        // other failure.
                        final ErrorTask encoded = ((TransportFactory) backend).createEvent(event);

                        ((Dispatcher) self2.dispatcher).dispatch(new ScheduleTask(self2, task, encoded, 3));

                        // null signals success, and it is sent only after dispatch has returned
                        // without throwing.
                        callback.complete(null);

                    }

                } catch (Exception e) {

                    // Failures from lookup, encoding or dispatch are logged and handed to the
                    // callback instead of escaping run(). This also covers an exception thrown by
                    // complete(null).
                    logger.warning("Error scheduling event " + e.getMessage());

                    callback.complete(e);

                }

            }

            // From here on, each case forwards the fields to one static method, casting every slot
            // to that method's parameter type.
            case 3 -> e2_2.b((e2_2) target, (String) argument1, (d2_2) argument2, (JSONObject) argument3);

            case 4 -> f1_2.c((f1_2) target, (com.applovin.impl.adview.a_2) argument1, (Activity) argument2, (Uri) argument3);

            case 5 -> f1_2.d((f1_2) target, (AppLovinNativeAdImpl) argument1, (Activity) argument2, (Uri) argument3);

            case 6 -> j_2.a((j_2) target, (j_2.b_2) argument3, (String) this.argument1, (String) argument2);

            case 7 -> MaxFullscreenAdImpl.p((MaxFullscreenAdImpl) target, (Activity) argument1, (Context) argument2, (com.applovin.impl.i_2) argument3);

            case 8 -> MaxFullscreenAdImpl.d((MaxFullscreenAdImpl) target, (String) argument1, (String) argument2, (Activity) argument3);

            // The argument order is rearranged: argument2 and argument3 come first, and argument1
            // is passed last as the ViewGroup.
            case 9 -> n2_2.c((n2_2) target, (Activity) argument2, (AppLovinFullscreenAdViewObserver) argument3, (ViewGroup) argument1);

            // The target is passed third here, after argument2 and argument3, and argument1 comes
            // last.
            case 10 -> com.applovin.impl.privacy.cmp.a_2.d((k0_2) argument2, (com.applovin.impl.privacy.cmp.a_2.a_3) argument3,
                    (com.applovin.impl.privacy.cmp.a_2) target, (FormError) argument1);

            case 11 -> r1.e((r1) target, (String) argument1, (String) argument2, (Throwable) argument3);

            case 12 -> EventServiceImpl.b((EventServiceImpl) target, (String) argument1, (Map) argument2, (Map) argument3);

            case 13 -> com.applovin.impl.sdk.c_2.b((com.applovin.impl.sdk.c_2) target, (File) argument1,
                    (com.applovin.impl.sdk.c_2.c_3) argument2, (com.applovin.impl.sdk.c_2.a_2) argument3);

            case 14 -> ImageViewUtils.e((String) argument1, (k_2) target, (ImageView) argument2, (Uri) argument3);

            case 15 -> t2_2.C((AppLovinAdViewEventListener) target, (AppLovinAd) argument1, (AppLovinAdView) argument2, (AppLovinAdViewDisplayErrorCode) argument3);

            case 16 -> InAppPurchaseBillingClientWrapperV2V4.c((InAppPurchaseBillingClientWrapperV2V4) target, (Runnable) argument1, (InAppPurchaseUtils.IAPProductType) argument2, (List) argument3);

            case 17 -> InAppPurchaseBillingClientWrapperV5V7.b((InAppPurchaseBillingClientWrapperV5V7) target, (Runnable) argument1, (InAppPurchaseUtils.IAPProductType) argument2, (List) argument3);

            case 18 -> UserMetadata.c((UserMetadata) target, (String) argument1, (Map) argument2, (List) argument3);

            // Here the target is a View, and the plugin instance sits in argument1.
            case 19 -> PostHogReplayIntegration.q((View) target, (PostHogReplayIntegration) argument1, (CountDownLatch) argument2, (List)argument3);

            case 20 -> FlutterFirebaseAnalyticsPlugin.p((FlutterFirebaseAnalyticsPlugin) target, (String) argument1, (String) argument2, (TaskCompletionSource) argument3);

            // argument2 is passed before argument1, mirroring how the kind-21 constructor stored
            // them.
            case 21 ->

                    FlutterFirebaseCorePlugin.k((FlutterFirebaseCorePlugin) target, (GeneratedAndroidFirebaseCore.CoreFirebaseOptions) argument2,(String) argument1, (TaskCompletionSource) argument3);

            case 22 -> FlutterFirebaseCrashlyticsPlugin.i((FlutterFirebaseCrashlyticsPlugin) target, (Map) argument1, (Handler) argument2, (TaskCompletionSource) argument3);

            case 23 -> WebViewClientProxyApi.WebViewClientCompatImpl.t((WebViewClientProxyApi.WebViewClientCompatImpl) target, (WebView) argument1, (Message) argument2, (Message) argument3);

            case 24 -> WebViewClientProxyApi.WebViewClientCompatImpl.h((WebViewClientProxyApi.WebViewClientCompatImpl) target, (WebView) argument1, (SslErrorHandler) argument2, (SslError) argument3);

            case 25 -> WebViewClientProxyApi.WebViewClientCompatImpl.u((WebViewClientProxyApi.WebViewClientCompatImpl) target, (WebView) argument1, (WebResourceRequest) argument2, (ResourceError) argument3);

            case 26 -> WebViewClientProxyApi.WebViewClientCompatImpl.r((WebViewClientProxyApi.WebViewClientCompatImpl) target, (WebView) argument1, (WebResourceRequest) argument2, (WebResourceResponse) argument3);

            case 27 -> WebViewClientProxyApi.WebViewClientImpl.c((WebViewClientProxyApi.WebViewClientImpl) target, (WebView) argument1, (Message) argument2, (Message) argument3);

            case 28 -> WebViewClientProxyApi.WebViewClientImpl.n((WebViewClientProxyApi.WebViewClientImpl) target, (WebView) argument1, (SslErrorHandler) argument2, (SslError) argument3);

            // Catch-all: any kind not listed above is treated as this call. A stray kind therefore
            // fails on the casts here rather than doing nothing.
            default -> WebViewClientProxyApi.WebViewClientImpl.r((WebViewClientProxyApi.WebViewClientImpl) target, (WebView) argument1, (WebResourceRequest) argument2, (WebResourceError) argument3);

        }

    }

}
