// Stand-in for a merged transport SDK factory (a data holder): fields set by app.imagecache.AppComponents only.
package modules;

import factories.CompositeFactory;
import holders.ContextHolder;
import providers.Provider;

public final class ModuleBindings {
    public ContextHolder contextHolder;
    public Provider backendRegistryProvider;
    public Provider eventStoreProvider;
    public CompositeFactory workScheduler;
    public Provider executorProvider;
    public Provider guardProvider;
    public Provider metricsStoreProvider;
}
