/*
 * Shows the steps for resetting a camera into its setup mode, then on Next works out the phone's
 * current Wi-Fi and starts the matching setup flow. DeviceFeatureFlags and the tvMode switch
 * choose the texts, the animation and which next screen is launched. On model 53Alt2 the first
 * Next press only moves to a second set of instructions, which powerRetryDone records, and a later
 * press continues. In TV mode the user first enters a three-character UID, which becomes the
 * hotspot name used for direct configuration. Results with code 1114, or the configSucceeded flag
 * in P2PGlobals, close this screen and pass the result back.
 */
package com.sylato.yilianap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.AddDeviceByApModeActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.velbevo.ysee.R;

import object.p2pipcam.system.P2PGlobals;

import pl.droidsonroids.gif.GifImageView;

public class VelbeVoApResetActivity extends BaseActivity implements OnClickListener{
	private ImageView backImage;
	private TextView titleText;
	private TextView nextButton;
	private RelativeLayout titleLayout;
	private View titleLine;
	private TextView addByHandText;
	private String ssid;
	/**
	 * Filled from the scan result whose SSID matches the phone's current network. It keeps its
	 * previous value, 0 at first, when no scan result matches.
	 */
	private int securityMode;
	private int ipValue;
	private TextView reset2Tip;
	private TextView resetTip;
	GifImageView gifImage;
	private TextView workModeText;
	
	
	private int addType;
	/**
	 * Config way from the intent, -1 if absent; 247 changes the title and allows Next without a
	 * connected Wi-Fi.
	 */
	private int configWay;
	private boolean lowPowerDevice;
	private String scanResult;
	private TextView rightTextView;
	private TextView tip1Text;
	private TextView tip2Text;
	private TextView tip3Text;
	/**
	 * False until the first Next press on model 53Alt2 has switched to the reset instructions.
	 */
	private boolean powerRetryDone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(UbiaApplication.tvMode){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.velbevo_ap_reset);
		addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		configWay = this.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		
		lowPowerDevice = this.getIntent().getBooleanExtra("isLowPowerDevice", false);
		scanResult = this.getIntent().getStringExtra("SCANRESULT_STR");
		
		initViews();
		// This must run after initViews, because reset2Tip is looked up there; it replaces the
		// default second tip for this model pair.
		if(DeviceFeatureFlags.isModelSetD2() && DeviceIconRes.isSpecialModel()){
			reset2Tip.setText(R.string.DaYue10MiaoHouSBZZDDPZTDTSYDDPZ);
		}
		
