// Stand-in for a merged transport SDK component (a data holder): fields set and read by app.imagecache.AppComponents only.
package transport;

import holders.ContextHolder;
import loaders.DelegatingFactory;
import providers.Provider;

public final class ComponentRegistry {
    public Provider executorProvider;
    public ContextHolder contextHolder;
    public Provider backendRegistryProvider;
    public DelegatingFactory contextFactory;
    public Provider packageNameProvider;
    public Provider eventStoreProvider;
    public Provider schedulerProvider;
}
