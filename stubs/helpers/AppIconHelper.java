// Stand-in for a merged transport SDK factory (a data holder): built by app.imagecache.AppComponents only.
package helpers;

public final class AppIconHelper {
    public final Object contextHolder;
    public final boolean flag;
    public final Object factory;
    public final int kind;

    public AppIconHelper(Object contextHolder, boolean flag, Object factory, int kind) {
        this.contextHolder = contextHolder;
        this.flag = flag;
        this.factory = factory;
        this.kind = kind;
    }
}
