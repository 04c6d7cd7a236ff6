/*
 * Shows the reset screen for a device passed in the deviceInfo extra and, on next, starts the
 * matching add flow for request 1111. A cloud flag of 1 selects APModeAddActivity with the device
 * under deviceInfo; any other value selects WIfiAddDeviceActivity with it under deviceInfoNVR.
 * Both receive failAgain, which a child returning result 111 updates for the next launch, while
 * result 1112 is passed up and closes this screen.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

/**
 * 摄像机重置界面
 */
public class CameraResetActivity extends BaseActivity implements View.OnClickListener{

	private boolean failAgain;
	private int requestCode = 1117;
	private DeviceInfo deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.camera_reset_nvr_child);
		Bundle extras = getIntent().getExtras();
		// Requires the starting intent to carry extras; getExtras returns null otherwise and this
		// line throws.
		deviceInfo = (DeviceInfo) extras.getSerializable("deviceInfo");
		initToolbar();
		initNextButton();
	}

	
	/**
	 * 下一步配置
	 */
	private void initNextButton() {
		findViewById(R.id.camera_reset_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:
			AppLog.logTip(getClass().getSimpleName(), " this device apMode = " + deviceInfo.getCloudFlag());
			if (deviceInfo.getCloudFlag() == 1) {//AP模式
				Intent intent = new Intent(CameraResetActivity.this,APModeAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", deviceInfo);
				intent.putExtras(bundle);
				// failAgain starts false and changes only through onActivityResult.
				intent.putExtra("isFailAgain", failAgain);
				startActivityForResult(intent, 1111);				
			}else {
				Intent intent = new Intent(CameraResetActivity.this,WIfiAddDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfoNVR", deviceInfo);
				intent.putExtra("isFailAgain", failAgain);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1111);
				
			}
			break;
		case R.id.left_ll:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initToolbar() {
		ImageView viewById = (ImageView) findViewById(R.id.back);
		viewById.setImageResource(R.drawable.selector_back_img);
		
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) (findViewById(R.id.title))).setText(R.string.ZhongZhiSheXiangJi);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies result 1112 upward so the caller of this screen receives the child's data.
		if (requestCode == 1111 && resultCode == 1112) {
			setResult(resultCode, data);
			finish();
		}
		if (requestCode == 1111 && resultCode == 111) {
			// data must be non-null for result 111; the child's isFailAgain value, defaulting to
			// false, is kept for the next launch.
			failAgain = data.getBooleanExtra("isFailAgain", false);
		}
	}
}
