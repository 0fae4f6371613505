// Stand-in for a merged transport SDK executor factory (a singleton): members read by app.imagecache.AppComponents only.
package transport;

public final class ConsentManager {
    public static final ConsentManager INSTANCE = new ConsentManager();
}
