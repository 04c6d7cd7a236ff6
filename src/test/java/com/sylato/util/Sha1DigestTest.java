/*
 * Checks Sha1Digest against the platform's SHA-1 on inputs whose lengths take different padding
 * branches; the bytes follow a simple counting pattern.
 */
package com.sylato.util;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Sha1DigestTest {
    @Test
    public void digestMatchesSha1ForEveryPaddingBranch() throws Exception {
        Sha1Digest digest = new Sha1Digest();
        // A 3-byte input leaves room for padding in one block; 56 and 60 do not, so padding spills
        // into a second block; 64 fills a block exactly; 130 runs into a third block.
        for (int len : new int[] {3, 56, 60, 64, 130}) {
            byte[] in = new byte[len];
            for (int i = 0; i < len; i++) in[i] = (byte) (i * 7 + 1);
            assertArrayEquals("length " + len, MessageDigest.getInstance("SHA-1").digest(in), digest.digest(in));
        }
    }
}
