// Stand-in for a merged transport SDK context (a data holder naming its backend): members read by app.bridge.CallbackRunnable only.
package transport;

public final class StatusTask {
    public final String backendName;

    public StatusTask(String backendName) {
        this.backendName = backendName;
    }
}
