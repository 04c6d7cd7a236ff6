package com.sylato;

import static org.junit.Assert.assertEquals;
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

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ProfileStore;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The PTZ job of the CamPlus and DeDian live views and the NVR multi view, through each one's own PTZ control.
 *  (The Hunt live view has no PTZ control in its code.) */
@RunWith(RobolectricTestRunner.class)
public class LiveViewPtzJobsTest {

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
        for (String name : new String[] {"instance", "baseUrl"}) {
            java.lang.reflect.Field cloud = com.sylato.util.CloudApi.class.getDeclaredField(name);
            cloud.setAccessible(true);
            cloud.set(null, null);
        }
    }

    /** Starts the app under the OEM code with one saved device, taps its row and opens the live view. */
    private Activity open(String oem, int isNvrHost) throws Exception {
        System.setProperty("ysee.oem", oem);
        UbiaApplication.readOemCode();
        camera = StandInCamera.add(UID, StartApp.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        DeviceDb.getInstance().addDevice("Porch", UID, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4,
                isNvrHost, 0, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        live = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        StartApp.settle();
        return live.get();
    }

    /** A drag across the shown pad, from its middle to the right: the head turns one step (command 3, pan -1). */
    private void dragRightTurnsTheHead(View pad) throws Exception {
        assertTrue("the pad shows", pad.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + pad.getWidth() / 3f, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + pad.getWidth() / 3f, y, 0));
        StartApp.settle();
        assertEquals("the head turned", -1, camera.liveState.pan);
    }

    /** CamPlus reads the settings record (its PTZ head) when a setting is touched before the device info has come,
     *  here the time sync; the PTZ page, the first of the pager, is laid out again on a turn of the phone. */
    @Test
    public void cseeCamPlusPtzPadMovesTheCamera() throws Exception {
        Activity a = open("53", 0);
        a.findViewById(R.id.syn_device_time_rel).performClick();
        StartApp.settle();
        for (int orientation : new int[] {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration turned = new Configuration(a.getResources().getConfiguration());
            turned.orientation = orientation;
            live.configurationChange(turned);
            StartApp.settle();
        }
        dragRightTurnsTheHead(((ViewPager) a.findViewById(R.id.mViewPager)).getChildAt(0).findViewById(R.id.mycircle));
    }

    /** DeDian's pan/tilt button opens the preset panel with the pad, once the settings record tells the PTZ head. */
    @Test
    public void deDianPtzPadMovesTheCamera() throws Exception {
        Activity a = open("56", 0);
        a.findViewById(R.id.live_preset_vertical_rl).performClick();
        StartApp.settle();
        dragRightTurnsTheHead(a.findViewById(R.id.mycircle));
    }

    /** The NVR view's PTZ is a double tap on its title (in the app's debug mode): it turns the selected channel's camera up. */
    @Test
    public void nvrTitleDoubleTapTurnsTheSelectedChannelsCamera() throws Exception {
        ProfileStore.getInstance().putBoolean("IS_DEBUG_MODEL", true); // the debug setting, as the app saved it
        Activity a = open("0", 1);
        ((GridView) ((ViewPager) a.findViewById(R.id.nvr_child_vp)).getChildAt(0)).getChildAt(1).performClick();
        StartApp.settle();
        a.findViewById(R.id.title).performClick();
        a.findViewById(R.id.title).performClick();
        StartApp.settle();
        assertEquals("channel 2's camera turned up", 1, camera.liveState.channelTilt[1]);
        assertEquals("channel 1's camera stayed", 0, camera.liveState.channelTilt[0]);
    }
}
