// Stand-in for a merged transport SDK factory (a data holder): built by app.imagecache.AppComponents only.
package factories;

public final class CompositeFactory {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public CompositeFactory(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
