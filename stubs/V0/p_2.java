// Stand-in for a merged media3 Extractor interface: members called by AdmobAdsDispatcher.e and app.image.ImageExtractor only.
package V0;

public interface p_2 {
    default boolean d(q_2 input) { return false; }

    default int g(q_2 input, t_2 position) throws java.io.IOException { return -1; }

    default void h(r_2 output) {}

    default void a(long position, long time) {}

    default void release() {}
}
