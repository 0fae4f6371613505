// Stand-in for a merged media3 extractor output type: passed through by app.image.ImageExtractor only.
package V0;

public interface r_2 {}
