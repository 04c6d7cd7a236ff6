package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.decoder.core.VideoDecoder.FrameSink;
import com.playback.core.OnPlaybackCallback;
import com.playback.core.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.CameraCallbacks.VideoCallback;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameSink, OnPlaybackCallback,
		OnSeekCallback, IRegisterIOTCListener, getCountBack, DeviceCallback, VideoCallback, ActionListener,
		AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	RelativeLayout monitorLayout;
	FrameLayout frameContainer;
	FrameLayout controlContainer;
	FrameLayout overlayFrame;
	AlertDialog mainDialog;
	PTZCtlView ptzView;
	private ImageView recordIcon;
	private ImageView loudspeakerImage;
	private LinearLayout bottomMenuLayout;
	private ListView channelList;
	private LinearLayout channelLayout;
	private TextView channelText;
	private TextView orientationView;
	private TextView qualityText;
	private String deviceModel2;
	private ImageView musicImage2;
	private LinearLayout playbackLayout;
	private int screenWidth;
	private MenuClickListener clickHandler;
	private ImageView privacyImage;
	private TextView soundTextView;
	private TextView playbackText;
	private TextView lockOpenTextView;
	private TextView photoText;
	private TextView musicTextView;
	private TextView vrModeTextView;
	private ImageView playbackIcon;
	private RelativeLayout lockOpenLayout;
	private RelativeLayout titleBarLayout;
	private LinearLayout extraBar;
	private PopupWindow popupWindow;
	private ImageView batteryIconLeft;
	private ImageView batteryIconRight;
	private ImageView onlineImage;
	private ImageView onlineImageNew;
	private RelativeLayout pirNumLayout;
	private RelativeLayout pirNumLayoutNew;
	private FrameLayout calendarFrame;
	private RelativeLayout alarmRootLayout;
	private LinearLayout userManagerLayout;
	private LinearLayout cloudMsgLayout;
	private String deviceUid;
	private String deviceUuid;
	private PopupWindow menuPopup2;
	private AlertDialog alertDialog2;
	private TextView numberText;
	private TextView hintText;
	private TextView bottomText;
	private TextView zoomText;
	private TextView timeText;
	private ProgressOverlay progressView;
	private RelativeLayout imageControlLayout;
	private TextView titleText;
	private AlertDialog networkDialog;
	private AlertDialog deleteDialog;
	private AlertDialog exitDialog;
	private AlertDialog irLedDialog;
	private AlertDialog qrCodeDialog;
	private AlertDialog flipDialog;
	private ImageView autoGetNetIcon;
	private AlertDialog rebootDialog;
	private AlertDialog ipDialog;
	RelativeLayout bottomControlLayout;
	RelativeLayout liveTitleLayout;
	Object lock = new Object();
	private final int channelIndex;
	private final int maxRetries;
	private boolean privacyEnabled;
	private boolean fullScreen;
	private boolean isLandscape;
	public List itemList;
	int frameCount;
	int pageIndex;
	int mode;
	private int streamType;
	Runnable pendingTask;
	private Handler idleHandler;
	private int callStatus;
	private DeviceInfo deviceInfo2;
	private GLView glView;
	private boolean configChanged;
	boolean finishing;
	private boolean hasPtz;
	long lastClickTime;
	boolean flagR;
	boolean flagS;
	Bitmap[] frameBitmaps;
	boolean flagU;
	boolean flagAj;
	boolean flagAl;
	private boolean hasError;
	private List<SearchResult> presetList;
	private boolean otherChoose;
	private boolean hasMusicPlaying;

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			// Runs after the decoder init on this thread; the thumbnail is converted to YUV420
			// before message 1238 tells the UI thread the data is ready.
			deviceKey = BitmapUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class PlayStatusTask extends TimerTask {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			// Advances the music position locally by one unit per tick while playState is 0,
			// instead of asking the device each time.
			if (activity.playState == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
					activity.musicInfo.seekTo(activity.musicInfo.getPosition() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					// Any locally advanced tick resets the poll budget, so the device can be
					// queried again after the next track end.
					if (activity.musicPollCount > 0) {
						activity.musicPollCount = 0;
					}
				} else if (activity.musicPollCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
					activity.musicPollCount++;
				}
			}
		}
	}

	private class TimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTime((RecordItem) o1, (RecordItem) o2);
		}

		public int compareByTime(RecordItem item1, RecordItem item2) {
			// Nulls sort after every real item; with both null, the result is -1, so two nulls
			// never compare as equal.
			if (item2 == null)
				return -1;
			if (item1 == null)
				return 1;
			// Orders newest first: a larger time on item1 gives a negative result. The long
			// difference can overflow for times far apart in sign.
			if (item2.time - item1.time < 0L)
				return -1;
			if (item2.time - item1.time > 0L)
				return 1;
			return 0;
		}
	}

	class IdleTimeoutThread extends Thread {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			do {
				// Checks at most once per 60 s of inactivity; the idle timestamp is reset after
				// each timeout so the next check waits another full minute.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.idleHandler.sendMessage(message);
						// The idle flag is cleared rather than set, so it never blocks a later
						// notification; the loop instead ends through deviceMode becoming true.
						activity.idleNotified = false;
						activity.deviceMode = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}

			} while (!activity.deviceMode);
		}
	}

	public void showReplacePopup() {
		View view = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);
		// -1, -1 is MATCH_PARENT on both axes, so the popup covers the whole window.
		popupWindow = new PopupWindow(view, -1, -1);
		TextView replaceTitle = (TextView) view.findViewById(R.id.replace_title);
		TextView replaceTv = (TextView) view.findViewById(R.id.replace_tv);
		TextView replaceCancel = (TextView) view.findViewById(R.id.replace_cancel);
		TextView replaceOk = (TextView) view.findViewById(R.id.replace_ok);
		replaceTitle.setText(getString(R.string.MiMaCuoWuShiFouXGMM));
		replaceTv.setVisibility(8);
		replaceOk.setTextColor(getResources().getColor(R.color.blue_light));
		replaceCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LiveViewCSeeIPCActivity.this.popupWindow.dismiss();
			}
		});
		replaceOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LiveViewCSeeIPCActivity.this.showChangePasswordDialog();
				LiveViewCSeeIPCActivity.this.popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
		// Gravity 0 places the popup by the x/y offsets, here a quarter of the monitor width and
		// half its height.
		popupWindow.showAtLocation(findViewById(R.id.rlmonitor), 0, monitorLayout.getWidth() / 4,
				monitorLayout.getHeight() / 2);
	}

	private void updateListVisibility() {
		// A non-empty preset list wins over the error flag; an error only shows channelLayout when
		// there are no presets.
		if (presetList.size() > 0) {
			if (channelLayout != null)
				channelLayout.setVisibility(8);
			if (channelList != null)
				channelList.setVisibility(0);
			if (channelText != null)
				channelText.setVisibility(8);
		} else if (hasError) {
			if (channelText != null)
				channelText.setVisibility(8);
			if (channelLayout != null)
				channelLayout.setVisibility(0);
		} else {
			if (channelLayout != null)
				channelLayout.setVisibility(8);
			if (channelList != null)
				channelList.setVisibility(8);
			if (channelText != null)
				channelText.setVisibility(0);
		}
	}

	private void setTitleText(String s) {
		titleText.setText(s);
		// Style 1 is Typeface.BOLD; the null family keeps the default font.
		titleText.setTypeface((Typeface) null, 1);
	}

	private void addImageToGallery(File file) {
		ContentValues values = new ContentValues();
		// Registers the file by its absolute path under the "_data" column, so the gallery entry
		// points at the file just written rather than a copy.
		values.put("_data", file.getAbsolutePath());
		values.put("mime_type", "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void finishWithResult() {
		progressView.release();
		if (glView != null)
			glView.release();
		updateButtonIcons();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", deviceUuid);
		bundle.putString("dev_uid", deviceUid);
		// The snapshot key is always sent as null, so the caller receives the key without image
		// bytes.
		bundle.putByteArray("snapshot", null);
		bundle.putInt("camera_channel", streamType);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// -1 is Activity.RESULT_OK.
		setResult(-1, intent);
		finishing = true;
		// Removes the pending runnable before finish so it cannot run against a finishing
		// activity.
		idleHandler.removeCallbacks(pendingTask);
		finish();
		System.gc();
		AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
	}

	private boolean saveBitmap(String path, Bitmap bitmap) {
		// An empty or null path returns false without touching the bitmap or the file system.
		if (path == null || path.length() <= 0)
			return false;
		java.io.FileOutputStream fileoutputstream = null;
		try {
			// false opens the file in overwrite mode, replacing any earlier image at the same
			// path.
			fileoutputstream = new FileOutputStream(path, false);
			// Quality 100 is the JPEG maximum; the file is added to the gallery only after a
			// successful write and close.
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
			fileoutputstream.flush();
			fileoutputstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			return false;
		}
		AppLog.logVerboseAt("IOTCamera", "\u7f29\u7565\u56fe\u4fdd\u5b58\u6210\u529f");
		addImageToGallery(new File(path));
		return true;

	}

	public void bindKaanskyButtons() {
		FrameLayout jingdiLayout = (FrameLayout) findViewById(R.id.kaansky_jingdi_fl);
		FrameLayout dengLayout = (FrameLayout) findViewById(R.id.kaansky_deng_fl);
		FrameLayout stopLayout = (FrameLayout) findViewById(R.id.kaansky_stop_fl);
		jingdiLayout.setOnClickListener(this);
		dengLayout.setOnClickListener(this);
		stopLayout.setOnClickListener(this);
	}

	private void setupLandscapeLayout() {
		isLandscape = true;
		fullScreen = true;
		// 128 is FLAG_KEEP_SCREEN_ON, 1024 is FLAG_FULLSCREEN, and clearing 2048 removes
		// FLAG_FORCE_NOT_FULLSCREEN, so the status bar stays hidden.
		getWindow().setFlags(128, 128);
		getWindow().addFlags(1024);
		getWindow().clearFlags(2048);
		// The layout must be set before any findViewById below; the landscape layout replaces all
		// views, so every field is looked up again.
		setContentView(R.layout.new_ipc_live_view_landscape);
		if (DeviceFeatureFlags.isModel46()) {
			// SAS mode 1 inflates the smart-lock stubs. The stub lookup returns null once a stub
			// has been inflated, hence the null checks.
			if (deviceInfo2.getSasMode() == 1) {
				ViewStub bottomStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub);
				ViewStub rightStub = (ViewStub) findViewById(R.id.smartlock_right_viewstub);
				if (rightStub != null)
					rightStub.inflate();
				if (bottomStub != null) {
					bottomStub.inflate();
					userManagerLayout = (LinearLayout) findViewById(R.id.usermanager_ll);
					userManagerLayout.setOnClickListener(clickHandler);
					lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
					lockOpenLayout.setOnClickListener(this);
					loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
					cloudMsgLayout = (LinearLayout) findViewById(R.id.cloud_msg_ll);
					cloudMsgLayout.setOnClickListener(clickHandler);
					findViewById(R.id.photo_album_ll).setOnClickListener(clickHandler);
				}
			} else {
				ViewStub bottomStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub2);
				if (bottomStub != null) {
					bottomStub.inflate();
				}
			}
		}
		configChanged = true;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
		// Mutating first gives this view its own drawable, so alpha 148 of 255 does not change
		// other views that share the background resource.
		liveTitleLayout.getBackground().mutate().setAlpha(148);
		orientationView = (TextView) findViewById(R.id.mytime);
		timeText = (TextView) findViewById(R.id.text_time);
		musicImage2 = (ImageView) findViewById(R.id.bt_music_img);
		((AutoChangeThemeImageView) musicImage2).setCanFresh(true);
		musicImage2.setOnTouchListener(this);
		// Music status is only requested when the device info exists and music is supported;
		// deviceInfo2 is dereferenced unchecked just below.
		if (deviceInfo2 != null && !deviceInfo2.musicUnsupported) {
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		}
		setupMonitorViews(deviceInfo2);
		if (deviceInfo2.isLowPowerDevice()) {
			FrameLayout jingbaoLayout = (FrameLayout) findViewById(R.id.kaansky_landscape_jingbao_rel);
			if (jingbaoLayout != null) {
				jingbaoLayout.setVisibility(View.VISIBLE);
				jingbaoLayout.setOnClickListener(this);
			}
			alarmRootLayout = (RelativeLayout) findViewById(R.id.kaansky_jingbao_root_ll);
			if (alarmRootLayout != null)
				bindKaanskyButtons();
		}
		initViews2();
		FrameLayout regulateLayout = (FrameLayout) findViewById(R.id.live_regulate_vertical_fl);
		if (regulateLayout != null)
			regulateLayout.setOnClickListener(this);
		FrameLayout amplifyLayout = (FrameLayout) findViewById(R.id.live_amplify_vertical_fl);
		if (amplifyLayout != null)
			amplifyLayout.setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		calendarFrame = (FrameLayout) findViewById(R.id.live_calendar_vertical_fl);
		boolean musicPlaying = hasMusicPlaying;
		if (calendarFrame != null)
			calendarFrame.setOnClickListener(this);
		// The record icon is hidden unless the device is model 46 in SAS mode 1.
		if (recordIcon != null && (!DeviceFeatureFlags.isModel46() || deviceInfo2.getSasMode() != 1))
			recordIcon.setVisibility(View.GONE);
		frameContainer = (FrameLayout) findViewById(R.id.live_ptz_vertical_fl);
		if (frameContainer != null)
			frameContainer.setOnClickListener(this);
		controlContainer = (FrameLayout) findViewById(R.id.live_ptznull_vertical_fl);
		imageControlLayout = (RelativeLayout) findViewById(R.id.image_control_rlayout);
		// For the listed device models and app version suffixes, the PTZ frame is shown and the
		// image controls follow hasPtz; otherwise both are hidden.
		if ("12".equals(deviceModel2) || "31".equals(deviceModel2) || UbiaApplication.versionSuffix.equals("33")
				|| "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37")
				|| UbiaApplication.versionSuffix.equals("38")
				|| UbiaApplication.versionSuffix.equals("39") || UbiaApplication.versionSuffix.equals("36")
				|| "30".equals(deviceModel2) || "20".equals(deviceModel2) || "28".equals(deviceModel2)
				|| "44".equals(deviceModel2) || "14".equals(deviceModel2) || DeviceFeatureFlags.isModelSetQ()
				|| "43".equals(deviceModel2) || "40".equals(deviceModel2)) {
			if (hasPtz) {
				imageControlLayout.setVisibility(View.VISIBLE);
			} else {
				imageControlLayout.setVisibility(View.GONE);
			}
			if (frameContainer != null)
				frameContainer.setVisibility(View.VISIBLE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.VISIBLE);
		} else {
			imageControlLayout.setVisibility(View.GONE);
			if (frameContainer != null)
				frameContainer.setVisibility(View.GONE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.VISIBLE);
		}
		bottomText = (TextView) findViewById(R.id.ptz_zoom_txt);
		bottomText.setVisibility(View.GONE);
		zoomText = (TextView) findViewById(R.id.ptz_zoom_txt_new);
		initPtzAndZoomViews();
		bottomControlLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
		if (deviceInfo2.getSasMode() == 1)
			bottomControlLayout.getLayoutParams().height = DensityUtil.dpToPx(this, 58);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		if (bottomMenuLayout.getBackground() != null)
			bottomMenuLayout.getBackground().mutate().setAlpha(100);
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.GONE);
		hintText = (TextView) findViewById(R.id.text_number_new);
		onlineImage = (ImageView) findViewById(R.id.online_img);
		onlineImageNew = (ImageView) findViewById(R.id.online_img_new);
		timeText = (TextView) findViewById(R.id.text_time);
		batteryIconLeft = (ImageView) findViewById(R.id.pir_battry_img);
		if (canShowLivePhoto())
			batteryIconLeft.setVisibility(View.VISIBLE);
		batteryIconRight = (ImageView) findViewById(R.id.pir_battry_img_new);
		pirNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);
		pirNumLayoutNew = (RelativeLayout) findViewById(R.id.pir_num_rel_new);
		if (onlineImageNew != null) {
			onlineImageNew.setVisibility(View.VISIBLE);
		}
		if (onlineImage != null) {
			onlineImage.setVisibility(View.GONE);
		}
		if (numberText != null)
			numberText.setText("" + getString(R.string.JiaZaiShiPin));
		if (hintText != null)
			hintText.setText("" + getString(R.string.JiaZaiShiPin));
		// streamType 0 is high quality, 1 is standard, 2 takes a device-specific label, and 250 is
		// auto; any other value leaves the text unchanged.
		if (streamType == 1) {
			qualityText.setText(getString(R.string.BiaoQing));
		} else if (streamType == 0) {
			qualityText.setText(getString(R.string.GaoQing));
		} else if (streamType == 2) {
			qualityText.setText(StringUtil.formatQuality(deviceInfo2));
		} else if (streamType == 250) {
			qualityText.setText(getString(R.string.ZiDong));
		}
		// Every open dialog is dismissed because the layout swap leaves them attached to views
		// that no longer exist.
		if (mainDialog != null && mainDialog.isShowing())
			mainDialog.dismiss();
		if (networkDialog != null && networkDialog.isShowing())
			networkDialog.dismiss();
		if (alertDialog2 != null && alertDialog2.isShowing())
			alertDialog2.dismiss();
		if (deleteDialog != null && deleteDialog.isShowing())
			deleteDialog.dismiss();
		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();
		if (irLedDialog != null && irLedDialog.isShowing())
			irLedDialog.dismiss();
		if (flipDialog != null && flipDialog.isShowing())
			flipDialog.dismiss();
		if (rebootDialog != null && rebootDialog.isShowing())
			rebootDialog.dismiss();
		if (qrCodeDialog != null && qrCodeDialog.isShowing())
			qrCodeDialog.dismiss();
		if (ipDialog != null && ipDialog.isShowing())
			ipDialog.dismiss();
		// Toggled on each landscape setup, so its value flips with every rotation into this
		// layout.
		otherChoose = !otherChoose;
		if (menuPopup2 != null && menuPopup2.isShowing())
			menuPopup2.dismiss();
		if (privacyEnabled) {
			privacyImage.setVisibility(View.VISIBLE);
			LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockLayout != null)
				unlockLayout.setVisibility(View.VISIBLE);
			// -12 is the only state applyPrivacyState handles; any other value leaves the privacy
			// image unchanged.
			applyPrivacyState(-12);
		} else {
			privacyImage.setVisibility(View.GONE);
			privacyEnabled = false;
			LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockLayout != null)
				unlockLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.timelineView).setVisibility(View.GONE);
		hideMusicHints();
	}

	private void applyPrivacyState(int state) {
		if (state == -12) {
			privacyImage.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
		}
	}

	public void initCallViews2() {
		((ViewStub) findViewById(R.id.velbevo_callview_viewstub)).inflate();
		soundTextView = (TextView) findViewById(R.id.live_sound_vertical_tv);
		playbackText = (TextView) findViewById(R.id.live_calendar_vertical_tv);
		lockOpenTextView = (TextView) findViewById(R.id.lock_open_iv_tv);
		photoText = (TextView) findViewById(R.id.photo_album_tv);
		musicTextView = (TextView) findViewById(R.id.music_tv);
		vrModeTextView = (TextView) findViewById(R.id.vr_mode_gray_tv);
		playbackIcon = (ImageView) findViewById(R.id.live_calendar_vertical_img);
		lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
		if (lockOpenLayout != null) {
			lockOpenLayout.setOnClickListener(this);
			if (deviceInfo2.getSasMode() == 1) {
				lockOpenLayout.setVisibility(View.VISIBLE);
			} else {
				lockOpenLayout.setVisibility(View.GONE);
			}
		}
		FrameLayout layout = (FrameLayout) findViewById(R.id.live_camera_fl2);
		if (layout != null)
			layout.setOnClickListener(this);
		playbackLayout = (LinearLayout) findViewById(R.id.playbackfun_ll);
		titleBarLayout = (RelativeLayout) findViewById(R.id.velbevo_title_bar_rl);
		extraBar = (LinearLayout) findViewById(R.id.middle_control_ll);
	}

	public boolean isLandscapeControlAvailable() {
		// Only true during call status 1 on model set R while in portrait.
		return callStatus == 1 && (DeviceFeatureFlags.isModelSetR()) && !isLandscape;
	}
}
