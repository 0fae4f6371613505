// Stand-in for a merged kotlinx.coroutines flow-context fold step (keeps the count): called by app.ads.AdCallback kind 1 only.
package kotlinx.coroutines.flow.internal;

import kotlin.coroutines.CoroutineContext;

public final class SafeCollector_commonKt {
    public static Object a(SafeCollector collector, Integer count, CoroutineContext.Element element) {
        return count;
    }
}
