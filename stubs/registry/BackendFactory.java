// Stand-in for a merged transport SDK backend: the type app.bridge.CallbackRunnable looks up only.
package registry;

public interface BackendFactory {
}
