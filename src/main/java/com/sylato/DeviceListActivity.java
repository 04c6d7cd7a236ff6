/*
 * Lists devices found by a search and passes a chosen one to AddDeviceActivity. The searchType
 * intent extra picks the title and the search: 0 runs the LAN search in an AsyncTask on the thread
 * pool, 1 calls startInternetSearch, and any other value does neither. Results fill the devices
 * list, which the adapter shares by reference. When AddDeviceActivity returns RESULT_OK for
 * request 201, its data is handed back to this activity's caller and the activity finishes.
 */
package com.sylato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ConnectInfo;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements OnItemClickListener {

	private ListView listView;
	private DeviceListAdapter adapter;
	/**
	 * This is the same list object the adapter holds, so clearing or filling it and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<ConnectInfo> devices = new ArrayList<ConnectInfo>();
	private TextView emptyView;
	private int searchType;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		listView = (ListView)findViewById(R.id.list);
		adapter = new DeviceListAdapter(this, devices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		emptyView = (TextView)findViewById(R.id.empty);
		searchType = getIntent().getIntExtra("searchType", 0);
		if(searchType == 0){
			setTitle(R.string.JuYuWangTianJia);
			searchLanDevices();
		}
		else if(searchType == 1){
			setTitle(R.string.LanYaTianJia);
			this.startInternetSearch();
		}
	}
	private void searchLanDevices(){
		// The overlay is shown in onPreExecute and dismissed in onSearchResult on the UI thread,
		// after doInBackground returns.
		new AsyncTask<Void, Void, st_LanSearchInfo[]>(){
			private ProgressOverlay progressOverlay;
			@Override
			protected st_LanSearchInfo[] doInBackground(Void... voids) {
				return null;
			}
			
			@Override
			protected void onPreExecute(){
				progressOverlay = new ProgressOverlay(DeviceListActivity.this);
				progressOverlay.show();
			}
			
			@Override
			protected void onPostExecute(st_LanSearchInfo[] infos){
				onSearchResult(infos);
			}
			
			// Old results are cleared first, and a null result shows the empty view with no rows.
			// Each entry's UID and IP byte arrays become strings with surrounding whitespace
			// trimmed, and are stored together with the port.
			protected void onSearchResult(st_LanSearchInfo[] infos){
				progressOverlay.dismiss();
				devices.clear();
				if(infos == null){
					emptyView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					return;
				}else {
					emptyView.setVisibility(View.GONE);
				}
				for(st_LanSearchInfo info:infos){
					ConnectInfo device = new ConnectInfo(new String(info.UID).trim(), new String(info.IP).trim(), info.port);
					devices.add(device);
				}
				adapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void startInternetSearch(){
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View convertView,
			int position, long id) {
		// Request code 201 ties this launch to the check in onActivityResult.
		ConnectInfo info = devices.get(position);
		Intent intent = new Intent(this,AddDeviceActivity.class);
		intent.putExtra("searchResult", info);
		this.startActivityForResult(intent, 201);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add for request 201 closes this screen; a cancel leaves the list open
		// for another choice.
		if(requestCode == 201 && resultCode == Activity.RESULT_OK){
			this.setResult(Activity.RESULT_OK, data);
			this.finish();
		}
	}
	
	/**
	 * Keeps the caller's list rather than a copy, and shows each ConnectInfo's did and name in
	 * device_list_item.
	 */
	public class DeviceListAdapter extends BaseAdapter{

		private Context context;
		private List<ConnectInfo> devices;
		public DeviceListAdapter(Context context, List<ConnectInfo> devices) {
			super();
			this.context = context;
			this.devices = devices;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Views are reused, but the two TextViews are looked up on every call because no
				// holder is kept.
				convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
			}
			ConnectInfo info = devices.get(position);
			
			TextView deviceUid = (TextView)convertView.findViewById(R.id.deviceUid);
			TextView deviceIp = (TextView)convertView.findViewById(R.id.deviceIp);
			deviceUid.setText(info.did);
			deviceIp.setText(info.name);
			return convertView;
		}

		@Override
		public int getCount() {
			return this.devices.size();
		}

		@Override
		public Object getItem(int position) {
			return this.devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
}
