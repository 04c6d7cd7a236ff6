/*
 * Lets the user pick a Wi-Fi network from a list requested through UdpBroadcaster when the current
 * SSID contains IPC_. In that case onCreate derives a host address from the phone's IP, points the
 * broadcaster at it and starts it with messageHandler; Wi-Fi is first turned on if it is off. A
 * reply arrives as message 1111 carrying raw bytes, which onWifiListReceived parses into
 * ChannelInfo entries for the adapter before stopping the broadcaster. Tapping an entry returns
 * its name to the caller with result code 2, and the refresh button starts the broadcaster again.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo;
import com.sylato.util.AppLog;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcaster;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.ApWifiListAdapter;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiListActivity extends BaseActivity implements OnItemClickListener {

	private ListView wifiListView;
	private LinearLayout rootLayout;
	private int configWay;
	String ssid;
	ProfileStore profileStore;
	String hostIp;
	private int connectFlag;
	private UdpBroadcaster keeperClient;
    private ApWifiListAdapter wifiAdapter;
	private WifiAdmin wifiHelper;
	private List<ChannelInfo> wifiList = new ArrayList<ChannelInfo>();
	
	/**
	 * Runs on the main thread and handles only what 1111, whose obj holds the reply bytes.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1111:
				byte[] bytes = (byte[])msg.obj;
				onWifiListReceived(bytes);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wifilist);
		initTitleBar();
		wifiListView = (ListView)findViewById(R.id.lv_wifi_list);
		rootLayout = (LinearLayout)findViewById(R.id.wifi_list_root);
		profileStore = ProfileStore.getInstance();
		profileStore.init(this);
		wifiListView.setOnItemClickListener(this);
		wifiHelper = new WifiAdmin(this);
		wifiHelper.scanNetworksWithContext();
		
		configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		connectFlag = getIntent().getIntExtra("isConnectWifi", 0);
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		if(!wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}
		ssid = new WifiAdmin(this).getCurrentSsid();
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		ssid = wifiAdmin.getCurrentSsid();
		if(wifiAdmin.isWifiEnabled()){
			// While Wi-Fi is on, an SSID containing unknown triggers a permission request with
			// code 3.
			if(ssid.contains("unknown")){
				PermissionHelper.requestPermission(this, 3);
			}
		}
		if(ssid.contains("IPC_") && wifiAdmin.isWifiEnabled() ){
			 ssid = wifiAdmin.getCurrentSsid(); 
			 wifiAdmin.getConfiguredNetworks();
	    	 int ipAddress=wifiAdmin.getIpAddressOrZero();
	    	 // The address bytes are taken low byte first, so a low byte of 192, a next byte of
	    	 // 168 and a third of 10 give the host 192.168.10.1.
	    	 int octet3 = (ipAddress>>16)&0xFF;
			 int octet2 = (ipAddress>>8)&0xFF; 
			 int octet1 = ipAddress&0xFF;
			 // A zero in either of the first two parts only shows the LianJieZhong toast; the
			 // address is still built.
			 if(octet1 == 0 || octet2 == 0){
				ToastDialogUtil.showToast(this, ""+getString(R.string.LianJieZhong));
			 }
			 // The camera's access point is the .1 host of the current subnet
			 hostIp = ((octet1)&0xFF)+"."+((octet2)&0xFF)+"."+((octet3)&0xFF)+".1";
			 if(hostIp != null){
					keeperClient = new UdpBroadcaster();
					keeperClient.targetHost = hostIp;
				    keeperClient.setHandler(messageHandler);
				    keeperClient.start4();
		     }else{
		    	 ToastDialogUtil.showToastWithDuration(this, getString(R.string.QingZhongXinLianJieSheB), Toast.LENGTH_SHORT);
		     }
			// The adapter is created only on this path, when the SSID contains IPC_.
			wifiAdapter = new ApWifiListAdapter(this);
			wifiListView.setAdapter(wifiAdapter);
			wifiAdapter.setClickable(true);
		}
	}
	
	@Override
	protected void onDestroy(){
		// Stopping the broadcaster and clearing pending messages keeps late replies from reaching
		// a finished activity.
		if(keeperClient != null){
			keeperClient.stop();
		}
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initTitleBar(){
		ImageView backImage = (ImageView)findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleText = (TextView)findViewById(R.id.title);
		titleText.setText(R.string.XuanZeWiFi);
		TextView rightText = (TextView)findViewById(R.id.right2_tv);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(""+getText(R.string.ShuaXin));
		rightText.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Refresh has an effect only if a broadcaster was created in onCreate. It restarts
				// the request after a parsed reply has stopped it.
				if(keeperClient != null)
				keeperClient.start4();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index wifiList, which is the list most recently given to the adapter.
		ChannelInfo wifiInfo = wifiList.get(position);
		Intent data = new Intent();
		 data.putExtra("select wifi result", wifiInfo.name);
          // Result code 2 and the key select wifi result carry the chosen SSID to the caller.
          setResult(2, data);
          finish();
	}
	
	public void onWifiListReceived(byte[] data){
		wifiList.clear();
		wifiAdapter.setWifiList(wifiList);
		// The list is cleared first, so a short or empty reply leaves it empty. The adapter is
		// updated at once to match.
		if( data == null || data.length < 4){
			return;
		}
		// Bytes 2..3, read little-endian, must hold a positive value. Otherwise a toast is posted
		// to the UI thread and the list stays empty.
		if( Packet.byteArrayToShort_Little(data, 2)<= 0){
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					ToastDialogUtil.showToastWithDuration(DeviceWifiListActivity.this,R.string.SheXiangJiWuFaSouSDWiFiQZS, Toast.LENGTH_SHORT);
				}
			});
		}
		else{
			 // Fewer than 18 bytes cannot hold the count at bytes 16..17, so parsing stops and the
			 // list stays empty.
			 if( data.length < 18){
		          return ;  
			 }
			 // Each access point entry is 36 bytes starting at offset 20, the SSID at bytes 4..35
			 short apCount=Packet.byteArrayToShort_Little(data, 16);
			 // The count is capped by how many whole 36-byte entries fit after offset 20. With 92
			 // bytes at most 2 fit, so a count of 5 yields 2 entries. A count of zero or less
			 // yields none.
			 int maxCount = data.length > 20 ? (data.length - 20) / 36 : 0;
			 int entryCount = Math.min(apCount, maxCount);
			 byte[] apWifiData = new byte[36];
			 byte[] ssidData = new byte[32];
		        for (int i=0; i<entryCount; i++)
		        {
		        	 System.arraycopy(data, 20 + i*36, apWifiData, 0, 36);
		        	 System.arraycopy(apWifiData, 4, ssidData, 0, 32);
		        	 ChannelInfo wifiInfo = new ChannelInfo();
			         wifiInfo.name = StringUtil.bytesToString(ssidData);
			         // Within an entry, bytes 0..1 give count and bytes 2..3 give index, both
			         // little-endian.
			         wifiInfo.count = Packet.byteArrayToShort_Little(apWifiData, 0);
			         wifiInfo.index = Packet.byteArrayToShort_Little(apWifiData, 2);
			         wifiList.add(wifiInfo);
			         AppLog.logDebugSimple("  mKeeperApWifiInfo.mWifiName :"+wifiInfo.name);
		        }
		        // Once a list has been parsed the broadcaster is stopped, and the refresh button
		        // starts it again.
		        if( keeperClient != null){
		        	keeperClient.stop();
		        }
		        
		        wifiAdapter.setWifiList(wifiList);
		}
	}
	
}
