/*
 * Handles JPush broadcast intents and logs each action with a dump of its extras. For a custom
 * message, the JSON extra is parsed for type, uid and time_utc, then handed to MessageDealReceiver
 * with the title. A time_utc within 3 seconds of the device clock, or not above 10000, is stored
 * in P2PGlobals.timeUtc. The message is passed on in every path that parses the JSON, and other
 * actions are only logged.
 */
package com.obsalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.calmedor.MessageDealReceiver;

import java.util.Iterator;

import object.p2pipcam.system.P2PGlobals;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-极光推送";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// getExtras() returns null for an intent without extras; printBundle then throws and
			// the empty catch below drops the intent with no log.
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "com.example.viewer  推送 jpush " + "[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
					+ printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				AppLog.logDebugAt(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.EXTRA"));

				AppLog.logVerboseAt(TAG, "onReceivePassThroughMessage is called. " + "deal ");
				String extras = bundle.getString("cn.jpush.android.EXTRA");
				String title = bundle.getString("cn.jpush.android.TITLE");

				JSONObject jobj;
				try {
					jobj = new JSONObject(extras);
					// optInt and optString fall back to defaults instead of throwing when a key is
					// missing or mistyped.
					int type = jobj.optInt("type");
					String msgUid = jobj.optString("uid");
					try {
						int utcTime = jobj.optInt("time_utc");
						long now = System.currentTimeMillis()/1000;
						// Times are in seconds. Example: now 1000000 and time_utc 999990 differ by
						// 10, more than 3, so only the log runs; a missing time_utc reads as 0,
						// fails the > 10000 test, and 0 is stored.
						if(Math.abs(now - utcTime) > 3 && utcTime > 10000){
							AppLog.logVerboseAt(TAG, "推送过滤 JPushInterface 返回 ");
						}else{
							P2PGlobals.timeUtc = utcTime;
						}
					} catch (Exception e) {
						// If the time check throws an Exception the message is still passed on,
						// and the return keeps it from being passed a second time below.
						AppLog.logDebugAt(TAG, "推送 [MyReceiver] messuid: " + msgUid);
						MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), msgUid, type, title);
						return;
					}catch(Throwable t){
						// Other throwables are passed on too, then rethrown; errors escape the
						// outer catch, which covers only Exception.
						AppLog.logDebugAt(TAG, "推送 [MyReceiver] messuid: " + msgUid);
						MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), msgUid, type,
								title);
						throw t;
					}
					AppLog.logDebugAt(TAG, "推送 [MyReceiver] messuid: " + msgUid);
					MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), msgUid, type,
							title);
				} catch (JSONException e) {
					// Malformed JSON lands here and the message never reaches MessageDealReceiver.
					Log.d(TAG, "[MyReceiver] e.printStackTrace(): " + e.getMessage());
					e.printStackTrace();
				}

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}

		} catch (Exception e) {

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each key gets one line; NOTIFICATION_ID is read as int and CONNECTION_CHANGE as boolean,
		// since getString yields null for those types.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID"))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} 
			else if(key.equals("cn.jpush.android.CONNECTION_CHANGE"))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals("cn.jpush.android.EXTRA"))
			{
				// An empty or missing EXTRA adds nothing to the dump; otherwise each top-level
				// JSON key becomes its own line under the EXTRA key.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					while (it.hasNext())
					{
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			}
			else 
			{
				// Non-string values under other keys print as null here because getString is used.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
