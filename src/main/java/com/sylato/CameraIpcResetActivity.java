/*
 * Shows a camera reset instruction screen whose next button launches WIfiAddDeviceIpcActivity for
 * request 1113 and closes this screen, and whose back area just closes it. The isFailAgain extra
 * read at creation is forwarded to that screen under the key isShowFailMore.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

/**
 * 摄像机Ipc重置界面
 */
public class CameraIpcResetActivity extends BaseActivity implements View.OnClickListener{

	private boolean failAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.camera_reset);
		// Defaults to false when the starting intent lacks the extra.
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);
		Log.i("bg", failAgain + "====CameraResetActivity");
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
			Intent intent = new Intent(CameraIpcResetActivity.this,WIfiAddDeviceIpcActivity.class);			
			intent.putExtra("isShowFailMore", failAgain);
			startActivityForResult(intent, 1113);
			finish();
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
		// left_ll is routed to onClick, which finishes the screen.
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) (findViewById(R.id.title))).setText(R.string.ZhongZhiSheXiangJi);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1114 for request 1113 is copied to this activity's own result before it
		// closes; other results leave it open.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}

	

}
