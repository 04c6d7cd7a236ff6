/*
 * Choice screen reached on the connected-network path. It reads the add type from the launching
 * intent, and its two rows lead either to the QR scanner (CaptureActivity) or to a LAN search
 * screen. Both rows must first pass checkWifiReady. That check needs the permission result on API
 * 23 and later, turns Wi-Fi on if it is off, and requires a non-empty SSID plus a connected active
 * network. Children start with request code 1113, and a child result of 1114 is passed straight up
 * with the same data before this screen closes, so a finished add unwinds the chain of screens.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

public class AddConnectionNvrOrIPCActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleText;
	/**
	 * Add type copied from the launching intent's ADDTYPE_CONFIG_STR; stays -1 when the extra is
	 * absent, and only 177 or 4081 lead anywhere from the LAN search row.
	 */
	private int addType = -1;
	private LinearLayout connectNetworkLayout;
	private LinearLayout lanSearchLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Eyedot);
		setContentView(R.layout.add_connect__nvr_ipc);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		
		initViews();
	}
	

	
	private void initViews() {
		connectNetworkLayout = (LinearLayout) this
				.findViewById(R.id.connect_network);
		lanSearchLayout = (LinearLayout) this
				.findViewById(R.id.lan_search_ll);
		backImage = (ImageView) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(this.getResources().getString(R.string.TianJiaFangShi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		connectNetworkLayout.setOnClickListener(this);
		lanSearchLayout.setOnClickListener(this);
	}
	
	/**
	 * Returns true only when permission is granted (or taken as granted on API 22 and below) and
	 * the phone has an SSID and a connected active network; each failing case shows a toast and
	 * returns false.
	 */
	private boolean checkWifiReady(){
		Boolean hasNetWorkSate = false;
		if (android.os.Build.VERSION.SDK_INT > 22)
			hasNetWorkSate = PermissionHelper.requestPermission(this, 3);
		else hasNetWorkSate = true;
		if (hasNetWorkSate)
		{
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo  = connectivityManager.getActiveNetworkInfo();

			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
			WifiAdmin wifiAdmin = new WifiAdmin(this);
			String ssidStr = wifiAdmin.getCurrentSsid();

			if (StringUtil.isEmpty(ssidStr) || activeNetInfo == null || !activeNetInfo.isConnected()) {
				ToastDialogUtil.showToastWithDuration(this, R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI, Toast.LENGTH_SHORT);
				return false;
			}else{
				return true;
			}

		}
		else ToastDialogUtil.showToast(this, getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.connect_network:
			if(checkWifiReady()){
				Intent scannerIntent = new Intent(this, CaptureActivity.class);
				scannerIntent.putExtra("hasAdd", true);
				scannerIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
				startActivityForResult(scannerIntent, 1113);
			}
			break;
		case R.id.lan_search_ll:
			if(checkWifiReady()){
				// Example: addType 4081 opens the IPC LAN search; any value other than 177 or
				// 4081, including the default -1, makes a tap do nothing after the Wi-Fi check
				// passes.
				if(addType==177){
					Intent intent = new Intent(this, AddDeivceLanSearchActivity.class);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", addType);
					startActivityForResult(intent, 1113);
				}else if(addType==4081){
					Intent intent = new Intent(this, AddDeivceIpcLanSearchActivity.class);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", addType);
					startActivityForResult(intent, 1113);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1113&&resultCode==1114){
			setResult(1114, data);
			finish();
		}
	};

	}
