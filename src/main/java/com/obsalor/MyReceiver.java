/*
 * Logs JPush broadcast intents through AppLog, with every extra dumped by printBundle. For a
 * custom message, the MESSAGE text is logged and the context and bundle go to handleExtras.
 * Registration, notification, open and connection actions are only logged, and anything else is
 * reported as unhandled.
 */
package com.obsalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylato.util.AppLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver
{
	private static final String TAG = "JIGUANG-极光推送";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A null bundle makes printBundle throw; the empty catch then ends handling silently.
			Bundle bundle = intent.getExtras();
			AppLog.logDebugAt(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction()))
			{
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				AppLog.logDebugAt(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			}
			else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction()))
			{
				// Logs the MESSAGE key, whereas MyJPushReceiver reads EXTRA for custom messages.
				AppLog.logDebugAt(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				handleExtras(context, bundle);
			}
			else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction()))
			{
				AppLog.logDebugAt(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				AppLog.logDebugAt(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			}
			else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction()))
			{
				AppLog.logDebugAt(TAG, "[MyReceiver] 用户点击打开了通知");

			}
			else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction()))
			{
				// false when the connection-change extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				AppLog.logDebugAt(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			}
			else
			{
				AppLog.logDebugAt(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}
		catch (Exception e)
		{

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle)
	{
		StringBuilder sb = new StringBuilder();
		// One line per key, typed by key: NOTIFICATION_ID as int, CONNECTION_CHANGE as boolean,
		// EXTRA expanded per JSON field.
		for (String key : bundle.keySet())
		{
			if (key.equals("cn.jpush.android.NOTIFICATION_ID"))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else if (key.equals("cn.jpush.android.CONNECTION_CHANGE"))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals("cn.jpush.android.EXTRA"))
			{
				// Skips an empty or absent EXTRA; a non-JSON EXTRA is logged as an error and also
				// adds no lines.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA")))
				{
					AppLog.logDebugDirectAt(TAG, "This message has no Extra data");
					continue;
				}

				try
				{
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					while (it.hasNext())
					{
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				}
				catch (JSONException e)
				{
					AppLog.logErrorAt(TAG, "Get message extra JSON error!");
				}
			}
			else
			{
				// bundle.get returns any type, so string concatenation prints its toString,
				// covering ints and booleans under other keys too.
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	private void handleExtras(Context context,Bundle bundle) {
	}

}
