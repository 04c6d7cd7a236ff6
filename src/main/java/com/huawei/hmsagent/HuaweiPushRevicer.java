/*
 * Receives Huawei push callbacks and reports each one as an "action.updateUI" broadcast, limited
 * to this app's package and carrying a "log" text. The registration token is kept in a static
 * field and in ProfileStore under "HWTOKEN". Pass-through payloads are decoded as UTF-8 JSON, and
 * their uid, type and title are handed to MessageDealReceiver. Clicked notifications are cancelled
 * by their id.
 */
package com.huawei.hmsagent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.ProfileStore;
import com.calmedor.MessageDealReceiver;

import object.p2pipcam.system.P2PGlobals;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {
    public static String token = "";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");;
        // token is static, so this write replaces the value seen by every instance and by any
        // class reading HuaweiPushRevicer.token.
        this.token = token;
        Intent intent1 = new Intent();
        intent1.setAction("action.updateUI");
        // Setting the package keeps the broadcast inside this app.
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("log", "belongId为:" + belongId + " " + "Token为:" + this.token);
        AppLog.log("log", "belongId为:" + belongId + " " + "Token为:" + this.token);
        ProfileStore.getInstance().putString("HWTOKEN",this.token);
        context.sendBroadcast(intent1);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // If decoding throws, control goes to the outer catch, which only logs and returns
            // false.
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.setPackage(context.getPackageName());
            intent.putExtra("log", "推送 huawei 收到PUSH透传消息" + ",消息内容为:" + content);
            AppLog.log("log", "推送 huawei 收到PUSH透传消息" + ",消息内容为:" + content);
            context.sendBroadcast(intent);
            // 可以自己解析消息内容，然后做相应的处理
            try{
                // Content that is not valid JSON goes to the JSONException catch, so no uid
                // reaches MessageDealReceiver.
                JSONObject jsonObject = new JSONObject (content);
                int type = jsonObject.optInt("type");
                String uid = jsonObject.optString("uid");
                String msgTitle = jsonObject.optString("title");
                try {
                    // optInt yields 0 when "time_utc" is missing, and 0 fails the utc > 10000
                    // test, so it is stored below.
                    int utc = jsonObject.optInt("time_utc");
                    // A utc more than 3 seconds away from the device clock, and above 10000, is
                    // only logged. For example, with now = 5000000 and utc = 4999990 the gap is
                    // 10, so it is logged and not stored.
                    if(Math.abs(System.currentTimeMillis()/ 1000 - utc) > 3 && utc > 10000 ) {
                        AppLog.log("HuaweiPushRevicer","推送过滤 huawei 返回 ");
                    }else{
                        P2PGlobals.fingerLockLogPath = utc;
                    }
                }catch (Exception e){
                    // the message is still delivered in the finally block
                }finally {
                    AppLog.log("HuaweiPushRevicer", "huawei [MyReceiver] messuid: " + uid);
                    // This runs in finally, so the message is delivered whether or not the time
                    // check passed.
                    MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(), uid, type,msgTitle);
                }
            } catch (JSONException e) {
                AppLog.log("HuaweiPushRevicer","推送过滤 huawei 返回 ");
                // 报错处理
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HuaweiPushRevicer","推送过滤 huawei 返回 ");
        }
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when no id is present, and the check below then skips cancelling.
            int notifyId = extras.getInt("pushNotifyId", 0);;
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.setPackage(context.getPackageName());
            intent.putExtra("log", "收到通知栏消息点击事件,notifyId:" + notifyId);
            context.sendBroadcast(intent);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String ss = extras.getString("pushMsg");
        // The superclass is still called after the local handling, for every event type.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {

        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.setPackage(context.getPackageName());
        intent.putExtra("log", "Push连接状态为:" + pushState);
        AppLog.log("log", "收到PUSH透传消息" + ",消息内容为 pushState:" + pushState);
        context.sendBroadcast(intent);
    }
}
