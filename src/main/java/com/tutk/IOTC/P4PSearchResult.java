/*
 * Plain holder of a LAN-search hit; the constructor stores the three values as given, with no
 * checks.
 */
package com.tutk.IOTC;

/**
 * A device found on the LAN, as the configuration screens keep it.
 */
public class P4PSearchResult {
	public String UID;
	public String IP;
	public int port;

	public P4PSearchResult(String uid, String ip, int port) {
		UID = uid;
		IP = ip;
		this.port = port;
	}
}
