/*
 * Runs the app's screens one after another under Robolectric, printing each screen's texts and
 * layout findings and saving its picture, all steered by system properties. The @BeforeClass
 * starts a CloudServer and the StandInCamera instances and points the settings at them. start then
 * seeds devices, picks the first intent (the launcher's or a named screen) and loops: build the
 * activity, show it, apply the next -Dclick group, hand finished screens' results back down the
 * stack, and take the next started intent. settle runs between every pair of actions, letting
 * posted work and the app's real threads proceed. ScreenWalkTest reuses startStandIns, hostMemory,
 * settle and popup, so their effects on system properties and shadows are shared.
 */
package com.sylato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.stubs.CloudServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: the manifest's Application and launcher activity, or the
 * screen named by -Dscreen=CLASS with -Dextras=key=value,... (key:i=1 an int, key:b=true a
 * boolean). It follows the activities each screen starts, prints each screen's texts and writes
 * its picture to target/screens/. It first starts the stand-in cloud server and stand-in camera
 * on this machine and points the settings at them; -Dseed=N saves N devices of the stand-in
 * camera in the local database (-Dnvr=1 as NVRs, -Dlock=true smart locks); -Dclick=id,list@row+id,… taps those views on each next screen
 * (a comma per screen), to reach screens the app opens only from others. Run: mvn -B -q test -Dtest=StartApp [-Dscreen=… -Dextras=… -Dseed=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(instrumentedPackages = {"com.sylato.util.VoiceSender", "pl.droidsonroids.gif"}, shadows = {ShadowGifInfoHandle.class, SleepingClock.class}) // native loads: the host's no-op; GIF views: the GIF shadow; the app's threads sleep for real, as on a phone
public class StartApp {

    /** Uids and password of the stand-in cameras that -Dseed saves. */
    static final String[] CAMERAS = {"STANDIN-000001-AAAAA", "STANDIN-000002-BBBBB"};
    static final String PASSWORD = "admin123";
    /** The stand-in cameras, as started. */
    private static final java.util.List<StandInCamera> STAND_INS = new java.util.ArrayList<>();

    // Writes straight to the process's standard error descriptor, bypassing System.err, and
    // flushes on every println.
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    // Stopped when start ends.
    private static CloudServer cloud;

    /** The stand-ins and the settings that point at them come before the Application, which reads them once in its onCreate. */
    @BeforeClass
    public static void standIns() throws Exception {
        cloud = startStandIns();
    }

    @Test
    public void start() throws Exception {
        // Qualifier changes come before any activity is built, so the first screen already uses
        // them; a -Dqualifiers value without a leading '+' replaces what -Dland set.
        if (Boolean.getBoolean("land")) RuntimeEnvironment.setQualifiers("+land"); // -Dland=true: screens in landscape
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // -Dqualifiers=w411dp-h891dp: a phone-size screen
        hostMemory();
        for (int i = 0; Boolean.getBoolean("lock") && i < CAMERAS.length; i++) com.sylato.IOTC.StandInLock.lockCapable(CAMERAS[i]); // -Dlock=true: smart locks
        if (System.getProperty("setup") != null) com.sylato.IOTC.StandInAddDevice.unconfigured(System.getProperty("setup"), PASSWORD, null); // -Dsetup=UID: a camera waiting for Wi-Fi setup
        // Integer.getInteger reads a system property and gives 0 when it is unset; the loop's
        // bound caps the seed at the number of cameras, so -Dseed=5 saves only two.
        int seed = Integer.getInteger("seed", 0);
        for (int i = 0; i < seed && i < CAMERAS.length; i++) {
            DeviceDb.getInstance().addDevice("Camera " + (i + 1), CAMERAS[i], "", "", "admin", PASSWORD,
                    1, 0, 0, 0, 0, 4, 1 - Integer.getInteger("nvr", 0), 0, 0, 1); // is_nvrhost: 1 a camera, 0 an NVR
        }
        String screen = System.getProperty("screen", "");
        Intent intent;
        // With no -Dscreen the walk starts just as from the home screen.
        if (screen.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            // A screen opened on its own finds the saved devices loaded and linked, as the main screen leaves them
            // (-Dmain=true: the main screen itself is opened first, and so follows each device's link state).
            Activity main = Boolean.getBoolean("main") ? Robolectric.buildActivity(MainActivity.class).setup().get() : null;
            if (main != null && System.getProperty("tap") != null) { // -Dtap=N as well: its row N is tapped and the screen it opens shown first (an NVR's view fills its channels)
                settle();
                tapRow(main);
                // The row's intent is taken off the queue here, so the loop below does not start
                // it a second time.
                Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                org.robolectric.android.controller.ActivityController<? extends Activity> first = Robolectric.buildActivity(Class.forName(view.getComponent().getClassName()).asSubclass(Activity.class), view).setup();
                settle();
                show(0, first.get());
                first.pause().stop(); // the named screen comes over it
            }
            // Loading fills the static device list that the named screen reads; each device's link
            // is then started with the manager for its kind.
            com.sylato.fragment.DeviceListFragment.loadDevicesFromDb();
            for (com.sylato.bean.DeviceInfo d : com.sylato.fragment.DeviceListFragment.allDevices) {
                (d.isCamera ? com.tutk.IOTC.CPPPPChannelManagement.getInstance() // an NVR: its own link, as its row opens it
                        : com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance()).StartPPPP(d.uid, d.deviceUid, d.username, d.password, "");
            }
            settle();
            // -Dscreen is taken as a full class name within the app's package.
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
            putExtras(intent, System.getProperty("extras", ""));
        }
        // -Dclick holds one comma-separated group per screen; empty groups are dropped, so an
        // empty group does not skip a screen. Within a group '+' joins the taps.
        java.util.Iterator<String> clicks = java.util.Arrays.asList(System.getProperty("click", "").split(",")).stream().filter(c -> !c.isEmpty()).iterator();
        java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> opened = new java.util.ArrayDeque<>(); // the screens open, the top first
        java.util.Map<Activity, Intent> openers = new java.util.HashMap<>(); // the intent that opened each
        org.robolectric.android.controller.ActivityController<? extends Activity> back = null; // a screen that came back to the front
        boolean tapped = false;
        // At most eight screens are shown; the loop goes on while a screen has come back or the
        // last started intent names a component, and an implicit intent with no component ends it.
        for (int n = 1; (back != null || intent != null && intent.getComponent() != null) && n <= 8; n++) {
            Activity activity;
            org.robolectric.android.controller.ActivityController<? extends Activity> screen1;
            try {
                if (back != null) { // shown again, as it came back
                    screen1 = back;
                    back = null;
                    activity = screen1.get();
                    out.println("== back to:");
                    show(n, activity);
                } else {
                    Class<?> cls = Class.forName(intent.getComponent().getClassName());
                    // setup runs create, start, post-create, resume and visible, so the screen is
                    // laid out before show draws it.
                    screen1 = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
                    activity = screen1.get();
                    opened.push(screen1);
                    openers.put(activity, intent);
                    settle();
                    screen1.windowFocusChanged(true); // as a device gives the window its focus after the first layout
                    show(n, activity);
                    if (Boolean.getBoolean("landscape") && !(activity instanceof MainActivity)) { // -Dlandscape=true: the screen turned, shown again (the main screen exits when destroyed)
                        RuntimeEnvironment.setQualifiers("+land");
                        activity = screen1.configurationChange().visible().get(); // the new window shown, as on a device
                        settle();
                        show(n, activity);
                        if (!Boolean.getBoolean("land")) RuntimeEnvironment.setQualifiers("+port"); // the next screen opens upright
                    }
                }
            } catch (Throwable e) {
                // Any throwable raised while building or showing a screen, including an Error from
                // the app's code, is printed and ends the walk instead of failing the test.
                out.println("== screen " + n + ": " + intent.getComponent().getClassName() + " could not start: " + e);
                break;
            }
            // The -Dtap row is tapped only once, on the first main screen whose device list
            // exists; the intent it starts is picked up at the end of the loop.
            if (activity instanceof MainActivity && System.getProperty("tap") != null && !tapped && activity.findViewById(com.velbevo.ysee.R.id.device_list_lv) != null) { // -Dtap=N: a tap on row N of the device list
                tapped = true;
                tapRow(activity);
            } else if (!activity.isFinishing() && clicks.hasNext()) { // -Dclick=id,list@row+id,…: on each next screen, taps on those views (a row of a list)
                View scope = activity.getWindow().getDecorView(); // a view inside the row tapped last is looked up there first
                int toasts = org.robolectric.shadows.ShadowToast.shownToastCount(); // the toasts shown before these taps
                for (String tap : clicks.next().split("\\+")) {
                    if (tap.equals("BACK")) { activity.onBackPressed(); settle(); continue; } // BACK: the phone's back key
                    // A tap is id, id=text, list@row or id>: splitting at the first '=' when there
                    // is one, else at '@' or '>', leaves the id name in c[0]. 'list@2' gives
                    // [list, 2] and 'pad>' gives [pad, ""], which is why the drag case below must
                    // be tested before the list case.
                    String[] c = tap.split(tap.contains("=") ? "=" : "[@>]", 2);
                    // getIdentifier returns 0 when the name is not an id of the app.
                    int id = activity.getResources().getIdentifier(c[0], "id", activity.getPackageName());
                    // An id repeated in every list row therefore resolves to the copy in the row
                    // tapped last.
                    View v = scope.findViewById(id) != null ? scope.findViewById(id) : activity.findViewById(id);
                    View shownPopup = popup(activity);
                    if (v == null && shownPopup != null) v = shownPopup.findViewById(id); // a view of the popup shown
                    if (v == null) v = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id); // a view of the dialog shown
                    if (tap.contains("=")) { ((TextView) v).setText(c[1]); continue; } // id=text types the text
                    if (tap.endsWith(">")) { // id>: a drag across the view (the PTZ pad), then where the stand-in cameras' heads point
                        dragRight(v);
                        for (StandInCamera cam : STAND_INS) out.println("   head of " + cam.uid + ": pan " + cam.liveState.pan + ", tilt " + cam.liveState.tilt);
                        continue;
                    }
                    // The row view becomes the scope for the following taps of this group; a list
                    // with an item listener gets an item click, otherwise the row's own click
                    // runs.
                    if (c.length > 1) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
                        int row = Integer.parseInt(c[1]);
                        scope = list.getChildAt(row);
                        if (list.getOnItemClickListener() != null) list.performItemClick(scope, row, row);
                        else scope.performClick();
                    } else v.performClick();
                    settle();
                }
                printToastSince(toasts); // what the taps answered
                // The intent is only peeked, so it stays queued for the loop's end to start.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                if (!activity.isFinishing() && (next == null || next.getComponent() == null)) show(n + "-tapped", activity); // the taps changed the screen itself: drawn again
                if (activity.isFinishing()) { // a tap closed the screen (its back control): it is destroyed, as the system does
                    screen1.pause().stop().destroy();
                    settle();
                    out.println("== screen " + n + " closed");
                    // When the tap opened nothing new, the screen under it gets its result and comes back to the front, as the system does
                    for (Activity done = activity; done.isFinishing() && !opened.isEmpty() && (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent() == null); ) {
                        // The finished screen comes off the stack; when it was the last one,
                        // nothing comes back.
                        opened.pop();
                        if (opened.isEmpty()) break;
                        org.robolectric.android.controller.ActivityController<? extends Activity> under = opened.peek();
                        under.pause();
                        // The screen underneath receives the finished one's result code and data,
                        // matched by the intent that opened it; receiveResult throws when that
                        // intent was not started for a result, and the throw is ignored.
                        try { shadowOf(under.get()).receiveResult(openers.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent()); } catch (RuntimeException notForResult) { } // opened without a result
                        under.resume();
                        settle();
                        done = under.get();
                        // A screen that finishes on receiving the result is closed as well and the
                        // loop climbs one more level; one that stays becomes back and is shown
                        // again on the next pass without taking an intent.
                        if (done.isFinishing()) {
                            under.pause().stop().destroy();
                            settle();
                            out.println("== " + done.getClass().getName() + " closed with it");
                        } else back = under;
                    }
                }
                // An empty array makes the loop do nothing unless -Dturn=true and the screen is
                // still open.
                for (String turn : Boolean.getBoolean("turn") && !activity.isFinishing() ? new String[] {"+land", "+port"} : new String[0]) {
                    RuntimeEnvironment.setQualifiers(turn); // -Dturn=true: after the taps, the screen turned and back, drawn each time
                    toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                    // The controller may recreate the activity for the new orientation, so the
                    // activity is taken from it again.
                    activity = screen1.configurationChange().get();
                    settle();
                    printToastSince(toasts); // what the turn answered
                    show(n + "-turned", activity);
                }
            }
            // getNextStartedActivity removes the intent; null ends the loop unless a screen has
            // come back.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        cloud.stop();
    }

    static final String LAN_HOST = "127.0.0." + (2 + ProcessHandle.current().pid() % 250);

    /** Starts the stand-in cloud server and cameras and points the app's settings at them. */
    static CloudServer startStandIns() throws Exception {
        // The server is created first so its URL can be passed to the app through a system
        // property before the app starts.
        CloudServer cloud = new CloudServer();
        System.setProperty("cloud.server", cloud.url());
        // The stand-ins' LAN ports are fixed (the app's): each test process takes a loopback address of its own.
        System.setProperty("ysee.lan.host", LAN_HOST);
        for (String uid : CAMERAS) {
            StandInCamera cam = StandInCamera.add(uid, PASSWORD);
            STAND_INS.add(cam);
            if (Boolean.getBoolean("lowPower")) cam.state.lowPower(); // -DlowPower=true: low-power cameras (their work mode)
        }
        // The LAN side is started once, after all cameras are added, on the chosen loopback
        // address.
        StandInCamera.startLan(LAN_HOST);
        // The app's raw sounds play as silent media of the host's player.
        for (java.lang.reflect.Field sound : com.velbevo.ysee.R.raw.class.getFields()) {
            // Each field of the raw resource class holds a resource id; registering an empty
            // MediaInfo for its android.resource URI gives the shadow player a known source for
            // every sound.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    "android.resource://com.velbevo.ysee/" + sound.getInt(null)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        }
        return cloud;
    }

    /**
     * The memory the app asks the system about is this machine's: the host reports none free unless told, which
     * the video decoder takes for a phone short of memory.
     */
    static void hostMemory() {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        com.sun.management.OperatingSystemMXBean host = (com.sun.management.OperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean();
        // Free and total memory come from the host JVM's com.sun.management operating-system bean
        // and are set on the shadow ActivityManager, so getMemoryInfo reports them.
        memory.availMem = host.getFreeMemorySize();
        memory.totalMem = host.getTotalMemorySize();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class)).setMemoryInfo(memory);
    }

    /** Runs the main looper until the screen's posted work and the device links have settled. */
    /** -Dtap=N: a tap on row N of the main screen's device list. */
    static void tapRow(Activity main) {
        android.widget.ListView rows = (android.widget.ListView) main.findViewById(com.velbevo.ysee.R.id.device_list_lv);
        // Unboxing Integer.getInteger into an int needs -Dtap to be set. The number indexes
        // visible children, so -Dtap=1 item-clicks child 1 with position and id 1, which requires
        // that row to be laid out.
        int row = Integer.getInteger("tap");
        rows.performItemClick(rows.getChildAt(row), row, row);
    }

    /** A drag across the view, from its middle a third of its width to the right; then the screen settles. */
    static void dragRight(View pad) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        // Coordinates are local to the pad, because the events go straight to it rather than
        // through the window; a 300-px pad is pressed at 150 and released at 250.
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f;
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x + pad.getWidth() / 3f, y, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x + pad.getWidth() / 3f, y, 0));
        settle();
    }

    static void settle() throws InterruptedException {
        // Each of the ten rounds advances the main looper's clock by one second, then sleeps 100
        // ms of real time so the app's own threads can post their results; the final idle runs
        // what those posts left. In all about ten seconds of app time and one second of wall time
        // pass.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void putExtras(Intent intent, String extras) {
        // Each pair is split at its first '='; a pair with no key, such as '=1' or an empty
        // string, is skipped. 'count:i=3' puts the int 3 under 'count', and 'on:b=yes' puts false
        // because parseBoolean accepts only 'true'.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.endsWith(":i")) {
                intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
            } else if (key.endsWith(":b")) {
                intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private void show(Object n, Activity activity) throws Exception {
        // Prints the header and texts, then the findings for the screen, its popup and its dialog,
        // then draws all three in that order onto one bitmap and saves it as a PNG.
        View decor = activity.getWindow().getDecorView();
        // Before the first layout the decor has no size; 1080 by 1920 is used then so the bitmap
        // can still be made.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1080, h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so a turned screen gets its own
        // file name.
        String name = activity.getClass().getSimpleName() + (activity.getResources().getConfiguration().orientation == 2 ? "-land" : "");
        out.println("== screen " + n + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        View shownPopup = popup(activity);
        if (shownPopup != null) collectTexts(shownPopup, texts); // a popup shown over the screen
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View shownDialog = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null; // a dialog shown over it
        if (shownDialog != null) collectTexts(shownDialog, texts);
        out.print(texts);
        for (View window : new View[] {decor, shownPopup, shownDialog}) {
            if (window == null) continue; // -Dviews=true: each view's place and size; the faults always
            java.util.List<String> lines = Boolean.getBoolean("views") ? new java.util.ArrayList<>() : null;
            for (String fault : ScreenCheck.faults(window, lines)) out.println("   fault: " + fault);
            if (lines != null) for (String line : lines) out.println("   view: " + line);
        }
        File dir = new File(System.getProperty("screens", "target/screens")); // -Dscreens=DIR: where the pictures go
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The popup is drawn at the bitmap's origin, without its window's offset, while the dialog
        // is centred.
        if (shownPopup != null) shownPopup.draw(new Canvas(bitmap));
        if (shownDialog != null) {
            Canvas over = new Canvas(bitmap);
            over.translate((w - shownDialog.getWidth()) / 2f, (h - shownDialog.getHeight()) / 2f); // a dialog sits in the middle
            shownDialog.draw(over);
        }
        // The step plus the class name, such as 1-MainActivity.png; a picture saved again under
        // the same step and name replaces the earlier one.
        File png = new File(dir, n + "-" + name + ".png");
        FileOutputStream file = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        file.close();
        out.println("   picture: " + png.getPath());
    }

    /** Prints the latest toast when more were shown than the count before. */
    private void printToastSince(int before) {
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > before) out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The window of the popup that the screen shows last (a PopupWindow), or null. */
    static View popup(Activity activity) {
        View top = null;
        // Every window view added to the shadow window manager is scanned; PopupWindow's inner
        // window classes are matched by name, and a later match for this screen's window token
        // replaces an earlier one.
        for (View w : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews()) {
            if (w.getClass().getName().startsWith("android.widget.PopupWindow") && ((android.view.WindowManager.LayoutParams) w.getLayoutParams()).token == activity.getWindow().getDecorView().getWindowToken()) top = w;
        }
        return top;
    }

    /** The texts of the visible text views and buttons, in view order. */
    static void collectTexts(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree and empty texts are skipped; texts come in
        // pre-order, each indented three spaces on its own line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
