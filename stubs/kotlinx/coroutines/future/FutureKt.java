// Stand-in for a merged kotlinx.coroutines future-completion handler (does nothing): called by app.ads.AdCallback kind 2 only.
package kotlinx.coroutines.future;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;

public final class FutureKt {
    public static Object c(CompletableDeferred deferred, Object value, Throwable error) {
        return Unit.INSTANCE;
    }
}
