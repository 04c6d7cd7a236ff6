package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements OnClickListener, VoiceTalkController.FrameSink, AudioRecorder.AudioCallback,
ViewFactory, PTZCtlView.TouchMoveListener, IRegisterIOTCListener, getCountBack, CameraCallbacks.VideoCallback, PTZCtlView.SizeChangeListener, OnTouchListener,
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CameraCallbacks.DeviceCallback, DeviceListCallback, ActionListener, GestureDetector.OnGestureListener,
OnPlaybackCallback, OnSeekCallback {
	private String deviceUid;
	int mode;
	private DeviceInfo deviceInfo3;
	Resources resources;
	Dialog loadingDialog;
	PTZCtlView ptzView;

	TextView statusText;
	private AlertDialog alarmModeDialog;
	private boolean dialogsVisible;

	private String[] deviceIds;
	boolean flagAj;
	boolean flagR;
	private boolean guardEnabled;//是否启用守望
	private boolean guardSwitchOn;//此变量对应预置点5个字段中的倒数第2个
	int pageIndex;
	public List itemList;
	int cameraChannel;
	private ProgressOverlay loadingDialog2;
	private PopupWindow popupWindow;
	boolean controlsHidden;
	String deviceName2;

	boolean flagAl;
	/**
	 * Sorts record items in descending order of d, with null items placed after non-null ones.
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			RecordItem f1 = (RecordItem) o1;
			RecordItem f2 = (RecordItem) o2;
			return compareByTime(f1, f2);
		}

		public int compareByTime(RecordItem f1, RecordItem f2) {

			if (f2 == null) {
				return -1;
			} else if (f1 == null) {
				return 1;
			}

			// The sign of the difference decides the order, so large d values of opposite sign can
			// overflow and invert the result.
			if (f2.d - f1.d < 0) {
				return -1;
			} else if (f2.d - f1.d > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * The thumbnail has to be prepared before it is converted, and the conversion finishes before
	 * message 1238 is posted to the UI handler, so the handler sees the finished bytes.
	 */
	class DataLoadThread extends Thread
	{
		@Override
		public void run()
		{
			prepareThumbnail();
			thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}
	Object lock = new Object();

	private void showTimeNotifyDialog() {
		alarmModeDialog = new AlertDialog.Builder(LiveViewDeDianIPCActivity.this).create();
		View views = (View) alarmModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		alarmModeDialog.setView(views);

		// 查找相关信息
		TextView titleText = (TextView) views.findViewById(R.id.setting_title_tv);
		TextView optionsJingYin = (TextView) views.findViewById(R.id.options01_tv);
		TextView optionsLingshen = (TextView) views.findViewById(R.id.options02_tv);
		TextView optionsZhendong = (TextView) views.findViewById(R.id.options03_tv);
		TextView optionsZhendongLing = (TextView) views.findViewById(R.id.options04_tv);

		titleText.setText(getString(R.string.ShiJianTongZhi) + " " + getText(R.string.XuanZe));
		optionsJingYin.setText(getString(R.string.TuiSongJingYin));
		optionsJingYin.setVisibility(View.VISIBLE);
		optionsLingshen.setText(getString(R.string.TuiSongLingSheng));
		optionsLingshen.setVisibility(View.VISIBLE);
		optionsZhendong.setText(getString(R.string.TuiSongZhenDong));
		optionsZhendong.setVisibility(View.VISIBLE);
		optionsZhendongLing.setText(getString(R.string.ZhenDongHeLingSheng));
		optionsZhendongLing.setVisibility(View.VISIBLE);


		// cameraChannel values 0 to 3 highlight the option that setAlarmMode is called with for
		// the same number; any other value leaves every option unhighlighted.
		if (cameraChannel == 0) {
			optionsJingYin.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 1) {
			optionsLingshen.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 2) {
			optionsZhendong.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 3) {
			optionsZhendongLing.setTextColor(getResources().getColor(R.color.blue_light));
		}

		optionsJingYin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(0);
				alarmModeDialog.dismiss();
			}
		});
		optionsLingshen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(1);
				alarmModeDialog.dismiss();
			}
		});
		optionsZhendong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(2);
				alarmModeDialog.dismiss();
			}
		});
		optionsZhendongLing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(3);
				alarmModeDialog.dismiss();
			}
		});
		// The dialog is built on every call but is shown only while dialogsVisible is set.
		if (dialogsVisible) {
			alarmModeDialog.show();
		}
	}

	private void setAlarmMode(int mode) {
		// The progress overlay is shown here, and this method never hides it.
		loadingDialog2.show();
		CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo3.deviceUid, mode);
	}

	private void showPresetAddDialog() {
		// Both guard flags are reset to off because the dialog's switch images start in the off
		// state, and the OK handler reads these fields.
		guardEnabled = false;
		guardSwitchOn = false;
		final Dialog loadingDialog = new Dialog(LiveViewDeDianIPCActivity.this, R.style.preset_dialog);
		View view = loadingDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		loadingDialog.setContentView(view);

		final EditText inputEt = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView changeCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView changeOK = (TextView) view.findViewById(R.id.name_change_ok);

		// The guard section is shown only when getCK() returns 1; otherwise the guard flags stay
		// off and the plain addPreset path is used.
		if (deviceInfo3.getCK() == 1) {
			RelativeLayout Guards = (RelativeLayout) view.findViewById(R.id.gurads_rllayout);
			Guards.setVisibility(View.VISIBLE);
		}

		//守望定时设置的控件
		final RelativeLayout watchTimeRl = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText watchTimeEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView watchTimeIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout ack = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		watchTimeIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardEnabled = !guardEnabled;
				if (guardEnabled) {
					watchTimeIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeRl.setVisibility(View.VISIBLE);
					ack.setVisibility(View.VISIBLE);
				} else {
					watchTimeIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeRl.setVisibility(View.GONE);
					ack.setVisibility(View.GONE);
				}
			}
		});
		guardSwitchIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guardSwitchOn = !guardSwitchOn;
				if (guardSwitchOn) {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});

		changeOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nameStr = inputEt.getText().toString().trim();
				String watchTime = watchTimeEt.getText().toString().trim();
				// Only an empty name is rejected here; a name whose UTF-8 byte count is 32 or more
				// is rejected next, so a short name in multi-byte characters can still exceed the
				// limit.
				if ((nameStr == null) ||
						(nameStr.length() <= 0)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else if ((nameStr != null) && (nameStr.getBytes().length >= 32)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
				} else {
					if (guardEnabled) {
						if (watchTime.isEmpty()) {
							ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
							return;
						}
						// A watch time that cannot be parsed is swallowed by the empty catch, so
						// neither request is sent and the dialog stays open without any message.
						try {
							int wTime = Integer.valueOf(watchTime);
							// Only the upper bound of 300 is checked; zero and negative values
							// pass through to the request.
							if (wTime > 300) {
								ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
								return;
							}
							CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid, nameStr, 31, guardSwitchOn ? 1 : 0, wTime);
						} catch (NumberFormatException e) {
						}
					} else {
						CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, nameStr, 0);
					}
					// Dismissal happens only once the name checks pass, and the guard path can
					// still return early before reaching it.
					loadingDialog.dismiss();
				}

			}
		});
		changeCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		loadingDialog.show();
	}


	private void showPresetEditDialog(String str, SearchResult data) {
		guardEnabled = false;
		guardSwitchOn = false;
		// The activity-wide dialog is reused across calls, so each call replaces its content view
		// and registers new listeners.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(LiveViewDeDianIPCActivity.this, R.style.preset_dialog);
		}
		View view = loadingDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCanceledOnTouchOutside(false);
		TextView tvName = (TextView) view.findViewById(R.id.edit_preset_name_tv);
		tvName.setText(R.string.XiuGaiYuZhiWei);
		EditText nameEt = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView changeCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView changeOK = (TextView) view.findViewById(R.id.name_change_ok);

		final RelativeLayout watchTimeRl = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText watchTimeEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView watchTimeIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout ack = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		// Guard controls start from the preset's stored state: the selected flag enables the
		// guard, a count of 1 turns the switch on, and the port field fills the watch time.
		if (data.isSelected()) {
			guardEnabled = true;

			watchTimeIv.setImageResource(R.drawable.setting_switch_on);
			watchTimeRl.setVisibility(View.VISIBLE);
			ack.setVisibility(View.VISIBLE);
			if (data.getCount() == 1) {
				guardSwitchOn = true;
				guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
			}
			watchTimeEt.setText(data.getPort() + "");
		}

		watchTimeIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardEnabled = !guardEnabled;
				if (guardEnabled) {
					watchTimeIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeRl.setVisibility(View.VISIBLE);
					ack.setVisibility(View.VISIBLE);
				} else {
					watchTimeIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeRl.setVisibility(View.GONE);
					ack.setVisibility(View.GONE);
				}
			}
		});
		guardSwitchIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guardSwitchOn = !guardSwitchOn;
				if (guardSwitchOn) {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});
		nameEt.setText(str);


		changeOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nameStr = nameEt.getText().toString().trim();

				String watchTime = watchTimeEt.getText().toString().trim();
				boolean selected = data.isSelected();
				// An unchanged name is refused only when the preset had no guard settings, so an
				// entry with guards can be saved again under the same name to update its watch
				// time or switch.
				if ((str.equals(nameStr)) && (!selected)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				//判断合法性
				if ((nameStr == null) ||
						(nameStr.length() <= 0)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else if ((nameStr != null) && (nameStr.getBytes().length >= 32)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
				} else {

					if (guardEnabled) {
						if (watchTime.isEmpty()) {
							ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
							return;
						}
						// An unparsable watch time falls back to 0 and is sent as that value,
						// unlike the add dialog, which sends nothing.
						int wTime = 0;
						try {
							wTime = Integer.valueOf(watchTime);
						} catch (NumberFormatException eo) {
						}
						if (wTime > 300) {
							ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
							return;
						}
						CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid, nameStr, 31, guardSwitchOn ? 1 : 0, wTime);
					} else {
						// Only this path passes the preset's index, while the guard path above
						// passes the constant 31 in the same argument position as the add dialog
						// does.
						CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid, nameStr, data.getIndex());
					}
				}
			}
		});
		changeCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		if (dialogsVisible) {
			loadingDialog.show();
		}
	}


	/**
	 * Sleeps 500 ms on the calling thread between setting the IR mode and asking for the advanced
	 * info, giving the device time to apply the change before it is read back.
	 */
	private void setIrMode(int mode) {
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
		// The popup is dismissed before the sleep, so it closes without waiting for the delay.
		popupWindow.dismiss();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}
}
