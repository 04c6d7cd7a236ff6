/*
 * Offers a landscape variant of the add-way picker. It chooses a layout from the model stored for
 * the scanned UID, forces landscape in the main process, and routes each of four paths to its own
 * add screen with request code 1113. Two views map to each of the AP, LAN-search and manual-UID
 * paths, so the button and the row versions of a layout behave alike. A 1114 result with data is
 * returned to the caller and the screen closes.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.AddDeivceMatch_UID_Activity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.ysee.R;

public class kannskyTVAddDeviceWayActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private ImageView backButton;
	
	private RelativeLayout titleBar;
	private View titleLine;
		
	private String scanResult = "";
	private int enterConfigWay;
	private int addType;
	private boolean alreadyAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is forced only in the main process; other processes keep the default
		// orientation.
		if (UbiaApplication.isMainProcess) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		String MODELstr = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtil.normalizeUid(scanResult));
		  // The same lookup as in kannskyAddDeviceWayActivity, but AC44 and AC45 use DeviceIconRes
		  // levels 1 and 2; anything else, including a missing model, uses the TV layout.
		  if (!StringUtil.isEmpty(MODELstr) && "AC43".equals(MODELstr)) {
				  setContentView(R.layout.kannsky_tv_add_device_ways);
		  } else if (!StringUtil.isEmpty(MODELstr) && "AC44".equals(MODELstr)) {
			  setContentView(DeviceIconRes.getDefaultLevel(1));
		  } else if (!StringUtil.isEmpty(MODELstr) && "AC45".equals(MODELstr)) {
			  setContentView(DeviceIconRes.getDefaultLevel(2));
		  } else {
			  setContentView(R.layout.kannsky_tv_add_device_ways);
		  }
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
		alreadyAdded = getIntent().getBooleanExtra("hasAdd", false);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initViews();

	}
	
	public void initViews(){
		
		titleBar = (RelativeLayout)findViewById(R.id.title_father);
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.TianJiaSheBei));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		Button directToConnect = (Button) findViewById(R.id.direct_to_connect_bt);
		Button connectedByWifi = (Button) findViewById(R.id.connected_by_wifi_bt);
		Button connectedByWire = (Button) findViewById(R.id.connectd_by_wire_bt);
		directToConnect.setOnClickListener(this);
		connectedByWifi.setOnClickListener(this);
		connectedByWire.setOnClickListener(this);
		//ap连接
		findViewById(R.id.ap_connect_tv_rel).setOnClickListener(this);
		//局域网
		findViewById(R.id.lan_search_rel).setOnClickListener(this);
		//手动输入UID
		findViewById(R.id.manually_uid_rel).setOnClickListener(this);
		
		//直接连接
		View directTv = findViewById(R.id.direct_tv);
		// direct_tv may be absent from a layout, so it alone is null-checked. In the main process
		// it is hidden and never gets a listener, so the direct_tv case can be reached only in
		// other processes.
		if (directTv != null) {
			if (UbiaApplication.isMainProcess) {
				directTv.setVisibility(View.GONE);
			} else {
				directTv.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.direct_to_connect_bt:
		// The AP path passes addType and ENTERCONFIGWAY 242 but no UID, so the next screen gets no
		// SCANRESULT_STR.
		case R.id.ap_connect_tv_rel:
			//AP连接
			Intent intent1 = new Intent(kannskyTVAddDeviceWayActivity.this, VelbeVoApResetActivity.class);
			intent1.putExtra("ADDTYPE_CONFIG_STR",addType);
			intent1.putExtra("ENTERCONFIGWAY_CONFIG_STR",242);
			startActivityForResult(intent1,1113);
			break;
		case R.id.connected_by_wifi_bt:
		// LAN search uses a fixed ADDTYPE of 4081 with ENTERCONFIGWAY 241 and no UID.
		case R.id.lan_search_rel:
			//局域网搜索
			Intent intent2 = new Intent(kannskyTVAddDeviceWayActivity.this, AddDeivceIpcLanSearchActivity.class);
			intent2.putExtra("ADDTYPE_CONFIG_STR", 4081);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR",241);
			startActivityForResult(intent2,1113);// 产生代表事件源的请求码
			
			break;
		case R.id.connectd_by_wire_bt:
		// Manual UID entry forwards addType and hasAdd with ENTERCONFIGWAY 244.
		case R.id.manually_uid_rel:
			// 手动输UID接
			Intent intent3 = new Intent(this, AddDeivceMatch_UID_Activity.class);
			intent3.putExtra("ADDTYPE_CONFIG_STR",addType);
			intent3.putExtra("ENTERCONFIGWAY_CONFIG_STR",244);
			intent3.putExtra("hasAdd", alreadyAdded);
			startActivityForResult(intent3,1113);// 产生代表事件源的请求码
			
			
			break;
		// Unlike the other paths, this one passes the received enterConfigWay and the normalized
		// scanned UID on to the config screen chosen by isModelSetY.
		case R.id.direct_tv:
			// 直接连接
				Intent intent5 = null;
				if (DeviceFeatureFlags.isModelSetY())
					intent5 = new Intent(kannskyTVAddDeviceWayActivity.this,
							ConfigAddVelbevoDeviceInfoActivity.class);
				else {
				     intent5 = new Intent(kannskyTVAddDeviceWayActivity.this,
						ConfigAddDeviceInfoActivity.class);
			      }
				intent5.putExtra("SCANRESULT_STR", StringUtil.normalizeUid(scanResult));
				intent5.putExtra("ADDTYPE_CONFIG_STR",addType);
				intent5.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
				intent5.putExtra("hasAdd", alreadyAdded);
				startActivityForResult(intent5,1113);// 产生代表事件源的请求码
				break;

		default :
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, or with other codes, leave this screen open.
		if(resultCode == 1114 && requestCode == 1113 && data != null){
			setResult(1114,data);
			finish();
		}		
	} 

}
