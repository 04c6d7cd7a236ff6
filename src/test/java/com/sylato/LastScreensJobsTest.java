/*
 * Robolectric tests that drive the app's later screens through their own views and check what each
 * shows or stores: fingerprint-lock passwords, adding and editing locks from the doorbell helper,
 * registering and logging in on the cloud, sharing a camera, and opening alarm messages. Several
 * tests chain screens. One screen's started intent is taken from its shadow and used to build the
 * next screen, and a result code is handed back with receiveResult. Tests share static state
 * (StartApp.CAMERAS, the channel managers' links and DeviceListFragment.allDevices), which
 * closeDeviceLinks resets after each test. After each action whose outcome the next assertion
 * reads, the test calls StartApp.settle.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.stubs.CloudServer;
import com.sylato.util.CloudApi;
import com.sylato.util.DoorBellLogUtil;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The last screens brought into the build, each driven through its own views. */
@RunWith(RobolectricTestRunner.class)
public class LastScreensJobsTest {

    /**
     * Frees every StartApp.CAMERAS uid in both channel managers, since tests open links in one or
     * the other, and empties the static device list. Without this, a link or device from one test
     * would still be there in the next.
     */
    @After
    public void closeDeviceLinks() {
        for (String uid : StartApp.CAMERAS) {
            CPPPPIPCChannelManagement.getInstance().Free(uid);
            com.tutk.IOTC.CPPPPChannelManagement.getInstance().Free(uid);
        }
        com.sylato.fragment.DeviceListFragment.allDevices.clear();
    }

    @Test
    public void aFingerprintLockPasswordIsMadeFromTheLocksCode() throws Exception {
        DeviceInfo doorbell = new DeviceInfo();
        doorbell.deviceUid = StartApp.CAMERAS[0];
        Intent intent = new Intent().putExtra("deviceInfo", doorbell)
                .putExtra("mFingerLockBean", new FingerLockBean("Front door", "135790"));
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are clicked.
        FingerLockPwdActivity screen = Robolectric.buildActivity(FingerLockPwdActivity.class, intent).setup().get();
        screen.findViewById(R.id.camera_reset_next).performClick();
        StartApp.settle();
        TextView pwd = (TextView) screen.findViewById(R.id.live_pwd_tv);
        assertEquals(View.VISIBLE, pwd.getVisibility());
        // The regex asks for exactly eight digits; the first argument prints the actual text if
        // the check fails.
        assertTrue(pwd.getText().toString(), pwd.getText().toString().matches("\\d{8}"));
        assertEquals(screen.getString(R.string.NiBenCiDeDongTaiMMW),
                ((TextView) screen.findViewById(R.id.born_live_pwd_tv)).getText().toString());
        // The expiry line is checked only for its leading DaoQiShiJian label, because the time
        // that follows varies.
        assertTrue(((TextView) screen.findViewById(R.id.finger_lock_time_tv)).getText().toString()
                .startsWith(screen.getString(R.string.DaoQiShiJian)));
    }

