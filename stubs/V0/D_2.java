// Stand-in for a merged media3 single-sample extractor (an engine: reads nothing): members called by app.image.ImageExtractor only.
package V0;

public final class D_2 implements p_2 {
    public D_2(int fileSignature, int fileSignatureLength, String sampleMimeType) {
    }

    @Override
    public int g(q_2 input, t_2 position) {
        return -1;
    }
}
