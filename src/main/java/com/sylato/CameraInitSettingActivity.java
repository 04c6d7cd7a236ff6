/*
 * Lists Wi-Fi access points reported by a camera and lets the user pick one and enter its
 * password. The list lives in apList, which the adapter shares by reference. It is refilled by
 * parsing a byte payload in the handler's 833 branch or by WifiApManager's listener, and both
 * paths call notifyDataSetChanged on the main thread. Tapping a row stores selectedAp and opens
 * the password dialog. The handler's 835 branch later reads a little-endian result code and, on 0,
 * marks that stored access point as status 1, while searchAps runs at creation and shows the
 * loading overlay first.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j.wifi.WifiApManager;
import com.j.listener.WifiApListener;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActivity;
import com.sylato.util.LittleEndianReader;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class CameraInitSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private CameraSession controller;
	/**
	 * The adapter keeps this same List instance, so updates must clear and refill it rather than
	 * assign a new list, or the ListView would keep showing the old contents.
	 */
	private List<SWifiAp> apList = new ArrayList<>();
	private ApListAdapter apAdapter;
	private ListView listView;
	/**
	 * Set by onItemClick before the dialog opens; the 835 branch writes its status, so that branch
	 * assumes a row was tapped first.
	 */
	private SWifiAp selectedAp;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// access point list received from the camera
			case 833:
				loadingDialog.dismiss();
				Bundle respBundle = msg.getData();
				byte[] data = respBundle.getByteArray("data");
				apList.clear();
				// Payload layout is a 4-byte little-endian count, then one record per access point
				// starting at offset 4. A null or shorter-than-4 payload yields a count of 0, and
				// the loop's i < nApNum test then fails before data.length is read.
				int nApNum = (data != null && data.length >= 4) ? Packet.byteArrayToInt_Little(data, 0) : 0;
				int nSize = SWifiAp.getTotalSize();
				int offset = 4;
				byte[] ssid = new byte[32];
				// Stops at the stated count or when fewer than 36 bytes (32 SSID bytes plus four
				// flag bytes) remain at offset; for example, a 39-byte payload claiming one AP
				// adds none, since 4 + 36 = 40 > 39.
				for (int i = 0; i < nApNum && offset + 32 + 4 <= data.length; i++) {
					System.arraycopy(data, offset, ssid, 0, 32);
					byte mode = data[offset + 32];
					byte enctype = data[offset + 32 + 1];
					byte signal = data[offset + 32 + 1 + 1];
					byte status = data[offset + 32 + 1 + 1 + 1];
					// Advances by the record size that SWifiAp reports rather than by the 36 bytes
					// read above.
					offset += nSize;
					apList.add(new SWifiAp(ssid, mode, enctype, signal, status));
				}
				apAdapter.notifyDataSetChanged();
				break;
			case -1:
				loadingDialog.dismiss();
				getHelper().showMessage(R.string.LianJieSheXiangJiShiB);
				break;
			// result of setting the wifi access point
			case 835:
				loadingDialog.dismiss();
				Bundle further = msg.getData();
				byte[] data2 = further.getByteArray("data");
				// The reply is read as a little-endian int; 0 is handled as success, and any other
				// value shows the other message.
				int result = LittleEndianReader.readLittleEndianInt(data2);
				if(result == 0){
					getHelper().showMessage(R.string.SheZhiWiFiCG);
					// Status 1 makes ApListAdapter show the VelbeVoJie text for that row after the
					// refresh below.
					selectedAp.status = 1;
					apAdapter.notifyDataSetChanged();
				}else{
					getHelper().showMessage(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ);
				}
				break;
			default:
				break;
			}
		};
	};
	private ProgressOverlay loadingDialog;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		setTitle(R.string.ShouCiPeiZhi);
		loadingDialog = new ProgressOverlay(this);
		listView = (ListView) findViewById(R.id.list);
		apAdapter = new ApListAdapter(this, apList);
		listView.setAdapter(apAdapter);
		listView.setOnItemClickListener(this);
		searchAps();
		// Overwrites apList in place on the main thread and refreshes the ListView.
		WifiApManager.getInstance().setListener(new WifiApListener(){

			@Override
			public void onApListUpdated(List<SWifiAp> list) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						apList.clear();
						apList.addAll(list);
						apAdapter.notifyDataSetChanged();
					}
				});
			}
			
		});
	}

	private void searchAps() {
		new AsyncTask<Void, Void, st_LanSearchInfo[]>(){

			@Override
			protected st_LanSearchInfo[] doInBackground(Void... params) {
				try {
					// Waits one second off the UI thread, then returns null, which onPostExecute
					// passes to onSearchResult.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			protected void onPreExecute() {
				loadingDialog.show();
			}
			
			@Override
			protected void onPostExecute(st_LanSearchInfo[] result) {
				onSearchResult(result);
			}
			
			protected void onSearchResult(st_LanSearchInfo[] result){
				// A null or empty result dismisses the overlay and shows a message; otherwise the
				// first entry's UID bytes become a String passed to onItemClicked, and the overlay
				// stays shown.
				if(result != null && result.length > 0){
					String deviceName = new String(result[0].UID);
					onItemClicked(deviceName);
				} else {
					loadingDialog.dismiss();
					getHelper().showMessage(R.string.SheXiangJiWeiZhaoDaoQZS);
				}
			};
		}.execute();
	}
	
	protected void onItemClicked(String currentDeviceName) {
		// every second character of the first 20 characters of the UID
		String pwStr = "";
		// charAt reaches index 18, so the name must have at least 19 characters or
		// StringIndexOutOfBoundsException is thrown.
		for (int i = 0; i < 10; i++) {
			pwStr = pwStr + currentDeviceName.charAt(0 + i * 2);
		}
	}

	private void showWifiDialog(SWifiAp ap) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setwifidialog, null);
		TextView tvSSID = (TextView) view.findViewById(R.id.apname);
		// Built from all 32 raw SSID bytes without trim, unlike the list row, so padding
		// characters stay in this label.
		tvSSID.setText(new String(ap.ssid));
		TextView tvSignal = (TextView) view.findViewById(R.id.text5);
		tvSignal.setText((ap.signal) + "%");
		TextView tvEncType = (TextView) view.findViewById(R.id.text6);
		// Values outside 0 to 6 match no case and leave the label as the layout sets it.
		switch (ap.enctype) {
		case 0:
			tvEncType.setText("INVALID");
			break;
		case 1:
			tvEncType.setText("NONE");
			break;
		case 2:
			tvEncType.setText("WEP");
			break;
		case 3:
			tvEncType.setText("WPA TKIP");
			break;
		case 4:
			tvEncType.setText("WPA AES");
			break;
		case 5:
			tvEncType.setText("WPA2 TKIP");
			break;
		case 6:
			tvEncType.setText("WPA2 AES");
			break;
		}
		final EditText etPassword = (EditText) view.findViewById(R.id.text4);
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		((CheckBox) view.findViewById(R.id.checkBox1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if(isChecked){
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		new AlertDialog.Builder(this).setView(view).setTitle(R.string.SheXiangJiWiFiSZ).setPositiveButton(R.string.QueDing, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String password = etPassword.getText().toString();
				// The overlay shown here is dismissed in the handler's 835 or -1 branch.
				loadingDialog.show();
			};
		}).setNegativeButton(R.string.QuXiao, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			};
		}).setCancelable(true).create().show();
	}

	public class ApListAdapter extends BaseAdapter {
		/**
		 * Same list object as the activity's apList, so in-place changes made by the activity
		 * appear after notifyDataSetChanged.
		 */
		private List<SWifiAp> apList;
		private Context context;
		
		public ApListAdapter(Context context, List<SWifiAp> apList) {
			super();
			this.context = context;
			this.apList = apList;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// Reuses a recycled row when the ListView offers one and inflates a new row only
			// otherwise.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ap_list_item,null);
			}
			SWifiAp ap = apList.get(arg0);
			TextView tvSSID = (TextView) convertView.findViewById(R.id.tvSSID);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			// trim also strips trailing NUL characters, since they fall below the space character,
			// so a short SSID padded to 32 bytes displays without them.
			tvSSID.setText(new String(ap.ssid).trim());
			if(ap.status == 1){
				tvStatus.setText(R.string.VelbeVoJie);
			} else {
				tvStatus.setText(R.string.WeiLianJie);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return apList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return apList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id; rows carry no stable id.
			return arg0;
		}
	
	};
	
	protected void onDestroy() {
		super.onDestroy();
		if(controller != null){
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Kept in selectedAp so the later 835 result can update this same entry.
		selectedAp = apList.get(arg2);
		showWifiDialog(selectedAp);
	}

}
