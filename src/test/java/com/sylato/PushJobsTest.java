package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.stubs.CloudServer;
import com.velbevo.ysee.R;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarm pushes, delivered as the push SDKs deliver them, reach the user; the camera's login log lists the app's logins. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    static final String CAMERA = StartApp.CAMERAS[0], UNKNOWN = "NOCAM-000009-ZZZZZ";
    static CloudServer cloud;

    @BeforeClass
    public static void standIns() throws Exception {
        cloud = StartApp.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        cloud.stop();
    }

    /** A fresh start with one saved camera; the main screen links it. */
    @Before
    public void startWithASavedCamera() throws Exception {
        // Nulls the held database and list fragment and empties the device list, so nothing saved
        // or loaded in an earlier test is seen; the cloud stays up across tests.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAMERA);
        // Replaces PushTagManager's user accounts with an empty synchronized list, so the account
        // check in the agreement test can pass only on accounts added during that test.
        org.robolectric.util.ReflectionHelpers.setField(com.sylato.manager.PushTagManager.getInstance(), "userAccounts",
                java.util.Collections.synchronizedList(new java.util.ArrayList<String>()));
        DeviceDb.getInstance().addDevice("Porch", CAMERA, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle();
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void jpushAlarmForASavedCameraMakesOneNotificationAndItsLogRowOpensTheAlarmScreen() throws Exception {
        // A type 0 alarm for CAMERA, stamped with the current time in seconds; the notification
        // title is a space and then the saved nickname, and its text ends with the YiDongZhenCe
        // label.
        String extras = "{\"type\":0,\"uid\":\"" + CAMERA + "\",\"time_utc\":" + System.currentTimeMillis() / 1000 + "}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", extras).putExtra("cn.jpush.android.TITLE", ""));
        StartApp.settle();
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals(" " + DeviceListFragment.getDeviceByUid(CAMERA).uid, shadowOf(shown).getContentTitle().toString());
        assertTrue(shadowOf(shown).getContentText().toString().endsWith(RuntimeEnvironment.getApplication().getString(R.string.YiDongZhenCe)));

        // The alarm is also the only row in the push log; tapping it starts the alarm screen with
        // a FileInfoBean whose file path carries the camera UID.
        NotifyDBLogActivity log = Robolectric.buildActivity(NotifyDBLogActivity.class).setup().get();
        ListView rows = (ListView) log.findViewById(R.id.push_management_msg_lv);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent alarm = shadowOf(log).getNextStartedActivity();
        assertEquals("com.baidu.push.AlarmMessageActivity", alarm.getComponent().getClassName());
        assertEquals(CAMERA, ((com.sylato.bean.FileInfoBean) alarm.getSerializableExtra("alarmMessage")).getFilePath());
    }

    @Test
    public void miPushAlarmsNotifyOnlyForTheCamerasTheAppHolds() throws Exception {
        // UNKNOWN goes first and CAMERA second, with a settle after each, so the single
        // notification asserted below can only come from CAMERA.
        for (String uid : new String[] {UNKNOWN, CAMERA}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION)
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(uid, "", "", "{\"type\":2}")));
            StartApp.settle();
        }
        assertEquals(1, notifications().size());
        assertEquals(" " + DeviceListFragment.getDeviceByUid(CAMERA).uid, shadowOf(notifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void onceTheAgreementIsAcceptedTheStartRegistersPushAndTheSavedCameraGetsItsAccount() throws Exception {
        // Marks the agreement as accepted and clears enableFlagW2, so a new MainActivity start
        // registers MiPush; its reply sets the flag, and the saved camera's UID is added as a user
        // account.
        com.sylato.util.ProfileStore.getInstance().putBoolean("SHOWAGREEMENT_HOME_PAGE", true);
        UbiaApplication.enableFlagW2 = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle();
        assertTrue("the MiPush registration came back", UbiaApplication.enableFlagW2);
        assertTrue(com.xiaomi.mipush.sdk.MiPushClient.getAllUserAccount(RuntimeEnvironment.getApplication()).contains(CAMERA));
    }

    @Test
    public void theCamerasLoginLogListsTheAppsLogins() throws Exception {
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), LoginLogManagementInIpcActivity.class).putExtra("uid", CAMERA);
        LoginLogManagementInIpcActivity screen = Robolectric.buildActivity(LoginLogManagementInIpcActivity.class, opener).setup().get();
        StartApp.settle();
        ListView rows = (ListView) screen.findViewById(R.id.push_management_msg_lv);
        // At least one login row is expected, since MainActivity logged in to the camera during
        // setup; row 0 holds the DengLuChengGong label and the admin user.
        assertTrue(rows.getAdapter().getCount() >= 1);
        StringBuilder texts = new StringBuilder();
        StartApp.collectTexts(rows.getAdapter().getView(0, null, rows), texts);
        assertTrue(texts.toString(), texts.toString().contains(screen.getString(R.string.DengLuChengGong)));
        assertTrue(texts.toString(), texts.toString().contains("admin"));

        // The device's own event log of the day holds the same login.
        opener = new Intent(RuntimeEnvironment.getApplication(), HAICHLogManagementInIpcActivity.class).putExtra("uid", CAMERA);
        // The HAICH log screen for the same UID shows that login in its first row as the device's
        // own English text.
        HAICHLogManagementInIpcActivity log = Robolectric.buildActivity(HAICHLogManagementInIpcActivity.class, opener).setup().get();
        StartApp.settle();
        rows = (ListView) log.findViewById(R.id.push_management_msg_lv);
        assertTrue(rows.getAdapter().getCount() >= 1);
        texts.setLength(0);
        StartApp.collectTexts(rows.getAdapter().getView(0, null, rows), texts);
        assertTrue(texts.toString(), texts.toString().contains("Login/Download successful"));
    }
}