		if(DeviceFeatureFlags.isModel53Alt2()){
		    powerRetryDone=false;
		}
		// In TV mode the UID dialog opens straight away, without waiting for Next.
		if(UbiaApplication.tvMode){
			showRenameDialog();
		}
		
	}

	private void showRenameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
		dialog.setView(view);
		final EditText nameEdit = (EditText) view.findViewById(R.id.camera_name_et);
		TextView canle = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		title.setText(R.string.QingShuRuSheBeiUIDQSW);
		nameEdit.setHint(R.string.QingShuRuSheBeiUIDQSW);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// Only a name of exactly three characters after trimming is accepted; anything
				// else shows the prompt again as a toast and leaves the dialog open.
				if (StringUtil.isEmpty(name) || name.length() == 0 || name.length()<3 ||name.length()>3) {
					getHelper().showToast(R.string.QingShuRuSheBeiUIDQSW);
				} else {
					// The hotspot name is "IPC_" plus the upper-cased input, so "a1b" gives
					// "IPC_A1B". It is stored in the shared AppConstants field, which the Next
					// button checks in TV mode.
					AppConstants.emptyString="IPC_"+name.toUpperCase();
					dialog.dismiss();
					
					Intent intent = new Intent(VelbeVoApResetActivity.this, FastConfigureKeeperCameraActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					intent.putExtra("SSID_STR", AppConstants.emptyString);
					intent.putExtra("SSID_KEY_STR2", "88886666");
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("isNewApDirectWay", true);
					intent.putExtra("hotDotPassWord", "88886666");
					startActivityForResult(intent, 1113);
					return;
				}
			}
		});
		canle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}

	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		if(!DeviceFeatureFlags.isModel40()){
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}	
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		// Config way 247 gets the hotspot direct-link title; every other value, including the -1
		// default, gets the AP-mode title.
		if(configWay==247){
			titleText.setText(getResources().getString(R.string.ReDianNeiWangZhiLian));
		}else{
			titleText.setText(getResources().getString(R.string.APMoShi));
		}
		
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);
		gifImage=(GifImageView)findViewById(R.id.img);
		addByHandText = (TextView)findViewById(R.id.add_by_hand_tv);
		workModeText = (TextView)findViewById(R.id.ap_work_mode_tv);
		// The work-mode link appears only on 46OrO models with a non-empty scan result, and never
		// on 53Alt2; only then is its click handler attached.
		if(DeviceFeatureFlags.isModel46OrO() && !StringUtil.isEmpty(scanResult)  && !DeviceFeatureFlags.isModel53Alt2()){
			workModeText.setVisibility(View.VISIBLE);
			workModeText.setOnClickListener(this);
		}else{
			workModeText.setVisibility(View.GONE);
		}
		reset2Tip = (TextView)findViewById(R.id.ap_reset2);
		resetTip = (TextView)findViewById(R.id.ap_reset);
		// TV mode shows the manual-add link, hides both reset tips and picks the animation by app
		// language, falling back to English.
		if(UbiaApplication.tvMode){
			addByHandText.setVisibility(View.VISIBLE);
			addByHandText.setOnClickListener(this);
			reset2Tip.setVisibility(View.GONE);
			resetTip.setVisibility(View.GONE);
			RelativeLayout.LayoutParams  layoutParams=(RelativeLayout.LayoutParams)gifImage.getLayoutParams();
			int height = getWindowManager().getDefaultDisplay().getHeight();
			getWindowManager().getDefaultDisplay().getWidth();
			// The animation height is the display height minus DensityUtil.dpToPx(this, 250). For
			// example, a 1080-pixel display with a 500-pixel result gives a height of 580.
			layoutParams.height = height-DensityUtil.dpToPx(this, 250);
			gifImage.setLayoutParams(layoutParams);
			if(UbiaApplication.isChinese()){
				gifImage.setImageResource(R.drawable.zh_ap_reset_tv);
				
			}else if(UbiaApplication.isJapanese()){
				gifImage.setImageResource(R.drawable.jp_ap_reset_tv);
			}else {
				gifImage.setImageResource(R.drawable.en_ap_reset_tv);
			}
			
		}else {
			gifImage.setImageResource(DeviceIconRes.getApAnimationIcon());
		}
		
		// Only model 46 shows the other-methods button; right2_tv gets no click handler on other
		// models.
		if (DeviceFeatureFlags.isModel46()) {
			rightTextView=(TextView) findViewById(R.id.right2_tv);
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setOnClickListener(this);
			rightTextView.setText(R.string.QiTaFangShi);
		}
		// For 53Alt2 the tip views are looked up only here, so the Next step that rewrites them
		// works only for this model. It runs after the title is set, so it blanks that title.
		if(DeviceFeatureFlags.isModel53Alt2()){
			tip1Text=(TextView) findViewById(R.id.tip1_tv);
			tip2Text=(TextView) findViewById(R.id.tip2_tv);
			tip3Text=(TextView) findViewById(R.id.tip3_tv);
			
			
			resetTip.setText(""+getString(R.string.KaiQiSheXiangJiDianY));
			reset2Tip.setText(""+getString(R.string.AnXiaSheBeiKaiJiJZSDLDDLQKJWC));
			tip1Text.setText(""+getString(R.string.AnXiaSheBeiDianYuanAN));
			tip2Text.setText(""+getString(R.string.ZhiShiDengLiangQiKaiJWC));
			tip3Text.setText(""+getString(R.string.DianJiXiaYiBu));
			
			gifImage.setImageResource(DeviceIconRes.getDefaultValue(7));
			
			titleText.setText("");
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.camera_reset_next:
			// On the first press for 53Alt2, the instructions switch to the reset steps and image
			// 8, powerRetryDone is set, and the method returns. The next press skips this block
			// and continues.
			if(DeviceFeatureFlags.isModel53Alt2()&& !powerRetryDone  ){
			    if(DeviceFeatureFlags.isModel53Alt2()){
		              resetTip.setText(""+getString(R.string.QingJiangSheXiangJiFuW));
		              
		              reset2Tip.setText(""+getString(R.string.ZhangAnFuWeiJian5SFWSBDDSBFWCGZSDHLDSS));
		              
		              powerRetryDone=true;
		              resetTip.setText(""+getString(R.string.QingJiangSheXiangJiFuW));
		              
		              // reset2Tip ends with this text, which replaces the one set a few lines
		              // above.
		              reset2Tip.setText(""+getString(R.string.AnXiaSheBeiKaiJiJZSDLDDLQKJWC));
		              
		              tip1Text.setText(""+getString(R.string.ZhangAnFuWeiJian5MFWSBSBFCDDDS));
		              tip2Text.setText(""+getString(R.string.QingDengDaiZhiShiDengHLDSSFWCG));
		              tip3Text.setText(""+getString(R.string.DianJiXiaYiBu));
		              
		              gifImage.setImageResource(DeviceIconRes.getDefaultValue(8));
			    }
		          return;
		        }
		  
			Boolean permission=false;
	        // On API levels above 22 the result of PermissionHelper's request with code 3 decides
	        // whether to go on; on older levels it proceeds directly.
	        if ( android.os.Build.VERSION.SDK_INT > 22)
	        {
	        	permission = PermissionHelper.requestPermission(this, 3);
	        }else
	        {
	        	permission = true;
	        }
	        
	        // TV mode skips the permission result, but it first needs the hotspot name from the
	        // UID dialog and reopens that dialog if the name is still empty.
	        if (UbiaApplication.tvMode) {
				permission = true;
				if (StringUtil.isEmpty(AppConstants.emptyString)) {
					showRenameDialog();
					return;
				}
			}

	        if(permission){	        	
	        	WifiManager mWiFiManager= (WifiManager) getSystemService(WIFI_SERVICE);
	        	
	    		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    		// The active network is read before Wi-Fi is turned on below, so enabling Wi-Fi
	    		// here does not change the connection check.
	    		NetworkInfo info = connManager.getActiveNetworkInfo();
	    		
	    		if (!mWiFiManager.isWifiEnabled()) {
	    			mWiFiManager.setWifiEnabled(true);
	    		}
	    		
	    		WifiAdmin wifiAdmin = new WifiAdmin(VelbeVoApResetActivity.this);
	    		// The phone's current SSID and IP are read again on every press, so they always
	    		// reflect the network at the time of the click.
	    		ssid = wifiAdmin.getCurrentSsid();
	    		ipValue = wifiAdmin.getIpAddress();
	    		
	    		if(!UbiaApplication.tvMode){
	    			// Outside TV mode, Next stops with a toast when there is no SSID or no
	    			// connected active network, unless the config way is 247.
	    			if ((StringUtil.isEmpty(ssid) || info == null || !(info!= null && info.isConnected())) && (configWay != 247)) {
	    				ToastDialogUtil.showToastWithDuration(VelbeVoApResetActivity.this,R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI,Toast.LENGTH_SHORT);
	    				return;
	    			}
	    			
	    			if (ssid.length() > 1) {
	    				// Only an exact SSID match sets securityMode, and the first match ends the
	    				// search.
	    				for (ScanResult re : mWiFiManager.getScanResults()) {
	    					if(ssid.equals(re.SSID)){
	    						securityMode = WifiSecurityUtil.getWifiSecurityMode(re);
	    						break;
	    					}
	                    }
	    			}
	    		}
	    		Intent intent;
	    		// The flags are checked in order: 53Alt2, 46OrO, then 46Alt. All three go to the
	    		// voice-wave network screen, with the saved voice-wave SSID and password cleared
	    		// first, and only the first flag that is true applies.
	    		if(DeviceFeatureFlags.isModel53Alt2()){
	    			intent = new Intent(VelbeVoApResetActivity.this, VelbeVoVoiceWaveSelectWifiActivity.class);
					P2PGlobals.voiceWaveSsid = "";
					P2PGlobals.voiceWavePassword = "";
					intent.putExtra("INT_IP_STR", ipValue);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("SECURITY_MODE", securityMode);
					intent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
		    		startActivityForResult(intent,1113);
					
		    		
	    		}else if(DeviceFeatureFlags.isModel46OrO()){
	    			intent = new Intent(VelbeVoApResetActivity.this, VelbeVoVoiceWaveSelectWifiActivity.class);
					P2PGlobals.voiceWaveSsid = "";
					P2PGlobals.voiceWavePassword = "";
					intent.putExtra("INT_IP_STR", ipValue);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("SECURITY_MODE", securityMode);
					intent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
		    		startActivityForResult(intent,1113);
					
		    		
	    		}else if(DeviceFeatureFlags.isModel46Alt()){	        		
	        		intent = new Intent(VelbeVoApResetActivity.this, VelbeVoVoiceWaveSelectWifiActivity.class);
					P2PGlobals.voiceWaveSsid = "";
					P2PGlobals.voiceWavePassword = "";
					intent.putExtra("INT_IP_STR", ipValue);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("SECURITY_MODE", securityMode);
					intent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
		    		startActivityForResult(intent,1113);
	        	}else if(UbiaApplication.tvMode){	        		
	        		// This TV branch uses the hotspot name from the UID dialog, which the tvMode
	        		// check above guarantees is set, and a fixed hotspot password.
	        		intent = new Intent(VelbeVoApResetActivity.this, FastConfigureKeeperCameraActivity.class);
	        		Bundle bundle = new Bundle();
	        		intent.putExtras(bundle);
	        		intent.putExtra("SSID_STR", AppConstants.emptyString);
	        		intent.putExtra("SSID_KEY_STR2", "88886666");
	        		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
	        		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
	        		intent.putExtra("isNewApDirectWay", true);
	        		intent.putExtra("hotDotPassWord", "88886666");
	        		startActivityForResult(intent, 1113);
	        	}else {
	        		// Any other model goes to the AP connect screen and forwards the caller's
	        		// config way unchanged.
	        		intent = new Intent(VelbeVoApResetActivity.this, VelbeVoApConnectActivity.class);
		    		intent.putExtra("INT_IP_STR", ipValue);
		    		intent.putExtra("SSID_STR", ssid);
		    		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		    		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
		    		intent.putExtra("SECURITY_MODE", securityMode);
		    		intent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
		    		startActivityForResult(intent,1113);
				}
	        }else{
	        	// Reached only when the permission request returned false.
	        	ToastDialogUtil.showToast(VelbeVoApResetActivity.this, getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
	        }
			
			
			break;
		// Only TV mode makes this link visible and attaches its click handler.
		case R.id.add_by_hand_tv:
			startActivity(new Intent(this, VelbeVoApConnectActivity.class));
			break;
		case R.id.right2_tv:
			Intent it = new Intent(this, VelbeVoAddDeviceActivity.class);
			it.putExtra("ADDTYPE_CONFIG_STR", addType);
			it.putExtra("hasAdd", true);
			startActivityForResult(it,1113);
			break;
		// Opens the AP work-mode flow and passes on the low-power flag and the normalized scan
		// result received by this screen.
		case R.id.ap_work_mode_tv:
			Intent intent = new Intent(this, AddDeviceByApModeActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("isLowPowerDevice", lowPowerDevice);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
			intent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
			startActivityForResult(intent,1113);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.logDebugSimple(" requestCode :"+requestCode+"  resultCode:" + resultCode + "  data:" + data);
		// A 1114 result for request 1113 is passed up only when it carries data. The same code for
		// any other request is passed up even with null data.
		if(resultCode == 1114 && requestCode == 1113){
			if(data != null){
				setResult(1114, data);
				finish();
			}
		}else if(resultCode == 1114){
			setResult(1114, data);
			finish();
		}
		// A successful configuration flag in P2PGlobals also closes this screen, whatever the
		// request or result code. For request 1113 with result 1114 and null data, this is the
		// only way the screen finishes.
		if(P2PGlobals.configSucceeded){
			setResult(1114, data);
			finish();
		}
	}
}
