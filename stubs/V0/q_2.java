// Stand-in for a merged media3 extractor input type: passed through by app.image.ImageExtractor only.
package V0;

public interface q_2 {}
