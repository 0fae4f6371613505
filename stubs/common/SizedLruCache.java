// Stand-in for an image library's size-bounded LRU cache (holds its budget only): members app.imagecache.BitmapSizeLruCache overrides only.
package common;

public abstract class SizedLruCache {
    public final long maxSize;

    public SizedLruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public int sizeOf(Object item) {
        return 1;
    }

    public void onItemEvicted(Object key, Object value) {}
}
