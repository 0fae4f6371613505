// Stand-in for an image library's model loader: the type app.imagecache.AppComponents returns only.
package loaders;

public interface ModelLoader {
}
