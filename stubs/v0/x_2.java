// Stand-in for a merged media3 read failure (an IOException): declared by app.image.ImageExtractor.g only.
package v0;

public class x_2 extends java.io.IOException {
}
