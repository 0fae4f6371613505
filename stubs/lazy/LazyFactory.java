// Stand-in for a merged transport SDK factory (a data holder): built by app.imagecache.AppComponents only.
package lazy;

public final class LazyFactory {
    public final int kind;
    public final Object first;
    public final Object second;

    public LazyFactory(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
