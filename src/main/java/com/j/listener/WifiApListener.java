/*
 * Callback contract for receiving a refreshed list of Wi-Fi access points.
 */
package com.j.listener;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.List;

public interface WifiApListener
{
	public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> list);
}
