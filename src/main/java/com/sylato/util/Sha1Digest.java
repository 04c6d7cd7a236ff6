/*
 * Computes a 20-byte SHA-1 digest of a byte array. digest calls processMessage, which resets state
 * from initState and pads the input. It then loads each 64-byte block into schedule as sixteen
 * big-endian words and runs compressBlock. digest writes the five state words out big-endian.
 * state and schedule are instance fields that every call on the instance shares.
 */
package com.sylato.util;

public class Sha1Digest {
    /**
     * Copied into state at the start of every message so that a reused instance does not carry
     * over the previous hash.
     */
    private final int[] initState = {
        0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };
    private int[] state = new int[5];
    /**
     * Words 0 to 15 come from the current block; compressBlock derives words 16 to 79 from them.
     */
    private int[] schedule = new int[80];

    private int processMessage(byte[] m) {
        System.arraycopy(initState, 0, state, 0, initState.length);

        byte[] paddedM = padMessage(m);

        // padMessage returns a multiple of 64 bytes, so this division is exact; a 3-byte input
        // pads to 64 bytes, which is one block.
        int blocks = paddedM.length / 64;
        int index = 0;
        for (int i = 0; i < blocks; ++i) {
            for (int j = 0; j < 16; ++j) {
                int k = j * 4;
                index = i * 64 + k;
                schedule[j] = readBigEndianInt(paddedM, index);
            }
            compressBlock();
        }

        return 20;
    }

    private byte[] padMessage(byte[] message) {
        int len = message.length;
        int rem = len % 64;
        int numZeros = 0;

        /* 
         * After adding the '1' bit, have to add K '0'-bits
         * such that L + 1 + 64*N + K is congruent to 448 % 512,
         * or (448 - L - 1) % 512 = K, where L is the length of
         * the original message, N is 0, 1, 2, ...
         */
        if (rem < 56) {
            // E.g. 3 bytes: 52 zeros, and 3 + 1 + 52 + 8 = 64.
            numZeros = 56 - 1 - rem;
            len = len + (64 - rem);
        } else if (rem == 56) {
            // At 56 the 0x80 byte and the 8 length bytes no longer fit, so a whole block is added
            // and 56 bytes become 128. New Java arrays start zeroed, so numZeros can stay 0.
            len += 64 + 8;
        } else {
            // E.g. 60 bytes: 59 zeros, and 60 + 1 + 59 + 8 = 128.
            numZeros = 64 - 1 - rem + 56;
            len = len + 64 + (64 - rem);
        }
        byte[] paddedM = new byte[len];
        System.arraycopy(message, 0, paddedM, 0, message.length);

        paddedM[message.length] = (byte) 0x80;

        int i = message.length + 1;
        int zeros = 0;
        while (zeros < numZeros) {
            paddedM[i] = 0x0;
            ++zeros;
            ++i;
        }

        // The cast to long comes before the multiply, so inputs of 2^28 bytes or more do not
        // overflow int.
        long bitLength = 8 * (long) message.length;
        byte byte0 = (byte) (0xff & (bitLength & 0xff));
        byte byte1 = (byte) (0xff & ((bitLength >> 8) & 0xff));
        byte byte2 = (byte) (0xff & ((bitLength >> 16) & 0xff));
        byte byte3 = (byte) (0xff & ((bitLength >> 24) & 0xff));
        byte byte4 = (byte) (0xff & ((bitLength >> 32) & 0xff));
        byte byte5 = (byte) (0xff & ((bitLength >> 40) & 0xff));
        byte byte6 = (byte) (0xff & ((bitLength >> 48) & 0xff));
        byte byte7 = (byte) (0xff & ((bitLength >> 56) & 0xff));
        // The bit length fills the last 8 bytes, most significant byte first.
        paddedM[paddedM.length - 1 - 7] = byte7;
        paddedM[paddedM.length - 1 - 6] = byte6;
        paddedM[paddedM.length - 1 - 5] = byte5;
        paddedM[paddedM.length - 1 - 4] = byte4;
        paddedM[paddedM.length - 1 - 3] = byte3;
        paddedM[paddedM.length - 1 - 2] = byte2;
        paddedM[paddedM.length - 1 - 1] = byte1;
        paddedM[paddedM.length - 1 - 0] = byte0;

        return paddedM;
    }

