/*
 * Lists the login records of one device, identified by the uid intent extra. Each onResume
 * installs a KeyListCallback on the PushCallbackManager singleton, empties loginLogs and asks
 * CPPPPIPCChannelManagement for the log. Records arrive one by one through the callback and are
 * posted to handler as message 2, which appends them; the end marker, message 1, redraws the list
 * and reverses the collected records. The inner LoginLogAdapter reads loginLogs directly, so that
 * list is the state shared between the handler and the drawn rows.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.KeyListCallback;
import com.baidu.push.PushCallbackManager;
import com.baidu.push.PushNoteManager;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.LoginRecord;
import com.sylato.util.AlarmMessages;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginLogManagementInIpcActivity extends BaseActivity implements OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private ListView listView;
	private CameraSession camera;
	private LoginLogAdapter adapter;
	private PushNoteManager pushManager = PushNoteManager.getInstance();
	private String uid;
	/**
	 * Appended to and reversed only by handler, and read by LoginLogAdapter at draw time.
	 */
	private List<LoginRecord> loginLogs = new ArrayList<LoginRecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_management);
		// Built before initViews because initViews binds it to the list view.
		adapter=new LoginLogAdapter();
		initViews();
	}
	
	class LoginLogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return loginLogs == null ? 0 : loginLogs.size();
		}

		@Override
		public Object getItem(int position) {
			return loginLogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Rows are recycled: a new row inflates item_login_log and stores its views in a
			// ViewHolder tag, and a reused row reads that tag back instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(LoginLogManagementInIpcActivity.this, R.layout.item_login_log, null);
				holder.nameView = (TextView) view.findViewById(R.id.timezoneName);
				holder.timeView = (TextView) view.findViewById(R.id.timezoneTime);
				holder.detailView = (TextView) view.findViewById(R.id.timezoneTime2);
				holder.rootLayout = (RelativeLayout) view.findViewById(R.id.time_zone_change_rl);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			LoginRecord record = loginLogs.get(position);
			String deviceName = record.getDeviceName();
			// An empty device name is replaced by the WeiZhi2 string; the name then prefixes the
			// login-type label on the first line.
			if(deviceName.equals("")){
				deviceName = "";
				deviceName+=getString(R.string.WeiZhi2);
			}
			String typeName = "";
			// Types 0 to 3 map to fixed strings, with 0 drawn in blue_light and 1, 2 and 3 in red.
			// Any other value is described through AlarmMessages.getAlarmDescription and leaves
			// the text colour as the row already had it.
			if(record.getLoginType() ==0){
				typeName = getString(R.string.DengLuChengGong);
				holder.nameView .setTextColor(getResources().getColor(R.color.blue_light));
			}else if(2 == record.getLoginType()){
				typeName = getString(R.string.DengLuMiMaCuoWu);
				holder.nameView.setTextColor(getResources().getColor(R.color.red));
			}else  if(3 == record.getLoginType()){
				typeName = getString(R.string.DengLuWeiShouQuan);
				holder.nameView.setTextColor(getResources().getColor(R.color.red));
			}else if(1 == record.getLoginType()){
				typeName = getString(R.string.DengLuZhangHaoCuoWu);
				holder.nameView.setTextColor(getResources().getColor(R.color.red));
			}else{
				typeName = AlarmMessages.getAlarmDescription(LoginLogManagementInIpcActivity.this,record.getLoginType(),"");
			}
			holder.nameView.setText(deviceName+"   "+typeName);
			holder.timeView.setText("MAC:" + record.getMac() + "   "+ getString(R.string.DengLuShiJian)+"   "+record.getTimeText());
			// Both branches show the detail line and the login name with its time; they differ
			// only in the label before getMac(), which is MAC: when the device name contains
			// Android and UUID: otherwise.
			if(record.getDeviceName().contains("Android")){//android终端UI需要改变
				holder.detailView.setVisibility(View.VISIBLE);
				holder.timeView.setText(record.getLoginName() +"  "+ getString(R.string.DengLuShiJian)+"   "+record.getTimeText());
				holder.detailView.setText("MAC:" + record.getMac() );
			}else{
				holder.detailView.setVisibility(View.VISIBLE);
				holder.timeView.setText(record.getLoginName() +"  "+ getString(R.string.DengLuShiJian)+"   "+record.getTimeText());
				holder.detailView.setText("UUID:" + record.getMac() );
			}
			return view;
		}
		
		class ViewHolder {
			TextView nameView, timeView, detailView;
			RelativeLayout rootLayout;
		}
		
	}

	
	protected void onResume() {
		super.onResume();
		registerLoginLogCallback();
		// Cleared before each request so returning to the screen reloads the log rather than
		// appending a second copy.
		if(loginLogs!=null && loginLogs.size()>0){
			loginLogs.clear();
		}
		CPPPPIPCChannelManagement.getInstance().getLoginLog(uid);
	}
	
	private void initViews() {
		uid=getIntent().getStringExtra("uid");
		camera = CPPPPChannelManagement.getInstance().getexistCamera(uid);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.YongHuDengLuRiZhi));
		backButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.push_management_msg_lv);
		listView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		default:
			break;
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// End marker: redraws, then reverses the collected records in place.
			case 1:
				adapter.notifyDataSetChanged();
				Collections.reverse(loginLogs);
				break;
			case 2:
				LoginRecord record = (LoginRecord) msg.obj;
				loginLogs.add(record);
				break;
			default:
				break;
			}
		}
	};


	public void registerLoginLogCallback() {
		// Replaces any login-log callback set earlier on the shared PushCallbackManager, so
		// records from the request in onResume reach this activity's handler.
		PushCallbackManager.getInstance().setLoginLogCallback(new KeyListCallback() {

			@Override
			public void onLoginLogReceived(LoginRecord record, boolean end) {
				// end arrives after the last record; each earlier record is posted as message 2
				// carrying the record in obj.
				if (end) {
					handler.sendEmptyMessage(1);
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = record;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.i("oop", record.getMac() + "=====" + record.getDeviceName());
				}
			}
		});
	}
}
