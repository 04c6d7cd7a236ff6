/*
 * Lists the Wi-Fi networks a camera reports over UDP and hands the chosen one, with its password,
 * to FastConfigureKeeperCameraActivity. onCreate starts a UdpBroadcaster toward the device IP from
 * the intent. Its replies come back as message 1111, and parseDeviceList turns the byte payload
 * into ChannelInfo entries, stops the search and gives the entries to ApWifiListAdapter. Pressing
 * next takes the first entry flagged enabled, stores or clears its password, and launches
 * configuration with request 1113; a 1114 result is passed up to the caller.
 */
package com.sylato.keeperap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcaster;
import com.sylato.widget.ApWifiListAdapter;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class keerperApDeviceWifiListActivity extends BaseActivity implements OnClickListener {
    private ApWifiListAdapter deviceAdapter;
    private TextView nextButton;
    private EditTextDrawable wifiPwdEdit;
    private ListView deviceListView;
    private List<ChannelInfo> devices = new ArrayList<ChannelInfo>();
    public ChannelInfo selectedDevice;
    private UdpBroadcaster deviceSearcher;
    /**
     * Device address from the launching intent; deviceIpInt defaults to -1 when absent. Both forms
     * are forwarded to the configure screen.
     */
    private String deviceIp;
    private int deviceIpInt;
    private RelativeLayout titleLayout;
    private ImageView backImage;
    private TextView titleText;
    private View titleLine;
    private LinearLayout savePwdLayout;
    private ImageView savePwdImage;
    /**
     * Whether the typed password is written to pwdStore under the chosen SSID when next is
     * pressed.
     */
    private boolean savePwd;
    private ProfileStore pwdStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.keerper_ap_device_wifi_list);

        deviceIpInt = getIntent().getIntExtra("INT_IP_STR", -1);
        deviceIp = getIntent().getStringExtra("STR_IP_STR");
        pwdStore = ProfileStore.getInstance();
        pwdStore.init(this);

        // Without a device IP no search runs and only a toast asks the user to reconnect; refresh
        // then does nothing, because deviceSearcher stays null.
        if (deviceIp != null) {
            deviceSearcher = new UdpBroadcaster();
            deviceSearcher.targetHost = deviceIp;
            deviceSearcher.setHandler(handler);
            deviceSearcher.start4();
        } else {
			ToastDialogUtil.showToastWithDuration(this, getString(R.string.QingZhongXinLianJieSheB), 0);
        }
        initViews();
    }

    public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		if(!DeviceFeatureFlags.isModel40()){
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.APLianJie));
		((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right2_tv)).setText(R.string.ShuaXin);
		((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        deviceListView = (ListView) findViewById(R.id.device_wifi_list);
        deviceAdapter = new ApWifiListAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);
        wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
        savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
        savePwdLayout.setOnClickListener(this);
        savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);

        new PasswordVisibilityHelper(this, wifiPwdEdit).setDrawables(R.drawable.add_icon_new_seen,
                R.drawable.add_icon_new_unseen);

    }

    /**
     * Runs on the main thread, so parseDeviceList and the adapter update happen there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111) {
                byte[] data = (byte[]) msg.obj;
                parseDeviceList(data);
            }
        }
    };

    public void parseDeviceList(byte[] data) {
        // Cleared first, so a short or empty payload leaves the list empty; the early returns skip
        // the adapter update.
        devices.clear();

        if (data == null || data.length < 4)
            return;

        // Bytes 2-3 hold a little-endian network count; zero or less shows a toast and stops.
        short channels = Packet.byteArrayToShort_Little(data, 2);
        if (channels <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastDialogUtil.showToastWithDuration(keerperApDeviceWifiListActivity.this,
                            R.string.SheXiangJiWuFaSouSDWiFiQZS, 0);
                }
            });

            return;
        }

        // Entries follow a 16-byte header: the count is read again at offset 16, and records start
        // at offset 20.
        int pos = 4 + 4 + 8;
        int ssidStrLen = 32;
        if (data.length < pos + 2)
            return;

        channels = Packet.byteArrayToShort_Little(data, pos);
        pos += 4;
        byte[] pwdType = new byte[4];
        byte[] ssid = new byte[ssidStrLen];
        // Each 36-byte record holds a count field in bytes 0-1 (later sent as SECURITY_MODE), an
        // index in bytes 2-3 and the 32-byte name in bytes 4-35.
        byte[] ssidInfo = new byte[4 + ssidStrLen];
        for (int i = 0; i < channels; i++) {
            // A record that would run past the payload ends parsing; two records need 20 + 72 = 92
            // bytes.
            if (pos + ssidInfo.length > data.length)
                break;
            System.arraycopy(data, pos, ssidInfo, 0, ssidInfo.length);
            System.arraycopy(ssidInfo, pwdType.length, ssid, 0, ssidStrLen);
            ChannelInfo chinfo = new ChannelInfo();
            chinfo.name = StringUtil.bytesToString(ssid);
            chinfo.count = Packet.byteArrayToShort_Little(ssidInfo, 0);
            chinfo.index = Packet.byteArrayToShort_Little(ssidInfo, 2);

            devices.add(chinfo);


            pos += ssidInfo.length;

			AppLog.logDebugSimple("  mKeeperApWifiInfo.mWifiName :" + chinfo.name);
        }

        // A parsed list stops the search; the refresh button starts it again.
        if (deviceSearcher != null)
            deviceSearcher.stop();
        deviceAdapter.setWifiList(devices);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceSearcher != null)
            deviceSearcher.stop();
    }

    /**
     * Fills the password field and save icon from the store for the selected network, or clears
     * them when nothing is stored.
     */
    public void refreshPwdField() {
        String ssid = selectedDevice != null ? selectedDevice.name : "";

        String pwd = pwdStore.getString(ssid);
        if (!StringUtil.isEmpty(pwd)) {
            savePwd = true;
            savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
            wifiPwdEdit.setText(pwd);
        }
        else {
            savePwd = false;
            wifiPwdEdit.setText("");
            savePwdImage.setImageResource(R.drawable.add_icon_save_password);
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

		case R.id.camera_reset_next:
			connectToDevice();
			break;
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.right2_tv:
			// Resends the search; the next reply replaces the list.
			if (deviceSearcher != null)
				deviceSearcher.start4();
			break;
		case R.id.save_wifi_pwd_ll:
			savePwd = !savePwd;
			if (savePwd) {
				savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
			} else {
				savePwdImage.setImageResource(R.drawable.add_icon_save_password);
			}
			break;
		case R.id.del_img:
			wifiPwdEdit.setText("");
			break;
		default:
			break;
		}
	}

	public void connectToDevice() {
		// The selection comes from the enabled flag on the entries, and the first one found wins.
		for (ChannelInfo dev : devices) {
			if (dev.enabled) {
				selectedDevice = dev;
				break;
			}
		}

		String ssid = "";
		String password = wifiPwdEdit.getText().toString().trim();

		if (selectedDevice != null)
			ssid = selectedDevice.name;

		// The store is written before validation, so with no selection the password is kept under
		// an empty SSID.
		if (savePwd)
			pwdStore.putString(ssid, password);
		else
			pwdStore.putString(ssid, "");

		if (selectedDevice == null) {
			ToastDialogUtil.showToastWithDuration(this, R.string.QingXuanZeYaoLianJieDWiFi, 0);
		} else {
			// The password must be non-empty before configuration is launched.
			if (password == null || password.length() == 0 || password.isEmpty())
				ToastDialogUtil.showToastWithDuration(this, R.string.QingShuRuMiMa, 0);
			else {

				// Passes the SSID, the password, both IP forms, the record's count field as the
				// security mode, and the fixed config-way code 0xf2.
				Intent nextIntent = new Intent(this, FastConfigureKeeperCameraActivity.class);
				Bundle bundle = new Bundle();
				nextIntent.putExtras(bundle);
				nextIntent.putExtra("SSID_STR", ssid);
				nextIntent.putExtra("SSID_KEY_STR2", password);
				nextIntent.putExtra("INT_IP_STR", deviceIpInt);
				nextIntent.putExtra("STR_IP_STR", deviceIp);
				nextIntent.putExtra("SECURITY_MODE", selectedDevice.count);
				nextIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 0xf2);
				startActivityForResult(nextIntent, 1113);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1114 from the configure screen is passed on to this activity's caller, and the
		// screen closes.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}

	}

}
