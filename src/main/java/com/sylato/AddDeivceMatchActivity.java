/*
 * Starting screen for adding a camera by uid, which can be typed, scanned with CaptureActivity or
 * picked from a LAN search. submitUid requires a 20-character uid not already in
 * DeviceListFragment.allDevices, then opens AddDeivceLoginCameraActivity for login.
 * onActivityResult fills the uid field from scan or LAN search results and passes a 1114 result
 * from a later screen back to this screen's caller.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

import java.util.List;

public class AddDeivceMatchActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = "AddDeivceMatchActivity";
	private ImageView backView;
	private TextView titleView;
	private EditText uidEdit;
	private LanSearchResult lanSearchResult;
	private ProgressDialog progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_match);
		initViews();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.TianJiaSheXiangJi));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		uidEdit = (EditText) findViewById(R.id.camera_uid_barcode_et);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);
		
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.ll_scan_barcode:
			openScanner();
			break;
		case R.id.ll_lan_search:
			openLanSearch();
			break;
		case R.id.next_step_tv:
			submitUid();
			break;
		case R.id.camera_uid_delete:
			uidEdit.setText("");
			break;
		}
	}

	private void openScanner() {
		// The dialog is not cancelable and stays up until onActivityResult dismisses it, which
		// happens for every returning request.
		progressDialog.setMessage(getResources().getString(R.string.TianJiaSheXiangJi));
		progressDialog.setCancelable(false);
		progressDialog.show();
		Intent intent = new Intent(this.getApplicationContext(),CaptureActivity.class);
		intent.putExtra("ADDTYPE_CONFIG_STR",4081);
		startActivityForResult(intent, 0);
	}

	private void openLanSearch() {
		Intent intent = new Intent(this.getApplicationContext(), AddDeivceLanSearchActivity.class);
		startActivityForResult(intent, 1113);
	}

	private void submitUid() {
		// The uid is uppercased and must be exactly 20 characters; dashes are not removed here, so
		// they count toward the 20.
		String uid = uidEdit.getText().toString().toUpperCase();
		if (uid.length() != 20) {
			getHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
			return;
		}
		if (onItemClicked(uid)) {
			getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
			return;
		}
		Intent intent = new Intent(this,
				AddDeivceLoginCameraActivity.class);
		intent.putExtra("cameraUid", uid);
		intent.putExtra("ADDTYPE_CONFIG_STR",4081);
		startActivityForResult(intent, 1113);
        
	}
	
	// true when a device with this uid is already in the device list
	private boolean onItemClicked(String uid) {
		// allDevices must be non-null; the comparison ignores case, so a lowercase stored uid
		// still counts as a duplicate.
		List<DeviceInfo> allDevices = DeviceListFragment.allDevices;
		boolean isAdded = false;
		for (DeviceInfo device : allDevices) {
			if (uid.equalsIgnoreCase(device.deviceUid)) {
				isAdded = true;
				break;
			}
		}
		return isAdded;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		progressDialog.dismiss();
		// A 1114 result from a 1113 request is passed on with 1113 as the result code, while the
		// scanner path below passes 1114 on unchanged.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(requestCode, data);
			finish();
		}
		// The scanner reports a uid with result code -3, under "SCAN_RESULT" or else the "result"
		// extra.
		if (requestCode == 0 && resultCode == -3) {
			String uid = data.getStringExtra("SCAN_RESULT");
			if (uid==null) {
                Bundle extras = data.getExtras();
                if (extras != null) 
                	uid = extras.getString("result");
            }
			if (uid != null) {
				// A scan longer than 20 characters keeps only uppercase letters and digits, for
				// example "ABCD-EFGH-1234-5678-JKLM" (24 characters) becomes
				// "ABCDEFGH12345678JKLM" (20). A shorter scan only has dashes removed.
				if(uid.length()>20){
					String filtered="";
					for(int i=0;i<uid.length();i++){
						String ch=uid.substring(i,i+1);
						if (ch.matches("[A-Z0-9]{1}")){
							filtered+=uid.substring(i,i+1);
						}
					}
					   uid=filtered;
	               uidEdit.setText(StringUtil.replace(uid, "-", ""));
				}else{
					uidEdit.setText(StringUtil.replace(uid, "-", ""));
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			lanSearchResult = (LanSearchResult) bundle.getParcelable("lanSearchInfo");
			if (lanSearchResult != null) {
				uidEdit.setText(lanSearchResult.UID);
			}
		} else if (requestCode == 0 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}
}
