/*
 * Offers four ways to add a camera, each opening a different setup screen. Only automatic
 * configuration is started for a result, which this screen relays to its own caller before
 * closing.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.WireInstallActivity;
import com.velbevo.ysee.R;

public class AddDeivceIpcChooseActivity extends BaseActivity implements OnClickListener
{
	private static String TAG = "AddDeivceChooseActivity";
	
	private ImageView backImage;
	private TextView titleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)    
	{   
		super.onCreate(savedInstanceState);   		
		setContentView(R.layout.activity_add_device_ipc_choose);
		initViews();
	}
	
	private void initViews()
	{
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.title);
		
		titleText.setText(getResources().getString(R.string.TianJiaSheXiangJi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.add_new_camera_tv).setOnClickListener(this);
		findViewById(R.id.add_new_camera_so_tv).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v)
	{
		// The first three choices use plain startActivity, so this screen stays underneath and
		// reappears when they close.
		switch(v.getId())
		{
			case R.id.left_ll:
			{
				finish();
				break;
			}
			case R.id.add_new_camera_tv:
			{
				Intent intent = new Intent(this, AddDeivceResetActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.add_new_camera_so_tv:
			{
				Intent intent = new Intent(this, AddDeivceCableActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.add_using_camera_tv:
			{
				Intent intent = new Intent(this, WireInstallActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.automatic_configuration_tv:
			{
				Intent intent = new Intent(this, CameraIpcResetActivity.class);
				// Request code 1113 is the one onActivityResult matches.
				startActivityForResult(intent, 1113);
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass the automatic configuration result on to the caller
		if (requestCode == 1113) {
			// The result code and data are forwarded unchanged, including a cancel, and this
			// screen closes whatever the outcome.
			setResult(resultCode, data);
			finish();
		}
	}
	
	
}
