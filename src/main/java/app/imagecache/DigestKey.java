/*
 * Pairs a MessageDigest with an ArrayPool created per instance and returned by getArrayPool.
 */
package app.imagecache;

import java.security.MessageDigest;

import pools.ArrayPool;
import pools.ArrayPoolProvider;

public final class DigestKey implements ArrayPoolProvider {
    public DigestKey(MessageDigest digest) {
        this.digest =digest;
    }

    public final MessageDigest digest;

    public final ArrayPool arrayPool = new ArrayPool();
    @Override
    public final ArrayPool getArrayPool() {
        return arrayPool;
    }
}
