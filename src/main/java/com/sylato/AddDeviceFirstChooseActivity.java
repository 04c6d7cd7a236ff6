/*
 * Opening screen of the add-camera flow with two choices. Setting up a new camera opens
 * AddDeivceChooseActivity, adding a camera already in use opens AddDeivceMatchActivity, and the
 * close control finishes the screen.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class AddDeviceFirstChooseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_firstchoose);
		initViews();
	}
	
	private void initViews() {
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.TianJiaSheXiangJi));
		backImage.setImageResource(R.drawable.title_bar_guide_title_close_press);
		backImage.setVisibility(View.VISIBLE) ;
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.add_new_camera_tv).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
	}

	/**
	 * Both choices start their screens without a request code, so this screen stays on the back
	 * stack and gets no result from them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_camera_tv:
			startActivity(new Intent(this, AddDeivceChooseActivity.class));
			break;
		case R.id.add_using_camera_tv:
			startActivity(new Intent(this, AddDeivceMatchActivity.class));
			break;
		case R.id.left_ll:
			finish();
			break;
		}
	}
	
}
