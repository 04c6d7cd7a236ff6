/*
 * Shows the Wi-Fi accounts that a device reports in AP mode and forwards the chosen one to
 * FastConfigureCameraActivity. onCreate registers a hub listener, then asks the channel manager
 * for the device's AP accounts. Each reported account is collected in apList, and a final
 * finishing callback posts message 1111, whose handler copies the list into the adapter. Tapping a
 * row starts configuration, and only a result code of 1112 is passed back before this screen
 * closes.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.LabelPair;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class APModeAddActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private boolean failAgain;
	private DeviceInfo deviceInfo;
	private ListView wifiListView;
	private WifiAdmin wifiHelper;
	private WifiListAdapter adapter;
	/**
	 * Filled on the callback thread as each account arrives; the adapter counts and reads its own
	 * copy, taken on the main thread.
	 */
	private List<LabelPair> apList = new ArrayList<LabelPair>();

	/**
	 * Runs on the main thread, so the adapter update and notifyDataSetChanged happen there even
	 * though apList is filled from the listener callback.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1111:// all AP accounts received, refresh the list
					Log.i("kkp", apList.size()+"");
					adapter.setItems(apList);
					break;
				default:
					break;
			}

		}
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilist);
		initTitleBar();
		wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
		// Requires the launching intent to carry extras with a serializable DeviceInfo under
		// "deviceInfo"; its deviceUid is used for the account request below.
		deviceInfo = (DeviceInfo)getIntent().getExtras().getSerializable("deviceInfo");
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);
		wifiListView.setOnItemClickListener(this);
		wifiHelper = new WifiAdmin(APModeAddActivity.this);
		if (!wifiHelper.isWifiEnabled())
			ToastDialogUtil.showToast(APModeAddActivity.this, "" + getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
		else
			wifiHelper.scanNetworks(APModeAddActivity.this);
		// The adapter starts empty, so the list stays blank until message 1111 arrives.
		adapter = new WifiListAdapter(this);
		wifiListView.setAdapter(adapter);

        // The listener is registered before getApAccout is called, so that results delivered for
        // the request find it in place.
        searchAps();

		CPPPPChannelManagement.getInstance().getApAccout(deviceInfo.deviceUid);
	}
	
	/**
	 * Replaces whatever listener the hub held with one that reacts only to AP account results;
	 * every other callback is an empty body.
	 */
	public void searchAps(){
        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
			
			@Override
			public void onDeviceResult(boolean ret, DeviceInfo devInfo) {
				
			}
			
			@Override
			public void onDeviceInfoResult(String did, boolean bSingle,
					DeviceInfo devInfo) {
				
			}
			
			@Override
			public void onApListenerStarted(boolean blStarted) {
				
			}
			
			@Override
			public void onChannelReplaced(boolean ret) {
				
			}
			
			@Override
			public void onDeviceInfo(String did, boolean isNew, int channel,
					int chnNumber) {
				
			}
			
			@Override
			public void onDeviceDeleted(String did, boolean ret) {
				
			}
			
			@Override
			public void onDeviceAdded(String did, boolean ret) {
				
			}
			
			@Override
			public void onLivePlayStarted(boolean ret) {
				
			}
			
			@Override
			public void onChildConnectionState(String did, int channel,
					int state, int type, boolean isNew) {
				
			}
			
			@Override
			public void onChannelChanged(String did) {
				
			}
			@Override
			public void onThumbnail(String did, int status, Bitmap picture) {
				
			}
			
			@Override
			public void onDeviceEdited(String nodeId, boolean ret) {
				
			}
			
			@Override
			public void onDevicePwdEdited(String nodeId, boolean ret) {
				
			}
			
			@Override
			public void onChildConnectionChanged(DeviceInfo device, int status) {
				
			}
			
			@Override
			public void onApAccountResult(String ssid, String password, boolean isFinish) {
				// A finishing call marks the end of the batch and its ssid and password are not
				// stored. Each earlier call appends one pair, and duplicates are kept. For
				// example, two accounts followed by the finish call give a list of two.
				if(isFinish){
					handler.sendEmptyMessage(1111);
				}else{
					LabelPair labelPair = new LabelPair(ssid, password);
					apList.add(labelPair);
				}
			}
		});
	}
	
	private void initTitleBar() {
		((ImageView) findViewById(R.id.back)).setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.XuanZeWiFi);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns the adapter's own copy of the entry, read through getItem and getWifiItem.
		LabelPair wifiItem = (LabelPair)parent.getItemAtPosition(position);
		Intent intent=new Intent(this, FastConfigureCameraActivity.class);
		intent.putExtra("SSID_STR", wifiItem.label);
		Bundle mBunder=new Bundle();
		mBunder.putSerializable("deviceInfo", deviceInfo);
		// The account's value field is sent as the key extra beside the SSID, and failAgain is
		// passed through unchanged.
		intent.putExtra("SSID_KEY_STR2", wifiItem.value);
		intent.putExtra("isFailAgain", failAgain);
		intent.putExtras(mBunder);
		startActivityForResult(intent, 1111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1112 result for request 1111 is relayed to this screen's caller along with its
		// data. Any other result, including a cancel, leaves the list open for another pick.
		if(requestCode==1111 && resultCode==1112){
			this.setResult(resultCode, data);
			finish();
		}
	}

    private class WifiListAdapter extends BaseAdapter {
    	
    	private List<LabelPair> items = new ArrayList<LabelPair>();
        private Context context;

        public WifiListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies into items, which getCount and getWifiItem read, and triggers
         * notifyDataSetChanged.
         */
        public void setItems(List<LabelPair> items) {
        	// Clearing first makes each call a replacement rather than an append. Passing the full
        	// apList again yields exactly its current contents.
        	this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null)
                return items.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return getWifiItem(position);
        }

        public LabelPair getWifiItem(int index) {
        	// An index at or beyond the size returns null instead of throwing. For example, with 2
        	// items, index 2 gives null.
        	if (items != null && items.size() > index)
        		return items.get(index);
        	else
        		return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
            View view = convertView;
            // A recycled row already carries its ViewHolder as a tag, so the two TextViews are
            // only looked up when a row is first inflated.
            if (view == null) {
                view = View.inflate(context, R.layout.item_ap_mode_list, null);
                holder = new ViewHolder();
                holder.ssidView = (TextView) view.findViewById(R.id.tv_wifi_ssid);
                holder.pwdView = (TextView) view.findViewById(R.id.tv_wifi_pwd);
                view.setTag(holder);
            } else {
            	holder = (ViewHolder) view.getTag();
            }
            LabelPair wifiItem = getWifiItem(position);
			holder.ssidView.setText(wifiItem.label);
			holder.pwdView.setText(wifiItem.value);
            return view;
        }
        
    }
    
    /**
     * Caches the SSID and password views of one row so that scrolling reuses them without
     * repeating findViewById.
     */
    private class ViewHolder {
    	TextView ssidView;
    	TextView pwdView;
    }

}
