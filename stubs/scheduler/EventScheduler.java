// Stand-in for a merged transport SDK scheduler (holds its backends and dispatcher): members read by app.bridge.CallbackRunnable only.
package scheduler;

import java.util.logging.Logger;
import registry.BackendFactory;

public final class EventScheduler {
    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());

    public final Backends backends;
    public final Object dispatcher;

    public EventScheduler(Backends backends, Object dispatcher) {
        this.backends = backends;
        this.dispatcher = dispatcher;
    }

    public interface Backends {
        BackendFactory getBackend(String name);
    }
}
