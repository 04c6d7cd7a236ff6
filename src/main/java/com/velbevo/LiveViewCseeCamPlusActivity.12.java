package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController.FrameSink;
import com.capture.SnapshotRecorder.FrameListener;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.CameraCallbacks.VideoCallback;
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
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements View.OnTouchListener, FrameSink, OnClickListener,
		OnItemLongClickListener, ViewSwitcher.ViewFactory, VideoCallback,
		SizeChangeListener ,TouchMoveListener, ActionListener, AudioCallback,
		DeviceCallback, OnSeekCallback, OnPlaybackCallback, IRegisterIOTCListener,
		GestureDetector.OnGestureListener, getCountBack,OnPageChangeListener, IndexListener{
	private String deviceUid;

	private AlertDialog alarmModeDialog;


	private boolean activityVisible;


	public int channelId;

	public List items;

	String deviceName;

	private boolean isActive;


	private boolean guardsSwitchOn;
	Dialog presetDialog;
	private boolean guardsEnabled;

	int alarmMode;

	PTZCtlView ptzControlView;


	RelativeLayout bottomControlLayout;

	int retryCount;

	FrameLayout frameLayout2;
	private DeviceInfo deviceInfo2;
	AudioFrameQueue playerHelper;

	FrameListener frameListener;

	private ProgressOverlay loadingDialog2;

	Object lock = new Object();


	/**
	 * Orders RecordItem objects newest first; a null item always sorts after any non-null one, and
	 * two nulls compare as -1, so the order stays consistent only when at most one side is null.
	 */
	private class RecordTimeComparator implements
	Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			RecordItem z1 = (RecordItem) lhs;
			RecordItem z2 = (RecordItem) rhs;
			return compareByTime(z1, z2);
		}

		// Newest first; null items sort to the end.
		public int compareByTime(RecordItem lhs, RecordItem rhs) {
			if (rhs == null)
				return -1;
			if (lhs == null)
				return 1;
			// Compares by subtracting the two times instead of returning the difference, so the
			// result is always -1, 0 or 1 and its sign never depends on how large the gap is.
			if ((rhs.time - lhs.time) < 0) {
				return -1;
			} else if (rhs.time - lhs.time > 0) {
				return 1;
			} else {
				return 0;

			}

		}
	}



	/**
	 * Converts the device thumbnail to YUV420 bytes off the UI thread, then posts message 1238 so
	 * the main handler picks up thumbnailBytes once they are ready.
	 */
	class DataLoadThread extends Thread {

		@Override
		public void run() {
			thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			// Sent only after the assignment above, so the handler never reads thumbnailBytes
			// before the conversion has finished.
			mainHandler.sendEmptyMessage(1238);
		}
	}







	/**
	 * Builds a four-option chooser for the push alarm mode; options 1 to 4 send modes 0 to 3, and
	 * the current alarmMode is shown in blue.
	 */
	private void showAlarmModeDialog() {
		alarmModeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = alarmModeDialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.item_ipc_setting_choose, null);
		alarmModeDialog.setView(view);
		TextView titleTv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView option01Tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView option02Tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView option03Tv = (TextView) view
				.findViewById(R.id.options03_tv);
		TextView option04Tv = (TextView) view
				.findViewById(R.id.options04_tv);

		titleTv.setText(getString(R.string.ShiJianTongZhi) + " " + getText(R.string.XuanZe));
		option01Tv.setText(getString(R.string.TuiSongJingYin));
		option01Tv.setVisibility(View.VISIBLE);
		option02Tv.setText(getString(R.string.TuiSongLingSheng));
		option02Tv.setVisibility(View.VISIBLE);

		option03Tv.setText(getString(R.string.TuiSongZhenDong));
		option03Tv.setVisibility(View.VISIBLE);

		option04Tv.setText(getString(R.string.ZhenDongHeLingSheng));
		option04Tv.setVisibility(View.VISIBLE);




		// An alarmMode outside 0 to 3 leaves every option in its default colour.
		if(alarmMode==0){
			option01Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmMode==1){
			option02Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmMode==2){
			option03Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmMode==3){
			option04Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}


		option01Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(0);
				alarmModeDialog.dismiss();
			}
		});
		option02Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(1);
				alarmModeDialog.dismiss();
			}
		});

		option03Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(2);
				alarmModeDialog.dismiss();
			}
		});

		option04Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(3);
				alarmModeDialog.dismiss();
			}
		});


		// Shown only while the activity is visible, which avoids showing a window for an activity
		// that is no longer in front.
		if(activityVisible)
			alarmModeDialog.show();
	}

	/**
	 * Shows the loading overlay and sends the mode for deviceInfo2's uid; this method never hides
	 * the overlay.
	 */
	private void setAlarmMode(int mode){
		loadingDialog2.show();
		CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo2.deviceUid, mode);
	}

	/**
	 * Dialog for adding a preset, optionally with guard settings; the guard flags are reset first
	 * so that state left by an earlier dialog does not carry over.
	 */
	private void showAddPresetDialog() {
		guardsEnabled=false;
		guardsSwitchOn=false;
		final Dialog dialog = new Dialog(this, R.style.preset_dialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.item_preate_name_add, null);
		dialog.setContentView(view);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		final TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);

		// The guard section appears only when getCK() returns 1; otherwise guardsEnabled stays
		// false and a plain preset is added.
		if(deviceInfo2.getCK()==1){
			RelativeLayout gurads_rllayout = (RelativeLayout) view.findViewById(R.id.gurads_rllayout);
			gurads_rllayout.setVisibility(View.VISIBLE);
		}

		final RelativeLayout watch_time_rl =(RelativeLayout)view.findViewById(R.id.watch_time_rl);
		final EditText  time_EditText = (EditText) view.findViewById(R.id.time_seconds_et);


		final ImageView guards_enable_iv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guards_switch_iv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guards_switch_rlayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);

		guards_enable_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = ! guardsEnabled;

				if(guardsEnabled){
					guards_enable_iv.setImageResource(R.drawable.setting_switch_on);
					watch_time_rl.setVisibility(View.VISIBLE);
					guards_switch_rlayout.setVisibility(View.VISIBLE);
				}else{
					guards_enable_iv.setImageResource(R.drawable.setting_switch_off);
					watch_time_rl.setVisibility(View.GONE);
					guards_switch_rlayout.setVisibility(View.GONE);
				}
			}
		});

		guards_switch_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if(guardsSwitchOn){
					guards_switch_iv.setImageResource(R.drawable.setting_switch_on);
				}else{
					guards_switch_iv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});




		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				String timeStr =time_EditText.getText().toString().trim();
				if (name!=null&&name.length() > 0) {
					// The limit counts encoded bytes in the platform default charset, not
					// characters, so multi-byte names hit it sooner; the name must be at most 31
					// bytes.
					if (name!=null&&name.getBytes().length >= 32) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.QingShuRuXiaoYu32GZJ));
					}else 	{

						// With guards on, the watch time must be present and at most 300; the code
						// sets no lower bound.
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
								return ;
							}
							try {
								// A non-numeric time is caught below and ignored, so nothing is
								// sent and the dialog still closes.
								int time = Integer.valueOf(timeStr);
								if(time>300){
									ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.ShiJianFanWeiBuZhengQ));
									return ;
								}
								// Sends 31 as the third argument, and the guard switch as 1 or 0
								// with the checked time.
								CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid,name, 31, guardsSwitchOn?1:0, time);
							} catch (NumberFormatException e) {

							}
						}else{
							CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, name,0);
						}
						dialog.dismiss();
					}
				}else {
					ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Edit dialog for an existing preset; it reuses one presetDialog and replaces its content each
	 * time, so listeners from earlier calls are dropped.
	 */
	private void showEditPresetDialog(final String name,final SearchResult item) {
		guardsEnabled=false;
		guardsSwitchOn=false;
		if(presetDialog==null){
			presetDialog = new Dialog(this, R.style.preset_dialog);
		}
		Dialog dialog = presetDialog;
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.item_preate_name_add, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		final TextView nameTv = (TextView) view
				.findViewById(R.id.edit_preset_name_tv);
		nameTv.setText(R.string.XiuGaiYuZhiWei);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		final TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		final RelativeLayout watch_time_rl =(RelativeLayout)view.findViewById(R.id.watch_time_rl);
		final EditText  time_EditText = (EditText) view.findViewById(R.id.time_seconds_et);


		final ImageView guards_enable_iv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guards_switch_iv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guards_switch_rlayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		// A selected item is treated as having guards on: getCount()==1 means the guard switch is
		// on, and getPort() holds the watch time shown.
		if(item.isSelected()){
			guardsEnabled=true;
			guards_enable_iv.setImageResource(R.drawable.setting_switch_on);
			watch_time_rl.setVisibility(View.VISIBLE);
			guards_switch_rlayout.setVisibility(View.VISIBLE);
			if(item.getCount()==1){
				guardsSwitchOn=true;
				guards_switch_iv.setImageResource(R.drawable.setting_switch_on);
			}
			time_EditText.setText(item.getPort()+"");
		}

		guards_enable_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;
				if(guardsEnabled){
					guards_enable_iv.setImageResource(R.drawable.setting_switch_on);
					watch_time_rl.setVisibility(View.VISIBLE);
					guards_switch_rlayout.setVisibility(View.VISIBLE);
				}else{
					guards_enable_iv.setImageResource(R.drawable.setting_switch_off);
					watch_time_rl.setVisibility(View.GONE);
					guards_switch_rlayout.setVisibility(View.GONE);
				}
			}
		});

		guards_switch_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if(guardsSwitchOn){
					guards_switch_iv.setImageResource(R.drawable.setting_switch_on);
				}else{
					guards_switch_iv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});




		nameEt.setText(name);

		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = nameEt.getText().toString().trim();
				String timeStr =time_EditText.getText().toString().trim();

				// An unchanged name is rejected only when the item has no guard settings, so a
				// guarded preset can be saved under the same name to change its time or switch.
				if (name.equals(newName) && !item.isSelected()) {
					ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				if (newName!=null&&newName.length() > 0) {

					if (newName!=null&&newName.getBytes().length >= 32) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.QingShuRuXiaoYu32GZJ));
					} else {
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
								return ;
							}
							// If parsing fails, time stays 0 and the request is still sent with
							// that value, unlike the add dialog, which sends nothing in that case.
							int time=0;
							try {
								time = Integer.valueOf(timeStr);
								if(time>300){
									ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.ShiJianFanWeiBuZhengQ));
									return ;
								}
							} catch (NumberFormatException e) {

							}
							CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid,newName, 31, guardsSwitchOn?1:0, time);
						}else{
							// Renames by the item's index; neither branch dismisses the dialog,
							// which closes only through cancel.
							CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid,newName,item.getIndex());
						}
					}
				}else{
					ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presetDialog.dismiss();
			}
		});
		// Shown only while the activity is visible; otherwise the dialog is built but never
		// displayed.
		if(activityVisible)
		presetDialog.show();
	}

	/**
	 * Sends the IR mode, closes the popup, then reads the advanced settings back after a 500 ms
	 * pause.
	 */
	private void setIrMode(int mode){
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
		popupWindow.dismiss();
		// Short pause before reading the device settings back.
		try {
			// This sleep blocks the calling thread, which is the UI thread when called from a
			// click; an interruption is only logged, and the read-back still runs.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}
	private PopupWindow popupWindow;




}