    private void compressBlock() {
        // Each new word is the XOR of four earlier words, rotated left by 1.
        for (int t = 16; t <= 79; ++t) {
            int val = (schedule[t - 3] ^ schedule[t - 8] ^ 
                       schedule[t - 14] ^ schedule[t - 16]);
            schedule[t] = rotateLeft(val, 1);
        }

        // Works on a copy so that state changes only through the additions after all 80 steps.
        int[] vars = new int[5];
        for (int i = 0; i < vars.length; ++i) {
            vars[i] = state[i];
        }

        int val;
        // 80 steps in four groups of 20, each group with its own mixing function and constant.
        // Every step moves the five words down one place and puts the new value in vars[0].
        for (int t = 0; t <= 19; ++t) {
            val = rotateLeft(vars[0], 5) + choose(vars[1], vars[2], vars[3]);
            val += (vars[4] + schedule[t] + 0x5a827999);
            vars[4] = vars[3];
            vars[3] = vars[2];
            vars[2] = rotateLeft(vars[1], 30);
            vars[1] = vars[0];
            vars[0] = val;
        }
        for (int t = 20; t <= 39; ++t) {
            val = rotateLeft(vars[0], 5) + parity(vars[1], vars[2], vars[3]);
            val += (vars[4] + schedule[t] + 0x6ed9eba1);
            vars[4] = vars[3];
            vars[3] = vars[2];
            vars[2] = rotateLeft(vars[1], 30);
            vars[1] = vars[0];
            vars[0] = val;
        }
        for (int t = 40; t <= 59; ++t) {
            val = (rotateLeft(vars[0], 5) + majority(vars[1], vars[2], vars[3]));
            val += (vars[4] + schedule[t] + 0x8f1bbcdc);
            vars[4] = vars[3];
            vars[3] = vars[2];
            vars[2] = rotateLeft(vars[1], 30);
            vars[1] = vars[0];
            vars[0] = val;
        }
        for (int t = 60; t <= 79; ++t) {
            val = rotateLeft(vars[0], 5) + parity(vars[1], vars[2], vars[3]);
            val += (vars[4] + schedule[t] + 0xca62c1d6);
            vars[4] = vars[3];
            vars[3] = vars[2];
            vars[2] = rotateLeft(vars[1], 30);
            vars[1] = vars[0];
            vars[0] = val;
        }

        // int addition wraps modulo 2^32, which the algorithm relies on.
        for (int i = 0; i < vars.length; ++i) {
            state[i] += vars[i];
        }

        for (int i = 0; i < schedule.length; ++i) {
            schedule[i] = 0x0;
        }
    }

    private int readBigEndianInt(byte[] b, int index) {
        int val = 0;
        // & 0xff keeps a negative byte from sign-extending into the higher bits.
        val |= ((b[index] & 0xff) << 24);
        val |= ((b[index + 1] & 0xff) << 16);
        val |= ((b[index + 2] & 0xff) << 8);
        val |= (b[index + 3] & 0xff);
        return val;
    }

    private void writeBigEndianInt(int i, byte[] b, int index) {
        b[index + 0] = (byte) (i >>> 24);
        b[index + 1] = (byte) (i >>> 16);
        b[index + 2] = (byte) (i >>> 8);
        b[index + 3] = (byte) i;
    }

    public byte[] digest(byte[] input) {
        processMessage(input);
        byte[] digest = new byte[20];
        for (int i = 0; i < state.length; ++i) {
            writeBigEndianInt(state[i], digest, i * 4);
        }
        return digest;
    }

    private int rotateLeft(int input, int shift) {
        int toRight = 32 - shift;
        // >>> brings the wrapped-out high bits in without sign extension; the callers here pass
        // only 1, 5 and 30.
        return (input << shift) | (input >>> toRight);
    }

    private int choose(int x, int y, int z) {
        // Per bit, takes y where x is 1 and z where x is 0.
        return (x & y) | ((~x) & z);
    }

    private int parity(int x, int y, int z) {
        return (x ^ y ^ z);
    }

    private int majority(int x, int y, int z) {
        // A bit is set when at least two of x, y and z have it set.
        return (x & y) | (x & z) | (y & z);
    }

}
