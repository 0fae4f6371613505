// Stand-in for an image library's disk cache writer: the type app.imagecache.DiskCache names only.
package writers;

public interface StatusTask {
}
