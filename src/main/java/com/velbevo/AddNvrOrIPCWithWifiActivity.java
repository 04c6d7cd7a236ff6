/*
 * Reset-instruction screen shown before Wi-Fi pairing. It shows tip text and images chosen by
 * enterConfigWay and by model checks, and on most models it blinks a hint image through the
 * handler. On create it turns Wi-Fi on, stores the phone's Wi-Fi IP as an int, and asks for
 * permission early when the SSID contains "unknown". Tapping next repeats the permission and
 * connectivity checks, refreshes the IP, and starts the hotspot, WPS or Wi-Fi add screen with both
 * config extras and INT_IP_STR. Results return through the 1113/1114 relay, and onDestroy clears
 * the handler.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.ConnectWifiHotspotActivity;
import com.sylato.UbiaApplication;
import com.sylato.WIfiAddDeviceActivity;
import com.sylato.WpsResetActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.velbevo.ysee.R;

import java.util.List;

public class AddNvrOrIPCWithWifiActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleText;
	private TextView nextButton;
	
	private TextView resetStepOneText;
	private TextView resetStepTwoText;

	/**
	 * Entry mode from the intent; 242 and 243 pick both the tip text and the next screen, while
	 * any other value (default -1) keeps the layout text and leads to WIfiAddDeviceActivity.
	 */
	private int enterConfigWay = -1;
	private int addType; 
	private ImageView tipBackgroundImage;
	private TextView tipText;
	private ImageView blinkImage;
	/**
	 * Starts true because the image begins visible; each runnable pass flips it before applying
	 * it.
	 */
	private boolean isBlinkVisible=true;
	/**
	 * Wi-Fi IP as returned by WifiAdmin, read in onCreate and again on each next tap, then passed
	 * on as INT_IP_STR.
	 */
	private int ipAddressInt;
	/**
	 * Used only to queue the blink runnable; no messages are sent to it, so handleMessage has
	 * nothing to do.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Eyedot);
		setContentView(R.layout.camera_reset2);
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		this.addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initViews();
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		ipAddressInt= new WifiAdmin(this).getIpAddress();

		WifiAdmin wifiAdmin = new WifiAdmin(this);			
		String ssidStr = wifiAdmin.getCurrentSsid();
		boolean  isWifiEnable=wifiAdmin.isWifiEnabled();
		// When Wi-Fi is on but the reported SSID contains "unknown", the permission request is
		// made here instead of waiting for the next tap.
		if(isWifiEnable&&ssidStr.contains("unknown")){
			PermissionHelper.requestPermission(AddNvrOrIPCWithWifiActivity.this, 3);
		}
	}

	private void initViews() {
		backImage = (ImageView) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(this.getResources().getString(R.string.ZhiNengKuaiPei));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		blinkImage =(ImageView)findViewById(R.id.ll_layout_anim2);
		tipBackgroundImage =(ImageView)findViewById(R.id.tip_bg_iv);

		if(UbiaApplication.useNewResetImage())
			tipBackgroundImage.setBackgroundResource(R.drawable.add_pics_new_reset);
		nextButton = (TextView) this.findViewById(R.id.camera_reset_next);
		resetStepOneText = (TextView) this.findViewById(R.id.camera_reset1);
		resetStepTwoText = (TextView) this.findViewById(R.id.camera_reset2);
		
		tipText=(TextView)this.findViewById(R.id.tv);
		// Example: enterConfigWay 243 shows the second tip string; other values keep the layout's
		// text unless the isModel47Alt block below replaces it.
		if(enterConfigWay==242){
			tipText.setText(R.string.LianJieDianYuanQingZhaoDFWAJZAHFCCAJDDnSBZQZQHSBDYSJRAPLJ);
		}else if(enterConfigWay==243){
			tipText.setText(R.string.LianJieDianYuanQingZhaoDFWAJZSBKJZTDAnXY2sHFCCAJSFAJHTDDYSJRnWPSMS);
		}
		resetStepOneText.setText(R.string.QingShiYongZhongZhiZhenDARESETAN);
		resetStepTwoText.setText(R.string.DengDai10Miao);
		nextButton.setText(R.string.TingDaoTiShiYinHuoZSDLDSS);
		nextButton.setOnClickListener(this);
		// For these model codes, for version suffixes 33 and 42, and under isModelSetG, the
		// alternate reset picture replaces the blink animation: the blink image is hidden and no
		// runnable is posted.
		if(UbiaApplication.getInstance().getModelCode().equals("16")||UbiaApplication.getInstance().getModelCode().equals("27")||UbiaApplication.getInstance().getModelCode().equals("20")||UbiaApplication.getInstance().getModelCode().equals("13")||DeviceFeatureFlags.isModelSetG()||"33".equals(UbiaApplication.versionSuffix)||"42".equals(UbiaApplication.versionSuffix)){
			tipBackgroundImage.setBackgroundResource(R.drawable.add_pics_new_reset02);
			blinkImage.setVisibility(View.GONE);
			nextButton.setText(R.string.TingDaoDiDiDTSY);
		}else{
		// Toggle the blink image every second
		handler.postDelayed(new Runnable(){
			public void run() {
				// Reposts itself first, so blinking continues every 1000 ms until onDestroy
				// removes the callback.
				handler.postDelayed(this, 1000);
				// The image is visible at start, so the first pass at 1000 ms hides it and the
				// next at 2000 ms shows it again, giving one full blink cycle every 2 seconds.
				isBlinkVisible=!isBlinkVisible;
				if(isBlinkVisible)blinkImage.setVisibility(View.VISIBLE);
				else blinkImage.setVisibility(View.GONE);
			}
		}, 1000);}
		
		//重置提示内容更改
		TextView addCameraPromptText = (TextView) this.findViewById(R.id.tv);
		// Runs after the tip text was set, so on isModel47Alt its strings win over the 242/243
		// choice; tv2 to tv5 exist only after the ViewStub is inflated.
		if (DeviceFeatureFlags.isModel47Alt()) {
			ViewStub viewstub = (ViewStub)findViewById(R.id.tv_viewstub);
			View block = viewstub.inflate();
			TextView addCameraPromptText2 = (TextView) this.findViewById(R.id.tv2);
			TextView addCameraPromptText3 = (TextView) this.findViewById(R.id.tv3);
			TextView addCameraPromptText4 = (TextView) this.findViewById(R.id.tv4);
			TextView addCameraPromptText5 = (TextView) this.findViewById(R.id.tv5);
			addCameraPromptText.setText(R.string.DaKaiSheXiangJiDianYRSXJXZZZTZ);
			addCameraPromptText2.setText(R.string.JiangTiGongDeDingZhenCRWYmicroSDCCDBDFWKZ);
			addCameraPromptText3.setText(R.string.AnZhuZhiDaoTingDaoYYTSZZCCSZ);
			addCameraPromptText4.setText(R.string.SheXiangJiJiangKaiShiXZZDNTDYYTSDDPZ);
			addCameraPromptText5.setText(R.string.DianJiXiaMianDeJiX);
			findViewById(R.id.ll_layout_anim3).setVisibility(View.INVISIBLE);
			findViewById(R.id.ll_camera_reset).setVisibility(View.INVISIBLE);
			nextButton.setText(R.string.JiXuXiaYiYe);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:
			Boolean hasNetWorkSate = false;
			// Same gate as in AddConnectionNvrOrIPCActivity: the permission result matters only on
			// API 23 and later.
			if (android.os.Build.VERSION.SDK_INT > 22)
				hasNetWorkSate = PermissionHelper.requestPermission(AddNvrOrIPCWithWifiActivity.this, 3);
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
				// Re-read so the IP sent onward matches the network the phone is on at tap time,
				// not at screen start.
				ipAddressInt = wifiAdmin.getIpAddress();

				// An empty SSID, no active network or a disconnected one stops here with a toast,
				// and no screen is started.
				if (StringUtil.isEmpty(ssidStr) || activeNetInfo == null || !activeNetInfo.isConnected()) {
					ToastDialogUtil.showToastWithDuration(AddNvrOrIPCWithWifiActivity.this, R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI, Toast.LENGTH_SHORT);
					return;
				}else if(ssidStr.length()>1){
					List<ScanResult> list = wifiManager.getScanResults();
					boolean hasFindWifiSSid = false;
					for (ScanResult s: list){
						if(ssidStr.equals(s.SSID)){
							hasFindWifiSSid = true;
							break;
						}
					}
				}

				// All three targets get the same three extras; only the class differs by
				// enterConfigWay.
				if(enterConfigWay==242){
					Intent intent =  new Intent(this, ConnectWifiHotspotActivity .class);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("INT_IP_STR", ipAddressInt);
					startActivityForResult(intent, 1113);
				}else if(enterConfigWay==243){
					Intent intent =  new Intent(this, WpsResetActivity.class);//WPS
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("INT_IP_STR", ipAddressInt);
					startActivityForResult(intent, 1113);
				}else{
					Intent intent2 = new Intent(this, WIfiAddDeviceActivity.class);
					intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
					intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent2.putExtra("INT_IP_STR", ipAddressInt);
					
					startActivityForResult(intent2, 1113);
				}

			}
			else ToastDialogUtil.showToast(this, getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));

			break;

		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result from any of the three targets is passed up with its data, and this screen
		// closes.
		if(requestCode==1113&&resultCode==1114){
			setResult(1114, data);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the self-reposting blink runnable; without this it would keep firing every
		// second against a destroyed screen's views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
