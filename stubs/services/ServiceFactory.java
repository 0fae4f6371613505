// Stand-in for a merged transport SDK factory (a data holder): built by app.imagecache.AppComponents only.
package services;

public final class ServiceFactory {
    public final Object source;
    public final int kind;

    public ServiceFactory(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
