/*
 * Lets the user pick a camera UID and passes it to WIfiAddDeviceActivity in the "selectUID" extra.
 * onCreate binds the layout's fields and buttons, fills a list from the shared
 * DeviceListFragment.allDevices, and registers a broadcast receiver that onDestroy unregisters. A
 * UID can come from a tapped list row, from the second scan button (the typed UID plus a fixed
 * suffix), or from a scan result in onActivityResult. Each of these paths calls finish() before
 * starting the next activity.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sylato.fragment.DeviceListFragment;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class FastAddDeviceActivity extends Activity  {
	
	public EditText uidInput;
	private EditText securityCodeEdit; 
	private List deviceList = new ArrayList();
	private ListView deviceListView = null;
	private EditText nickNameEdit;
	private ActionReceiver receiver;
	private IntentFilter intentFilter;

	private Button scanButton, okButton, cancelButton,scanButton1;
	

    ProgressOverlay pendingTask; 

	private final int idleState = 0x00;

	/**
	 * sendStatus starts at idleState + 1, the case the cancel listener leaves alone; only a value
	 * of idleState makes cancel reset it and turn okButton's text black.
	 */
	private int sendStatus = idleState + 1;

    private EditText extraEdit = null;  

	
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {	
	        // pendingTask is created at the end of onCreate, so the null check covers clicks
	        // arriving before that.
	        if(pendingTask!=null) {
			  pendingTask.dismiss(); 
	          }  
			
			switch (sendStatus) {
			case idleState + 1:
				break;

			case idleState + 0:
				sendStatus = idleState + 1;
				Log.i("send", "stop>>>>>>>>>>>>>>>>>>>");
				okButton.setTextColor(android.graphics.Color.BLACK);
				break;
			}

		}
	};

	private View.OnClickListener okListener = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		public void onClick(View v) {

		}
	};
	
	private View.OnClickListener scanListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			Intent intent = new Intent();
			
			switch (v.getId()) {
			// btnScan shares this listener but takes no action here; only btnScan1 forwards a UID.
			case R.id.btnScan:
				break;

			case R.id.btnScan1:
				// finish() only asks for this activity to close, so the startActivity call below
				// still runs and opens the next screen.
				FastAddDeviceActivity.this.finish();
				intent.setClass(FastAddDeviceActivity.this, WIfiAddDeviceActivity.class);
				Log.i("fast", "................."+uidInput.getText());
				intent.putExtra("selectUID", uidInput.getText().toString()+"XIAOYOUWANGBOBOB");
				startActivity(intent);
				break;
			}
		}
	};

	// 处理返回的扫描结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with resultCode -1, the value of Activity.RESULT_OK, is handled;
		// other results are ignored.
		if (requestCode == 0 && resultCode == -1) {
			String result = data.getStringExtra("SCAN_RESULT");
			// The extra "SCAN_RESULT" is read first, and the extras key "result" is the fallback
			// when it is absent.
			if (result == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					result = bundle.getString("result");
				}
			}
			if( result!=null ) {
				// Results longer than 20 characters keep only uppercase letters and digits. For
				// example, the 22-character "id=ab12-CD34-EF56-GH78" becomes "12CD34EF56GH78".
				// Shorter results pass through unchanged, lowercase included.
				if(result.length()>20){
					String resultTempString = "";
					for(int i=0;i<result.length();i++){
						// Each one-character substring is tested on its own against the regex.
						if(result.substring(i , i+1).matches("[A-Z0-9]{1}")){
							resultTempString += result.substring(i , i+1);
						}
					}
					result = resultTempString;
				}
				
				
				FastAddDeviceActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(FastAddDeviceActivity.this, WIfiAddDeviceActivity.class);
				intent.putExtra("selectUID", result);
				
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("选择摄像头");
		
		setContentView(R.layout.fast_add_device);

		
		intentFilter = new IntentFilter();
		// The action is the fully qualified class name, so only broadcasts sent with that exact
		// action reach the receiver.
		intentFilter.addAction(FastAddDeviceActivity.class.getName());
		receiver = new ActionReceiver();
		registerReceiver(receiver, intentFilter);
		
		uidInput = (EditText) findViewById(R.id.editUID);
		securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
		nickNameEdit = (EditText) findViewById(R.id.edtNickName);
		
		scanButton = (Button) findViewById(R.id.btnScan);
		scanButton.setOnClickListener(scanListener);
		scanButton1 = (Button) findViewById(R.id.btnScan1);
		scanButton1.setOnClickListener(scanListener);
		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(okListener);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelListener);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		deviceListView = (ListView)findViewById(R.id.addedDevList);
		 //生成动态数组，加入数据
	        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	        Log.i("selectdev", "sun:"+DeviceListFragment.allDevices.size());
	        // One row is built per device, in allDevices order, so a row's position is also the
	        // device's index.
	        for(int i=0;i<DeviceListFragment.allDevices.size();i++)
	        {
	            HashMap<String, Object> map = new HashMap<String, Object>();
	            map.put("ItemImage", R.drawable.home_pics_defualt);//添加图像资源的ID
	            map.put("ItemTitle", DeviceListFragment.allDevices.get(i).nickName);
	            map.put("ItemText", DeviceListFragment.allDevices.get(i).uid);
	            listItem.add(map);
	        }
	        
	       
	        // SimpleAdapter pairs each key with the view id at the same place in the two arrays.
	        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem,//需要绑定的数据
	            R.layout.list_items,//每一行的布局  //动态数组中的数据源的键对应到定义布局的View中
	            new String[] {"ItemImage","ItemTitle","ItemText"},
	            new int[] {R.id.ItemImage,R.id.ItemTitle,R.id.ItemText}
	        );
	        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    
	            	FastAddDeviceActivity.this.finish();
					
					Intent intent = new Intent();
					intent.setClass(FastAddDeviceActivity.this, WIfiAddDeviceActivity.class);
					// The tapped position is used directly as an index into allDevices, which is
					// correct only while that list keeps the order and size it had when the rows
					// were built.
					intent.putExtra("selectUID", DeviceListFragment.allDevices.get(position).uid);
					startActivity(intent);

	          }
	       }); 
	        deviceListView.setAdapter(mSimpleAdapter);
	         
	       
		pendingTask = new ProgressOverlay(this);  
	       

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pendingTask!=null) {
			pendingTask.dismiss(); 
	    }  
		// This pairs with registerReceiver in onCreate; unregistering a receiver that was never
		// registered would throw.
		this.unregisterReceiver(this.receiver);
	}

	private class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}
}
