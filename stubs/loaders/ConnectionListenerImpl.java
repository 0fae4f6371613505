// Stand-in for an image library's multi-model loader factory: members called by app.imagecache.AppComponents only.
package loaders;

public interface ConnectionListenerImpl {
    ModelLoader getFactory(Class<?> modelClass, Class<?> dataClass);
}
