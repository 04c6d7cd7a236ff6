package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.playback.core.OnPlaybackCallback;
import com.playback.core.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.render.core.FrameRenderer;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.callback.VideoCallback;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.AudioCallback;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.velbevo.ysee.R;
import java.util.Comparator;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity
        implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory, FrameRenderer.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, DeviceCallback, VideoCallback, DeviceListCallback,
        ActionListener, AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	android.widget.FrameLayout frameContainer;
	RelativeLayout topBar;
	String deviceName;
	protected MediaPacket deviceInfo2;
	PTZCtlView ptzView;
	private LinearLayout bottomLeftPanel;
	private LinearLayout controlBar;
	private LinearLayout bottomCenterPanel;
	private TextView bottomLabel;
	private ImageView playbackTypeImage;
	private LinearLayout bottomMenuLayout;
	private LinearLayout controlBar2;
	private android.widget.ImageView alarmSoundImage;
	private RelativeLayout overlayLayerOne;
	private RelativeLayout overlayLayerTwo;
	private LinearLayout cameraListPanel;
	private android.widget.RelativeLayout alarmSoundSwitchLayout;
	private android.widget.TextView firmwareVersionText;
	private android.widget.TextView deviceUbootText;
	private android.widget.TextView firmwareKernelText;
	private android.widget.TextView firmwareFileSystemText;
	private android.widget.LinearLayout controlBar4;
	private LinearLayout infoPanel;
	private LinearLayout settingsPanel;
	private LinearLayout capturePanel;
	private android.widget.RelativeLayout bottomMenuLayout2;
	private android.widget.RelativeLayout presetLayout;
	private boolean batteryEnabled;
	private android.widget.RelativeLayout titleBarLayout;
	private LinearLayout extraPanel;
	private android.widget.LinearLayout bottomBar;
	private android.widget.RelativeLayout menuLayout;
	private LinearLayout toolPanel;
	private RelativeLayout alarmRootLayout;
	private boolean backPressedFlag;
	private LinearLayout musicPanel;
	private SeekBar brightnessSeekBar;
	private SeekBar contrastSeekBar;
	private String deviceUid;
	private RelativeLayout globalProtectionLayout;
	private RelativeLayout optionalSettingLayout;
	private RelativeLayout bottomBar2;
	private android.widget.RelativeLayout flipPutModeLayout;
	private android.widget.TextView adminHintText;
	private String[] deviceIds;
	private android.widget.TextView cameraNameText;
	private android.widget.ImageView cameraIcon3;
	private LinearLayout alarmLayout2;
	private android.widget.TextView deviceNameText;
	private android.widget.TextView firmwareText;
	private android.widget.TextView addressText;
	private android.widget.TextView versionText;
	private android.widget.TextView sdcardFreeSizeText;
	private TextView modeText;
	private android.widget.RelativeLayout formatSdcardLayout;
	Resources resources;
	TextView subtitleText;
	Object lock = new Object();
	private boolean fullScreen;
	int pageIndex;
	int mode;
	boolean stateFlag;
	private boolean firstLoad;
	private boolean compactMode;
	private int currentMode;
	int channelIndex;
	private DeviceInfo deviceInfo3;
	boolean errorTipShown;
	boolean readyFlag;
	android.graphics.Bitmap snapshot;
	VideoDecoder vrController;
	boolean optionFlag;
	Mp4Recorder audioPlayer;
	private Handler panelHandler;
	private boolean alarmSoundOn;
	int alarmSoundMode;

    /**
     * Runs the thumbnail load and the YUV conversion off the UI thread. Message 1238 is sent only
     * after thumbnailBytes is assigned, so the handler sees the converted bytes rather than a
     * previous value.
     */
    class DataLoadThread extends Thread {
	        @Override
	        public void run() {
	            loadThumbnailData();
	            // Depends on loadThumbnailData having run first in this same thread, because the
	            // conversion reads the thumbnail from deviceInfo3.
	            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
	            uiHandler.sendEmptyMessage(1238);
	        }
	    }
	    /**
	     * Orders records newest first and puts null entries after all non-null ones. For example,
	     * times 200 and 100 sort as 200 then 100.
	     */
	    private class RecordTimeComparator implements Comparator{
	        @Override
	        public int compare(Object arg0, Object arg1) {
	            return compareByTime((RecordItem)arg0, (RecordItem)arg1);
	        }
	        public int compareByTime(RecordItem z1, RecordItem z2) {
	        	// A null second item returns -1, so the non-null first item sorts ahead of it.
	        	if(z2==null)
	        		return -1;
	        	// A null first item returns 1, so it sorts after the other item. When both are
	        	// null, the check above already returned -1.
	        	if(z1==null)
	        		return 1;
	            // Compares in reverse (z2 against z1), so a larger time sorts earlier; equal times
	            // return 0 and keep their relative order under a stable sort.
	            if(z2.time - z1.time < 0L)
	                return -1;
	            else if(z2.time - z1.time > 0L)
	                return 1;
	            else
	                return 0;
	        }
	    }
	    // Sends message 123 once no activity has been seen for a minute, then stops.
	    class IdleTimeoutThread extends Thread
	    {
	    	/**
	    	 * Must be assigned before start(), since run() reads it on every pass and would fail
	    	 * on null.
	    	 */
	    	LiveViewDeDianIPCActivity activity;
			@Override
			public void run() {
				while(true) {
					// Milliseconds since the last recorded activity. The threshold below is
					// 1000*60 = 60000 ms, one minute.
					long time = System.currentTimeMillis()-activity.lastActivityTime;
					if(time > 1000*60) {
						if(!activity.timeoutNotified) {
							Message msg = new Message();
							msg.what = 123;
							activity.uiHandler3.sendMessage(msg);
							activity.timeoutNotified = false;
							activity.connectionLost = true;
						}
						// Resets the baseline once the minute has passed, so the next check
						// measures a fresh minute.
						activity.lastActivityTime = System.currentTimeMillis();
					}
					// The loop exits only once connectionLost is true. Until then it polls
					// continuously with no sleep.
					if(activity.connectionLost)
						break;
				}
			}
	    }

	// Fills the device information views from the current device.
	private void refreshInfo() {
		cameraNameText.setText(deviceInfo3.uid);
		android.widget.TextView uidTextView = (android.widget.TextView) findViewById(R.id.uid_tv);
		if (uidTextView != null) {
			uidTextView.setText(deviceUid);
		}
		android.widget.TextView titleTextView = (android.widget.TextView) findViewById(R.id.uid_tv);
		if (titleTextView != null) {
			titleTextView.setText(deviceUid);
		}
		if (snapshot != null) {
			cameraIcon3.setImageBitmap(snapshot);
		} else {
			cameraIcon3.setImageBitmap(deviceInfo3.getThumbnail());
		}
		if (deviceInfo3.getListener() != null) {
			alarmLayout2.setVisibility(View.VISIBLE);
			updateFrequencyText(deviceInfo3.getListener().frequency);
			deviceNameText.setText(deviceInfo3.getIpAddressSafe());
			firmwareText.setText(deviceInfo3.getListener().firmware);
			addressText.setText(deviceInfo3.getListener().address);
			versionText.setText(deviceInfo3.getListener().version);
		}
		// Only -1 and 0 pick a message here. Any other non-positive value leaves the previous text
		// unchanged.
		if (deviceInfo3.sdTotalSize <= 0) {
			if (deviceInfo3.sdTotalSize <= 0) {
				if (deviceInfo3.sdTotalSize == -1) {
					sdcardFreeSizeText.setText("" + getString(R.string.SDKaGeShiYuSXJBJRWFJX));
				} else if (deviceInfo3.sdTotalSize == 0) {
					sdcardFreeSizeText.setText("" + getString(R.string.WeiJianCeDaoSDK));
				}
			}
		} else {
			// Free and total sizes are each divided by 1024 and printed with one decimal. For
			// example, 15360 and 30720 give "15.0G/30.0G".
			sdcardFreeSizeText.setText(String.format("%.1f", (float) deviceInfo3.sdFreeSize / 1024.0) + "G/" + String.format("%.1f", deviceInfo3.sdTotalSize / 1024.0) + "G");
		}
		if (deviceInfo3.getPlaybackType() > 2) {
			playbackTypeImage = ((ImageView) (findViewById(R.id.playback_type_img)));
			if (playbackTypeImage != null) {
				playbackTypeImage.setVisibility(View.VISIBLE);
			}
		}
		// The format option is shown for any non-zero total, including the -1 case above, and is
		// hidden only when the total is exactly 0.
		if(deviceInfo3.sdTotalSize!=0){
			formatSdcardLayout.setVisibility(View.VISIBLE);
		}else{
			formatSdcardLayout.setVisibility(View.GONE);
		}

		// -1 means no mode is set. The upper bound keeps the lookup inside deviceIds, so an
		// out-of-range index leaves the text as it was.
		if(deviceInfo3.modeIndex!=-1 && deviceInfo3.modeIndex <deviceIds.length)
		{
			modeText.setText(deviceIds[deviceInfo3.modeIndex]);
		}
		// -1 means no record status is known yet, and the text is then left untouched.
		if(deviceInfo3.recordStatus!=-1)
		{
			updateRecordStatusText(deviceInfo3.recordStatus);
		}
		// Clamps contrast and brightness to 0..255 before they reach the seek bars. The clamped
		// value is written back into deviceInfo3, so 300 becomes 255 and -5 becomes 0 there as
		// well.
		if(deviceInfo3.contrast>255){
			deviceInfo3.contrast=255;
		}
		if(deviceInfo3.contrast<0){
			deviceInfo3.contrast=0;
		}
		if(deviceInfo3.brightness>255){
			deviceInfo3.brightness=255;
		}
		if(deviceInfo3.brightness<0){
			deviceInfo3.brightness=0;
		}
		brightnessSeekBar.setProgress(deviceInfo3.brightness);
		contrastSeekBar.setProgress(deviceInfo3.contrast);
		if (deviceInfo3.getProtectionFlag() == 1) {
			globalProtectionLayout.setVisibility(View.GONE);
		} else {
			globalProtectionLayout.setVisibility(View.VISIBLE);
		}
		if (deviceInfo3.getOptionalSettingFlag() == 1) {
			optionalSettingLayout.setVisibility(View.VISIBLE);
		} else {
			optionalSettingLayout.setVisibility(View.GONE);
		}
		// This call's result is unused. The overlay visibility is decided again further down.
		if(deviceInfo3.getPrimaryOverlayFlag() != 1) {
			deviceInfo3.getSecondaryOverlayFlag();
		}
		if(deviceInfo3.getBottomBarFlag() == 0) {
			bottomBar2.setVisibility(View.GONE);
		} else {
			bottomBar2.setVisibility(View.VISIBLE);
		}

		// The hint appears only when the password is exactly "admin". Calling equals on the
		// literal also covers a null password.
		if ("admin".equals(deviceInfo3.password)) {
			adminHintText.setVisibility(View.VISIBLE);
			adminHintText.setTextColor(getResources().getColor(R.color.red));
		} else {
			adminHintText.setVisibility(View.GONE);
		}
		flipPutModeLayout.setVisibility(View.GONE);

		updateLightModeText(deviceInfo3.lightMode);
		updateExposureText(deviceInfo3.exposure);
		updateLevelText(deviceInfo3.level);
		updateFlipModeText(deviceInfo3.flipMode);
		updateLedSwitch(deviceInfo3.ledSwitch == 1);
		updateLensModeText(deviceInfo3.getRuntimeState());
		updateMirrorSwitch(deviceInfo3.mirror == 1);
		updateFrequencyText(deviceInfo3.frequency);
		updatePushModeText(deviceInfo3.pushMode);
		updateRotationText(deviceInfo3.rotation);
		firmwareVersionText.setText(deviceInfo3.firmwareVersion);
		deviceUbootText.setText(deviceInfo3.ubootVersion);
		firmwareKernelText.setText(deviceInfo3.kernelVersion);
		firmwareFileSystemText.setText(deviceInfo3.fileSystemVersion);

		// Presets and the bottom bar are shown or hidden together, and neither is touched when
		// presetLayout is null.
		if (presetLayout != null) {
			if (isShowPresets()) {
				if (presetLayout != null) {
					presetLayout.setVisibility(View.VISIBLE);
				}
				if (bottomBar!= null) {
					bottomBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (presetLayout != null) {
					presetLayout.setVisibility(View.GONE);
				}
				if (bottomBar != null) {
					bottomBar.setVisibility(View.GONE);
				}
			}
		}
		// The second overlay is visible when either overlay flag equals 1 and hidden only when
		// neither does.
		if (overlayLayerTwo != null) {
			if(deviceInfo3.getPrimaryOverlayFlag() != 1 && deviceInfo3.getSecondaryOverlayFlag() != 1) {
				overlayLayerTwo.setVisibility(View.GONE);
			} else {
				overlayLayerTwo.setVisibility(View.VISIBLE);
			}
		}
		// The first overlay follows compactMode alone.
		if (overlayLayerOne != null) {
			if (compactMode) {
				overlayLayerOne.setVisibility(View.VISIBLE);
			} else {
				overlayLayerOne.setVisibility(View.GONE);
			}
		}
		// Looked up again on every refresh, so the click listener is re-attached each time this
		// runs.
		alarmSoundSwitchLayout = (android.widget.RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
		if (alarmSoundSwitchLayout != null) {
			alarmSoundSwitchLayout.setOnClickListener(this);
		}
		if (alarmSoundSwitchLayout != null) {
			// The switch is shown only when the device reports support as exactly 1.
			if (deviceInfo3.getAlarmSoundSupport() == 1) {
				alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
			} else {
				alarmSoundSwitchLayout.setVisibility(View.GONE);
			}
		}
		// The icon is updated from alarmSoundOn only when the image view exists in the current
		// layout.
		alarmSoundImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
		if (alarmSoundImage != null) {
			updateAlarmSoundIcon(alarmSoundOn);
		}
	}

	// Shows the panels that belong to the given mode (101 to 108); -1 restores the default layout.
	private void switchMode(int targetMode) {
		// In full screen the mode is not changed at all. Each call only hides the alarm panel and
		// toggles the timeline, and the playback views are initialised each time the timeline
		// becomes visible.
		if (fullScreen) {
			if (alarmRootLayout != null && alarmRootLayout.getVisibility() == View.VISIBLE) {
				alarmRootLayout.setVisibility(View.GONE);
			}
			// Assumes timelineView exists in this layout, since the lookup result is used without
			// a null check.
			if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
				findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				initPlaybackViews();
			} else {
				findViewById(R.id.timelineView).setVisibility(View.GONE);
			}
			return;
		}
		// After the first load, a request for the mode that is already active is redirected
		// instead of rebuilding the same panels. The camera list (107) takes priority, and
		// otherwise mode 102 is re-requested.
		if(!firstLoad) {
			if(targetMode==currentMode) {
				if(DeviceFeatureFlags.showsCameraList()) {
					switchMode(107);
				} else if(currentMode==102) {
					switchMode(102);
				}
				return;
			}
		}
		// Hides the animated panel and cancels any pending message 105 before the switch, so that
		// a delayed message cannot act on the new layout.
		setAnimatedPanelVisible(false);
		panelHandler.removeMessages(105);
		// While backPressedFlag is set, currentMode keeps its old value and the layout is forced
		// to 102 whatever was requested.
		if(!backPressedFlag) {
			currentMode = targetMode;
		} else {
			targetMode = 102;
		}
		// -1 restores the default layout. Values outside 101..108 fall to default and change
		// nothing beyond the steps above.
		if (targetMode != -1) {
			switch (targetMode) {
				case 101: {
					// Photo mode shows controlBar2 and the title bar and hides the other panels.
					initPhotoPanel();
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.VISIBLE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					// The device file list is loaded only while no recording is running.
					if (!audioPlayer.isRecording()) {
						loadDeviceFiles();
					}
					if(cameraListPanel != null)
						cameraListPanel.setVisibility(View.GONE);
					if(menuLayout != null)
						menuLayout.setVisibility(View.GONE);
				}
				break;
				case 102: {
					// Playback mode initialises the playback views before any visibility is set,
					// and it hides the title bar unlike the other modes.
					initPlaybackViews();
					updatePlaybackVisibility();
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if( infoPanel != null) {
						infoPanel.setVisibility(View.VISIBLE);
					}
					if( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.GONE);
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if ( controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if ( controlBar4 != null) {
						controlBar4.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null)
						musicPanel.setVisibility(View.GONE);
					if(cameraListPanel != null)
						cameraListPanel.setVisibility(View.GONE);
					if(menuLayout != null)
						menuLayout.setVisibility(View.GONE);
				}
				break;
				// The settings mode is the only one that also hides the frame container and the
				// bottom menu.
				case 103: {
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if(settingsPanel != null) {
						settingsPanel.setVisibility(View.VISIBLE);
					}
					if(capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.GONE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.GONE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if(cameraListPanel != null)
						cameraListPanel.setVisibility(View.GONE);
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
				}
				break;
				// Capture mode hides the PTZ view, the control bar and the bottom centre panel,
				// and it refreshes the presets view at the end.
				case 104: {
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if (capturePanel != null) {
						capturePanel.setVisibility(View.VISIBLE);
					}
					if(bottomLeftPanel != null) {
						// The left panel stays hidden in compact mode or when the device flag is
						// 1.
						if(compactMode || deviceInfo3.getLeftPanelFlag() ==1) {
							bottomLeftPanel.setVisibility(View.GONE);
						} else {
							bottomLeftPanel.setVisibility(View.VISIBLE);
						}
					}
					if(menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if(controlBar != null) {
						controlBar.setVisibility(View.GONE);
					}
					if(!fullScreen) {
						if(bottomCenterPanel != null) {
							bottomCenterPanel.setVisibility(View.GONE);
						}
					}
					if(ptzView != null) {
						ptzView.setVisibility(View.GONE);
					}
					if(bottomCenterPanel != null) {
						bottomCenterPanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					// The block below hides bottomLeftPanel too. It runs only when bottomLabel is
					// non-null, so it assumes that bottomLeftPanel was found whenever bottomLabel
					// was.
					if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
						if(bottomLabel != null) {
							bottomLabel.setVisibility(View.GONE);
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					updatePresetView();
				}
				break;
				// Music mode shows the music panel and then asks the channel manager for the
				// current device's music play status.
				case 105: {
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if (settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if (capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.VISIBLE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					// Issued after the panels are shown, and keyed by deviceUid.
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
				}
				break;
				case 106: {
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.VISIBLE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if (settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if (capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
				}
				break;
				// Camera list mode shows cameraListPanel. The repeated visibility calls at the end
				// leave it, the frame and the bottom menu visible.
				case 107: {
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if ( infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if ( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					// Both branches hide the left panel, so in this mode it is hidden regardless
					// of compactMode or the flag.
					if(bottomLeftPanel != null) {
						if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
							bottomLeftPanel.setVisibility(View.GONE);
						} else {
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if ( controlBar != null) {
						controlBar.setVisibility(View.GONE);
					}
					if(!fullScreen) {
						if (bottomCenterPanel != null) {
							bottomCenterPanel.setVisibility(View.GONE);
						}
					}
					if (ptzView != null) {
						ptzView.setVisibility(View.GONE);
					}
					if (bottomCenterPanel != null) {
						bottomCenterPanel.setVisibility(View.GONE);
					}
					if (!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
						if (bottomLabel != null) {
							bottomLabel.setVisibility(View.GONE);
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if(menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
				}
				break;
				// Mode 108 shows the menu layout and ends with the camera list hidden, even though
				// it is made visible at the start of the case.
				case 108: {
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if ( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if(bottomLeftPanel != null) {
						if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
							bottomLeftPanel.setVisibility(View.GONE);
						} else {
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (controlBar != null) {
						controlBar.setVisibility(View.GONE);
					}
					if(!fullScreen) {
						if (bottomCenterPanel != null) {
							bottomCenterPanel.setVisibility(View.GONE);
						}
					}
					if(ptzView != null) {
						ptzView.setVisibility(View.GONE);
					}
					if(bottomCenterPanel != null) {
						bottomCenterPanel.setVisibility(View.GONE);
					}

					if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
						if(bottomLabel != null) {
							bottomLabel.setVisibility(View.GONE);
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if ( cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if(menuLayout != null) {
						menuLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
				default:
					break;
			}
		} else {
			// extraPanel becomes visible only in the default layout and only when the battery flag
			// is set. Every other mode hides it under the same flag.
			if (batteryEnabled) {
				if (extraPanel != null) {
					extraPanel.setVisibility(View.VISIBLE);
				}
			}
			if (menuLayout != null) {
				menuLayout.setVisibility(View.GONE);
			}
			if (controlBar2 != null) {
				controlBar2.setVisibility(View.GONE);
			}
			if (controlBar4 != null) {
				controlBar4.setVisibility(View.GONE);
			}
			if (infoPanel != null) {
				infoPanel.setVisibility(View.GONE);
			}
			if (frameContainer != null) {
				frameContainer.setVisibility(View.VISIBLE);
			}
			if (titleBarLayout != null) {
				titleBarLayout.setVisibility(View.VISIBLE);
			}
			if (settingsPanel != null) {
				settingsPanel.setVisibility(View.GONE);
			}
			if (capturePanel != null) {
				capturePanel.setVisibility(View.GONE);
			}
			if (musicPanel != null) {
				musicPanel.setVisibility(View.GONE);
			}
			if (toolPanel != null) {
				toolPanel.setVisibility(View.GONE);
			}
			if (cameraListPanel != null) {
				cameraListPanel.setVisibility(View.GONE);
			}
		}
	}
}
