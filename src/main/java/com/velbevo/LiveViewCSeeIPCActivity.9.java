package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.ProgressOverlay;
import com.video.decode.VideoDecoder;
import com.velbevo.ysee.R;
import java.util.Comparator;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VideoDecoder.FrameSink,
		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

	RelativeLayout monitorLayout;
	FrameLayout frameContainer;
	String deviceModel;
	FrameLayout overlayFrame;
	FrameLayout autoQualityOption;
	PTZCtlView ptzView;
	private FrameLayout pageFrame;
	private TextView pageText;
	private FrameLayout bottomFrame;
	private FrameLayout menuFrameTwo;
	private FrameLayout menuFrameThree;
	private FrameLayout menuFrameFour;
	private FrameLayout menuFrameFive;
	private FrameLayout menuFrameSix;
	private FrameLayout menuFrameSeven;
	private FrameLayout cameraFrame;
	private TextView cruiseTab;
	private FrameLayout menuOptionFirst;
	private FrameLayout frameOne;
	private FrameLayout frameTwo;
	private boolean h265Active;
	private TextView qualityText;
	private Animation fadeAnimation;
	private ImageView privacyImage;
	private boolean passwordChanging;
	private TextView standardModeText;
	private TextView hdText;
	private TextView customModeText;
	private boolean forceFlag;
	private boolean lockOpenDone;
	private View hiddenView;
	private PopupWindow privacyPopup;
	private PasswordView passwordView;
	private String deviceUid;
	private RelativeLayout controlLayout;
	private PopupWindow menuPopup;
	private PopupWindow menuPopup2;
	private ProgressOverlay progressView;
	private ImageView autoGetNetIcon;
	Object lock = new Object();
	private final int channelIndex2;
	/** Privacy mode active flag. */
	private boolean privacyEnabled;
	private boolean isLandscape;
	int pageIndex;
	int completionDirection;
	boolean toggleState;
	private Object mConnectLock;
	/** Stream type: 1=standard, 0=HD, 250=auto. */
	private int streamType;
	private CPPPPIPCChannelManagement ipcManager;
	private Handler idleHandler;
	private DeviceInfo deviceInfo2;
	private GLView glView;
	PresetListAdapter adapter;
	boolean statusFlag;
	private boolean initialized;
	Bitmap snapshotBitmap;
	protected int alarmCount;
	private String currentCommand;
	boolean optionEnabled;
	boolean isPlaying;
	int stateValue;
	private boolean isLiveMode;
	private Object streamLock;

	/**
	 * Decoder setup and thumbnail conversion run off the UI thread. Message 1238 tells the UI
	 * handler that both are done.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			// The device thumbnail is converted to YUV420 so it can be used in the same pixel
			// format as decoded frames.
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Highlights exactly one of four tabs (0 to 3) after closing the popup. Any other index only
	 * closes the popup and changes no colour.
	 */
	private void highlightPageTab(int tabIndex) {
		menuPopup2.dismiss();
		if (tabIndex == 0) {
			menuFrameTwo.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameThree.setBackgroundColor(0);
			menuFrameFour.setBackgroundColor(0);
			menuFrameFive.setBackgroundColor(0);
		} else if (tabIndex == 1) {
			menuFrameTwo.setBackgroundColor(0);
			menuFrameThree.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameFour.setBackgroundColor(0);
			menuFrameFive.setBackgroundColor(0);
		} else if (tabIndex == 2) {
			menuFrameTwo.setBackgroundColor(0);
			menuFrameThree.setBackgroundColor(0);
			menuFrameFour.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameFive.setBackgroundColor(0);
		} else if (tabIndex == 3) {
			menuFrameTwo.setBackgroundColor(0);
			menuFrameThree.setBackgroundColor(0);
			menuFrameFour.setBackgroundColor(0);
			menuFrameFive.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
	}


	/**
	 * Same as highlightPageTab but for three tabs (0 to 2). The popup is dismissed after the
	 * colours change.
	 */
	private void highlightMenuTab(int tabIndex) {
		if (tabIndex == 0) {
			menuFrameSix.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameSeven.setBackgroundColor(0);
			cameraFrame.setBackgroundColor(0);

		} else if (tabIndex == 1) {
			menuFrameSix.setBackgroundColor(0);
			menuFrameSeven.setBackgroundColor(this.getResources().getColor(R.color.blue));
			cameraFrame.setBackgroundColor(0);
		} else if (tabIndex == 2) {
			menuFrameSix.setBackgroundColor(0);
			menuFrameSeven.setBackgroundColor(0);
			cameraFrame.setBackgroundColor(this.getResources().getColor(R.color.blue));

		}
		menuPopup2.dismiss();
	}

	/**
	 * Only index 0 checks frameTwo for null. Indexes 1 and 2 expect it to exist.
	 */
	private void highlightMenuItem(int itemIndex) {
		if (itemIndex == 0) {
			if (frameTwo != null) {
				frameTwo.setBackgroundColor(this.getResources().getColor(R.color.blue));
			}
			menuOptionFirst.setBackgroundColor(0);
			frameOne.setBackgroundColor(0);

		} else if (itemIndex == 1) {
			frameTwo.setBackgroundColor(0);
			menuOptionFirst.setBackgroundColor(0);
			frameOne.setBackgroundColor(this.getResources().getColor(R.color.blue));
		} else if (itemIndex == 2) {
			frameTwo.setBackgroundColor(0);
			menuOptionFirst.setBackgroundColor(this.getResources().getColor(R.color.blue));
			frameOne.setBackgroundColor(0);
		}
		menuPopup2.dismiss();
	}

	/**
	 * Stores the chosen quality per device under "DEVICE_LAST_STREAMTYPE" + uid, restarts the
	 * decoder if enabled, and asks the camera to switch streams.
	 */
	private void changeStreamType(int quality) {
		// streamType is written under mConnectLock so readers on other threads see the value and
		// the stored profile change together.
		synchronized (this.mConnectLock) {
			this.streamType = quality;
			ProfileStore.getInstance().putInt(
					"DEVICE_LAST_STREAMTYPE" + this.deviceInfo2.deviceUid,
					quality);
		}

		if (UbiaApplication.enableFlagC) {
			// The decoder restart runs on its own thread under streamLock, so it does not block
			// the UI thread or overlap other decoder work guarded by that lock.
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (streamLock) {
						releaseHardDecoder();
						initMediaDecoder();
					}

				}
			}).start();
		}

		if (this.progressView != null) {
			this.progressView.show();
		}

		// isPlaying is cleared so the progress overlay stays until new frames arrive from the
		// switched stream.
		this.isPlaying = false;
		this.isLiveMode = true;
		this.deviceInfo2.isOnlineCheck = false;
		if (h265Active) {
			GLView currentView = this.glView;
		}
		CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, quality);
		// The caller's thread blocks for 500 ms after the switch request, before the mode is reset
		// and the views are refreshed.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.deviceInfo2.streamMode = 0;
		refreshQualityViews();
		this.initialized = true;
	}

	/**
	 * Landscape highlights one of four option frames (1, 0, 2, 250) and sets the quality label.
	 * Portrait only recolours three texts, and auto (250) leaves them as they were.
	 */
	private void refreshQualityViews() {
		if (this.isLandscape) {
				this.pageText.setTextColor(this.getResources().getColor(R.color.font_white_black));
			if (this.streamType == 1) {
				this.pageFrame.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.pageText.setTextColor(this.getResources().getColor(R.color.black));
				this.bottomFrame.setBackgroundColor(0);
				this.bottomFrame.setSelected(false);
				this.overlayFrame.setBackgroundColor(0);
				this.overlayFrame.setSelected(false);
				this.autoQualityOption.setBackgroundColor(0);
				this.autoQualityOption.setSelected(false);
				this.qualityText.setText(this.getString(R.string.BiaoQing));
			} else if (this.streamType == 0) {
				this.pageFrame.setBackgroundColor(0);
				this.pageText.setSelected(false);
				this.bottomFrame.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.bottomFrame.setSelected(true);
				this.overlayFrame.setBackgroundColor(0);
				this.overlayFrame.setSelected(false);
				this.autoQualityOption.setBackgroundColor(0);
				this.autoQualityOption.setSelected(false);
				this.qualityText.setText(this.getString(R.string.GaoQing));
			} else if (this.streamType == 2) {
				this.pageFrame.setBackgroundColor(0);
				this.pageText.setSelected(false);
				this.bottomFrame.setBackgroundColor(0);
				this.bottomFrame.setSelected(false);
				this.bottomFrame.setBackgroundColor(0);
				this.bottomFrame.setSelected(false);
				this.overlayFrame.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.overlayFrame.setSelected(true);
				this.autoQualityOption.setBackgroundColor(0);
				this.autoQualityOption.setSelected(false);
				// For stream type 2 the label comes from the device info, not from a fixed string.
				this.qualityText.setText(StringUtil.getQualityLabel(deviceInfo2));
			} else if (this.streamType == 250) {
				this.pageFrame.setBackgroundColor(0);
				this.pageText.setSelected(false);
				this.bottomFrame.setBackgroundColor(0);
				this.bottomFrame.setSelected(false);
				this.overlayFrame.setBackgroundColor(0);
				this.overlayFrame.setSelected(false);
				this.autoQualityOption.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.autoQualityOption.setSelected(true);
				this.qualityText.setText(this.getString(R.string.ZiDong));
			}
		} else if (this.streamType == 1) {
			this.standardModeText.setTextColor(this.getResources().getColor(R.color.blue_light));
			this.customModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.hdText.setTextColor(this.getResources().getColor(R.color.white));
		} else if (this.streamType == 0) {
			this.standardModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.customModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.hdText.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.streamType == 2) {
			this.standardModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.customModeText.setTextColor(this.getResources().getColor(R.color.blue_light));
			this.hdText.setTextColor(this.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Confirming turns privacy mode on (mode 2) and sets passwordChanging so the reply can be told
	 * apart from other password results.
	 */
	public void showReplaceDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);

		// The popup fills the parent and is placed at a quarter of the monitor width and half of
		// its height.
		this.privacyPopup = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.replace_title);
		TextView dialogMessage = (TextView) dialogView.findViewById(R.id.replace_tv);
		TextView cancelButton = (TextView) dialogView.findViewById(R.id.replace_cancel);
		TextView okButton = (TextView) dialogView.findViewById(R.id.replace_ok);

		dialogTitle.setText(getString(R.string.JinRuYinSiMoShiJGBSSSPLHLXGNSFJRYSMS));
		dialogMessage.setVisibility(View.GONE);
		okButton.setTextColor(getResources().getColor(R.color.blue_light));

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View argView) {
				privacyPopup.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordChanging = true;
				ipcManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
				privacyPopup.dismiss();
			}
		});

		privacyPopup.setOutsideTouchable(true);
		privacyPopup.showAtLocation(findViewById(R.id.rlmonitor),
				Gravity.NO_GRAVITY, monitorLayout.getWidth()/4, monitorLayout.getHeight()/2);

	}

	/**
	 * Dismissing the dialog in any way clears forceFlag and lockOpenDone, so the next opening
	 * starts from the default prompt.
	 */
	private void showSecurityPasswordDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
		this.menuPopup = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.passwordView = (PasswordView) dialogView.findViewById(R.id.privacy_pwd_view);
		ImageView backIcon = (ImageView) dialogView.findViewById(R.id.back);
		this.hiddenView = dialogView.findViewById(R.id.space_view);
		if (this.hiddenView != null) {
			if (this.isLandscape) {
				this.hiddenView.setVisibility(View.GONE);
			} else {
				this.hiddenView.setVisibility(View.VISIBLE);
			}
		}
		RelativeLayout backButton = (RelativeLayout) dialogView.findViewById(R.id.private_back_rel);

		backIcon.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceFlag = false;
				menuPopup.dismiss();
			}
		});

		this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				forceFlag = false;
				lockOpenDone = false;
			}
		});

		TextView pwdTitle = (TextView) dialogView.findViewById(R.id.pwdtext_tv);
		// lockOpenDone selects the plain prompt. Otherwise the prompt asks for the password needed
		// to open the lock.
		if (lockOpenDone) {
			pwdTitle.setText("" + this.getString(R.string.ShuRuAnQuanMiMa));
		} else {
			pwdTitle.setText("" + this.getString(R.string.ShuRuAnQuanMiMaKS));
		}
		TextView pwdTip = (TextView) dialogView.findViewById(R.id.pwdtext_tip_tv);
		pwdTip.setVisibility(View.GONE);
		this.passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
			@Override
			public void onFinish() {
				// The device checks the password when the last digit is entered. The result comes
				// back through the device callbacks.
				CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
			}

		});

		this.menuPopup.setOutsideTouchable(true);

		// The anchor view depends on orientation and on door lock support. Only the plain portrait
		// case is offset by the monitor size.
		if (this.isLandscape) {
			this.menuPopup.showAtLocation(findViewById(R.id.mview_rl),
					Gravity.NO_GRAVITY, 0, 0);
		} else {
			if(this.isDoorLockEnabled()) {
				this.menuPopup.showAtLocation(findViewById(R.id.monitor_rl),
						Gravity.NO_GRAVITY, 0, 0);
			} else {
				this.menuPopup.showAtLocation(findViewById(R.id.rlmonitor),
						Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
			}
		}
	}

	public void showPrivacyPasswordEntry() {
		View dialogView = this.getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
		this.menuPopup = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.passwordView = (PasswordView) dialogView.findViewById(R.id.privacy_pwd_view);
		ImageView backIcon = (ImageView) dialogView.findViewById(R.id.back);
		RelativeLayout backButton = (RelativeLayout) dialogView.findViewById(R.id.private_back_rel);

		backIcon.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
			}
		});
		TextView pwdText = (TextView) dialogView.findViewById(R.id.pwdtext_tv);
		if (!this.privacyEnabled) {
			// An empty currentCommand means no first entry has been stored yet, so the prompt asks
			// for a new PIN instead of the confirmation.
			if (this.currentCommand.equals("")) {
				pwdText.setText("" + this.getString(R.string.QingSheZhiYinSiMoSDKQMM));
			} else {
				pwdText.setText("" + this.getString(R.string.QingZaiCiShuRuKaiQMM));
			}
			TextView pwdTip = (TextView) dialogView.findViewById(R.id.pwdtext_tip_tv);
			pwdTip.setVisibility(View.GONE);
		} else {
			pwdText.setText("" + this.getString(R.string.ShuRuMiMaKaiQiSXJ));
			// For firmware above level 11 the extra tip is hidden. Older devices keep it visible
			// while privacy mode is on.
			if(this.deviceInfo2.getEK() > 11) {
				TextView pwdTip = (TextView) dialogView.findViewById(R.id.pwdtext_tip_tv);
				pwdTip.setVisibility(View.GONE);
			}
		}
		this.passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
			@Override
			public void onFinish() {
				// Firmware above level 11 turns privacy mode on or off with a PIN sent in
				// setPrivateMode. Older firmware only checks the security password.
				if (DeviceFeatureFlags.isVersionAbove11(deviceInfo2.getEK())) {
					if(!privacyEnabled) {
						// First entry is stored, the second one must match it before privacy mode is set
						if(currentCommand.equals("")) {
							currentCommand = passwordView.getStrPassword();
							passwordView.clear();
							menuPopup.dismiss();
							pwdText.setText("" + getString(R.string.QingSheZhiYinSiMoSDKQMM));
							showPrivacyPasswordEntry();
						} else {
							pwdText.setText("" + getString(R.string.QingZaiCiShuRuKaiQMM));
							if(currentCommand.equals(passwordView.getStrPassword())) {
								CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2, passwordView.getStrPassword().getBytes());
							} else {
								ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, LiveViewCSeeIPCActivity.this.getString(R.string.QueRenMiMaYuMiMBF));
							}
							currentCommand = "";
							passwordView.clear();
							menuPopup.dismiss();
						}
					} else {
						// Privacy mode is on, so one entry is enough to turn it off. Mode 0 is
						// sent with the entered PIN.
						currentCommand = "";
						CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0, passwordView.getStrPassword().getBytes());
						passwordView.clear();
					}
				} else {
					CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
				}
			}
		});

		this.menuPopup.setOutsideTouchable(true);
		this.menuPopup.showAtLocation(findViewById(R.id.rlmonitor),
				Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
	}
	
	/**
	 * Uses the last frame shown by the GL view. If there is none, nothing is animated or saved.
	 */
	public void showSnapshotAnimation() {
		if(this.glView != null){
			this.snapshotBitmap = this.glView.getLastPlayingView();
		}

		if (this.snapshotBitmap == null) {
			return;
		}

		this.privacyImage.setImageBitmap(this.snapshotBitmap);
		this.privacyImage.setVisibility(View.VISIBLE);

		if (this.fadeAnimation == null) {
			this.fadeAnimation = AnimationUtils.loadAnimation(this,
					R.anim.save_image_anim);
		}
		this.privacyImage.startAnimation(this.fadeAnimation);
		// The listener hides the preview when the fade ends. It is set on every call because the
		// animation is cached and reused.
		this.fadeAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(
							Animation animation) {
					}

					@Override
					public void onAnimationEnd(
							Animation animation) {
						privacyImage.setVisibility(View.GONE);
					}
				});

		if (this.snapshotBitmap != null) {
			// The bitmap is locked while PhotoSaver reads it, so other code that locks it will not
			// change it during the save.
			synchronized (this.snapshotBitmap) {
				new PhotoSaver(this.snapshotBitmap,
						this.deviceInfo2, this, this.idleHandler).saveImageToSystem();
				System.gc();
			}

		}

		// The album is opened only in portrait.
		if (!this.isLandscape) {
			this.showAlbum();
		}
	}

	class IdleTimeoutThread extends Thread {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			do {
				// The loop spins until deviceMode is set; sending message 123 sets deviceMode, so
				// the thread ends after the first idle notice.
				if (System.currentTimeMillis() - this.activity.lastActivityTime > 60000L) {
					if (!this.activity.idleNotified) {
						Message msg = new Message();
						msg.what = 123;
						this.activity.idleHandler.sendMessage(msg);
						this.activity.idleNotified = false;
						this.activity.deviceMode = true;
					}
					// The timestamp is reset after each idle check, so the next idle notice needs
					// another full 60 seconds (60000 ms) without activity.
					this.activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!this.activity.deviceMode);
		}
	}

	/**
	 * Raw Comparator for lists of RecordItem. Any other element type fails with
	 * ClassCastException.
	 */
	private class TimeComparator implements Comparator {

		@Override
		public int compare(Object item1, Object item2) {
			return compareByTime((RecordItem) item1, (RecordItem) item2);
		}

		/** Orders records newest first; null records go first. */
		public int compareByTime(RecordItem decoder1, RecordItem decoder2) {
			if (decoder2 == null)
				return -1;
			else if (decoder1 == null)
				return 1;
			else {
				// The timestamps are subtracted rather than compared directly. A larger timestamp
				// on item2 sorts item2 first.
				if (decoder2.timestamp - decoder1.timestamp < 0L)
					return -1;
				if (decoder2.timestamp - decoder1.timestamp > 0L)
					return 1;
				else
					return 0;
			}

		}

	}

}
