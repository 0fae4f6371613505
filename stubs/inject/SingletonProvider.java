// Stand-in for a merged dependency-injection singleton provider (holds its factory): members called by app.imagecache.AppComponents only.
package inject;

import providers.Provider;

public final class SingletonProvider implements Provider {
    public final Object factory;

    private SingletonProvider(Object factory) {
        this.factory = factory;
    }

    public static Provider of(Object factory) {
        return new SingletonProvider(factory);
    }
}
