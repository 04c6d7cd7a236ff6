/*
 * Replaces the camera on one NVR channel, taken from the "deviceInfo" intent extra. It asks the
 * channel manager for devices connected to the NVR and lists those found, with the NVR's other
 * child channels in front. Search results, add results and channel swaps arrive through hub
 * callbacks, which post messages to the handler so list and dialog work runs on its thread.
 * Picking a found camera adds it to the NVR on this channel; picking another child channel swaps
 * the two. On success the activity sets result 1112 with a uid, then deletes or swaps cached
 * snapshot files for the affected channels.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.adapter.ReplaceIpcAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ErrorDispatcher;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.StringIntCallback;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ReplaceIPCActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private static String TAG = "AddDeivceLanSearchActivity";
	private ImageView backButton;
	private TextView titleView;
	private CPPPPChannelManagement channelManager;
	private ImageView searchButton;
	private TextView emptyTipView;
	private LinearLayout tipsLayout;
	private ReplaceIpcAdapter deviceAdapter;
	private ListView deviceListView;
	private boolean isSearching = false;
	/**
	 * Default credentials written onto each found camera before it is added to the NVR.
	 */
	private String username = "admin"; // 用户名
	private String password = "admin"; // 密码
	/**
	 * Channel being replaced, read once in onCreate. It serves as the add target, as one side of a
	 * swap, and in snapshot paths.
	 */
	private int channelIndex;
	private DeviceInfo deviceInfo;
	/**
	 * Filled one device at a time by onDeviceResult; on completion nvrChildList is inserted at its
	 * front.
	 */
	private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>(); // 搜索到的ipc的列表
	/**
	 * Rebuilt on every search completion; holds this NVR's children on other channels, each marked
	 * isChannel.
	 */
	private List<DeviceInfo> nvrChildList = new ArrayList<DeviceInfo>(); // 已连接的nvr子设备列表

	/**
	 * Handler message codes, separate from the 1111 code posted when the search ends.
	 */
	private final int MSG_REPLACE_SUCCESS = 11111; // 更换成功
	private final int MSG_REPLACE_FAIL = 11112; // 更换失败
	private final int MSG_CHANGE_SUCCESS = 11113; // 切换同道成功
	private final int MSG_CHANGE_FAIL = 11114; // 切换同道失败
	private PopupWindow popupWindow;
	private RelativeLayout rootLayout;
	/**
	 * Set when a swap is requested; renameChannelFiles reads it after the swap succeeds.
	 */
	private int newChannelIndex;
	/**
	 * Last code from ErrorDispatcher, read only when an add fails; if no error was reported it
	 * stays 0 and the generic failure toast is shown.
	 */
	private int errorCode = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached when onDeviceResult reports isSuccess true.
			case 1111: // 搜索完毕
				isSearching = false;
				loadNvrChildDevices();
				// Children go first, e.g. 2 other channels and 3 found cameras give 5 rows with
				// the channels at positions 0 and 1.
				deviceList.addAll(0, nvrChildList);
				if (deviceList.size() > 0) { // 有设备
					deviceAdapter.setData(deviceList);
					emptyTipView.setVisibility(View.GONE);
					tipsLayout.setVisibility(View.GONE);
					deviceListView.setVisibility(View.VISIBLE);
				} else {
					emptyTipView.setText(getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
					emptyTipView.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_REPLACE_SUCCESS: // 更换成功
				ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this, getString(R.string.TiHuanChengGong),
						0);
				{
					String uid = (String) msg.obj;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("dev_uid", uid);
					intent.putExtras(bundle);
					ReplaceIPCActivity.this.setResult(1112, intent);
					// Snapshot path is lastSnapshotPath + uid + "/" + uid + channel + ".jpg", e.g.
					// uid "X" on channel 3 gives ".../X/X3.jpg". Deleting it drops the cached
					// image of the replaced camera.
					String path = UbiaApplication.lastSnapshotPath + uid + "/" + uid + channelIndex + ".jpg";
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					ReplaceIPCActivity.this.finish();
				}
				break;
			case MSG_REPLACE_FAIL:
				// These three codes end like a success (result 1112, snapshot removal, finish)
				// with their own toasts; any other code, 0 included, only shows the failure toast
				// and keeps the screen open.
				if (errorCode == -30002) {
					ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this,
							getString(R.string.TiHuanChengGongDanSheBLX), 0);
					{
						String uid = (String) msg.obj;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("dev_uid", uid);
						intent.putExtras(bundle);
						ReplaceIPCActivity.this.setResult(1112, intent);
						String path = UbiaApplication.lastSnapshotPath + uid + "/" + uid + channelIndex + ".jpg";
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						ReplaceIPCActivity.this.finish();
					}
				} else if (errorCode == -30003) {
					ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this,
							getString(R.string.TiHuanChengGongDanMiMCW), 0);
					{
						String uid = (String) msg.obj;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("dev_uid", uid);
						intent.putExtras(bundle);
						ReplaceIPCActivity.this.setResult(1112, intent);
						String path = UbiaApplication.lastSnapshotPath + uid + "/" + uid + channelIndex + ".jpg";
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						ReplaceIPCActivity.this.finish();
					}
				} else if (errorCode == -30006) {
					ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this,
							getString(R.string.TiHuanChengGongDanMiMCW), 0);
					{
						String uid = (String) msg.obj;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("dev_uid", uid);
						intent.putExtras(bundle);
						ReplaceIPCActivity.this.setResult(1112, intent);
						String path = UbiaApplication.lastSnapshotPath + uid + "/" + uid + channelIndex + ".jpg";
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						ReplaceIPCActivity.this.finish();
					}
				} else {
					ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this, getString(R.string.TiHuanShiBai),
							0);
				}
				break;
			case MSG_CHANGE_SUCCESS:
				ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this, getString(R.string.HuHuanChengGong), 0);
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// A swap message has no payload, so the returned uid is the NVR uid from the
					// intent.
					bundle.putString("dev_uid", deviceInfo.deviceUid);
					intent.putExtras(bundle);
					ReplaceIPCActivity.this.setResult(1112, intent);
					// Snapshots are swapped before finishing so each channel keeps its own image.
					renameChannelFiles();
					ReplaceIPCActivity.this.finish();
				}
				break;
			case MSG_CHANGE_FAIL:
				ToastDialogUtil.showToastWithDuration(ReplaceIPCActivity.this, getString(R.string.HuHuanShiBai), 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replace_ipc);
		channelManager = CPPPPChannelManagement.getInstance();
		// Needs the serialized "deviceInfo" extra; a missing extra throws here.
		deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
		channelIndex = deviceInfo.getChannelIndex();
		initViews();
		// Listeners are registered before the search request below so no result is missed.
		registerListeners();
		// Only resets the list and shows the searching tip; the request itself is the next line.
		startSearch();
		channelManager.searchNvrConnectedDevices(deviceInfo.deviceUid);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 注册事件监听
	 */
	private void registerListeners() {
		// Both listeners are set once, before the search is sent. setListener suggests a single slot per
		// hub, so another screen may replace them.
		NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {

			@Override
			public void onDeviceResult(boolean isSuccess, DeviceInfo deviceInfo) {
				// The same callback delivers each found device with isSuccess false and the end of
				// the search with true.
				if (isSuccess) { // 搜索完毕
					handler.sendEmptyMessage(1111);
				} else {
					// Cloud-enabled devices are left out of the list.
					if (deviceInfo.isCloudEnabled()) {
						return;
					}
					deviceList.add(deviceInfo);
				}
			}

			@Override
			public void onApAccountResult(String did, String account, boolean isSuccess) {
			}

			@Override
			public void onChannelChanged(String did) {
			}

			@Override
			public void onDeviceAdded(String did, boolean isSuccess) {
				if (isSuccess) { // 更换成功
					Message msg = handler.obtainMessage(MSG_REPLACE_SUCCESS);
					// The uid travels as msg.obj; the handler uses it for the result extra and the
					// snapshot path.
					msg.obj = did;
					handler.sendMessage(msg);
				} else { // 更换失败
					Message msg = handler.obtainMessage(MSG_REPLACE_FAIL);
					msg.obj = did;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDeviceDeleted(String did, boolean isSuccess) {
			}

			@Override
			public void onDeviceEdited(String did, boolean isSuccess) {
			}

			@Override
			public void onDevicePwdEdited(String did, boolean isSuccess) {
			}

			@Override
			public void onDeviceInfo(String did, boolean isBind, int channelNum, int cloudMsgType) {
			}

			@Override
			public void onDeviceInfoResult(String did, boolean isSuccess, DeviceInfo deviceInfo) {
			}

			@Override
			public void onLivePlayStarted(boolean isSuccess) {
			}

			@Override
			public void onChildConnectionState(String did, int channelIndex, int connectState, int deviceIndex,
					boolean msgNotify) {
			}

			@Override
			public void onApListenerStarted(boolean isSuccess) {
			}

			@Override
			public void onThumbnail(String did, int channelIndex, Bitmap bitmap) {
			}

			@Override
			public void onChildConnectionChanged(DeviceInfo deviceInfo, int connectState) {
			}

			@Override
			public void onChannelReplaced(boolean isSuccess) {
				// No payload; the handler uses deviceInfo and newChannelIndex instead.
				if (isSuccess) { // 改变nvr通道成功
					handler.sendEmptyMessage(MSG_CHANGE_SUCCESS);
				} else { // 改变nvr通道失败
					handler.sendEmptyMessage(MSG_CHANGE_FAIL);
				}
			}
		});
		ErrorDispatcher.getInstance().setListener(new StringIntCallback() {

			@Override
			public void onError(String uid, int errorCode) {
				// Kept so the MSG_REPLACE_FAIL branch can choose its toast.
				ReplaceIPCActivity.this.errorCode = errorCode;
			}
		});
	}

	/**
	 * 通道互换后交换两个通道的快照文件名
	 */
	private void renameChannelFiles() {
		// Three-step rename through a temp name, e.g. swapping channels 1 and 4: X1.jpg is copied
		// to XTemp.jpg and deleted, X4.jpg becomes X1.jpg, XTemp.jpg becomes X4.jpg. If only one
		// file exists it ends under the other channel's name.
		String beforePath = UbiaApplication.lastSnapshotPath + deviceInfo.deviceUid + "/" + deviceInfo.deviceUid
				+ channelIndex + ".jpg";
		String afterPath = UbiaApplication.lastSnapshotPath + deviceInfo.deviceUid + "/" + deviceInfo.deviceUid
				+ newChannelIndex + ".jpg";
		String tempPath = UbiaApplication.lastSnapshotPath + deviceInfo.deviceUid + "/" + deviceInfo.deviceUid + "Temp"
				+ ".jpg";
		File beforeFile = new File(beforePath);
		File afterFile = new File(afterPath);
		File tempFile = new File(tempPath);
		if (beforeFile.exists()) { // 将原通道文件命名为temp文件名
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(beforeFile);
				fos = new FileOutputStream(tempFile);
				int read = 0;
				byte[] buffer = new byte[1444];
				while ((read = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, read);
				}
				// Reached only after the whole copy, so an exception during copying leaves the
				// original in place.
				beforeFile.delete(); // 删除通道文件
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fis.close();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (afterFile.exists()) { // 将改变后的文件改成原先的通道号
			afterFile.renameTo(new File(beforePath));
		}
		if (tempFile.exists()) { // 重命名为新的通道号
			tempFile.renameTo(new File(afterPath));
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		searchButton = (ImageView) findViewById(R.id.right_image);
		emptyTipView = (TextView) findViewById(R.id.data_suggest_tv);
		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		deviceListView = (ListView) findViewById(R.id.lv_deivce_list);

		titleView.setText(getResources().getString(R.string.TiHuanSheXiangJi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		searchButton.setImageResource(R.drawable.selector_search_img);
		searchButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		searchButton.setOnClickListener(this);

		deviceAdapter = new ReplaceIpcAdapter(this);
		findViewById(R.id.camera_select_finish).setOnClickListener(this);

		deviceListView.setVisibility(View.VISIBLE);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(this);

		rootLayout = (RelativeLayout) findViewById(R.id.replace_root);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll: // 返回
			closeActivity();
			break;
		case R.id.right_image: // 刷新
			// Taps are ignored while a search runs; the 1111 message clears isSearching.
			if (isSearching) {
				break;
			}
			// Unlike startSearch, the tip text is not changed on refresh.
			deviceList.clear();
			isSearching = true;
			channelManager.searchNvrConnectedDevices(deviceInfo.deviceUid);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key goes through closeActivity, as the back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭页面
	 */
	private void closeActivity() {
		finish();
	}

	/**
	 * 清空列表并显示正在搜索的提示
	 */
	private void startSearch() {
		deviceList.clear();
		isSearching = true;
		emptyTipView.setText(getResources().getString(R.string.ZhengZaiSouSuo));
		emptyTipView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This local shadows the field: in the dialog the field is still this screen's channel and
		// the parameter is the picked row.
		final DeviceInfo deviceInfo = (DeviceInfo) parent.getItemAtPosition(position);
		showReplaceDialog(deviceInfo);
	}

	/**
	 * 显示确认更换的对话框
	 */
	private void showReplaceDialog(final DeviceInfo device) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.tran).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView replaceTitle = (TextView) view.findViewById(R.id.replace_title);
		TextView replaceText = (TextView) view.findViewById(R.id.replace_tv);
		// isChannel, set in loadNvrChildDevices, decides between a channel swap and adding a new
		// camera.
		if (device.isChannel) {
			replaceTitle.setText(getString(R.string.TongDaoHuHuan));
			// Text shows this screen's channel and the picked child's channel.
			replaceText.setText(getString(R.string.QueDingJiang) + deviceInfo.getChannelIndex()
					+ getString(R.string.TongDaoYu) + device.getChannelIndex()
					+ getString(R.string.TongDaoHuHuanWeiZhi));
		} else {
			replaceTitle.setText(getString(R.string.TongDaoTiHuan));
			replaceText.setText(getString(R.string.QueDingJiangCiSheBeiTHDTD) + channelIndex);
		}
		view.findViewById(R.id.replace_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (device.isChannel) {
					// The target index is saved so snapshots can be swapped once onChannelReplaced
					// reports success.
					channelManager.replaceNvrChildChannel(device.deviceUid, channelIndex, device.getChannelIndex());
					newChannelIndex = device.getChannelIndex();
				} else {
					// The found device object is rewritten to become the NVR child on this
					// channel, with default credentials and the NVR uid as deviceUid.
					device.setChannelIndex(channelIndex);
					device.username = username;
					device.password = password;
					device.deviceUid = deviceInfo.deviceUid;
					device.nickName = "IPC"
							+ device.getIpText().substring(device.getIpText().length() - 2, device.getIpText().length());
					channelManager.addDeviceToNvr(deviceInfo.deviceUid, device);
				}
				// Closed right after sending; the outcome arrives later through the hub callbacks.
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.replace_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Looks the NVR up by uid; if none is found the list stays empty.
	 */
	public void loadNvrChildDevices() {
		nvrChildList.clear();
		DeviceInfo nvr = DeviceListFragment.getDeviceByUid(deviceInfo.deviceUid);
		if (nvr != null) {
			for (DeviceInfo childDevice : nvr.getSubDevices()) {
				// Skips the child on this screen's channel, e.g. replacing channel 2 with children
				// on 1, 2 and 3 lists 1 and 3. isChannel is set on the objects getSubDevices
				// returns.
				if (deviceInfo.getChannelIndex() != childDevice.getChannelIndex()) {
					childDevice.isChannel = true;
					nvrChildList.add(childDevice);
				}
			}
		}
	}

}
