/*
 * One shared instance holds at most one listener on port 24240, and each startDiscovery stops the
 * previous listener before creating its own. Replies are handled on the main thread. A reply from
 * a listener that has since been replaced is ignored by comparing it with the current field.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylato.UbiaApplication;

/**
 * Waits for a device on the LAN to announce itself after its UID was changed: it listens for the
 * device's broadcast (the same packet as after a quick configuration, through UdpBroadcastListener)
 * and, once the device at the given address or with the given UID answers, sends message 1118495
 * with "UID" and "DevIP" to the handler.
 */
public class UidDiscovery {
	public static final int MSG_DEVICE_FOUND = 1118495;
	private static UidDiscovery instance;

	private Handler handler;
	private UdpBroadcastListener listener;

	public static synchronized UidDiscovery getInstance() {
		if (instance == null) {
			instance = new UidDiscovery();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public synchronized void startDiscovery(final String uid, final String ip) {
		stopListening();
		WifiManager wm = (WifiManager) UbiaApplication.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final UdpBroadcastListener l = new UdpBroadcastListener(24240, wm);
		listener = l;
		l.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Ignores other messages. Also ignores replies that arrive after stopListening or
				// a newer startDiscovery has replaced l.
				if (msg.what != 2 || listener != l) {
					return;
				}
				String foundUid = msg.getData().getString("UID");
				String foundIp = msg.getData().getString("DevIP");
				Handler h = handler;
				// A match on either the address or the UID (case ignored) is enough; when both uid
				// and ip are null, nothing matches and listening just restarts.
				if (h != null && ((ip != null && ip.equals(foundIp)) || (uid != null && uid.equalsIgnoreCase(foundUid)))) {
					Message out = h.obtainMessage(MSG_DEVICE_FOUND);
					out.setData(msg.getData());
					h.sendMessage(out);
				} else {
					// Another device answered: keep listening for the one being changed.
					l.startListening();
				}
			}
		});
		l.startListening();
	}

	public synchronized void stopListening() {
		if (listener != null) {
			listener.stopListening();
			listener = null;
		}
	}
}
