// Stand-in for a merged transport SDK factory (a data holder): fields set by app.imagecache.AppComponents only.
package bindings;

import factories.CompositeFactory;
import providers.Provider;

public final class ServiceBindings {
    public Provider executorProvider;
    public Provider backendRegistryProvider;
    public CompositeFactory workScheduler;
    public Provider eventStoreProvider;
    public Provider guardProvider;
}
