/*
 * Drives the DeDian, Hunt and NVR live views through Robolectric, one screen kind per test. open
 * sets an OEM code, saves one device in DeviceDb, builds MainActivity, taps the device's row and
 * builds whatever activity that tap started. The tests then click the screen's own buttons and
 * check three kinds of result: the camera's liveState, files counted or measured below the app's
 * picture and media paths, and the width of the view the video widget last played. The camera
 * field and several static singletons are shared across these steps, so oemBackAndLinksClosed
 * resets all of them after each test.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.vr.GLView;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.velbevo.ysee.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Sound, talk, snapshot, record and quality on the DeDian, Hunt and NVR live views, through their own buttons. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewKindsJobsTest {

    /**
     * The first of StartApp.CAMERAS serves two roles: it is the UID of the saved device, and it is
     * the key under which both channel managers' links are freed after each test.
     */
    private static final String UID = StartApp.CAMERAS[0];
    /**
     * Set by open, so every helper that reads liveState (assertSoundToggles and the assertions in
     * each test) needs open to have run first.
     */
    private StandInCamera camera;

    @After
    public void oemBackAndLinksClosed() throws Exception {
        // Clearing the property and then calling readOemCode is the reverse of the pair in open,
        // so the next test starts without this test's OEM code.
        System.clearProperty("ysee.oem");
        UbiaApplication.readOemCode();
        // Both managers are freed for UID, because one test kind may have used the IPC manager and
        // another the plain one.
        CPPPPIPCChannelManagement.getInstance().Free(UID);
        CPPPPChannelManagement.getInstance().Free(UID);
        DeviceListFragment.allDevices.clear();
        DeviceDb.instance = null;
        // The two static fields of CloudApi named instance and baseUrl are nulled by reflection;
        // setAccessible lets the set go through even if the fields are not public.
        for (String name : new String[] {"instance", "baseUrl"}) {
            java.lang.reflect.Field cloud = com.sylato.util.CloudApi.class.getDeclaredField(name);
            cloud.setAccessible(true);
            cloud.set(null, null);
        }
    }

    /** Starts the app under the OEM code with one saved device, taps its row and opens the live view. */
    private Activity open(String oem, int isNvrHost) throws Exception {
        // The property is set before readOemCode, which runs on the next line, and both happen
        // before MainActivity is built.
        System.setProperty("ysee.oem", oem);
        UbiaApplication.readOemCode();
        camera = StandInCamera.add(UID, StartApp.PASSWORD);
        // The microphone permission is granted up front, so the talk buttons are pressed with
        // RECORD_AUDIO already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // The database and list singletons are dropped, so the device list is built from a fresh
        // DeviceDb that holds only the one device added below.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        // The thirteenth argument is 1 - isNvrHost. The DeDian and Hunt tests pass isNvrHost 0,
        // which gives 1; the NVR test passes 1, which gives 0.
        DeviceDb.getInstance().addDevice("Porch", UID, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4,
                1 - isNvrHost, 0, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        // Position 0 is the only saved device. The click starts the live view's intent, which
        // getNextStartedActivity hands back to start.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity a = start(shadowOf(main).getNextStartedActivity());
        return a;
    }

    private static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so one helper builds any of the
        // three live-view kinds. asSubclass throws ClassCastException if the named class is not an
        // Activity, and the intent must be explicit or getComponent gives null.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        StartApp.settle();
        return a;
    }

    private static void click(Activity a, int id) throws Exception {
        // findViewById returns null for an id the screen lacks, and the click then throws
        // NullPointerException. The local settle runs after the click, not StartApp.settle.
        a.findViewById(id).performClick();
        settle();
    }

    /** Lets the replies come back and the posted work run, in 2 s of the screen's clock. */
    private static void settle() throws Exception {
        // Each pass moves the main looper's clock 200 ms and runs what is due, then sleeps 100 ms
        // of real time so background threads can post their replies. Ten passes give 2000 ms on
        // the looper and about 1 s of wall time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    /** Sound on, then off (or off, then on): the stand-in camera sends its audio or stops. */
    private void assertSoundToggles(Activity a, int id) throws Exception {
        click(a, id);
        // The flag is read after the first click, not before. The check therefore only asks the
        // second click to flip it: if the first click left listening true, the second must leave
        // it false.
        boolean listening = camera.liveState.listening;
        click(a, id);
        assertEquals("sound switched", !listening, camera.liveState.listening);
    }

    /** A finger held on v for a second (a long press), then lifted when up is true. */
    private static void press(View v, boolean up) throws Exception {
        // The same t serves as both down time and event time. The event sits at x 1, y 1 with no
        // meta state. With up false this sends DOWN and lets 1 s of looper time pass, which is
        // enough for a long press. With up true it sends only the UP, which ends the DOWN sent by
        // the earlier call.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, up ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** The files below dir. */
    private static int count(File dir) {
        // listFiles gives null for a missing folder or for a plain file; the loop condition then
        // stops at once and the result is 0. Folders are not counted, only the files in them:
        // a.jpg beside sub/b.jpg gives 2.
        File[] files = dir.listFiles();
        int n = 0;
        for (int i = 0; files != null && i < files.length; i++) n += files[i].isDirectory() ? count(files[i]) : 1;
        return n;
    }

    /** The bytes of the video files (.mp4) below dir. */
    private static long videoBytes(File dir) {
        // Only names ending in .mp4 add their length. For example, x.mp4 of 500 bytes beside y.jpg
        // and sub/z.mp4 of 300 bytes gives 800.
        File[] files = dir.listFiles();
        long n = 0;
        for (int i = 0; files != null && i < files.length; i++)
            n += files[i].isDirectory() ? videoBytes(files[i]) : files[i].getName().endsWith(".mp4") ? files[i].length() : 0;
        return n;
    }

    private static View popup() {
        // This reads the latest popup window the application has shown. Callers click the button
        // that opens the popup first, so the content is that popup's and not an older one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void deDianSoundTalkSnapshotRecordAndQuality() throws Exception {
        // OEM code 56 with isNvrHost 0.
        Activity a = open("56", 0);
        assertSoundToggles(a, R.id.live_sound_vertical_rl);

        // press is used here, not click, because this screen's talk needs the finger held down.
        // Talking must hold while the finger is down and end when it is lifted. The
        // VoiceTalkController check asks that the app's own microphone side has stopped as well.
        View speaker = a.findViewById(R.id.live_loudspeaker_iv);
        press(speaker, false);
        assertTrue("talking", camera.liveState.isTalking());
        press(speaker, true);
        assertFalse(camera.liveState.isTalking());
        assertFalse("the microphone is let go", com.dalravik.stream.VoiceTalkController.getInstance().isRunning());

        // Files are counted before and after the click, so pictures left by earlier tests do not
        // matter; exactly one new file is expected.
        int before = count(new File(UbiaApplication.cameraPath));
        click(a, R.id.live_camera_fl);
        assertEquals("a picture is written", before + 1, count(new File(UbiaApplication.cameraPath)));

        // The first click starts recording and the second stops it. Comparing mp4 bytes rather
        // than the number of files means an empty record would fail the check.
        long records = videoBytes(new File(UbiaApplication.MEDIA_PATH));
        click(a, R.id.viedo_playback_ll);
        click(a, R.id.viedo_playback_ll);
        assertTrue("a record with the frames is written", videoBytes(new File(UbiaApplication.MEDIA_PATH)) > records);

        // The GLView is looked up once and read after each pick: 320 wide after the standard (VGA)
        // pick, and 640 after the HD pick.
        GLView video = (GLView) a.findViewById(R.id.monitorLayout_glview);
        click(a, R.id.live_regulate_vertical_rl);
        assertTrue("the popup is as wide as a part of the screen", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth() > 0);
        popup().findViewById(R.id.pop_vga_fl).performClick();
        settle();
        assertEquals("the standard stream plays", 320, video.getLastPlayingView().getWidth());
        // The popup is opened again before the second pick, because popup() only reads the latest
        // popup window.
        click(a, R.id.live_regulate_vertical_rl);
        popup().findViewById(R.id.pop_hd_fl).performClick();
        settle();
        assertEquals("the HD stream plays", 640, video.getLastPlayingView().getWidth());
    }

    /** Opened turned (full screen), the DeDian quality popup marks the stream it plays; a pick switches to it. */
    @Test
    public void deDianQualityInFullScreen() throws Exception {
        // "+land" adds the landscape qualifier to this test's configuration before the activity is
        // built, so the live view opens turned.
        RuntimeEnvironment.setQualifiers("+land");
        Activity a = open("56", 0);
        click(a, R.id.live_regulate_vertical_rl);
        assertTrue("the popup is as wide as a part of the screen", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth() > 0);
        popup().findViewById(R.id.pop_vga_fl).performClick();
        settle();
        assertEquals("the standard stream plays", 320, ((GLView) a.findViewById(R.id.monitorLayout_glview)).getLastPlayingView().getWidth());
    }

    /** The settings icon reads the camera's settings; the privacy mode row then asks for its code, and once more to confirm. */
    @Test
    public void deDianPrivacyModeAsksForItsCode() throws Exception {
        Activity a = open("56", 0);
        // Going through click lets the settings read come back and settle before the privacy row
        // is tapped.
        click(a, R.id.right_image);
        click(a, R.id.privacy_mode_rl);
        assertEquals(a.getString(R.string.QingSheZhiYinSiMoSDKQMM), ((TextView) popup().findViewById(R.id.pwdtext_tv)).getText().toString());
        GridView keys = (GridView) popup().findViewById(R.id.gv_keybord);
        // The first four key cells, at positions 0 to 3, are tapped with a null view. After four
        // entries the prompt must change from the set-code text to the confirm text.
        for (int i = 0; i < 4; i++) keys.performItemClick(null, i, i);
        settle();
        assertEquals(a.getString(R.string.QingZaiCiShuRuKaiQMM), ((TextView) popup().findViewById(R.id.pwdtext_tv)).getText().toString());
    }

    @Test
    public void huntSoundTalkAndRecordWithTheCard() throws Exception {
        // OEM code 57 with isNvrHost 0, so the tap opens the Hunt screen.
        Activity a = open("57", 0);
        assertSoundToggles(a, R.id.live_sound_vertical_iv);

        // On this screen talk starts and stops with plain clicks on the same button, not with a
        // held press.
        click(a, R.id.live_loudspeaker_iv);
        assertTrue("talking", camera.liveState.isTalking());
        click(a, R.id.live_loudspeaker_iv);
        assertFalse(camera.liveState.isTalking());
        assertFalse("the microphone is let go", com.dalravik.stream.VoiceTalkController.getInstance().isRunning());

        // live_record_iv selects the card-record action. The pane button then starts it, shown by
        // the LuXiangZhong toast and cardRecording true, and a second tap stops it, shown by
        // LuXiangYiBaoCun and cardRecording false.
        click(a, R.id.live_record_iv);
        click(a, R.id.pane_viedo_playback_iv);
        assertEquals("recording on the card", a.getString(R.string.LuXiangZhong), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.liveState.cardRecording);
        click(a, R.id.pane_viedo_playback_iv);
        assertEquals("the record is saved", a.getString(R.string.LuXiangYiBaoCun), ShadowToast.getTextOfLatestToast());
        assertFalse(camera.liveState.cardRecording);

        // ShadowMediaPlayer needs media info registered for a data source before the app's player
        // can use it, so the takepicture resource's URI is registered before the snapshot is
        // tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velbevo.ysee/" + R.raw.takepicture),
                new ShadowMediaPlayer.MediaInfo()); // the shutter sound, as silent media of the host's player
        click(a, R.id.live_snap_iv);
        click(a, R.id.pane_viedo_playback_iv);
        assertEquals("a snapshot on the card", a.getString(R.string.PaiZhaoChengGong), ShadowToast.getTextOfLatestToast());
        // Exactly one snapshot is counted by the camera for the single tap on the pane button.
        assertEquals(1, camera.liveState.cardSnapshots);
    }

    @Test
    public void nvrSoundTalkSnapshotRecordAndQuality() throws Exception {
        // OEM code 0 with isNvrHost 1, so addDevice gets 0 as its thirteenth argument and the tap
        // opens the NVR screen.
        Activity a = open("0", 1);
        // The two sound clicks wrap the talk press, so the toggle check also covers sound
        // surviving a talk on this screen. listening is read after the first click.
        click(a, R.id.live_sound_vertical_rl);
        boolean listening = camera.liveState.listening;
        View speaker = a.findViewById(R.id.live_loudspeaker_fl);
        press(speaker, false);
        assertTrue("talking", camera.liveState.isTalking());
        press(speaker, true);
        assertFalse(camera.liveState.isTalking());
        click(a, R.id.live_sound_vertical_rl);
        assertEquals("sound switched", !listening, camera.liveState.listening);

        int before = count(new File(UbiaApplication.cameraPath));
        click(a, R.id.live_camera_fl);
        assertEquals("a picture is written", before + 1, count(new File(UbiaApplication.cameraPath)));

        // Here the record is counted as a new file in cameraPath, the same folder the picture went
        // to, not by mp4 bytes in MEDIA_PATH as on the DeDian screen.
        int records = count(new File(UbiaApplication.cameraPath));
        click(a, R.id.live_video_fl);
        click(a, R.id.live_video_fl);
        assertTrue("a record is written", count(new File(UbiaApplication.cameraPath)) > records);
        // Every .mp4 in cameraPath/UID/0 must be longer than 0 bytes, so the record must have
        // frames written into it.
        for (File record : new File(UbiaApplication.cameraPath + UID + "/0").listFiles())
            if (record.getName().endsWith(".mp4")) assertTrue("the record holds the video", record.length() > 0);

        // On this screen the video widget is a Monitor rather than a GLView. The picks go HD first
        // (640) and then standard (320), the reverse of the DeDian order.
        com.tutk.IOTC.Monitor video = (com.tutk.IOTC.Monitor) a.findViewById(R.id.monitorLayout);
        click(a, R.id.live_regulate_vertical_rl);
        popup().findViewById(R.id.pop_hd_fl).performClick();
        settle();
        assertEquals("the HD stream plays", 640, video.getLastPlayingView().getWidth());
        click(a, R.id.live_regulate_vertical_rl);
        popup().findViewById(R.id.pop_vga_fl).performClick();
        settle();
        assertEquals("the standard stream plays", 320, video.getLastPlayingView().getWidth());
    }
}
