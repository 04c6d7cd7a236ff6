/*
 * Plain header fields for one packet: codec id, marker, byte length and timestamp.
 */
package com.sylato.util;

public class PacketHeader {
	public int codec;
	public int marker;
	public int length;
	public long timestamp;
}
