/*
 * Wraps a delegate extractor for one still-image format and adds a header check in front of it.
 * The constructor fixes format, scratch and delegate once, giving the delegate the MIME type AVIF
 * for format 1, HEIF for 2, and WebP for 0 or any other value. d tests the WebP signature for
 * format 0, AVIF for 1 and HEIC for any other value, reading two four-byte values through scratch.
 * The methods a, g and h forward unchanged to the delegate in every format.
 */
package app.image;

import V0.D_2;
import V0.p_2;
import V0.q_2;
import V0.r_2;
import V0.t_2;

import java.io.EOFException;

import t0.m;

import v0.B_2;
import v0.d_2;
import v0.x_2;

public final class ImageExtractor implements p_2 {

    /**
     * Built in the constructor with a MIME type matching format. Everything except the header
     * check in d is handed to it.
     */
    public final D_2 delegate;

    public final m scratch;
    /**
     * Set once in the constructor. It picks both the delegate's MIME type and the signature that d
     * tests.
     */
    public final int format;

    @Override
    public final void release() {
        switch(format) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void a(long position, long time) {
        switch (this.format) {
            case 0:
                this.delegate.a(position, time);
                return;
            case 1:
                this.delegate.a(position, time);
                return;
            default:
                this.delegate.a(position, time);
                return;
        }
    }

    @Override
    public final boolean d(q_2 input) {
        switch (this.format) {
            case 0: {
                m buffer = this.scratch;
                buffer.D(4);
                V0.m peekInput = (V0.m) input;
                peekInput.k(buffer.a, 0, 4, false);
                // "RIFF"
                if (buffer.w() != 1380533830) {
                    return false;
                }
                peekInput.C(4, false);
                buffer.D(4);
                peekInput.k(buffer.a, 0, 4, false);
                // "WEBP"
                return buffer.w() == 1464156752;
            }
            // The AVIF and HEIC branches share one layout: C(4, false) is called before the first
            // read, whereas the WebP branch calls it between its two reads.
            case 1: {
                V0.m peekInput = (V0.m) input;
                peekInput.C(4, false);
                m buffer = this.scratch;
                buffer.D(4);
                peekInput.k(buffer.a, 0, 4, false);
                // "ftyp"
                if (buffer.w() != 1718909296) {
                    return false;
                }
                buffer.D(4);
                peekInput.k(buffer.a, 0, 4, false);
                // "avif"
                return buffer.w() == 1635150182;
            }
            default: {
                V0.m peekInput = (V0.m) input;
                peekInput.C(4, false);
                m buffer = this.scratch;
                buffer.D(4);
                peekInput.k(buffer.a, 0, 4, false);
                // "ftyp"
                if (buffer.w() != 1718909296) {
                    return false;
                }
                buffer.D(4);
                peekInput.k(buffer.a, 0, 4, false);
                // "heic"
                return buffer.w() == 1751476579;
            }
        }
    }

    @Override
    public final int g(q_2 input, t_2 position) throws EOFException, B_2, v0.a_2, d_2, v0.q_2, v0.t_2, x_2 {
        switch (this.format) {
            case 0:
                // The delegate's int result is returned unchanged for every format.
                return this.delegate.g(input, position);
            case 1:
                return this.delegate.g(input, position);
            default:
                return this.delegate.g(input, position);
        }
    }

    @Override
    public final void h(r_2 output) {
        switch (this.format) {
            case 0:
                this.delegate.h(output);
                return;
            case 1:
                this.delegate.h(output);
                return;
            default:
                this.delegate.h(output);
                return;
        }
    }

    public ImageExtractor(int format) {
        this.format = format;
        // Each branch builds its own scratch and delegate. Format 0 has no case of its own and
        // takes the WebP default.
        switch (format) {
            case 1:
                this.scratch = new m(4);
                this.delegate = new D_2(-1, -1, "image/avif");
                return;
            case 2:
                this.scratch = new m(4);
                this.delegate = new D_2(-1, -1, "image/heif");
                return;
            default:
                this.scratch = new m(4);
                this.delegate = new D_2(-1, -1, "image/webp");
        }
    }
}
