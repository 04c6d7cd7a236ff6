/*
 * Shows nearby Wi-Fi networks and returns the one the user picks to the calling screen with result
 * code 2. Scan results come from WifiAdmin at startup and whenever the refresh button is pressed.
 * The adapter reads the shared scanResults list directly. The "ENTERCONFIGWAY_CONFIG_STR" extra
 * selects the path: the value 242 joins the chosen network at once with a fixed key. Any other
 * value opens a password dialog that remembers keys for each SSID in ProfileStore. On Android 6.0
 * and later, a dialog is shown when location services are off.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.util.DialogManager;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.sylato.util.WifiUtils;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.data.HotspotInfo;

public class WifiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Stores the last key entered for each SSID; init must run before the dialog reads from it.
	 */
	ProfileStore passwordStore;
	private ListView wifiListView;
	private WifiAdapter adapter;

	private List<ScanResult> scanResults;
	private WifiAdmin wifiHelper;
	/**
	 * Read from the intent. It is -1 when the extra is absent, which leads to the password dialog
	 * path.
	 */
	private int enterConfigWay;
	private LinearLayout pwdLayout;
	private ImageView pwdIcon;
	private EditTextDrawable pwdEdit;
	private EditText ssidEdit;
	private LinearLayout rootLayout;
	/**
	 * Read from "isConnectWifi". The value 0 means this screen joins the network itself; any other
	 * value only records the key and returns the choice.
	 */
	private int connectWifiFlag;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilist);
        setupTitleBar();
        wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
        rootLayout = (LinearLayout) this.findViewById(R.id.wifi_list_root);
        passwordStore = ProfileStore.getInstance();
		passwordStore.init(this);
        wifiListView.setOnItemClickListener(this);
        wifiHelper = new WifiAdmin(this);
    	wifiHelper.scanNetworksWithContext();    	
    	enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",-1) ;
        connectWifiFlag = getIntent().getIntExtra("isConnectWifi",0);
    	// A scan was already requested above. When Wi-Fi is on, a scan is requested again;
    	// otherwise only a toast is shown.
    	if(!wifiHelper.isWifiEnabled()) { 
    		ToastDialogUtil.showToast(this, ""+getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
    	}else{
    		wifiHelper.scanNetworksWithContext();
    	} 
		// A null or empty scan result becomes a new empty list, so the adapter and item clicks
		// start from a non-null list.
		if(wifiHelper.getScanResults()!= null && wifiHelper.getScanResults().size() >0){
			scanResults =  wifiHelper.getScanResults();
		}else{
			scanResults = new ArrayList<ScanResult>();
		}	
        adapter = new WifiAdapter(this);
        wifiListView.setAdapter(adapter);
        
        // From Android 6.0 on, scan results need location services to be enabled
        if(Build.VERSION.SDK_INT >= 23 && ! isLocationEnabled()){
        	DialogManager.getInstance().showDeviceDeleteDialog(this,  ""+getText(R.string.QuanXianQingQiu),getText(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ)+"", new DeleteDialogListener());
        }
	}
	
	private boolean isLocationEnabled() {
		int locationMode = 0;
		// LOCATION_MODE_OFF is 0, so when the setting cannot be read, the default of 0 counts as
		// disabled.
		locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE,locationMode);
		return locationMode != Settings.Secure.LOCATION_MODE_OFF;
	}
	
    private void setupTitleBar() {
        ImageView iv = (ImageView) findViewById(R.id.back);
        iv.setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.XuanZeWiFi);
        tv = (TextView) findViewById(R.id.right2_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(""+getText(R.string.ShuaXin));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Refresh replaces scanResults with the latest results and redraws the list;
            	// getCount treats a null list as empty.
            	wifiHelper.scanNetworksWithContext();
            	scanResults = wifiHelper.getScanResults();
            	adapter.notifyDataSetChanged();
            }
        });
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hotspot configuration: join the selected network with the device's default key
		if(enterConfigWay == 242){
			ScanResult cScanResult = scanResults.get(position);
			// Mode 0 is joined as an open network (NOPASS), and any other mode as WPA. In both
			// cases the SSID is stored in the static HotspotInfo.ssid.
			if(WifiSecurityUtil.getWifiSecurityMode(cScanResult) != 0){				
				HotspotInfo.ssid = cScanResult.SSID;
				wifiHelper.connect(cScanResult.SSID, "88886666", WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
			}else{
				wifiHelper.connect(cScanResult.SSID, "88886666", WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
				HotspotInfo.ssid = cScanResult.SSID;
			}			

			// Returns the ScanResult under "select wifi result" with result code 2.
			Intent data = new Intent(this, ConnectWifiHotspotActivity.class);
	    	data.putExtra("select wifi result", cScanResult);
	    	setResult(2, data);
			finish();
		}else{
			showPasswordDialog(scanResults.get(position));
		}	
	}

	private void showPasswordDialog(final ScanResult result){
		final AlertDialog dlg = new AlertDialog.Builder(WifiListActivity.this).create();

    	LayoutInflater inflater = dlg.getLayoutInflater();
    	View view = inflater.inflate(R.layout.change_system_wifi,null);
    	dlg.setView(view);
    	ssidEdit = (EditText) view.findViewById(R.id.edtSSID_wifi);
    	pwdEdit = (EditTextDrawable) view.findViewById(R.id.edtKEY_wifi);
    	pwdLayout = (LinearLayout) view.findViewById(R.id.pwd22);
    	pwdIcon = (ImageView) view.findViewById(R.id.device_key_img);
    	Button cancelBtn = (Button) view.findViewById(R.id.cancel_wifi);
    	Button connectBtn =(Button) view.findViewById(R.id.connect_wifi);
    	
    	// The key row is hidden for open networks. This makes pwdEdit.isShown() false, so the
    	// connect check below passes without a key.
    	if(WifiSecurityUtil.getWifiSecurityMode(result) != 0) 
		{
    		pwdLayout.setVisibility(View.VISIBLE); 
    		pwdIcon.setVisibility(View.VISIBLE); 
		}
		else
		{
			pwdLayout.setVisibility(View.GONE); 
			pwdIcon.setVisibility(View.GONE); 
		}

    	pwdEdit.requestFocus();
    	PasswordVisibilityHelper passwordVisibilityHelper = new PasswordVisibilityHelper(this,pwdEdit);
		passwordVisibilityHelper.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		
		ssidEdit.setText(result.SSID);
        // Fills in the key last saved for this SSID, if there is one.
        String key = passwordStore.getString(result.SSID);
        if(!StringUtil.isEmpty(key)) {
        	pwdEdit.setText(key);
        }
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
			
		});
		
		connectBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Accepts when the key has at least 8 characters or the key field is not visible.
				// For example, a 7-character key on a secured network shows the toast and keeps
				// the dialog open.
				if((!StringUtil.isEmpty(pwdEdit.getText().toString()) && (pwdEdit.getText().toString().length() >= 8)) || (!pwdEdit.isShown())){				
					if(WifiSecurityUtil.getWifiSecurityMode(result) != 0){
						if(connectWifiFlag == 0){
							wifiHelper.connect(result.SSID, pwdEdit.getText().toString(), WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
						}
						// The key is saved under the SSID even when connectWifiFlag skips
						// connecting. On an open network this saves whatever the hidden field
						// holds.
						passwordStore.putString(result.SSID, pwdEdit.getText().toString());
					}else{
						if(connectWifiFlag == 0){
							wifiHelper.connect(result.SSID, pwdEdit.getText().toString(), WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
						}
						passwordStore.putString(result.SSID, pwdEdit.getText().toString());
					}	
					Intent data = new Intent(WifiListActivity.this, WIfiAddDeviceActivity.class);
			    	data.putExtra("select wifi result", result);
			    	setResult(2, data);
			    	// Result code 2 carries the ScanResult, the same as on the hotspot path above.
			    	finish();
			    	dlg.dismiss();
				}
				else{
					Toast.makeText(WifiListActivity.this, getString(R.string.QingShuRu8WeiWiFiMM), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
    	
    	dlg.show();
	}


	/**
	 * Handler for the location permission dialog; no action is taken.
	 */
	class DeleteDialogListener implements DialogManager.DialogActionListener {

		@Override
		public void onConfirm() {	
			
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onDismiss() {

		}

	}
	
	/**
	 * Holds a row's views in its tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView ssidText;
		ImageView signalIcon;
		ImageView lockIcon;
	}

	/**
	 * Reads the activity's scanResults field on every call instead of keeping its own list.
	 * Reassigning that field and calling notifyDataSetChanged is enough to refresh the list.
	 */
	private class WifiAdapter extends BaseAdapter {
		
		private Context context;

		public WifiAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return (scanResults !=null) ? scanResults.size() : 0;
		}

		@Override
		public Object getItem(final int position) {
			return getScanResult(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Returns null for positions past the end instead of throwing.
		 */
		public ScanResult getScanResult(int position){
			if (scanResults != null && scanResults.size() > position){
				return scanResults.get(position);
			}
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_wifi_list, null);
                vHolder = new ViewHolder();
                vHolder.ssidText = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
                vHolder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_wifi_needpwd);
                vHolder.signalIcon = (ImageView) convertView.findViewById(R.id.iv_wifi_level);
				convertView.setTag(vHolder);
			} else {
                vHolder = (ViewHolder) convertView.getTag();
            }

			ScanResult scanResult = getScanResult(position);
            if (scanResult != null) {
                vHolder.ssidText.setText(scanResult.SSID);
                vHolder.signalIcon.setBackgroundResource(WifiUtils.getWifiSignalIcon(scanResult.level));
            }
            // The lock icon is hidden only for mode 0 and shown for every other security mode.
            int mode = WifiSecurityUtil.getWifiSecurityMode(scanResult);
			if (mode == 0){
				vHolder.lockIcon.setVisibility(View.GONE);
			} else {
				vHolder.lockIcon.setVisibility(View.VISIBLE);

			}
			return convertView;
		}

	}
	

	
}
