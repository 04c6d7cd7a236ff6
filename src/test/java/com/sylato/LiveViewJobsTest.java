package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.vr.GLView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;
import com.velbevo.ysee.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The live views, opened as a user opens them: a tap on the device row of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    private static final String UID = StartApp.CAMERAS[0];
    private ActivityController<? extends Activity> live;
    private StandInCamera camera;

    @After
    public void oemBackAndLinksClosed() throws Exception {
        System.clearProperty("ysee.oem");
        UbiaApplication.readOemCode();
        CPPPPIPCChannelManagement.getInstance().Free(UID);
        CPPPPChannelManagement.getInstance().Free(UID);
        DeviceListFragment.allDevices.clear();
        DeviceDb.instance = null;
        // The screens built the cloud client for this test's (absent) server: a later test builds its own.
        for (String name : new String[] {"instance", "baseUrl"}) {
            java.lang.reflect.Field cloud = com.sylato.util.CloudApi.class.getDeclaredField(name);
            cloud.setAccessible(true);
            cloud.set(null, null);
        }
    }

    private Activity open(String oem, int isNvrHost) throws Exception {
        return open(oem, isNvrHost, null);
    }

    /** Starts the app under the OEM code with one saved device, taps its row and opens the live view (or the named
     *  screen, with the row's extras). */
    private Activity open(String oem, int isNvrHost, Class<? extends Activity> screen) throws Exception {
        System.setProperty("ysee.oem", oem);
        UbiaApplication.readOemCode(); // as the app's start reads it (the host built the app before this test set it)
        camera = StandInCamera.add(UID, StartApp.PASSWORD);
        StartApp.hostMemory();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        DeviceDb.getInstance().addDevice("Porch", UID, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4,
                1 - isNvrHost, 0, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (screen != null) intent.setClass(main, screen);
        live = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        StartApp.settle();
        return live.get();
    }

    private static void assertPlaying(GLView view) {
        assertNotNull("a frame is shown", view.getLastPlayingView());
    }

    /** The live view of the OEM code opens from the device row, plays, and plays on in landscape, its viewer count over the video. */
    private Activity assertPlaysInBothOrientations(String oem, String screen) throws Exception {
        Activity a = open(oem, 0);
        assertEquals(screen, a.getClass().getSimpleName());
        assertPlaying((GLView) a.findViewById(R.id.monitorLayout_glview));
        int toasts = ShadowToast.shownToastCount();
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live.configurationChange(land);
        StartApp.settle(); // over the 7 s after which a view that turned without video toasts "Connection failed"
        assertPlaying((GLView) a.findViewById(R.id.monitorLayout_glview));
        assertEquals("no toast: the video plays", toasts, ShadowToast.shownToastCount());
        TextView count = (TextView) a.findViewById(R.id.text_number_new); // the views that show a viewer count (CSee, DeDian)
        if (count != null) { // turned, it stands over the video and reads "People online: N" (one viewer: this test)
            assertEquals(a.getString(R.string.ZaiXianRenShu) + ": 1", count.getText().toString());
            assertTrue("shown over the video", count.isShown() && count.getParent() == a.findViewById(R.id.monitor_rl));
        }
        land.orientation = Configuration.ORIENTATION_PORTRAIT;
        live.configurationChange(land);
        StartApp.settle();
        backToTheList(a);
        return a;
    }

    /** The screen's back control (upright) closes it, and it lets its device go. */
    private void backToTheList(Activity a) throws Exception {
        a.findViewById(R.id.left_ll).performClick();
        assertTrue("back closes the live view", a.isFinishing());
        live.pause().stop().destroy();
        StartApp.settle();
    }

    @Test
    public void cseeLiveViewPlaysInBothOrientations() throws Exception {
        assertPlaysInBothOrientations("0", "LiveViewCSeeIPCActivity");
        assertSleepsAgain();
    }

    @Test
    public void huntLiveViewPlaysInBothOrientations() throws Exception {
        assertPlaysInBothOrientations("57", "LiveViewHuntIPCActivity");
        assertSleepsAgain();
    }

    /** The view kept the camera awake (sleep time 10000 s) while it played; closed, it gives the camera back its 10 s. */
    private void assertSleepsAgain() throws Exception {
        byte[] sleep = kept(0x3114); // the sleep-time group, as SET 0x3116 left it
        assertEquals(10, java.nio.ByteBuffer.wrap(sleep).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
    }

    /** What the stand-in camera keeps of a settings group. */
    @SuppressWarnings("unchecked")
    private byte[] kept(int group) throws Exception {
        java.lang.reflect.Field settings = StandInCamera.class.getDeclaredField("settings");
        settings.setAccessible(true);
        return ((java.util.Map<Integer, byte[]>) settings.get(camera)).get(group);
    }

    @Test
    public void cseeCamPlusLiveViewPlaysInBothOrientations() throws Exception {
        assertPlaysInBothOrientations("53", "LiveViewCseeCamPlusActivity");
    }

    @Test
    public void cseeCamPlusLiveViewOpenedTurnedPlays() throws Exception {
        RuntimeEnvironment.setQualifiers("+land"); // the phone held turned when the row is tapped
        assertPlaying((GLView) open("53", 0).findViewById(R.id.monitorLayout_glview));
    }

    @Test
    public void deDianLiveViewPlaysInBothOrientations() throws Exception {
        Activity a = assertPlaysInBothOrientations("56", "LiveViewDeDianIPCActivity");
        assertSleepsAgain();
        DeviceListFragment.allDevices.clear(); // opened again on a fresh start (the list not loaded yet): it loads the device
        Activity again = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup().get();
        StartApp.settle();
        assertPlaying((GLView) again.findViewById(R.id.monitorLayout_glview));
    }

    @Test
    public void nvrMultiViewListsItsChannelsAndPlaysEach() throws Exception {
        Activity a = open("0", 1);
        assertEquals("com.velbevo.LiveViewYLianNvrMultiActivity", a.getClass().getName());
        assertEquals(2, DeviceListFragment.getDeviceByUid(UID).getSubDevices().size());
        Monitor monitor = (Monitor) a.findViewById(R.id.monitorLayout);
        assertEquals(0, monitor.getChannel());
        assertNotNull("channel 0 plays", monitor.getLastPlayingView());
        GridView channels = (GridView) ((ViewPager) a.findViewById(R.id.nvr_child_vp)).getChildAt(0);
        channels.getChildAt(1).performClick();
        StartApp.settle();
        assertEquals(1, monitor.getChannel());
        android.graphics.Bitmap shown = monitor.getLastPlayingView();
        StartApp.settle();
        assertNotNull("channel 1 plays", monitor.getLastPlayingView());
        assertFalse("live frames follow (a thumbnail stays)", shown == monitor.getLastPlayingView());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(40));
        StartApp.settle();
        assertFalse("plays on after the retry period", a.isFinishing());
        // The single-channel NVR view, opened by name (nothing opens it), lays out the channels the NVR listed.
        Intent byName = new Intent().putExtra("dev_uid", UID).putExtra("dev_uuid", DeviceListFragment.getDeviceByUid(UID).user)
                .putExtra("dev_nickName", "Porch").putExtra("nvrChannel", 0);
        Activity single = Robolectric.buildActivity(com.sylato.LiveViewNvrActivity.class, byName).setup().get();
        StartApp.settle();
        assertEquals(2, ((GridView) ((ViewPager) single.findViewById(R.id.nvr_child_vp)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void cseeSoundTalkSnapshotRecordAndQuality() throws Exception {
        soundTalkSnapshotRecordAndQuality("0");
    }

    @Test
    public void cseeCamPlusSoundTalkSnapshotRecordAndQuality() throws Exception {
        soundTalkSnapshotRecordAndQuality("53");
    }

    /** CamPlus talk held as the first action (the sound never turned on) reaches the camera. */
    @Test
    @org.robolectric.annotation.Config(shadows = SleepingClock.class) // the talk waits 500 ms for its recorder thread, as on a phone
    public void cseeCamPlusTalkAsFirstActionReachesTheCamera() throws Exception {
        View speaker = open("53", 0).findViewById(R.id.live_loudspeaker_iv);
        touch(speaker, MotionEvent.ACTION_DOWN, true);
        assertTrue("the phone's voice reaches the camera", camera.liveState.talkBytes > 0);
        touch(speaker, MotionEvent.ACTION_UP, true);
    }

    /** Sound on and off, talk by a tap on the speaker, snapshot, record and the quality switch, by the live view's own buttons. */
    private void soundTalkSnapshotRecordAndQuality(String oem) throws Exception {
        Activity a = open(oem, 0);
        assertTrue("CSee plays the sound from the start", camera.liveState.listening || !oem.equals("0"));
        a.findViewById(R.id.live_sound_vertical_rl).performClick();
        StartApp.settle();
        boolean listening = camera.liveState.listening;
        a.findViewById(R.id.live_sound_vertical_rl).performClick();
        StartApp.settle();
        assertEquals("sound on, then off (or off, then on)", !listening, camera.liveState.listening);

        View speaker = a.findViewById(R.id.live_loudspeaker_iv);
        boolean held = oem.equals("53"); // CSee talks from a tap to the next; CamPlus while the speaker is held
        touch(speaker, MotionEvent.ACTION_DOWN, held);
        assertTrue("talking", camera.liveState.isTalking());
        assertTrue("the phone's voice reaches the camera", camera.liveState.talkBytes > 0);
        touch(speaker, held ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, held);
        assertFalse(camera.liveState.isTalking());

        File media = new File(UbiaApplication.cameraPath).getParentFile(); // pictures and records
        int before = count(media);
        a.findViewById(R.id.live_camera_fl).performClick();
        StartApp.settle();
        assertEquals("a picture is written", before + 1, count(media));

        a.findViewById(R.id.live_video_fl).performClick();
        StartApp.settle();
        a.findViewById(R.id.live_video_fl).performClick();
        StartApp.settle();
        assertTrue("a record is written", count(media) > before + 1);

        GLView video = (GLView) a.findViewById(R.id.monitorLayout_glview);
        if (oem.equals("53")) { // CamPlus's quality button, on the turned screen, switches from one stream to the other
            Configuration land = new Configuration(a.getResources().getConfiguration());
            land.orientation = Configuration.ORIENTATION_LANDSCAPE;
            live.configurationChange(land);
            StartApp.settle();
            assertTrue("the quality button shows", a.findViewById(R.id.live_regulate_vertical_rl).isShown());
            int width = 0;
            for (int i = 0; i < 2; i++) {
                a.findViewById(R.id.live_regulate_vertical_rl).performClick();
                StartApp.settle();
                width += video.getLastPlayingView().getWidth();
            }
            assertEquals("the standard stream (320) and the HD stream (640) in turn", 960, width);
            return;
        }
        a.findViewById(R.id.live_regulate_vertical_rl).performClick();
        popup().findViewById(R.id.pop_vga_fl).performClick();
        StartApp.settle();
        assertEquals("the standard stream plays", 320, video.getLastPlayingView().getWidth());
        assertFalse("the spinner goes once the stream plays", a.findViewById(R.id.progress_bar).isShown());
        a.findViewById(R.id.live_regulate_vertical_rl).performClick();
        popup().findViewById(R.id.pop_hd_fl).performClick();
        StartApp.settle();
        assertEquals("the HD stream plays", 640, video.getLastPlayingView().getWidth());
    }

    /** Once the camera's settings record tells its PTZ head (here: after a turn of the phone), the CSee live view's
     *  pan/tilt entry opens the pad; a drag across it turns the stand-in camera's head. */
    @Test
    public void cseePtzPadMovesTheCamera() throws Exception {
        Activity a = open("0", 0);
        turnAndBack(a);
        a.findViewById(R.id.live_preset_vertical_rl).performClick();
        StartApp.settle();
        dragRightTurnsTheHead(a.findViewById(R.id.mycircle));
    }

    /** A preset's rename control in the CSee live view's preset panel opens its dialog; the new name is the camera's. */
    @Test
    public void cseePresetIsRenamedFromItsRow() throws Exception {
        Activity a = open("0", 0);
        CPPPPIPCChannelManagement.getInstance().addPreset(UID, "Gate", 0); // saved as the panel's add dialog saves it
        a.findViewById(R.id.live_preset_vertical_rl).performClick();
        StartApp.settle();
        CameraListsJobsTest.rows(a, R.id.liv_preset_lv).getChildAt(0).findViewById(R.id.rename_tv).performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the rename dialog shows", rename != null && rename.isShowing());
        ((TextView) rename.findViewById(R.id.add_preset_name_et)).setText("Front gate");
        rename.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        ListView presets = CameraListsJobsTest.rows(a, R.id.liv_preset_lv);
        assertTrue(CameraListsJobsTest.texts(presets), CameraListsJobsTest.texts(presets).contains("Front gate"));
    }

    /** The CSee view takes the camera's settings record (matched by its UID), so its alarm sound row switches the sound. */
    @Test
    public void cseeAlarmSoundRowSwitchesOnceTheSettingsCame() throws Exception {
        Activity a = open("0", 0);
        a.findViewById(R.id.bitAlarmSoundSwitch_change_rl).performClick();
        StartApp.settle();
        assertEquals(a.getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
    }

    /** CamPlus reads the settings record (its PTZ head) when a setting is touched before the device info has come,
     *  here the time sync; the PTZ page, the first of the pager, is laid out again on a turn of the phone. */
    @Test
    public void cseeCamPlusPtzPadMovesTheCamera() throws Exception {
        Activity a = open("53", 0);
        a.findViewById(R.id.syn_device_time_rel).performClick();
        StartApp.settle();
        turnAndBack(a);
        dragRightTurnsTheHead(((ViewPager) a.findViewById(R.id.mViewPager)).getChildAt(0).findViewById(R.id.mycircle));
    }

    /** A swipe of CamPlus's pager to its next page (playback) marks that page's dot. */
    @Test
    public void cseeCamPlusPagerSwipeMarksThePagesDot() throws Exception {
        Activity a = open("53", 0);
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1); // where a swipe to the next page ends
        assertEquals(R.drawable.yuan_blue, shadowOf(((android.widget.ImageView) a.findViewById(R.id.point2)).getDrawable()).getCreatedFromResId());
    }

    /** DeDian's pan/tilt button opens the preset panel with the pad, once the settings record tells the PTZ head. */
    @Test
    public void deDianPtzPadMovesTheCamera() throws Exception {
        Activity a = open("56", 0);
        a.findViewById(R.id.live_preset_vertical_rl).performClick();
        StartApp.settle();
        dragRightTurnsTheHead(a.findViewById(R.id.mycircle));
    }

    /** The function menu's pan/tilt entry (the CSee view shows the menu under OEM code 40), once a turn of the phone
     *  read the settings record, opens the pad; a drag turns the camera. */
    @Test
    public void cseePtzMenuEntryOpensThePad() throws Exception {
        Activity a = open("40", 0);
        turnAndBack(a);
        tapMenuEntry(a, a.getString(R.string.YunTai));
        dragRightTurnsTheHead(a.findViewById(R.id.mycircle));
    }

    /** The CSee function menu's music entry (OEM code 40) opens the music library, which lists the speaker's tracks
     *  with the playing one marked by its animation. Both screens left, their music progress timers end. */
    @Test
    public void cseeMusicMenuEntryOpensTheLibrary() throws Exception {
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        Activity a = open("40", 0);
        tapMenuEntry(a, a.getString(R.string.YinLe));
        Intent intent = shadowOf(a).getNextStartedActivity();
        live.pause().stop();
        ActivityController<com.velbevo.MusicLibraryKeeperPlusActivity> library = Robolectric.buildActivity(com.velbevo.MusicLibraryKeeperPlusActivity.class, intent).setup();
        StartApp.settle();
        ListView tracks = (ListView) library.get().findViewById(R.id.music_play_list);
        assertEquals(3, tracks.getAdapter().getCount());
        library.pause().stop().destroy();
        live.restart().resume(); // back in the live view, which now knows the speaker's music
        StartApp.settle();
        backToTheList(a);
        java.util.List<Thread> timers = new java.util.ArrayList<>();
        for (int i = 0; i < 100 && (i == 0 || !timers.isEmpty()); i++, Thread.sleep(50)) {
            timers.clear();
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-") && !before.contains(t)) timers.add(t);
        }
        assertTrue("no music timer left: " + timers, timers.isEmpty());
    }

    /** The DeDian view shows the function menu under OEM code 23 (opened there by name): its pan/tilt entry opens the
     *  pad; a drag turns the camera. */
    @Test
    public void deDianPtzMenuEntryOpensThePad() throws Exception {
        Activity a = open("23", 0, com.velbevo.LiveViewDeDianIPCActivity.class);
        tapMenuEntry(a, a.getString(R.string.YunTai));
        dragRightTurnsTheHead(a.findViewById(R.id.mycircle));
    }

    /** The DeDian menu's playback entry (OEM code 23) shows the playback panel and turns the menu into the playback
     *  one (record, snapshot, sound), where a record starts and ends. */
    @Test
    public void deDianPlaybackMenuEntryShowsThePlaybackPanel() throws Exception {
        Activity a = open("23", 0, com.velbevo.LiveViewDeDianIPCActivity.class);
        assertFalse(a.findViewById(R.id.live_playback_panel_ll).isShown());
        tapMenuEntry(a, a.getString(R.string.HuiFang));
        assertTrue("the playback panel shows", a.findViewById(R.id.live_playback_panel_ll).isShown());
        assertEquals("record, snapshot and sound", 3, ((GridView) a.findViewById(R.id.function_gl)).getCount());
        tapMenuEntry(a, a.getString(R.string.LuXiang));
        assertTrue("recording", a.findViewById(R.id.text_recording).isShown());
        tapMenuEntry(a, a.getString(R.string.LuXiang));
        assertFalse("the record ends", a.findViewById(R.id.text_recording).isShown());
        backToTheList(a);
    }

    /** The phone turned in playback (DeDian's menu under 23, CSee's under 40) and back: the view keeps its playback
     *  menu (record, snapshot, sound); CSee's playback panel shows on. */
    @Test
    public void deDianPlaybackTurnsBothWays() throws Exception {
        backToTheList(turnInPlayback(open("23", 0, com.velbevo.LiveViewDeDianIPCActivity.class)));
    }

    @Test
    public void cseePlaybackTurnsBothWays() throws Exception {
        Activity a = turnInPlayback(open("40", 0));
        assertTrue("the playback panel shows", a.findViewById(R.id.live_playback_panel_ll).isShown());
        assertEquals("no toast: nothing was changed", 0, ShadowToast.shownToastCount());
        backToTheList(a);
    }

    private Activity turnInPlayback(Activity a) throws Exception {
        tapMenuEntry(a, a.getString(R.string.HuiFang));
        turnAndBack(a);
        assertEquals("record, snapshot and sound", 3, ((GridView) a.findViewById(R.id.function_gl)).getCount());
        return a;
    }

    /** Taps the entry of the live view's function menu that shows the text. */
    private static void tapMenuEntry(Activity a, String text) throws Exception {
        GridView menu = (GridView) a.findViewById(R.id.function_gl);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            StartApp.collectTexts(menu.getChildAt(i), texts);
            if (texts.toString().endsWith(text + "\n")) menu.performItemClick(menu.getChildAt(i), i, i);
        }
        assertTrue("the menu shows " + text + ": " + texts + menu.getCount() + "/" + menu.getChildCount() + "/" + menu.isShown() + "/" + menu.getHeight(), texts.toString().contains(text));
        StartApp.settle();
    }

    /** The NVR view's PTZ is a double tap on its title (in the app's debug mode): it turns the selected channel's camera up.
     *  (The Hunt live view has no PTZ control in its code.) */
    @Test
    public void nvrTitleDoubleTapTurnsTheSelectedChannelsCamera() throws Exception {
        com.sylato.util.ProfileStore.getInstance().putBoolean("IS_DEBUG_MODEL", true); // the debug setting, as the app saved it
        Activity a = open("0", 1);
        ((GridView) ((ViewPager) a.findViewById(R.id.nvr_child_vp)).getChildAt(0)).getChildAt(1).performClick();
        StartApp.settle();
        a.findViewById(R.id.title).performClick();
        a.findViewById(R.id.title).performClick();
        StartApp.settle();
        assertEquals("channel 2's camera turned up", 1, camera.liveState.channelTilt[1]);
        assertEquals("channel 1's camera stayed", 0, camera.liveState.channelTilt[0]);
    }

    /** The phone turned and turned back: the screen lays its views out again. */
    private void turnAndBack(Activity a) throws Exception {
        for (int orientation : new int[] {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration turned = new Configuration(a.getResources().getConfiguration());
            turned.orientation = orientation;
            live.configurationChange(turned);
            StartApp.settle();
        }
    }

    /** A drag across the shown pad, from its middle to the right: the head turns one step (command 3, pan -1), with no
     *  toast (a move is no setting). */
    private void dragRightTurnsTheHead(View pad) throws Exception {
        assertTrue("the pad shows", pad.isShown());
        int toasts = ShadowToast.shownToastCount();
        StartApp.dragRight(pad);
        assertEquals("the head turned", -1, camera.liveState.pan);
        assertEquals("no toast: nothing was changed", toasts, ShadowToast.shownToastCount());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Touches v with the action, then (unless held) lets go at once; then lets the screen settle. */
    private static void touch(View v, int action, boolean held) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        if (!held) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        StartApp.settle();
    }

    /** The files below dir. */
    private static int count(File dir) {
        File[] files = dir.listFiles();
        int n = 0;
        for (int i = 0; files != null && i < files.length; i++) n += files[i].isDirectory() ? count(files[i]) : 1;
        return n;
    }

    /** The NVR multi view's preset entry opens its preset panel. */
    @Test
    public void nvrMultiViewPresetEntryOpensThePresetPanel() throws Exception {
        Activity a = open("0", 1);
        a.findViewById(R.id.live_preset_vertical_rl).performClick();
        StartApp.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_preset_panel_ll).getVisibility());
    }

    /** CamPlus's privacy button asks first; its OK closes the prompt and sends privacy mode (2) to the camera. */
    @Test
    public void cseeCamPlusPrivacyPromptsOkSendsPrivacyMode() throws Exception {
        open("53", 0).findViewById(R.id.live_privacy_mode_rel).performClick();
        StartApp.settle();
        popup().findViewById(R.id.replace_ok).performClick();
        StartApp.settle();
        assertFalse("the prompt closes", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(2, kept(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRIVACY_REQ)[0]);
    }

    /** On a camera with a privacy code (firmware level 17, read with the settings that the time sync asks for), CamPlus's
     *  privacy button asks for the code to set. */
    @Test
    public void cseeCamPlusPrivacyButtonAsksForTheCode() throws Exception {
        Activity a = open("53", 0);
        a.findViewById(R.id.syn_device_time_rel).performClick();
        StartApp.settle();
        a.findViewById(R.id.live_privacy_mode_rel).performClick();
        StartApp.settle();
        assertEquals(a.getString(R.string.QingSheZhiYinSiMoSDKQMM), ((TextView) popup().findViewById(R.id.pwdtext_tv)).getText().toString());
    }

    /** The stand-in camera goes away, and the app sees its link lost. */
    private void cameraGone() throws Exception {
        StandInCamera.remove(UID);
        for (int i = 0; i < 400 && DeviceListFragment.getDeviceByUid(UID).bleTimeout != 4; i++) Thread.sleep(50);
    }

    /** The stand-in camera comes back; the view links it again. */
    private void assertLinkedOnceBack() throws Exception {
        camera = StandInCamera.add(UID, StartApp.PASSWORD);
        for (int i = 0; i < 20 && !CPPPPIPCChannelManagement.getInstance().getexistCamera(UID).isOnline(); i++) StartApp.settle();
        assertTrue("linked again", CPPPPIPCChannelManagement.getInstance().getexistCamera(UID).isOnline());
    }

    /** CSee: a camera that is gone when the view comes back (not online, 6) is linked again once it is back. */
    @Test
    public void cseeRelinksACameraThatCameBack() throws Exception {
        open("0", 0);
        cameraGone();
        live.pause().stop().restart().resume(); // left and back: the view links anew, and the camera is not there
        for (int i = 0; i < 400 && CPPPPIPCChannelManagement.getInstance().getexistCamera(UID).connectionStatus != 6; i++) Thread.sleep(50);
        camera = StandInCamera.add(UID, StartApp.PASSWORD);
        StartApp.settle();
        assertTrue("linked again", CPPPPIPCChannelManagement.getInstance().getexistCamera(UID).isOnline());
    }

    /** CamPlus: a camera that drops while its view plays is linked again once it is back (the view's check, every 2 s). */
    @Test
    public void cseeCamPlusRelinksACameraThatCameBack() throws Exception {
        open("53", 0);
        cameraGone();
        for (int i = 0; i < 400 && CPPPPIPCChannelManagement.getInstance().getexistCamera(UID).connectionStatus != 6; i++) Thread.sleep(50); // checked: not there
        assertLinkedOnceBack();
    }

    /** Hunt: a camera that is not there when its view opens is linked once it is back, though the view was left and
     *  came back meanwhile (its retry every 2 s goes on). */
    @Test
    public void huntLinksACameraThatCameWhileTheViewWasLeft() throws Exception {
        Activity a = open("57", 0);
        live.pause().stop().destroy();
        cameraGone();
        live = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(); // the row tapped again
        live.pause().resume();
        assertLinkedOnceBack();
    }

    /** CSee: talk ended while the sound is off lets the phone's microphone go. */
    @Test
    public void cseeTalkEndedWithTheSoundOffLetsTheMicrophoneGo() throws Exception {
        Activity a = open("0", 0);
        View speaker = a.findViewById(R.id.live_loudspeaker_iv);
        touch(speaker, MotionEvent.ACTION_DOWN, false);
        assertTrue("talking", camera.liveState.isTalking());
        a.findViewById(R.id.live_sound_vertical_rl).performClick(); // the sound, on from the start, off
        StartApp.settle();
        touch(speaker, MotionEvent.ACTION_DOWN, false);
        assertFalse("the microphone is let go", com.dalravik.stream.VoiceTalkController.getInstance().isRunning());
    }

    @Test
    public void huntLeftPutsItsLastPictureInTheGallery() throws Exception {
        assertLastPictureInTheGalleryWhenLeft("57");
    }

    @Test
    public void cseeLeftPutsItsLastPictureInTheGallery() throws Exception {
        assertLastPictureInTheGalleryWhenLeft("0");
    }

    /** Left, the live view keeps its last picture for the device list; its gallery entry holds that picture. */
    private void assertLastPictureInTheGalleryWhenLeft(String oem) throws Exception {
        open(oem, 0);
        live.pause();
        File shot = new File(UbiaApplication.lastSnapshotPath + UID + "/" + UID + ".jpg");
        assertTrue(shot.length() > 0);
        android.database.Cursor rows = live.get().getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {android.provider.MediaStore.Images.Media._ID}, null, null, null);
        assertTrue(rows.moveToLast());
        java.io.InputStream in = live.get().getContentResolver().openInputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0)));
        long n = 0;
        for (int r; (r = in.read(new byte[8192])) > 0; ) n += r;
        assertEquals("the entry holds the picture", shot.length(), n);
    }

    /** A day picked in the calendar of DeDian's playback (its menu's entry under OEM code 23) asks for that day's
     *  events: the event list shows its loading view. */
    @Test
    public void deDianCalendarDayAsksForItsEvents() throws Exception {
        Activity a = open("23", 0, com.velbevo.LiveViewDeDianIPCActivity.class);
        tapMenuEntry(a, a.getString(R.string.HuiFang));
        a.findViewById(R.id.playback_date_screen_img).performClick();
        View calendar = popup().findViewById(R.id.ccalendar);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        float y = calendar.getHeight() / 2; // a day of the month's middle rows
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_event_logs_ll).getVisibility());
    }

    /** DeDian's settings panel (its title icon) asks the camera for a newer firmware: the prompt names it; confirmed,
     *  the camera takes it and restarts, and the view, once the camera is back, reports the upgrade with its version. */
    @Test
    @org.robolectric.annotation.Config(shadows = SleepingClock.class) // the upgrade's watcher polls the link once a second, as on a phone
    public void deDianUpdateCheckUpgradesTheCamera() throws Exception {
        Activity a = open("56", 0);
        camera.state.latest = "V5.3.0";
        a.findViewById(R.id.right_image).performClick();
        StartApp.settle();
        a.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        StartApp.settle();
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.sys_show_tv)).getText().toString().endsWith("V5.3.0"));
        prompt.findViewById(R.id.name_change_ok).performClick();
        android.app.Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // the progress
        for (int i = 0; i < 1200 && result.findViewById(R.id.name_change_ok) == null; i++) { // the camera restarts; back, it is asked
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertEquals(1, camera.state.upgrades);
        assertTrue(((TextView) result.findViewById(R.id.sys_show_tv)).getText().toString().endsWith("V5.3.0"));
    }

    /** DeDian's settings panel: an update check with nothing newer says so, and the row checks again; the summer time
     *  row turns it off where the camera's flags byte has it on with another bit; the password row opens the
     *  change-password dialog. */
    @Test
    public void deDianSettingsUpdateCheckAndPasswordRowsAnswer() throws Exception {
        Activity a = open("56", 0);
        camera.state.setFlag(1, 1); // summer time on, and bit 2
        camera.state.setFlag(2, 1);
        a.findViewById(R.id.right_image).performClick();
        StartApp.settle();
        a.findViewById(R.id.summertime_mark_change_rl).performClick();
        StartApp.settle();
        assertFalse("summer time switched off", camera.state.flag(1));
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            a.findViewById(R.id.camera_checkupdate_change_rl).performClick();
            StartApp.settle();
            assertEquals(a.getString(R.string.DangQianYiShiZuiXinBB), ShadowToast.getTextOfLatestToast());
        }
        a.findViewById(R.id.camera_pwd_change_rl).performClick();
        StartApp.settle();
        assertTrue("the change-password dialog shows", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
