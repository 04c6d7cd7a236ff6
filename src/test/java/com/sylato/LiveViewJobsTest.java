package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.vr.GLView;
import com.tutk.IOTC.Monitor;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live views, opened as a user opens them: a tap on the device row of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    private static final String UID = StartApp.CAMERAS[0];
    private ActivityController<? extends Activity> live;

    @After
    public void oemBack() {
        System.clearProperty("ysee.oem");
    }

    /** Starts the app under the OEM code with one saved device, taps its row and opens the live view. */
    private Activity open(String oem, int isNvrHost) throws Exception {
        System.setProperty("ysee.oem", oem);
        StandInCamera.add(UID, StartApp.PASSWORD);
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

    private static void assertPlaying(GLView view) {
        assertNotNull("a frame is shown", view.getLastPlayingView());
    }

    @Test
    public void cseeLiveViewPlaysInBothOrientations() throws Exception {
        Activity a = open("0", 0);
        assertPlaying((GLView) a.findViewById(R.id.monitorLayout_glview));
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live.configurationChange(land);
        StartApp.settle();
        assertPlaying((GLView) a.findViewById(R.id.monitorLayout_glview));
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
        assertNotNull("channel 1 plays", monitor.getLastPlayingView());
    }
}
