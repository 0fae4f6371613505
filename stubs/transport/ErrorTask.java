// Stand-in for a merged transport SDK event: the type app.bridge.CallbackRunnable passes on only.
package transport;

public class ErrorTask {
}
