// Stand-in for a merged transport SDK backend (encodes an event): members called by app.bridge.CallbackRunnable only.
package factories;

import registry.BackendFactory;
import transport.ErrorTask;

public interface TransportFactory extends BackendFactory {
    ErrorTask createEvent(ErrorTask event);
}
