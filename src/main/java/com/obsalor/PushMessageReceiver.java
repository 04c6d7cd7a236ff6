/*
 * Receives JPush events through JPushMessageReceiver callbacks rather than broadcast intents.
 * Custom messages go to handleCustomMessage, which parses the JSON extra and may record time_utc
 * in P2PGlobals.timeUtc. It then hands uid, type and title to MessageDealReceiver. Tag, alias and
 * mobile-number operation results go first to the PushOperatorResultHandler singleton, then to the
 * superclass, and the remaining callbacks only log.
 */
package com.obsalor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.calmedor.MessageDealReceiver;

import object.p2pipcam.system.P2PGlobals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e(TAG+"极光推送", "[onMessage] " + customMessage);
		handleCustomMessage(context,customMessage);
	}

	@Override 
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		Log.e(TAG+"极光推送", "[onNotifyMessageOpened] " + message);
	}

	@Override 
	public void onMultiActionClicked(Context context, Intent intent) {
		Log.e(TAG+"极光推送", "[onMultiActionClicked] 用户点击了通知栏按钮");
		// Assumes the intent has extras, since getExtras() is dereferenced with no null check and
		// no surrounding catch.
		String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

		if (nActionExtra == null) {
			Log.d(TAG+"极光推送", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
			return;
		}
		// Matching is exact; any other value reaches the undefined-button branch.
		if (nActionExtra.equals("my_extra1")) {
			Log.e(TAG+"极光推送", "[onMultiActionClicked] 用户点击通知栏按钮一");
		} else if (nActionExtra.equals("my_extra2")) {
			Log.e(TAG+"极光推送", "[onMultiActionClicked] 用户点击通知栏按钮二");
		} else if (nActionExtra.equals("my_extra3")) {
			Log.e(TAG+"极光推送", "[onMultiActionClicked] 用户点击通知栏按钮三");
		} else {
			Log.e(TAG+"极光推送", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
		}
	}

	@Override 
	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		Log.e(TAG+"极光推送", "[onNotifyMessageArrived] " + message);
	}

	@Override 
	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
		Log.e(TAG+"极光推送", "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		Log.e(TAG+"极光推送", "[onRegister] " + registrationId);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		Log.e(TAG+"极光推送", "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		Log.e(TAG+"极光推送", "[onCommandResult] " + cmdMessage);
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		// The handler runs before the superclass version of the callback; the same order holds for
		// the check-tag, alias and mobile-number results below.
		PushOperatorResultHandler.getInstance().handleTagOperatorResult(context, jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context,
			JPushMessage jPushMessage) {
		PushOperatorResultHandler.getInstance().handleCheckTagOperatorResult(context, jPushMessage);
		
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context,
			JPushMessage jPushMessage) {
		PushOperatorResultHandler.getInstance().handleAliasOperatorResult(context, jPushMessage);
		
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context,
			JPushMessage jPushMessage) {
		PushOperatorResultHandler.getInstance().handleMobileNumberOperatorResult(context, jPushMessage);
		
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}
	
	private void handleCustomMessage(Context ctx,CustomMessage customMsg){
		AppLog.logDebugAt(TAG+"极光推送", "[MyReceiver] 接收到推送下来的自定义消息: " + customMsg.toString());

		AppLog.logVerboseAt(TAG+"极光推送", "onReceivePassThroughMessage is called. " + "deal ");
		// extra must hold a JSON object string for parsing to succeed; title is passed through
		// unchanged.
		String extras = customMsg.extra;
		String title = customMsg.title;

		JSONObject jobj;
		try {
			jobj = new JSONObject(extras);
			// optInt and optString give defaults rather than throwing when type or uid is missing.
			int type = jobj.optInt("type");
			String msgUid = jobj.optString("uid");
			try {
				int utcTime = jobj.optInt("time_utc");
				long now = System.currentTimeMillis()/1000;
				// Seconds are compared. Example: now 2000000 and time_utc 1999995 differ by 5,
				// above 3, so only the filter log runs and timeUtc keeps its old value; a
				// difference of 2 would store 1999995.
				if(Math.abs(now - utcTime) > 3 && utcTime > 10000){
					AppLog.logVerboseAt(TAG+"极光推送", "推送过滤 JPushInterface 返回 ");
				}else{
					P2PGlobals.timeUtc = utcTime;
				}
			} catch (Exception e) {
				// An Exception in the time check still hands the message on, and the return stops
				// it being handed on a second time below.
				AppLog.logDebugAt(TAG+"极光推送", "推送 [MyReceiver] messuid: " + msgUid);
				MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), msgUid, type, title);
				return;
			}catch(Throwable t){
				// Other throwables are handed on, then rethrown to the JPush caller.
				AppLog.logDebugAt(TAG+"极光推送", "推送 [MyReceiver] messuid: " + msgUid);
				MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), msgUid, type,
						title);
				throw t;
			}
			
			AppLog.logDebugAt(TAG+"极光推送", "推送 [MyReceiver] messuid: " + msgUid);
			MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), msgUid, type,
					title);
		} catch (JSONException e) {
			// Invalid JSON ends here and the message is not handed to MessageDealReceiver.
			Log.d(TAG+"极光推送", "[MyReceiver] e.printStackTrace(): " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
		// The superclass runs first, then the setting state and its source value are logged.
		super.onNotificationSettingsCheck(context, isOn, source);
		Log.e(TAG+"极光推送", "[onNotificationSettingsCheck] isOn:" + isOn+",source:"+source);
	}

}