    @Test
    public void aLockAddedInTheDoorbellHelperShowsItsNameInTheGrid() throws Exception {
        DeviceInfo doorbell = new DeviceInfo();
        doorbell.deviceUid = StartApp.CAMERAS[0];
        DoorBellHelperActivity helper = Robolectric.buildActivity(DoorBellHelperActivity.class,
                new Intent().putExtra("deviceInfo", doorbell)).setup().get();
        android.widget.GridView grid = helper.findViewById(R.id.fingerlock_gv);
        grid.performItemClick(null, 0, 0); // the add item
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera_reset_next).performClick();
        // The add screen is built from the very intent the helper started for a result, so it gets
        // the helper's extras; the same intent is passed back in receiveResult below.
        Intent add = shadowOf(helper).getNextStartedActivityForResult().intent;
        AddFingerLockActivity screen = Robolectric.buildActivity(AddFingerLockActivity.class, add).setup().get();
        type(screen, R.id.finger_lock_name_et, "Front door");
        type(screen, R.id.finger_lock_pwd_et, "13579024");
        screen.findViewById(R.id.add_finger_lock_bt).performClick();
        // The save shows a popup, and the tap on its control comes before the result code is read
        // from the add screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.priavte_set_tv).performClick();
        // Hands the add screen's result code to the helper with no data intent, as Android does on
        // return. The helper's grid is read only after this.
        shadowOf(helper).receiveResult(add, shadowOf(screen).getResultCode(), null);
        // The adapter builds the view for position 0 without layout; the new lock takes that
        // position, ahead of the add tile, as the edit test's count of 2 shows.
        View lock = grid.getAdapter().getView(0, null, grid);
        assertEquals("Front door", ((TextView) lock.findViewById(R.id.finger_lock_name_tv)).getText().toString());
    }

    @Test
    public void aLockEditedInTheDoorbellHelperKeepsItsNameWithANewPassword() throws Exception {
        DeviceInfo doorbell = new DeviceInfo();
        doorbell.deviceUid = StartApp.CAMERAS[0];
        // Stores one lock for the doorbell before the helper opens, so its grid starts with that
        // lock. The list is copied into an ArrayList, which can grow, unlike the fixed-size
        // Arrays.asList view.
        DoorBellLogUtil.saveFingerLocks(new java.util.ArrayList<>(java.util.Arrays.asList(new FingerLockBean("Front door", "13579024"))), doorbell);
        DoorBellHelperActivity helper = Robolectric.buildActivity(DoorBellHelperActivity.class,
                new Intent().putExtra("deviceInfo", doorbell)).setup().get();
        android.widget.GridView grid = helper.findViewById(R.id.fingerlock_gv);
        // Calls the grid's long-click listener directly with its first child, the stored lock,
        // which opens the lock's menu dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_lock_btn).performClick();
        Intent edit = shadowOf(helper).getNextStartedActivityForResult().intent;
        AddFingerLockActivity screen = Robolectric.buildActivity(AddFingerLockActivity.class, edit).setup().get();
        // The name is typed unchanged and only the password differs, so the stored lock should
        // keep its name.
        type(screen, R.id.finger_lock_name_et, "Front door");
        type(screen, R.id.finger_lock_pwd_et, "24681357");
        screen.findViewById(R.id.add_finger_lock_bt).performClick();
        android.widget.PopupWindow saved = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is asserted to be showing before its control is tapped, so a missing save
        // fails here rather than with a NullPointerException.
        assertTrue("the saved popup shows", saved != null && saved.isShowing());
        saved.getContentView().findViewById(R.id.priavte_set_tv).performClick();
        shadowOf(helper).receiveResult(edit, shadowOf(screen).getResultCode(), null);
        // A count of 2 (the lock plus the add tile) shows that the edit replaced the lock rather
        // than adding a second one.
        assertEquals("the lock, then the add tile", 2, grid.getAdapter().getCount());
        assertEquals("24681357", ((java.util.List<FingerLockBean>) DoorBellLogUtil.getFingerLocks(doorbell)).get(0).getPassword());
    }

    /**
     * Sets the text directly, without key events; the id must name an EditText or the cast throws.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anAccountRegisteredOnTheCloudLogsIn() throws Exception {
        // The returned CloudServer is asked later for the captcha it issued and holds the accounts
        // registered.
        CloudServer cloud = StartApp.startStandIns();
        CloudApi.initServerUrl(); // as MainActivity does at the app's start
        MainActivity.initImageLoader(RuntimeEnvironment.getApplication()); // as the app's start does
        RegsiterActivity reg = Robolectric.buildActivity(RegsiterActivity.class).setup().get();
        StartApp.settle();
        type(reg, R.id.reg_username, "new.user@example.com");
        type(reg, R.id.reg_password, "secret1");
        // The confirmation field is still empty, so this click shows the empty-confirmation toast
        // before any mismatch check.
        reg.findViewById(R.id.regButton).performClick();
        assertEquals(reg.getString(R.string.QueRenMiMaBuKeWK), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_repassword, "secret2");
        reg.findViewById(R.id.regButton).performClick();
        assertEquals(reg.getString(R.string.QueRenMiMaYuMiMBF), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.reg_repassword, "secret1");
        String shown = cloud.captcha(reg.authId); // what the picture shows
        // Types a code sure to differ from the captcha. If the picture shows "4821", "0000" is
        // typed; only if it shows "0000" is "1111" used.
        type(reg, R.id.edtValidCode, shown.equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.regButton).performClick();
        StartApp.settle();
        assertEquals(reg.getString(R.string.ZhuCeShiBai), ShadowToast.getTextOfLatestToast());
        // A failed registration clears the code field, which shows the next attempt needs a fresh
        // code.
        assertEquals("", ((EditText) reg.findViewById(R.id.edtValidCode)).getText().toString());

        // The captcha is read again under reg.authId, since the failure fetched a new picture.
        type(reg, R.id.edtValidCode, cloud.captcha(reg.authId)); // a new picture was fetched
        reg.findViewById(R.id.regButton).performClick();
        StartApp.settle();
        assertEquals(reg.getString(R.string.ZhuCeChengGong), ShadowToast.getTextOfLatestToast());
        // On success the register screen finishes itself.
        assertTrue(reg.isFinishing());

        // Logs in with the account just registered, which proves the cloud kept it; success toasts
        // and starts MainActivity.
        SmartLockLoginActivity login = Robolectric.buildActivity(SmartLockLoginActivity.class).setup().get();
        type(login, R.id.login_account_edit, "new.user@example.com");
        type(login, R.id.pwd_edit, "secret1");
        login.findViewById(R.id.login_tv).performClick();
        StartApp.settle();
        assertEquals(login.getString(R.string.DengLuChengGong), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraIsSharedToASecondAccount() throws Exception {
        CloudServer cloud = StartApp.startStandIns();
        CloudApi.initServerUrl(); // as MainActivity does at the app's start
        String uid = StartApp.CAMERAS[0];
        // The owner account holds the camera's uid; the friend account starts with no devices.
        cloud.addAccount("owner@example.com", "ownerpw", new String[] {uid, uid, "", "0"});
        cloud.addAccount("friend@example.com", "friendpw", new String[0][]);
        // The stored login that the screen signs its requests with.
        RuntimeEnvironment.getApplication().getSharedPreferences("profile", 0).edit()
                .putString("USER_NAME", "owner@example.com").putString("USER_PASSWORD", "ownerpw").commit();
        DeviceInfo camera = new DeviceInfo();
        camera.deviceUid = uid;
        // Opens the camera link in the IPC manager before the settings screen is built;
        // closeDeviceLinks frees it.
        CPPPPIPCChannelManagement.getInstance().StartPPPP("Door", uid, "admin", StartApp.PASSWORD, "");
        CameraAdvanceSettingActivity screen = Robolectric.buildActivity(CameraAdvanceSettingActivity.class,
                new Intent().putExtra("device", camera)).setup().get();

        screen.findViewById(R.id.rlShareToFriend).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtShareFriendAccount)).setText("friend@example.com");
        ((EditText) dialog.findViewById(R.id.edtShareMessage)).setText("Our front door");
        // The dialog's positive button sends the share; the friend's account on the server must
        // then list the uid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals(screen.getString(R.string.SheXiangJiGongXiangChengG), ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.devicesOf("friend@example.com").contains(uid));

        // The user-management row asks the cloud for the accounts the camera is shared with; the
        // first is the friend.
        screen.findViewById(R.id.rlShareUserManage).performClick();
        StartApp.settle();
        AlertDialog users = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("friend@example.com", users.getListView().getAdapter().getItem(0));
    }

    @Test
    public void anAlarmMessageOpensItsEventAndPlaysIt() throws Exception {
        StartApp.startStandIns();
        String uid = StartApp.CAMERAS[1];
        // Drops whatever is registered under the uid, then registers it afresh through
        // StandInNvr.of with a new StandInCamera, so earlier tests leave no state on it.
        com.sylato.IOTC.StandInNvr.remove(uid);
        com.sylato.IOTC.StandInNvr.of(com.sylato.IOTC.StandInCamera.add(uid, StartApp.PASSWORD));
        DeviceInfo nvr = new DeviceInfo();
        nvr.uid = "Shop NVR";
        nvr.deviceUid = nvr.user = uid;
        nvr.password = StartApp.PASSWORD;
        nvr.isAuthorized = true;
        // The device list is emptied first so that it holds only this NVR.
        com.sylato.fragment.DeviceListFragment.allDevices.clear();
        com.sylato.fragment.DeviceListFragment.allDevices.add(nvr);
        // Frees any earlier link on the uid in the non-IPC manager before starting a new one,
        // named after nvr.uid.
        com.tutk.IOTC.CPPPPChannelManagement.getInstance().Free(uid);
        com.tutk.IOTC.CPPPPChannelManagement.getInstance().StartPPPP(nvr.uid, uid, "admin", StartApp.PASSWORD, "");
        StartApp.settle();

        com.sylato.bean.FileInfoBean alarm = new com.sylato.bean.FileInfoBean("Motion", uid, 0, "", 2, "");
        alarm.width = 1; // the message has an event to see
        com.baidu.push.AlarmMessageActivity message = Robolectric.buildActivity(com.baidu.push.AlarmMessageActivity.class,
                new Intent().putExtra("alarmMessage", alarm)).setup().get();
        // The seeJB button starts EventShowUpActivity; its intent is reused to build that screen.
        message.findViewById(R.id.seeJB).performClick();
        Intent next = shadowOf(message).getNextStartedActivity();
        assertEquals(EventShowUpActivity.class.getName(), next.getComponent().getClassName());

        EventShowUpActivity events = Robolectric.buildActivity(EventShowUpActivity.class, next).setup().get();
        StartApp.settle();
        // The search form opens by itself, with the NVR's files and all events chosen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_confirm).performClick();
        StartApp.settle();
        android.widget.ListView list = (android.widget.ListView) events.findViewById(R.id.lstEventList);
        // Exactly one event comes back from the search.
        assertEquals(1, list.getAdapter().getCount());
        // The row's view comes from the adapter, because the list is never laid out in the test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        StartApp.settle();
        assertEquals(View.VISIBLE, events.findViewById(R.id.monitorLayout1).getVisibility());
        // It plays: the snapshot button saves the picture shown among the NVR's photos.
        TextView played = (TextView) events.findViewById(R.id.nowTime);
        // Waits at most 10 settle rounds for the time text to appear. If it stays empty, the loop
        // ends anyway and the toast assertion below decides the result.
        for (int i = 0; i < 10 && played.getText().length() == 0; i++) StartApp.settle(); // a loaded host plays later
        events.findViewById(R.id.right_image).performClick();
        StartApp.settle();
        assertEquals(events.getString(R.string.ZhaoPianYiBaoCunDaoWDXC), ShadowToast.getTextOfLatestToast());
        // The photo folder's path is cameraPath with the uid appended directly.
        assertTrue(new java.io.File(UbiaApplication.cameraPath + uid).isDirectory());
    }

    @Test
    public void theNoteScreenListsTheAlarmSwitchesOfTheNvrsCamera() throws Exception {
        StartApp.startStandIns();
        String uid = StartApp.CAMERAS[1];
        com.sylato.IOTC.StandInCamera.add(uid, StartApp.PASSWORD); // its camera's own alarm (253) has its push on
        DeviceInfo nvr = new DeviceInfo();
        nvr.deviceUid = nvr.user = uid;
        com.sylato.fragment.DeviceListFragment.allDevices.add(nvr);
        com.tutk.IOTC.CPPPPChannelManagement.getInstance().Free(uid);
        com.tutk.IOTC.CPPPPChannelManagement.getInstance().StartPPPP("Shop NVR", uid, "admin", StartApp.PASSWORD, "");
        StartApp.settle();
        // The screen finds its device by the dev_uid extra, matching the device added to
        // allDevices above.
        LoginLogManagementActivity notes = Robolectric.buildActivity(LoginLogManagementActivity.class,
                new Intent().putExtra("dev_uid", uid)).setup().get();
        StartApp.settle();
        // One row is expected, the one alarm switch the camera reports.
        assertEquals(1, ((android.widget.ListView) notes.findViewById(R.id.push_management_msg_lv)).getAdapter().getCount());
    }

    @Test
    public void anNvrAlarmMessageOpensTheNvrsLiveView() throws Exception {
        DeviceInfo nvr = new DeviceInfo();
        nvr.uid = "Shop NVR";
        nvr.deviceUid = nvr.user = StartApp.CAMERAS[1];
        nvr.isCamera = true; // isCamera marks an NVR
        com.sylato.fragment.DeviceListFragment.allDevices.add(nvr);
        com.sylato.bean.FileInfoBean alarm = new com.sylato.bean.FileInfoBean("Motion", nvr.deviceUid, 0, "", 2, "");
        com.baidu.push.AlarmMessageActivity message = Robolectric.buildActivity(com.baidu.push.AlarmMessageActivity.class,
                new Intent().putExtra("alarmMessage", alarm)).setup().get();
        // seeLV asks for the live view rather than the event list.
        message.findViewById(R.id.seeLV).performClick();
        Intent next = shadowOf(message).getNextStartedActivity();
        // A missing started activity compares as null rather than throwing, so it fails as an
        // assertion mismatch instead of a NullPointerException.
        assertEquals(com.velbevo.LiveViewYLianNvrMultiActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
