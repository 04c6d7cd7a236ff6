/*
 * Calls the same library initialisation as Camera.initImmediately, from an app-start hook that
 * takes a Context.
 */
package com.tutk.IOTC;

import android.content.Context;

import com.sylato.IOTC.IOTCAPIs;

/**
 * Readies the P2P library once the app starts.
 */
public class LoadLibConfig {
	public static void loadOtherAPI(Context context) {
		IOTCAPIs.UBIC_Initialize();
	}
}
