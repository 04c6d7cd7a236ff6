/*
 * Connection-method screen that reuses the add_nvr_ipc layout, relabelling its two main rows as
 * wired and Wi-Fi configuration and hiding the LAN search row. It reads ENTERCONFIGWAY_CONFIG_STR
 * and ADDTYPE_CONFIG_STR from the intent and copies both into the screen a tap starts:
 * WireInstallActivity, AddNvrOrIPCWithWifiActivity, ConnectWifiHotspotActivity or
 * KeerperApResetActivity. Which optional rows show depends on enterConfigWay and on the version
 * check through UbiaApplication. Results follow the same 1113/1114 relay as the other add screens.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.ConnectWifiHotspotActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.keeperap.KeerperApResetActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

public class AddNvrOrIPCWithNetWorkStateActivity extends BaseActivity
		implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleText;
	private TextView directModeText;
	
	
	/**
	 * Entry mode from the launching intent, -1 when absent (AddNvrOrIPCActivity does not set it);
	 * 240 hides the Wi-Fi configuration row.
	 */
	private int enterConfigWay = -1;
	private int addType;
	private TextView unConnectNetworkText;
	private TextView connectNetworkText;
	private ImageView unConnectNetworkImage; 
	private ImageView connectNetworkImage; 
	private LinearLayout unConnectNetworkLayout;
	private LinearLayout connectNetworkLayout;
	private LinearLayout wpsLayout;
	private LinearLayout apLayout;
	private LinearLayout apResetLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Eyedot);
		setContentView(R.layout.add_nvr_ipc);

		this.enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		this.addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initViews();
	}

	private void initViews() {
		unConnectNetworkLayout = (LinearLayout) this
				.findViewById(R.id.un_connect_network);
		connectNetworkLayout = (LinearLayout) this
				.findViewById(R.id.connect_network);
		wpsLayout = (LinearLayout) this
				.findViewById(R.id.connect_network_wps_ll);
		apLayout = (LinearLayout) this
				.findViewById(R.id.connect_network_ap_ll);
		apLayout.setOnClickListener(this);
		apResetLayout = (LinearLayout) this
				.findViewById(R.id.connect_network_ap_ll2);
		apResetLayout.setOnClickListener(this);
		TextView addCameraPromptText = (TextView) this.findViewById(R.id.add_camera_prompt_tv);
		TextView addCameraPromptText2 = (TextView) this.findViewById(R.id.add_camera_prompt_tv2);
		if (DeviceFeatureFlags.isModel47Alt()) {
			addCameraPromptText.setText(R.string.ZaiJiXuXiaYiBuZQQQBNDSJ);
			addCameraPromptText2.setText(R.string.VelbeVoJieDao24GhzWXWL);
		}
		// The WPS, AP and AP-reset rows start hidden; the 240 branch below repeats the same
		// hiding, so in this class only the version check that follows brings a row back, the AP
		// row.
		apLayout.setVisibility(View.GONE);
		wpsLayout.setVisibility(View.GONE);
		apResetLayout.setVisibility(View.GONE);
		if(enterConfigWay==240){
			apLayout.setVisibility(View.GONE);
			wpsLayout.setVisibility(View.GONE);
			apResetLayout.setVisibility(View.GONE);
		}
		// Example: with matchesVersion("45") true the AP row is visible, and its tap sends
		// ConnectWifiHotspotActivity the entry mode 242.
		if(UbiaApplication.matchesVersion("45"))
			apLayout.setVisibility(View.VISIBLE);
		directModeText = (TextView) this.findViewById(R.id.direct_mode);
		unConnectNetworkText = (TextView) this.findViewById(R.id.un_connect_network_tv);
		connectNetworkText = (TextView) this.findViewById(R.id.connect_network_tv);
		unConnectNetworkText.setText(R.string.YouXianLianJie);
		connectNetworkText.setText(R.string.WiFiPeiZhi);
		
		// LAN search stays off here because the layout is shared with the choice screen that does
		// show it.
		LinearLayout lanSearchLayout = (LinearLayout) this.findViewById(R.id.lan_search_ll);
		lanSearchLayout.setVisibility(View.GONE);
		backImage = (ImageView) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(this.getResources().getString(R.string.SheBeiLianJie));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		unConnectNetworkImage = (ImageView) this.findViewById(R.id.un_connect_network_img);
		connectNetworkImage = (ImageView) this.findViewById(R.id.connect_network_img);
		unConnectNetworkImage.setImageResource(R.drawable.selector_wire_connect);
		connectNetworkImage.setImageResource(R.drawable.selector_wifi_configuretion);
		unConnectNetworkLayout.setOnClickListener(this);
		connectNetworkLayout.setOnClickListener(this);
		directModeText.setOnClickListener(this);
		apLayout.setOnClickListener(this);
		wpsLayout.setOnClickListener(this);

		// Hidden last, after the listeners are set; with 240 the wired row remains, plus the AP
		// row on version 45.
		if(enterConfigWay==240)
			connectNetworkLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.un_connect_network:
			Intent intent = new Intent(this, WireInstallActivity.class);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent, 1113);
			break;
		// This row and the WPS row both open AddNvrOrIPCWithWifiActivity with the same extras, so
		// that screen picks its tip text and next step only from the passed enterConfigWay.
		case R.id.connect_network:
			Intent intent2 = new Intent(this, AddNvrOrIPCWithWifiActivity.class);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent2, 1113);
			break;
		case R.id.connect_network_wps_ll:
			Intent intent3 = new Intent(this, AddNvrOrIPCWithWifiActivity.class);
			intent3.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent3.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent3, 1113);
			break;
		case R.id.connect_network_ap_ll:
			Intent intent4 = new Intent(this, ConnectWifiHotspotActivity.class);
			intent4.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent4.putExtra("ADDTYPE_CONFIG_STR", addType);
			// Writing the same key again replaces the earlier value, so the hotspot screen always
			// receives 242 here, not this screen's enterConfigWay.
			intent4.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			startActivityForResult(intent4, 1113);
			break;
		case R.id.connect_network_ap_ll2:
			Intent  intent5;
			intent5 = new Intent(this, KeerperApResetActivity.class);
			intent5.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent5.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent5, 1113);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding 1114 with the child's data closes this screen so the result keeps travelling
		// to the caller.
		if(requestCode==1113&&resultCode==1114){
			setResult(1114, data);
			finish();
		}
	};

}
