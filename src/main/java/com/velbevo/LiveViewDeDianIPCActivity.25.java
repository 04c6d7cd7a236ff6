package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.VoiceTalkController;
import com.baidu.push.TriggerConstants;
import com.baidu.push.TriggerListener;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RecordItem;
import com.sylato.bean.RetentionSettings;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.sylato.widget.PTZCtlView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, OnClickListener,
		OnTouchListener, OnItemClickListener, OnItemLongClickListener, ViewSwitcher.ViewFactory,
		VoiceTalkController.FrameSink,
 		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
		getCountBack, CameraCallbacks.DeviceCallback,CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, 
		AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener{

	boolean listViewMode;
	boolean actionPending;
	String deviceName;
	TextView statusText;
	private String deviceUid;
	boolean soundTriggerEnabled;
	FrameLayout contentLayout;
	ItemAdapter listAdapter;
	// Start and end of the edited trigger period, in seconds of the day.
	int startSeconds;
	int alarmSoundMode;
	private boolean dialogsVisible = false;
	PTZCtlView ptzView;
	FrameLayout bottomFrameLayout;
	String currentSsid;
	private RetentionSettings currentTriggerMode;
	private String selectedStartHour;
	private String selectedStartMinute;
	private String selectedEndHour;
	private String selectedEndMinute;
	private List<String> hourOptions;
	private List<String> minuteOptions;
	private TextView firstTriggerTimeText;
	private TextView secondTriggerTimeText;
	private TextView thirdTriggerTimeText;
	private TextView firstTriggerSoundText;
	private TextView secondTriggerSoundText;
	private TextView thirdTriggerSoundText;
	private PopupWindow repeatTimePopup;
	private AlertDialog settingChooserDialog;
 	private RetentionSettings[] triggerSettings;
	private ImageView soundSwitchImage;
	public List itemList;
	private boolean busyFlag = false;
	Resources resources;
	int pageIndex;
	int mode;
	int currentIndex;
	private String[] id;
	Object lock = new Object();

 	class DataLoadThread extends Thread  {
		@Override
		public void run() {
			prepareThumbnail();
			// This runs on a worker thread, so the thumbnail is converted here and only the
			// finished result is signalled to the main handler.
			thumbnailYuv = MediaUtil.bitmapToYuv420(currentDevice.getThumbnail());
			mainHandler.sendEmptyMessage(1238);
		}
	}

	// Advances the local play progress every tick; once it reaches the end, asks the device for its state (at most 20 times).
	class MusicStatusTask extends TimerTask {
		@Override
		public void run() {
			if (musicPlayState == 0 && musicPlayInfo != null) {
				if (musicPlayInfo.getPlayedSeconds() < musicPlayInfo.getTotalSeconds()) {
					musicPlayInfo.setPlayedSeconds((musicPlayInfo.getPlayedSeconds() + 1));
					musicHandler.sendEmptyMessage(104);
					if (statusQueryCount > 0) {
						statusQueryCount = 0;
					}
				} else {
					// Past the end of the track, the device is asked for its play status on each
					// tick, but no more than 20 times in a row.
					if(statusQueryCount<20){
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
						statusQueryCount++;
					}
				}
			}
		}
	}
 
	/**
	 * Sorts records by time, newest first, since a larger time on the right side returns 1. A null
	 * right side sorts before a non-null left side, and a null left side sorts after a non-null
	 * right side.
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByTime((RecordItem) lhs, (RecordItem) rhs);
		}

		public int compareByTime(RecordItem before, RecordItem beforeAfter) {
			if (beforeAfter == null)
				return -1;
			if(before == null){
				return 1;
			}
			
			// The times are compared by their difference, so the result depends on that
			// subtraction not overflowing.
			if(beforeAfter.time-before.time<0){
				return -1;
			}else if(beforeAfter.time-before.time>0){
				return 1;
			}else{
				return 0;
			}
		}

	}
 
	private void showRepeatTimePicker(TextView triggerTime) {
		// On the device record, getEndTime holds the period start and getRetentionSeconds holds
		// the period end, both in seconds of the day. Both are turned into "H:M" text that the
		// wheels and handlers below edit.
		currentSsid  = DateTimeUtil.formatDurationHm(currentTriggerMode.getEndTime());
		deviceName = DateTimeUtil.formatDurationHm(currentTriggerMode.getRetentionSeconds());
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_soundtrigger_repeat_time, null);
		repeatTimePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		repeatTimePopup.setContentView(view);
 		repeatTimePopup.setOutsideTouchable(true);
		DatePiView timesPv1 = (DatePiView) view.findViewById(R.id.start_hours_pv);
		DatePiView timesPv2 = (DatePiView) view.findViewById(R.id.start_min_pv);
		DatePiView timesPv3 = (DatePiView) view.findViewById(R.id.end_hours_pv);
		DatePiView timesPv4 = (DatePiView) view.findViewById(R.id.end_min_pv);
		timesPv1.setData(hourOptions);
		timesPv2.setData(minuteOptions);
		timesPv3.setData(hourOptions);
		timesPv4.setData(minuteOptions);
  		// The text is split at the first ":". The parts are then read with Integer.parseInt, which
  		// throws if a part is not a plain number.
  		selectedStartHour = currentSsid.substring(0, currentSsid.indexOf(":"));
		selectedStartMinute = currentSsid.substring(currentSsid.indexOf(":")+1);
		selectedEndHour = deviceName.substring(0, deviceName.indexOf(":"));
		selectedEndMinute = deviceName.substring(deviceName.indexOf(":")+1);
  		int selectStart1 = Integer.parseInt(selectedStartHour);
		int selectEnd1 = Integer.parseInt(selectedStartMinute);
		int selectStart2 = Integer.parseInt(selectedEndHour);
		int selectEnd2  = Integer.parseInt(selectedEndMinute);
 		timesPv1.setSelected(selectStart1);
		timesPv2.setSelected(selectEnd1);
		timesPv3.setSelected(selectStart2);
		timesPv4.setSelected(selectEnd2);
		timesPv1.setOnSelectListener(new DatePiView.OnSelectListener(){
 			@Override
			public void onSelect(String text) {
  				int index2;
				// Each wheel handler rebuilds both ends in seconds of the day from the "H:M"
				// strings, with the just-picked value in place of its part. For example, start
				// 07:30 gives 7*3600 + 30*60 = 27000.
				index2 = StringUtil.toInt(deviceName.substring(0,deviceName.indexOf(":") ))*60*60+StringUtil.toInt(deviceName.substring(deviceName.indexOf(":")+1))*60;
				int index1 = StringUtil.toInt(text)*60*60+StringUtil.toInt(currentSsid.substring(currentSsid.indexOf(":")+1))*60;
				// An end earlier than the start is refused with a toast and nothing is changed, so
				// the shown text and the selected parts only ever hold a start no later than the
				// end. Equal times are accepted.
				if(index2<index1){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					startSeconds = index1;
					alarmSoundMode = index2;
					// Only the hour part of the start text is replaced; the minute after ":" is
					// kept.
					currentSsid = text+":"+currentSsid.substring(currentSsid.indexOf(":")+1);
					selectedStartHour = text;
					triggerTime.setText(currentSsid+"-"+deviceName);
  				}
 			}
		});
		timesPv3.setOnSelectListener(new DatePiView.OnSelectListener(){
  			
			@Override
			public void onSelect(String text) {
  				// Here the picked hour is the end hour, so the check runs the other way round: the
  				// new end against the current start.
  				int index1 = StringUtil.toInt(text)*60*60+StringUtil.toInt(deviceName.substring(deviceName.indexOf(":")+1))*60;
				int index2 = StringUtil.toInt(currentSsid.substring(0,currentSsid.indexOf(":") ))*60*60+StringUtil.toInt(currentSsid.substring(currentSsid.indexOf(":")+1))*60;
 				if(index1<index2){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					selectedEndHour = text;
					startSeconds = index2;
					alarmSoundMode = index1;
	 				// Only the hour part of the end text is replaced; the minute after ":" is
	 				// kept.
	 				deviceName = text+":"+deviceName.substring(deviceName.indexOf(":")+1);
					triggerTime.setText(currentSsid+"-"+deviceName);
 				}
  			}
		});
		timesPv2.setOnSelectListener(new DatePiView.OnSelectListener(){
 			@Override
			public void onSelect(String text) {
 				int index2;
				index2 = StringUtil.toInt(deviceName.substring(0,deviceName.indexOf(":") ))*60*60+StringUtil.toInt(deviceName.substring(deviceName.indexOf(":")+1))*60;
				// The picked value is the start minute; the start hour is taken from the current
				// start text.
				int index1 = StringUtil.toInt(currentSsid.substring(0,currentSsid.indexOf(":") ))*60*60+StringUtil.toInt(text)*60;
 				if(index2<index1){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					startSeconds = index1;
					alarmSoundMode = index2;
					currentSsid = currentSsid.substring(0,currentSsid.indexOf(":") )+":"+text;
					triggerTime.setText(currentSsid+"-"+deviceName);
					selectedStartMinute = text;
				}
 			}
		});
		timesPv4.setOnSelectListener(new DatePiView.OnSelectListener(){
 			@Override
			public void onSelect(String text) {
  				int index2;
				// The picked value is the end minute; the end hour is taken from the current end
				// text.
				index2 = StringUtil.toInt(deviceName.substring(0,deviceName.indexOf(":") ))*60*60+StringUtil.toInt(text)*60;
				int index1 = StringUtil.toInt(currentSsid.substring(0,currentSsid.indexOf(":") ))*60*60+StringUtil.toInt(currentSsid.substring(currentSsid.indexOf(":")+1))*60;
				if(index2<index1){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					startSeconds = index1;
					alarmSoundMode = index2;
					deviceName = deviceName.substring(0,deviceName.indexOf(":") )+":"+text;
					triggerTime.setText(currentSsid+"-"+deviceName);
					selectedEndMinute = text;
				}
 			}
		});
	
		repeatTimePopup.showAtLocation(findViewById(R.id.monitorLayout_glview), Gravity.CENTER, 0, 0);
		repeatTimePopup.setOutsideTouchable(true);
		view.findViewById(R.id.close_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repeatTimePopup.dismiss();

			}
		});
 		view.findViewById(R.id.comfirm_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm works from the last accepted wheel values, not from the strings shown in
				// the popup. Those values are stored back with the start in setEndTime and the end
				// in setRetentionSeconds, the same layout they were read from.
				startSeconds = StringUtil.toInt(selectedStartHour)*60*60+StringUtil.toInt(selectedStartMinute)*60;
				alarmSoundMode = StringUtil.toInt(selectedEndHour)*60*60+StringUtil.toInt(selectedEndMinute)*60;
 				currentTriggerMode.setEndTime(startSeconds);
				currentTriggerMode.setRetentionSeconds(alarmSoundMode);
   				// The settings are written and then read back from the device, so the trigger rows
   				// are redrawn from what the device reports, through the listener set in
   				// registerTriggerCallback.
   				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 90
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
				repeatTimePopup.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 238);
			}
		});
	}

	/**
	 * Picks the sound for the trigger period held in currentTriggerMode. The sound kind is stored
	 * with setPushInterval. The option that matches triggerMode is shown in blue, and the delete
	 * option is always red.
	 */
	private void showSettingChooser(int triggerMode) {
		settingChooserDialog = new AlertDialog.Builder(this).create();
		View view = settingChooserDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		settingChooserDialog.setView(view);
		TextView textView = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView textViewA = (TextView) view.findViewById(R.id.options01_tv);
		TextView textViewB = (TextView) view.findViewById(R.id.options02_tv);
		TextView textViewC = (TextView) view.findViewById(R.id.options03_tv);
		TextView textViewD = (TextView) view.findViewById(R.id.options04_tv);
		textView.setText(getString(R.string.GongZuoMoShi)+" ");
		textViewA.setText(getString(R.string.BaoJingSheng));
		textViewA.setVisibility(View.VISIBLE);
		textViewB.setText(getString(R.string.JingGaoSheng));
		textViewB.setVisibility(View.VISIBLE);
		textViewC.setText(getString(R.string.GeXingTiShiSheng));
		textViewC.setVisibility(View.VISIBLE);
		textViewD.setText(getString(R.string.ShanChu));
		textViewD.setVisibility(View.VISIBLE);
		if (triggerMode == TriggerConstants.ALARM_SOUND) {
			textViewA.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (triggerMode ==  TriggerConstants.WARNING_SOUND) {
			textViewB.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (triggerMode ==  TriggerConstants.CUSTOM_PROMPT_SOUND) {
			textViewC.setTextColor(getResources().getColor(R.color.blue_light));
		}
		textViewD.setTextColor(getResources().getColor(R.color.txt_red));
		textViewA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentTriggerMode.setPushInterval(TriggerConstants.ALARM_SOUND);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
 				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 225);
			}
		});
		textViewB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
  				currentTriggerMode.setPushInterval(TriggerConstants.WARNING_SOUND);
 				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 226);
			}
		});
		textViewC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

  				currentTriggerMode.setPushInterval(TriggerConstants.CUSTOM_PROMPT_SOUND);
	 			CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		textViewD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

  				// Deleting clears the slot on the device by its start time, then reads the list
  				// back so the rows refresh.
  				CPPPPIPCChannelManagement.getInstance().delTriggerSoundInfo(deviceUid, 0, currentTriggerMode.getStartTime());

				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		// The dialog is built every time, but it is shown only while dialogsVisible is set.
		if (dialogsVisible) {
			settingChooserDialog.show();
		}
	}

	private void registerTriggerCallback() {
		TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {
			@Override
			public void onTriggerSoundInfo(String deviceUid, final int currentSoundStatus, int currentTimeTicket, final RetentionSettings[] recordArray) {
 				triggerSettings = recordArray;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View viewGT = findViewById(R.id.trigger_ll);
						if (viewGT != null) {
							viewGT.setVisibility(View.VISIBLE);
						}
 
						updateSoundSwitch(currentSoundStatus);
						// The code reads exactly three slots and expects the array to hold at
						// least three entries. An empty slot shows the "choose a time" hint, and
						// 255 clears the sound label.
						if (recordArray[0 ]!= null) {
 							String starttime = DateTimeUtil.formatDurationHm(recordArray[0].getEndTime());
 							String endtime = DateTimeUtil.formatDurationHm(recordArray[0]. getRetentionSeconds());
 							firstTriggerTimeText.setText(starttime+"-"+endtime);
							showTriggerLevel(recordArray[0].getPushInterval(), firstTriggerSoundText);
						} else {
							firstTriggerTimeText.setText(""+getString(R.string.QingXuanZeShiJian));
 							showTriggerLevel(255, firstTriggerSoundText);
						}
						if (recordArray[1 ]!= null) {
 							String starttime = DateTimeUtil.formatDurationHm(recordArray[1].getEndTime());
 							String endtime = DateTimeUtil.formatDurationHm(recordArray[1]. getRetentionSeconds());
 							secondTriggerTimeText.setText(starttime+"-"+endtime);
  							showTriggerLevel(recordArray[1].getPushInterval(), secondTriggerSoundText);
						} else {
							secondTriggerTimeText.setText(""+getString(R.string.QingXuanZeShiJian));
	  						showTriggerLevel(255, secondTriggerSoundText);
						}
						if (recordArray[2 ]!= null) {
							String starttime = DateTimeUtil.formatDurationHm(recordArray[2].getEndTime());
 							String endtime = DateTimeUtil.formatDurationHm(recordArray[2]. getRetentionSeconds());
 							thirdTriggerTimeText.setText(starttime+"-"+endtime);
  							showTriggerLevel(recordArray[2].getPushInterval(), thirdTriggerSoundText);
						} else {
							thirdTriggerTimeText.setText(""+getString(R.string.QingXuanZeShiJian));
  							showTriggerLevel(255, thirdTriggerSoundText);
						}
					
					}
				});
			}
		});
	}

	/**
	 * Any nonzero status counts as switched on. Without the switch image, the view is left alone
	 * and the flag is not updated.
	 */
	private void updateSoundSwitch(int currentAlarmSound) {
		if (soundSwitchImage != null) {
			if (currentAlarmSound !=0) {
				soundTriggerEnabled = true;
				soundSwitchImage.setImageResource(R.drawable.setting_switch_on);
			} else {
				soundTriggerEnabled = false;
				soundSwitchImage.setImageResource(R.drawable.setting_switch_off);
			}
		}

	}
	
	/**
	 * WARNING_SOUND_2 and WARNING_SOUND_3 show the same label as WARNING_SOUND. Any level that is
	 * not known, including 255, shows an empty label.
	 */
	private void showTriggerLevel(int level, TextView view){
		if (view != null) {
			if(level == TriggerConstants.ALARM_SOUND){
				view.setText(""+getString(R.string.BaoJingSheng));
			}else if(level == TriggerConstants.WARNING_SOUND){
				view.setText(""+getString(R.string.JingGaoSheng));
			}else if(level == TriggerConstants.CUSTOM_PROMPT_SOUND){
				view.setText(""+getString(R.string.GeXingTiShiSheng));
			}else if(level == TriggerConstants.WARNING_SOUND_2){
				view.setText(""+getString(R.string.JingGaoSheng));
			}else if(level == TriggerConstants.WARNING_SOUND_3){
				view.setText(""+getString(R.string.JingGaoSheng));
			}else{
				view.setText("");
			}
		}
	}

 	/**
 	 * Makes sure the given slot holds a settings object. The array is created lazily with
 	 * TriggerConstants.SETTING_COUNT slots, and position must be inside that range. A slot that
 	 * already holds settings is never replaced.
 	 */
 	private void ensureTriggerSetting(int position){
 		if(triggerSettings == null){
			triggerSettings = new RetentionSettings[TriggerConstants.SETTING_COUNT];
			triggerSettings[position] = new RetentionSettings(position);
 		}else{
 			if(triggerSettings[position] == null){
 				triggerSettings[position] = new RetentionSettings(position);
 			}
 		}
 	}

}
