// Stand-in for a merged transport SDK guard: members called by app.bridge.CallbackRunnable only.
package dispatch;

public interface Dispatcher {
    void dispatch(Object task);
}
