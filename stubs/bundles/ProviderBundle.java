// Stand-in for a merged transport SDK factory (a data holder): fields set by app.imagecache.AppComponents only.
package bundles;

import factories.CompositeFactory;
import providers.Provider;

public final class ProviderBundle {
    public Provider executorProvider;
    public Provider eventStoreProvider;
    public CompositeFactory workScheduler;
    public Provider guardProvider;
}
