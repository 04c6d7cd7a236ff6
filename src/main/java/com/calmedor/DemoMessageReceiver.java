/*
 * Receives MiPush callbacks and turns them into app actions. Pass-through and notification-arrival
 * messages parse a JSON body for "type" and "time_utc", record P2PGlobals.serverTime and hand the
 * device ID, type and text to the MessageDealReceiver singleton; the arrival path first sets a
 * per-device "message coming" flag and stores an alarm row. A notification click rebuilds device
 * details from the locally known device list and opens MainActivity. Command results record the
 * registration ID, alias, account, topic and accepted time window, and a registration result
 * switches UbiaApplication.enableFlagW2 on or off.
 */
package com.calmedor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.LogUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import object.p2pipcam.system.P2PGlobals;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoMessageReceiver extends PushMessageReceiver {
	// 消息接收类
	private String mRegId;
	private String mAlias;
	private String mAccount;
	private String mTopic;
	private String mStartTime;
	private String mEndTime;
	String time = "";
	private DatabaseHelper helper = null;
	private String TAG = "xiaomi";
	public static int APP_ICON = 0;
	static long  timeLast ;
	/**
	 * Wall-clock milliseconds of the latest dispatch to MessageDealReceiver; it is static, so
	 * every receiver instance shares it.
	 */
	static long  timeLastnotify;
	final int delaycalltime=5*1000;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		LogUtil.d(TAG,"com.example.app      推送 xiaomiaaaa  onReceivePassThroughMessage is called. >>>>>"
				+ message.toString()); 
		// The push's user account serves as the device ID for dispatch here and for the device
		// lookup on click.
		String deviceID = message.getUserAccount();
		String msg = message.getTitle();
		try {
			// A body that is not valid JSON throws here and lands in the outer catch, so nothing
			// is dispatched and timeLastnotify keeps its old value.
			JSONObject json = new JSONObject(message.getContent());
			// optInt yields 0 when "type" is missing or not a number.
			int type = json.optInt("type");
			try {
				int time = json.optInt("time_utc");
				long netTime = System.currentTimeMillis();
				long serverTime = netTime / 1000;
				// Compares whole seconds: with serverTime 20000 and time_utc 19990 the gap is 10,
				// above the 3-second tolerance. The time > 10000 test exempts an absent time_utc,
				// which optInt reads as 0.
				if (Math.abs(serverTime - time) > 3 && time > 10000) {
					//过滤时间
					LogUtil.d(TAG,"推送过滤 xiaomi  返回 ");
					return;
				}
				// When time_utc is absent this stores 0.
				P2PGlobals.serverTime = time;
			} catch (Exception e) {
				// 出错时仍然分发消息
			} finally {
				MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(),deviceID ,type,msg);
				timeLastnotify = System.currentTimeMillis();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击推送  跳转页面
	 */
	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		Log.v(TAG,"onNotificationMessageClicked is called."
				+ "message： " + message.toString());
		
		// Lookup by the push's user account; a push for a device not in the local list makes the
		// click do nothing.
		DeviceInfo deviceInfo = DeviceListFragment.findDevice(message.getUserAccount());
		if (null == deviceInfo) {
			LogUtil.print("error", "  未在本地找到设备，通知点击无效");
			return ;
		}
		
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		
		String title = message.getTitle();
		
		// The channel number follows the two-character "通道" marker; the indices passed skip the
		// marker and leave off the title's last character.
		int index = title.indexOf("通道");
		if (index >= 0) {
			String channelString = StringUtil.substring(title, index+2, title.length() - 1);
			if (!StringUtil.isEmpty(channelString)) {
				// Only one leading zero is dropped.
				if (channelString.startsWith("0")) {
					channelString = StringUtil.substringFrom(channelString, 1);
				}
				// The remaining text must be digits, as parseInt throws NumberFormatException
				// otherwise and nothing here catches it. If the text is empty no "channel" key is
				// put at all, unlike the -1 used when the marker is absent.
				bundle.putInt("channel", Integer.parseInt(channelString));
			}
		} else {
			bundle.putInt("channel", -1);
		}
		bundle.putString("dev_uid",deviceInfo.deviceUid);
		bundle.putString("dev_uuid",deviceInfo.user);
		bundle.putString("dev_nickName",deviceInfo.uid);
		bundle.putString("conn_status",deviceInfo.bleAddress);
		bundle.putString("view_acc",deviceInfo.username);
		bundle.putString("view_pwd",deviceInfo.password);
		bundle.putInt("camera_channel",deviceInfo.getDeviceType());
		bundle.putBoolean("NotificationManager", true);
		intent.putExtras(bundle);
		intent.setClass(context, MainActivity.class);
		// Required because the context comes from a receiver rather than an Activity; Android
		// needs a new task to start an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Log.v(TAG,"xiaomi 推送 onNotificationMessageArrived is called."
				+ "message： " + message.toString());
		try {
			String title = message.getTitle();
			String description = message.getDescription();
			String deviceID = message.getUserAccount();
			Log.v("deviceinfo", "推 deviceinfo = " + title + "   " + description+"   "+time+"      "+deviceID);
			// Keyed by "IS_MESSAGE_COMING" plus the device ID and set before any parsing, so it is
			// stored even when the body is not JSON.
			ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING"+deviceID, true);
			String now = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date());

			helper = DatabaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
			// Both time arguments get the same local timestamp.
			helper.insertAlarm(deviceID,title,now,now );

			// Same time check and dispatch as in onReceivePassThroughMessage, except the
			// notification title is passed as the message.
			try {
				JSONObject json = new JSONObject(message.getContent());
				// 消息类型，用于区分是否报警
				int type = json.optInt("type");
				try {
					int time = json.optInt("time_utc");
					long netTime = System.currentTimeMillis();
					long serverTime = netTime / 1000;
					if (Math.abs(serverTime - time) > 3 && time > 10000 ) {
						//过滤时间
						LogUtil.d(TAG,"推送过滤 xiaomi  返回 ");
						return;
					}
					P2PGlobals.serverTime = time;
				} catch (Exception e) {
					// 出错时仍然分发消息
				} finally {
					MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(),deviceID ,type,title);
					timeLastnotify = System.currentTimeMillis();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG,"xiaomi onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing or short argument lists give null here instead of an index error.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			// A result code of 0 counts as success; any other code turns the flag off.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				//xiaomi推送开关
				UbiaApplication.enableFlagW2 = true;
			} else {
				//xiaomi推送开关
				UbiaApplication.enableFlagW2 = false;
			}

		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}

		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// Unsetting also stores cmdArg1, so the field holds the alias named by the last
				// successful set or unset.
				mAlias = cmdArg1;
			}

		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
			}

		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
			}

		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}

		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}

		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// The accepted window arrives as its start and end in the first two arguments.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}

		} else {
				String reason = message.getReason();
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		if ("register".equals(command)) {
			message.getResultCode();
		} 
	}

	@SuppressLint("SimpleDateFormat")
	private static String getSimpleDate() {
		return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
	}



}
