package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.listener.OnItemActionListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.EventCallTask;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceStatus;
import com.sylato.util.LogUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.AudioCallback;
import com.sylato.widget.IPInputView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

@SuppressLint("NewApi") public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ViewSwitcher.ViewFactory, VoiceTalkController.Callback, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
		getCountBack, DeviceCallback, VideoCallback, EventCallTask, ActionListener, AudioCallback,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

	int pageCount;
	RelativeLayout topBar;
	AVFrame currentFrame;
	int currentDay;
	protected MediaPacket deviceInfo2;
	MyHorizontalScrollView myHs;
	PTZCtlView ptzView;
	private ImageView soundImage;
	private TextView currentTimeText;
	private TextView dateText;
	private boolean dialogsVisible;
	private TextView monthText;
	private TextView dayText;
	private LiveFunctionAdapter functionAdapter;
	private boolean dataFlag;
	private ImageView soundIcon;
	private int frameTimestamp;
	private String deviceUid;
	private ProgressOverlay loadingDialog2;
	private String[] id;
	private ImageView autoGetNetIcon;
	private TextView extraInfoText;
	private int timelineOffset;
	private boolean manualPaused;
	private AlertDialog ipChangeDialog;
	/** 固件升级对话框 */
	private AlertDialog upgradeDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	TextView statusText;
	Object lock = new Object();
	private final int firstMessageCode;
	private final int secondMessageCode;
	private final int thirdMessageCode;
	private final int fourthMessageCode;
	private boolean fullScreen;
	private boolean autoNetFetching;
	private VoiceTalkController audioRecorder;
	public List itemList;
	int pageIndex;
	int pageSize;
	int mode;
	public int streamState;
	private AudioFrameQueue audioBuffer;
	private int streamType;
	private boolean dateSelectedFlag;
	private boolean dateChangedFlag;
	private List<ListItem> buttonList;
	private boolean connectionLoopRunning;
	private byte playbackChannel;
	Runnable hideRunnable;
	private Handler mainHandler;
	private DeviceInfo deviceInfo3;
	private boolean talkStarted;
	private boolean talking;
	LiveMenuAdapter menuAdapter;
	long lastClickTime;
	boolean refreshFlag;
	protected int channelIndex;
	boolean actionFlag;
	Mp4Recorder mp4Recorder;
	boolean liveAudioStarted;
	boolean connectionLost;
	private int seekSequence;
	int lastCountback;
	int countChanges;
	@SuppressLint("HandlerLeak") private Handler progressHandler;
	private float upgradeProgress;
	private String newFirmwareVersion;
	private boolean upgradeInProgress;
	private boolean isLive;
	boolean showControls;
	OnItemActionListener itemActionListener;

	class DataLoadThread extends Thread {
		@Override public void run() {
			loadDeviceInfo();
			// The thumbnail is converted only after loadDeviceInfo returns. Message 1238 tells the
			// UI that the data is ready.
			thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class MusicStatusTask extends TimerTask {
		LiveViewDeDianIPCActivity activity;

		@Override public void run() {
			// While the status is 0 and a player exists, each tick moves progress forward by one
			// and sends message 104. At the end of the track the device status is asked for up to
			// 20 times. That count is reset whenever progress is moving again.
			if (activity.musicPlayStatus == 0 && (activity.musicPlayer != null)) {// 播放
				if (activity.musicPlayer.getProgress() < activity.musicPlayer.getDuration()) {
					activity.musicPlayer.seekTo(activity.musicPlayer.getProgress() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.statusQueryCount > 0) {
						activity.statusQueryCount = 0;
					}
				} else {
					if (activity.statusQueryCount < 20) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
						activity.statusQueryCount++;
					}
				}

			}

		}

	}

	/**
	 * Sorts record items by time, newest first.
	 */
	private class RecordTimeComparator implements Comparator {
		/**
		 * Items with a larger time come first. A null item sorts after any non-null one.
		 */
		@Override public int compare(Object lhs, Object rhs) {
			return compareByTime((RecordItem)lhs, (RecordItem)rhs);
		}

		public int compareByTime(RecordItem boFirst, RecordItem boSecond) {
			if (boSecond == null) {
				return -1;
			}
			if (boFirst == null) {
				return 1;
			}

			if (boSecond.time - boFirst.time < 0) {
				return -1;
			}

			if (boSecond.time - boFirst.time > 0) {
				return 1;
			}

			return 0;
		}
	}

	/**
	 * Polls for a minute without activity until the connection is marked as lost.
	 */
	class IdleTimeoutThread extends Thread {
		LiveViewDeDianIPCActivity activity;

		@Override
		public void run() {
			// Each pass checks whether more than 60,000 ms have gone by since lastActivityTime. If
			// so, it sends message 123 and marks the connection lost, which ends the loop. The
			// timestamp is reset after each timeout.
			while (true) {
				if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
					if (!activity.activityReported) {
						Message message = new Message();
						message.what = 123;
						activity.mainHandler.sendMessage(message);
						activity.activityReported = false;
						activity.connectionLost = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
				if (activity.connectionLost) {
				  return;
				}
			}
		}
	}

	/**
	 * The old stream is stopped before the new one starts. Audio, talk and any running recording
	 * are ended first because they are tied to the stream being replaced.
	 */
	private void restartLivestream() {
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
		currentDay = 0;
		stopAudio();
		stopTalk();
		liveAudioStarted = false;
		if (mp4Recorder.isRecording()) {
			stopRecording();
		}
		isLive = true;
		deviceInfo3.isOnlineCheck = false;
		CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid ,streamType, (BaseActivity) new WeakReference(this).get());
		isLive = true;
		// Playback flow control is detached while the stream is live.
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		if (audioBuffer != null) {
			audioBuffer.clear();
		}

		// The timeline is reset and its offset is recalculated from the device time zone. This
		// keeps record times aligned after the restart.
		if (myHs != null) {
			myHs.reset();
			timelineOffset = myHs.initTimezone(DeviceStatus.buildTimezoneText(deviceInfo3));
		}
		startRecordPlayback();
	}
	/**
	 * Calendar months are zero-based, so 1 is added. For example, January gives 0 and is shown as
	 * 1. Only model 40 shows this date.
	 */
	public void updateDateDisplay(long t) {
		if (monthText == null || dayText == null) {
			return;
		}
		if (!DeviceStatus.isModel40()){
			return;
		}


		Calendar mycalendar = Calendar.getInstance();
		mycalendar.setTimeInMillis(t);
		int month = mycalendar.get(Calendar.MONTH) + 1;
		int day = mycalendar.get(Calendar.DATE);
		monthText.setText(month + "");
		dayText.setText(day + "");
	}
	private void startRecordPlayback() {
		Calendar.getInstance(
				TimeZone.getTimeZone(DeviceStatus.buildTimezoneText(deviceInfo3)));
		// A year below 10 makes the timeline reset before its day bounds are read.
		if (myHs != null && myHs.getCurrentYear() < 10) {
			myHs.reset();
		}
		int start;
		int end;
		// With no timeline, the range is the device's current day: the start plus 86,400 seconds.
		if (myHs == null) {
			start = DateTimeUtil.todayStartSeconds(DeviceStatus.buildTimezoneText(deviceInfo3));
			end = start + 24 * 3600;
		} else {
			start = myHs.getToadyStartTime();
			end = myHs.getToadyEndTime();
		}

		if (dateText != null) {
			// end is in seconds. The 1000L makes the product a long, so a value near 1.7e9 seconds
			// does not overflow int when changed to milliseconds.
			dateText.setText("" + DateTimeUtil.formatDate(end * 1000L));
		}
		updateDateDisplay(end*1000L);
		// The record bitmap is requested 500 ms later on a worker thread, so the network call
		// stays off the UI thread. Any exception from this block is swallowed.
		mainHandler.postDelayed(new Runnable() {
			@Override public void run() {
				new Thread(new Runnable() {
					@Override public void run() {
						try {
							// Devices with protocol version above 2 take the playback channel.
							// Older ones always get channel 0.
							if (deviceInfo3.getProtocolVersion() > 2) {
								CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo3.deviceUid, start, end,
										playbackChannel);
							} else {
								CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo3.deviceUid, start, end, (byte) 0);
							}
							if (deviceInfo3.soundEnabled) {
								runOnUiThread(new Runnable() {
									@Override public void run() {
										if (dialogsVisible) {
											startAudio();
											if (DeviceStatus.isModel40()) {
												ListItem listItem;
												// The sound button sits at index 2 when dataFlag is
												// set, and at index 0 otherwise.
												if (dataFlag) {
													listItem = (ListItem)buttonList.get(2);
												} else {
													listItem = (ListItem)buttonList.get(0);
												}
												if (listItem.selected) {// 打开 播放
													listItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
													listItem.active = true;
													functionAdapter.notifyDataSetChanged();
												}
											}
										}
									}
								});
							}
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}, 500);
	}

	@Override public void onSeek(final int position) {
		// Only absolute seconds are handled. Any position under 1,000,000,000 is dropped before
		// any stream state changes.
		if (position < 1000000000) {
			return;
		}

		isLive = false;
		frameTimestamp = 0;
		startAudio();


		// The device buffer is cleared before the seek is sent, so frames from the old position
		// are not shown after the jump.
		CPPPPIPCChannelManagement.getInstance().cameraClearBuf(deviceUid);
		// The sequence number is post-incremented, so the first seek sends 0 and every later seek
		// sends a new number.
		CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, position, 0, seekSequence++, playbackChannel);
		if (audioBuffer != null) {
			audioBuffer.clear();
		}
		if (talking) {
			stopTalk();
		}
		// The timeline moves 100 ms after the seek. It is skipped while the user is dragging it
		// (isOperating), so the drag is not overridden.
		mainHandler.postDelayed(new Runnable() {
			@Override public void run() {
				if (myHs != null && !myHs.isOperating) {
					// The offset is measured from the start of the day. For example, a position of
					// day start + 3600 scrolls the timeline to 3600.
					int pos = position - myHs.getToadyStartTime();
					// restartLivestream sets this listener to null, so countback flow control runs
					// only during playback.
					CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<>(LiveViewDeDianIPCActivity.this).get());
					myHs.scrollToTime(pos);
					if (currentTimeText != null) {
						currentTimeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(position));
					}
				} else {
					LogUtil.logErrorAt("error","设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (currentTimeText != null) {
					currentTimeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(position));
					currentTimeText.setVisibility(View.VISIBLE);
				}
				if (loadingDialog2 != null) {
					loadingDialog2.show();
				}
				dateChangedFlag = false;
				dateSelectedFlag = false;
			}
		});

		// Cleared after the seek so that live audio is started again when the stream next goes
		// live.
		liveAudioStarted = false;
	}

	private void pausePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(deviceUid, playbackChannel);
	}

	private void resumePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(deviceUid, playbackChannel);
	}

	/**
	 * Flow control for playback. A count above 300 that keeps rising, or one below 150 that keeps
	 * falling, must be seen more than 10 times before playback is paused or resumed. Counts
	 * between 150 and 300 change nothing. countChanges is shared by both branches and is reset
	 * only when a switch happens. A pause the user made by hand (manualPaused) is never undone
	 * here.
	 */
	@Override public void countback(int argument) {
		if (argument > 300) {
			if (argument > lastCountback) {
				countChanges++;
				if (countChanges > 10) {
					lastCountback = argument;
					countChanges = 0;
					if (manualPaused == false) {
						pausePlayback();
					}
				}
			}
		} else if (argument < 150) {
			if (argument < lastCountback) {
				countChanges++;
				if (countChanges > 10) {
					lastCountback = argument;
					countChanges = 0;
					if (manualPaused == false) {
						resumePlayback();
					}
				}
			}
		}
	}

	protected void startTalk() {
		LogUtil.logDebugAt("onTouch", "button_say.StartAudio");
		// The instance lock stops two talk sessions from setting up at once. The shared buffer is
		// cleared before recording starts, so old frames are not sent with the new talk audio.
		synchronized (this) {
			audioBuffer = AudioFrameQueue.getInstance();
			audioRecorder = VoiceTalkController.create(audioBuffer, this, this);
			prepareTalk();
			audioBuffer.clear();
			audioRecorder.start(deviceInfo3.getAudioType());
			startVoiceCapture();
			CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
		}
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (dataFlag && DeviceStatus.isModel40() && !fullScreen) {
					((ListItem)buttonList.get(2)).setId(R.drawable.keeperlive_homecamera_shengyinon);
					functionAdapter.notifyDataSetChanged();
				}
				talkStarted = true;
				// && binds tighter than ||, so full screen on its own picks the first branch,
				// whatever device type is in use.
				if (!DeviceStatus.usesVoiceIcon() && !UbiaApplication.isVersion("46") && !DeviceStatus.usesSplitSoundIcon()
						|| fullScreen) {
					if (isSoundOff()) {
						soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
					} else {
						soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
					}
				} else if (isMuted()) {
					soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
				} else {
					soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
					soundIcon.setImageResource(R.drawable.selector_live_sound_img);
				}
				talkStarted = true;
			}
		});
	}

	/**
	 * Called by the talk controller so that queued audio is dropped when it asks.
	 */
	@Override public void shouldClearBuffer() {
		LogUtil.logDebugAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if (audioBuffer != null) {
			audioBuffer.clear();
		}
	}

	@Override public void onTimestamp(long lastTickTime) {
		CameraSession sessionCarme = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		if (sessionCarme != null) {
			sessionCarme.setTimeTick(lastTickTime);
		}
	}



	/**
	 * The tick may arrive off the UI thread, so the text is set through runOnUiThread.
	 */
	@Override public void onTimelineTick(final int timeSeconds) {
		runOnUiThread(new Runnable() {

			@Override public void run() {
				System.out.println("TimeLinePlayRockTimecallback  -->" + DateTimeUtil.formatDuration(timeSeconds)
						+ ", mTimeHHMMSS = " + timeSeconds);
				currentTimeText.setText("" + DateTimeUtil.formatDuration(timeSeconds));
			}
		});
	}

	private void syncNetworkInfo() {
		if (loadingDialog2 != null) {
			loadingDialog2.show();
		}
		CameraSettings net = new CameraSettings(deviceInfo3.getListener());
		// Manual configuration is on exactly when automatic network fetching is off.
		net.manualConfig = !autoNetFetching;
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo3.deviceUid, net);
	}

	private void updateSwitchIcon(boolean isOn) {
		if (fullScreen) {
			return;
		}
		if (autoGetNetIcon != null) {
			if (isOn) {
				autoGetNetIcon.setImageResource(R.drawable.setting_switch_on);
			} else {
				autoGetNetIcon.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private void showIpChangeDialog(final int ipType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LiveViewDeDianIPCActivity.this);
		ipChangeDialog = builder.create();
		LayoutInflater inflater = ipChangeDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.item_ip_change, null);
		ipChangeDialog.setView(layout);
		TextView titleView = (TextView)layout.findViewById(R.id.setting_title_tv);
		final IPInputView ipInputView = (IPInputView)layout.findViewById(R.id.input_net_et);
		TextView cancelText = (TextView)layout.findViewById(R.id.name_change_cancel);
		TextView okText = (TextView)layout.findViewById(R.id.name_change_ok);

		// Types 0–3 select the IP address, subnet mask, gateway or DNS title. Any other type
		// leaves the layout's own title.
		switch (ipType) {
		case 0:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.IPDiZhi) + ")");
			break;
		case 1:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.ZiWangYanMa) + ")");
			break;
		case 2:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.WangGuan) + ")");
			break;
		case 3:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.DNS) + ")");
			break;

		default:
			break;
		}
		ipInputView.init(deviceInfo3.getListener(), ipType);
		okText.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// A null value leaves the dialog open so the input can be corrected.
				if (ipInputView.getIpValue(LiveViewDeDianIPCActivity.this) == null) {
					return;
				}
				saveNetworkSettings(ipType, ipInputView.getIpValue(LiveViewDeDianIPCActivity.this));
				ipChangeDialog.dismiss();
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				
				ipChangeDialog.dismiss();
			}
		});
		// The dialog is shown only while dialogsVisible is set.
		if (dialogsVisible) {
			ipChangeDialog.show();
		}
	}



	/**
	 * 保存设备网络配置
	 */
	private void saveNetworkSettings(int type, int[] ipArray) {
		// ipArray must hold at least four octets for types 0–3. For any other type, a settings
		// object with none of these fields set is still sent.
		loadingDialog2.show();
		CameraSettings net = new CameraSettings(deviceInfo3.getListener());
		switch (type) {
		case 0:
			net.ipAddress1 = ipArray[0];
			net.ipAddress2 = ipArray[1];
			net.ipAddress3 = ipArray[2];
			net.ipAddress4 = ipArray[3];
			break;
		case 1:
			net.subnetMask1 = ipArray[0];
			net.subnetMask2 = ipArray[1];
			net.subnetMask3 = ipArray[2];
			net.subnetMask4 = ipArray[3];
			break;
		case 2:
			net.gateway1 = ipArray[0];
			net.gateway2 = ipArray[1];
			net.gateway3 = ipArray[2];
			net.gateway4 = ipArray[3];
			break;
		case 3:
			net.dns1 = ipArray[0];
			net.dns2 = ipArray[1];
			net.dns3 = ipArray[2];
			net.dns4 = ipArray[3];
			break;
		}
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo3.deviceUid, net);
	}



	private void showUpgradeResultDialog(boolean ifSuccess){
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
		}
		// The connection loop is stopped whether the upgrade succeeded or failed.
		connectionLoopRunning = false;
		String title = getString(R.string.ShengJiChengGong);
		String text = getString(R.string.SheBei) + " " + deviceInfo3.uid+getString(R.string.ShengJiChengGongXinBanBNRW) + newFirmwareVersion;
		if (newFirmwareVersion.isEmpty()) {
			text = getString(R.string.SheBei) + " " + deviceInfo3.uid+getString(R.string.ShengJiChengGongXinBanBNRW) + newFirmwareVersion+getString(R.string.ShengJiChengGong);

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(LiveViewDeDianIPCActivity.this, R.style.Theme_Transparent);
		final AlertDialog dialog = builder.create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(layout);
		TextView textView1 = (TextView)layout.findViewById(R.id.sys_title_tv);
		TextView textView2 = (TextView)layout.findViewById(R.id.sys_show_tv);
		if (!ifSuccess) {
			title = getString(R.string.ShengJiShiBai);
			textView1.setTextColor(getResources().getColor(R.color.red));
			text = getString(R.string.SheBei) + deviceInfo3.uid+getString(R.string.ShengJiShiBaiQingShaoHZS);
		}
		textView1.setText(title);
		textView2.setText(text);
		textView2.setSingleLine(false);
		textView2.setGravity(Gravity.NO_GRAVITY);
		layout.findViewById(R.id.separator).setVisibility(View.GONE);
		((TextView)layout.findViewById(R.id.name_change_cancel)).setVisibility(View.GONE);
		TextView okView = (TextView)layout.findViewById(R.id.name_change_ok);
		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// The upgrade is marked finished only when the user confirms the result.
				upgradeInProgress = false;
				dialog.dismiss();
			}
		});

		if (dialogsVisible) {
			dialog.show();
		}
	}



	/**
	 * 弹出升级进度框
	 */
	private void showProgressDialog() {
		// Progress is reset even when a dialog is already showing and gets reused.
		upgradeProgress = 0;
		if (upgradeDialog != null && upgradeDialog.isShowing()) {

			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent);
		upgradeDialog = builder.create();
		LayoutInflater inflater = upgradeDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_progress_value, null);
		upgradeDialog.setView(layout);
		progressBar = (ProgressBar)layout.findViewById(R.id.configure_pb);
		progressText = (TextView)layout.findViewById(R.id.configure_tv);
		// The bar runs to 125, not 100, so the percentage text and the bar position are on
		// different scales.
		progressBar.setMax(125);
		progressText.setText("0%");

		// Any dismissal, including one from code, clears upgradeInProgress.
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface arg0) {
				
				upgradeInProgress = false;
			}
		});
		if (dialogsVisible) {
			upgradeDialog.show();
		}
		// Message 104 is sent after 2 seconds to begin progress updates, even if the dialog was
		// not shown.
		progressHandler.sendEmptyMessageDelayed(104, 2 * 1000);
	}

}
