/*
 * Guides the user onto a camera's own Wi-Fi hotspot and then hands off to WIfiAddDeviceActivity. A
 * connectivity receiver registered in onCreate reads the current SSID on each network change and
 * posts status codes to the handler: 407 for connecting, 404 for connected and 405 for failed. The
 * handler redraws the status row and, when the SSID contains "IPC_" and Wi-Fi is on, records that
 * SSID in HotspotInfo.ssid. The next-step button reads the SSID again, derives the hotspot gateway
 * address from the phone's IP and starts the add-device screen with request code 1113. A LAN
 * search result (message 17) opens the same screen, and a 1114 result from it is passed back to
 * this screen's caller.
 */
package com.sylato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.LanSearcher;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.velbevo.ysee.R;

import object.p2pipcam.data.HotspotInfo;

/**
 * The activity is its own click listener, so every view wired in initViews is handled by the
 * single switch in onClick.
 */
public class ConnectWifiHotspotActivity extends BaseActivity
  implements View.OnClickListener
{
  private ImageView backButton;
  /**
   * Set to true by the receiver once the active network reports connected; nothing in this class
   * sets it back to false.
   */
  private boolean connected;
  ProfileStore manager;
  private EditText ssidEdit;
  private ImageView connectStatusImage;
  private RelativeLayout connectStatusLayout;
  private TextView connectStatusText;
  private TextView currentWifiNameText;
  private ProgressBar connectingProgress;
  private ImageView notWantWifiButton;
  private TextView nextStepText;
  private boolean openedWifiSettings;
  private TextView titleText;
  private ImageView refreshButton;
  private LinearLayout ssidLayout;
  private IntentFilter connectivityFilter;
  /**
   * Network chosen on the Wi-Fi list screen and delivered by a request-code-2 result; it stays
   * null until then, and the refresh button does nothing while it is null.
   */
  private ScanResult selectedScanResult = null;
  private LanSearcher lanSearcher;
  private String ssid;
  /**
   * intIp, enterConfigWay and addType are read from the launching intent, with -1 when an extra is
   * absent, and are passed on to WIfiAddDeviceActivity.
   */
  private int intIp;
  private int enterConfigWay;
  private int addType;
  /**
   * Latest SSID read by the connectivity receiver; on message 404 the handler copies it into ssid
   * and into the views.
   */
  private String currentSsid;
  private WifiAdmin wifiHelper;
  /**
   * Guards message 17 so that only the first non-null LAN search result opens the add-device
   * screen; the flag is cleared at that point, so later results return early.
   */
  private boolean lanSearchPending = true;
  private boolean pendingConnect = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; it builds a new WifiAdmin on each
   * broadcast to read the current SSID.
   */
  private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
  {
	@Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
      {
        ConnectivityManager connectivityManager = (ConnectivityManager)ConnectWifiHotspotActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager)ConnectWifiHotspotActivity.this.getSystemService(Context.WIFI_SERVICE);
        WifiAdmin wifiAdmin = new WifiAdmin(ConnectWifiHotspotActivity.this);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        ConnectWifiHotspotActivity.this.currentSsid = wifiAdmin.getCurrentSsid();
        // An SSID that is null or at most two characters long posts no message, so the status row
        // keeps whatever it showed before.
        if ((ConnectWifiHotspotActivity.this.currentSsid != null) && (ConnectWifiHotspotActivity.this.currentSsid.length() > 2))
        {
          // 407 is posted first so the spinner appears before 404 or 405 replaces it; when there
          // is no active network, only the spinner state is posted.
          ConnectWifiHotspotActivity.this.handler.sendEmptyMessage(407);
          if (networkInfo != null)
          {
            if (networkInfo.isConnected())
            {
              ConnectWifiHotspotActivity.this.connected = true;
              ConnectWifiHotspotActivity.this.handler.sendEmptyMessage(404);
            }
            else
              ConnectWifiHotspotActivity.this.handler.sendEmptyMessage(405);
          }
        }
      }
    }
  };
  /**
   * Created without a looper argument in a field initializer, so it binds to the thread that
   * constructs the activity, and all view updates below run on that thread.
   */
  Handler handler = new Handler()
  {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Connected: the SSID goes into the label and the edit box. The success state is drawn
		// only when the SSID contains "IPC_" and Wi-Fi is enabled; otherwise the break leaves the
		// spinner from 407 on screen.
		case 404: 
	      ConnectWifiHotspotActivity.this.ssid = ConnectWifiHotspotActivity.this.currentSsid;
	      ConnectWifiHotspotActivity.this.currentWifiNameText.setText("WiFi: " + ConnectWifiHotspotActivity.this.currentSsid);
	      ConnectWifiHotspotActivity.this.ssidEdit.setText(ConnectWifiHotspotActivity.this.currentSsid);
	      // With Wi-Fi on but a name containing "unknown", PermissionHelper is asked for
	      // permission 3; the "IPC_" check below still runs on the same name.
	      if ((ConnectWifiHotspotActivity.this.wifiHelper.isWifiEnabled()) && (ConnectWifiHotspotActivity.this.ssid.contains("unknown"))) {
	    	  PermissionHelper.requestPermission(ConnectWifiHotspotActivity.this, 3);
	      }
	      if ((!ConnectWifiHotspotActivity.this.ssid.contains("IPC_")) || (!ConnectWifiHotspotActivity.this.wifiHelper.isWifiEnabled()))
	        break;
	      ConnectWifiHotspotActivity.this.connectStatusLayout.setVisibility(View.VISIBLE);
	      ConnectWifiHotspotActivity.this.connectStatusImage.setVisibility(View.VISIBLE);
	      ConnectWifiHotspotActivity.this.connectingProgress.setVisibility(View.GONE);
	      ConnectWifiHotspotActivity.this.connectStatusText.setText(ConnectWifiHotspotActivity.this.getString(R.string.ReDianVelbeVoJie));
	      ConnectWifiHotspotActivity.this.connectStatusImage.setImageResource(R.drawable.add_btn_connect_successfully);
	      // Keeps the camera SSID in the static HotspotInfo.ssid field, which lives on after this
	      // activity is destroyed.
	      HotspotInfo.ssid = ConnectWifiHotspotActivity.this.currentSsid;
	      ConnectWifiHotspotActivity.this.pendingConnect = false;
	      break;
		// 405 and 406 draw the same failure state; of the two, only 405 is posted in this class,
		// by the receiver when the active network is not connected.
		case 405:
		case 406:
			ConnectWifiHotspotActivity.this.connectStatusLayout.setVisibility(View.VISIBLE);
			ConnectWifiHotspotActivity.this.connectStatusImage.setVisibility(View.VISIBLE);
			ConnectWifiHotspotActivity.this.connectingProgress.setVisibility(View.GONE);
			ConnectWifiHotspotActivity.this.connectStatusText.setText(ConnectWifiHotspotActivity.this.getString(R.string.LianJieShiBaiQingShuaXZS));
			ConnectWifiHotspotActivity.this.connectStatusImage.setImageResource(R.drawable.add_btn_connection_failed);
			ConnectWifiHotspotActivity.this.pendingConnect = false;
			break;
		case 407:
			ConnectWifiHotspotActivity.this.connectStatusLayout.setVisibility(View.VISIBLE);
			ConnectWifiHotspotActivity.this.connectStatusImage.setVisibility(View.GONE);
			ConnectWifiHotspotActivity.this.connectingProgress.setVisibility(View.VISIBLE);
			ConnectWifiHotspotActivity.this.connectStatusText.setText(ConnectWifiHotspotActivity.this.getString(R.string.LianJieZhong));
			break;
		
		// LAN search result. The first non-null result seen while lanSearchPending is true stops
		// the searcher and clears queued 17 messages. It then opens the add-device screen, using
		// the searcher's remoteIp as the device address.
		case 17:
			Intent intent;
			if (((LanSearchResult)msg.obj == null) || (!ConnectWifiHotspotActivity.this.lanSearchPending))
				return;
			ConnectWifiHotspotActivity.this.lanSearchPending = false;
			removeMessages(17);
			ConnectWifiHotspotActivity.this.lanSearcher.stop();
			ConnectWifiHotspotActivity.this.lanSearcher.handler = null;
			
			intent = new Intent();
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			intent.putExtra("INT_IP_STR", ConnectWifiHotspotActivity.this.intIp);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", ConnectWifiHotspotActivity.this.enterConfigWay);
			intent.putExtra("ADDTYPE_CONFIG_STR", ConnectWifiHotspotActivity.this.addType);
			intent.putExtra("STR_IP_STR", ConnectWifiHotspotActivity.this.lanSearcher.remoteIp);
			intent.setClass(ConnectWifiHotspotActivity.this, WIfiAddDeviceActivity.class);

			// onActivityResult matches request code 1113 so that a 1114 result can be passed
			// upward.
			ConnectWifiHotspotActivity.this.startActivityForResult(intent, 1113);
		      break;
		default:
			break;
		}
		
	}
    
  };
  
  @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setTitle(R.string.Eyedot);
	setContentView(R.layout.connect_device_hot_spots);
	
	wifiHelper = new WifiAdmin(this);
	manager = ProfileStore.getInstance();
    // When Wi-Fi is off, only a toast is shown; setup continues, and the receiver reports state
    // once the connection changes.
    if (!wifiHelper.isWifiEnabled())
        ToastDialogUtil.showToast(this, ""+this.getString(R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI));
      this.ssid = this.wifiHelper.getCurrentSsid();
      this.wifiHelper.scanNetworks(this);
      this.wifiHelper.getConfiguredNetworks();
      if ((this.ssid != null) && (this.ssid.startsWith("\"")))
        this.ssid.length();
      
      this.connectivityFilter = new IntentFilter();
      this.connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      // Each extra defaults to -1 when the launching intent does not carry it.
      this.intIp = getIntent().getIntExtra("INT_IP_STR", -1);
      this.enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
      this.addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
      // Pairs with unregisterReceiver in onDestroy. Broadcasts and handler messages are delivered
      // on the main thread after onCreate returns, so the views set up by initViews already exist
      // when they arrive.
      registerReceiver(this.connectivityReceiver, this.connectivityFilter);
      
      initViews();
	
}

  @Override
