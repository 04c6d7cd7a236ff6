/*
 * Mutable pairing of a PacketHeader with its payload bytes.
 */
package com.sylato.util;

public class DataPacket {
	public PacketHeader header;
	public byte[] data;
}
