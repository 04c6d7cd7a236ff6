/*
 * Wraps one process-wide FDK AAC codec behind static methods that start, use and release a decoder
 * and an encoder. getInstance lazily creates the shared instance with double-checked locking and
 * starts the decoder at once. Every other method locks on that instance, so codec calls from
 * different threads run one at a time. The initDecode and initEnc flags record which side is live:
 * init calls do nothing when a flag is already set, exit calls release the codec and clear the
 * flag, and decode or encode calls return -1 while their side is not started.
 */
package com.sylato.IOTC;

import com.eyedot.fdkaac.FDKCodec;

public class FdkAACCodec {
    public static boolean initDecode = false;
    public static boolean initEnc = false;
    private static final boolean FDKSELF=true;
    public static FdkAACCodec getInstance() {
        if (g_fdkAACCodec == null) {
            synchronized (FdkAACCodec.class) {
                if (g_fdkAACCodec == null) {
                    // The field is set before initMyDecoder runs because that method calls
                    // getInstance again; with the field still null, that call would re-enter this
                    // block and recurse.
                    g_fdkAACCodec=new FdkAACCodec();
                    g_fdkAACCodec.initMyDecoder();
                }
            }
        }
        return g_fdkAACCodec;
    }
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    public static volatile FdkAACCodec g_fdkAACCodec;


    public static int initMyDecoder() {
        synchronized (getInstance()) {
            if (!initDecode) {
                // Guarded by the flag, so repeated calls, including the one made from getInstance,
                // start the native decoder only once.
                FDKCodec.a().initDecoder();
                initDecode = true;
                return 0;
            } else
                return 0;
        }
    }
    public static synchronized int initMyEncoder() {
        synchronized (getInstance()) {
            if (!initEnc) {
                FDKCodec.a().initEncoder(16000,1,32000);
                initEnc = true;
                return 0;
            } else
                return 0;
        }
    }
    public static synchronized void exitMyEncoder() {
        synchronized (getInstance()) {
            if (initEnc) {
                FDKCodec.a().releaseEncoder();
                initEnc = false;
            }
        }
    }
    public static synchronized void exitMyDecoder() {
        synchronized (getInstance()) {
            if (initDecode) {
                FDKCodec.a().releaseDecoder();
                initDecode = false;
            }
        }
    }

    public static synchronized int decodeMyFrame(byte[] data, int length, byte[] pcm, int ts) {
        synchronized (getInstance()) {
            if (initDecode) {
                // Any non-negative native result becomes the fixed value 2048, and any negative
                // result becomes -1.
                return FDKCodec.a().decodeFrame(data,length,pcm,ts) >= 0 ? 2048 : -1;
            } else
                return -1;
        }
    }

    public static synchronized int encodeMyFrame(byte[] outData, int outLen,byte[] in_data, int offset ){
        synchronized (getInstance()){
            // The encoder's own return value is passed through unchanged.
            if(initEnc)
                return FDKCodec.a().encodeB(in_data, offset, outData, outLen);
            else
                return -1;
        }
    }
}
