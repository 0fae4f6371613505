/*
 * Adapts a two-argument callback to one of three actions chosen by kind, with target holding the
 * object that action works on. Kind 0 completes a Flutter method call with a map of consent state
 * and error text, then returns Unit. Kind 1 and every other kind pass the target and both
 * arguments to library helpers and return whatever those helpers return.
 */
package app.ads;

import io.flutter.plugin.common.MethodChannel;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;
import kotlinx.coroutines.future.FutureKt;

public final class AdCallback implements Function2 {
    public final Object target;
    public final int kind;

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                ((MethodChannel.Result) this.target).success(MapsKt.mapOf(TuplesKt.to("canRequestAds", (Boolean) first), TuplesKt.to("error", (String) second)));
                return Unit.INSTANCE;
            case 1:
                return SafeCollector_commonKt.a((SafeCollector) this.target, (Integer) first, (CoroutineContext.Element) second);
            default:
                return FutureKt.c((CompletableDeferred) this.target, first, (Throwable) second);
        }
    }

    public AdCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
