/*
 * Decodes a seven-byte packet header from a byte array.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.AppLog;

public class PacketHeader{
    public int packetNs;
    public byte packetIndex;
    public short packetLength;

    /**
     * Layout: a little-endian int at bytes 0-3, a signed byte at 4 and a little-endian short at
     * 5-6, so header needs at least 7 bytes.
     */
    public PacketHeader(byte[] header){
        this.packetNs = Packet.byteArrayToInt_Little(header, 0);
        this.packetIndex = header[4];
        this.packetLength = Packet.byteArrayToShort_Little(header, 5);
        AppLog.logDebugSimple(" 信息头 packet_ns:" + packetNs + "  packet_index:" + packetIndex + "    curr_packet_len:" + packetLength);
    }

}
