// Stand-in for a merged media3 single-sample extractor (an engine: reads nothing): members called by app.image.ImageExtractor only.
package V0;

public final class D_2 implements p_2 {
    public final int fileSignature;
    public final int fileSignatureLength;
    public final String sampleMimeType;

    public D_2(int fileSignature, int fileSignatureLength, String sampleMimeType) {
        this.fileSignature = fileSignature;
        this.fileSignatureLength = fileSignatureLength;
        this.sampleMimeType = sampleMimeType;
    }

    @Override
    public int g(q_2 input, t_2 position) {
        return -1;
    }
}
