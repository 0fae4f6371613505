// Stand-in for a merged media3 extractor input (a peekable input over bytes): members called by app.image.ImageExtractor only.
package V0;

import java.io.EOFException;
import java.io.UncheckedIOException;

public final class m implements q_2 {
    private final byte[] data;
    private int peekPosition;

    public m(byte[] data) {
        this.data = data;
    }

    // Copies the next length bytes without consuming them; at the end of input returns false
    // when that is allowed, else throws.
    public boolean k(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (!C(length, allowEndOfInput)) return false;
        System.arraycopy(data, peekPosition - length, target, offset, length);
        return true;
    }

    public boolean C(int length, boolean allowEndOfInput) {
        if (peekPosition + length > data.length) {
            if (allowEndOfInput) return false;
            throw new UncheckedIOException(new EOFException());
        }
        peekPosition += length;
        return true;
    }
}
