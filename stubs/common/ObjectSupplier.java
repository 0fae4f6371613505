// Stand-in for a merged SDK provider interface: members app.imagecache.AppComponents implements only.
package common;

public interface ObjectSupplier {
    Object get();
}
