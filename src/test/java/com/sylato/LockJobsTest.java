/*
 * Walks a lock-capable doorbell's screens: the smart lock's users, fingerprints, passwords,
 * validity days and sharing, the doorbell's work mode and alarm sound, and the lock log.
 * onlineDoorbell puts the doorbell online through CameraListsJobsTest.online and marks it
 * lock-capable on StandInLock. Each test opens DeviceIpcSettingActivity straight from an intent,
 * or reaches the live view from MainActivity's row. From there it follows taps with
 * CameraListsJobsTest.next, which builds the activity the previous screen started, and back, which
 * returns to an earlier controller. The users field holds the user list; lockUsers sets it, and
 * typeUser, addUser and rows need it set first. Results are checked through toasts, row counts and
 * text read back after a screen is opened again.
 */
package com.sylato;

import static com.sylato.CameraListsJobsTest.back;
import static com.sylato.CameraListsJobsTest.next;
import static com.sylato.CameraListsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v7.widget.RecyclerView;

import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The smart lock of a lock-capable doorbell: its users, their fingerprints and validity days. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SleepingClock.class)
public class LockJobsTest {

    /**
     * The doorbell's UID, sent as dev_uid by settings() and expected back in the live view's
     * intent.
     */
    static final String BELL = "STANDIN-000004-LOCKS";
    /**
     * Set only by lockUsers.
     */
    ActivityController<FingerLockUseManagerActivity> users;
    DeviceInfo bell;

    @After
    public void forget() {
        // Cleanup goes through a fresh CameraListsJobsTest, so both classes clear the same shared
        // state the same way.
        new CameraListsJobsTest().forget();
    }

    @Before
    public void onlineDoorbell() throws Exception {
        // The doorbell is put online first and then marked lock-capable on StandInLock.
        bell = CameraListsJobsTest.online(BELL);
        com.sylato.IOTC.StandInLock.lockCapable(BELL);
    }

    /** The doorbell's live view, from its row on the main screen, once its settings record (model C15) was read. */
    private ActivityController<com.velbevo.DoorBellLiveActivity> doorbellLiveView() throws Exception {
        // The settings screen is built so it reads the record, then taken through pause, stop and
        // destroy, so it is gone before the main screen is used. The top activity is cast to
        // MainActivity, which throws ClassCastException if another activity is on top.
        settings().pause().stop().destroy();
        MainActivity main = (MainActivity) com.sylato.UbiaApplication.getInstance().getTopActivity();
        ListView list = main.findViewById(R.id.device_list_lv);
        // Position 0 is the doorbell's row; the tap starts DoorBellLiveActivity, which next
        // builds.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return next(main, com.velbevo.DoorBellLiveActivity.class);
    }

    @Test
    public void aDoorbellOpensItsOwnLiveViewFromTheMainScreen() throws Exception {
        ActivityController<com.velbevo.DoorBellLiveActivity> live = doorbellLiveView();
        // The live view must be started for this doorbell, so its dev_uid extra has to equal BELL.
        assertEquals(BELL, live.getIntent().getStringExtra("dev_uid"));
        assertTrue(!live.get().isFinishing());
        live.pause().stop().destroy();
    }

    /** The user screen as a user reaches it: camera settings (which read the settings record: a lock, sasMode 1), smart lock, users. */
    private void lockUsers() throws Exception {
        ActivityController<DeviceIpcSettingActivity> settings = settings();
        // After each tap, the screen is paused before next builds the screen that tap started, as
        // it would be when the user leaves it.
        settings.get().findViewById(R.id.finger_lock_user_rl).performClick();
        settings.pause();
        ActivityController<SmartLockManagementActivity> lock = next(settings.get(), SmartLockManagementActivity.class);
        lock.get().findViewById(R.id.smartlock_user_management_rel).performClick();
        lock.pause();
        users = next(lock.get(), FingerLockUseManagerActivity.class);
    }

    private ActivityController<DeviceIpcSettingActivity> settings() throws Exception {
        // Opens the settings screen directly, with BELL as dev_uid, an empty dev_uuid, an admin
        // login and liveViewGoSetting true, then settles so the settings read has come back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceIpcSettingActivity.class).putExtra("dev_uid", BELL)
                .putExtra("dev_uuid", "").putExtra("view_acc", "admin").putExtra("view_pwd", "pw").putExtra("liveViewGoSetting", true);
        ActivityController<DeviceIpcSettingActivity> settings = Robolectric.buildActivity(DeviceIpcSettingActivity.class, intent).setup();
        StartApp.settle();
        return settings;
    }

