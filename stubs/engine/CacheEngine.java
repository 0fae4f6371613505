// Stand-in for an image library's engine (its recycler keeps nothing): members called by app.imagecache.BitmapSizeLruCache only.
package engine;

public class CacheEngine {
    public final Recycler memoryCache = new Recycler();

    public static class Recycler {
        public void store(SizedBitmap resource, boolean forceNextFrame) {}
    }
}
