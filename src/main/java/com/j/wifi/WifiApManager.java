/*
 * Singleton that gathers Wi-Fi access point entries as they arrive and hands the accumulated list
 * to one registered listener. addWifiAp appends entries and resets on a zero step. It forwards the
 * list only when refresh is set and count is 1. onApListUpdated relays an outside list to the same
 * listener.
 */
package com.j.wifi;

import com.j.listener.WifiApListener;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

public class WifiApManager implements WifiApListener
{
	/**
	 * The listener receives this same list object, so later addWifiAp or clearApList calls change
	 * what it holds.
	 */
	List<AVIOCTRLDEFs.SWifiAp> apList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	private static WifiApManager instance = null;
	public static boolean enabled = true;
	private WifiApListener listener = null;
	
	public void setListener(WifiApListener newListener)
	{
		listener = newListener;
	}

	public static synchronized WifiApManager getInstance()
	{
		if(instance == null)
		{
			synchronized(WifiApManager.class)
			{
				instance = new WifiApManager();
			}
		}
		return instance;
	}
	
	// A zero step starts a new list; with refresh set, count 1 hands the list to the listener.
	public void addWifiAp(AVIOCTRLDEFs.SWifiAp ap, int count, int step, boolean refresh)
	{
		if(apList == null)
			apList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
		
		if(step == 0)
		{
			apList.clear();
		}
		
		// Either branch appends a non-null ap; for count 2 or 3 at step 0 the list is emptied
		// first.
		if((count == 3 || count == 2) && step == 0)
		{
			apList.clear();
			if(ap != null)
				apList.add(ap);
		}
		else
		{
			if(ap != null)
				apList.add(ap);
		}
		
		if(refresh)
		{
			if(count == 1)
			{
				if(listener!= null)
				{
					if(listener != null)
						listener.onApListUpdated(apList);
				}
			}
		}
	}

	@Override
	public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> list)
	{
		if(list == null)
			list = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
		
		if(listener != null)
			listener.onApListUpdated(list);
	}
	
	public void clearApList()
	{
		if(apList == null)
			apList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
		
		apList.clear();
	}

}
