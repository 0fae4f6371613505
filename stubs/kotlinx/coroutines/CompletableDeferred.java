// Stand-in for kotlinx.coroutines' CompletableDeferred (kotlinx-coroutines is not on the class path): the type cast to by app.ads.AdCallback kind 2 only.
package kotlinx.coroutines;

public interface CompletableDeferred {}
