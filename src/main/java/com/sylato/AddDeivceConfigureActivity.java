/*
 * Lets the user name a camera whose UID and password arrive as "selectUID" and "selectPWD" extras,
 * then adds it either to the cloud account or to the local database. When logged in, onResume
 * registers this screen as the CloudApi device listener, saveDevice calls CloudApi.addDevice, and
 * the outcome comes back later through onItemAdded. When not logged in, saveDevice writes the row
 * with DeviceDb and returns at once. Both paths end in returnDeviceResult, which sets the activity
 * result, opens MainActivity and closes this screen.
 */
package com.sylato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.List;

public class AddDeivceConfigureActivity extends BaseActivity implements OnClickListener,ListCallback
{
	private static String TAG = "AddDeivceConfigureActivity";
	
	private ImageView backImage;
	private TextView titleText;
	private EditText cameraNameEdit;
	private LinearLayout defaultLayout;
	private ImageView cameraNowImage;
	
	private String deviceUid;
	private String deviceName;
	private String selectedUid = "";
	private String selectedPwd = "";
	private String devicePwd;
	private int channelIndex;
	private boolean highQuality;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)    
	{   
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.activity_add_device_configure);
		Intent intent = getIntent();
		// The UID is normalised by StringUtil.formatUid before initViews builds the default name
		// from it and before saveDevice checks its length.
		selectedUid = intent.getStringExtra("selectUID");
		selectedUid = StringUtil.formatUid(selectedUid);
		selectedPwd = intent.getStringExtra("selectPWD");
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	// Registered on every resume, not only once, so this screen is the listener when the reply
    	// to a cloud add arrives; without it onItemAdded would not be called here.
    	if (DeviceListFragment.isLoggedIn()) {
			CloudApi.getInstance().setDeviceListener(this);
		}
	}
	
	private void initViews()
	{
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.PeiZhiSheXiangJi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		cameraNameEdit = (EditText)findViewById(R.id.camera_name_et);
		// The default name is a prefix chosen by feature flag, plus subString(uid, 0, 3) when the
		// UID is longer than 3 characters; a UID of 3 or fewer characters gets the bare prefix.
		if (DeviceFeatureFlags.isModel47()) {
			if (selectedUid.length()>3) {
				cameraNameEdit.setText("Sineoji"+StringUtil.subString(selectedUid, 0, 3));
			}else {
				cameraNameEdit.setText("Sineoji");
			}
		}else if (DeviceFeatureFlags.isModel58Alt()) {
			if (selectedUid.length()>3) {
				cameraNameEdit.setText("RD4000"+StringUtil.subString(selectedUid, 0, 3));
			}else {
				cameraNameEdit.setText("RD4000");
			}
		}else {
			if (selectedUid.length()>3) {
				cameraNameEdit.setText(getString(R.string.SheXiangJi)+StringUtil.subString(selectedUid, 0, 3));
			}else {
				cameraNameEdit.setText(""+getString(R.string.SheXiangJi));
			}
		}
		
		defaultLayout = (LinearLayout) findViewById(R.id.ll_default);
		cameraNowImage = (ImageView)findViewById(R.id.camera_now_iv);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
		findViewById(R.id.rot_img).startAnimation(anim);
		
	}


	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.left_ll:
			{
				finish();
				break;
			}
			case R.id.finish_tv:
			{
				saveDevice();
				break;
			}
		}
	}



	private void saveDevice() {

		deviceName = cameraNameEdit.getText().toString().trim();
		deviceUid = selectedUid.trim();
		devicePwd = selectedPwd.trim();
		DeviceInfo md;
		long lw;
			// Checks run in this order and only the first failing one shows a toast, so a
			// 19-character UID with an empty password reports the length message. A UID already in
			// DeviceListFragment's list is refused before anything is stored.
			if (deviceName.length() == 0) {
				getHelper().showToast(R.string.QingShuRuMingCheng);
			} else if (deviceUid.length() == 0) {
				getHelper().showToast(R.string.QingShuRuBianHao);
			} else if (deviceUid.length() != 20 ) {
				getHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
			}else if (devicePwd.length() == 0) {
				getHelper().showToast(R.string.QingShuRuMiMa);
			} else if ((md = DeviceListFragment.findDevice(deviceUid)) != null) {
				getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
			} else {
				UbiaApplication.enableFlagW = true;
				if (DeviceListFragment.isLoggedIn()) {
					// The cloud path stores nothing locally; success or failure is reported later
					// through onItemAdded, which then calls returnDeviceResult with database id 0.
					CloudApi.getInstance().addDevice(deviceUid,devicePwd,deviceName,0);
				}else {
					// The returned row id lw becomes the "db_id" extra, and highQuality is stored
					// as 1 or 0.
					lw = DeviceDb.getInstance().addDevice(deviceName,deviceUid,"","","admin",devicePwd,3,0,0,0,0,4,1,channelIndex,highQuality==true?1:0,0,"","");
					Toast.makeText(AddDeivceConfigureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
					returnDeviceResult(lw,deviceName,deviceUid,devicePwd);
				}

			}

	}
	
	/**
	 * Only "view_pwd" carries the real password; "dev_pwd" and "dev_name" are empty, and quality
	 * and channel are fixed at 0 whatever the fields hold. setResult must run before finish for
	 * the caller to receive the bundle, and MainActivity is started as well.
	 */
	public void returnDeviceResult(long sn,String name,String uid,String password){
		
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", sn);
		bundle.putString("dev_nickname", name);
		bundle.putString("dev_uid", uid);
		bundle.putString("dev_name", "");
		bundle.putString("dev_pwd", "");
		bundle.putString("view_acc", "admin");
		bundle.putString("view_pwd", password);
		bundle.putInt("video_quality", 0);
		bundle.putInt("camera_channel", 0);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		AddDeivceConfigureActivity.this.setResult(Activity.RESULT_OK, mIntent);
		Intent intent=new Intent(AddDeivceConfigureActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	

	/**
	 * The remaining ListCallback methods are not needed by this screen and do nothing.
	 */
	@Override
	public void onRefresh(boolean b) {
		
	}

	@Override
	public void onItemAdded(String contactId,final boolean b) {
		// Called by CloudApi after addDevice, possibly off the main thread, so both branches post
		// their UI work with runOnUiThread. On failure the error toast uses the static
		// CloudApi.errCode, read when the Runnable runs.
		if (b==true){

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialogUtil.showToastWithDuration(AddDeivceConfigureActivity.this,getString(R.string.TianJiaChengGong),0);
					returnDeviceResult(0,deviceName,deviceUid,devicePwd);
				}
			});

		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
				}
			});
		}
	}

	@Override
	public void onItemUpdated(String contactId, boolean isSuccess) {
		
	}

	@Override
	public void onItemRemoved(String contactId, boolean isSuccess) {
		
	}

	@Override
	public void onListLoaded(List<DeviceInfo> infos) {
		
	}

}
