// Stand-in for kotlinx.coroutines' SafeCollector (kotlinx-coroutines is not on the class path): the type cast to by app.ads.AdCallback kind 1 only.
package kotlinx.coroutines.flow.internal;

public class SafeCollector {}
