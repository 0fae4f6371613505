// Stand-in for an image library's cache key: the type app.imagecache names only.
package keys;

public interface CacheKey {
}
