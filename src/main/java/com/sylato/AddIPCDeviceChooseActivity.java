/*
 * Shows the wired camera-adding choice for a given NVR, using the shared choose layout with only
 * its camera section visible. Both choices pass the NVR's DeviceInfo to the next screen with
 * request 1111. When either screen returns 1112, this screen forwards that result and data to its
 * own caller and closes, so a completed add unwinds the whole chain.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.WireInstallActivity;
import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

/**
 * 有线添加摄像机选择界面
 *
 */
public class AddIPCDeviceChooseActivity extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView tipsText;
	private LinearLayout nvrLayout;
	private LinearLayout ipcLayout;

	private DeviceInfo deviceInfo;
	private static String logTag = "AddDeivceChooseActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_choose);
		// The intent must carry "deviceInfo"; it is passed on unchanged to both next screens.
		deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.TianJiaXinSheXiangJiSB));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		tipsText = (TextView) findViewById(R.id.connect_tips2);
		nvrLayout = (LinearLayout) findViewById(R.id.nvr_ll);
		ipcLayout = (LinearLayout) findViewById(R.id.ipc_ll);
		tipsText.setText(getString(R.string.QingJiangSheXiangJiSBLSDYBKJLYQ2));
		// The same layout also serves the recorder screen; these visibility settings pick the
		// camera variant.
		nvrLayout.setVisibility(View.GONE);
		ipcLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.add_using_camera_tv: {
				Intent it = new Intent(this, WireInstallActivity.class);// 指定摄像机
				Bundle extras = new Bundle();
				extras.putSerializable("deviceInfo", deviceInfo);
				it.putExtras(extras);
				startActivityForResult(it, 1111);
			}
			break;
			case R.id.automatic_configuration_tv: {
				Log.i("devtag", "automatic_configuration_tv");
				// The second path goes to the camera reset screen, with the same request code and
				// the same result handling as the first.
				Intent it = new Intent(this, CameraResetActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("deviceInfo", deviceInfo);
				it.putExtras(extras);
				startActivityForResult(it, 1111);
			}
			break;
			case R.id.camera_reset_next2:
				Intent it =new Intent(this, WireInstallActivity.class);
				startActivity(it);
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1112 is the code that the LAN search screen sets after a completed add.
		if (1111 == requestCode
				&& 1112 == resultCode) {
			setResult(resultCode, data);
			finish();
		}
	}

}
