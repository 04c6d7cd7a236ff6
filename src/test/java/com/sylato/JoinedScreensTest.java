/*
 * Sets the ysee.oem property to 46 before any test in the class and clears it after all of them,
 * so every test runs the app as that build. The test opens the main screen's menu, checks that the
 * log row is visible, taps it and expects NotifyDBLogActivity to start.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens that only a build's own menu opens, reached by taps from the main screen of that build (OEM code 46). */
@RunWith(RobolectricTestRunner.class)
public class JoinedScreensTest {

    @BeforeClass
    public static void build46() {
        System.setProperty("ysee.oem", "46");
    }

    @AfterClass
    public static void defaultBuild() {
        System.clearProperty("ysee.oem");
    }

    @Test
    public void theMenusLogRowOpensTheNotificationLog() throws Exception {
        // Cleared so the list fragment is made again under build 46.
        DeviceListFragment.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        main.findViewById(R.id.device_list_menu_btn).performClick();
        View row = main.findViewById(R.id.velbevo_fetch_dblog);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals(NotifyDBLogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
