// Stand-in for an emoji library's metadata loader: members app.imagecache.AppComponents implements only.
package background;

import compat.EventBridge;

public interface Initializer {
    void initialize(EventBridge callback);
}
