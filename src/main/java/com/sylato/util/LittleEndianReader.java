/*
 * Builds an int from bytes 0 to 3 of an array, with byte 0 least significant.
 */
package com.sylato.util;

public class LittleEndianReader {
    public static int readLittleEndianInt(byte[] result) {
        int num = 0;
        int temp;
        for (int i = 0; i < 4; ++i) {
            temp = (result[3 - i] & 0xff);
            num = num << 8;
            num = num | temp;
        }
        return num;
    }
}
