// Stand-in for a merged media3 seek position holder: passed through by app.image.ImageExtractor only.
package V0;

public interface t_2 {}
