package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,ViewSwitcher.ViewFactory,VoiceTalkController.FrameSink,
		OnPlaybackCallback,
		OnSeekCallback,IRegisterIOTCListener,getCountBack, CameraCallbacks.DeviceCallback,CameraCallbacks.VideoCallback,
		ActionListener,AudioRecorder.AudioCallback,PTZCtlView.SizeChangeListener,PTZCtlView.TouchMoveListener{
	

	FrameLayout frameContainer;

	FrameLayout controlContainer;

	String deviceModel;

	String endTime;
	PTZCtlView ptzView;
	private PopupWindow repeatTimePopup;


	Resources resources;

	TextView titleText2;


	Object lock = new Object();

	private boolean extraFlag;


	public List itemList;

	int pageIndex;
	int mode;
	int selectedIndex;
	ChannelTask adapter;
	boolean flagR;
	boolean flagAj;

	private List<String> hourItems;
	private List<String> minuteItems;

	int layoutState;
	int endSeconds;
	private boolean hasPendingSnapshot;

	private String deviceUid;

	private ImageView iconImage;

	class PlayStatusTask extends TimerTask {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			// Runs once per timer tick, so a tick advances the shown position by one unit. While
			// the position is still below the duration it counts up locally and resets the poll
			// counter. Once it reaches the duration it asks the device for the real play status
			// instead, at most 20 times in a row until the position moves again.
			if (activity.playState == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
					activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.musicPollCount > 0) {
						activity.musicPollCount = 0;
					}
				} else {
					// Caps the status queries at 20 so a track that has finished or stalled does
					// not send a request on every tick for ever.
					if (activity.musicPollCount < 20) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
						activity.musicPollCount ++;
					}
				}
			}
		}
	}

	private RetentionSettings[] soundTriggerSettings;

	private AlertDialog settingDialog;
	private String startHourStr;
	private String startMinStr;
	private String endHourStr;
	private String endMinStr;
	private RetentionSettings currentTrigger;

	private TextView trigger1TimeText;
	private TextView trigger2TimeText;
	private TextView trigger3TimeText;

	private TextView trigger1LevelText;
	private TextView trigger2LevelText;
	private TextView trigger3LevelText;

	private ImageView soundTriggerSwitch;

	private boolean isResumed2; //监视对话框是否准备好

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			// The decoder is set up before the thumbnail is converted, and message 1238 is sent
			// only after both are done, so its handler can rely on deviceKey being set.
			initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Opens a full-screen picker for the start and end of the current trigger's time window.
	 * deviceModel holds the start as "H:MM" and endTime holds the end, both taken from
	 * currentTrigger. Note that the start is read from getEndTime and the end from
	 * getRetentionSeconds, and the confirm handler writes them back the same way.
	 */
	private void showRepeatTimePicker(final TextView timeText){
		deviceModel =  DateTimeUtil.formatDurationHm(currentTrigger.getEndTime());
		endTime =DateTimeUtil.formatDurationHm(currentTrigger.getRetentionSeconds());

		View starTimeAll = LayoutInflater.from(this).inflate(R.layout.dialog_soundtrigger_repeat_time, null);

		repeatTimePopup = new PopupWindow(starTimeAll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		repeatTimePopup.setContentView(starTimeAll);
		repeatTimePopup.setOutsideTouchable(true);

		final DatePiView StartHoursDp = (DatePiView) starTimeAll.findViewById(R.id.start_hours_pv);
		final DatePiView StartMinDp = (DatePiView) starTimeAll.findViewById(R.id.start_min_pv);
		final DatePiView EndHoursDp = (DatePiView) starTimeAll.findViewById(R.id.end_hours_pv);
		final DatePiView EndMinDp = (DatePiView) starTimeAll.findViewById(R.id.end_min_pv);

		StartHoursDp.setData(hourItems);

		StartMinDp.setData(minuteItems);

		EndHoursDp.setData(hourItems);

		EndMinDp.setData(minuteItems);
		// The split assumes formatDurationHm always returns text containing ':'. Without it,
		// indexOf returns -1 and substring(0, -1) throws.
		startHourStr = deviceModel.substring(0, deviceModel.indexOf(":"));
		startMinStr = deviceModel.substring(deviceModel.indexOf(":") + 1);
		endHourStr = endTime.substring(0, endTime.indexOf(":"));
		endMinStr = endTime.substring(endTime.indexOf(":") + 1);
		// The picker index is the parsed number, so hourItems and minuteItems must start at 0 and
		// run without gaps. For example "07:30" selects hour index 7 and minute index 30.
		StartHoursDp.setSelected(Integer.parseInt(startHourStr));
		StartMinDp.setSelected(Integer.parseInt(startMinStr));
		EndHoursDp.setSelected(Integer.parseInt(endHourStr));
		EndMinDp.setSelected(Integer.parseInt(endMinStr));

		StartHoursDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {

				//结束时间
				int htNumE= StringUtil.toInt(endTime.substring(0, endTime.indexOf(":")))*60*60;
				int mtNumE= StringUtil.toInt(endTime.substring( endTime.indexOf(":") + 1)) *60;
				int EndTimeTotalSeconds=htNumE+mtNumE;
				//开始时间, 使用新选的小时
				int hNumDay=StringUtil.toInt(text) *60*60 ;
				int mNumDay=StringUtil.toInt( deviceModel.substring( deviceModel.indexOf(":") + 1) )*60;
				int startTimeTotalSeconds=hNumDay+mNumDay;
				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					// The string fields change only after the check passes. A rejected choice
					// leaves the stored start and end as they were, while the wheel still shows
					// the new value.
					layoutState = startTimeTotalSeconds;
					endSeconds = EndTimeTotalSeconds;
					deviceModel = text + ":" + deviceModel.substring(deviceModel.indexOf(":") + 1);
					startHourStr = text;
					timeText.setText(deviceModel + "-" + endTime);
				}
			}
		});


		EndHoursDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				int EndTimeTotalSeconds = StringUtil.toInt(text) *60*60 + StringUtil.toInt( endTime.substring( endTime.indexOf(":") + 1))*60;
				int startTimeTotalSeconds = StringUtil.toInt(deviceModel.substring(0, deviceModel.indexOf(":")))*60*60
						+ StringUtil.toInt(deviceModel.substring(deviceModel.indexOf(":") + 1)) *60;
				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					endHourStr = text;
					layoutState = startTimeTotalSeconds;
					// End is recomputed from the new hour plus the minute still kept in endTime.
					endSeconds = EndTimeTotalSeconds; // 这里EndTimeTotalSeconds重新计算了
					endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
					timeText.setText(deviceModel + "-" + endTime);

				}
			}
		});

		StartMinDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				//结束时间
				int htNumE= StringUtil.toInt(endTime.substring(0, endTime.indexOf(":")))*60*60;
				int mtNumE= StringUtil.toInt(endTime.substring( endTime.indexOf(":") + 1)) *60;
				int EndTimeTotalSeconds=htNumE+mtNumE;
				//开始时间, 使用新选的分钟
				int hNumDay=StringUtil.toInt(deviceModel.substring(0, deviceModel.indexOf(":"))) *60*60 ;
				int mNumDay=StringUtil.toInt( text) *60;
				int startTimeTotalSeconds=hNumDay+mNumDay;

				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					layoutState = startTimeTotalSeconds;
					endSeconds = EndTimeTotalSeconds;
					deviceModel = deviceModel.substring(0, deviceModel.indexOf(":")) + ":" + text;
					timeText.setText(deviceModel + "-" + endTime);
					startMinStr = text;
				}
			}
		});
		EndMinDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				int EndTimeTotalSeconds = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":")))*60*60 + StringUtil.toInt(text)*60;
				int startTimeTotalSeconds = StringUtil.toInt(deviceModel.substring(0, deviceModel.indexOf(":")))*60*60
						+ StringUtil.toInt(deviceModel.substring(deviceModel.indexOf(":") + 1)) * 60;
				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					layoutState = startTimeTotalSeconds;
					endSeconds = EndTimeTotalSeconds;
					endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
					timeText.setText(deviceModel + "-" + endTime);
					endMinStr = text;
				}

			}
		});

		// The popup is anchored to the monitor view, so it can only be shown while that view is in
		// the layout.
		repeatTimePopup.showAtLocation(findViewById(R.id.monitorLayout_glview), Gravity.CENTER, 0, 0);
		repeatTimePopup.setOutsideTouchable(true);
		starTimeAll.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatTimePopup.dismiss();
			}
		});
		starTimeAll.findViewById(R.id.comfirm_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm rebuilds both values from the last accepted strings, not from the
				// wheels. A rejected selection is therefore never saved.
				layoutState = StringUtil.toInt(startHourStr) *60*60 + StringUtil.toInt(startMinStr) *60;
				endSeconds = StringUtil.toInt(endHourStr) *60*60 + StringUtil.toInt(endMinStr) *60;
				currentTrigger.setEndTime(layoutState);
				currentTrigger.setRetentionSeconds(endSeconds);
				// Saves the window with 90 as the second argument, then asks the device for the
				// trigger info again so the list is redrawn from what the device reports back.
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,90, currentTrigger.getStartTime(), 1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				repeatTimePopup.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 238);


			}
		});
	}

	/**
	 * Dialog for choosing the sound kept in currentTrigger's push-interval field, or for deleting
	 * the trigger. The current sound is highlighted in blue.
	 */
	private void showTriggerSettingDialog(int soundLevel){
		settingDialog = new AlertDialog.Builder(this).create();
		View root = settingDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		settingDialog.setView(root);
		TextView titleText = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView bsText = (TextView) root.findViewById(R.id.options01_tv);
		TextView jgText = (TextView) root.findViewById(R.id.options02_tv);
		TextView tsText = (TextView) root.findViewById(R.id.options03_tv);
		TextView scText = (TextView) root.findViewById(R.id.options04_tv);
		titleText.setText(getString(R.string.GongZuoMoShi) +" ");
		bsText.setText(getString(R.string.BaoJingSheng));
		bsText.setVisibility(View.VISIBLE);
		jgText.setText(getString(R.string.JingGaoSheng));
		jgText.setVisibility(View.VISIBLE);
		tsText.setText(getString(R.string.GeXingTiShiSheng));
		tsText.setVisibility(View.VISIBLE);
		scText.setText(getString(R.string.ShanChu));
		scText.setVisibility(View.VISIBLE);
		if (soundLevel == TriggerConstants.SOUND_ALARM){
			bsText.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (soundLevel == TriggerConstants.SOUND_WARNING){
			jgText.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (soundLevel == TriggerConstants.SOUND_PERSONAL){
			tsText.setTextColor(getResources().getColor(R.color.blue_light));
		}
		scText.setTextColor(getResources().getColor(R.color.txt_red));
		bsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each choice sends the whole trigger back, changing only the sound field, and
				// then asks for the info again with its own request code.
				currentTrigger.setPushInterval(TriggerConstants.SOUND_ALARM);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime(),1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				settingDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 225);
			}
		});
		jgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentTrigger.setPushInterval(TriggerConstants.SOUND_WARNING);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime(),1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				settingDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 226);
			}
		});
		tsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentTrigger.setPushInterval(TriggerConstants.SOUND_PERSONAL);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime(),1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				settingDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		scText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CPPPPIPCChannelManagement.getInstance().delTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime());
				settingDialog.dismiss();
				// Delete uses the same refresh code, 227, as the personal-sound option.
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		// Shows the dialog only once isResumed2 is set, so a dialog built while the activity
		// cannot show it stays hidden.
		if (isResumed2) {
			settingDialog.show();
		}


	}


	/**
	 * 触发情况监听
	 */
	 private void registerTriggerListener(){
		 // The listener callback may arrive off the UI thread. The array is stored at once, and
		 // the views are updated through runOnUiThread.
		 TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {
			 @Override
			 public void onTriggerSoundInfo(String uid, int supportSoundTrigger, int triggerAlarm, RetentionSettings[] retentionSettings) {
				 soundTriggerSettings = retentionSettings;
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 View v = findViewById(R.id.trigger_ll);
						 if (v != null) v.setVisibility(View.VISIBLE);
						 updateTriggerSwitch(supportSoundTrigger);
						 if (retentionSettings[0] != null) {
							 String startTime = DateTimeUtil.formatDurationHm(retentionSettings[0].getEndTime());
							 String endTime = DateTimeUtil.formatDurationHm(retentionSettings[0].getRetentionSeconds());
							 trigger1TimeText.setText(startTime + "-" + endTime);
							 setTriggerLevelText(retentionSettings[0].getPushInterval(),trigger1LevelText); // 设置模板报警等级
						 } else {
							 trigger1TimeText.setText("" + getString(R.string.QingXuanZeShiJian));
							 // 255 matches none of the sound constants, so the level text ends up
							 // empty.
							 setTriggerLevelText(255,trigger1LevelText); // 设置模板报警等级
						 }
						 if (retentionSettings[1] != null) {
							 String startTime = DateTimeUtil.formatDurationHm(retentionSettings[1].getEndTime());
							 String endTime = DateTimeUtil.formatDurationHm(retentionSettings[1].getRetentionSeconds());
							 trigger2TimeText.setText(startTime + "-" + endTime);
							 setTriggerLevelText(retentionSettings[1].getPushInterval(),trigger2LevelText);  // 设置模板报警等级
						 } else {
							 trigger2TimeText.setText("" + getString(R.string.QingXuanZeShiJian));
							 setTriggerLevelText(255,trigger2LevelText);
						 }
						 if (retentionSettings[2] != null) {
							 String startTime = DateTimeUtil.formatDurationHm(retentionSettings[2].getEndTime());
							 String endTime = DateTimeUtil.formatDurationHm(retentionSettings[2].getRetentionSeconds());
							 trigger3TimeText.setText(startTime + "-" + endTime);
							 setTriggerLevelText(retentionSettings[2].getPushInterval(),trigger3LevelText);
						 } else {
							 trigger3TimeText.setText("" + getString(R.string.QingXuanZeShiJian));
							 setTriggerLevelText(255,trigger3LevelText);
						 }
					 }
				 });
			 }
		 });
	}

	/**
	 * Any value other than zero turns the switch on and sets hasPendingSnapshot. Nothing happens
	 * if the switch view is not yet bound.
	 */
	private void updateTriggerSwitch(int triggerAlarm) {
		if (soundTriggerSwitch != null) {
			if (triggerAlarm != 0) {
				hasPendingSnapshot = true;
				soundTriggerSwitch.setImageResource(R.drawable.setting_switch_on);
			} else {
				hasPendingSnapshot = false;
				soundTriggerSwitch.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private class TimeComparator implements
			Comparator {
		@Override
		public int compare(Object obj, Object obj1) {
			return compareByTime((RecordItem) obj,
					(RecordItem) obj1);
		}

		/**
		 * Sorts newest first, with null items placed last. The sign of the time difference is used
		 * rather than casting it to int, so long time values cannot overflow the result.
		 */
		public int compareByTime(RecordItem item0, RecordItem item1) {
			if (item1 == null)
				return -1;
			if (item0 == null)
				return 1;
			if (item1.time - item0.time < 0L)
				return -1;
			if (item1.time - item0.time > 0L)
				return 1;
			return 0;
		}

	}


	/**
	 * Both warning variants show the same warning label. Any unknown level clears the text.
	 */
	private void setTriggerLevelText(int warnLevel, TextView v){
		if (v != null) {
			if (warnLevel == TriggerConstants.SOUND_ALARM) {
				v.setText("" + getString(R.string.BaoJingSheng));
			} else if (warnLevel == TriggerConstants.SOUND_WARNING) {
				v.setText("" + getString(R.string.JingGaoSheng));
			} else if (warnLevel == TriggerConstants.SOUND_PERSONAL) {
				v.setText("" + getString(R.string.GeXingTiShiSheng));
			} else if (warnLevel == TriggerConstants.SOUND_WARNING_ALT) {
				v.setText("" + getString(R.string.JingGaoSheng));
			} else if (warnLevel == TriggerConstants.SOUND_WARNING_ALT2) {
				v.setText("" + getString(R.string.JingGaoSheng));
			} else {
				v.setText("");
			}
		}
	}

	/**
	 * Makes sure slot i exists before it is edited, creating the array of TRIGGER_COUNT slots on
	 * first use. i must be within 0 to TRIGGER_COUNT-1, or the array access throws.
	 */
	private void ensureTriggerSetting(int i) {
		if (soundTriggerSettings == null) {
			soundTriggerSettings = new RetentionSettings[TriggerConstants.TRIGGER_COUNT];
			soundTriggerSettings[i] = new RetentionSettings(i);
		}
		if (soundTriggerSettings[i] == null) {
			soundTriggerSettings[i] = new RetentionSettings(i);
		}
	}

}
