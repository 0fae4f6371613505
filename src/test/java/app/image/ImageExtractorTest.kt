/*
 * Checks that ImageExtractor for formats 0, 1 and 2 each accepts its own header and rejects the
 * other one given, which shares the container but has another tag.
 */
package app.image

import org.junit.Assert.assertEquals
import org.junit.Test

class ImageExtractorTest {
    private fun sniff(format: Int, header: String) =
        ImageExtractor(format).d(V0.m(header.toByteArray(Charsets.ISO_8859_1)))

    @Test
    fun sniffsEachFormatsTagsOnly() {
        assertEquals(
            listOf(true, false, true, false, true, false),
            listOf(
                sniff(0, "RIFF\u0000\u0000\u0000\u0000WEBPVP8 "), sniff(0, "RIFF\u0000\u0000\u0000\u0000WAVE"),
                sniff(1, "\u0000\u0000\u0000\u0020ftypavif"), sniff(1, "\u0000\u0000\u0000\u0020ftypheic"),
                sniff(2, "\u0000\u0000\u0000\u0020ftypheic"), sniff(2, "\u0000\u0000\u0000\u0020ftypmif1"),
            )
        )
    }
}
