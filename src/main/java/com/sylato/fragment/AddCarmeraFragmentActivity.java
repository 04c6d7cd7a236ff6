/*
 * Presents a menu of ways to add a camera and opens the matching add-device screen for the row
 * that is tapped. Each screen is started for a result, and a RESULT_OK coming back from any of
 * them closes this menu.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sylato.AddDeviceActivity;
import com.sylato.WIfiAddDeviceActivity;
import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class AddCarmeraFragmentActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.CaiDan);

		setContentView(R.layout.fragment_adddevices);
		findViewById(R.id.rlfast_search).setOnClickListener(this);
		findViewById(R.id.rlfirst_search).setOnClickListener(this);
		findViewById(R.id.rllan_serach).setOnClickListener(this);
		findViewById(R.id.rltwo_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlfast_search: { // WiFi配置
			Intent addDeviceIntent = new Intent();
			addDeviceIntent.setClass(AddCarmeraFragmentActivity.this, WIfiAddDeviceActivity.class);
			// The WiFi setup screen gets an empty selectUID and request code 556, but
			// onActivityResult does not check the request code.
			addDeviceIntent.putExtra("selectUID", "");
			AddCarmeraFragmentActivity.this.startActivityForResult(addDeviceIntent, 556);
		}
			break;
		case R.id.rltwo_search: { // 二维码识别添加
			Intent intent = new Intent();
			// QR scanning and LAN search both open AddDeviceActivity with request code 0, and the
			// "string" extra ("scan" or "lan") picks the mode.
			intent.putExtra("string", "scan");
			intent.setClass(this, AddDeviceActivity.class);
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.rllan_serach: { // 局域网添加
			Intent intent = new Intent();
			intent.putExtra("string", "lan");
			intent.setClass(this, AddDeviceActivity.class);
			startActivityForResult(intent, 0);
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wifi", "AddCameraFragmentActivity onActivityResult:" + requestCode + "," + resultCode);
		// Only resultCode is checked, so RESULT_OK from any launched screen finishes this activity
		// and any other result leaves it open.
		switch (resultCode) {
		case RESULT_OK: { // 成功
			finish();
		}
			break;
		}
	}
}
