/*
 * Shows wired recorder setup guidance using the shared choose layout: it fills in the guide image
 * and three tip texts and shows only the recorder section. Its next button opens
 * WireInstallActivity with the "ADDTYPE_CONFIG_STR" extra set to 177 and request code 1113. A 1114
 * result is passed up to this screen's caller and the screen closes; any other result leaves it
 * open.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.WireInstallActivity;
import com.velbevo.ysee.R;

public class AddNVRDeivceChooseActivity extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView tipsText2;
	private TextView tipsText1;
	private TextView tipsText3;
	private ImageView guideImage;
	private LinearLayout nvrLayout;
	private LinearLayout ipcLayout;
	private static String logTag = "AddDeivceChooseActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shared with the camera chooser; initViews decides which section and texts
		// appear.
		setContentView(R.layout.activity_add_device_choose);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.TianJiaLuXiangJiSheB));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		tipsText2 = (TextView) findViewById(R.id.connect_tips2);
		tipsText1 = (TextView) findViewById(R.id.connect_tips1);
		tipsText3 = (TextView) findViewById(R.id.connect_tips3);
		guideImage = (ImageView) findViewById(R.id.guide_connect_step01_pics);
		nvrLayout = (LinearLayout) findViewById(R.id.nvr_ll);
		ipcLayout = (LinearLayout) findViewById(R.id.ipc_ll);
		// The step-two guide picture replaces the layout's default image for the recorder case.
		guideImage.setImageResource(R.drawable.guide_connect_step02_pics);
		tipsText1.setText(getString(R.string.YiTaiVelbeVoJieHLWDLYQ1));
		tipsText2.setText(getString(R.string.JiangLuXiangJiSheBLSDY2));
		tipsText3.setText(getString(R.string.QingJiangWangXianChaRLXJSBWKBDD10M3));
		nvrLayout.setVisibility(View.VISIBLE);
		ipcLayout.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// Only the back and next controls get listeners on this screen.
		findViewById(R.id.camera_reset_next2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.camera_reset_next2:
				Intent it = new Intent(this, WireInstallActivity.class);
				// Value 177 under this key is read by WireInstallActivity to select the
				// recorder wired setup.
				it.putExtra("ADDTYPE_CONFIG_STR", 177);
				startActivityForResult(it, 1113);
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this pair of codes passes the result up; any other return leaves the guide visible.
		if (1113 == requestCode
				&& 1114 == resultCode) {
			setResult(resultCode, data);
			finish();
		}
	}

}