    private void typeUser(String name) throws Exception {
        // The share-user row opens the name dialog. Its OK either adds the user or, for an empty
        // name, only shows a toast; this helper opens no page.
        users.get().findViewById(R.id.smartlock_share_user_rel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.gateway_name_et)).setText(name);
        dialog.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
    }

    /** Adds a user; the app then opens the new user's page. */
    private ActivityController<FingerLockUseLockDetailManagerActivity> addUser(String name) throws Exception {
        typeUser(name);
        // users is paused before next builds the new user's page, which the OK started.
        users.pause();
        return next(users.get(), FingerLockUseLockDetailManagerActivity.class);
    }

    private RecyclerView rows() {
        RecyclerView list = users.get().findViewById(R.id.swipe_recycleview);
        // The RecyclerView is measured and laid out at exactly 1080 by 1920, so the adapter binds
        // rows as children that getChildAt and texts can read. rows() does this again on every
        // call, so the children follow the adapter after an add or a delete.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void usersAreAddedListedAndDeleted() throws Exception {
        lockUsers();
        // An empty name only brings the QingShuRuMingCheng toast and opens no page, so the next
        // addUser opens the first real user.
        typeUser("");
        assertEquals(users.get().getString(R.string.QingShuRuMingCheng), ShadowToast.getTextOfLatestToast());
        ActivityController<FingerLockUseLockDetailManagerActivity> dad = addUser("Dad");
        // left_ll is the page's back button; back then returns the test to the users list.
        dad.get().findViewById(R.id.left_ll).performClick();
        back(dad, users);
        ActivityController<FingerLockUseLockDetailManagerActivity> mum = addUser("Mum");
        mum.get().findViewById(R.id.left_ll).performClick();
        back(mum, users);
        assertEquals(2, rows().getAdapter().getItemCount());
        assertTrue(texts(rows()), texts(rows()).contains("Dad") && texts(rows()).contains("Mum"));

        // Child 1 is the second row. The test then expects only Dad to remain, so the row at index
        // 1 is Mum, the user added second.
        rows().getChildAt(1).findViewById(R.id.tv_delete).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's create_d button confirms the delete; after it the ShanChuChengGong toast and
        // one row are expected.
        confirm.getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
        StartApp.settle();
        assertEquals(users.get().getString(R.string.ShanChuChengGong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().getAdapter().getItemCount());
        assertTrue(texts(rows()), texts(rows()).contains("Dad") && !texts(rows()).contains("Mum"));
    }

    @Test
    public void aUserRenamedOnItsPageReadsBackInTheList() throws Exception {
        lockUsers();
        ActivityController<FingerLockUseLockDetailManagerActivity> dad = addUser("Dad");
        // btn_edit opens the same name dialog used for adding. Its OK renames the user, shown by
        // the XiuGaiChengGong toast, and the list shows Father in place of Dad.
        dad.get().findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.gateway_name_et)).setText("Father");
        dialog.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        assertEquals(dad.get().getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
        dad.get().findViewById(R.id.left_ll).performClick();
        back(dad, users);
        assertTrue(texts(rows()), texts(rows()).contains("Father") && !texts(rows()).contains("Dad"));
    }

    @Test
    public void aFingerprintIsAddedAndTheValidDaysAreSavedAndReadBack() throws Exception {
        lockUsers();
        ActivityController<FingerLockUseLockDetailManagerActivity> dad = addUser("Dad");
        // One tap adds a fingerprint, confirmed by the LuRuChengGong toast and by exactly one
        // entry in the list.
        dad.get().findViewById(R.id.new_normallock_ll).performClick();
        StartApp.settle();
        assertEquals(dad.get().getString(R.string.LuRuChengGong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) dad.get().findViewById(R.id.list)).getAdapter().getCount());

        dad.get().findViewById(R.id.timeallow_ll).performClick();
        dad.pause();
        ActivityController<SmartLockSelectFingerLockAgingTimeActivity> days = next(dad.get(), SmartLockSelectFingerLockAgingTimeActivity.class);
        days.get().findViewById(R.id.repeat_rl).performClick();
        PopupWindow week = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView weekDays = week.getContentView().findViewById(R.id.repeat_time_lv);
        // Picks the first day of the week list. The reopened page must show exactly the first
        // string of week_zhou_time, after trimming.
        weekDays.performItemClick(null, 0, 0);
        week.getContentView().findViewById(R.id.comfirm_tv).performClick();
        StartApp.settle();
        assertEquals(days.get().getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
        String monday = days.get().getResources().getStringArray(R.array.week_zhou_time)[0];
        days.get().findViewById(R.id.left_ll).performClick();
        back(days, dad);

        // Opened again, the page shows the days as the lock now keeps them.
        dad.get().findViewById(R.id.timeallow_ll).performClick();
        days = next(dad.get(), SmartLockSelectFingerLockAgingTimeActivity.class);
        assertEquals(monday, texts(days.get().findViewById(R.id.repeat_tv)).trim());
    }

    @Test
    public void theDoorbellWorkModeAndItsDelayAreChangedAndReadBack() throws Exception {
        // From the doorbell's live view, which reads the mode from the settings record.
        ActivityController<com.velbevo.DoorBellLiveActivity> live = doorbellLiveView();
        live.get().findViewById(R.id.work_mode_ll).performClick();
        live.pause();
        ActivityController<DoorBellWorkModeActivity> mode = next(live.get(), DoorBellWorkModeActivity.class);
        // Before the change the smart image is GONE. Selecting motion and delay option 03 makes it
        // VISIBLE on the next visit and shows the min5 text, so option 03 reads back as min5.
        assertEquals(View.GONE, mode.get().findViewById(R.id.doorbell_smart_img).getVisibility());
        mode.get().findViewById(R.id.motion_rel).performClick();
        mode.get().findViewById(R.id.pir_change_timedelay_ll).performClick();
        // The delay choices come in the latest AlertDialog; options03_tv is the third-option row.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.options03_tv).performClick();
        StartApp.settle();
        assertEquals(mode.get().getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
        mode.get().findViewById(R.id.left_ll).performClick();
        back(mode, live);
        live.get().findViewById(R.id.work_mode_ll).performClick();
        // live is paused again before next builds the mode screen the second time, so the mode is
        // read afresh.
        live.pause();
        mode = next(live.get(), DoorBellWorkModeActivity.class);
        assertEquals(View.VISIBLE, mode.get().findViewById(R.id.doorbell_smart_img).getVisibility());
        assertEquals(mode.get().getString(R.string.min5), texts(mode.get().findViewById(R.id.pir_change_timedelay_tv)).trim());
        // live was already paused before the second visit, so only stop and destroy remain.
        live.stop().destroy();
    }

    @Test
    public void theDoorbellAlarmSoundChosenReadsBack() throws Exception {
        ActivityController<com.velbevo.DoorBellLiveActivity> live = doorbellLiveView();
        // Two passes over the same steps. The first picks option 03; the second first checks that
        // the screen shows the JingYin (mute) text and then picks again. So option 03 reads back
        // as mute.
        for (int open = 0; open < 2; open++) { // Mute chosen, then the screen opened again from the live view
            live.get().findViewById(R.id.alerm_setting_ll).performClick();
            live.pause();
            ActivityController<DoorBellAlermSettingActivity> alarm = next(live.get(), DoorBellAlermSettingActivity.class);
            if (open == 1) assertEquals(alarm.get().getString(R.string.JingYin), texts(alarm.get().findViewById(R.id.doorbell_alerm_voice_tv)).trim());
            alarm.get().findViewById(R.id.doorbell_alerm_voice_rel).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.options03_tv).performClick();
            alarm.get().findViewById(R.id.left_ll).performClick();
            back(alarm, live);
        }
        live.stop().destroy();
    }

    /** Camera settings, smart lock, share management, the share row, on to the screen that asks for the code. */
    private ActivityController<SmartLockShareUserScanQRCodeActivity> shareCodeScreen() throws Exception {
        ActivityController<DeviceIpcSettingActivity> settings = settings();
        // This path goes through settings, smart lock, share management and the share screen,
        // building each screen with next without pausing the one before.
        settings.get().findViewById(R.id.finger_lock_user_rl).performClick();
        ActivityController<SmartLockManagementActivity> lock = next(settings.get(), SmartLockManagementActivity.class);
        lock.get().findViewById(R.id.smartlock_share_management_rel).performClick();
        ActivityController<UserManagementActivity> shared = next(lock.get(), UserManagementActivity.class);
        shared.get().findViewById(R.id.smartlock_share_user_rel).performClick();
        ActivityController<SmartLockShareActivity> share = next(shared.get(), SmartLockShareActivity.class);
        share.get().findViewById(R.id.comfirm_tv).performClick();
        return next(share.get(), SmartLockShareUserScanQRCodeActivity.class);
    }

    @Test
    public void aLockSharedToATemporaryUserShowsItsCode() throws Exception {
        ActivityController<SmartLockShareUserScanQRCodeActivity> code = shareCodeScreen();
        ((EditText) code.get().findViewById(R.id.smartlock_name_edit)).setText("Guest");
        code.get().findViewById(R.id.comfirm_tv).performClick();
        StartApp.settle();
        assertEquals(View.VISIBLE, code.get().findViewById(R.id.scan_qr_code_ll).getVisibility());
        assertTrue(((android.widget.ImageView) code.get().findViewById(R.id.invitation_code_iv)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** Back on the share screen after the app was left for a moment, the code still comes and shows. */
    @Test
    public void aLockSharedAfterTheShareScreenWasPausedAndResumedShowsItsCode() throws Exception {
        ActivityController<SmartLockShareUserScanQRCodeActivity> code = shareCodeScreen();
        // The pause and resume come before the name is typed, so the confirm runs on a screen that
        // has been resumed once.
        code.pause().resume();
        ((EditText) code.get().findViewById(R.id.smartlock_name_edit)).setText("Guest");
        code.get().findViewById(R.id.comfirm_tv).performClick();
        StartApp.settle();
        assertTrue(((android.widget.ImageView) code.get().findViewById(R.id.invitation_code_iv)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** Camera settings, the lock log row: the unlocks the lock keeps are listed, under their day. */
    @Test
    public void theLockLogListsTheUnlocks() throws Exception {
        ActivityController<DeviceIpcSettingActivity> settings = settings();
        settings.get().findViewById(R.id.finger_lock_log_rl).performClick();
        ActivityController<com.velbevo.VelbevoDoorBellLogInfoActivity> log = next(settings.get(), com.velbevo.VelbevoDoorBellLogInfoActivity.class);
        log.windowFocusChanged(true); // the screen asks for the log when its window gets the focus
        StartApp.settle();
        // texts gathers every text under the window's decor view. The unlock row must read "admin"
        // directly followed by the YongHuJianPanKaiSuoCG string.
        String shown = texts(log.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("admin" + log.get().getString(R.string.YongHuJianPanKaiSuoCG)));
    }

    /** Two passwords added on a user's page: the second row's delete removes the second, the first stays. */
    @Test
    public void theDeletedPasswordIsTheOneWhoseRowWasTapped() throws Exception {
        lockUsers();
        ActivityController<FingerLockUseLockDetailManagerActivity> dad = addUser("Dad");
        // Both codes go through the same dialog, one after the other, with a settle after each
        // save.
        for (String code : new String[] {"1111", "2222"}) {
            dad.get().findViewById(R.id.new_password_rel).performClick();
            // The dialog has no ids to look up, so the form is taken by position: the first child
            // of the dialog's content, then its child 1 as the code field and its child 2 as the
            // save button. Any change to that layout's order breaks these lookups.
            android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(1)).setText(code);
            form.getChildAt(2).performClick();
            StartApp.settle();
        }
        ListView passwords = dad.get().findViewById(R.id.listpassword);
        assertEquals(2, passwords.getAdapter().getCount());
        // getView(1, null, ...) builds the second row fresh from the adapter; its delete must
        // remove 2222 and leave only the 1111 row.
        passwords.getAdapter().getView(1, null, passwords).findViewById(R.id.btn_delet).performClick();
        StartApp.settle();
        assertEquals(1, passwords.getAdapter().getCount());
        String left = texts(passwords.getAdapter().getView(0, null, passwords));
        assertTrue(left, left.contains("1111") && !left.contains("2222"));
    }
}