protected void onDestroy() {
	super.onDestroy();
	if (this.lanSearcher != null)
      this.lanSearcher.stop();
    unregisterReceiver(this.connectivityReceiver);
}
  
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
	this.backButton = ((ImageView)findViewById(R.id.back));
    this.titleText = ((TextView)findViewById(R.id.title));
    this.titleText.setText(getResources().getString(R.string.LianJieSheBeiWiFiRD));
    this.backButton.setImageResource(R.drawable.selector_back_img);
    this.backButton.setVisibility(View.VISIBLE);
    findViewById(R.id.left_ll).setOnClickListener(this);
    this.refreshButton = ((ImageView)findViewById(R.id.right_image));
    this.refreshButton.setImageResource(R.drawable.selector_refresh_img);
    this.refreshButton.setVisibility(View.VISIBLE);
    this.refreshButton.setOnClickListener(this);
    this.ssidEdit = ((EditText)findViewById(R.id.hot_spots_ssid));
    this.currentWifiNameText = ((TextView)findViewById(R.id.current_wifi_name_tv));
    // The label starts from the SSID read in onCreate and is refreshed by message 404 and by the
    // next-step button.
    this.currentWifiNameText.setText("WiFi: " + this.ssid);
    this.ssidLayout = ((LinearLayout)findViewById(R.id.wifi_ssid_ll));
    this.ssidLayout.setOnClickListener(this);
    this.notWantWifiButton = ((ImageView)findViewById(R.id.tv_notwant_wifi_img));
    this.connectStatusLayout = ((RelativeLayout)findViewById(R.id.connect_status_rel));
    this.connectStatusImage = ((ImageView)findViewById(R.id.connect_status_img));
    this.connectStatusText = ((TextView)findViewById(R.id.connect_status_tv));
    this.connectingProgress = ((ProgressBar)findViewById(R.id.connecting_img));
    this.nextStepText = ((TextView)findViewById(R.id.next_step_tv));
    this.notWantWifiButton.setOnClickListener(this);
    findViewById(R.id.wifi_list_ll).setOnClickListener(this);
    this.nextStepText.setOnClickListener(this);
}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Intent intent;
		 int ipValue;
		 int firstOctet;
		 int secondOctet;
		 int thirdOctet;

		switch (viewId) {
		// Reads the SSID again through a fresh WifiAdmin instead of relying on the receiver, and
		// proceeds only when it contains "IPC_" and Wi-Fi is enabled; otherwise a toast asks the
		// user to join the camera hotspot.
		case R.id.next_step_tv:
			this.wifiHelper = new WifiAdmin(this);
		      this.ssid = this.wifiHelper.getCurrentSsid();
		      this.currentWifiNameText.setText("WiFi: " + this.ssid);
			if ((this.ssid.contains("IPC_")) && (this.wifiHelper.isWifiEnabled())){
			        HotspotInfo.ssid = this.ssid;
			        this.manager = ProfileStore.getInstance();
			        if (!this.wifiHelper.isWifiEnabled())
			          ToastDialogUtil.showToast(this, ""+this.getString(R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI));
			        this.ssid = this.wifiHelper.getCurrentSsid();
			        this.wifiHelper.scanNetworksWithContext();
			        this.wifiHelper.getConfiguredNetworks();
			        ipValue = this.wifiHelper.getIpAddressOrZero();
			        thirdOctet = 255 & (ipValue >> 16);
			        secondOctet = 255 & (ipValue >> 8);
			        firstOctet = ipValue & 0xFF;
			        // A zero first or second octet means no usable address, for example when
			        // ipValue is 0. In that case a connecting toast is shown instead of launching.
			        if ((firstOctet != 0) && (secondOctet != 0)){
			          // the device is reached at address .1 of the phone's hotspot subnet
			          String ipAddress = "" + (0xFF & firstOctet) + "." + (0xFF & secondOctet) + "." + (0xFF & thirdOctet) + "." + 1;
			          AppLog.logDebugSimple(">>>>>>>>ipaddress: " + ipAddress);
			          intent = new Intent();
			          intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			          intent.putExtra("INT_IP_STR", this.intIp);
			          intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", this.enterConfigWay);
			          intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
			          intent.putExtra("STR_IP_STR", ipAddress);
			          intent.setClass(this, WIfiAddDeviceActivity.class);
			          startActivityForResult(intent, 1113);
			        }else{
			          ToastDialogUtil.showToast(this, ""+this.getString(R.string.LianJieZhong));
			        }
			}else{
				ToastDialogUtil.showToast(this, ""+this.getString(R.string.QingLianJieIPC_KTDSBWiFiRDRGBSQXZXDYDWI_FIMRMM88886666));
			}
					
			break;
		// Both open the system Wi-Fi settings so the user can join the hotspot by hand; the
		// receiver then picks up the network change.
		case R.id.wifi_list_ll:
		case R.id.tv_notwant_wifi_img:
			this.pendingConnect = true;
	        this.openedWifiSettings = true;
	        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
	        break;
		case R.id.left_ll:
			finish();
			break;
		// Refresh reconnects only when a network has been chosen on the list screen.
		case R.id.right_image:
			if (this.selectedScanResult != null) {
		          connectSelectedWifi();
		          this.pendingConnect = true;
			}
			break;
		default:
			
			break;
		}
		
		
	}
	  /**
	   * Posts 407 to show the spinner, then asks WifiAdmin to join the selected network. WPA is
	   * used when WifiSecurityUtil reports a non-zero security mode, and no password otherwise,
	   * with the same fixed key passed in both cases. The outcome comes back through the receiver.
	   */
	  public void connectSelectedWifi()
	  {
	    this.handler.sendEmptyMessage(407);
	    if (WifiSecurityUtil.getWifiSecurityMode(this.selectedScanResult) != 0)
	      this.wifiHelper.connect(this.selectedScanResult.SSID, "88886666", WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
	    else
	    	this.wifiHelper.connect(this.selectedScanResult.SSID, "88886666", WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A 1114 result from the add-device screen is passed on, with its data, to this activity's
	    // caller, and this screen closes as well.
	    if ((requestCode == 1113) && (resultCode == 1114))
	    {
	      setResult(1114, data);
	      finish();
	    }
	    // A result of 2 for request 2 carries the chosen ScanResult under "select wifi result". It
	    // becomes selectedScanResult, fills the SSID box and shows the connecting spinner.
	    if ((requestCode == 2) && (resultCode == 2) && (data.getExtras() != null))
	    {
	    	  ScanResult scanResultClicked = (ScanResult)data.getExtras().getParcelable("select wifi result");
		      if (scanResultClicked != null)
		      {
		    	this.selectedScanResult = scanResultClicked;
		        this.ssidEdit.setText(this.selectedScanResult.SSID);
		        this.ssid = this.selectedScanResult.SSID;
		        this.handler.sendEmptyMessage(407);
		        this.pendingConnect = true;
		    }
	      
	    }
	   
	  }
	  
}
