/*
 * Drives the app by simulated touches along a fixed route of screens and collects, for every
 * window reached, ScreenCheck's ZERO, OFF and COVERED findings, plus every control that a touch at
 * its middle does not reach. Each test then asserts that the collected list is empty, so one
 * failure message shows them all. Both nested classes share the static cloud field and the
 * helpers: visit touches a control, follows any activity it started through opened, and checks the
 * new screen, its dialog or its popup. freshStart resets the statics before each walk, because
 * they survive from one class's run to the next in the shared JVM.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.stubs.CloudServer;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways in from the app's start, followed by touch on a phone of 360 by 740 dp: on each screen reached, no
 * control is 0 px, off the screen or out of a touch's reach, and each control touched is reached by the touch.
 * The default build and the build that signs in (OEM code 56, read as the app starts) each walk in a class of their own.
 */
@RunWith(Enclosed.class)
public class ScreenWalkTest {
    private static CloudServer cloud;

    /**
     * The qualifiers give a 360 by 740 dp screen, so a layout too large for a phone shows up as
     * OFF; the instrumented packages and GIF shadow match those StartApp runs with.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp", instrumentedPackages = {"com.sylato.util.VoiceSender", "pl.droidsonroids.gif"}, shadows = {ShadowGifInfoHandle.class})
    public static class DefaultBuild {
        // A new list for each test instance; every touch, visit and check appends to it.
        private final List<String> faults = new ArrayList<>();

        @BeforeClass
        public static void standIns() throws Exception {
            cloud = StartApp.startStandIns();
            freshStart();
        }

        @AfterClass
        public static void stopStandIns() {
            cloud.stop();
        }

        @Test
        public void theWaysInFromTheStartFitAPhone() throws Exception {
            // One camera is saved before launch so that the device list has a row 0 to touch
            // later.
            DeviceDb.getInstance().addDevice("Camera 1", StartApp.CAMERAS[0], "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
            Activity main = launched();
            check(main, main.getWindow().getDecorView(), faults);
            // The trailing 0 is a final pass that only closes the menu: the button is touched when
            // the menu's shown state equals (entry == 0), which opens it for a real entry and
            // closes it for the 0.
            for (int entry : new int[] {R.id.velbevo_setting, R.id.velbevo_about, R.id.velbevo_fetch_photo, R.id.velbevo_quit, 0}) {
                if (((MainActivity) main).getSlidingMenu().isMenuShowing() == (entry == 0)) {
                    touch(main.findViewById(R.id.device_list_menu_btn), faults); // the menu's button opens it, and at the end closes it
                }
                if (entry != 0) {
                    check(main, main.findViewById(R.id.menu_frame), faults); // the menu slides the content aside
                    visit(main, main.findViewById(entry), faults);
                }
            }
            // Each search way is touched from the add screen; the screens they open are not
            // followed further.
            Activity add = visit(main, main.findViewById(R.id.device_list_add_btn), faults);
            for (int way : new int[] {R.id.rlfast_search, R.id.rllan_serach, R.id.rltwo_search}) {
                visit(add, add.findViewById(way), faults);
            }
            // Row 0 is the camera saved above; it opens the live screen, from which two more
            // buttons are followed.
            Activity live = visit(main, ((ListView) main.findViewById(R.id.device_list_lv)).getChildAt(0), faults);
            Activity music = visit(live, live.findViewById(R.id.right_image), faults);
            for (int tab : new int[] {R.id.voice_ll, R.id.bluetooth_ll, R.id.music_ll}) {
                visit(music, music.findViewById(tab), faults);
            }
            visit(live, live.findViewById(R.id.right_image3), faults);
            // Joining with newlines makes the failure message list every finding, not just the
            // first.
            assertEquals("", String.join("\n", faults));
        }
    }

    /**
     * The same screen size, without the instrumented packages or shadows.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp")
    public static class SignInBuild {
        private final List<String> faults = new ArrayList<>();

        @BeforeClass
        public static void standIns() throws Exception {
            // The property must be set before the servers start and the app is launched, since the
            // app reads it as it starts; @AfterClass clears it so a later run in the JVM starts as
            // the default build.
            System.setProperty("ysee.oem", "56");
            cloud = StartApp.startStandIns();
            freshStart();
        }

        @AfterClass
        public static void stopStandIns() {
            System.clearProperty("ysee.oem");
            cloud.stop();
        }

        @Test
        public void theSignInWaysFitAPhone() throws Exception {
            // findViewById returns null when the screen reached lacks one of the two link ids, and
            // the touch on it would then throw.
            Activity login = launched();
            check(login, login.getWindow().getDecorView(), faults);
            for (int way : new int[] {R.id.registered_tv, R.id.forget_pwd_tv}) {
                visit(login, login.findViewById(way), faults);
            }
            assertEquals("", String.join("\n", faults));
        }
    }

    /** The statics as a fresh start of the app has them (the two walks share a JVM): no devices, a cloud client for this server. */
    static void freshStart() {
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sylato.util.CloudApi.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sylato.util.CloudApi.class, "baseUrl", null);
    }

    /** The screen the launcher's activity leads to. */
    static Activity launched() throws Exception {
        // Memory info is set before the splash screen starts, because the app may ask for it
        // during start-up.
        StartApp.hostMemory();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent is the one the manifest's launcher entry gives, so the start matches a
        // start from the home screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)).setup().get();
        StartApp.settle();
        // opened builds whatever the splash screen started, or gives back the splash screen itself
        // when it started nothing.
        return opened(splash);
    }

    /** A touch on the control, then what it brings up, checked: the screen it opens, else a dialog, else the screen itself; an opened screen stays. */
    static Activity visit(Activity from, View control, List<String> faults) throws Exception {
        // The dialog shown before the touch is kept, so an existing dialog is not taken for one
        // the touch opened.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        touch(control, faults);
        Activity next = opened(from);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only when no activity was started, it differs from the earlier one and
        // it is showing; back closes it so the next visit starts from the bare screen.
        if (next == from && dialog != null && dialog != before && dialog.isShowing()) {
            check(next, dialog.getWindow().getDecorView(), faults);
            dialog.onBackPressed(); // the back key closes it
            StartApp.settle();
            return next;
        }
        // Otherwise the new screen, or the same one when nothing opened, is checked, then any
        // PopupWindow it shows.
        check(next, next.getWindow().getDecorView(), faults);
        View popup = StartApp.popup(next);
        if (popup != null) {
            check(next, popup, faults);
        }
        return next;
    }

    private static Activity opened(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from Robolectric's queue; a null intent, or
        // one with no component such as an implicit one, leaves the current screen in place.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return from;
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        StartApp.settle();
        return next.get();
    }

    /** A finger down and up at the control's middle, through its window, as a phone hands a touch. */
    static void touch(View control, List<String> faults) throws Exception {
        // getRootView gives the top of the control's own window, so a control in a dialog or popup
        // is tested against that window.
        View window = control.getRootView();
        Rect at = ScreenCheck.rect(control);
        View hit = ScreenCheck.target(window, at.centerX(), at.centerY());
        boolean reached = hit == control || hit != null && (hit.getParent() == control // a child of the control, or the list of a row
                || control.getParent() == hit && hit instanceof android.widget.AdapterView);
        // The unreached control is recorded but the touch is still sent, so the walk goes on to
        // whatever it opens.
        if (!reached) {
            faults.add(ScreenCheck.name(control) + " is not reached by a touch (it goes to " + (hit == null ? "nothing" : ScreenCheck.name(hit)) + ")");
        }
        long t = SystemClock.uptimeMillis();
        // Both events share one down time and the up comes 50 ms later, well inside the long-press
        // timeout; the coordinates are in window space, matching rect, because the events enter at
        // the root view.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        StartApp.settle();
    }

    /** The window's controls and texts that are 0 px, off the screen or out of a touch's reach. */
    static void check(Activity screen, View window, List<String> faults) {
        // Only ZERO, OFF and COVERED fail the walk; BLANK, SAMECOLOUR and OVERLAP findings are
        // dropped here.
        for (String fault : ScreenCheck.faults(window, null)) {
            if (fault.contains(" ZERO") || fault.contains(" OFF") || fault.contains(" COVERED")) {
                faults.add(screen.getClass().getSimpleName() + ": " + fault);
            }
        }
    }
}
