package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.bean.ChannelInfo2;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends com.sylato.base.BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, com.video.render.VideoRenderer.FrameSink,
		com.media.stream.StreamListener, com.media.stream.StreamStateListener,
		IRegisterIOTCListener, getCountBack, com.sylato.listener.ConnectionListener, com.sylato.listener.StatusListener,
		DeviceListCallback, ActionListener, com.sylato.util.GestureHelper.Callback,
		PTZCtlView.OnPtzClickListener, PTZCtlView.OnPtzTouchListener
{
	RelativeLayout videoLayout;
	RelativeLayout controlLayout;
	int videoHeight;
	int videoTopMargin;
	int videoGravity;
	AlertDialog changePwdDialog;
	MediaPlayer soundPlayer;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	MyHorizontalScrollView timelineScrollView;
	PTZCtlView ptzCtlView;
	private CameraSession cameraSession;
	private boolean isForeground;
	private HorizontalMenuScrollView menuScrollView;
	private LinearLayout menuContainer;
	private double density;
	private RelativeLayout volumeOptionLayout;
	private ProgressOverlay progressOverlay;
	private LinearLayout alarmSettingPanel;
	private LinearLayout imageSettingPanel;
	private LinearLayout networkSettingPanel;
	private ImageView protectionSwitch;
	private ImageView motionDetectSwitch;
	private RelativeLayout sensitivityLayout;
	private TextView sensitivityText;
	private byte[] recordTimeParam;
	private String[] timeZones;
	private LinearLayout deviceInfoPanel;
	private String newPassword;
	private LinearLayout storeSettingPanel;
	private RelativeLayout recordTimeLayout;
	private TextView recordModeText;
	private LinearLayout volumeSettingPanel;
	private LinearLayout.LayoutParams menuItemParams;
	private AlertDialog initPwdDialog;
	private AlertDialog recordModeDialog;
	private EditTextDrawable newPwdEdit;
	private boolean protectionOn;
	private boolean alarmSoundEnabled;
	TextView statusText;
	TextView timeText;
	RelativeLayout playbackLayout;
	Object lock = new Object();
	private List<ChannelInfo2> settingItems;
	int scaleWidth;
	int scaleHeight;
	int screenMode;
	// index of the setting panel currently shown
	private int currentPanel;
	private DateFormat dateFormat;
	private DeviceInfo deviceInfo;
	boolean isLandscape;
	boolean isMenuVisible;
	int playbackState;

	/**
	 * Loads the device config off the UI thread, then decodes the device's config data. Message
	 * 1238 is sent only after both steps finish, so the handler can rely on configBytes being set.
	 */
	class ConfigLoadThread extends Thread {
		@Override
		public void run() {
			LiveViewDeDianIPCActivity.this.loadDeviceConfig();
			LiveViewDeDianIPCActivity.this.configBytes = com.sylato.util.ConfigCodec.decode(LiveViewDeDianIPCActivity.this.deviceInfo.getConfigData());
			LiveViewDeDianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
		}
	}

	// newest record first, null items last
	private class RecordItemComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareItems((RecordItem) o1, (RecordItem) o2);
		}

		public int compareItems(RecordItem first, RecordItem second) {
			// A null second item sorts after the first, and a null first item sorts after the
			// second, so nulls collect at the end of the list.
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			// Sorting by the difference of the two times puts the larger time first, so items run
			// from newest to oldest; equal times keep their relative order only if the sort is
			// stable.
			if (second.time - first.time < 0L) {
				return -1;
			}
			if (second.time - first.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Exactly one of the six panels is left visible. Any index outside 0 to 5 is stored but
	 * changes no visibility.
	 */
	private void showSettingPanel(int currentPanel) {
		this.currentPanel = currentPanel;
		switch (currentPanel) {
			case 0:
				deviceInfoPanel.setVisibility(View.VISIBLE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 1:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.VISIBLE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 2:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.VISIBLE);
				break;
			case 3:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.VISIBLE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 4:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.VISIBLE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 5:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.VISIBLE);
				// The volume option row is shown or hidden only for a session whose IPC type is 1.
				// Otherwise it keeps whatever visibility it had before.
				if (cameraSession != null && cameraSession.mBIpcType == 1) {
					if (deviceInfo.getVolumeOptionFlag() == 1) {
						volumeOptionLayout.setVisibility(View.VISIBLE);
					} else {
						volumeOptionLayout.setVisibility(View.GONE);
					}
				}
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void initSettingItems() {
		ChannelInfo2 deviceInfoItem = new ChannelInfo2(getString(com.velbevo.ysee.R.string.SheBeiXinXi),
				com.velbevo.ysee.R.drawable.selector_live_device_info_setting);
		ChannelInfo2 storeItem = new ChannelInfo2(getString(com.velbevo.ysee.R.string.CunChuSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_store_setting);
		ChannelInfo2 volumeItem = new ChannelInfo2(getString(com.velbevo.ysee.R.string.YinLiangDiaoJie),
				com.velbevo.ysee.R.drawable.selector_live_volume_setting);
		ChannelInfo2 alarmItem = new ChannelInfo2(getString(com.velbevo.ysee.R.string.GaoJingSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_alarm_setting);
		ChannelInfo2 networkItem = new ChannelInfo2(getString(com.velbevo.ysee.R.string.WangLuoSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_network_setting);
		ChannelInfo2 imageItem = new ChannelInfo2(getString(com.velbevo.ysee.R.string.TuXiangSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_image_setting);
		// The order of these adds fixes each item's index and so its panel case in
		// showSettingPanel: device info 0, store 1, image 2, alarm 3, network 4, volume 5. Moving
		// an add without moving the case shows the wrong panel.
		settingItems.add(deviceInfoItem);
		settingItems.add(storeItem);
		settingItems.add(imageItem);
		settingItems.add(alarmItem);
		settingItems.add(networkItem);
		settingItems.add(volumeItem);
		timeZones = getResources().getStringArray(com.velbevo.ysee.R.array.TimeZoneList);
	}

	private void initSettingMenu() {
		// The menu is cleared first, so calling this again rebuilds the items instead of appending
		// a second set.
		menuContainer.removeAllViews();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		menuScrollView.setupMenu(this, metrics.widthPixels, menuContainer, findViewById(com.velbevo.ysee.R.id.shade_left),
				findViewById(com.velbevo.ysee.R.id.shade_right), findViewById(com.velbevo.ysee.R.id.rl_column));
		new Paint();
		for (int i = 0; i < settingItems.size(); i++) {
			TextView titleView = new TextView(this);
			titleView.setTextAppearance(this, com.velbevo.ysee.R.style.top_category_scroll_view_item_text);
			titleView.setBackgroundResource(com.velbevo.ysee.R.drawable.selector_radio_button);
			titleView.setGravity(17);
			titleView.setPadding(0, 5, 0, 5);
			titleView.setId(i);
			titleView.setSingleLine(true);
			titleView.setText(settingItems.get(i).getTitle());
			titleView.setTextColor(getResources().getColorStateList(com.velbevo.ysee.R.color.font_style_top_menu));
			titleView.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.bg_color2));
			titleView.setTextSize(10.0F);
			ImageView iconView = new ImageView(this);
			iconView.setPadding(0, 10, 0, 0);
			iconView.setImageResource(settingItems.get(i).getIconRes());
			// Each title is one sixth of the screen width, so six items fill the menu. For
			// example, a 1080 pixel wide screen gives 180 pixel titles.
			menuItemParams = new LinearLayout.LayoutParams(metrics.widthPixels / 6, -2);
			// The margins scale with screen density, so a density of 3.0 gives 15 pixels on each
			// side.
			menuItemParams.leftMargin = (int) (density * 5.0);
			menuItemParams.rightMargin = (int) (density * 5.0);
			LinearLayout layout = new LinearLayout(this);
			// item layouts are found again by this id when one is clicked
			layout.setId(i + 1000);
			layout.setOrientation(1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
			layout.setGravity(1);
			layout.setLayoutParams(params);
			// The first and last items get different side padding from the middle ones, so the row
			// looks even at both ends.
			if (i == 0) {
				layout.setPadding(14, 0, 13, 0);
			} else if (i == settingItems.size() - 1) {
				layout.setPadding(13, 0, 13, 0);
			} else {
				layout.setPadding(13, 0, 14, 0);
			}
			layout.addView(iconView);
			layout.addView(titleView, menuItemParams);
			// The item for the panel already shown is marked selected when the menu is rebuilt.
			if (currentPanel == i) {
				layout.setSelected(true);
			}
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each child of the menu container is searched for its id of index plus 1000,
					// and the matching one is selected. Its loop index is then passed to
					// showSettingPanel, so child order must match the panel cases.
					for (int i = 0; i < LiveViewDeDianIPCActivity.this.menuContainer.getChildCount(); i++) {
						View item = LiveViewDeDianIPCActivity.this.menuContainer.getChildAt(i).findViewById(i + 1000);
						if (item != view) {
							item.setSelected(false);
						} else {
							item.setSelected(true);
							LiveViewDeDianIPCActivity.this.showSettingPanel(i);
						}
					}
				}
			});
			menuContainer.addView(layout, i);
		}
	}

	private void openTimezoneSelect() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", deviceInfo.deviceUuid);
		bundle.putString("dev_uid", deviceInfo.deviceUid);
		bundle.putInt("TimezoneIndex", deviceInfo.timezoneIndex);
		intent.putExtras(bundle);
		intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
		startActivityForResult(intent, 0);
	}

	private void showInitPasswordDialog(DeviceInfo device) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		initPwdDialog = dialog;
		View view = dialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_camera_pwd_change, (ViewGroup) null);
		dialog.setView(view);
		EditText passwordEdit = (EditText) view.findViewById(com.velbevo.ysee.R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) view.findViewById(com.velbevo.ysee.R.id.camera_new_pwd_et);
		TextView cancelView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok);
		TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
		if (DeviceFeatureFlags.isForceInitialPasswordChange()) {
			titleView.setText(com.velbevo.ysee.R.string.ChuShiMiMaQingXiuG);
		}
		newPwdEdit.setCompoundDrawables(null, null, null, null);
		newPwdEdit.setHint(com.velbevo.ysee.R.string.QingZaiCiShuRuMiM);
		passwordEdit.setHint(com.velbevo.ysee.R.string.QingShuRuXinMiMa);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				String password = passwordEdit.getText().toString();
				String confirmPassword = LiveViewDeDianIPCActivity.this.newPwdEdit.getText().toString();
				// Both fields must be filled before they are compared. A mismatch shows a message
				// and keeps the dialog open.
				if (passwordEdit.length() != 0 && confirmPassword.length() != 0) {
					if (password.equals(confirmPassword)) {
						if (device != null) {
							// The device's current password is sent as the old one, and the typed
							// value as the new one. With a null device, nothing is sent, but the
							// overlay still shows and the new password is still kept.
							CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid, device.password, confirmPassword);
						}
						// The new password is remembered, presumably so it can be applied once the
						// device replies.
						LiveViewDeDianIPCActivity.this.newPassword = confirmPassword;
						LiveViewDeDianIPCActivity.this.progressOverlay.show();
						dialog.dismiss();
					} else {
						ToastDialogUtil.show(LiveViewDeDianIPCActivity.this, com.velbevo.ysee.R.string.LiangCiShuRuDeXinMMBYZ, 0);
					}
					return;
				}
				LiveViewDeDianIPCActivity.this.getTipHelper().showTip(com.velbevo.ysee.R.string.QingWanShanXinXi);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void showChangePasswordDialog() {
		// The dialog is built once and reused. Later calls show it again with whatever text the
		// fields still hold.
		if (changePwdDialog != null) {
			changePwdDialog.show();
			return;
		}
		changePwdDialog = new AlertDialog.Builder(this).create();
		View view = changePwdDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_camera_pwd_change, (ViewGroup) null);
		changePwdDialog.setView(view);
		EditText oldPwdEdit = (EditText) view.findViewById(com.velbevo.ysee.R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) view.findViewById(com.velbevo.ysee.R.id.camera_new_pwd_et);
		TextView cancelView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
		((TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok))
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				String oldPassword = oldPwdEdit.getText().toString();
				String newPassword = LiveViewDeDianIPCActivity.this.newPwdEdit.getText().toString();
				if (oldPwdEdit.length() != 0 && newPassword.length() != 0) {
					// The old password must match the stored one and differ from the new one
					// before anything is sent.
					if (!oldPassword.equals(LiveViewDeDianIPCActivity.this.deviceInfo.password)) {
						LiveViewDeDianIPCActivity.this.showToast(com.velbevo.ysee.R.string.JiuMiMaShuRuCuoW);
					} else if (oldPassword.equals(newPassword)) {
						LiveViewDeDianIPCActivity.this.showToast(com.velbevo.ysee.R.string.XinJiuMiMaYiZhi);
					} else {
						if (LiveViewDeDianIPCActivity.this.deviceInfo != null) {
							CPPPPIPCChannelManagement.getInstance()
									.SetNewPasswordParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, oldPassword, newPassword);
						}
						LiveViewDeDianIPCActivity.this.newPassword = newPassword;
						LiveViewDeDianIPCActivity.this.changePwdDialog.dismiss();
						LiveViewDeDianIPCActivity.this.progressOverlay.show();
					}
					return;
				}
				LiveViewDeDianIPCActivity.this.getTipHelper().showTip(com.velbevo.ysee.R.string.QingWanShanXinXi);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				LiveViewDeDianIPCActivity.this.changePwdDialog.dismiss();
			}
		});
		new com.sylato.util.PasswordVisibilityHelper(this, newPwdEdit)
				.setToggleIcons(com.velbevo.ysee.R.drawable.guide_connect_step03_icon_seen,
				com.velbevo.ysee.R.drawable.guide_connect_step03_icon_unseen);
		// The dialog is only shown while the activity is in the foreground. Otherwise it is built
		// but stays hidden.
		if (isForeground) {
			changePwdDialog.show();
		}
	}

	private void showRecordModeDialog() {
		recordModeDialog = new AlertDialog.Builder(this).create();
		View view = recordModeDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ipc_setting_choose, (ViewGroup) null);
		recordModeDialog.setView(view);
		TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
		TextView offView = (TextView) view.findViewById(com.velbevo.ysee.R.id.options01_tv);
		TextView allDayView = (TextView) view.findViewById(com.velbevo.ysee.R.id.options02_tv);
		TextView alarmView = (TextView) view.findViewById(com.velbevo.ysee.R.id.options03_tv);
		titleView.setText(getString(com.velbevo.ysee.R.string.LuXiangSheZhi));
		offView.setText(getString(com.velbevo.ysee.R.string.GuanBi));
		offView.setVisibility(View.VISIBLE);
		allDayView.setText(getString(com.velbevo.ysee.R.string.QuanTianHouLuXiang));
		allDayView.setVisibility(View.VISIBLE);
		alarmView.setText(getString(com.velbevo.ysee.R.string.BaoJingLuXiang));
		alarmView.setVisibility(View.VISIBLE);
		// The highlighted option uses the device's mode values 0, 1 and 2, not the 0, 7 and 3 that
		// the buttons write.
		if (deviceInfo.recordMode == 0) {
			offView.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
		} else if (deviceInfo.recordMode == 1) {
			allDayView.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
		} else if (deviceInfo.recordMode == 2) {
			alarmView.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
		}
		// the record mode flag goes into the first four bytes of the record parameters
		offView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (LiveViewDeDianIPCActivity.this.recordTimeParam != null) {
					// The first four bytes of the shared parameter buffer are overwritten in
					// place, with 0 for off, 7 for all day and 3 for alarm. The rest of the buffer
					// is sent as it was last loaded. With no loaded buffer, nothing is sent and
					// the dialog just closes.
					System.arraycopy(Packet.intToByteArray_Little(0), 0, LiveViewDeDianIPCActivity.this.recordTimeParam, 0, 4);
					CPPPPIPCChannelManagement.getInstance()
							.SetRecordTimeParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, LiveViewDeDianIPCActivity.this.recordTimeParam,
							64);
					LiveViewDeDianIPCActivity.this.progressOverlay.show();
				}
				LiveViewDeDianIPCActivity.this.recordModeDialog.dismiss();
			}
		});
		allDayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (LiveViewDeDianIPCActivity.this.recordTimeParam != null) {
					System.arraycopy(Packet.intToByteArray_Little(7), 0, LiveViewDeDianIPCActivity.this.recordTimeParam, 0, 4);
					CPPPPIPCChannelManagement.getInstance()
							.SetRecordTimeParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, LiveViewDeDianIPCActivity.this.recordTimeParam,
							64);
					LiveViewDeDianIPCActivity.this.progressOverlay.show();
				}
				LiveViewDeDianIPCActivity.this.recordModeDialog.dismiss();
			}
		});
		alarmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (LiveViewDeDianIPCActivity.this.recordTimeParam != null) {
					System.arraycopy(Packet.intToByteArray_Little(3), 0, LiveViewDeDianIPCActivity.this.recordTimeParam, 0, 4);
					CPPPPIPCChannelManagement.getInstance()
							.SetRecordTimeParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, LiveViewDeDianIPCActivity.this.recordTimeParam,
							64);
					LiveViewDeDianIPCActivity.this.progressOverlay.show();
				}
				LiveViewDeDianIPCActivity.this.recordModeDialog.dismiss();
			}
		});
		// The dialog is only shown while the activity is in the foreground.
		if (isForeground) {
			recordModeDialog.show();
		}
	}

	/**
	 * Only mode 1 shows the record time row. Any other value leaves both views unchanged.
	 */
	private void updateRecordModeView(int mode) {
		if (mode == 0) {
			recordModeText.setText(getString(com.velbevo.ysee.R.string.GuanBi));
			recordTimeLayout.setVisibility(View.GONE);
		} else if (mode == 1) {
			recordTimeLayout.setVisibility(View.VISIBLE);
			recordModeText.setText(getString(com.velbevo.ysee.R.string.QuanTianHouLuXiang));
		} else if (mode == 2) {
			recordModeText.setText(getString(com.velbevo.ysee.R.string.BaoJingLuXiang));
			recordTimeLayout.setVisibility(View.GONE);
		}
	}

	// protectionType 0 means protection on, 1 means off
	private void updateProtectionState(int protectionType, boolean playSound) {
		// Any type other than 0 counts as off for the flag, but only 1 and 0 update the switch or
		// play a sound.
		protectionOn = protectionType == 0;
		AppLog.logDebugAt("", "protectionType:" + protectionType);
		if (protectionType == 1) {
			if (protectionSwitch != null) {
				protectionSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
			}
			// A sound plays only when the caller asks for it, alarm sound is enabled and the
			// feature flag allows it. A new player is created on each call.
			if (playSound && alarmSoundEnabled && DeviceFeatureFlags.isSoundEnabled()) {
				soundPlayer = MediaPlayer.create(this, UbiaApplication.getProtectionOffSound());
				soundPlayer.setLooping(false);
				soundPlayer.start();
			}
		} else if (protectionType == 0) {
			if (protectionSwitch != null) {
				protectionSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
			}
			if (playSound && alarmSoundEnabled && DeviceFeatureFlags.isSoundEnabled()) {
				soundPlayer = MediaPlayer.create(this, UbiaApplication.getProtectionOnSound());
				soundPlayer.setLooping(false);
				soundPlayer.start();
			}
		}
	}

	private void setProtectionMode(int mode) {
		// The overlay is shown before the request goes out, so it covers the time until the reply
		// arrives.
		progressOverlay.show();
		CPPPPIPCChannelManagement.getInstance()
				.Write433Data(deviceInfo.deviceUid, 8458,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(mode, 0, 0, 0,
				Packet.intToByteArray_Little(0)), 16);
	}

	private void toggleMotionDetect() {
		progressOverlay.show();
		// Switches motion detection to the opposite of its current state and keeps the current
		// sensitivity.
		if (deviceInfo.motionDetectState == 0) {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid, deviceInfo.motionSensitivity, 1);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid, deviceInfo.motionSensitivity, 0);
		}
	}

	private void updateMotionDetectSwitch(boolean enabled) {
		if (enabled) {
			motionDetectSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
			sensitivityLayout.setVisibility(View.VISIBLE);
		} else {
			motionDetectSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
			sensitivityLayout.setVisibility(View.GONE);
		}
	}

	private void updateSensitivityView(int level) {
		boolean enabled = true;
		if (level == 0) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.ZuiDi));
		} else if (level == 1) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.Di));
		} else if (level == 2) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.Zhong));
		} else if (level == 3) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.Gao));
		} else if (level == 4) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.ZuiGao));
		}
		// The switch shows as on only when the motion detect state is exactly 1. Levels outside 0
		// to 4 leave the text unchanged.
		updateMotionDetectSwitch(deviceInfo.motionDetectState != 1 ? false : enabled);
	}
}
