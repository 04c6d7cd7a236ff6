/*
 * Shows the push-notification entries of one device, or of one sub-device channel under a parent
 * device, and lets the user switch each entry's displayPush flag. loadDevice resolves the device
 * from the intent extras and DeviceListFragment.allDevices before any view is built. Each onResume
 * installs a callback on the PushNoteManager singleton and requests every entry. The callback
 * posts entries to handler, which collects them in items and gives them to NoteAdapter at the end
 * marker. A toggle goes out through changeListener, and its reply returns through the same
 * callback as message 999 or 1000.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.PushNoteCallback;
import com.baidu.push.PushNoteManager;
import com.sylato.adapter.NoteAdapter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class LoginLogManagementActivity extends BaseActivity implements OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private ListView messageListView;
	private NoteAdapter adapter;
	private PushNoteManager pushManager = PushNoteManager.getInstance();
	private DeviceInfo device;
	/**
	 * Filled one entry at a time by handler message 2 and handed whole to the adapter on message
	 * 1; emptied at each resume so a refetch does not duplicate entries.
	 */
	private List<AlarmSensor> items = new ArrayList<AlarmSensor>();

	private CameraSession camera;
	/**
	 * nvrChannel is sent with every fetch and toggle request; nvrConversionChannel only affects
	 * which sub-device loadDevice picks. Both default to -1 when the extra is absent.
	 */
	private int nvrChannel,nvrConversionChannel;
	private AlarmSensor selectedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_management);
		UbiaApplication.getInstance().applyLocale(this);
		loadDevice();
		// loadDevice has already called finish when nothing matched; returning here skips
		// initViews, which needs device.deviceUid.
		if (device == null) {
			return;
		}
		initViews();
	}
	
	protected void onResume() {
		super.onResume();
		registerPushCallback();
		if(items!=null && items.size()>0){
			items.clear();
		}
		// The New variant is used only when a session exists and its mBIpcType is 1; a missing
		// session takes the getAllNoteInfoForNvr path.
		if (camera != null && camera.mBIpcType == 1) {
			CPPPPChannelManagement.getInstance().getAllNoteInfoForNvrNew(device.deviceUid, nvrChannel);
		} else {
			CPPPPChannelManagement.getInstance().getAllNoteInfoForNvr(device.deviceUid, nvrChannel);
		}
	}
	
	private void loadDevice() {
		Bundle bundle = getIntent().getExtras();
		String deviceUid = bundle.getString("dev_uid");
		camera = CPPPPChannelManagement.getInstance().getexistCamera(deviceUid);
		nvrChannel = bundle.getInt("nvrChannel", -1);//Nvr 通道
		nvrConversionChannel = bundle.getInt("nvrConversionChannel",-1);//IPC转换出口
		for (DeviceInfo info : DeviceListFragment.allDevices) {
			// The parent match ignores case. If the parent has sub-devices and nvrChannel is 0 or
			// more, a child is chosen by channel: nvrChannel 2 with nvrConversionChannel 5 looks
			// for channel 5, while a conversion value of -1 or 2 looks for channel 2. If no child
			// matches, device stays null.
			if (deviceUid.equalsIgnoreCase(info.deviceUid)) {
				List<DeviceInfo> childDevList = info.getSubDevices();
				if (childDevList != null && childDevList.size() > 0 && nvrChannel >= 0) {
					for (int i = 0; i < childDevList.size(); i++) {
						int channel = nvrChannel;
						if(nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel){
							channel = nvrConversionChannel;
						}
						if (childDevList.get(i).getChannel() == channel) {
							device = childDevList.get(i);
							break;
						}
					}
				} else {
					// 不是NVR，直接使用该设备
					device = info;
				}
				break;
			}
		}
		if (device == null) {
			ToastDialogUtil.showToast(this, "设备信息未读取到");
			this.finish();
			return;
		}
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.TongZhiGuanLi));
		backButton.setVisibility(View.VISIBLE);
		messageListView = (ListView) findViewById(R.id.push_management_msg_lv);
		adapter = new NoteAdapter(this, device.deviceUid);
		adapter.setOnNoteChangeListener(changeListener);
		messageListView.setAdapter(adapter);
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

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.updateData(items);
				break;
			case 2:
				AlarmSensor appSenors = (AlarmSensor) msg.obj;
				items.add(appSenors);
				break;
			case 999:
				// The local flag is flipped only once the device confirms, mirroring the value
				// onNoteChanged sent.
				if(selectedItem.displayPush > 0){
					selectedItem.displayPush = 0;
				}else{
					selectedItem.displayPush = 1;
				}
				adapter.notifyDataSetChanged();
				ToastDialogUtil.showToast(LoginLogManagementActivity.this, getString(R.string.XiuGaiChengGong));
				break;
			case 1000:
				ToastDialogUtil.showToast(LoginLogManagementActivity.this, getString(R.string.XiuGaiShiBai));
				break;
			default:
				break;
			}
		}
	};

	private NoteAdapter.NoteChangeListener changeListener = new NoteAdapter.NoteChangeListener() {

		@Override
		public void onNoteChanged(String deviceUid, AlarmSensor item) {
			Log.i("oop", "changeOnePro========" + item);
			// Remembered so the success reply knows which item to flip; only the most recently
			// tapped item is kept. The request carries the inverse of the current flag, so any
			// value above 0 sends 0 and 0 sends 1.
			selectedItem = item;
			if(item.displayPush > 0){
				CPPPPChannelManagement.getInstance().setNoteInfoForNvr(deviceUid, item.sensorIndex, 0, nvrChannel);
			}else{
				CPPPPChannelManagement.getInstance().setNoteInfoForNvr(deviceUid, item.sensorIndex, 1, nvrChannel);
			}
		}
	};

	public void registerPushCallback() {
		// Each resume installs a new callback on the shared PushNoteManager instance, replacing the
		// one set before.
		pushManager.setNoteCallback(new PushNoteCallback() {

			@Override
			public void onPushNoteInfo(AlarmSensor item, boolean end) {
				// end marks the finish of a fetch: earlier entries are queued as message 2 and the
				// marker as message 1, so the adapter receives the complete list once.
				if (end) {
					handler.sendEmptyMessage(1);
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = item;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.i("oop", item.sensorName + "=====" + (int) item.displayPush + "   " + item.toString());
				}
			}

			@Override
			public void onSetPushNoteState(AlarmSensor item, boolean success) {
				Log.i("oop", "SetPushNoteStatecallback========" + success);
				if (success) {
					handler.sendEmptyMessage(999);
				} else {
					handler.sendEmptyMessage(1000);
				}
			}
		});
	}
}
