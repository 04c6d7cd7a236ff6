package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a device: the login step that connects with the camera's password, sets the new one and saves the camera. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    private static final String UID = "STANDIN-000007-GGGGG", FACTORY = "factory";

    @Before
    public void freshStart() {
        DeviceDb.instance = null;
        DeviceListFragment.allDevices.clear();
        UbiaApplication.isLowEndDevice = false;
        StandInCamera.add(UID, FACTORY);
    }

    /** Opens the login step the way the add flow does, types a new password and confirms. */
    private AddDeivceLoginCameraActivity login(String oldPassword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeivceLoginCameraActivity.class)
                .putExtra("device_uid", UID).putExtra("device_pwd", oldPassword)
                .putExtra("device_nickname", "Hall").putExtra("ADDTYPE_CONFIG_STR", 4081);
        AddDeivceLoginCameraActivity screen = Robolectric.buildActivity(AddDeivceLoginCameraActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.login_pwd_et2)).setText("newpass1");
        screen.findViewById(R.id.finish_bt).performClick();
        for (int i = 0; i < 12 && !screen.isFinishing(); i++) {
            StartApp.settle();
        }
        return screen;
    }

    @Test
    public void loginStepSetsTheNewPasswordAndSavesTheCamera() throws Exception {
        AddDeivceLoginCameraActivity screen = login(FACTORY);
        assertTrue(screen.isFinishing());
        DeviceListFragment.loadDevicesFromDb();
        assertNotNull(DeviceListFragment.findDevice(UID));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ChengGongTianJiaSheBei), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStepRefusesAWrongPasswordAndSavesNothing() throws Exception {
        AddDeivceLoginCameraActivity screen = login("wrong");
        assertTrue(screen.isFinishing());
        DeviceListFragment.loadDevicesFromDb();
        assertNull(DeviceListFragment.findDevice(UID));
    }
}
