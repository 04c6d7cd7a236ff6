package com.clj.ble;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

// Collects received bytes and cuts frames out of them: a frame starts with 0x6a,
// its second byte is the total frame length and its last byte the inverted XOR of the rest.
public class FrameBuffer {

    /**
     * Starts at 1280 bytes and grows by half again whenever an append would not fit.
     */
    private byte[] buffer = new byte[1024 + 256];
    private int length;

    public int getLength() {
        return length;
    }

    public void append(byte[] data) {
        if (data == null || data.length == 0) return;

        if (length + data.length <= buffer.length) {
            System.arraycopy(data, 0, buffer, length, data.length);
            length += data.length;
        } else {
            int nextLength = buffer.length;
            // The loop runs while the capacity is at most the needed size. For example, 1280
            // needed with 1280 available grows to 1920.
            while (nextLength <= length + data.length) {
                nextLength *= 1.5;
            }
            byte[] nextBuffer = new byte[nextLength];
            System.arraycopy(buffer, 0, nextBuffer, 0, length);
            buffer = nextBuffer;

            System.arraycopy(data, 0, buffer, length, data.length);
            length += data.length;
        }
    }

    /**
     * Returns null when no complete frame is available yet, leaving the bytes buffered for the
     * next append. A complete frame with a bad checksum is still removed, together with any bytes
     * before it, and null is returned.
     */
    public byte[] extractFrame() {
        int pos = 0;
        // the start marker is only searched for within the initial capacity
        while (pos < length && pos < 1024 + 256 && buffer[pos] != (byte)0x6a) {
            pos += 1;
        }
        // The marker must have its length byte after it. If no marker is found, or only a trailing
        // marker is buffered, nothing is consumed.
        if (pos + 1 >= length) return null;

        byte frameLength = buffer[pos + 1];
        // The length is a signed byte, so frames longer than 127 bytes are never extracted; a
        // marker whose length is not positive is dropped so that later frames can still be found.
        if (frameLength <= 0) {
            consume(pos + 1);
            return null;
        }
        if (frameLength > length - pos) return null;

        byte[] frame = new byte[frameLength];
        System.arraycopy(buffer, pos, frame, 0, frame.length);

        // Bytes are consumed before validation so that a corrupt frame cannot block the buffer.
        consume(pos + frame.length);

        boolean checkBoolean=isValidFrame(frame);
        AppLog.logDebugSimple("Check Data:"+ StringUtil.toHexString(frame,frame.length) +"  checkBoolean:"+checkBoolean);
        if (checkBoolean) {
           return frame;
        } else {
            return null;
        }

    }

    /**
     * Out-of-range lengths, including 0 and anything beyond the buffered data, are ignored rather
     * than clamped.
     */
    public void consume(int consumeLength) {
        if (consumeLength <= 0 || consumeLength > length) return;

        System.arraycopy(buffer, consumeLength, buffer, 0, length - consumeLength);
        length -= consumeLength;
    }

    /**
     * True when the last byte equals the inverted XOR of all earlier bytes. A 1-byte frame passes
     * only if it is 0xFF.
     */
    public static boolean isValidFrame(byte[] frame) {
        if (frame == null)
            return false;
        if (frame.length < 1)
            return false;
        boolean checked = false;
        byte checkSum = 0;
        for (int i = 0; i < (frame.length) - 1; ++i)
            checkSum = (byte) (checkSum ^ frame[i]);
        if (frame[(frame.length) - 1] == (byte) (~checkSum)) {
            checked = true;
        }
        return checked;
    }
}
