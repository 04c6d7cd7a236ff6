/*
 * Collects configuration values from the starting intent and hands them on to
 * FastConfigureCameraActivity when the animated area is tapped. The config way, SSID and SSID key
 * pass through under the same keys, failAgain is renamed to isShowFailMore, and ADDTYPE_CONFIG_STR
 * is fixed at 4081. This screen stays open after launching; the back area closes it.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

/**
 * 摄像机重置界面
 *开启声音 配置wifi之前的界面
 */
public class CameraResetOpenVoiceActivity extends BaseActivity implements View.OnClickListener{

	private boolean failAgain;
	
	//开启camerareset 的模式判断参数
	private int configWay = -1;	
	//ssid wifi名称，ssidKey wifi的key值
	private String ssid;
	private String ssidKey;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.camera_resetopenvoice);
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);
		// -1 when the extra is missing; it is forwarded unchanged either way.
		configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		ssid = getIntent().getStringExtra("SSID_STR");
		// Both strings are null when absent and are forwarded as null.
		ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");			
		initToolbar();
		initNextButton();
	}
	
	/**
	 * 下一步配置
	 */
	private void initNextButton() {
		// The animated layout, not a button, acts as the next control.
		findViewById(R.id.ll_layout_anim).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_layout_anim:
			Intent intent = new Intent(CameraResetOpenVoiceActivity.this,FastConfigureCameraActivity.class);			
			intent.putExtra("isShowFailMore", failAgain);
			//模式判断
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
			intent.putExtra("ADDTYPE_CONFIG_STR",4081);
			intent.putExtra("SSID_STR", ssid);
			intent.putExtra("SSID_KEY_STR2", ssidKey);
			
			startActivityForResult(intent, 1113);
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
		viewById.setBackgroundResource(R.drawable.selector_back_img);
		
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) (findViewById(R.id.title))).setText(R.string.DiaoZhengShouJiYinLiang);
	}
}
