// Stand-in for an image library's cached resource: members called by app.imagecache.BitmapSizeLruCache only.
package engine;

public interface SizedBitmap {
    int getSize();
}
