/*
 * Declares one callback, onChannelStatus, that receives two strings, pUID and pCH, and returns
 * nothing.
 */
package com.sylato.manager;

public interface ChannelStatusListener {
	public void onChannelStatus(String pUID,String pCH);
}
