// Stand-in for a merged dependency-injection provider: the type app.imagecache.AppComponents passes on only.
package providers;

public interface Provider {
}
