// Stand-in for a merged transport SDK factory (a data holder): built by app.imagecache.AppComponents only.
package values;

public final class ValueFactory {
    public final int kind;

    public ValueFactory(int kind) {
        this.kind = kind;
    }
}
