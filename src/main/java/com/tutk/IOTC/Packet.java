/*
 * Static converters between little-endian byte arrays and Java integers. Each reader takes a start
 * offset and needs 2, 4 or 8 bytes from it, else it throws ArrayIndexOutOfBoundsException.
 */
package com.tutk.IOTC;

/**
 * Little-endian conversions for the device link's byte layouts.
 */
public class Packet {

	public static short byteArrayToShort_Little(byte[] b, int from) {
		// Example: bytes 0x34, 0x12 give 0x1234; masking with 0xff stops bytes above 0x7f from
		// sign-extending.
		return (short) ((b[from] & 0xff) | ((b[from + 1] & 0xff) << 8));
	}

	public static int byteArrayToInt_Little(byte[] b, int from) {
		return (b[from] & 0xff) | ((b[from + 1] & 0xff) << 8) | ((b[from + 2] & 0xff) << 16) | ((b[from + 3] & 0xff) << 24);
	}

	public static int byteArrayToInt_Little(byte[] b) {
		return byteArrayToInt_Little(b, 0);
	}

	public static long byteArrayToLong_Little(byte[] b, int from) {
		// The low word is masked to unsigned so its sign bit cannot fill the high 32 bits.
		return (byteArrayToInt_Little(b, from) & 0xffffffffL) | ((long) byteArrayToInt_Little(b, from + 4) << 32);
	}

	public static byte[] shortToByteArray_Little(short v) {
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}

	public static byte[] intToByteArray_Little(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}
}
