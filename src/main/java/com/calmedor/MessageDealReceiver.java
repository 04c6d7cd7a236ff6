/*
 * Turns push messages about a device into stored records, system notifications and alarm screens.
 * handlePassThroughMessage saves each message, then filters it by do-not-disturb windows and login
 * state and picks a message type. For type 1 it posts a throttled notification; for types above 1
 * it also calls handleIncomingCall, which either opens PhoneMessageActivity, starts a device
 * channel and opens MainActivity, or broadcasts to a screen that is already open. Static
 * timestamps and the last uid and event are shared by all calls and instances, and suppress
 * repeats within a five-second window.
 */
package com.calmedor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.CameraSession;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.manager.PushTagManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AlarmMessages;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LogUtil;
import com.sylato.util.NotificationHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.TaskExecutor;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.LiveViewDeDianIPCActivity;
import com.velbevo.LiveViewHuntIPCActivity;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.LiveViewCSeeIPCActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reached through getInstance; onReceive has an empty body, so work enters only through the two
 * public methods.
 */
public class MessageDealReceiver extends BroadcastReceiver {
    String tag = "MessageDealReceiver";
    private static MessageDealReceiver instance;
    protected DatabaseHelper messageStore;
    /**
     * Starts at zero and is incremented before each use, so the first PendingIntent gets code 1;
     * distinct codes keep FLAG_UPDATE_CURRENT from replacing the extras of an earlier
     * notification's intent.
     */
    private static int requestCode; //PendingIntent 请求码，每次通知递增

