package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.velbevo.ysee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The last screens brought into the build, each driven through its own views. */
@RunWith(RobolectricTestRunner.class)
public class LastScreensJobsTest {

    @Test
    public void aFingerprintLockPasswordIsMadeFromTheLocksCode() throws Exception {
        DeviceInfo doorbell = new DeviceInfo();
        doorbell.deviceUid = StartApp.CAMERAS[0];
        Intent intent = new Intent().putExtra("deviceInfo", doorbell)
                .putExtra("mFingerLockBean", new FingerLockBean("Front door", "135790"));
        FingerLockPwdActivity screen = Robolectric.buildActivity(FingerLockPwdActivity.class, intent).setup().get();
        screen.findViewById(R.id.camera_reset_next).performClick();
        StartApp.settle();
        TextView pwd = (TextView) screen.findViewById(R.id.live_pwd_tv);
        assertEquals(View.VISIBLE, pwd.getVisibility());
        assertTrue(pwd.getText().toString(), pwd.getText().toString().matches("\\d{8}"));
        assertEquals(screen.getString(R.string.NiBenCiDeDongTaiMMW),
                ((TextView) screen.findViewById(R.id.born_live_pwd_tv)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.finger_lock_time_tv)).getText().toString()
                .startsWith(screen.getString(R.string.DaoQiShiJian)));
    }
}
