// Stand-in for a merged transport SDK schedule callback (null means scheduled): members called by app.bridge.CallbackRunnable only.
package callbacks;

public interface TaskCallback {
    void complete(Exception error);
}
