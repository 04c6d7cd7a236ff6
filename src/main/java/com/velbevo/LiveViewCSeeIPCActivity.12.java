package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.GestureDetector.OnGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.lib.stream.FrameSource.FrameSink;
import com.media.stream.StreamListener;
import com.media.stream.StreamStateListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.Callbacks.DeviceCallback;
import com.sylato.Callbacks.VideoCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PTZCtlView.SizeChangeListener;
import com.sylato.widget.PTZCtlView.TouchMoveListener;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements OnGestureListener, OnClickListener,
		OnTouchListener, OnItemClickListener, OnItemLongClickListener, ViewFactory,
		FrameSink, StreamListener, StreamStateListener,
		IRegisterIOTCListener, getCountBack, DeviceCallback, VideoCallback, ActionListener,AudioCallback,
		SizeChangeListener, TouchMoveListener{

	private DeviceInfo deviceInfo2;
	private PopupWindow groupPopup;

	private ProgressOverlay progressView;
	private ImageView autoGetNetIcon;

	boolean controlsHidden;
	private boolean isResumed2;

	/** 当前报警模式 */
	int cameraChannel;

	int pageIndex;

	private AlertDialog alarmModeDialog;


	/** 设备UID 号 */
	private String deviceUid;

	int mode;

	PTZCtlView ptzView;

	private void showAlarmModeDialog() {

		alarmModeDialog = new AlertDialog.Builder(this).create();
		View view = alarmModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		alarmModeDialog.setView(view);

		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView nosignal1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView nosignal2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView nosignal3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView nosignal4 = (TextView) view.findViewById(R.id.options04_tv);
		title.setText(getString(R.string.ShiJianTongZhi) + " " + getText(R.string.XuanZe));
		nosignal1.setText(getString(R.string.TuiSongJingYin));
		nosignal1.setVisibility(View.VISIBLE);
		nosignal2.setText(getString(R.string.TuiSongLingSheng));
		nosignal2.setVisibility(View.VISIBLE);
		nosignal3.setText(getString(R.string.TuiSongZhenDong));
		nosignal3.setVisibility(View.VISIBLE);
		nosignal4.setText(getString(R.string.ZhenDongHeLingSheng));
		nosignal4.setVisibility(View.VISIBLE);

		// 高亮当前模式
		if (cameraChannel == 0) {
			nosignal1.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 1) {
			nosignal2.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 2) {
			nosignal3.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 3) {
			nosignal4.setTextColor(getResources().getColor(R.color.blue_light));
		}

		nosignal1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(0);
				alarmModeDialog.dismiss();
			}
		});

		nosignal2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(1);
				alarmModeDialog.dismiss();
			}
		});

		nosignal3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(2);
				alarmModeDialog.dismiss();
			}
		});

		nosignal4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(3);
				alarmModeDialog.dismiss();
			}
		});
		// The dialog is shown only while the activity is resumed; otherwise it is built but stays
		// hidden.
		if (isResumed2)
			alarmModeDialog.show();

	}

	/**
	 * Shows the progress overlay and then sends the chosen push mode (0 to 3) to the device.
	 */
	private void setAlarmMode(int type) {
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo2.deviceUid, type);
	}

	private boolean guardsEnabled, guardsSwitchOn;

	/**
	 * 添加预置位
	 */
	private void showAddPresetDialog() {
		// Starts each new preset with guards and the switch off, since both flags are fields
		// shared with the edit dialog.
		guardsEnabled = false;
		guardsSwitchOn = false;
		final Dialog dlg = new Dialog(this, R.style.preset_dialog);
		View view = dlg.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		dlg.setContentView(view);
		final EditText name_EditText = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		// The guard options are shown only when getCK() returns 1; otherwise the layout keeps them
		// hidden and guardsEnabled stays false unless toggled.
		if(deviceInfo2.getCK() == 1){
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.gurads_rllayout);
			rl.setVisibility(View.VISIBLE);
		}
		final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText timeSecondsEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnableIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		guardsEnableIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;
				if (guardsEnabled) {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = name_EditText.getText().toString().trim();
				String timeStr = timeSecondsEt.getText().toString().trim();
				if (name == null || name.length() <= 0) {
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else {
					// The limit counts bytes in the platform default charset, not characters, so a
					// name of 11 three-byte characters (33 bytes) is rejected even though it is
					// only 11 characters long.
					if(name != null && name.getBytes().length >= 32){
						ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
						return;
					}				
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
										getString(R.string.ShiJianFanWeiBuZhengQ));
								return;
							}
							int timeSeconds = 0;
							// A non-numeric or out-of-int-range entry is swallowed here, so no
							// preset is added, yet the dialog is still dismissed below.
							try {
								timeSeconds = Integer.valueOf(timeStr);
								// Only the upper bound is checked; zero and negative values reach
								// the device call.
								if (timeSeconds > 300) {
									ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
											getString(R.string.ShiJianFanWeiBuZhengQ));
									return;
								}
								// Guarded presets are sent with the fixed value 31 and the switch
								// state as 1 or 0, plus the dwell time in seconds.
								CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid, name, 31, guardsSwitchOn ? 0x1 : 0, timeSeconds);
							} catch (NumberFormatException e) {
							}
						}else{
							CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, name, 0);
						}						
						dlg.dismiss();
					

				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	/**
	 * 修改预置位名称
	 */
	private void showEditPresetDialog(final String oldName, final SearchResult info) {
		// Both flags are shared with the add dialog, so they are reset before each dialog is built
		// and then set from the preset being edited.
		guardsEnabled = false;
		guardsSwitchOn = false;
		// The same loadingDialog instance is reused; its content view is replaced on every call,
		// so only one preset editor exists at a time.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.preset_dialog);
		}
		View view = loadingDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCanceledOnTouchOutside(false);

		TextView title = (TextView) view.findViewById(R.id.edit_preset_name_tv);
		title.setText(R.string.XiuGaiYuZhiWei);
		final EditText name_EditText = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText timeSecondsEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnableIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		// Guard state is prefilled from the SearchResult: selected means guards are on, count 1
		// means the switch is on, and port holds the dwell time in seconds.
		if (info.isSelected()) {
			guardsEnabled = true;
			guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
			watchTimeLayout.setVisibility(View.VISIBLE);
			guardsSwitchLayout.setVisibility(View.VISIBLE);
			if(info.getCount() == 1){
				guardsSwitchOn = true;
				guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
			}
			timeSecondsEt.setText(info.getPort()+"");
		}
		guardsEnableIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;
				if (guardsEnabled) {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});
		name_EditText.setText(oldName);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newName = name_EditText.getText().toString().trim();
				String timeStr = timeSecondsEt.getText().toString().trim();
				// An unchanged name is rejected only when guards were off for this preset; a
				// guarded preset may be resubmitted with the same name to change its time or
				// switch.
				if (oldName.equals(newName) && !info.isSelected()) {
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				if (newName == null || newName.length() <= 0) {
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else {
					if(newName != null && newName.getBytes().length >= 32){
						ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
						return;
					}else{
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
										getString(R.string.ShiJianFanWeiBuZhengQ));
								return;
							}
							int timeSeconds = 0;
							try {
								// If parsing fails the exception is ignored and timeSeconds stays
								// 0, so the rename below is still sent with a time of 0.
								timeSeconds = Integer.valueOf(timeStr);
								if (timeSeconds > 300) {
									ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
											getString(R.string.ShiJianFanWeiBuZhengQ));
									return;
								}
							} catch (NumberFormatException e) {
							}
							
							// Unlike rePreset below, this call passes no preset index, only the
							// fixed value 31.
							CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid, newName, 31, guardsSwitchOn ? 0x1 : 0, timeSeconds);
						}else{
							CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid,newName,info.getIndex());
						}
					}				
					
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		// Showing a dialog while the activity is not resumed can fail, so the dialog is built but
		// shown only when isResumed2 is set.
		if (isResumed2) {
			loadingDialog.show();
		}
	}

	/**
	 * 设置红外模式
	 */
	private void setIrMode(int mode) {
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
		groupPopup.dismiss();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}

	Dialog loadingDialog;
	Object lock = new Object();

	public List dataList;

	boolean flagAj;
	boolean flagR;

	String deviceName;

	TextView titleText2;

	Resources resources;

	/**
	 * Orders RecordItems by field d, largest first; a null item sorts after any non-null one.
	 */
	private class TimeComparator implements Comparator {
		public int compare(Object item1, Object item2) {
			RecordItem comItem1 = (RecordItem) item1;
			RecordItem comItem2 = (RecordItem) item2;
			return compareByTime(comItem1, comItem2);
		}

		public int compareByTime(RecordItem comItem1, RecordItem comItem2) {
			if (comItem2 == null)
				return -1;
			if (comItem1 == null)
				return 1;
			// The sign of the difference sets the order: with d of 5 and 9, 9 - 5 > 0 returns 1,
			// so 9 sorts ahead of 5. Differences that overflow the type of d flip the result.
			if (comItem2.d - comItem1.d < 0) {
				return -1;
			} else if (comItem2.d - comItem1.d > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Prepares the decoder, turns the device thumbnail into YUV420 data stored in deviceKey, and
	 * then posts message 1238 to the UI handler. The message is sent last so the handler only runs
	 * after both steps are done.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}
}
