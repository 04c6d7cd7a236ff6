package com.sylato.util;

import android.graphics.Bitmap;

public class MediaUtil {
	/**
	 * Writes the low byte first, at offset, through offset+3.
	 */
	public static void writeIntLittleEndian(byte[] buff, int value,
			int offset) {
		buff[offset + 3] = (byte)(value >> 24);
		buff[offset + 2] = (byte)(value >> 16);
		buff[offset + 1] = (byte)(value >> 8);
		buff[offset + 0] = (byte)(value >> 0);
	}

	public static int readIntLittleEndian(byte[] buff, int offset) {
		int result = 0;
		// Each byte is masked so a negative byte does not set higher bits.
		result |= (buff[offset + 3] & 0xFF) << 24;
		result |= (buff[offset + 2] & 0xFF) << 16;
		result |= (buff[offset + 1] & 0xFF) << 8;
		result |= (buff[offset + 0] & 0xFF) << 0;
		return result;
	}

	/**
	 * A little-endian write and read give the same value back, so this returns its input
	 * unchanged.
	 */
	public static int normalizeInt(int value) {
		byte[] buff = new byte[4];
		writeIntLittleEndian(buff, value, 0);
		return readIntLittleEndian(buff, 0);
	}
    
    public static byte[] bitmapToYuv420(Bitmap image) {
    	int h = image.getHeight();
    	int w = image.getWidth();
    	int[] argb = new int[w * h];
    	image.getPixels(argb, 0, w, 0, 0, w, h);
    	// NV21 size: one Y per pixel plus a quarter each of V and U, e.g. 4x4 gives 24 bytes.
    	byte[] data = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
    	try {
    		argbToYuv420(data, argb, w, h);
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return data;
    }

    public static void argbToYuv420(byte[] yuv, int[] argb, int width, int height) {
        int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int r, g, b, y, u, v;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
            
                // Red is read from bits 16-23 and blue from the low byte, matching Android
                // ARGB ints.
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = (argb[index] & 0xff) >> 0;
                
                // well known RGB to YUV algorithm
                y = ( (  66 * r + 129 * g +  25 * b + 128) >> 8) +  16;
                u = ( ( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
                v = ( ( 112 * r -  94 * g -  18 * b + 128) >> 8) + 128;
                
                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                yuv[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // Chroma comes from the top-left pixel of each 2x2 block; odd sizes need the
                // chroma plane rounded up.
                if (j % 2 == 0 && i % 2 == 0) { 
                    yuv[uvIndex++] = (byte)((v<0) ? 0 : ((v > 255) ? 255 : v));
                    yuv[uvIndex++] = (byte)((u<0) ? 0 : ((u > 255) ? 255 : u));
                }
                
                index ++;
            }
        }
    }
}
