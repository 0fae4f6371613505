// Stand-in for an image library's model loader factory: members app.imagecache.AppComponents implements only.
package loaders;

public interface ChatStateListenerImpl {
    ModelLoader createLoader(ConnectionListenerImpl multiFactory);
}
