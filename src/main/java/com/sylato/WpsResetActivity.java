/*
 * Shows the WPS connection step. On Next it starts FastConfigureCameraActivity with configuration
 * mode 243 under request code 1113. When that screen answers with result code 1114, its data is
 * passed back to this screen's caller with the same code and this screen closes. The back area
 * simply finishes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class WpsResetActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private ImageView backImg;

	private TextView end;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Eyedot);

		setContentView(R.layout.wps_reset);
		end = (TextView) findViewById(R.id.camera_reset_next);
		backImg = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.LianJieWPS));
		backImg.setImageResource(R.drawable.selector_back_img);
		backImg.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		end.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request and result pairs are ignored, which leaves this screen open so the user
		// can try again.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(1114, data);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.camera_reset_next:
				Intent settingWifi = new Intent(this, FastConfigureCameraActivity.class);
				settingWifi.putExtra("ENTERCONFIGWAY_CONFIG_STR", 243);
				startActivityForResult(settingWifi, 1113);
				break;
			case R.id.left_ll:
				finish();
				break;
		}
	}
}