    /**
     * Set by handlePassThroughMessage after each call to handleIncomingCall, and read by both
     * methods against minInterval.
     */
    static long lastAlarmTime;
    /**
     * Milliseconds; a gap must be strictly greater, e.g. alarms at 10000 and 15000 are 5000 apart
     * and the second is still treated as too soon.
     */
    final int minInterval = 5 * 1000;
    /**
     * The method already holds the class monitor, so the inner block takes the same lock again;
     * CameraSession.initImmediately runs only on the call that creates the instance.
     */
    public static synchronized MessageDealReceiver getInstance() {
        if (instance == null) {
            synchronized (MessageDealReceiver.class) {
                instance = new MessageDealReceiver();
                CameraSession.initImmediately();
            }
        }
        return instance;
    }
    /**
     * Needs UbiaApplication.getInstance() to return a live application, or construction fails
     * before any message is handled.
     */
    public MessageDealReceiver() {
        messageStore = DatabaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
    /**
     * Per instance; holds the callid of the last broadcast sent, so the first call with any
     * non-empty callid passes the inequality check.
     */
    String lastCallId = "";

    /**
     * Returns true only when the stored foreground flag is set while a live-view or alarm screen
     * is on top or the last alarm was under five seconds ago; every launch path returns false.
     * Callers pass the device uid as alarmTime, so the "time" stored and broadcast below is that
     * uid.
     */
    public boolean handleIncomingCall(final Context context, String s, final String alarmTime, String callid, DeviceInfo deviceInfo) {
        final Boolean frontground = ProfileStore.getInstance().getBooleanOrDefault("FRONT_GROUND_ACTIVITY", false);
        // True only when none of the listed screens is on top and more than minInterval has passed
        // since lastAlarmTime; otherwise control goes to the broadcast-or-relaunch branch.
        if ( !DeviceListFragment.isTopActivity(PhoneMessageActivity.class.getSimpleName())&&
                !DeviceListFragment.isTopActivity(LiveViewCSeeIPCActivity.class.getSimpleName()) &&
                !DeviceListFragment.isTopActivity(LiveViewCSeeIPCActivity.class.getSimpleName()) &&
                !DeviceListFragment.isTopActivity(LiveViewDeDianIPCActivity.class.getSimpleName()) &&
                !DeviceListFragment.isTopActivity(LiveViewHuntIPCActivity.class.getSimpleName()) &&
                !DeviceListFragment.isTopActivity(LiveViewCSeeIPCActivity.class.getSimpleName()) &&
                System.currentTimeMillis() - lastAlarmTime > minInterval
        ) {
            //不在实况界面，或电话报警界面
            if(frontground){
                // The launch runs later on TaskExecutor; frontground and alarmTime are final so
                // the Runnable can read them.
                TaskExecutor.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceListFragment fragment = DeviceListFragment.getInstance();
                        // The pending-update mark is set on the fragment before the alarm screen
                        // opens.
                        fragment.setHasPendingUpdate(true);
                        {
                            // The foreground message carries only the time value; text and callid
                            // are left empty.
                            AlarmMessage alarmMessage = new AlarmMessage("", alarmTime, "");
                            alarmMessage.setFrontGround(true);
                            Intent intent = new Intent(context, PhoneMessageActivity.class).putExtra("alarmMessage",
                                    alarmMessage);
                            intent.setClass(context, PhoneMessageActivity.class);
                            intent.putExtra("alarmMessage", alarmMessage);
                            // Cleared here, whereas the MainActivity paths store alarmTime in
                            // valueY.
                            UbiaApplication.valueY = "";
                            // NEW_TASK is needed because the context may be the application
                            // context, which cannot start an activity without it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
            }else {
                // Devices are reloaded and a channel to the device is started before MainActivity
                // opens; isCamera selects CPPPPChannelManagement, otherwise
                // CPPPPIPCChannelManagement.
                DeviceListFragment.loadDevicesFromDb();
                UbiaApplication.enableFlagW = true;
                if (deviceInfo.isCamera)
                    CPPPPChannelManagement.getInstance().StartPPPP("", deviceInfo.deviceUid, deviceInfo.username, deviceInfo.password, "");
                else
                    CPPPPIPCChannelManagement.getInstance().StartPPPP("", deviceInfo.deviceUid, deviceInfo.username, deviceInfo.password, "");
                AlarmMessage alarmMessage = new AlarmMessage(s, alarmTime, callid);
                alarmMessage.setFrontGround(false);
                UbiaApplication.enableFlagZ = true;
                UbiaApplication.valueY = (alarmTime);
                Intent intent = new Intent(context, MainActivity.class).putExtra("alarmMessage",
                        alarmMessage);
                intent.setClass(context, MainActivity.class);
                intent.putExtra("alarmMessage", alarmMessage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return false;
        } else {
            // Reached when a listed screen is on top or the last alarm is within five seconds.
            if (frontground == true) {
                //发送广播。
                if (!lastCallId.equals(callid)) {
                    if (System.currentTimeMillis() - lastAlarmTime > minInterval) {
                        Intent mainIntent = new Intent("action.newDeviceCallBroadcastReceiver");
                        mainIntent.putExtra("alarmMessageuid", alarmTime);
                        context.sendBroadcast(mainIntent);
                        lastCallId = callid;
                    }
                }
                // Returned even when no broadcast was sent, so callers cannot tell a suppressed
                // repeat from a delivered one.
                return true;
            } else {
                // Same relaunch as the background branch above, taken here when the foreground
                // flag is off.
                DeviceListFragment.loadDevicesFromDb();
                UbiaApplication.enableFlagW = true;
                if (deviceInfo.isCamera)
                    CPPPPChannelManagement.getInstance().StartPPPP("", deviceInfo.deviceUid, deviceInfo.username, deviceInfo.password, "");
                else
                    CPPPPIPCChannelManagement.getInstance().StartPPPP("", deviceInfo.deviceUid, deviceInfo.username, deviceInfo.password, "");
                AlarmMessage alarmMessage = new AlarmMessage(s, alarmTime, callid);
                UbiaApplication.enableFlagZ = true;
                alarmMessage.setFrontGround(false);
                UbiaApplication.valueY = (alarmTime);
                Intent intent = new Intent(context, MainActivity.class).putExtra("alarmMessage",
                        alarmMessage);
                intent.setClass(context, MainActivity.class);
                intent.putExtra("alarmMessage", alarmMessage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return false;

        }

    }

    /**
     * Notification throttle state, static so it spans every instance; updated only in
     * handlePassThroughMessage.
     */
    static long lastNotifyTime;
    static String lastNotifyUid = "";
    static int lastNotifyEvent;

    /**
     * Order matters: the message is saved first, then the do-not-disturb and login checks may
     * return, then the type is chosen and a notification, and for types above 1 an alarm, is
     * produced.
     */
    public void handlePassThroughMessage(Context context, String uid, int msgID, String msgContent) {
        // Set before any filtering, so it is true even for messages later suppressed.
        ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING" + uid, true);
        // The pattern has three spaces between date and time, and the same string fills both time
        // columns of the saved record.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String currentTime = formatter.format(curDate);
        String mIpcam_Event_time = currentTime;
        messageStore = DatabaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
        // Saving precedes every check, so messages during do-not-disturb or after logout are still
        // recorded.
        messageStore.saveMessage(uid, msgContent, mIpcam_Event_time, mIpcam_Event_time);
        LogUtil.logError(tag, uid + " 推送 onReceivePassThroughMessage is called. " + "messageContext:" + msgContent + "eventdate:" + mIpcam_Event_time);

        // The global window applies only when isModelSetH is true; with no stored times the
        // defaults span 00:00 to 23:59.
        if (DeviceFeatureFlags.isModelSetH()) {
            boolean IS_NODISTRUB_CHECKED = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED");
            Boolean doNotDisture = DateTimeUtil.isTimeInRange(ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_START_TIME", "00:00"), ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_END_TIME", "23:59"));
            if (IS_NODISTRUB_CHECKED && doNotDisture) {
                LogUtil.logError(tag, "推送 onReceivePassThroughMessage is called.  勿扰时间内，不提示");
                return;
            }
        }
        // Without a stored login for this uid, the uid's push tag is removed from JPush when a key
        // is configured and from PushTagManager, and nothing is shown.
        boolean loginSuccess = ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + uid);
        if (!loginSuccess) {
            Set<String> tags = new LinkedHashSet<String>();
            tags.add(uid);
            if (DeviceFeatureFlags.isKeyConfigured()) {
                JPushInterface.deleteTags(context, 0, tags);
            }
            PushTagManager.getInstance().unregisterTag(uid);
            LogUtil.logError(tag, "推送 onReceivePassThroughMessage is called.  未登录成功");
            return;
        }
        // iSM becomes 1 while the phone rings or a call is active; idle leaves it 0.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int iSM = 0;
        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                iSM = 1;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                iSM = 1;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                break;
        }

        // Per-uid stored type, defaulting to UbiaApplication.logLevel; only msgID 50 keeps it,
        // because every other msgID is forced to 1 just below.
        int currentmessageType = ProfileStore.getInstance().getIntOrDefault("MESSAGETYPE_CHECK" + uid, UbiaApplication.logLevel);
        boolean NODISTRUB_CHECKED = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED" + uid, false);
        Boolean QP = DateTimeUtil.isTimeInRange(ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_START_TIME" + uid, "00:00"), ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_END_TIME" + uid, "23:59"));
        if ( msgID != 50) {
            currentmessageType = 1;
        }
        // The per-device do-not-disturb window applies only to events 51, 52, 44 and 50; other
        // events ignore it.
        if (msgID == 51
                || msgID == 52
                || msgID == 44
                || msgID == 50
        ) {
            if (msgID != 50) {
                currentmessageType = 1;
            }
            if (NODISTRUB_CHECKED && QP) {
                LogUtil.logError(tag, "推送 勿扰模式，返回 onReceivePassThroughMessage is called. messuid:" + uid + "  event:" + msgID + "  currentmessageType：" + currentmessageType + "  context：" + context);
                return;
            }
        }

        // On matching models, events 46 and 99 are raised to type 2, which leads to the alarm path
        // unless a downgrade below applies.
        if (DeviceFeatureFlags.isModel23Or56Or29Alt()) {
            if (46 == msgID ||
                    99 == msgID
            ) {
                currentmessageType = 2;
            }
        }
        // Each of the next three checks forces type 1 (notification only): a phone call in
        // progress, a live view open, or PhoneMessageActivity on top.
        if (iSM != 0) {
            currentmessageType = 1; //电话接听时
        }
        if (!DeviceListFragment.isNoLiveViewOpen()) {
            currentmessageType = 1;
        }
        if (DeviceListFragment.isTopActivity(PhoneMessageActivity.class.getSimpleName())) {
            currentmessageType = 1;
        }
        // Type 0 shows nothing; it is reachable only for msgID 50 with a stored or default type of
        // 0 and no downgrade.
        if (currentmessageType != 0){
            if (currentmessageType > 1) {
                // An unknown device here also has its push tag removed before returning, unlike
                // the type 1 path.
                DeviceInfo deviceInfo = DeviceListFragment.findDevice(uid);
                boolean findInOwnList = false;
                if (deviceInfo == null) {
                    LogUtil.logError("error", " 推送 未在本地找到设备，通知点击无效");
                } else {
                    findInOwnList = true;
                }
                if (findInOwnList == false) {
                    Set<String> tags = new LinkedHashSet<String>();
                    tags.add(uid);
                    if (DeviceFeatureFlags.isKeyConfigured()) {
                        JPushInterface.deleteTags(context, 0, tags);
                    }
                    PushTagManager.getInstance().unregisterTag(uid);
                    LogUtil.logVerbose("deviceinfo", "推送 推送未能在本地找到相关设备 ");
                    return;
                }
                if (deviceInfo == null) {
                    return;
                }
                // Refreshes the low-power flag on the shared DeviceInfo from the stored per-device
                // value.
                deviceInfo.isLowPowerDevice = ProfileStore.getInstance().getBooleanOrDefault(deviceInfo.deviceUid + "isLowPowerDevice", false);
                // An empty uid skips the notification and the alarm call.
                if (!TextUtils.isEmpty(uid)) {
                    deviceInfo.isLowPowerDevice = ProfileStore.getInstance().getBooleanOrDefault(deviceInfo.deviceUid + "isLowPowerDevice", false);
                    UbiaApplication.valueY = (uid);

                    // The same uid goes under three keys so MainActivity can read it under any of
                    // them when the notification is tapped.
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", uid);
                    bundle.putString("dev_uuid", uid);
                    bundle.putString("dev_uuid_deal", uid);
                    bundle.putBoolean("NotificationManager", true);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, MainActivity.class);
                    requestCode++;
                    PendingIntent pendingIntent = PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT); //唤起普通通知

                    String alarmDescription;
                    if (deviceInfo.isCamera) {
                        // Cameras get text built from msgID with language index 0 for the default
                        // language and 1 otherwise; other devices use AlarmMessages.
                        alarmDescription = com.c.event.AlarmEventFormatter.formatJsonEvent(com.c.event.AlarmEventFormatter.buildEventJson(0, msgID, 0, 0, 0, 0, (UbiaApplication.isDefaultLanguage() ? 0 : 1), 0));
                    } else {
                        alarmDescription = AlarmMessages.getAlarmDescription(UbiaApplication.getInstance().getApplicationContext(), msgID, "");
                    }
                    NotificationHelper notificationHelper = new NotificationHelper(UbiaApplication.getInstance().getApplicationContext(), uid);
                    String date = DateTimeUtil.formatDateTime(System.currentTimeMillis());
                    LogUtil.logError(tag, "sendNotification  onReceivePassThroughMessage is called. messuid: " +
                            " context：" + ((System.currentTimeMillis() - lastNotifyTime > minInterval || lastNotifyEvent != msgID) || !lastNotifyUid.equals(uid)));
                    // Notifies if over five seconds passed, or the event or uid differs; e.g. uid
                    // A event 51 at 0 ms notifies, A 51 at 3000 ms is skipped, A 52 or uid B at
                    // 3000 ms notifies.
                    if ((System.currentTimeMillis() - lastNotifyTime > minInterval || lastNotifyEvent != msgID) || !lastNotifyUid.equals(uid)) {
                        lastNotifyEvent = msgID;
                        lastNotifyUid = uid;
                        // Non-empty msgContent becomes the title with only the date in the body;
                        // otherwise the title is the device uid and the body adds the alarm
                        // description.
                        if (msgContent != null && !msgContent.equals(""))
                            notificationHelper.sendNotification(" " + msgContent, date + "   " , pendingIntent, msgID);
                        else
                            notificationHelper.sendNotification(" " + deviceInfo.uid, date + "   " + alarmDescription, pendingIntent, msgID);
                        lastNotifyTime = System.currentTimeMillis();
                    }
                    // uid is passed in the alarmTime slot, so handleIncomingCall stores the uid in
                    // valueY and broadcasts it as "alarmMessageuid". The formatted time is passed
                    // as callid.
                    handleIncomingCall(UbiaApplication.getInstance().getApplicationContext(), "电话来了", uid, com.sylato.util.DateUtil2.formatTime(System.currentTimeMillis()), deviceInfo);
                    // Updated after the call, so handleIncomingCall compares against the previous
                    // alarm; the call runs even when the notification above was throttled.
                    lastAlarmTime = System.currentTimeMillis();
                }
            } else {
                // Type 1 path: the throttle is checked before the device lookup, and
                // lastNotifyEvent and lastNotifyUid are updated even if the device is then not
                // found, while lastNotifyTime is not.
                try {
                    if ((System.currentTimeMillis() - lastNotifyTime > minInterval || lastNotifyEvent != msgID) || !lastNotifyUid.equals(uid)) {
                        lastNotifyEvent = msgID;
                        lastNotifyUid = uid;
                        DeviceInfo deviceInfo = DeviceListFragment.findDevice(uid);
                        boolean findInOwnList = false;
                        if (deviceInfo == null) {
                            LogUtil.logError("error", "推送  未在本地找到设备，通知点击无效");
                        } else {
                            findInOwnList = true;
                        }
                        if (findInOwnList == false) {
                            LogUtil.logVerbose("deviceinfo", " 推送未能在本地找到相关设备 ");
                            return;
                        }
                        if (deviceInfo == null) {
                            return;
                        }
                        deviceInfo.isLowPowerDevice = ProfileStore.getInstance().getBooleanOrDefault(deviceInfo.deviceUid + "isLowPowerDevice", false);
                        UbiaApplication.valueY = uid;

                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uid", uid);
                        bundle.putString("dev_uuid", uid);
                        bundle.putString("dev_uuid_deal", uid);
                        bundle.putBoolean("NotificationManager", true);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(context, MainActivity.class);
                        requestCode++;
                        PendingIntent pendingIntent = PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT); //唤起普通通知

                        String alarmDescription;
                        if (deviceInfo.isCamera) {
                            alarmDescription = com.c.event.AlarmEventFormatter.formatJsonEvent(com.c.event.AlarmEventFormatter.buildEventJson(0, msgID, 0, 0, 0, 0, (UbiaApplication.isDefaultLanguage() ? 0 : 1), 0));
                        } else {
                            alarmDescription = AlarmMessages.getAlarmDescription(UbiaApplication.getInstance().getApplicationContext(), msgID, "");
                        }
                        NotificationHelper notificationHelper = new NotificationHelper(UbiaApplication.getInstance().getApplicationContext(), uid);
                        String date = DateTimeUtil.formatDateTime(System.currentTimeMillis());

                        if (msgContent != null && !msgContent.equals(""))
                            notificationHelper.sendNotification(" " + msgContent, date + "   " , pendingIntent, msgID);
                        else
                            notificationHelper.sendNotification(" " + deviceInfo.uid, date + "   " + alarmDescription, pendingIntent, msgID);

                        lastNotifyTime = System.currentTimeMillis();
                    }

                } catch (Exception e) {
                    // Any exception while building or sending the notification is logged and
                    // swallowed, so handlePassThroughMessage still returns normally.
                    Log.d(tag, "?JSONException  Receive onReceive message");
                    e.printStackTrace();
                }
            }
        }
    }
}
