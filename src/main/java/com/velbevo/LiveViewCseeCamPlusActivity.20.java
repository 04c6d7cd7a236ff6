package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.media.play.PlaybackCallback;
import com.media.play.PlaybackListener;
import com.record.SnapshotRecorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.DeviceCamera;
import com.sylato.DeviceClient;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.NetworkMonitor;
import com.sylato.util.TimeFormatUtil;
import com.sylato.widget.IPInputView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.SquareLayout;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.LiveViewListener;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
		VoiceTalkController.FrameSink, PlaybackCallback, PlaybackListener,
		IRegisterIOTCListener, getCountBack, DeviceClient.StatusListener, DeviceClient.DataListener,
		ActionListener, NetworkMonitor.Listener,
		PTZCtlView.ControlListener, PTZCtlView.TouchListener, LiveViewListener {
	RelativeLayout rootLayout;
	SquareLayout squareLayout;
	AlertDialog alertDialog;
	String titleText;
	String messageText;
	FrameLayout frameLayout;
	MyHorizontalScrollView timelineScrollView;
	PTZCtlView ptzCtlView;
	private ImageView snapshotIcon;
	private TextView timeText;
	private boolean activityVisible;
	private ConnectionMonitorThread monitorThread;
	private LoadingDialog loadingDialog2;
	private int frameCounter;
	private String deviceUid;
	private ImageView switchIcon;
	private boolean userPaused;
	private AlertDialog ipDialog;
	private AlertDialog upgradeDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private boolean hidden;
	Object lock = new Object();
	private boolean started;
	private boolean isLandscape;
	private boolean audioEnabled;
	private VoiceTalkController audioSession;
	AudioFrameQueue frameQueue;
	boolean finished;
	public List items;
	int firstIndex;
	int lastIndex;
	public int selectedIndex;
	private AudioFrameQueue playerHelper;
	private boolean allowTimeUpdate;
	private boolean isSeekRequested;
	int position;
	private boolean isFirstLaunch;
	private byte channelId;
	private Handler uiHandler;
	private DeviceInfo deviceInfo2;
	private boolean isSdCardReady;
	private boolean isAutoPlay;
	SnapshotRecorder.FrameListener snapshotListener;
	boolean waiting;
	boolean deviceBusy;
	PresetDialog.Callback presetCallback;
	private int qrWidth;
	private int qrHeight;
	private boolean stopped;
	private int seekSequence;
	int lastBufferLevel;
	int bufferTrendCount;
	@SuppressLint("HandlerLeak")
	private Handler connectionHandler;
	private float upgradePercent;
	private String upgradeVersion;
	private boolean connecting;
	private boolean featureEnabled;
	private boolean isNeedRefresh;
	int mode;

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			LiveViewCseeCamPlusActivity.this.thumbnailBytes = MediaUtil
					.bitmapToYuv420(LiveViewCseeCamPlusActivity.this.deviceInfo2.getThumbnail());
			LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessage(1238);
		}
	}

	class PlaybackProgressTask extends TimerTask {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			// The task advances only while musicPlayState is 0 and musicInfo exists. Color is
			// stepped toward rank and the UI is updated with message 104.
			if (activity.musicPlayState != 0 || activity.musicInfo == null)
				return;
			if ((activity.musicInfo.getColor() < activity.musicInfo.getRank())) {
				activity.musicInfo.setColor(activity.musicInfo.getColor() + 1);
				activity.modeHandler.sendEmptyMessage(104);
				if (activity.statusPollCount > 0) {
					activity.statusPollCount = 0;
				}
			} else {
				// Once color reaches rank, the device is queried for play status at most 20 times.
				// The counter is reset whenever progress advances again.
				if (activity.statusPollCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
					activity.statusPollCount++;
				}
			}

		}
	}

	private class RecordTimeComparator implements Comparator<RecordItem> {

		@Override
		public int compare(RecordItem r1, RecordItem r2) {
			return this.compareByTime(r1, r2);
		}

		/**
		 * Orders records by time, newest first; null records go first.
		 */
		public int compareByTime(RecordItem obj, RecordItem obj2) {
			// Because null sorts first, sorting a list containing nulls does not throw. Timestamps
			// are compared through their difference, so the larger value comes first.
			if (obj2 == null) {
				return -1;
			} else if (obj == null) {
				return 1;
			} else if ((obj2.timestamp - obj.timestamp) < 0) {
				return -1;
			} else if ((obj2.timestamp - obj.timestamp) > 0) {
				return 1;
			}

			return 0;
		}

	}

	class IdleCheckThread extends Thread {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			do {
				// This loop polls without sleeping until stopIdleCheck is set. After more than
				// 60,000 ms without activity it posts message 123 once and then stops.
				long elapsed = System.currentTimeMillis() - activity.lastActivityTime;
				if (elapsed > 60000) {
					if (!activity.idlePromptShown) {
						Message msg = new Message();
						msg.what = 123;
						activity.uiHandler.sendMessage(msg);
						activity.idlePromptShown = false;
						activity.stopIdleCheck = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);
		}
	}

	@Override
	public void onTimelineSeek(final int seekTime) {

		// Seek times below 1,000,000,000 are ignored. The value is treated as epoch seconds, so
		// 1,000,000,000 seconds is about 2001, and anything smaller is taken as not a real
		// wall-clock position.
		if (seekTime < 1000000000) {
			return;
		}
		isNeedRefresh = false;
		frameCounter = 0;
		startSpeaking();
		// The device buffer is cleared before the seek is sent so stale frames from the old
		// position are not shown. seekSequence increments on every seek so replies can be matched
		// to the latest request.
		CPPPPIPCChannelManagement.getInstance().cameraClearBuf(deviceUid);
		CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, seekTime, 0L, seekSequence++, channelId);
		if (playerHelper != null) {
			playerHelper.clear();
		}
		if (isAutoPlay) {
			stopTalking();
		}

		// The timeline is moved after a 100 ms delay and only when the user is not scrolling it,
		// so a drag in progress is not overridden.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (timelineScrollView != null && !timelineScrollView.isScrolling) {
					// The scroll offset is seconds relative to the start of the timeline's day.
					// For example, with a day start of 1,700,000,000, a seek to 1,700,003,600
					// scrolls to second 3600.
					int secondSinceToday = seekTime - timelineScrollView.getToadyStartTime();
					WeakReference<getCountBack> weakRealValue = new WeakReference<getCountBack>(
							LiveViewCseeCamPlusActivity.this);
					CPPPPIPCChannelManagement.getInstance().setgetCountBack(weakRealValue.get());

					timelineScrollView.scrollToSecond(secondSinceToday);
					if (timeText != null)
						timeText.setText("" + TimeFormatUtil.formatTime(seekTime, DeviceFeatureFlags.getTimeZone(deviceInfo2)));
				} else {
					AppLog.logError("error", "设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (timeText != null) {
					timeText.setText("" + TimeFormatUtil.formatTime(seekTime, DeviceFeatureFlags.getTimeZone(deviceInfo2)));
					timeText.setVisibility(View.VISIBLE);
				}
				if (loadingDialog2 != null) {
					loadingDialog2.show();
				}
				isSeekRequested = false;
				allowTimeUpdate = false;
			}
		});
		deviceBusy = false;

	}

	private void pausePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(deviceUid, channelId);
	}

	private void resumePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(deviceUid, channelId);
	}

	// Pauses playback when the buffered count keeps rising above 300 and resumes it once it keeps falling below 150.
	@Override
	public void countback(int count) {
		// This is a hysteresis band: only counts above 300 can pause and only counts below 150 can
		// resume, so counts between 150 and 300 never toggle playback.
		if (count <= 300) {
			if (count < 150) {
				// A resume needs more than 10 reports that are each below the remembered level.
				// lastBufferLevel moves only when the action fires, so the trend is measured
				// against the level at the last switch.
				if (count < lastBufferLevel) {
					bufferTrendCount++;
					if (bufferTrendCount > 10) {
						lastBufferLevel = count;
						bufferTrendCount = 0;
						// A pause chosen by the user wins over buffer-driven resumes, but the
						// level and counter are still reset.
						if (!userPaused) {
							resumePlayback();
						}
					}
				}
			}
			return;
		}

		// The pause side mirrors resume: more than 10 rising reports above 300, counted against
		// the last switch level, then the counter resets.
		if (count > lastBufferLevel) {
			bufferTrendCount++;
			if (bufferTrendCount > 10) {
				lastBufferLevel = count;
				bufferTrendCount = 0;
				if (!userPaused) {
					pausePlayback();
				}
			}
		}
	}

	protected void startVoiceTalk() {
		AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
		// Audio setup runs under the activity monitor so the queue and controller are created,
		// cleared and started as one step against concurrent callers.
		synchronized (this) {
			this.playerHelper = AudioFrameQueue.getInstance();
			this.audioSession = VoiceTalkController.getOrCreate(this.playerHelper, this, this);
			startAudioSession();
			// The queue is cleared after the session starts and before talk begins, so old audio
			// frames are not played into the new session.
			this.playerHelper.clear();
			audioSession.startTalk(deviceInfo2.getAudioCodec());
			adjustVolume();
			CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LiveViewCseeCamPlusActivity.this.isSdCardReady = true;
				if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
					snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_on);
				}

				LiveViewCseeCamPlusActivity.this.isSdCardReady = true;
			}
		});
	}

	@Override
	public void onClearAudioBuffer() {
		AppLog.logDebugDirectAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if (playerHelper != null) {
			playerHelper.clear();
		}
	}

	@Override
	public void onTimestamp(long timestamp) {
		DeviceCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		if (camera != null) {
			camera.setTimeTick(timestamp);
		}
	}

	@Override
	public void onPlayTimeChanged(final int timeHhmmss) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("TimeLinePlayRockTimecallback  -->" + TimeFormatUtil.formatHhmmss(timeHhmmss)
						+ ", mTimeHHMMSS = " + timeHhmmss);
				timeText.setText("" + TimeFormatUtil.formatHhmmss(timeHhmmss));
			}
		});
	}

	private void applyNetworkInfo() {
		if (loadingDialog2 != null) {
			loadingDialog2.show();
		}
		CameraSettings netSettings = new CameraSettings(deviceInfo2.getListener());
		netSettings.audioDisabled = !audioEnabled;
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo2.deviceUid, netSettings);
	}

	private void updateSwitchImage(boolean enabled) {
		// In landscape the switch image is not updated.
		if (isLandscape) {
			return;
		}

		if (switchIcon != null) {
			if (enabled) {
				switchIcon.setImageResource(R.drawable.setting_switch_on);
			} else {
				switchIcon.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private void showIpSettingDialog(final int type) {
		ipDialog = new AlertDialog.Builder(this).create();
		View view = ipDialog.getLayoutInflater().inflate(R.layout.item_ip_change, null);
		ipDialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);

		final IPInputView ipInput = (IPInputView) view.findViewById(R.id.input_net_et);

		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.name_change_ok);

		switch (type) {
			case 0:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.IPDiZhi)+")");
				break;
			case 1:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.ZiWangYanMa)+")");
				break;
			case 2:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.WangGuan)+")");
				break;
			case 3:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.DNS)+")");
				break;
		}

		ipInput.bindAddress(deviceInfo2.getListener(), type);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result means the input was rejected and the dialog stays open. On success
				// the input is read a second time to obtain the saved value.
				if (ipInput.readAddress(LiveViewCseeCamPlusActivity.this) == null) {
					return;
				}
				saveNetworkSetting(type, ipInput.readAddress(LiveViewCseeCamPlusActivity.this));
				ipDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ipDialog.dismiss();
			}
		});
		// Dialogs are shown only while the activity is visible, so showing one on a hidden window
		// is avoided.
		if (activityVisible) {
			ipDialog.show();
		}
	}

	private void saveNetworkSetting(int type, int[] settingData) {
		loadingDialog2.show();
		CameraSettings netSettings = new CameraSettings(deviceInfo2.getListener());
		switch (type) {
			case 0:
				// Each case writes four octets, so settingData must hold at least four entries.
				// Any type other than 0–3 sends the settings unchanged.
				netSettings.ip1 = settingData[0];
				netSettings.ip2 = settingData[1];
				netSettings.ip3 = settingData[2];
				netSettings.ip4 = settingData[3];
				break;
			case 1:
				netSettings.mask1 = settingData[0];
				netSettings.mask2 = settingData[1];
				netSettings.mask3 = settingData[2];
				netSettings.mask4 = settingData[3];
				break;
			case 2:
				netSettings.gateway1 = settingData[0];
				netSettings.gateway2 = settingData[1];
				netSettings.gateway3 = settingData[2];
				netSettings.gateway4 = settingData[3];
				break;
			case 3:
				netSettings.dns1 = settingData[0];
				netSettings.dns2 = settingData[1];
				netSettings.dns3 = settingData[2];
				netSettings.dns4 = settingData[3];
				break;
		}
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo2.deviceUid, netSettings);
	}

	private void showUpgradeResultDialog(boolean upgradeSuccess) {
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
		}
		this.isFirstLaunch = false;

		String title = getString(R.string.ShengJiChengGong);
		String message = getString(R.string.SheBei) + " " + this.deviceInfo2.uid
				+ getString(R.string.ShengJiChengGongXinBanBNRW)
				+ this.upgradeVersion;
		// With an empty version string, the success text is appended so the message does not end
		// on the blank version.
		if (this.upgradeVersion.isEmpty()) {
			message = getString(R.string.SheBei) + " " + this.deviceInfo2.uid
					+ getString(R.string.ShengJiChengGongXinBanBNRW)
					+ this.upgradeVersion + getString(R.string.ShengJiChengGong);
		}

		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView messageTv = (TextView) view.findViewById(R.id.sys_show_tv);

		if (!upgradeSuccess) {
			title = getString(R.string.ShengJiShiBai);
			titleTv.setTextColor(this.getResources().getColor(R.color.red));
			message = getString(R.string.SheBei) + this.deviceInfo2.uid
					+ getString(R.string.ShengJiShiBaiQingShaoHZS);
		}

		titleTv.setText(title);
		messageTv.setText(message);
		messageTv.setSingleLine(false);
		messageTv.setGravity(Gravity.NO_GRAVITY);
		view.findViewById(R.id.separator).setVisibility(View.GONE);

		TextView cancelBtn = (TextView) view.findViewById(R.id.name_change_cancel);
		cancelBtn.setVisibility(View.GONE);

		TextView confirmBtn = (TextView) view.findViewById(R.id.name_change_ok);
		confirmBtn.setText(getString(R.string.QueDing));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connecting = false;
				dialog.dismiss();
			}
		});
		if (activityVisible) {
			dialog.show();
		}
	}

	private void showUpgradeProgressDialog() {
		this.upgradePercent = 0;
		// The percent is reset even when an existing dialog is still showing, in which case no new
		// dialog is built.
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			return;
		}
		upgradeDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = upgradeDialog.getLayoutInflater().inflate(R.layout.dialog_progress_value, null);
		upgradeDialog.setView(view);

		this.progressBar = (ProgressBar) view.findViewById(R.id.configure_pb);
		this.progressText = (TextView) view.findViewById(R.id.configure_tv);

		// The bar's maximum is 125 rather than 100, while the label starts at "0%".
		int maxVal = 125;
		this.progressBar.setMax(maxVal);
		this.progressText.setText("0%");
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the progress dialog by any means clears the connecting flag.
				connecting = false;
			}
		});

		if (activityVisible) {
			upgradeDialog.show();
		}

		this.connectionHandler.sendEmptyMessageDelayed(104, 2000);
	}

	private void showUpgradeConfirmDialog(NvrVersionInfo versionInfo) {
		loadingDialog2.dismiss();
		upgradeVersion = versionInfo.getUserKey();
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		dialog.setCanceledOnTouchOutside(false);
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
		dialog.setView(view);
		TextView dialogContent = (TextView) view.findViewById(R.id.sys_show_tv);
		dialogContent.setText(getText(R.string.QueRenDuiSheBei) + this.deviceInfo2.uid
				+ getText(R.string.JinXingGuJianShengJiXBBNRW) + this.upgradeVersion);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.name_change_ok);
		confirm.setText(getString(R.string.QueDing));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// File selection flags; only the 0x20 flag is set
				byte mask = 0;
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x20);
				mask = (byte) (mask | 0x00);

				byte[] updateKey = new byte[8];
				updateKey[0] = mask;

				if (mask == 0x00) {
					showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
					return;
				}

				CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(deviceInfo2.deviceUid, updateKey);
				LiveViewCseeCamPlusActivity.this.isFirstLaunch = false;
				// Any previous monitor thread is interrupted before a new one starts, so only one
				// monitors the upgrade.
				if (monitorThread != null) {
					monitorThread.interrupt();
					monitorThread = null;
				}

				LiveViewCseeCamPlusActivity.this.isFirstLaunch = true;
				LiveViewCseeCamPlusActivity.this.monitorThread = new ConnectionMonitorThread();
				LiveViewCseeCamPlusActivity.this.monitorThread.start();

				deviceInfo2.resetToFallbackBle();
				// Message 100 is sent 30 s after the upgrade request is issued. The progress
				// dialog posts message 104 after 2 s.
				connectionHandler.sendEmptyMessageDelayed(100, 30000);
				dialog.dismiss();

				showUpgradeProgressDialog();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connecting = false;
				dialog.dismiss();
			}
		});
		if (activityVisible) {
			dialog.show();
		}
	}

	public void showQrCode(String s, ImageView i) {
		try {
			// A null or empty string hides the view instead of encoding, since there is nothing to
			// encode.
			if (s == null || "".equals(s) || s.length() < 1) {
				i.setVisibility(View.GONE);
			} else {
				Hashtable<EncodeHintType, String> hsp = new Hashtable<EncodeHintType, String>();
				hsp.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// The code is encoded at qrWidth by qrHeight with UTF-8 hints so non-ASCII text
				// round-trips; any WriterException is only logged and the view keeps its previous
				// state.
				BitMatrix matrix = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, this.qrWidth, this.qrHeight,
						hsp);

				// 删除白边
				int[] rec = matrix.getEnclosingRectangle();
				// The enclosing rectangle is {left, top, width, height}; adding 1 to width and
				// height keeps one extra module column and row. For example, a rectangle of {10,
				// 10, 100, 100} yields a 101 by 101 matrix copied from (10, 10).
				int resWidth = rec[2] + 1;
				int resHeight = rec[3] + 1;

				BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
				resMatrix.clear();
				for (int i2 = 0; i2 < resWidth; i2++) {
					for (int j = 0; j < resHeight; j++) {
						if (matrix.get(i2 + rec[0], j + rec[1])) {
							resMatrix.set(i2, j);
						}
					}
				}

				int width = resMatrix.getWidth();
				int height = resMatrix.getHeight();
				int[] pixels = new int[width * height];
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						// The index is built as x * width + y while reading get(y, x), so x acts
						// as the row and y as the column. This fills the array correctly only when
						// width equals height, which holds for a square QR matrix from equal
						// qrWidth and qrHeight.
						if (resMatrix.get(y, x)) {

							// Set modules become opaque black (ARGB 0xff000000) and unset ones
							// opaque white, so the trimmed code renders on any background.
							pixels[x * width + y] = 0xff000000;
						} else {
							pixels[x * width + y] = 0xffffffff;
						}

					}
				}

				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

				i.setImageBitmap(bitmap);
				i.setVisibility(View.VISIBLE);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void setFeatureEnabled(boolean featureEnabled) {
		this.featureEnabled = featureEnabled;
	}

	// Caps the music stream at three quarters of its maximum while talking with audio on
	public void adjustVolume() {
		// The cap applies only when both isSdCardReady and isAutoPlay are true.
		if (isSdCardReady) {
			if (isAutoPlay) {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int streamVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				double currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// For example, with a maximum of 15 the cap is 11.25, so any volume of 12 or more
				// is set to 11 (truncated). Lower volumes are left unchanged.
				double maxAllowed = streamVol * 0.75;
				if( currentVol > maxAllowed){
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) maxAllowed, 0);
				}
			}
		}
	}
}
