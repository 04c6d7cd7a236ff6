package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylato.yilianap.VelbeVoSelectWifiActivity;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wi-Fi setup of a camera: the network the camera is to join, as the AP-mode flow takes it. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupJobsTest {

    @Test
    public void anEmptyWifiPasswordIsConfirmedBeforeTheApSetupSendsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelbeVoSelectWifiActivity.class)
                .putExtra("ADDTYPE_CONFIG_STR", 4081).putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
        VelbeVoSelectWifiActivity screen = Robolectric.buildActivity(VelbeVoSelectWifiActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.wifi_name_tv)).setText("HomeNet");
        ((EditText) screen.findViewById(R.id.wifi_pwd_edit)).setText("");
        screen.findViewById(R.id.camera_reset_next).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(ask);
        View popup = ask.getContentView();
        assertEquals(screen.getString(R.string.MiMaWeiKongShiFouXYB), ((TextView) popup.findViewById(R.id.replace_tv)).getText().toString());
        popup.findViewById(R.id.replace_ok).performClick();
        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(FastConfigureKeeperCameraActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("HomeNet", setup.getStringExtra("SSID_STR"));
        assertEquals("", setup.getStringExtra("SSID_KEY_STR2"));
    }
}
