// Stand-in for a merged media3 parsable byte array (a byte buffer read as big-endian ints): members called by app.image.ImageExtractor only.
package t0;

public final class m {
    public byte[] a;
    private int position;

    public m(int limit) {
        a = new byte[limit];
    }

    // Rewinds to the start, growing the array when it is shorter than limit.
    public void D(int limit) {
        if (a.length < limit) a = new byte[limit];
        position = 0;
    }

    public int w() {
        int value = (a[position] & 0xFF) << 24 | (a[position + 1] & 0xFF) << 16
                | (a[position + 2] & 0xFF) << 8 | (a[position + 3] & 0xFF);
        position += 4;
        return value;
    }
}
