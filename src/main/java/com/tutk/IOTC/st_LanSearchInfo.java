/*
 * Mutable record whose UID and IP arrays are allocated at 20 and 16 bytes on creation.
 */
package com.tutk.IOTC;

/**
 * One device found by the LAN search: UID and IP as zero-padded characters, and its port.
 */
public class st_LanSearchInfo {
	public byte[] UID = new byte[20];
	public byte[] IP = new byte[16];
	public int port;
}
