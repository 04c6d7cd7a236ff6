package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.stubs.CloudServer;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs that pass through the labelled screens: log in, and a live snapshot in the photo grid. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    private CloudServer cloud;

    @Before
    public void standIns() throws Exception {
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        cloud = StartApp.startStandIns();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view, asserting first that it shows the label the user reads. */
    private static void tap(Activity screen, int id, int label) {
        TextView view = (TextView) screen.findViewById(id);
        assertEquals(screen.getString(label), view.getText().toString());
        view.performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        StartApp.settle();
        return next;
    }

    @Test
    public void registerThenLogInFromTheLoginScreen() throws Exception {
        SmartLockLoginActivity login = Robolectric.buildActivity(SmartLockLoginActivity.class).setup().get();
        tap(login, R.id.registered_tv, R.string.ZhuCe);
        SmartLockRegisteredActivity register = next(login, SmartLockRegisteredActivity.class);
        type(register, R.id.login_account_edit, "13800138000");
        tap(register, R.id.send_code_tv, R.string.FaSongYanZhengMa);
        StartApp.settle();
        type(register, R.id.yzm_edit, cloud.smsCode("13800138000"));
        type(register, R.id.nickname_edit, "Ann");
        type(register, R.id.email_edit, "ann@example.com");
        type(register, R.id.pwd_edit, "secret1");
        tap(register, R.id.login_tv, R.string.ZhuCe);
        StartApp.settle();
        assertTrue(register.isFinishing());

        login = Robolectric.buildActivity(SmartLockLoginActivity.class).setup().get();
        type(login, R.id.login_account_edit, "13800138000");
        type(login, R.id.pwd_edit, "secret1");
        tap(login, R.id.login_tv, R.string.DengLu);
        StartApp.settle();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
