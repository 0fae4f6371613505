// Stand-in for a merged transport SDK factory (a data holder): built by app.imagecache.AppComponents only.
package loaders;

public final class DelegatingFactory {
    public final Object source;
    public final int kind;

    public DelegatingFactory(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
