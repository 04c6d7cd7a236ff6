package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.player.MediaView;
import com.sylato.DeviceCallback;
import com.dalravik.stream.FrameSink;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.PlaybackListeners;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioHelper;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.MediaUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
		MediaView.VideoCallback, DeviceCallback, FrameSink,
		IRegisterIOTCListener, getCountBack, PlaybackListeners.OnPlaybackCallback, PlaybackListeners.RecentTakePicture,
		DeviceListCallback, ActionListener, AudioHelper.AudioCallback,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
 
	int videoWidth;
	int videoHeight;
	RelativeLayout monitorLayout;
	FrameLayout frameContainer;

	private List<SearchResult> presetList;
	 public List itemList;
	int[] presetIndexes;

	com.sylato.widget.LiveIpcAdapter bottomMenu;
	com.sylato.vr.VideoDecoder vrController;
	public int streamState;
	private String deviceUid;
	private DeviceInfo deviceInfo3;
	private ProgressOverlay loadingDialog2;
	private boolean fullScreen;
	int mode;
	int pageIndex;
	Object lock = new Object();
	private PopupWindow syncTimePopup;
	private AlertDialog environmentDialog;
	AlertDialog alertDialog;
	private PopupWindow privacyPopup;
	private Dialog passwordDialog;
	private boolean dialogsVisible;
	boolean alarmPending;
	private boolean privacyMode;
	private boolean dstEnabled;
	boolean controlsEnabled;
	private boolean privacyPopupShown;
	private TextView eventNotificationText;
	private TextView environmentText;
    boolean started;
	private ImageView dstSwitchIcon;
	private ImageView unlockSwitchIcon;
	private ImageView clockWatermarkIcon;
	private ImageView batteryIcon;
	private LinearLayout overlayLayout;
	 Boolean alarmEnabled;
	int frameCount;

	private String[] deviceIds;
 
	long lastFrameTime; 
	boolean audioEnabled;
	private boolean presetsRequested;
	boolean talkEnabled;
	PTZCtlView ptzView;
	FrameLayout customButton;
	private ImageView addPresetButton;
	private TextView exchangeText;
	private CPPPPIPCChannelManagement channelManager2;
	private RelativeLayout alarmLayout;
	private boolean flag;
	private boolean keepPresetTab;
	boolean recording;
	private TextView bottomLabel;
	private LinearLayout controlBar;
	private TextView cruiseTabText;
	PresetAdapter listAdapter;
	private TextView emptyPresetText;
	private ListView presetListView;
	private LinearLayout bottomLeftPanel;
	private LinearLayout bottomCenterPanel;

    private boolean osdEnabled;
    TextView statusText;

	 class MusicStatusTask extends TimerTask {

		LiveViewDeDianIPCActivity activity;
		@Override
		public void run() {

			// Runs only while musicPlayStatus is 0 and a player exists. It advances the progress
			// by one step per tick and posts 104 so the UI thread redraws.
			if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) { 
				if (activity.musicPlayer.getProgress() < activity.musicPlayer.getMax()) {
					activity.musicPlayer.setProgress(activity.musicPlayer.getProgress() + 1);
					activity.progressHandler.sendEmptyMessage(104);
					if (activity.statusRetryCount > 0) {
						activity.statusRetryCount = 0; 
					}
				} else {
					// Once progress reaches max, it asks the device for the current play status at
					// most 20 times in a row. The counter goes back to 0 as soon as progress moves
					// again.
					if (activity.statusRetryCount < 20) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
						activity.statusRetryCount ++;
					}
				}
			}

		}
		
	}

	 class DataLoadThread extends Thread { 
		@Override
		public void run() {
 
			loadDeviceInfo();
			// This runs after loadDeviceInfo because the thumbnail comes from deviceInfo3. The
			// 1238 message tells the UI thread that thumbnailData is ready.
			thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class IdleTimeoutThread extends Thread {

		LiveViewDeDianIPCActivity activity;
		@Override
		public void run() {
			while (true) {
			 
				long now = System.currentTimeMillis();
				
				// After 60 seconds without activity this posts message 123 once, sets
				// connectionLost and resets the timer. The loop ends only when connectionLost is
				// set, and it busy-spins with no sleep until then.
				if (now  - activity.lastActivityTime > 60 * 1000) { 
					if (!activity.idleNotified) {
						Message msg = new Message(); 
						msg.what = 123;
						activity.uiHandler3.sendMessage(msg);
						activity.idleNotified = false;
						activity.connectionLost = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}

				if (activity.connectionLost)
					break;
			}

		}
	}
 

	/**
	 * This sorts records newest first, with nulls after all non-null items. For example,
	 * timestamps 5 and 9 compare as 1, so 9 is placed before 5.
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			RecordItem img1 = (RecordItem) obj1;
			RecordItem img2 = (RecordItem) obj2;
			return compareByTime(img1, img2);
		}

		public int compareByTime(RecordItem img1, RecordItem img2) {
			if (img2 == null) return -1;
			if (img1 == null) return 1;

			// The comparison uses the sign of the timestamp difference, so a difference that
			// overflows its type can reverse the order.
			if (img2.timestamp - img1.timestamp < 0) {
				return -1;
			} else if (img2.timestamp - img1.timestamp > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * When flag is set, the preset tab and left panel are shown and the control bar and PTZ view
	 * are hidden. Otherwise the control tab is shown, and PTZ is shown only when the device
	 * reports PTZ support or PTZ is forced.
	 */
	private void updatePresetView() {
		AppLog.logDebugSimple("show_preset_view:" + flag);
		if (flag) {
			cruiseTabText.setTextColor(getResources().getColor( R.color.text_color_blue));
			bottomLabel.setTextColor(getResources().getColor( R.color.dark_gray_text_color));
			bottomLeftPanel.setVisibility(View.VISIBLE);
			controlBar.setVisibility(View.GONE);
			if (ptzView != null) {
				if (!fullScreen && bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
				ptzView.setVisibility(View.GONE);
			}
			if (bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
		} else {
			cruiseTabText.setTextColor(getResources().getColor( R.color.dark_gray_text_color));
			bottomLabel.setTextColor(getResources().getColor( R.color.text_color_blue));
			bottomLeftPanel.setVisibility(View.GONE);
			if (bottomLabel != null && bottomLabel.getVisibility() == View.GONE) {
				bottomLabel.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
			}
			controlBar.setVisibility(View.VISIBLE);
			if (ptzView != null) {
				if (deviceInfo3.getPtzSupport() == 1 || DeviceFeatureFlags.isPtzForced()) {
					if (!fullScreen && bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.VISIBLE);
					ptzView.setVisibility(View.VISIBLE);
					if (bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.VISIBLE);
				} else {
					if (!fullScreen && bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
					ptzView.setVisibility(View.GONE);
					if (bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
				}
			}
			
			controlBar.setVisibility(View.VISIBLE);
			LinearLayout presetParent = (LinearLayout) findViewById(R.id.preset_parent_llayout);
			
			if (presetParent != null) {
				// The preset parent is hidden only when the device supports neither PTZ nor
				// presets.
				if (deviceInfo3.getPtzSupport() == 0) {
					if (deviceInfo3.getPresetSupport() == 0) {
						presetParent.setVisibility(View.GONE);
					}
				}
			}

		}

	}

	private void updateLedSwitch(boolean isOpen) {
		if (isOpen) {
			clockWatermarkIcon.setImageResource(R.drawable.setting_switch_on);
		} else {
			clockWatermarkIcon.setImageResource(R.drawable.setting_switch_off);
		}
		
	}

	/**
	 * This reflects the device's unlock state and closes the pending progress overlay. The unlock
	 * row is not shown on model 40 devices. The monitor layout is re-applied because the row's
	 * visibility changes the space the monitor has.
	 */
	private void updateUnlockSwitch(boolean isOpen) {
		if (loadingDialog2 != null) loadingDialog2.dismiss();
		if (isOpen) {
			if (unlockSwitchIcon != null) unlockSwitchIcon.setImageResource(R.drawable.setting_switch_on);
			
			privacyMode = true;
			LinearLayout unlockItem = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockItem != null && !DeviceFeatureFlags.isModel40()) {
				unlockItem.setVisibility(View.VISIBLE); 
			}
		} else {
			if (unlockSwitchIcon != null) unlockSwitchIcon.setImageResource(R.drawable.setting_switch_off); 
			
			privacyMode = false;
			LinearLayout unlockItem = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockItem != null) {
				unlockItem.setVisibility(View.GONE);
			}
		}
		applyMonitorLayout(deviceInfo3);

	}

	/**
	 * osdEnabled flips as soon as the command is sent, without waiting for the device's reply.
	 * loadingDialog2 must be non-null here, unlike in the other toggles.
	 */
	private void toggleOsd() {
 
		loadingDialog2.show();

		if (osdEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid,0);
			osdEnabled = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid,1);
			osdEnabled = true;
		}

	}

	private void applyPrivateMode(boolean enable) {
		if (loadingDialog2 != null) loadingDialog2.show();
		if (enable) {
			// Devices matched by mapDeviceName enter private mode right away. For other devices,
			// the first request opens the privacy popup, or showReplacePopup when no popup exists,
			// and does not send the command.
			if (DeviceFeatureFlags.mapDeviceName(deviceInfo3.getDeviceModel())) {
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
			} else {
				// The first request shows the privacy popup; later ones go straight to the device
				if (!privacyPopupShown) {
					privacyPopupShown = true;
					if (privacyPopup != null) {
						privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
					} else {
						showReplacePopup();
					}
				} else {
					CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
				}
			}
		} else {
			CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);//Shut down private mode.
		} 
	}

	private void updateMirrorSwitch(boolean isOpen) {
		if (isOpen) {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_on);
		}else {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_off); 
		}
		dstEnabled = isOpen;
	}

	/**
	 * dstEnabled is not changed here. It is updated only through updateMirrorSwitch when the
	 * device reports its state.
	 */
	private void toggleDst() {
		
		if (loadingDialog2 != null) loadingDialog2.show();

		if (dstEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid,0);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid,1);
		}

	}
	
	/**
	 * The popup is rebuilt on every call and is focusable at full size. OK sends the phone's time
	 * to the device, then closes the popup.
	 */
	public void showSyncTimeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
		syncTimePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView titleText = (TextView) view.findViewById(R.id.replace_title);
		TextView bodyText = (TextView) view.findViewById(R.id.replace_tv);
		bodyText.setVisibility(View.GONE); // Sync-time has no explanatory body text.

		TextView cancelBtn = (TextView) view.findViewById(R.id.replace_cancel);
		TextView okBtn = (TextView) view.findViewById(R.id.replace_ok);
		
		titleText.setText(R.string.TongBuShouJiShiJian);
		
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncTimePopup.dismiss();
			}
		});
 
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo3.deviceUid); 
				syncTimePopup.dismiss();
			}
		});
	
		syncTimePopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);

	}
	    
	private void showChangePasswordDialog2() {
		passwordDialog = new Dialog(this, R.style.Theme_Transparent);
		View view = passwordDialog.getLayoutInflater().inflate(R.layout.item_pwd_manager_change, (ViewGroup) null);
		passwordDialog.setContentView(view);

		final EditText et1 = (EditText) view.findViewById(R.id.old_pwd_et);
		final EditText et2 = (EditText) view.findViewById(R.id.new_pwd_et);
		final EditText et3 = (EditText) view.findViewById(R.id.new_pwd_comfirm_et);
		TextView btnCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView btnOk = (TextView) view.findViewById(R.id.name_change_ok);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = et1.getText().toString().trim();// Original password
				String newPwd = et2.getText().toString().trim();// New password
				String newPwdConfirm = et3.getText().toString().trim();// Confirm new password
				
				// The checks run in order: all three fields filled, new password at least 4
				// characters, both new entries equal, and new different from old. Each field is
				// trimmed first, so "  ab  " counts as 2 characters.
				if (oldPwd.length() == 0 || newPwd.length() == 0 || newPwdConfirm.length() == 0) {
					getHelper().showToast(R.string.YuanShiMiMaHuoXinMMBNWK);
					return;
				}

				if (newPwd.length() < 4 || newPwdConfirm.length() < 4) {
					getHelper().showToast(R.string.MiMaZhangDuBiXuW4W);
					return;
				}

				if (!newPwd.equals(newPwdConfirm)) {
					getHelper().showToast(R.string.LiangCiShuRuDeXinMMBYZ);
					return;
				}

				if (oldPwd.equals(newPwd)) {
					getHelper().showToast(R.string.XinJiuMingChengXiangTongQZXXG);
					return;
				}
			
				// Devices matched by mapDeviceName change the private-code password; all others
				// change the security password. The dialog stays open after the request is sent.
				if (DeviceFeatureFlags.mapDeviceName(deviceInfo3.getDeviceModel())) {
					channelManager2.setNewPrivateCodePasswordParam(deviceUid, oldPwd, newPwd);
				} else {
					channelManager2.setNewSecurityPasswordParam(deviceUid, oldPwd, newPwd);
				}
			
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
			}
		});

		// The dialog is shown only while dialogsVisible is set, but it is built either way.
		if (dialogsVisible) passwordDialog.show();

	}

	/**
	 * This does nothing while the overlay is visible. Otherwise it empties the list and shows the
	 * empty-state text until the device answers the preset and settings requests.
	 */
	public void refreshPresets() {
		if (overlayLayout.getVisibility() == View.VISIBLE) return;
 
		switchMode(104);

		// The cruise tab is hidden for devices without preset support unless keepPresetTab is set.
		if (!keepPresetTab && deviceInfo3.getPresetSupport() != 1 && cruiseTabText != null) {
			cruiseTabText.setVisibility(View.GONE);
			bottomLeftPanel.setVisibility(View.GONE);
		}
		
		presetList.clear();
		listAdapter.notifyDataSetChanged();
		if (emptyPresetText != null) emptyPresetText.setVisibility(View.VISIBLE);
		if (presetListView != null) presetListView.setVisibility(View.GONE);
		presetsRequested = true;
		CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid); // Refresh preset list
		CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
		
	}
 
	private void registerStatusListener() { 
		 SearchDispatcher.getInstance().setListener(new LogCallback() { // Register device listener
	
			 
				@Override
				public void onPairOff(int supportLed, int supportAlarmLed) { 
				}
	
				
				@Override
				public void onFlagOff(boolean arg0) { 
				}
	
				  
				@Override
				public void onPair(int supportLed, int supportAlarmLed) { 
				}
	
				  
				@Override
				public void onFlag(boolean status) {
				}
	
				 
				@Override
				public void onUidFlag(String uid, boolean status) { 
				}
	
				// Device callbacks can arrive off the UI thread, so view updates are posted
				// through runOnUiThread.
				@Override
				public void onDevice(final DeviceInfo device) {
	
					runOnUiThread(new Runnable() {
						@Override
						public void run() { 
							if (device != null) {
								if (addPresetButton != null) {
									if (device.getPresetButtonSupport() == 1) {
										setExchangeButtonState(device.getPresetButtonState());
									}
								}
							}
							
							if (exchangeText != null) {
								// Scan visibility is read from deviceInfo3 and not from the
								// incoming device, and the same applies to the alarm row.
								if (deviceInfo3.getPtzScanState() == 1) {
									exchangeText.setVisibility(View.VISIBLE);
								    
								} else {
									exchangeText.setVisibility(View.GONE);
								}
							}
	
							if (device != null) {
								if (exchangeText != null) {
									if (device.getPtzScanState() == 1) {
										setExchangeTextState(device.ptzLrScanEnable);
									}
								}						 
							}
							
							if (deviceInfo3.cfgAmFlag == 1) {
								if (alarmLayout != null) alarmLayout.setVisibility(View.VISIBLE);
								
							} else {
								if (alarmLayout != null) alarmLayout.setVisibility(View.GONE);
							}
	
							// The raw byte is masked to 0..255. A value of 255 or 0 means no
							// battery reading is available. The low 7 bits are logged as the
							// charge level; for example, 0xE4 gives 228 and a level of 100.
							int battery = (device.battery & 0xff);
							if (battery == 255 || battery == 0) {
								// No battery level for 255 or 0: hide the icon.
	
								if (batteryIcon != null) batteryIcon.setVisibility(View.GONE);
							} else {
								if (batteryIcon != null) batteryIcon.setVisibility(View.VISIBLE);
							}
	
							byte quantity = (byte) (battery & 0x7F);
							int isPower = DeviceIconRes.getBatteryChargeIcon(battery);
	
							AppLog.logDebugSimple("\u7535\u91cf\uff1a" + quantity);
	
							// When no charge icon can be derived, the icon is hidden even if it
							// was just made visible.
							if (isPower != -1) {
								if (batteryIcon != null) batteryIcon.setImageResource(DeviceIconRes.getBatteryLevelIcon(battery));
							} else {
								if (batteryIcon != null) batteryIcon.setVisibility(View.GONE);
							}
	
						}
	
					});
				}
			});
	}
	
	/**
	 * Mode values 0 to 3 map to indoor 50 Hz, indoor 60 Hz, outdoor and night. Any other value
	 * leaves the text unchanged.
	 */
	private void updateFrequencyText(int mode) {
		if (environmentText != null) { 
			if (mode == 0) {
				environmentText.setText( getString( R.string.ShiNei50hz));
			} else if (mode == 1) {
				environmentText.setText( getString( R.string.ShiNei60hz));
			} else if (mode == 2) {
				environmentText.setText( getString( R.string.ShiWaiMoShi));
			} else if (mode == 3) {
				environmentText.setText( getString( R.string.YeJianMoShi));
			}
		}
	}

	private void showFrequencyDialog() {
		environmentDialog = new AlertDialog.Builder(this).create();
		
		View view = environmentDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
		environmentDialog.setView(view);

		TextView tittleTv=(TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView option4 = (TextView) view.findViewById(R.id.options04_tv); 
		tittleTv.setText(getString(R.string.HuanJingMoShi)+" "+ getText( R.string.XuanZe));
		option1.setText( getString( R.string.ShiNei50hz) );
		option1.setVisibility(View.VISIBLE);
		option2.setText(getString( R.string.ShiNei60hz));
		option2.setVisibility(View.VISIBLE);
		option3.setText(getString( R.string.ShiWaiMoShi));
		option3.setVisibility(View.VISIBLE);
		option4.setText( getString( R.string.YeJianMoShi));
		
		// pageIndex holds the current environment mode from 0 to 3. The matching option is
		// highlighted.
		if (pageIndex == 0) {
			option1.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (pageIndex == 1) {
			option2.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (pageIndex == 2) {
			option3.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (pageIndex == 3) {
			option4.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				setEnvironmentMode(0);
				environmentDialog.dismiss();
			}
		});

		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				setEnvironmentMode(1);
				environmentDialog.dismiss();
			}
		});

		option3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEnvironmentMode(2);
				environmentDialog.dismiss();
			}
		});
		option4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				setEnvironmentMode(3);
				environmentDialog.dismiss();
			}
		});

		if (dialogsVisible) environmentDialog.show();

	}

	private void setEnvironmentMode(int mode) {
		// A pageIndex of -1, meaning the current mode is unknown, blocks any change, and choosing
		// the current mode does nothing. The command is sent only when the progress overlay
		// exists.
		if (pageIndex == -1 || pageIndex == mode) return;
		
		if (loadingDialog2 != null) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo3.deviceUid, mode);
		}
		
	}

	/**
	 * Push modes 0 to 3 map to silent, ringtone, vibrate, and vibrate with ringtone. Any other
	 * value leaves the text unchanged.
	 */
	private void updatePushModeText(int mode) {
		if (eventNotificationText != null) {
			if (mode == 0) { 
				eventNotificationText.setText(getString( R.string.TuiSongJingYin));
			} else if (mode == 1) {
				eventNotificationText.setText(getString(R.string.TuiSongLingSheng));
			} else if (mode == 2) {
				eventNotificationText.setText(getString(R.string.TuiSongZhenDong));
			} else if (mode == 3) {
				eventNotificationText.setText(getString(R.string.ZhenDongHeLingSheng));
			}
		}
	}

}
