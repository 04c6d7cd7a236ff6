package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateTimeUtil;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Events on a camera's SD card: searched for a day, listed, played, paused and sought. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    private static final String CAM = StartApp.CAMERAS[0];
    private StandInCamera camera;

    @Before
    public void connectedCamera() throws Exception {
        System.setProperty("ysee.lan.host", StartApp.LAN_HOST); // where the camera serves its files (downloads)
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAM);
        camera = StandInCamera.add(CAM, StartApp.PASSWORD);
        DeviceDb.getInstance().addDevice("Porch", CAM, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle();
    }

    /** Leaves the app's registry and link as a fresh start finds them, for the tests that follow. */
    @After
    public void forgetCamera() {
        System.clearProperty("ysee.oem");
        UbiaApplication.readOemCode();
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAM);
        DeviceListFragment.allDevices.clear();
        DeviceListFragment.instance = null;
        DeviceDb.instance = null;
    }

    /** Searches the events of the last 23 hours, up to a minute after now. */
    private static EventIpcShowUpActivity searchTheLastDay(long now) throws Exception {
        return search(DateTimeUtil.formatWithPattern(now - 23 * 3600000L, "yyyy-MM-dd HH:mm"),
                DateTimeUtil.formatWithPattern(now + 60000, "yyyy-MM-dd HH:mm"));
    }

    /** The event screen of the camera, its filter filled in with the range given and sent. */
    private static EventIpcShowUpActivity search(String start, String end) throws Exception {
        Intent intent = new Intent().putExtra("dev_uid", CAM).putExtra("isLive", true);
        EventIpcShowUpActivity screen = Robolectric.buildActivity(EventIpcShowUpActivity.class, intent).setup().get();
        screen.findViewById(R.id.right_image2).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_screening_starttime)).setText(start);
        ((TextView) popup.findViewById(R.id.et_screening_endtime)).setText(end);
        ((CheckBox) popup.findViewById(R.id.ck_all_event)).setChecked(true);
        popup.findViewById(R.id.tv_confirm).performClick();
        StartApp.settle();
        return screen;
    }

    private static String now(EventIpcShowUpActivity screen) throws Exception {
        StartApp.settle();
        StartApp.settle();
        return ((TextView) screen.findViewById(R.id.nowTime)).getText().toString();
    }

    @Test
    public void aDaysEventsAreListedAndOneIsPlayedPausedAndSought() throws Exception {
        long now = System.currentTimeMillis(); // the last 23 hours
        EventIpcShowUpActivity screen = searchTheLastDay(now);
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        assertEquals(3, list.getAdapter().getCount());
        String count = ((TextView) screen.findViewById(R.id.tv_event_count)).getText().toString();
        assertTrue(count, count.endsWith("3"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("00:00:30", ((TextView) screen.findViewById(R.id.totalTime)).getText().toString());
        String playing = now(screen);
        for (int i = 0; i < 10 && playing.isEmpty(); i++) playing = now(screen); // a loaded host plays later
        assertNotEquals("", playing);
        screen.findViewById(R.id.pause).performClick();
        String paused = now(screen);
        assertEquals(paused, now(screen));
        screen.findViewById(R.id.pause).performClick();
        SeekBar seek = (SeekBar) screen.findViewById(R.id.seek_bar);
        seek.setProgress(9);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        String sought = now(screen);
        for (int i = 0; i < 10 && sought.compareTo("00:00:10") < 0; i++) sought = now(screen); // a loaded host plays later
        assertTrue(sought, sought.compareTo("00:00:10") >= 0);
    }

    /** From the device row of the Hunt build, its live view's playback button opens the SD card's recordings. */
    private static org.robolectric.android.controller.ActivityController<EventDownLoadShowUpActivity> huntRecordings() throws Exception {
        System.setProperty("ysee.oem", "57");
        UbiaApplication.readOemCode();
        DeviceListFragment.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView devices = (ListView) main.findViewById(R.id.device_list_lv);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Intent live = shadowOf(main).getNextStartedActivity();
        android.app.Activity view = Robolectric.buildActivity(com.velbevo.LiveViewHuntIPCActivity.class, live).setup().get();
        StartApp.settle();
        view.findViewById(R.id.playback_img).performClick();
        Intent open = shadowOf(view).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<EventDownLoadShowUpActivity> recordings =
                Robolectric.buildActivity(EventDownLoadShowUpActivity.class, open).setup();
        StartApp.settle();
        StartApp.settle(); // the file link logs in after its wake-up
        return recordings;
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SleepingClock.class)
    public void oneRecordingIsDownloadedToAFile() throws Exception {
        org.robolectric.android.controller.ActivityController<EventDownLoadShowUpActivity> downloads = huntRecordings();
        ListView list = (ListView) downloads.get().findViewById(R.id.lstEventList);
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.downloadfile_img).performClick();
        int start = ((EventPlaybackFragment.EventRecord) list.getAdapter().getItem(0)).startTime;
        java.io.File file = new java.io.File(UbiaApplication.cameraPath + CAM + "/" + start + ".mp4");
        // the file comes on the link's own threads: wait in the host's time, the screen's clock held (its 5 s watchdog between packets counts that clock)
        for (int i = 0; i < 300 && file.length() == 0; i++) { Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle(); }
        assertTrue(file.length() > 0);
        downloads.pause().stop().destroy(); // its file link ends with it
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SleepingClock.class)
    public void aTappedRecordingPlaysInTheHuntPlayer() throws Exception {
        org.robolectric.android.controller.ActivityController<EventDownLoadShowUpActivity> recordings = huntRecordings();
        EventDownLoadShowUpActivity screen = recordings.get();
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        list.performItemClick(list.getChildAt(1), 1, 0);
        TextView now = (TextView) screen.findViewById(R.id.nowTime);
        for (int i = 0; i < 10 && now.getText().length() == 0; i++) StartApp.settle(); // a loaded host plays later
        assertTrue(now.getText().toString(), now.getText().toString().startsWith("00:00:"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        recordings.pause().stop().destroy();
    }

    /** An NVR saved and opened from its row: its multi view. */
    private static org.robolectric.android.controller.ActivityController<com.velbevo.LiveViewYLianNvrMultiActivity> nvr(String uid) throws Exception {
        com.sylato.IOTC.StandInNvr.remove(uid);
        com.sylato.IOTC.StandInNvr.of(StandInCamera.add(uid, StartApp.PASSWORD));
        DeviceDb.getInstance().addDevice("Shop NVR", uid, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 0, 0, 0, 1);
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView devices = (ListView) main.findViewById(R.id.device_list_lv);
        Intent live = null;
        for (int i = 0; live == null || !uid.equals(live.getStringExtra("dev_uid")); i++) {
            devices.performItemClick(devices.getChildAt(i), i, 0);
            live = shadowOf(main).getNextStartedActivity();
        }
        org.robolectric.android.controller.ActivityController<com.velbevo.LiveViewYLianNvrMultiActivity> view =
                Robolectric.buildActivity(com.velbevo.LiveViewYLianNvrMultiActivity.class, live).setup();
        StartApp.settle();
        return view;
    }

    /** The NVR multi view's playback, from its hard disk: the timeline gets the day's recordings and plays the one let go on. */
    @Test
    public void anNvrsTimelinePlaysARecordingOfTheDay() throws Exception {
        String uid = StartApp.CAMERAS[1];
        org.robolectric.android.controller.ActivityController<com.velbevo.LiveViewYLianNvrMultiActivity> live = nvr(uid);
        android.app.Activity view = live.get();
        view.findViewById(R.id.viedo_playback_ll).performClick();
        view.findViewById(R.id.live_calendar_vertical_rl).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        StartApp.settle();
        // The timeline let go where it stands (now: nothing recorded, the live stream stops), then moved back to the
        // NVR's recording of ten minutes ago and let go there: that recording plays.
        com.view.timeline.MyHorizontalScrollView timeline = (com.view.timeline.MyHorizontalScrollView) view.findViewById(R.id.myHorizontalScrollView);
        long first = System.currentTimeMillis() - 600000L;
        for (int drag = 0; drag < 2; drag++) {
            timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
            timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 100, 10, 0));
            int from = timeline.getCenterOffset(), target = (int) (first / 1000) - timeline.getToadyStartTime() + 5;
            timeline.scrollBy(-1000, 0);
            if (drag == 1) timeline.scrollBy((int) ((target - timeline.getCenterOffset()) * 1000L / (from - timeline.getCenterOffset())), 0);
            timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 100, 10, 0));
            StartApp.settle();
        }
        String start = DateTimeUtil.formatSecondsAsTimeOfDay((int) (first / 1000)), end = DateTimeUtil.formatSecondsAsTimeOfDay((int) (first / 1000) + 60);
        TextView time = (TextView) view.findViewById(R.id.rockbacktoLive_photo); // the played second under the timeline
        String played = "";
        for (int i = 0; i < 10 && !(played.compareTo(start) >= 0 && played.compareTo(end) < 0); i++) { // a loaded host plays later
            StartApp.settle();
            played = time.getText().toString();
        }
        assertTrue(start + " " + played, played.compareTo(start) >= 0 && played.compareTo(end) < 0);
        // Back to live during the playback: the channel cells and the live stream again; then the view is left.
        view.findViewById(R.id.device_list_ll).performClick();
        StartApp.settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.live_setting_panel_ll).getVisibility());
        com.tutk.IOTC.Monitor monitor = (com.tutk.IOTC.Monitor) view.findViewById(R.id.monitorLayout);
        android.graphics.Bitmap shown = monitor.getLastPlayingView();
        for (int i = 0; i < 10 && shown == monitor.getLastPlayingView(); i++) StartApp.settle(); // a loaded host plays later
        assertTrue("live frames follow", shown != monitor.getLastPlayingView());
        view.findViewById(R.id.viedo_playback_ll).performClick();
        view.findViewById(R.id.left_ll).performClick();
        live.pause().stop().destroy();
        StartApp.settle(); // what the view left behind runs without it
        com.tutk.IOTC.CPPPPChannelManagement.getInstance().Free(uid);
    }

    /** An NVR's events: its live view lists its channels; the event screen searches the one chosen. */
    @Test
    public void anNvrsEventsAreListedForAChannel() throws Exception {
        String uid = StartApp.CAMERAS[1];
        nvr(uid).pause().stop(); // the event screen opens over it

        EventDeviceShowUpActivity screen = Robolectric.buildActivity(EventDeviceShowUpActivity.class, new Intent().putExtra("dev_uid", uid)).setup().get();
        StartApp.settle();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView nvrs = (ListView) popup.findViewById(R.id.nvr_event_list);
        View nvr = nvrs.getAdapter().getView(0, null, nvrs);
        nvr.performClick();
        ListView channels = (ListView) nvr.findViewById(R.id.ipc_list);
        channels.getAdapter().getView(0, null, channels).performClick();
        popup.findViewById(R.id.select_finish).performClick();
        StartApp.settle();
        View search = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        long now = System.currentTimeMillis(); // the last 23 hours
        ((TextView) search.findViewById(R.id.et_screening_starttime)).setText(DateTimeUtil.formatWithPattern(now - 23 * 3600000L, "yyyy-MM-dd HH:mm"));
        ((TextView) search.findViewById(R.id.et_screening_endtime)).setText(DateTimeUtil.formatWithPattern(now + 60000, "yyyy-MM-dd HH:mm"));
        search.findViewById(R.id.tv_confirm).performClick();
        StartApp.settle();
        // The stand-in NVR recorded the three events of its card, on channel 0; the first plays.
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView played = (TextView) screen.findViewById(R.id.nowTime);
        for (int i = 0; i < 10 && played.getText().toString().compareTo("00:00:01") < 0; i++) StartApp.settle(); // a loaded host plays later
        assertTrue(played.getText().toString(), played.getText().toString().compareTo("00:00:01") >= 0);
        screen.findViewById(R.id.right_image).performClick(); // a snapshot of the playing event
        StartApp.settle();
        assertEquals(screen.getString(R.string.ZhaoPianYiBaoCunDaoWDXC), ShadowToast.getTextOfLatestToast());
        com.tutk.IOTC.CPPPPChannelManagement.getInstance().Free(uid);
    }

    @Test
    public void anEndBeforeTheStartIsRefused() throws Exception {
        search("2024-05-02 10:00", "2024-05-01 10:00");
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.JieShuShiJianBuNengXYKSSJ),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDoorbellsLogIsListedWithItsPicture() throws Exception {
        Intent open = new Intent().putExtra("uid", CAM);
        KannskyDoorbellHistoryEventActivity history = Robolectric.buildActivity(KannskyDoorbellHistoryEventActivity.class, open).setup().get();
        StartApp.settle();
        ListView logs = (ListView) history.findViewById(R.id.history_event_lv);
        for (int i = 0; i < 10 && logs.getAdapter().getCount() < 2; i++) StartApp.settle(); // a loaded host answers later
        assertEquals(2, logs.getAdapter().getCount());
        // A tap on the fever log (56) opens its picture.
        int fever = ((com.sylato.bean.MediaItem) logs.getAdapter().getItem(0)).getType() == 56 ? 0 : 1;
        logs.performItemClick(logs.getAdapter().getView(fever, null, logs), fever, 0);
        Intent picture = shadowOf(history).getNextStartedActivity();
        DoorBellPictureActivity shown = Robolectric.buildActivity(DoorBellPictureActivity.class, picture).setup().get();
        StartApp.settle();
        android.widget.ImageView photo = (android.widget.ImageView) shown.findViewById(R.id.door_bell_img);
        assertTrue(photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** The doorbell's cloud files, opened from its event log: a row shows the picture saved beside its file. */
    @Test
    public void aDoorbellsCloudFileShowsItsPicture() throws Exception {
        com.sylato.stubs.CloudServer cloud = new com.sylato.stubs.CloudServer();
        System.setProperty("cloud.server", cloud.url());
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(cloud.url() + "/storage/" + CAM + "/logfile/"
                + com.sylato.util.StringUtil.currentDate() + "/080000.jpg").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, put.getOutputStream());
        assertEquals(200, put.getResponseCode());
        camera.state.cloudPlan(true);
        cseePlayback(CAM); // its live view reads the camera's record, the cloud plan with it
        KannskyDoorbellHistoryEventActivity history = Robolectric.buildActivity(KannskyDoorbellHistoryEventActivity.class, new Intent().putExtra("uid", CAM)).setup().get();
        history.findViewById(R.id.bell_video_rel).performClick();
        ListView days = (ListView) Robolectric.buildActivity(com.velbevo.VelbevoDoorBellOSSInfoActivity.class, shadowOf(history).getNextStartedActivity())
                .setup().get().findViewById(R.id.oss_info_lv);
        for (int i = 0; i < 10 && days.getChildCount() == 0; i++) StartApp.settle(); // a loaded host answers later
        com.sylato.bean.CloudFile file = (com.sylato.bean.CloudFile) ((ListView) days.getChildAt(0).findViewById(R.id.msg_lv)).getAdapter().getItem(0);
        for (int i = 0; i < 10 && file.getThumbnail() == null; i++) StartApp.settle();
        StartApp.settle(); // the list is drawn again with the picture
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) days.getChildAt(0).findViewById(R.id.msg_img)).getDrawable();
        assertTrue(file.getThumbnail() != null && ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() == file.getThumbnail());
        cloud.stop();
    }

    /** The CSee live view of a camera, opened from its row, turned to landscape with its playback panel and calendar open. */
    private static com.velbevo.LiveViewCSeeIPCActivity cseePlayback(String uid) throws Exception {
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView devices = (ListView) main.findViewById(R.id.device_list_lv);
        Intent live = null;
        for (int i = 0; live == null || !uid.equals(live.getStringExtra("dev_uid")); i++) {
            devices.performItemClick(devices.getChildAt(i), i, 0);
            live = shadowOf(main).getNextStartedActivity();
        }
        org.robolectric.android.controller.ActivityController<com.velbevo.LiveViewCSeeIPCActivity> view =
                Robolectric.buildActivity(com.velbevo.LiveViewCSeeIPCActivity.class, live).setup();
        StartApp.settle();
        // Its playback panel, in landscape, holds the cloud button.
        android.content.res.Configuration land = new android.content.res.Configuration(view.get().getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        view.configurationChange(land);
        view.get().findViewById(R.id.live_calendar_vertical_fl).performClick();
        return view.get();
    }

    /** The cloud message list of a camera, opened from its row and its live view. */
    private static android.app.Activity cloudEvents(String uid) throws Exception {
        com.velbevo.LiveViewCSeeIPCActivity view = cseePlayback(uid);
        view.findViewById(R.id.live_btn_dat_cloud_press_img).performClick();
        Intent open = shadowOf(view).getNextStartedActivity();
        android.app.Activity list = Robolectric.buildActivity(com.obvivia.CloudSaveMessageListActivity.class, open).setup().get();
        StartApp.settle();
        return list;
    }

    private static float geometry(Object view, String name) throws Exception {
        java.lang.reflect.Field f = view.getClass().getDeclaredField(name); // where the calendar drew its cells
        f.setAccessible(true);
        return ((Number) f.get(view)).floatValue();
    }

    /** The calendar's day picked, the camera plays that day's first recording and the timeline follows it. */
    @Test
    public void aDayPickedInTheCSeeCalendarPlaysItsRecordingOnTheTimeline() throws Exception {
        com.velbevo.LiveViewCSeeIPCActivity view = cseePlayback(CAM);
        com.sylato.widget.CCalendar calendar = (com.sylato.widget.CCalendar) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.ccalendar);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        long first = com.sylato.IOTC.SdCards.firstRecording(camera) * 1000L; // the camera's first recording of the last hours (dated when its card was made)
        int cell = (int) geometry(calendar, "firstWeekday") - 1 + Integer.parseInt(DateTimeUtil.formatWithPattern(first, "d"));
        float x = (cell % 7 + 0.5f) * 100, y = geometry(calendar, "headerHeight") + geometry(calendar, "weekHeight") + (cell / 7 + 0.5f) * geometry(calendar, "rowHeight");
        calendar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        com.view.timeline.MyHorizontalScrollView timeline = (com.view.timeline.MyHorizontalScrollView) view.findViewById(R.id.myHorizontalScrollView);
        int start = (int) (first / 1000) - timeline.getToadyStartTime();
        String from = DateTimeUtil.formatSecondsAsTimeOfDay(start), to = DateTimeUtil.formatSecondsAsTimeOfDay(start + 60);
        TextView time = (TextView) view.findViewById(R.id.rockbacktoLive_photo); // the played second under the timeline
        String played = "";
        for (int i = 0; i < 10 && !(played.compareTo(from) >= 0 && played.compareTo(to) < 0); i++) { // a loaded host plays later
            StartApp.settle();
            played = time.getText().toString();
        }
        assertTrue(from + " " + played, played.compareTo(from) >= 0 && played.compareTo(to) < 0);
    }

    @Test
    public void twoCloudEventsAreListedForOneCameraNoneForTheOtherAndOneIsPlayed() throws Exception {
        com.sylato.stubs.CloudServer cloud = new com.sylato.stubs.CloudServer();
        System.setProperty("cloud.server", cloud.url());
        String other = StartApp.CAMERAS[1], day = com.sylato.util.StringUtil.getCurrentDate();
        cloud.saveCloudEvent(CAM, day, "080000.amr", new byte[32]);
        cloud.saveCloudEvent(CAM, day, "093000.amr", new byte[32]);
        camera.state.cloudPlan(true);
        StandInCamera.add(other, StartApp.PASSWORD).state.cloudPlan(true);
        DeviceDb.getInstance().addDevice("Yard", other, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        ListView list = (ListView) cloudEvents(CAM).findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.settle();
        Intent played = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(32, new java.io.File(played.getStringExtra("filePath")).length());
        assertEquals(new java.io.File(((com.sylato.bean.CloudFile) list.getAdapter().getItem(0)).getFileName()).getName(), new java.io.File(played.getStringExtra("filePath")).getName());
        Robolectric.buildActivity(MPlayerActivity2.class, played).setup();
        assertEquals(0, ((ListView) cloudEvents(other).findViewById(R.id.video_list)).getAdapter().getCount());
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(other);
        cloud.stop();
    }

    /** The device album opened with no extras (its handled path: no device yet) shows an empty list and closes. */
    @Test
    public void theDeviceAlbumOpensAndClosesWithoutADevice() {
        org.robolectric.android.controller.ActivityController<EventDownLoadGridActivity> album = Robolectric.buildActivity(EventDownLoadGridActivity.class).setup();
        assertEquals(0, ((ListView) album.get().findViewById(R.id.lstEventList)).getAdapter().getCount());
        album.pause().stop().destroy();
    }

    private static int soundThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack) if (e.getClassName().endsWith("AudioPlayer$PlayLoop")) { n++; break; }
        return n;
    }

    /** The landscape playback's sound thread ends when the screen is left with the back key. */
    @Test
    public void theLandscapePlaybacksSoundEndsWithItsScreen() throws Exception {
        PlayBackLandscapeActivity.mPlaybackInfo = null; // opened by name, no record chosen
        int before = soundThreads();
        org.robolectric.android.controller.ActivityController<PlayBackLandscapeActivity> playback = Robolectric.buildActivity(PlayBackLandscapeActivity.class).setup();
        for (int i = 0; i < 50 && soundThreads() == before; i++) Thread.sleep(100);
        assertEquals(before + 1, soundThreads());
        playback.get().onBackPressed();
        playback.pause().stop().destroy();
        for (int i = 0; i < 50 && soundThreads() > before; i++) Thread.sleep(100);
        assertEquals(before, soundThreads());
    }

    /** The snapshot button, while an event plays, saves the picture shown as a photo. */
    @Test
    public void aSnapshotOfAPlayingEventIsSaved() throws Exception {
        long now = System.currentTimeMillis(); // the last 23 hours
        EventIpcShowUpActivity screen = searchTheLastDay(now);
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int i = 0; i < 10 && now(screen).isEmpty(); i++) StartApp.settle(); // a loaded host plays later
        screen.findViewById(R.id.right_image).performClick();
        StartApp.settle();
        assertEquals(screen.getString(R.string.ZhaoPianYiBaoCunDaoWDXC), ShadowToast.getTextOfLatestToast());
    }

    /** A recording's download left unfinished with its screen (its file's writes held up here) leaves the next download free to start. */
    @Test
    @org.robolectric.annotation.Config(shadows = SleepingClock.class) // its file link's threads sleep as on a phone, and are gone before the next case's link starts
    public void aDownloadLeftUnfinishedLetsTheNextOneStart() throws Exception {
        synchronized (com.sylato.util.FileUtil.class) {
            for (int i = 0; i < 2; i++) {
                org.robolectric.android.controller.ActivityController<PIctureDownLoadShowUpActivity> downloads = Robolectric.buildActivity(
                        PIctureDownLoadShowUpActivity.class, new Intent().putExtra("dev_uid", CAM).putExtra("isLive", true)).setup();
                downloads.get().findViewById(R.id.right_image2).performClick();
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
                StartApp.settle();
                ListView list = (ListView) downloads.get().findViewById(R.id.lstEventList);
                android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                list.performItemClick(list.getChildAt(0), 0, 0);
                assertNotEquals(before, org.robolectric.shadows.ShadowDialog.getLatestDialog()); // the download's progress
                downloads.get().findViewById(R.id.left_ll).performClick();
                downloads.pause().stop().destroy();
            }
        }
    }
}
