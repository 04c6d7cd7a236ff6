/*
 * Collects the UID of a camera to add, typed in or filled in from a QR scan or a LAN search pick,
 * and hands it to AddDeivceIpcLanSearchActivity's sibling login screen. submitUid upper-cases the
 * text, demands exactly 20 characters and rejects UIDs already in DeviceListFragment.allDevices
 * before it opens AddDeivceLoginCameraActivity. Scans use request code 0 and LAN search uses 1;
 * onActivityResult only fills the text field for both, so the user still has to press next.
 */
package com.sylato;

import android.app.Activity;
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

import java.util.Iterator;

public class AddDeivceIpcMatchActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "AddDeivceMatchActivity";
	private ImageView backImage;
	private TextView titleText;
	private EditText uidEdit;
	/**
	 * Built in initViews, shown only by startScan and dismissed on every activity result.
	 */
	private ProgressDialog progressDialog = null;
	private LanSearchResult selectedResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_match);
		initViews();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);

		titleText.setText(getResources().getString(R.string.TianJiaSheXiangJi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);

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
		case R.id.next_step_tv:
			submitUid();
			break;

		case R.id.ll_scan_barcode:
			startScan();
			break;
			
		case R.id.ll_lan_search:
			openLanSearch();
			break;
		case R.id.camera_uid_delete:
			uidEdit.setText("");
			break;
			
		case R.id.left_ll:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled by the user and stays until onActivityResult dismisses it.
	 */
	private void startScan() {
		progressDialog.setMessage(getResources().getString(R.string.TianJiaSheXiangJi));
		progressDialog.setCancelable(false);
		progressDialog.show();
		Intent openCameraIntent = new Intent(getApplicationContext(),CaptureActivity.class);

		startActivityForResult(openCameraIntent, 0);
	}
	
	private void openLanSearch() {
		Intent intent = new Intent(getApplicationContext(),AddDeivceIpcLanSearchActivity.class);
		startActivityForResult(intent, 1);

	}

	private void submitUid() {
		// Upper-casing comes before the checks, so a lowercase 20-character entry passes and is
		// sent in upper case.
		String uuid = uidEdit.getText().toString().toUpperCase();
		if (uuid.length() != 20) {
			getHelper().showMessage(R.string.BianHaoBiXuShuRu20GZF);
			return;
		} else {
			if (onItemClicked(uuid)) {
				getHelper().showMessage(R.string.GaiSheYingJiYiCunZQSRLYGBH);
				return;
			}
		}
		Intent intent = new Intent(this, AddDeivceLoginCameraActivity.class);
		intent.putExtra("cameraUid",uuid);
		startActivity(intent);
	}
	
	/**
	 * Does a case-insensitive match against every entry in DeviceListFragment.allDevices.
	 */
	private boolean onItemClicked(String UID){
		boolean isReg = false;
		Iterator<DeviceInfo> sdIterator = DeviceListFragment.allDevices.iterator();	
		while (sdIterator.hasNext()) {
			DeviceInfo sd = sdIterator.next();
			if(UID.equalsIgnoreCase(sd.deviceUid)){
				isReg = true;
				break;
			}
		}
		return isReg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		progressDialog.dismiss();
		if (1113 == requestCode&& 1114 == resultCode) {
			setResult(requestCode, data);
			finish();
		}
		// The scanner's text is read from "SCAN_RESULT", or from the "result" extra if that is
		// missing.
		if (requestCode == 0 && resultCode == -3) { // 获取到二维码的结果
			String qrcodeResult = data.getStringExtra("SCAN_RESULT");
			if (qrcodeResult == null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					qrcodeResult = extras.getString("result"); // 二维码的结果
				}

			}
			if (qrcodeResult != null) {
				// Text longer than 20 characters keeps only capital letters and digits, so
				// "abc:ABCDEFGHIJ1234567890" (24 characters) becomes the 20 characters after the
				// colon. Hyphens are removed at any length.
				if (qrcodeResult.length() > 20) {
					String resultStr = "";
					for (int i = 0; i < qrcodeResult.length(); i++) {
						String ch = qrcodeResult.substring(i, i + 1);
						if (ch.matches("[A-Z0-9]{1}")) {
							resultStr += qrcodeResult.substring(i, i + 1);
						}
					}
					qrcodeResult = resultStr;
				}
				qrcodeResult = StringUtil.replace(qrcodeResult,"-", "");
				uidEdit.setText(qrcodeResult);
			}
		}else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			 Bundle b = data.getExtras();
			 selectedResult = b.getParcelable("lanSearchInfo");
			 if(selectedResult != null){
				uidEdit.setText(selectedResult.UID);
			 }
		}
	}
}
