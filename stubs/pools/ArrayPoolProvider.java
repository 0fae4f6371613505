// Stand-in for an image library's poolable interface: members app.imagecache.DigestKey implements only.
package pools;

public interface ArrayPoolProvider {
    ArrayPool getArrayPool();
}
