// Stand-in for an image library's pool state: the type app.imagecache.DigestKey builds only.
package pools;

public class ArrayPool {
}
