/*
 * Lets the user pick how to add the device whose UID arrived as SCANRESULT_STR. onCreate looks up
 * a stored model string for that UID to choose the layout, and initViews wires the buttons. Each
 * click opens an add screen with request code 1113 and its own ENTERCONFIGWAY or ADDTYPE value. A
 * 1114 result with data from any of them is passed back to the caller and this screen closes.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.ysee.R;

public class kannskyAddDeviceWayActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private ImageView backButton;

	private RelativeLayout titleBar;
	private View titleLine;

	private String scanResult = "";
	private int addType;
	private boolean alreadyAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		alreadyAdded = getIntent().getBooleanExtra("hasAdd", false);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		// The key is DEVICE_MODE_STR followed by the normalized UID, so the model must have been
		// stored under the same normalization. AC44 and AC45 take layouts from DeviceIconRes
		// levels 3 and 4, while an empty, missing or unknown model falls back to the default
		// layout, like AC43.
		String MODELstr = ProfileStore.getInstance().getString(
				"DEVICE_MODE_STR"
						+ StringUtil.normalizeUid(scanResult));
		if (!StringUtil.isEmpty(MODELstr)
				&& "AC43".equals(MODELstr)) {
			setContentView(R.layout.kannsky_add_device_ways);
		} else if (!StringUtil.isEmpty(MODELstr)
				&& "AC44".equals(MODELstr)) {
			setContentView(DeviceIconRes.getDefaultLevel(3));
		} else if (!StringUtil.isEmpty(MODELstr)
				&& "AC45".equals(MODELstr)) {
			setContentView(DeviceIconRes.getDefaultLevel(4));
		} else {
			setContentView(R.layout.kannsky_add_device_ways);
		}
		initViews();

	}

	public void initViews() {

		titleBar = (RelativeLayout) findViewById(R.id.title_father);
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.TianJiaSheBei));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// Each layout chosen in onCreate must contain these ids, since the views are used without
		// a null check.
		Button directToConnect = (Button) findViewById(R.id.direct_to_connect_bt);
		Button connectedByWifi = (Button) findViewById(R.id.connected_by_wifi_bt);
		Button connectedByWire = (Button) findViewById(R.id.connectd_by_wire_bt);
		directToConnect.setOnClickListener(this);
		connectedByWifi.setOnClickListener(this);
		connectedByWire.setOnClickListener(this);
		// 直接连接
		findViewById(R.id.direct_tv).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// This button and the Wi-Fi button both open VelbeVoApResetActivity with the same extras
		// except ENTERCONFIGWAY, which is 247 here and 242 there.
		case R.id.direct_to_connect_bt:
			// 直接连接
			Intent intent1 = new Intent(kannskyAddDeviceWayActivity.this,
					VelbeVoApResetActivity.class);
			intent1.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent1.putExtra("SCANRESULT_STR", scanResult);
			intent1.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
			startActivityForResult(intent1, 1113);
			break;
		case R.id.connected_by_wifi_bt:
			Intent intent2 = new Intent(kannskyAddDeviceWayActivity.this,
					VelbeVoApResetActivity.class);
			intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent2.putExtra("SCANRESULT_STR", scanResult);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			startActivityForResult(intent2, 1113);
			break;
	
		// The wired path sends a fixed ADDTYPE of 4081 instead of the received one, plus the
		// normalized UID, and no hasAdd flag.
		case R.id.connectd_by_wire_bt:
			Intent intent3 = new Intent(this, AddDeivceIpcLanSearchActivity.class);
			intent3.putExtra("ADDTYPE_CONFIG_STR",
					4081);
			intent3.putExtra("SCANRESULT_STR",
					StringUtil.normalizeUid(scanResult));//UID
			startActivityForResult(intent3,1113);// 产生代表事件源的请求码
			break;
		// Opens the Velbevo config screen when isModelSetY is true, else the generic one, with
		// ENTERCONFIGWAY -1, the normalized UID and the received hasAdd.
		case R.id.direct_tv:
			Intent intent5 = null;
			if (DeviceFeatureFlags.isModelSetY()){
				intent5 = new Intent(kannskyAddDeviceWayActivity.this,
						ConfigAddVelbevoDeviceInfoActivity.class);}
			else {
				intent5 = new Intent(kannskyAddDeviceWayActivity.this,
						ConfigAddDeviceInfoActivity.class);
			}
			intent5.putExtra("SCANRESULT_STR",
					StringUtil.normalizeUid(scanResult));
			intent5.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent5.putExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
			intent5.putExtra("hasAdd", alreadyAdded);
			startActivityForResult(intent5, 1113);// 产生代表事件源的请求码
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result without data is ignored and leaves this screen open.
		if (resultCode == 1114
				&& requestCode == 1113
				&& data != null) {
			setResult(1114, data);
			finish();
		}
	}

}
