/*
 * Shows the live video of one channel of an NVR and lets the user listen, talk, record, take
 * snapshots, manage PTZ presets, change image settings and switch to another child camera from a
 * paged grid. onResume calls initDevice, which takes the NVR device held by DeviceListFragment,
 * picks the child whose channel matches the intent's nvrChannel, builds the portrait or landscape
 * layout and registers listeners on the session, device and channel hubs; initData then asks the
 * CPPPPChannelManagement singleton for the live stream. Most library callbacks become messages for
 * commandHandler, frameHandler or presetHandler, which change the views on the main thread.
 * Decoded frames go to the Monitor view, and the first one after a connect or stream switch
 * dismisses the progress overlay. A layout swap replaces every view, so each setup method binds
 * its views again before it calls initData.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.push.WifiSetupManager;
import com.snapshot.SnapshotRecorder;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.VideoInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrChannelListenerHub;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.SessionDispatcher;
import com.sylato.manager.callback.ConnectCallback;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DataPacket;
import com.sylato.util.FileUtil;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SteViewPage;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as gesture listener, click listener, ViewSwitcher factory and as the play and
 * settings callback of the channel manager, so library results reach the methods further down
 * through these interfaces.
 */
@SuppressLint("NewApi")
public class LiveViewNvrActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		ViewSwitcher.ViewFactory, IRegisterIOTCListener,
		CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,
		AudioRecorder.AudioCallback {
	/**
	 * Static and shared by every instance. closeLiveView posts message 77777 to it with devUid in
	 * obj and arg1 set to -1. The playback button refuses to open the event list while it is null.
	 */
	public static Handler listHandler;
	/**
	 * Connection mode from GetP2Pmode; when UbiaApplication.showConnectMode is on, 2 shows
	 * "RELAY", 3 shows "LAN" and any other value shows "P2P" in relayText.
	 */
	int p2pMode;
	Dialog presetEditDialog;
	PresetDialog presetDialog;
	PopupWindow presetPopup;
	private LinearLayout bottomMenu;
	private ImageView backButton;
	private TextView titleText;
	private PopupWindow popupWindow;
	private View popupView;
	private View monitorContainer;
	private boolean isActive;
	private ListView presetList;
	private LinearLayout noPresetTips;
	private TextView gettingPresetTip;
	private LinearLayout clarityLayout;
	private ImageView clarityIcon;
	private TextView clarityText;
	private LinearLayout playbackLayout;
	private ImageView settingsButton;
	private ImageView presetButton;
	private ImageView fullScreenIcon;
	private ImageView soundIcon;
	private ImageView voiceStateIcon;
	private ImageView videoIcon;
	private Button loudspeakerButton;
	private FrameLayout vgaOption;
	private FrameLayout hdOption;
	private FrameLayout normalOption;
	private FrameLayout rotateOption;
	private FrameLayout mirrorOption;
	private FrameLayout mirrorRotateOption;
	private FrameLayout indoor50Option;
	private FrameLayout indoor60Option;
	private FrameLayout outdoorOption;
	private LinearLayout basicInfoLayout;
	private LinearLayout presetInfoLayout;
	private LinearLayout volumeSettingLayout;
	private FrameLayout dayIrOption;
	private FrameLayout nightIrOption;
	private FrameLayout autoPirOption;
	/**
	 * Holds the uid text of the child tile currently playing, set by NvrChildPageAdapter; when it
	 * is non-empty the layout setups put it in the title.
	 */
	private String titleKey;
	private TextView timeText;
	private TextView relayText;
	/**
	 * Passed back unchanged in the result bundles of closeLiveView and onActivityResult under
	 * "dev_uuid".
	 */
	private String devUuid;
	/**
	 * NVR channel of the playing child, read from the "nvrChannel" extra with default 0. Case 407
	 * and onChannelReconnect overwrite it with currentDevice's channel, and onDestroy leaves the
	 * session channel only when it is non-zero.
	 */
	private int nvrChannel;
	private int lastOrientation;
	private TextView numberText;
	private TextView numberTextNew;
	private ProgressOverlay connectionHelper;
	private StringListAdapter stringAdapter;
	private ArrayList<String> stringList;
	private PresetPagerAdapter pageAdapter;
	private EditTextDrawable passwordEdit;
	private SeekBar speakSeekBar;
	private SeekBar micSeekBar;
	private LinearLayout addPresetLayout;
	private String devNickName;
	private boolean bitmapsAllocated;
	private LinearLayout screenshotLayout;
	private ImageButton microphoneButton;
	private LinearLayout videoLayout;
	private ImageView videoIconBottom;
	private LinearLayout volumeLayout;
	private ImageView volumeIcon;
	private TextView volumeText;
	private LinearLayout presetLayout;
	private LinearLayout amplificationLayout;
	private LinearLayout settingLayout;
	private LinearLayout playLayout;
	private ImageView playIcon;
	private TextView playText;
	private RelativeLayout nvrChildListLayout;
	private SteViewPage nvrChildPager;
	private RadioGroup pageRadioGroup;
	private FrameLayout rootLayout;
	/**
	 * Uid of the NVR from the "dev_uid" extra; every library call in this class is keyed by it,
	 * and the reconnect and restart paths act only when it is longer than 19 characters.
	 */
	private String devUid;
	private View groupPopupView;
	private PopupWindow groupPopup;
	private Button groupCreateButton;
	private Button groupCancelButton;
	private PopupWindow settingPopup;
	private View settingPopupView;
	Resources resources;
	String onlineCountLabel;
	ImageView wifiSignalIcon;
	TextView ssidText;
	TextView sdSizeText;
	TextView motionLevelText;
	TextView recordModeText;
	TextView notifyModeText;
	RelativeLayout control_bottom_new;
	RelativeLayout live_title;
	private boolean isLandscape = false;
	/**
	 * Remembers at press-down of a push-to-talk button whether listening was on, so the release
	 * can turn listening back on.
	 */
	boolean talkWasOn = false;
	/**
	 * Image and device settings mirrored from onDeviceSettings; updateFlipHighlight and
	 * updateDeviceInfoText read them to mark the popup options and fill the info texts.
	 */
	int flipMode = 0;
	int powerFreq = 0;
	int motionSensitivity = 0;
	int notifyMode = 0;
	int recordMode = 0;
	int sdTotal = 0;
	int sdFree = 0;
	int audioCodec = 0;
	/**
	 * Device volumes kept in the 0 to 255 range of the two seek bars; onDeviceSettings refreshes
	 * them and the seek bars write back what the user chose.
	 */
	public int micVolume = 0;
	public int speakVolume = 0;
	boolean refreshPending = true;
	boolean controlsAutoHide = true;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
	private PacketQueue audioBuffer = null;
	private AudioPlayer audioPlayer = null;
	private AudioRecorder talkHelper = null;
	/**
	 * Stream type sent with every live-stream start; 2 pairs with the HD icons and text, 1 with
	 * the SD ones, and the clarity buttons swap between the two.
	 */
	private int streamType = 2;
	private boolean presetShown = false;
	private boolean presetTipShown = true;
	/**
	 * Position in presetItems that the list draws highlighted; -1 highlights none.
	 */
	private int presetSelectedIndex = -1;
	/**
	 * Gate for onStatusFlag: preset entries are only taken while this is true, and it is cleared
	 * when the finished flag arrives or the activity stops.
	 */
	private boolean presetNeedsRefresh = false;
	/**
	 * Set from the fgSupportPreset capability in onConfigUpdate; the preset button and the
	 * add-preset row depend on it.
	 */
	private boolean presetSupported = false;
	/**
	 * presetOpAllowed blocks a second replace or delete until a result arrives or the background
	 * thread in onCreate resets it, at most five seconds later. presetOpPending marks a replace in
	 * flight so the 996 result skips reloading the list.
	 */
	private boolean presetOpAllowed = true;
	private boolean presetOpPending = false;
	/**
	 * Only the first capability callback schedules message 995.
	 */
	private boolean presetFirstCallback = true;
	/**
	 * Loop condition of the background thread started in onCreate; onDestroy clears it.
	 */
	private boolean threadRunning = true;
	/**
	 * Set true when the library reports that live play started and flipped by the play button;
	 * while true, initData does not start the stream again and the play button shows ZanTing.
	 */
	private boolean livePaused = false;
	private boolean presetEditing = false;
	/**
	 * Set when a reconnect has started a stream request; further reconnect callbacks are ignored
	 * until message 409, three seconds later, clears it.
	 */
	private boolean connectPending = false;
	/**
	 * lastTitleClickTime and debugToggle drive the debug double-click on the title, which sends
	 * PTZ command 1 and 6 in turn.
	 */
	private long lastTitleClickTime = 0L;
	private boolean debugToggle = false;
	/**
	 * Screen centre of the tapped child thumbnail, used as the pivot of the zoom animation run by
	 * message 123.
	 */
	private int[] touchPosition = new int[2];

	/**
	 * Main-thread handler that receives frame notices from onFrameData and messages from Monitor,
	 * whose handle it is set to: 1 dismisses the overlay once, 98 and 99 toggle the control bars,
	 * 7777 and 7778 report the child password change. Any exception is printed so a bad message
	 * does not stop the loop.
	 */
	private Handler frameHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			try {
				AppLog.logVerboseAt("Monitor",
						"receiveFrameInfo----------------msg.what--- mHandler-----"
								+ message.what + " StartisIFrame = "
								+ iFrameStarted);
				switch (message.what) {
				case 1:
					// needFrameAck makes only the first frame after onResume, bindTopViews or
					// switchStream dismiss the overlay; later frames pass through.
					if (needFrameAck) {
						if (connectionHelper != null) {
							connectionHelper.dismiss();
						}
						needFrameAck = false;
					}
					break;
				case 98:
				case 99:// 隐藏控制条
					// The bars stay while listening or talking. toggleControls flips the state, so
					// the delayed message hides the bars only if they are still shown when it
					// arrives.
					if (!soundOn && !micOn) {
						toggleControls();
					}
					break;
				case 7777: {
					String uid = (String) message.obj;
					// Page and both child lists are reset before the list is asked for again, so
					// onDeviceInfoResult rebuilds the grid from an empty list with the new
					// password state.
					nvrDevice.presetPage = 0;
					nvrDevice.subDevices.clear();
					nvrDevice.getSubDevices().clear();
					CPPPPChannelManagement.getInstance().getNvrDeviceList(uid);
					ToastDialogUtil.showToastWithDuration(
							LiveViewNvrActivity.this,
							getString(R.string.MiMaXiuGaiChengGong), 0);
					break;
				}
				case 7778:
					ToastDialogUtil.showToastWithDuration(
							LiveViewNvrActivity.this,
							getString(R.string.MiMaXiuGaiShiBai), 0);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Main-thread handler for preset results: 2 adds one entry, 997 ends a list, 995 follows the
	 * capability report, 996, 998 and 999 follow a replace or rename, delete and add, and 1000 a
	 * failed operation.
	 */
	private Handler presetHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// The bundle is read before the switch; for messages without data Android's getData
			// returns an empty bundle, so the name is null and the index 0, and only message 2
			// uses them.
			Bundle data = message.getData();
			String presetName = data.getString("presetName");
			int presetIndex = data.getInt("presetIndex");
			int what = message.what;
			if (what != 2) {
				switch (what) {
				case 995:
					presetItems.clear();
					presetAdapter.notifyDataSetChanged();
					presetListActive = false;
					presetNeedsRefresh = true;
					// With presets supported the list is only marked stale; without them the
					// preset button is hidden.
					if (presetSupported) {
						// the preset button is left as it is when presets are supported
						break;
					}
					if (presetButton != null) {
						presetButton.setVisibility(View.GONE);
					}
					break;
				case 996:
					showShortToast(R.string.XiuGaiChengGong);
					// A replace sets presetOpPending, so its success skips the reload; a rename
					// clears it, so its success reloads the list. Either way operations are
					// allowed again.
					if (!presetOpPending) {
						presetItems.clear();
						presetListActive = false;
						presetNeedsRefresh = true;
						CPPPPChannelManagement.getInstance().getPresetList(devUid,
								nvrChannel);
					}
					presetOpAllowed = true;
					break;
				case 997:
					// The list has finished loading, so updatePresetViews shows the entries or the
					// empty tip instead of the loading tip.
					updatePresetViews();
					if (addPresetLayout != null) {
						addPresetLayout.setVisibility(View.VISIBLE);
					}
					if (presetAdapter != null && presetItems.size() > 0) {
						presetAdapter.notifyDataSetChanged();
					}
					break;
				case 998:// 删除成功
					showShortToast(R.string.ShanChuChengGong);
					presetItems.clear();
					presetAdapter.notifyDataSetChanged();
					presetListActive = false;
					presetNeedsRefresh = true;
					CPPPPChannelManagement.getInstance().getPresetList(devUid, nvrChannel);
					presetOpAllowed = true;
					break;
				case 999:
					showShortToast(R.string.TianJiaChengGong);
					presetItems.clear();
					presetAdapter.notifyDataSetChanged();
					presetListActive = false;
					presetNeedsRefresh = true;
					CPPPPChannelManagement.getInstance().getPresetList(devUid, nvrChannel);
					break;
				case 1000:// 操作失败
					presetOpAllowed = true;
					presetOpPending = false;
					showShortToast(R.string.CaoZuoShiBai);
					break;
				default:
					break;
				}
			} else {
				// Message 2 appends one entry; the dialog is refreshed only after a full list has
				// been received once and presetListActive is true.
				SearchResult result = new SearchResult();
				result.setName(presetName);
				result.setIndex(presetIndex);
				presetItems.add(result);
				AppLog.logDebugDirectAt("preset",
						"getInfo -- name = " + presetName + ", index = " + presetIndex);
				if (presetListActive && presetDialog != null) {
					presetDialog.setPresets(presetItems);
				}
			}
		}
	};

	/**
	 * Number of reconnect attempts made by reconnectRunnable; it is never reset, so it counts
	 * across the life of the activity.
	 */
	int connectCount = 0;
	/**
	 * Each run counts one attempt, schedules itself again in five seconds, then stops the peer
	 * session and starts it again with the current device's credentials. The run after the tenth
	 * attempt shows LianJieShiBai, closes the live view and finishes, so about fifty seconds of
	 * failures end the screen.
	 */
	Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			AppLog.logVerboseAt("main", "设备重连！！ConnectCount ="
					+ connectCount);
			connectCount++;
			if (connectCount > 10) {// 如果重连十次未成功，则断开连接。
				Toast.makeText(LiveViewNvrActivity.this,
						getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
				closeLiveView();
				finish();
				return;
			}
			// Rescheduled before the stop and start, so a throw in the library calls would not end
			// the loop; commandHandler.removeCallbacks in closeLiveView or the login branch is
			// what stops it.
			commandHandler.postDelayed(this, 5000L);
			AppLog.logVerboseAt("main", "设备重连！！StopPPPP ="
					+ connectCount);
			CPPPPChannelManagement.getInstance().StopPPPP(devUid);
			// Sleeps 200 ms on the main thread between StopPPPP and StartPPPP.
			try {
				Thread.sleep(200L);
			} catch (Exception e) {
			}
			AppLog.logVerboseAt("main", "设备重连！！StartPPPP ="
					+ connectCount);
			CPPPPChannelManagement.getInstance().StartPPPP(
					currentDevice.uid, devUid, currentDevice.username,
					currentDevice.password, "");
		}
	};
	/**
	 * Set when the reconnect loop is first posted, so later disconnect statuses do not post a
	 * second copy of it.
	 */
	boolean reconnecting = false;

	/**
	 * Main-thread handler for status messages from onRecordStatus (what is the library message
	 * type, param its value), for session and device hub results, settings, Wi-Fi state and PTZ
	 * data. Exceptions are printed and the message is dropped.
	 */
	private Handler commandHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message message) {
			try {
				// Only the PTZ and event cases use the byte array; for the other messages it is
				// null.
				byte[] data = message.getData().getByteArray("data");
				message.getData().getInt("avChannel");
				AppLog.logDebugDirectAt("IOTCamera",
						"var1.what...................................."
								+ message.what);
				switch (message.what) {
				// Status 5, 3, 6, 7 or 8 starts the reconnect path; 9 closes the screen; 10 with
				// an unauthorized device logs in again. Every other value is ignored.
				case 0: {
					int param = message.getData().getInt("param");
					if (param != 5 && param != 3 && param != 6 && param != 7 && param != 8) {
						if (param == 9) {
							Toast.makeText(LiveViewNvrActivity.this,
									getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
							closeLiveView();
							finish();
							break;
						}
						// Reaching the login means param is 10 and the device is not authorized;
						// logging in again shows the overlay and stops the reconnect loop.
						if (param == 2 || param != 10 || currentDevice.isAuthorized) {
							break;
						}
						CPPPPChannelManagement.getInstance().Logindevice(devUid,
								currentDevice.username, currentDevice.password);
						if (connectionHelper != null && !connectionHelper.isShowing()) {
							connectionHelper.show();
						}
						commandHandler.removeCallbacks(reconnectRunnable);
						break;
					}
					// Throttles reconnects to one per three seconds; lastRefreshTime starts at 0,
					// so the first status always passes. Example: statuses at 10000 and 11500 ms
					// start only one reconnect.
					currentTime = System.currentTimeMillis();
					if (currentTime - lastRefreshTime > 3000L) {
						lastRefreshTime = currentTime;
						// Reconnects only while this screen is on top and devUid looks complete
						// (more than 19 characters); audio is stopped because the session is
						// restarted.
						if (DeviceListFragment.isActivityOnTop(getClass().getSimpleName())
								&& devUid != null && devUid.length() > 19
								&& !reconnecting) {
							reconnecting = true;
							commandHandler.post(reconnectRunnable);
							stopAllAudio();
						}
					}
					break;
				}
				// Updates the connection-mode label from the mode the library reports for param;
				// the same mapping is applied in initData.
				case 1:// 获得连接命令返回结果
					p2pMode = CPPPPChannelManagement.getInstance().GetP2Pmode(
							devUid, message.getData().getInt("param"));
					if (UbiaApplication.showConnectMode) {
						if (p2pMode == 2) {
							relayText.setVisibility(View.VISIBLE);
							relayText.setText("RELAY");
							break;
						}
						if (p2pMode == 3) {
							relayText.setVisibility(View.VISIBLE);
							relayText.setText("LAN");
							break;
						}
						relayText.setVisibility(View.VISIBLE);
						relayText.setText("P2P");
						break;
					}
					relayText.setVisibility(View.GONE);
					break;
				case 98:
					ToastDialogUtil.showToast(LiveViewNvrActivity.this,
							getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
					break;
				// Channel switch confirmed by onConversionResult: audio is reset, the new child's
				// thumbnail is drawn on the monitor, the grid pages are redrawn, and a copy of
				// that thumbnail is zoomed in from the tapped tile over the monitor.
				case 123: {
					titleText.setText(currentDevice.uid);
					soundOn = false;
					talkActive = false;
					stopAudio();
					stopTalk();
					volumeIcon.setImageResource(R.drawable.home_btn_downbar_mute);
					volumeText.setText(getString(R.string.JingYin));
					currentFrame = currentDevice.getThumbnail();
					monitor.receiveFrameData(currentDevice.getThumbnail());
					if (pageAdapter != null) {
						pageAdapter.notifyDataSetChanged();
					}
					int[] locations = new int[2];
					monitor.getLocationOnScreen(locations);
					// Pivot as a fraction of the monitor size; example: tile centre x 540, monitor
					// left 0, width 1080 gives 0.5, so the image grows from the horizontal middle.
					float centerX = (touchPosition[0] - locations[0]) * 1.0F
							/ monitor.getMeasuredWidth();
					float centerY = (touchPosition[1] - locations[1]) * 1.0F
							/ monitor.getMeasuredHeight();
					ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
							Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF, centerY);
					scaleAnimation.setDuration(1000L);
					scaleAnimation.setFillAfter(true);
					final ImageView image = new ImageView(LiveViewNvrActivity.this);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setImageBitmap(currentFrame);
					// The overlay image has the monitor's measured size and is placed at its
					// screen position inside the decor view.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							monitor.getMeasuredWidth(), monitor.getMeasuredHeight());
					params.setMargins(locations[0], locations[1],
							locations[0] + monitor.getMeasuredWidth(),
							locations[1] + monitor.getMeasuredHeight());
					image.setLayoutParams(params);
					rootLayout.addView(image);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(scaleAnimation);
					Animation alpha = new AlphaAnimation(1.0F, 0.6F);
					alpha.setDuration(1000L);
					alpha.setFillAfter(true);
					animationSet.addAnimation(alpha);
					animationSet.setDuration(1000L);
					animationSet.setFillAfter(true);
					// Removes the overlay when the one-second animation ends, so repeated switches
					// do not stack images on the root layout.
					animationSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							rootLayout.removeView(image);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}
					});
					image.startAnimation(animationSet);
					break;
				}
				// Both the finished child list (124) and a good child connection state (125)
				// rebuild the grid.
				case 124:
					layoutNvrChildGrid();
					break;
				case 125:
					layoutNvrChildGrid();
					break;
				case 406:// 连接失败
					showShortToast(R.string.BoFangShiShiShiPinSB);
					finish();
					break;
				// A non-zero channel needs a session channel first; onCreateChannel then posts 408
				// to start the stream or 406 to give up.
				case 407:
					connectionHelper.show();
					nvrChannel = currentDevice.getChannel();
					CPPPPChannelManagement.getInstance().creatSessionChannel(
							currentDevice.deviceUid, nvrChannel, nvrChannel);
					break;
				case 408:// 开启预览
					if (!connectionHelper.isShowing()) {
						connectionHelper.show();
					}
					restartPlayback();
					break;
				// Three seconds after a reconnect request, allows the next reconnect callback to
				// be handled.
				case 409:// 超时连接未成功
					connectPending = false;
					break;
				case 809:
					invalidateOptionsMenu();
					break;
				case 961:
					updateFlipHighlight();
					updateDeviceInfoText();
					break;
				// arg1 is the Wi-Fi state from onQuality: 0 hides the Wi-Fi row, 1 and 2 show a
				// state text, 3 shows the SSID from obj and 4 a failure text.
				case 1112:
					switch (message.arg1) {
					case 0:
						ssidText.setText(getText(R.string.BuZhiChiwifi));
						findViewById(R.id.wifi_txt_rl).setVisibility(View.GONE);
						break;
					case 1:
						ssidText.setText(getString(R.string.WeiLianJie));
						findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
						break;
					case 2:
						findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
						ssidText.setText(getString(R.string.LianJieZhong));
						break;
					case 3:
						findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
						ssidText.setText(message.obj.toString());
						break;
					case 4:
						findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
						ssidText.setText(getString(R.string.WIFILianJieSB));
						break;
					default:
						break;
					}
					break;
				// Result of an IR change; 0 means success, any other value shows XiuGaiShiBai.
				case 4690: {
					int result = message.getData().getInt("Result");
					AppLog.logDebugDirectAt("deviceinfo",
							"init IRSetMode..... Result .......res=" + result);
					if (result == 0) {
						Toast.makeText(LiveViewNvrActivity.this,
								getText(R.string.XiuGaiChengGong), Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(LiveViewNvrActivity.this,
							getText(R.string.XiuGaiShiBai), Toast.LENGTH_SHORT).show();
					break;
				}
				// Marks the current IR mode in the settings popup: 0 auto, 1 night, 2 day, the
				// same mapping selectIrMode uses; other values change nothing.
				case 4692: {
					int result = message.getData().getInt("Result");
					if (result == 0) {
						autoPirOption.setBackgroundColor(getResources()
								.getColor(R.color.blue));
						dayIrOption.setBackgroundColor(Color.TRANSPARENT);
						nightIrOption.setBackgroundColor(Color.TRANSPARENT);
						break;
					}
					if (result == 1) {
						autoPirOption.setBackgroundColor(Color.TRANSPARENT);
						dayIrOption.setBackgroundColor(Color.TRANSPARENT);
						nightIrOption.setBackgroundColor(getResources()
								.getColor(R.color.blue));
						break;
					}
					if (result == 2) {
						autoPirOption.setBackgroundColor(Color.TRANSPARENT);
						dayIrOption.setBackgroundColor(getResources()
								.getColor(R.color.blue));
						nightIrOption.setBackgroundColor(Color.TRANSPARENT);
					}
					break;
				}
				// A 40-byte reply holds four little-endian ints at offsets 24, 28, 32 and 36:
				// maximum horizontal and vertical position, then current horizontal and vertical
				// position. Other lengths are ignored.
				case 8462:
					if (data.length == 40) {
						ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 24));
						ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 28));
						ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 32));
						ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 36));
						AppLog.logErrorAt(
								"R",
								"PtzInfoEvent.getMaxLevelPos = "
										+ ptzInfo.getMaxLevelPos()
										+ "PtzInfoEvent.getMaxVerPos = "
										+ ptzInfo.getMaxVerPos()
										+ "PtzInfoEvent.getCurLevelPos = "
										+ ptzInfo.getCurLevelPos()
										+ "PtzInfoEvent.setCurVerPos = "
										+ ptzInfo.getCurVerPos());
					}
					break;
				// The 36-byte form carries the same four ints four bytes earlier, at offsets 20 to
				// 32.
				case 8463:
					if (data.length == 36) {
						ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 20));
						ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 24));
						ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 28));
						ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 32));
						AppLog.logErrorAt(
								"R",
								"PtzInfoEvent.getMaxLevelPos = "
										+ ptzInfo.getMaxLevelPos()
										+ "PtzInfoEvent.getMaxVerPos = "
										+ ptzInfo.getMaxVerPos()
										+ "PtzInfoEvent.getCurLevelPos = "
										+ ptzInfo.getCurLevelPos()
										+ "PtzInfoEvent.setCurVerPos = "
										+ ptzInfo.getCurVerPos());
					}
					break;
				// Reply head with cmd 0 and flag 1 shows ShanChuChengGong; cmd 2 reads the int at
				// offset 24 and logs it only when the flag is 1; any other cmd is ignored.
				case 8465: {// 删除事件
					AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead respHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(
							data);
					int cmd = respHead.getCmd();
					if (cmd != 0) {
						if (cmd != 2) {
							break;
						}
						if (respHead.getEngFlag() == 1) {
							AppLog.logVerboseAt(
									"R",
									"alarm get   cmd operation resrut = \t"
											+ Packet.byteArrayToInt_Little(data, 24));
							break;
						}
						Packet.byteArrayToInt_Little(data, 24);
						break;
					}
					if (respHead.getEngFlag() == 1) {
						Toast.makeText(LiveViewNvrActivity.this,
								getText(R.string.ShanChuChengGong), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private String connStatus = "";
	private DeviceInfo currentDevice = null;
	private DeviceInfo pendingDevice = null;
	private DeviceInfo nvrDevice = null;
	private boolean soundOn = false;
	private boolean micOn = false;
	private Monitor monitor = null;
	boolean closing = false;
	private long lastRefreshTime = 0L;
	private long currentTime = 0L;
	/**
	 * One adapter serves both the inline preset list and the popup list, because both bind it to
	 * the shared presetItems.
	 */
	PresetListAdapter presetAdapter = new PresetListAdapter();
	/**
	 * Installed through SnapshotRecorder as the default uncaught-exception handler in onCreate, so
	 * a crash first stops any running recording.
	 */
	SnapshotRecorder.FrameListener uncaughtHandler = new SnapshotRecorder.FrameListener() {
		@Override
		public void onException() {
			stopRecordingOnExit();
		}
	};
	/**
	 * Makes onResult show only the first negative error code.
	 */
	boolean errorShown = false;
	/**
	 * Listening state that talk actions restore: startAudio sets it, the sound and volume buttons
	 * clear it when muting, and stopAudio leaves it alone.
	 */
	boolean talkActive = false;
	Bitmap[] snapshotBitmaps = new Bitmap[2];
	boolean bitmapReady = false;
	/**
	 * Cleared by the first frame message handled by frameHandler; set again whenever the overlay
	 * should wait for a new frame.
	 */
	private boolean needFrameAck = true;
	int[] frameWidthHolder = new int[1];
	int[] frameHeightHolder = new int[1];
	/**
	 * Last decoded frame; snapshots, the channel-switch animation and saveSnapshot read it.
	 */
	Bitmap currentFrame = null;
	int frameCount = 0;
	AVFrame lastFrame = null;
	private int frameIndex = 0;
	private int frameTotal = 0;
	private int frameSkip = 0;
	private boolean channelChanged = false;
	boolean controlsShown = true;
	/**
	 * Named values of the two auto-hide messages that frameHandler handles as 98 and 99.
	 */
	private final int hideControlsWhat = 98;
	private final int hideControlsDelayedWhat = 99;
	Mp4Recorder recorder = new Mp4Recorder();
	/**
	 * Reset on every forwarded status and on recording start and stop; frameHandler only logs it.
	 */
	boolean iFrameStarted = false;
	/**
	 * True once a complete preset list has arrived (message 997); reloads set it false so the view
	 * shows the loading tip.
	 */
	private boolean presetListActive = false;
	private List<SearchResult> presetItems = new ArrayList<SearchResult>();
	/**
	 * Forwards the preset dialog's actions to the library for this NVR and channel; results return
	 * through onRecording, onSpeaker, onMotion and onStatusFlag.
	 */
	PresetDialog.PresetListener presetListener = new PresetDialog.PresetListener() {
		@Override
		public void onAddPreset(String name) {
			CPPPPChannelManagement.getInstance().addPreset(devUid, nvrChannel, name, 0);
		}

		@Override
		public void onRefreshPresets() {
			CPPPPChannelManagement.getInstance().getPresetList(devUid, nvrChannel);
		}

		@Override
		public void onGoToPreset(int index) {
			CPPPPChannelManagement.getInstance().goPreset(devUid, nvrChannel, index);
		}

		@Override
		public void onDeletePreset(int index) {
			CPPPPChannelManagement.getInstance().delPresetOne(devUid, nvrChannel, index);
		}
	};

	/**
	 * Picks one of three states: entries present shows the list, a finished but empty list shows
	 * the no-preset tips, and a list still loading shows the loading tip. Null checks allow calls
	 * before the portrait or popup views are bound.
	 */
	private void updatePresetViews() {
		if (presetItems.size() > 0) {
			if (noPresetTips != null) {
				noPresetTips.setVisibility(View.GONE);
			}
			if (presetList != null) {
				presetList.setVisibility(View.VISIBLE);
			}
			if (gettingPresetTip != null) {
				gettingPresetTip.setVisibility(View.GONE);
			}
		} else if (presetListActive) {
			if (gettingPresetTip != null) {
				gettingPresetTip.setVisibility(View.GONE);
			}
			if (noPresetTips != null) {
				noPresetTips.setVisibility(View.VISIBLE);
			}
		} else {
			if (noPresetTips != null) {
				noPresetTips.setVisibility(View.GONE);
			}
			if (presetList != null) {
				presetList.setVisibility(View.GONE);
			}
			if (gettingPresetTip != null) {
				gettingPresetTip.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts the stream again for the current channel and type, then brings talk back to the state
	 * of micOn; in talk mode 0 the code never keeps listening and talking on together, so
	 * listening stops when talk restarts.
	 */
	private void restartPlayback() {
		if (devUid != null && devUid.length() > 19) {
			AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
			CPPPPChannelManagement.getInstance()
					.StartPPPPLivestreamFromNvr(devUid, streamType, nvrChannel);
			if (!micOn) {
				stopTalk();
			} else {
				startTalk();
				if (currentDevice.getTalkMode() == 0 && soundOn) {
					stopAudio();
				}
			}
			if (!micOn) {
				stopTalk();
			} else {
				startTalk();
				if (currentDevice.getTalkMode() == 0 && soundOn) {
					stopAudio();
				}
			}
			// Rebinds the preset and volume views; it returns at once in landscape.
			setupVolumeAndPreset();
		}
	}

	private void addToGallery(File file) {
		ContentValues values = new ContentValues();
		// Called only after saveJpeg has written the file without error.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName()); // by its name, as PhotoSaver makes it (apps may not set _data)
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * Order matters: the overlay shows first, the last frame is saved while the monitor still
	 * holds it, then the monitor is detached, audio stopped, the result set and the reconnect loop
	 * removed before finish. onDestroy calls this too, so it runs again after the first close.
	 */
	private void closeLiveView() {
		AppLog.logDebugDirectAt("IOTCamera", "0000000000000000000000000");
		connectionHelper.show();
		saveSnapshot();
		if (monitor != null) {
			monitor.deattachCamera();
		}
		AppLog.logDebugDirectAt("IOTCamera", "111111111111111111111111111");
		stopAllAudio();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", devUuid);
		bundle.putString("dev_uid", devUid);
		bundle.putByteArray("snapshot", null);
		bundle.putInt("camera_channel", streamType);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		closing = true;
		commandHandler.removeCallbacks(reconnectRunnable);
		// Tells the device list which uid left live view; arg1 -1 accompanies it.
		if (listHandler != null) {
			Message message = listHandler.obtainMessage(77777);
			message.obj = devUid;
			message.arg1 = -1;
			listHandler.sendMessage(message);
		}
		finish();
		System.gc();
		AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
	}

	/**
	 * Writes the bitmap as JPEG at quality 90, overwriting any existing file. Returns false for a
	 * null or empty path or on any exception, closing the stream if it was opened; the gallery
	 * entry is added only on success.
	 */
	private boolean saveJpeg(String fileDir, Bitmap bitmap) {
		if (fileDir == null || fileDir.length() <= 0) {
			return false;
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(fileDir, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
			return false;
		}
		addToGallery(new File(fileDir));
		return true;
	}

	/**
	 * Swapping the content view creates new views, so the old monitor is detached and recycled and
	 * every field is bound again from the landscape layout. The screen is kept on and fullscreen,
	 * the two bars get alpha 148 and 100, the speaker icons follow the four combinations of
	 * soundOn and micOn, initData restarts the stream, and the bars hide after three seconds.
	 * Portrait-only views such as the volume icon are not rebound here.
	 */
	private void setupLandscapeLayout() {
		isLandscape = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.live_view_landscape);
		if (this.monitor != null) {
			this.monitor.deattachCamera();
			this.monitor.recycled();
		}
		this.monitor = null;
		this.monitor = ((Monitor) findViewById(R.id.monitorLayout));
		this.monitor.setIsHorizontal(true);
		monitorContainer = findViewById(R.id.mview_rl);
		this.monitor.setMaxZoom(3.0F);
		this.monitor.setHandle(frameHandler);
		this.timeText = ((TextView) findViewById(R.id.mytime));
		this.monitor.invalidate();
		bindTopViews();
		findViewById(R.id.live_camera_fl).setOnClickListener(this);
		if (settingsButton != null) {
			settingsButton.setVisibility(View.GONE);
		}
		control_bottom_new = (RelativeLayout) findViewById(R.id.control_bottom_new);
		live_title = (RelativeLayout) findViewById(R.id.live_title);
		live_title.getBackground().mutate().setAlpha(148);
		this.bottomMenu = ((LinearLayout) this.findViewById(R.id.bottom_menu_ll));
		this.bottomMenu.getBackground().mutate().setAlpha(100);
		this.numberText = ((TextView) findViewById(R.id.text_number));
		numberText.setVisibility(View.GONE);
		this.numberTextNew = ((TextView) findViewById(R.id.text_number_new));
		// With neither listening nor talking, stopAllAudio resets both flags and icons on the new
		// views.
		if (!soundOn && !micOn) {
			loudspeakerButton
					.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			soundIcon
					.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			stopAllAudio();
		} else {
			if (soundOn && !micOn) {
				soundIcon
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				loudspeakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			}
			if (!soundOn && micOn) {
				loudspeakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				soundIcon
						.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			if (soundOn && micOn) {
				soundIcon
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				loudspeakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
			}
		}
		// The clarity icon has to follow streamType because the new layout starts from its default
		// image.
		if (streamType == 2) {
			clarityIcon.setImageResource(R.drawable.selector_hd);
		} else if (streamType == 1) {
			clarityIcon.setImageResource(R.drawable.selector_sd_hd);
		}
		initData();
		frameHandler.sendEmptyMessageDelayed(99, 3000L);// 隐藏控制条
		this.monitor.setmUid(devUid);
		this.monitor.setCMDchannel(nvrChannel);
		if (!StringUtil.isEmpty(titleKey)) {
			titleText.setText(titleKey);
		}
	}

	/**
	 * Builds the portrait layout: the monitor gets the full width and 40% of the display height
	 * (1920 px tall gives 768 px), the top, control, preset and volume views are bound, initData
	 * restarts the stream, and the info texts, audio, recording and clarity views are set from the
	 * current fields.
	 */
	private void setupPortraitLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.live_view_portrait);
		isLandscape = false;
		// numberText is looked up and made visible twice; the second lookup returns the same view.
		this.monitorContainer = findViewById(R.id.mview_rl);
		this.numberText = ((TextView) findViewById(R.id.text_number));
		this.numberText.setVisibility(View.VISIBLE);
		this.numberText = ((TextView) findViewById(R.id.text_number));
		this.numberText.setVisibility(View.VISIBLE);
		this.bottomMenu = ((LinearLayout) this.findViewById(R.id.bottom_menu_ll));
		this.bottomMenu.getBackground().mutate().setAlpha(100);
		getWindowManager().getDefaultDisplay().getWidth();
		double monitorHeight = getWindowManager().getDefaultDisplay().getHeight() * 0.4;
		// Releases the old monitor before the new layout's monitor replaces it, so two views do
		// not hold the camera.
		if (this.monitor != null) {
			this.monitor.deattachCamera();
			this.monitor.recycled();
		}
		this.monitor = null;
		this.monitor = ((Monitor) findViewById(R.id.monitorLayout));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) monitorHeight);
		this.monitor.setLayoutParams(layoutParams);
		this.monitor.setIsHorizontal(false);
		this.monitor.setMaxZoom(3.0F);
		this.monitor.setHandle(frameHandler);
		bindTopViews();
		// Must run after bindTopViews and before bindControlViews so the preset button and seek
		// bars exist when their state is applied.
		setupVolumeAndPreset();
		bindControlViews();
		initData();
		this.monitor.invalidate();
		this.timeText = ((TextView) findViewById(R.id.mytime));
		this.wifiSignalIcon = ((ImageView) findViewById(R.id.wifi_signal_img));
		this.ssidText = ((TextView) findViewById(R.id.ssid_name));
		// Default Wi-Fi text until a 1112 message from onQuality replaces it.
		this.ssidText.setText(this.getText(R.string.Wu)
				+ "("
				+ this.getText(R.string.WIFILianJieCS)
				+ ")");
		this.sdSizeText = ((TextView) findViewById(R.id.sd_size));
		this.motionLevelText = ((TextView) findViewById(R.id.motion_level));
		this.recordModeText = ((TextView) findViewById(R.id.record_mode));
		this.notifyModeText = ((TextView) findViewById(R.id.notify_mode));
		if (!soundOn && !micOn) {
			loudspeakerButton
					.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			soundIcon
					.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			volumeIcon.setImageResource(R.drawable.home_btn_downbar_mute);
			volumeText.setText(getString(R.string.JingYin));
			stopAllAudio();
		} else {
			if (soundOn && !micOn) {
				soundIcon
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				loudspeakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
				volumeIcon.setImageResource(R.drawable.home_btn_downbar_sound);
				volumeText.setText(getString(R.string.JianTing));
			}
			if (!soundOn && micOn) {
				loudspeakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				soundIcon
						.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				volumeIcon.setImageResource(R.drawable.home_btn_downbar_mute);
				volumeText.setText(getString(R.string.JingYin));
			}
			if (soundOn && micOn) {
				soundIcon
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				loudspeakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				volumeIcon.setImageResource(R.drawable.home_btn_downbar_sound);
				volumeText.setText(getString(R.string.JianTing));
			}
		}
		// The recorder outlives a layout swap, so the recording indicator is restored from its
		// state.
		if (recorder != null && recorder.isRecording()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
			videoIconBottom
					.setImageResource(R.drawable.home_btn_downbar_recorder_press);
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
			videoIconBottom
					.setImageResource(R.drawable.home_btn_downbar_recorder);
		}
		if (streamType == 2) {
			clarityText.setText(getString(R.string.GaoQing));
			clarityIcon.setImageResource(R.drawable.selector_clarity_hd);
		} else if (streamType == 1) {
			clarityText.setText(getString(R.string.BiaoQing));
			clarityIcon.setImageResource(R.drawable.selector_clarity_sd);
		}
		Bitmap bitmap = Bitmap.createBitmap(
				new int[] { -13725407, -13725407, -13725407, -13725407,
						-13725407, -13725407, -1, -1 }, 8, 1,
				Bitmap.Config.ARGB_8888);
		new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.monitor.setmUid(devUid);
		updateDeviceInfoText();
		if (!StringUtil.isEmpty(titleKey)) {
			titleText.setText(titleKey);
		}
	}

	/**
	 * Binds the portrait bottom bar and sets this activity as click listener for each entry. The
	 * microphone button is push-to-talk through its touch listener.
	 */
	private void bindControlViews() {
		clarityLayout = (LinearLayout) findViewById(R.id.clarity_ll);
		clarityIcon = (ImageView) findViewById(R.id.clarity_iv);
		clarityText = (TextView) findViewById(R.id.clarity_tv);
		clarityLayout.setOnClickListener(this);
		playbackLayout = (LinearLayout) findViewById(R.id.playback_ll);
		playbackLayout.setOnClickListener(this);
		microphoneButton = (ImageButton) findViewById(R.id.microphone_ib);
		microphoneButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// At press-down the current listening state is saved; listening stops and talk
				// starts.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					talkWasOn = soundOn;
					if (soundOn) {
						stopAudio();
						startTalk();
					} else if (!soundOn) {
						startTalk();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
					// Any action other than down and move, such as up or cancel, ends the talk and
					// turns listening back on if it was on at press-down. Returning false lets the
					// click handler run as well.
					stopTalk();
					if (talkWasOn) {
						startAudio();
					}
				}
				return false;
			}
		});
		screenshotLayout = (LinearLayout) findViewById(R.id.screenshots_ll);
		screenshotLayout.setOnClickListener(this);
		videoLayout = (LinearLayout) findViewById(R.id.video_ll);
		videoIconBottom = (ImageView) findViewById(R.id.video_iv);
		videoLayout.setOnClickListener(this);
		volumeLayout = (LinearLayout) findViewById(R.id.volume_ll);
		volumeIcon = (ImageView) findViewById(R.id.volume_iv);
		volumeText = (TextView) findViewById(R.id.volume_tv);
		volumeLayout.setOnClickListener(this);
		presetLayout = (LinearLayout) findViewById(R.id.preset_ll);
		presetLayout.setOnClickListener(this);
		amplificationLayout = (LinearLayout) findViewById(R.id.amplification_ll);
		amplificationLayout.setOnClickListener(this);
		settingLayout = (LinearLayout) findViewById(R.id.setting_ll);
		settingLayout.setOnClickListener(this);
		playLayout = (LinearLayout) findViewById(R.id.play_ll);
		playIcon = (ImageView) findViewById(R.id.play_iv);
		playText = (TextView) findViewById(R.id.play_tv);
		playLayout.setOnClickListener(this);
		nvrChildListLayout = (RelativeLayout) findViewById(R.id.nvr_child_list_rl);
		nvrChildPager = (SteViewPage) findViewById(R.id.nvr_child_vp);
		pageRadioGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
		// The play entry's label follows livePaused, since this layout is rebuilt on every
		// rotation.
		if (!livePaused) {
			playIcon.setImageResource(R.drawable.selector_suspended_live);
			playText.setText(getString(R.string.BoFang));
		} else {
			playIcon.setImageResource(R.drawable.selector_play_live);
			playText.setText(getString(R.string.ZanTing));
		}
		// The decor view hosts the zoom overlay of message 123 above every other view.
		rootLayout = ((FrameLayout) getWindow().getDecorView().getRootView());
	}

	/**
	 * Rows is the child count divided by 3, rounded up: 7 children give 3 rows. Each row becomes
	 * one page later. The page height is only known after a layout pass, so a one-shot
	 * global-layout listener builds the pages once the height is set and removes itself.
	 */
	private void layoutNvrChildGrid() {
		if (nvrDevice.getSubDevices().size() != 0) {
			int rows = nvrDevice.getSubDevices().size() % 3 == 0
					? nvrDevice.getSubDevices().size() / 3
					: nvrDevice.getSubDevices().size() / 3 + 1;
			// The cast to margin params holds because the list's parent is a LinearLayout; margins
			// are in pixels.
			ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) nvrChildListLayout.getLayoutParams(); // its parent is a LinearLayout
			para.topMargin = 16;
			para.leftMargin = 9;
			para.rightMargin = 9;
			para.bottomMargin = 14;
			nvrChildListLayout.setLayoutParams(para);
			final int pageRows = rows;
			nvrChildListLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							nvrChildListLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							setupNvrPages(nvrChildListLayout.getHeight(), pageRows);
						}
					});
		}
	}

	/**
	 * One three-column GridView is inflated per row, so each page shows up to three children, with
	 * a radio dot per page as indicator. Each grid gets the list height minus the indicator height
	 * as row height. The saved page is restored and page changes are stored back in
	 * nvrDevice.presetPage.
	 */
	private void setupNvrPages(int maxHeight, int pageRows) {
		List<View> pages = new ArrayList<View>();
		pages.clear();
		pageRadioGroup.removeAllViews();
		nvrChildPager.setRowNum(1);
		for (int i = 0; i < pageRows; i++) {
			GridView pageView = (GridView) LayoutInflater.from(this)
					.inflate(R.layout.item_nvr_child_gridview, null);
			pageView.setSelector(new ColorDrawable(0));
			pageView.setNumColumns(3);
			pageView.setAdapter(new NvrChildPageAdapter(i, this, pageRows,
					maxHeight - pageRadioGroup.getLayoutParams().height));
			pageView.setBackgroundColor(getResources().getColor(R.color.gray_light));
			pages.add(pageView);
			RadioButton pageRadio = new RadioButton(this);
			pageRadio.setButtonDrawable(R.drawable.home_rb_selector);
			pageRadio.setClickable(false);
			pageRadio.setGravity(Gravity.CENTER);
			RadioGroup.LayoutParams para = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, 0, 8, 0);
			para.weight = 1.0F;
			pageRadioGroup.addView(pageRadio, para);
		}
		pageAdapter = new PresetPagerAdapter(pages);
		nvrChildPager.setAdapter(pageAdapter);
		((RadioButton) pageRadioGroup.getChildAt(nvrDevice.presetPage)).setChecked(true);
		// nvrDevice.presetPage survives grid rebuilds; message 7777 resets it to 0 before the list
		// reloads.
		nvrChildPager.setCurrentItem(nvrDevice.presetPage);
		nvrChildPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((RadioButton) pageRadioGroup.getChildAt(position)).setChecked(true);
				nvrDevice.presetPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}
		});
	}

	/**
	 * Asks for a child's new connection password in a transparent dialog. An empty entry shows
	 * QingWanShanXinXi and keeps the dialog; otherwise changePassword sends it and the dialog
	 * closes. The outcome returns through onDevicePwdEdited as message 7777 or 7778.
	 */
	private void showPasswordDialog(final DeviceInfo device) {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.item_camera_pwd_change_home, (ViewGroup) null);
		dialog.setView(view);
		passwordEdit = (EditTextDrawable) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		((TextView) view.findViewById(R.id.pwd_tv)).setText(getString(R.string.ShuRu)
				+ getString(R.string.TongDao) + device.getChannel()
				+ getString(R.string.LianJieMiMa));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				String pwdString = passwordEdit.getText().toString();
				if (pwdString.length() == 0) {
					getHelper().showMessage(R.string.QingWanShanXinXi);
					return;
				}
				if (device != null) {
					changePassword(device, pwdString);
					dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
			}
		});
		new PasswordVisibilityHelper(this, passwordEdit).setDrawables(
				R.drawable.guide_connect_step03_icon_seen,
				R.drawable.guide_connect_step03_icon_unseen);
		dialog.show();
	}

	/**
	 * Sends the new password for the child's channel on the NVR session, using the child's current
	 * username.
	 */
	private void changePassword(DeviceInfo device, String pwdString) {
		CPPPPChannelManagement.getInstance().editDevicePwdFromNvr(
				device.deviceUid, device.getChannel(),
				device.username, pwdString);
	}

	/**
	 * Toggles the inline preset panel of the portrait layout. Opening clears the list, shows the
	 * loading tip and asks for the presets; the entries then arrive through onStatusFlag. Closing
	 * shows the basic info again.
	 */
	private void togglePresetPanel() {
		if (basicInfoLayout != null && presetInfoLayout != null) {
			if (presetShown) {
				presetShown = false;
				basicInfoLayout.setVisibility(View.VISIBLE);
				presetInfoLayout.setVisibility(View.GONE);
				presetButton.setImageResource(R.drawable.selector_liveview_go_img);
			} else {
				presetItems.clear();
				presetAdapter.notifyDataSetChanged();
				if (gettingPresetTip != null) {
					gettingPresetTip.setVisibility(View.VISIBLE);
				}
				if (presetList != null) {
					presetList.setVisibility(View.GONE);
				}
				presetNeedsRefresh = true;
				CPPPPChannelManagement.getInstance().getPresetList(devUid,
						nvrChannel);
				presetShown = true;
				presetInfoLayout.setVisibility(View.VISIBLE);
				basicInfoLayout.setVisibility(View.GONE);
				presetButton
						.setImageResource(R.drawable.selector_liveview_back_img);
			}
		}
	}

	/**
	 * Popup variant of the preset panel. initPresetPopup binds the shared preset fields to the
	 * popup's views, so after the first call list updates go to the popup.
	 */
	private void showPresetPopup() {
		presetItems.clear();
		presetAdapter.notifyDataSetChanged();
		if (gettingPresetTip != null) {
			gettingPresetTip.setVisibility(View.VISIBLE);
		}
		if (presetList != null) {
			presetList.setVisibility(View.GONE);
		}
		presetNeedsRefresh = true;
		CPPPPChannelManagement.getInstance().getPresetList(devUid, nvrChannel);
		presetShown = true;
		presetButton.setImageResource(R.drawable.selector_liveview_back_img);
		if (presetPopup == null) {
			initPresetPopup();
		}
		presetPopup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.BOTTOM,
				0, 0);
	}

	/**
	 * Portrait only: landscape has none of these views. Binds the preset list, tips and add row,
	 * then the speaker and microphone seek bars with range 0 to 255; the chosen value is sent to
	 * the device only when the finger lifts.
	 */
	private void setupVolumeAndPreset() {
		if (isLandscape) {
			return;
		}
		basicInfoLayout = (LinearLayout) findViewById(R.id.basic_information_ll);
		presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
		presetButton = (ImageView) findViewById(R.id.right_image2);
		presetButton.setImageResource(R.drawable.selector_liveview_go_img);
		// The preset button starts hidden on every bind.
		presetButton.setVisibility(View.GONE);
		presetButton.setOnClickListener(this);
		presetList = (ListView) findViewById(R.id.liv_preset_lv);
		presetList.setAdapter(presetAdapter);
		noPresetTips = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		if (presetSupported) {
			addPresetLayout.setVisibility(View.VISIBLE);
		}
		if (presetSupported) {
			// the preset button is left as it is when presets are supported
		} else if (presetButton != null) {
			presetButton.setVisibility(View.GONE);
		}
		updatePresetViews();
		volumeSettingLayout = (LinearLayout) findViewById(R.id.volume_setting_ll);
		speakSeekBar = (SeekBar) findViewById(R.id.seekBarspeak);
		speakSeekBar.setMax(255);
		speakSeekBar.setProgress(speakVolume);
		micSeekBar = (SeekBar) findViewById(R.id.seekBarmic);
		micSeekBar.setMax(255);
		micSeekBar.setProgress(micVolume);
		speakSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						CPPPPChannelManagement.getInstance().SetSpeakParam(
								currentDevice.deviceUid,
								seekBar.getProgress(), nvrChannel);
						speakVolume = seekBar.getProgress();
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
				});
		micSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						AppLog.logDebugDirectAt("deviceinfo",
								"onStopTrackingTouch..............="
										+ seekBar.getProgress());
						CPPPPChannelManagement.getInstance().SetMICParam(
								currentDevice.deviceUid, nvrChannel,
								seekBar.getProgress());
						micVolume = seekBar.getProgress();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						AppLog.logDebugDirectAt("deviceinfo",
								"onStartTrackingTouch..............="
										+ seekBar.getProgress());
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						AppLog.logDebugDirectAt("deviceinfo",
								"onProgressChanged.........progress....seekBar.getProgress().="
										+ seekBar.getProgress()
										+ "    ,progress=" + progress);
					}
				});
		onAudioStateChanged();
	}

	/**
	 * ViewSwitcher factory: each switched view is a plain TextView.
	 */
	@Override
	public View makeView() {
		return new TextView(this);
	}

	/**
	 * Request 99 returns to live view and reattaches the monitor with the current thumbnail. From
	 * settings (request 2), result 3 closes; result 100 and any result 1112 pass the returned
	 * intent up as 33333; result 123 from any request rebuilds the uid bundle and passes it up as
	 * 123.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 99) {
			this.monitor = ((Monitor) findViewById(R.id.monitorLayout));
			if (isLandscape) {
				this.monitor.setOnClickListener(this);
			}
			this.monitor.setMaxZoom(3.0F);
			monitor.attachCamera(currentDevice.getThumbnail());
		} else if (requestCode == 2 && resultCode == 3) {
			AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
			finish();
		} else if (resultCode == 123) {
			Intent resultIntent = new Intent(this, LiveViewNvrActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", devUuid);
			bundle.putString("dev_uid", devUid);
			bundle.putByteArray("snapshot", null);
			bundle.putInt("camera_channel", streamType);
			resultIntent.putExtras(bundle);
			setResult(123, resultIntent);
			finish();
		} else if (resultCode == 1112) {
			intent.getExtras().getString("dev_uid");
			setResult(33333, intent);
			finish();
		} else if (requestCode == 2 && resultCode == 100) {
			setResult(33333, intent);
			finish();
		}
	}

	/**
	 * Orientation 2 is landscape and 1 portrait in Configuration; each rebuilds its layout and
	 * sets the full-screen icon. Other values change nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		refreshPending = true;
		lastOrientation = -1;
		Configuration current = getResources().getConfiguration();
		if (current.orientation == 2) {
			this.timeText.invalidate();
			setupLandscapeLayout();
			isLandscape = true;
			if (this.fullScreenIcon != null) {
				if (this.isLandscape) {
					fullScreenIcon
							.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!this.isLandscape) {
					fullScreenIcon
							.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
				}
			}
		} else if (current.orientation == 1) {
			this.timeText.invalidate();
			setupPortraitLayout();
			isLandscape = false;
			if (fullScreenIcon != null) {
				if (isLandscape) {
					fullScreenIcon
							.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!isLandscape) {
					fullScreenIcon
							.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
				}
			}
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.logVerboseAt(
				"test",
				getClass().getSimpleName() + "   onCreate Current start time = "
						+ System.currentTimeMillis());
		// The portrait layout is set before bindTopViews so its findViewById calls find the views.
		super.onCreate(savedInstanceState);
		this.errorShown = false;
		setContentView(R.layout.live_view_portrait);
		// Every uncaught exception in the process now goes through SnapshotRecorder, which calls
		// uncaughtHandler to stop recording.
		Thread.setDefaultUncaughtExceptionHandler(new SnapshotRecorder(
				this.uncaughtHandler));
		// Read before bindTopViews, which shows it as title when titleKey is empty.
		devNickName = getIntent().getExtras().getString("dev_nickName");
		bindTopViews();
		// The player reads from the same queue that onRawData fills.
		audioBuffer = new PacketQueue();
		audioPlayer = new AudioPlayer(audioBuffer);
		talkHelper = new AudioRecorder(this);
		connectionHelper = new ProgressOverlay(this);
		// The overlay stays until the first frame or a failure dismisses it.
		connectionHelper.show();
		initPopupMenu();
		resources = getResources();
		onlineCountLabel = resources.getString(R.string.ZaiXianRenShu);
		initSettingPopup();
		initGroupPopup();
		stringList = new ArrayList<String>();
		stringAdapter = new StringListAdapter(this, stringList);
		Bundle extras = getIntent().getExtras();
		devUid = extras.getString("dev_uid");
		devUuid = extras.getString("dev_uuid");
		nvrChannel = extras.getInt("nvrChannel", 0);
		connStatus = extras.getString("conn_status");
		AppLog.logVerboseAt("main", "Liveview onCreate this.mDevUID ="
				+ devUid);
		isActive = true;
		presetNeedsRefresh = true;
		AppLog.logVerboseAt(
				"test",
				getClass().getSimpleName() + "   onCreate Current end time = "
						+ System.currentTimeMillis());
		// re-enables preset operations every five seconds
		new Thread() {
			@Override
			public void run() {
				// Runs until onDestroy clears threadRunning; the flags are written from this
				// thread without locking.
				while (threadRunning) {
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					presetOpAllowed = true;
					presetOpPending = false;
				}
			}
		}.start();
	}

	/**
	 * Popup whose buttons button_in_1 and button_in_2 dismiss it in onClick; outside touches also
	 * dismiss it.
	 */
	public void initPopupMenu() {
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_i, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Stops only the parts that are active, then forces both flags off and resets both icons.
	 * Exceptions are printed, which covers calls before the speaker views are bound.
	 */
	protected void stopAllAudio() {
		try {
			if (micOn) {
				stopTalk();
			}
			if (soundOn) {
				stopAudio();
			}
			micOn = false;
			soundOn = false;
			soundOn = false;
			loudspeakerButton
					.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			soundIcon
					.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			AppLog.logDebugDirectAt("onTouch", "button_say.StopAllSpeak");
			onAudioStateChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The queue is cleared under the lock so stale packets are not played. For devices whose
	 * getZero() is 0 the audio thread starts at once and the audio stream is requested 300 ms
	 * later through commandHandler.
	 */
	protected void startAudio() {
		AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
		synchronized (this) {
			talkActive = true;
			audioBuffer.clear();
			audioPlayer.start();
			if (currentDevice.getZero() == 0) {
				CPPPPChannelManagement.getInstance().PPPPStartAudio_Thread(
						devUid, nvrChannel);
			}
			commandHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currentDevice.getZero() == 0) {
						CPPPPChannelManagement.getInstance()
								.startAudioFromNvr(devUid, nvrChannel, 0, 0);
					}
				}
			}, 300L);
		}
		soundOn = true;
		soundIcon.setBackgroundResource(R.drawable.selector_live_sound_img);
	}

	/**
	 * Mirror of startAudio: the player stops and the queue is cleared first, then the live audio
	 * command goes out at once and the NVR audio stop 300 ms later.
	 */
	protected void stopAudio() {
		soundOn = false;
		soundIcon
				.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		synchronized (this) {
			audioPlayer.stop();
			audioBuffer.clear();
			if (currentDevice.getZero() == 0) {
				CPPPPChannelManagement.getInstance().PPPPStopAudio_CMD_Live(
						devUid, nvrChannel);
			}
			commandHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currentDevice.getZero() == 0) {
						CPPPPChannelManagement.getInstance()
								.stopAudioFromNvr(devUid, nvrChannel);
					}
				}
			}, 300L);
		}
	}

	/**
	 * Starts the local recorder, whose encoded output arrives in onEncodedData, and opens the talk
	 * channel to the NVR; the flag and button image change even if there is no recorder.
	 */
	protected void startTalk() {
		micOn = true;
		if (voiceStateIcon != null) {
			voiceStateIcon.setVisibility(View.VISIBLE);
		}
		loudspeakerButton
				.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		AppLog.logDebugDirectAt("onTouch", "button_say.StartTalk");
		if (talkHelper != null) {
			talkHelper.start();
			CPPPPChannelManagement.getInstance().startTalkToNvr(devUid,
					nvrChannel);
		}
	}

	/**
	 * Closes the recorder and the talk channel and resets the flag and button image.
	 */
	protected void stopTalk() {
		AppLog.logDebugDirectAt("onTouch", "button_say.StopTalk");
		if (voiceStateIcon != null) {
			voiceStateIcon.setVisibility(View.GONE);
		}
		if (talkHelper != null) {
			talkHelper.stop();
			CPPPPChannelManagement.getInstance().stopTalkToNvr(devUid,
					nvrChannel);
		}
		micOn = false;
		loudspeakerButton
				.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
	}

	/**
	 * In landscape, back returns to portrait and consumes the key; requesting SENSOR right after
	 * PORTRAIT lets the sensor rotate the screen again later. In portrait the view closes and the
	 * key goes on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLandscape) {
				System.gc();
				isLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return true;
			}
			closeLiveView();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Recording is stopped first so the file is completed while the session still exists.
		stopRecordingOnExit();
		if (nvrChannel != 0) {
			CPPPPChannelManagement.getInstance().exitSessionChannel(devUid,
					nvrChannel);
		}
		threadRunning = false;
		needFrameAck = true;
		isActive = false;
		if (bitmapsAllocated) {
			snapshotBitmaps[0] = null;
			snapshotBitmaps[1] = null;
			bitmapsAllocated = false;
		}
		closeLiveView();
		// Cleared after closeLiveView, so later callbacks that compare their uid with devUid are
		// ignored.
		devUid = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	/**
	 * Saves the last frame as snapDir/devUid/devUid plus channel plus ".jpg", so uid ABC on
	 * channel 2 gives .../ABC/ABC2.jpg and each channel keeps one file that is overwritten. A
	 * missing SD card shows a toast instead.
	 */
	public void saveSnapshot() {
		if (currentFrame != null && currentDevice != null) {
			if (FileUtil.isSdCardAvailable()) {
				File file = new File(UbiaApplication.snapshotPath);
				File file2 = new File(file.getAbsolutePath() + "/" + devUid);
				if (!file.exists()) {
					try {
						file.mkdir();
					} catch (SecurityException se) {
					}
				}
				if (!file2.exists()) {
					try {
						file2.mkdir();
					} catch (SecurityException se) {
					}
				}
				String fileDir = file2.getAbsoluteFile() + "/" + devUid
						+ currentDevice.getChannel() + ".jpg";
				Bitmap bitmap = currentFrame;
				AppLog.logDebugDirectAt("IOTCamera", "抓图：" + fileDir);
				if (bitmap == null || bitmap.isRecycled()) {
					AppLog.logVerboseAt("IOTCamera",
							"this.bitmap is  null------------------");
					return;
				}
				if (bitmap != null) {
					saveJpeg(fileDir, bitmap);
				}
			} else {
				Toast.makeText(
						this,
						getText(R.string.NinDeShouJiWeiAnZSDK)
								.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stops the NVR stream and audio while the screen is hidden; livePaused is reset so the next
	 * initData starts the stream again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logVerboseAt("main", "LiveView on onPause");
		saveSnapshot();
		if (monitor != null && devUid != null) {
			livePaused = false;
			CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(
					devUid, nvrChannel);
			monitor.deattachCamera();
		}
		stopAllAudio();
	}

	/**
	 * Resolves currentDevice only while it is null: with child devices it takes the one whose
	 * channel equals nvrChannel, otherwise the NVR device itself. If no child matches,
	 * currentDevice stays null and onResume returns early. Then the layout is chosen from the
	 * display rotation and the hub listeners are registered.
	 */
	protected void initDevice() {
		lastOrientation = -1;
		if (currentDevice == null && !StringUtil.isEmpty(devUid)) {
			DeviceInfo mainDevice = DeviceListFragment.getDevice(devUid);
			if (mainDevice != null) {
				List<DeviceInfo> childDevices = mainDevice.getSubDevices();
				nvrDevice = DeviceListFragment.getDevice(devUid);
				if (childDevices != null && childDevices.size() > 0) {
					for (int i = 0; i < childDevices.size(); i++) {
						if (childDevices.get(i).getChannel() == nvrChannel) {
							currentDevice = childDevices.get(i);
							titleText.setText(currentDevice.uid);
							break;
						}
					}
				} else {
					currentDevice = DeviceListFragment.getDevice(devUid);
				}
			}
		}
		if (monitor != null && currentDevice != null) {
			monitor.attachCamera(currentDevice.getThumbnail());
		}
		int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		// Rotations 1 and 3 are the sideways ones, so they get the landscape layout.
		if (orientation != 0 && orientation != 2) {
			setupLandscapeLayout();
		} else {
			AppLog.logVerboseAt("test", getClass().getSimpleName()
					+ "   setupViewInPortraitLayout Current start time = "
					+ System.currentTimeMillis());
			setupPortraitLayout();
			AppLog.logVerboseAt("test", getClass().getSimpleName()
					+ "   setupViewInPortraitLayout Current end time = "
					+ System.currentTimeMillis());
		}
		// Wi-Fi setup results come through runOnUiThread; each of results 0 to 4 shows its own
		// text and then asks for the current Wi-Fi state, which returns through onQuality.
		WifiSetupManager.getInstance().setListener(new com.baidu.push.WifiSetupCallback() {
			@Override
			public void onWifiResult(String uid, final int result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (connectionHelper != null) {
							connectionHelper.dismiss();
						}
						if (result == 1) {
							ToastDialogUtil.showToast(LiveViewNvrActivity.this,
									getText(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ));
							CPPPPChannelManagement.getInstance()
									.getWifiState(devUid, nvrChannel);
						} else if (result == 0) {
							ToastDialogUtil.showToast(LiveViewNvrActivity.this,
									getText(R.string.SheZhiWiFiCG));
							CPPPPChannelManagement.getInstance()
									.getWifiState(devUid, nvrChannel);
						} else if (result == 2) {
							ToastDialogUtil.showToast(LiveViewNvrActivity.this,
									getText(R.string.LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
							CPPPPChannelManagement.getInstance()
									.getWifiState(devUid, nvrChannel);
						} else if (result == 3) {
							ToastDialogUtil.showToast(LiveViewNvrActivity.this,
									getText(R.string.YongShangCiZhengQuePeiZZXLJSZWiFiCG));
							CPPPPChannelManagement.getInstance()
									.getWifiState(devUid, nvrChannel);
						} else if (result == 4) {
							ToastDialogUtil.showToast(LiveViewNvrActivity.this,
									getText(R.string.YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
							CPPPPChannelManagement.getInstance()
									.getWifiState(devUid, nvrChannel);
						}
					}
				});
			}
		});
		NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {
			@Override
			public void onConversionResult(String uid, boolean success) {
				// The channel switch requested from a grid tile succeeded, so the pending child
				// becomes current and message 123 runs the switch on the main thread.
				if (success && pendingDevice != null) {
					currentDevice = pendingDevice;
					channelChanged = true;
					commandHandler.sendEmptyMessage(123);
				}
			}

			@Override
			public void onTimeZoneResult(int channel, int width, int height) {
			}

			@Override
			public void onRecordTypeResult(int channel, int state, boolean success) {
			}

			@Override
			public void onEventSearched(String uid, EventPlaybackFragment.EventRecord record, boolean success) {
			}

			@Override
			public void onRecordTypeSet(boolean success) {
			}

			@Override
			public void onTimeZoneSet(boolean success) {
			}
		});
		NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
			@Override
			public void onDeviceInfoResult(String uid, boolean finished, DeviceInfo device) {
				// Children arrive one by one with finished false; each copies the NVR login and
				// uid from currentDevice before being added. The finished call stores the list and
				// posts 124 to rebuild the grid.
				if (finished) {
					nvrDevice.setSubDevices(nvrDevice.subDevices);
					commandHandler.sendEmptyMessage(124);
				} else {
					device.username = currentDevice.username;
					device.password = currentDevice.password;
					device.deviceUid = currentDevice.deviceUid;
					device.user = currentDevice.user;
					device.setIpText(FileUtil.buildIpText(device));
					nvrDevice.subDevices.add(device);
				}
			}

			@Override
			public void onLivePlayStarted(boolean success) {
				// A failed live start posts 406, which shows BoFangShiShiShiPinSB and finishes.
				if (!success) {
					livePaused = false;
					commandHandler.sendEmptyMessage(406);
				} else {
					channelChanged = true;
					livePaused = true;
				}
			}

			@Override
			public void onDevicePwdEdited(String uid, boolean success) {
				if (success) {
					Message message = frameHandler.obtainMessage(7777);
					message.obj = uid;
					frameHandler.sendMessage(message);
				} else {
					frameHandler.sendEmptyMessage(7778);
				}
			}

			@Override
			public void onChildConnectionState(String uid, int result, int channel, int state, boolean success) {
				// A good connection state rebuilds the grid; otherwise the child's timeout state
				// is stored on the NVR device.
				if (success && result == 0) {
					commandHandler.sendEmptyMessage(125);
				} else {
					nvrDevice.updateSubDeviceTimeout(channel, state);
				}
			}

			@Override
			public void onChannelChanged(String uid) {
				// A channel change on this NVR clears the children and asks for the list again.
				if (uid.equalsIgnoreCase(currentDevice.deviceUid)) {
					nvrDevice.subDevices.clear();
					CPPPPChannelManagement.getInstance().getNvrDeviceList(uid);
				}
			}

			@Override
			public void onChildConnectionChanged(DeviceInfo device, int state) {
			}

			@Override
			public void onThumbnail(String uid, int channel, Bitmap bitmap) {
			}

			@Override
			public void onApAccountResult(String uid, String name, boolean success) {
			}

			@Override
			public void onDeviceAdded(String uid, boolean success) {
			}

			@Override
			public void onDeviceInfo(String uid, boolean success, int channel, int state) {
			}

			@Override
			public void onApListenerStarted(boolean success) {
			}

			@Override
			public void onDeviceResult(boolean success, DeviceInfo device) {
			}

			@Override
			public void onDeviceDeleted(String uid, boolean success) {
			}

			@Override
			public void onChannelReplaced(boolean success) {
			}

			@Override
			public void onDeviceEdited(String uid, boolean success) {
			}
		});
		SessionDispatcher.getInstance().setListener(new ConnectCallback() {
			@Override
			public void onCreateChannel(boolean success) {
				if (success) {
					commandHandler.sendEmptyMessage(408);
				} else {
					commandHandler.sendEmptyMessage(406);
				}
			}

			@Override
			public void onChannelReconnect(String uid, boolean success) {
				// Ignores other devices and repeats while a reconnect request is already pending.
				if (!currentDevice.deviceUid.equals(uid)) {
					return;
				}
				if (connectPending) {// 已经请求了传输，不响应
					return;
				}
				if (success) {
					connectPending = true;
					// Channel 0 streams without a session channel, so 408 starts it at once; other
					// channels go through 407 to create one. Message 409 three seconds later
					// allows the next reconnect.
					if ((nvrChannel = currentDevice.getChannel()) == 0) {
						commandHandler.sendEmptyMessage(408);
					} else {
						commandHandler.sendEmptyMessage(407);
					}
					commandHandler.sendEmptyMessageDelayed(409, 3000L);
				} else {
					commandHandler.sendEmptyMessage(406);
				}
			}

			@Override
			public void onExitChannel(boolean success) {
			}
		});
	}

	/**
	 * Needs currentDevice; without it nothing is requested. It registers this activity as play
	 * interface, starts the stream unless livePaused is set, asks for child connection states,
	 * lays out the grid, registers the settings callback and asks for the Wi-Fi state. Device info
	 * is asked for one second later, and its reply arrives in onDeviceSettings.
	 */
	private void initData() {
		if (currentDevice != null) {
			p2pMode = currentDevice.bleState;
		}
		AppLog.logDebugAt("main", "初始化 ，开启直播界面，initData  initData.UID=" + devUid);
		if (CPPPPChannelManagement.getInstance() == null || currentDevice == null) {
			return;
		}
		CPPPPChannelManagement.getInstance().setPlayInterface(this);
		if (!livePaused) {
			CPPPPChannelManagement.getInstance().StartPPPPLivestreamFromNvr(devUid, streamType, nvrChannel);
		}
		CPPPPChannelManagement.getInstance().getNvrChildDeviceConnectionState(devUid);
		layoutNvrChildGrid();
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
		AppLog.logVerboseAt("main", "LiveView  streamType = " + streamType);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppLog.logVerboseAt("main", "initData  sendIOCtrl");
				CPPPPChannelManagement.getInstance()
						.PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
			}
		}, 1000L);
		// The mode from bleState is replaced by the library's answer before the label is set.
		p2pMode = CPPPPChannelManagement.getInstance().GetP2Pmode(devUid, currentDevice.bleState);
		if (UbiaApplication.showConnectMode) {
			if (p2pMode == 2) {
				relayText.setVisibility(View.VISIBLE);
				relayText.setText("RELAY");
			} else if (p2pMode == 3) {
				relayText.setVisibility(View.VISIBLE);
				relayText.setText("LAN");
			} else {
				relayText.setVisibility(View.VISIBLE);
				relayText.setText("P2P");
			}
		} else {
			relayText.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the uid fields change; currentDevice keeps its value because initDevice resolves a
	 * device only while it is null.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.logVerboseAt("main", "LiveView onNewIntent setIntent(intent) ");
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		devUid = extras.getString("dev_uid");
		devUuid = extras.getString("dev_uuid");
		connStatus = extras.getString("conn_status");
		AppLog.logVerboseAt("main", "Liveview onNewIntent this.mDevUID =" + devUid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logVerboseAt("main", "LiveView on onResume");
		AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onResume Current start time = "
				+ System.currentTimeMillis());
		// The overlay stays until a frame arrives, because needFrameAck is set again just below.
		connectionHelper.show();
		needFrameAck = true;
		iFrameStarted = false;
		initDevice();
		if (currentDevice == null) {
			return;
		}
		CPPPPChannelManagement.getInstance().getWifiState(currentDevice.deviceUid, nvrChannel);
		// An unauthorized child closes the screen; the remaining steps still run on the same
		// device.
		if (!currentDevice.isAuthorized) {
			closeLiveView();
			finish();
		}
		if (titleText != null && currentDevice != null && currentDevice.uid != null) {
			titleText.setText(currentDevice.uid);
		}
		lastOrientation = -1;
		AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onResume Current time = "
				+ System.currentTimeMillis());
		currentDevice.isOnlineCheck = true;
	}

	private final com.sylato.vr.VideoDecoder frameDecoder = new com.sylato.vr.VideoDecoder(true);

	/**
	 * Synchronized, so frames are decoded and handed over one at a time. Each decoded frame posts
	 * message 1, but frameHandler dismisses the overlay only while needFrameAck is set.
	 */
	@Override
	public synchronized void onFrameData(String uid, byte[] data, int length, int width,
			int height, int frameType, int timestamp, AVFrame frame) {
		// The chosen channel's picture goes to the monitor, and each frame message may dismiss the overlay.
		Bitmap picture = uid.equals(devUid) ? frameDecoder.decodeToBitmap(1, 0, false, data, null) : null;
		if (picture != null && monitor != null) {
			currentFrame = picture;
			monitor.receiveFrameData(picture);
			frameHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLog.logVerboseAt("main", "LiveView on onStart");
		// Registered again at every start so play callbacks reach this instance.
		if (CPPPPChannelManagement.getInstance() != null) {
			CPPPPChannelManagement.getInstance().setPlayInterface(this);
		}
	}

	@Override
	protected void onStop() {
		// Preset entries that arrive while the screen is stopped are ignored by onStatusFlag.
		presetNeedsRefresh = false;
		if (monitor != null) {
			monitor.deattachCamera();
		}
		super.onStop();
		AppLog.logVerboseAt("main", "LiveView on stop");
	}

	@Override
	public void onLongPress(MotionEvent event) {
		AppLog.logDebugDirectAt("IOTCamera", "222222\tonLongPress");
	}

	@Override
	public void onShowPress(MotionEvent event) {
		AppLog.logDebugDirectAt("IOTCamera", "222222\tonShowPress222");
	}

	/**
	 * A single tap shows or hides the control bars.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		toggleControls();
		AppLog.logDebugDirectAt("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		AppLog.logDebugDirectAt("IOTCamera", "222222\tonDown = false;222");
		return false;
	}

	/**
	 * Hiding fades both bars out in 200 ms and shows the small number text; showing fades them in
	 * and posts message 99 to hide them again after three seconds. The bars are bound only by the
	 * landscape layout.
	 */
	public void toggleControls() {
		if (controlsShown) {
			controlsShown = false;
			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			animation.setDuration(200L);
			control_bottom_new.startAnimation(animation);
			control_bottom_new.setVisibility(View.GONE);
			live_title.startAnimation(animation);
			live_title.setVisibility(View.GONE);
			numberTextNew.setVisibility(View.GONE);
			numberText.setVisibility(View.VISIBLE);
			refreshPending = true;
		} else {
			controlsShown = true;
			numberTextNew.setVisibility(View.VISIBLE);
			numberText.setVisibility(View.GONE);
			control_bottom_new.setVisibility(View.VISIBLE);
			live_title.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			animation.setDuration(200L);
			control_bottom_new.startAnimation(animation);
			live_title.startAnimation(animation);
			frameHandler.sendEmptyMessageDelayed(99, 3000L);
		}
	}

	/**
	 * Confirmation popup labelled ShanChuYuZhiWei; both buttons only dismiss it in onClick.
	 */
	public void initGroupPopup() {
		groupPopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		groupCreateButton = (Button) groupPopupView.findViewById(R.id.popup_create_group_create_d);
		groupCancelButton = (Button) groupPopupView.findViewById(R.id.popup_create_group_cancel_d);
		((TextView) groupPopupView.findViewById(R.id.delsonsertxt))
				.setText(getText(R.string.ShanChuYuZhiWei));
		groupCreateButton.setOnClickListener(this);
		groupCancelButton.setOnClickListener(this);
		groupPopup = new PopupWindow(groupPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		groupPopup.setFocusable(true);
		groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		groupPopup.setOutsideTouchable(true);
		groupPopup.setBackgroundDrawable(new ColorDrawable(0));
		groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				groupPopup.dismiss();
			}
		});
		groupPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					groupPopup.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Popup with the stream, flip, power-frequency and IR options; bindSettingPopupViews makes
	 * this activity the click listener of each.
	 */
	public void initSettingPopup() {
		settingPopupView = LayoutInflater.from(this).inflate(R.layout.live_setting_pop, null);
		bindSettingPopupViews();
		settingPopup = new PopupWindow(settingPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		settingPopup.setAnimationStyle(R.style.AnimationPreview);
		settingPopup.setFocusable(true);
		settingPopup.setOutsideTouchable(true);
		settingPopup.setBackgroundDrawable(new ColorDrawable(0));
		settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				settingPopup.dismiss();
			}
		});
	}

	private void bindSettingPopupViews() {
		vgaOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_vga_fl);
		vgaOption.setOnClickListener(this);
		hdOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_hd_fl);
		hdOption.setOnClickListener(this);
		normalOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_normal_fl);
		normalOption.setOnClickListener(this);
		rotateOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_rotate_fl);
		rotateOption.setOnClickListener(this);
		mirrorOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_mirror_fl);
		mirrorOption.setOnClickListener(this);
		mirrorRotateOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_mirror_rotate_fl);
		mirrorRotateOption.setOnClickListener(this);
		indoor50Option = (FrameLayout) settingPopupView.findViewById(R.id.pop_indoor50_fl);
		indoor50Option.setOnClickListener(this);
		indoor60Option = (FrameLayout) settingPopupView.findViewById(R.id.pop_indoor60_fl);
		indoor60Option.setOnClickListener(this);
		outdoorOption = (FrameLayout) settingPopupView.findViewById(R.id.pop_outdoor_fl);
		outdoorOption.setOnClickListener(this);
		dayIrOption = (FrameLayout) settingPopupView.findViewById(R.id.day_ir);
		dayIrOption.setOnClickListener(this);
		nightIrOption = (FrameLayout) settingPopupView.findViewById(R.id.night_ir);
		nightIrOption.setOnClickListener(this);
		autoPirOption = (FrameLayout) settingPopupView.findViewById(R.id.auto_pir);
		autoPirOption.setOnClickListener(this);
	}

	/**
	 * Fills the info texts from the mirrored settings; indexes outside their string arrays leave
	 * the text unchanged, and motion sensitivity must be 0 to 4.
	 */
	private void updateDeviceInfoText() {
		AppLog.logDebugDirectAt("IOTCamera", "设置设备显示信息！");
		if (notifyModeText != null) {
			String[] stringArray = getResources().getStringArray(R.array.event_notification);
			if (notifyMode < stringArray.length) {
				notifyModeText.setText(stringArray[notifyMode]);
			}
		}
		if (motionLevelText != null) {
			AppLog.logVerboseAt("deviceinfo", "motionsensitivity =" + motionSensitivity);
			String[] stringArray = getResources().getStringArray(R.array.motion_detection);
			if (motionSensitivity >= 0 && motionSensitivity < 5) {
				motionLevelText.setText(stringArray[motionSensitivity]);
			}
		}
		if (recordModeText != null) {
			String[] stringArray = getResources().getStringArray(R.array.recording_mode);
			if (recordMode < stringArray.length) {
				recordModeText.setText(stringArray[recordMode]);
			}
		}
		if (sdSizeText != null) {
			// SD sizes are divided by 1000 and printed with two decimals: free 12340 and total
			// 30000 give "12.34G/30.00G"; a total of zero or less shows "0 G".
			if (sdTotal <= 0) {
				sdSizeText.setText("0 G");
			} else {
				sdSizeText.setText(String.format("%.2f", (float) sdFree / 1000.0) + "G/"
						+ String.format("%.2f", Double.valueOf(sdTotal / 1000.0)) + "G");
			}
		}
	}

	/**
	 * Highlights the flip option for flipMode 0 normal, 1 rotate, 2 mirror, 3 mirror and rotate,
	 * and the power option for powerFreq 0 indoor 50, 1 indoor 60, 2 outdoor. Any other value
	 * keeps the previous highlight.
	 */
	private void updateFlipHighlight() {
		if (flipMode == 0) {
			normalOption.setBackgroundColor(getResources().getColor(R.color.blue));
			rotateOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorRotateOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (flipMode == 1) {
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			rotateOption.setBackgroundColor(getResources().getColor(R.color.blue));
			mirrorOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorRotateOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (flipMode == 2) {
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			rotateOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorOption.setBackgroundColor(getResources().getColor(R.color.blue));
			mirrorRotateOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (flipMode == 3) {
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			rotateOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorRotateOption.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		if (powerFreq == 0) {
			indoor50Option.setBackgroundColor(getResources().getColor(R.color.blue));
			indoor60Option.setBackgroundColor(Color.TRANSPARENT);
			outdoorOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (powerFreq == 1) {
			indoor50Option.setBackgroundColor(Color.TRANSPARENT);
			indoor60Option.setBackgroundColor(getResources().getColor(R.color.blue));
			outdoorOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (powerFreq == 2) {
			indoor50Option.setBackgroundColor(Color.TRANSPARENT);
			indoor60Option.setBackgroundColor(Color.TRANSPARENT);
			outdoorOption.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Closes the popup and moves the highlight with the same mapping as updateFlipHighlight.
	 */
	private void selectFlipMode(int mode) {
		settingPopup.dismiss();
		if (mode == 0) {
			normalOption.setBackgroundColor(getResources().getColor(R.color.blue));
			rotateOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorRotateOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (mode == 1) {
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			rotateOption.setBackgroundColor(getResources().getColor(R.color.blue));
			mirrorOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorRotateOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (mode == 2) {
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			rotateOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorOption.setBackgroundColor(getResources().getColor(R.color.blue));
			mirrorRotateOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (mode == 3) {
			normalOption.setBackgroundColor(Color.TRANSPARENT);
			rotateOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorOption.setBackgroundColor(Color.TRANSPARENT);
			mirrorRotateOption.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

	private void selectPowerFreq(int mode) {
		if (mode == 0) {
			indoor50Option.setBackgroundColor(getResources().getColor(R.color.blue));
			indoor60Option.setBackgroundColor(Color.TRANSPARENT);
			outdoorOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (mode == 1) {
			indoor50Option.setBackgroundColor(Color.TRANSPARENT);
			indoor60Option.setBackgroundColor(getResources().getColor(R.color.blue));
			outdoorOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (mode == 2) {
			indoor50Option.setBackgroundColor(Color.TRANSPARENT);
			indoor60Option.setBackgroundColor(Color.TRANSPARENT);
			outdoorOption.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		settingPopup.dismiss();
	}

	/**
	 * Highlights 0 auto, 1 night, 2 day, matching message 4692, and closes the popup.
	 */
	private void selectIrMode(int mode) {
		if (mode == 0) {
			autoPirOption.setBackgroundColor(getResources().getColor(R.color.blue));
			dayIrOption.setBackgroundColor(Color.TRANSPARENT);
			nightIrOption.setBackgroundColor(Color.TRANSPARENT);
		} else if (mode == 1) {
			autoPirOption.setBackgroundColor(Color.TRANSPARENT);
			dayIrOption.setBackgroundColor(Color.TRANSPARENT);
			nightIrOption.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (mode == 2) {
			autoPirOption.setBackgroundColor(Color.TRANSPARENT);
			dayIrOption.setBackgroundColor(getResources().getColor(R.color.blue));
			nightIrOption.setBackgroundColor(Color.TRANSPARENT);
		}
		settingPopup.dismiss();
	}

	/**
	 * The overlay is shown and a snapshot kept before the stream restarts with the new type. The
	 * 500 ms sleep blocks the main thread; afterwards the field takes the new type and
	 * needFrameAck lets the next frame dismiss the overlay.
	 */
	private void switchStream(int streamType) {
		connectionHelper.show();
		settingPopup.dismiss();
		saveSnapshot();
		CPPPPChannelManagement.getInstance().StartPPPPLivestreamFromNvr(devUid, streamType, nvrChannel);
		livePaused = false;
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.streamType = streamType;
		needFrameAck = true;
	}

	@Override
	public void onClick(View view) {
		AppLog.logVerboseAt("onTouch", "MotionEvent  onClick");
		switch (view.getId()) {
		// Toggles orientation: from landscape back to portrait and then to the sensor, from
		// portrait to fixed landscape; onConfigurationChanged rebuilds the layout.
		case R.id.live_amplify_vertical_fl:
		case R.id.amplification_ll:
			System.gc();
			if (isLandscape) {
				isLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			}
			if (!isLandscape) {
				isLandscape = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.live_calendar_vertical_fl:
		// A permission of 0 or less shows the permission tip; 0 still opens the event list and a
		// negative value does not.
		case R.id.playback_ll:
			if (devUid != null && listHandler != null) {
				DeviceInfo device = DeviceListFragment.getDevice(devUid);
				if (device.getPermission() <= 0) {
					ToastDialogUtil.showPermissionTip(this, null, device);
					if (device.getPermission() == 0) {
						openEventList();
					}
					break;
				}
				openEventList();
				break;
			}
			showShortToast(R.string.ChaKanShiJianShiBai);
			break;
		// Stream type cannot change while recording; 2 switches to 1 and 1 to 2, and the landscape
		// clarity icon follows.
		case R.id.live_regulate_vertical_fl:
			if (recorder != null && !recorder.isRecording()) {
				if (streamType == 2) {
					switchStream(1);
					clarityIcon.setImageResource(R.drawable.selector_sd_hd);
					break;
				}
				if (streamType == 1) {
					switchStream(2);
					clarityIcon.setImageResource(R.drawable.selector_hd);
				}
				break;
			}
			showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			break;
		case R.id.live_video_fl:
			toggleRecording();
			break;
		// Active only with the IS_DEBUG_MODEL setting. A click more than one second after the
		// stored time only stores it; a click within one second sends PTZ command 1, then 6, then
		// 1 and so on. The stored time is not updated by the second click, so further clicks
		// within that second send again.
		case R.id.title: {
			if (!ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false)) {
				return;
			}
			long time = new Date().getTime();
			if (time - lastTitleClickTime > 1000L) {
				lastTitleClickTime = time;
				break;
			}
			if (time - lastTitleClickTime < 1000L) {
				int command = debugToggle ? 6 : 1;
				debugToggle ^= true;
				CPPPPChannelManagement.getInstance().setPTZControl(currentDevice.deviceUid, command, nvrChannel);
			}
			break;
		}
		// Toggles talk. Its touch listener also returns false, so a tap runs both the press and
		// release handling and this toggle.
		case R.id.live_loudspeaker_iv:
			if (micOn) {
				stopTalk();
				if (talkActive) {
					startAudio();
				}
			} else {
				startTalk();
				if (currentDevice.getTalkMode() == 0 && soundOn) {
					stopAudio();
				}
			}
			setupVolumeAndPreset();
			break;
		// PhotoSaver gets commandHandler, whose case 98 shows the saved-photo toast; the lock is
		// the frame bitmap itself.
		case R.id.live_camera_fl:
			if (currentFrame != null) {
				synchronized (currentFrame) {
					new PhotoSaver(currentFrame, currentDevice, this, commandHandler).saveImageToSystem();
					System.gc();
				}
			}
			break;
		// In landscape this returns to portrait like back; in portrait it closes the live view.
		case R.id.left_ll:
			if (isLandscape) {
				System.gc();
				isLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			}
			closeLiveView();
			break;
		case R.id.right_image2:
			togglePresetPanel();
			break;
		case R.id.right_image:
		case R.id.setting_ll:
			openSettings();
			break;
		// In talk mode 0 starting to listen ends the talk.
		case R.id.live_sound_vertical_fl:
			if (soundOn) {
				talkActive = false;
				stopAudio();
			} else {
				startAudio();
				if (currentDevice.getTalkMode() == 0 && micOn) {
					stopTalk();
				}
			}
			onAudioStateChanged();
			break;
		case R.id.add_preset_ll:
			// At most 10 presets; the add dialog is not opened beyond that.
			if (presetItems.size() >= 10) {
				ToastDialogUtil.showToast(this, getString(R.string.YuZhiWeiGeShuYiDSX));
				break;
			}
			showAddPresetDialog();
			break;
		// Portrait sound toggle; unlike the landscape one it also updates the volume icon and
		// text.
		case R.id.volume_ll:
			if (soundOn) {
				talkActive = false;
				stopAudio();
				volumeIcon.setImageResource(R.drawable.home_btn_downbar_mute);
				volumeText.setText(getString(R.string.JingYin));
				break;
			}
			startAudio();
			volumeIcon.setImageResource(R.drawable.home_btn_downbar_sound);
			volumeText.setText(getString(R.string.JianTing));
			if (currentDevice.getTalkMode() != 0 || !micOn) {
				break;
			}
			stopTalk();
			break;
		// Both stream options are refused while recording; vga asks for type 2 and hd for type 1.
		case R.id.pop_vga_fl:
			if (recorder != null && !recorder.isRecording()) {
				switchStream(2);
				break;
			}
			showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			break;
		case R.id.pop_hd_fl:
			if (recorder != null && !recorder.isRecording()) {
				switchStream(1);
				break;
			}
			showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			break;
		case R.id.pop_normal_fl:
			selectFlipMode(0);
			break;
		case R.id.pop_rotate_fl:
			selectFlipMode(1);
			break;
		case R.id.pop_mirror_fl:
			selectFlipMode(2);
			break;
		case R.id.pop_mirror_rotate_fl:
			selectFlipMode(3);
			break;
		// setIrMode sends the mode and asks for the settings again; selectIrMode highlights it at
		// once.
		case R.id.day_ir:
			setIrMode(2);
			selectIrMode(2);
			settingPopup.dismiss();
			break;
		case R.id.night_ir:
			setIrMode(1);
			selectIrMode(1);
			settingPopup.dismiss();
			break;
		case R.id.auto_pir:
			setIrMode(0);
			selectIrMode(0);
			settingPopup.dismiss();
			break;
		case R.id.pop_indoor50_fl:
			selectPowerFreq(0);
			break;
		case R.id.pop_indoor60_fl:
			selectPowerFreq(1);
			break;
		case R.id.pop_outdoor_fl:
			selectPowerFreq(2);
			break;
		case R.id.clarity_ll:
			if (recorder != null && !recorder.isRecording()) {
				if (streamType == 2) {
					switchStream(1);
					clarityText.setText(getString(R.string.BiaoQing));
					clarityIcon.setImageResource(R.drawable.selector_clarity_sd);
					break;
				}
				if (streamType == 1) {
					switchStream(2);
					clarityText.setText(getString(R.string.GaoQing));
					clarityIcon.setImageResource(R.drawable.selector_clarity_hd);
				}
				break;
			}
			showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			break;
		// Toggles talk with its own button image; ending talk restores listening when talkActive
		// is set, and in talk mode 0 starting talk stops listening.
		case R.id.microphone_ll:
			if (micOn) {
				stopTalk();
				microphoneButton.setBackgroundResource(R.drawable.home_btn_downbar_speaker);
				if (talkActive) {
					startAudio();
				}
				break;
			}
			startTalk();
			microphoneButton.setBackgroundResource(R.drawable.home_btn_downbar_speaker_press);
			if (currentDevice.getTalkMode() != 0 || !soundOn) {
				break;
			}
			stopAudio();
			break;
		case R.id.video_ll:
			toggleRecordingVideo();
			break;
		case R.id.preset_ll:
			if (!presetSupported) {
				showShortToast(R.string.BuZhiChiYuZhiWei);
				return;
			}
			showPresetPopup();
			break;
		case R.id.screenshots_ll:
			if (currentFrame != null) {
				synchronized (currentFrame) {
					new PhotoSaver(currentFrame, currentDevice, this, commandHandler).saveImageToSystem();
					System.gc();
				}
			}
			break;
		case R.id.play_ll:
			// The flag is flipped first; becoming false stops the stream, the monitor and all
			// audio, becoming true starts the stream with the current type.
			livePaused ^= true;
			if (!livePaused) {
				saveSnapshot();
				if (monitor != null && devUid != null) {
					CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(devUid, nvrChannel);
					monitor.deattachCamera();
				}
				stopAllAudio();
				volumeIcon.setImageResource(R.drawable.home_btn_downbar_mute);
				volumeText.setText(getString(R.string.JingYin));
				playIcon.setImageResource(R.drawable.selector_suspended_live);
				playText.setText(getString(R.string.BoFang));
				break;
			}
			CPPPPChannelManagement.getInstance().StartPPPPLivestreamFromNvr(devUid, streamType, nvrChannel);
			playIcon.setImageResource(R.drawable.selector_play_live);
			playText.setText(getString(R.string.ZanTing));
			break;
		case R.id.popup_create_group_cancel_d:
			groupPopup.dismiss();
			break;
		// Both popup buttons sleep 200 ms on the main thread before or after dismissing.
		case R.id.popup_create_group_create_d:
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			groupPopup.dismiss();
			break;
		case R.id.button_in_1:
			popupWindow.dismiss();
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.button_in_2:
			popupWindow.dismiss();
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.preset_back_iv:
			if (presetPopup != null) {
				presetPopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The name is trimmed and must be non-empty and shorter than 32 bytes in the default charset,
	 * which is UTF-8 on Android: 10 Chinese characters (30 bytes) pass, 11 (33 bytes) are refused.
	 * The result comes back through onRecording.
	 */
	private void showAddPresetDialog() {
		final Dialog dialog = new Dialog(this, R.style.preset_dialog);
		View view = dialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, (ViewGroup) null);
		dialog.setContentView(view);
		final EditText nameEdit = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		((TextView) view.findViewById(R.id.name_change_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						String name = nameEdit.getText().toString().trim();
						if (name != null && name.length() > 0) {
							if (name != null && name.getBytes().length >= 32) {
								ToastDialogUtil.showToast(LiveViewNvrActivity.this,
										getString(R.string.QingShuRuXiaoYu32GZJ));
								return;
							}
							CPPPPChannelManagement.getInstance()
									.addPreset(devUid, nvrChannel, name, 0);
							dialog.dismiss();
							return;
						}
						ToastDialogUtil.showToast(LiveViewNvrActivity.this,
								getString(R.string.QingShuRuYuZhiWeiMC));
					}
				});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reuses one dialog but inflates a new view for each call, filled with the current name. An
	 * unchanged name, an empty one or one of 32 bytes or more is refused; otherwise rePreset is
	 * sent and the dialog stays open until onMotion reports success.
	 */
	private void showEditPresetDialog(final String name, final int index) {
		if (presetEditDialog == null) {
			presetEditDialog = new Dialog(this, R.style.preset_dialog);
		}
		View view = presetEditDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, (ViewGroup) null);
		presetEditDialog.setContentView(view);
		presetEditDialog.setCanceledOnTouchOutside(false);
		final EditText nameEdit = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setText(name);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				String newName = nameEdit.getText().toString().trim();
				if (name.equals(newName)) {
					ToastDialogUtil.showToast(LiveViewNvrActivity.this,
							getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				if (newName != null && newName.length() > 0) {
					if (newName != null && newName.getBytes().length >= 32) {
						ToastDialogUtil.showToast(LiveViewNvrActivity.this,
								getString(R.string.QingShuRuXiaoYu32GZJ));
					} else {
						CPPPPChannelManagement.getInstance()
								.rePreset(devUid, nvrChannel, newName, index);
					}
				} else {
					ToastDialogUtil.showToast(LiveViewNvrActivity.this,
							getString(R.string.QingShuRuYuZhiWeiMC));
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				presetEditDialog.dismiss();
			}
		});
		presetEditDialog.show();
	}

	/**
	 * Sends the IR mode, closes the menu popup, waits 500 ms on the main thread and then asks for
	 * the settings again, so onDeviceSettings reports the mode back as message 4692.
	 */
	private void setIrMode(int mode) {
		CPPPPChannelManagement.getInstance().SetIRParam(devUid, mode, nvrChannel);
		popupWindow.dismiss();
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
	}

	/**
	 * Shared by both layouts: binds the title bar and speaker, sound, recording, clarity and
	 * full-screen views of whichever layout is set. The voice animation is started on every
	 * pre-draw, and needFrameAck is set so the next frame dismisses the overlay.
	 */
	private void bindTopViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		titleText = (TextView) findViewById(R.id.title);
		settingsButton = (ImageView) findViewById(R.id.right_image);
		settingsButton.setImageResource(R.drawable.selector_live_setting_img);
		backButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);
		if (!StringUtil.isEmpty(titleKey)) {
			// titleKey is used here as the name of an intent extra.
			titleText.setText(getIntent().getExtras().getString(titleKey));
		} else {
			titleText.setText(devNickName);
		}
		titleText.setOnClickListener(this);
		fullScreenIcon = (ImageView) findViewById(R.id.full_screen_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		voiceStateIcon = (ImageView) findViewById(R.id.voice_state);
		if (voiceStateIcon != null) {
			final AnimationDrawable voiceAnimation = (AnimationDrawable) voiceStateIcon.getDrawable();
			ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					voiceAnimation.start();
					return true;
				}
			};
			voiceStateIcon.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}
		soundIcon = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		videoIcon = (ImageView) findViewById(R.id.live_video_iv);
		loudspeakerButton = (Button) findViewById(R.id.live_loudspeaker_iv);
		if (isLandscape) {
			fullScreenIcon.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
		} else if (!isLandscape) {
			fullScreenIcon.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
		}
		bindLoudspeakerTouch();
		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		clarityIcon = (ImageView) findViewById(R.id.clarity_iv);
		findViewById(R.id.live_video_fl).setOnClickListener(this);
		relayText = (TextView) findViewById(R.id.text_relay);
		relayText.setVisibility(View.GONE);
		if (recorder != null && recorder.isRecording()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
			videoIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
			videoIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
		}
		if (monitor != null && currentDevice != null) {
			monitor.attachCamera(currentDevice.getThumbnail());
		}
		needFrameAck = true;
	}

	/**
	 * Opens device settings for the current child with request code 2, which onActivityResult
	 * checks. "nvrChannel" is put twice; the bundle keeps the later value, this activity's field.
	 */
	private void openSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", currentDevice.createTime);
		bundle.putString("dev_uuid", currentDevice.user);
		bundle.putString("dev_uid", currentDevice.deviceUid);
		bundle.putInt("nvrChannel", currentDevice.getChannel());
		bundle.putString("view_acc", currentDevice.username);
		bundle.putString("view_pwd", currentDevice.password);
		bundle.putString("dev_nickName", currentDevice.uid);
		bundle.putInt("camera_channel", currentDevice.deviceType);
		bundle.putInt("camera_public", currentDevice.isBleConnected ? 1 : 0);
		bundle.putInt("nvrChannel", nvrChannel);
		bundle.putInt("nvrConversionChannel", currentDevice.getChannel());
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(this, DeviceSettingActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Same push-to-talk handling as the portrait microphone button, for the landscape loudspeaker
	 * button.
	 */
	private void bindLoudspeakerTouch() {
		loudspeakerButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					talkWasOn = soundOn;
					if (soundOn) {
						stopAudio();
						startTalk();
					} else if (!soundOn) {
						startTalk();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
					stopTalk();
					if (talkWasOn) {
						startAudio();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Forwards library status for this NVR to commandHandler while this screen is on top, using
	 * the library message type as what and its value under "param".
	 */
	@Override
	public void onRecordStatus(String did, int msgType, int param) {
		if (DeviceListFragment.isActivityOnTop(getClass().getSimpleName()) && did.equals(devUid)) {
			if (did != null && did.equalsIgnoreCase(devUid)) {
				AppLog.logVerboseAt("test",
						"liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
				Bundle bundle = new Bundle();
				bundle.putInt("param", param);
				Message message = new Message();
				message.what = msgType;
				message.setData(bundle);
				iFrameStarted = false;
				commandHandler.sendMessage(message);
			}
			return;
		}
	}

	/**
	 * Drops audio when another screen is on top or the player is idle; otherwise each chunk is
	 * wrapped with its length, codec and a fixed marker and queued for the AudioPlayer.
	 */
	@Override
	public void onRawData(byte[] data, int length, int codec, long timestamp) {
		if (!DeviceListFragment.isActivityOnTop(getClass().getSimpleName())) {
			return;
		}
		if (!audioPlayer.isPlaying()) {
			return;
		}
		PacketHeader header = new PacketHeader();
		DataPacket packet = new DataPacket();
		header.length = length;
		header.marker = 16711935;
		packet.header = header;
		packet.data = data;
		header.codec = codec;
		audioBuffer.enqueue(packet);
	}

	/**
	 * Handles the settings report for this NVR while on top: capability bits come from raw bytes
	 * 105 and 106 and the little-endian int at 172, and bit 1 of byte 75 is passed on (byte 0x06
	 * gives (6 >>> 1) & 1 = 1). The values are mirrored into fields, 961 redraws the popup and
	 * info, the codec goes to the talk recorder and the IR mode goes out as 4692.
	 */
	@Override
	public void onDeviceSettings(String uid, String deviceName, String firmwareVersion,
			int wifiSignal, int sdState, int sdTotal, int sdFree, int alarmEnabled,
			int alarmInterval, int flipMode, int powerFreq, int motionLevel, int notifyMode,
			int recordMode, int audioCodec, int timeZone, int irMode, int speakVolume,
			int micVolume, int videoQuality, int frameRate, int bitRate, int brightness,
			int contrast, int saturation, int ledState, int pirState, int doorbellState,
			int capabilityFlags, byte[] rawData, String wifiSsid, String serverAddress,
			String hardwareVersion, String modelName, String extraInfo, int featureLevel) {
		if (DeviceListFragment.isActivityOnTop(getClass().getSimpleName()) && uid.equals(devUid)) {
			currentDevice.parseCapabilityBits(capabilityFlags, rawData[105]);
			currentDevice.parseFlagsB(rawData[106]);
			currentDevice.parseFeatureBits(Packet.byteArrayToInt_Little(rawData, 172));
			currentDevice.updateFromPacket(deviceName, firmwareVersion, wifiSignal, sdTotal,
					sdFree, alarmEnabled, alarmInterval, flipMode, powerFreq, motionLevel,
					notifyMode, recordMode, audioCodec, timeZone, irMode, speakVolume,
					micVolume, videoQuality, frameRate, bitRate, brightness, contrast,
					saturation, ledState, pirState, doorbellState, capabilityFlags,
					rawData, wifiSsid, serverAddress, hardwareVersion, modelName,
					extraInfo, featureLevel, rawData[75] >>> 1 & 1);
			this.flipMode = flipMode;
			this.powerFreq = powerFreq;
			this.motionSensitivity = motionLevel;
			this.notifyMode = notifyMode;
			this.recordMode = recordMode;
			this.audioCodec = audioCodec;
			this.sdTotal = sdTotal;
			this.sdFree = sdFree;
			this.speakVolume = speakVolume;
			this.micVolume = micVolume;
			commandHandler.sendEmptyMessage(961);
			// The audio codec is also stored on the device held by the device list.
			DeviceListFragment.getDevice(uid).setAudioCodec(audioCodec);
			if (talkHelper != null) {
				talkHelper.setCodec(currentDevice, audioCodec);
			}
			AppLog.logVerboseAt("test", "callBackCameraAdvanceInfo audioCodec=" + audioCodec);
			if (uid.equals(devUid)) {
				Bundle bundle = new Bundle();
				bundle.putInt("Result", irMode);
				Message message = new Message();
				message.what = 4692;
				message.setData(bundle);
				commandHandler.sendMessage(message);
			}
			return;
		}
	}

	/**
	 * Encoded microphone data from AudioRecorder goes to the NVR only while talk is on and the
	 * chunk is not empty.
	 */
	@Override
	public void onEncodedData(byte[] data, int length, int codec, int sampleRate, int channels) {
		if (micOn && length > 0) {
			CPPPPChannelManagement.getInstance().PPPPTalkAudioData(devUid, data, length, codec);
		}
	}

	/**
	 * Called on exit and from the crash handler; completes a running recording and tells the user
	 * where it went.
	 */
	private void stopRecordingOnExit() {
		try {
			if (recorder.isRecording()) {
				stopRecord2(streamType, true);
				Toast.makeText(this, getText(R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Landscape recording toggle; the portrait toggle below differs only in which icon it updates.
	 */
	private void toggleRecording() {
		try {
			if (!recorder.isRecording()) {
				startRecord(streamType, true);
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
				Toast.makeText(this, getText(R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
				videoIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
			} else {
				stopRecord2(streamType, true);
				Toast.makeText(this, getText(R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
				videoIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toggleRecordingVideo() {
		try {
			if (!recorder.isRecording()) {
				startRecord(streamType, true);
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
				Toast.makeText(this, getText(R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
				videoIconBottom.setImageResource(R.drawable.home_btn_downbar_recorder_press);
			} else {
				stopRecord2(streamType, true);
				Toast.makeText(this, getText(R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
				videoIconBottom.setImageResource(R.drawable.home_btn_downbar_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the current time as yyyy-MM-dd_HH_mm_ss, with underscores in place of the space and
	 * colons.
	 */
	private String timestampString() {
		Date now = new Date();
		String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(now);
		AppLog.logDebugAt("tag", "record strDate:" + strDate);
		return strDate;
	}

	/**
	 * Records into recordPath/devUid/channel/, creating the folders first. Listening is started if
	 * it is off, and the recorder is handed to the library for this uid.
	 */
	public void startRecord(int streamType, boolean isBandName) {
		String recordDir = UbiaApplication.recordPath + devUid + "/" + currentDevice.getChannel() + "/";
		if (recorder != null && !recorder.isRecording()) {
			File dir = new File(recordDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			AppLog.logDebugDirectAt("Thread", "=== recodeHelper StartRecode;===");
			if (!recorder.isRecording()) {
				if (!soundOn) {
					startAudio();
				}
				timestampString();
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.fps = 15;
				CPPPPChannelManagement.getInstance().setRecodeHelper(devUid, recorder);
				AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
			}
		}
		iFrameStarted = false;
	}

	/**
	 * Stops and closes the recorder and turns listening off.
	 */
	public void stopRecord2(int streamType, boolean isBandName) {
		iFrameStarted = false;
		recorder.setContext(this);
		recorder.stop();
		stopAudio();
	}

	/**
	 * Non-empty data is forwarded to commandHandler as message 833 with the bytes under "data".
	 */
	@Override
	public void onPlaybackData(String uid, byte[] data, int length) {
		AppLog.logVerboseAt("test", "liveview  callBackGetWIFIList");
		if (data.length > 0) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message message = new Message();
			message.what = 833;
			message.setData(bundle);
			commandHandler.sendMessage(message);
		}
	}

	/**
	 * Preset list entries come one per call; each becomes message 2 and the finished call becomes
	 * 997. Nothing is taken while presetNeedsRefresh is false.
	 */
	@Override
	public void onStatusFlag(String name, int index, boolean finished) {
		if (!presetNeedsRefresh) {
			return;
		}
		if (finished) {
			presetListActive = true;
			presetHandler.sendEmptyMessage(997);
			presetNeedsRefresh = false;
		} else {
			Message message = new Message();
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", name);
			bundle.putInt("presetIndex", index);
			message.setData(bundle);
			presetHandler.sendMessage(message);
		}
	}

	/**
	 * Result of adding a preset: success clears and closes the dialog and reloads the list 300 ms
	 * later; failure posts 1000.
	 */
	@Override
	public void onRecording(boolean success) {
		if (success) {
			if (presetDialog != null) {
				presetDialog.clearInput();
				presetDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(999, 300L);
		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 100L);
		}
	}

	/**
	 * Result of deleting a preset: success closes the dialog and reloads the list 300 ms later;
	 * failure posts 1000.
	 */
	@Override
	public void onSpeaker(boolean success) {
		if (success) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(998, 300L);
		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 100L);
		}
	}

	@Override
	public void onConfigUpdate(String did, String jcDevType, String jcProvider,
			int fgSupportPir, int fgSupportRF, int fgSupportMotor, int devTypeCode,
			int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw,
			int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
			int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn,
			int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode,
			int fgSupportLight, int fgSupportDoorbell, int fgSupportPreset,
			int fgSupportCloud, int fgSupportPtz, int fgSupportWifi, int fgSupportAlarm,
			int bVer, int fgSupportSd, int fgSupportNvr) {
		AppLog.logDebugAt("ddd",
				"CallBack_CameraCapabilityInfo =   ,jcDevType = " + jcDevType + "  ,did = " + did
						+ "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider
						+ "  ,fgSupportPir = " + fgSupportPir + "  ,fgSupportRF = " + fgSupportRF
						+ "  ,fgSupportMotor = " + fgSupportMotor + "  ,jcDevType = " + devTypeCode
						+ "  ,fgSupportBt = " + fgSupportBt + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed
						+ "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse
						+ "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp + "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
						+ "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor + "  ,fgNoGlobalDefense = " + fgNoGlobalDefense
						+ "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = " + fgUartRecvEn
						+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type
						+ "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
						+ "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
						+ "  ,fgSupportPreset = " + fgSupportPreset + "  ,bVer = " + bVer);
		// Only a value of exactly 1 counts as preset support.
		presetSupported = fgSupportPreset == 1;
		if (presetFirstCallback) {
			presetHandler.sendEmptyMessageDelayed(995, 100L);
			presetFirstCallback = false;
		}
	}

	/**
	 * Result of renaming or replacing a preset: success closes the edit dialog and posts 996,
	 * failure posts 1000.
	 */
	@Override
	public void onMotion(boolean success) {
		if (success) {
			if (presetEditDialog != null) {
				presetEditDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(996, 100L);
		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 100L);
		}
	}

	/**
	 * Result 0 shows GeShiHuaZhong, marks the list as formatting and asks for fresh device info;
	 * any other result shows GeShiHuaShiBai.
	 */
	@Override
	public void onSetBitrate(String uid, final int result, int value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					showShortToast(R.string.GeShiHuaZhong);
					DeviceListFragment.setFormatting(true);
					if (currentDevice != null) {
						CPPPPChannelManagement.getInstance()
								.PPPPGetDevAdvanceInfoCTL(currentDevice.deviceUid, nvrChannel);
					}
				} else {
					showShortToast(R.string.GeShiHuaShiBai);
				}
			}
		});
	}

	/**
	 * Passes SSID, state and signal to commandHandler as message 1112 for the main thread.
	 */
	@Override
	public void onQuality(String ssid, int state, int signal) {
		Message message = new Message();
		message.what = 1112;
		message.obj = ssid;
		message.arg1 = state;
		message.arg2 = signal;
		commandHandler.sendMessage(message);
	}

	/**
	 * errorShown is set after the first result of any value, so only a negative code in that first
	 * result shows a tip.
	 */
	@Override
	public void onResult(final int errorCode) {
		AppLog.logDebugAt("tip", "error Code = " + errorCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (errorCode < 0 && !errorShown) {
					String errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
					if (errorTip != null) {
						ToastDialogUtil.showToast(LiveViewNvrActivity.this, errorTip);
					}
				}
				errorShown = true;
			}
		});
	}

	/**
	 * Saves a snapshot and stops the whole live stream of the NVR before opening the event list
	 * for the current child.
	 */
	private void openEventList() {
		saveSnapshot();
		if (monitor != null) {
			monitor.deattachCamera();
		}
		CPPPPChannelManagement.getInstance().StopPPPPLivestream(devUid);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", currentDevice.createTime);
		bundle.putString("dev_uuid", currentDevice.user);
		bundle.putString("dev_uid", currentDevice.deviceUid);
		bundle.putString("view_acc", currentDevice.username);
		bundle.putString("view_pwd", currentDevice.password);
		bundle.putString("dev_nickName", currentDevice.uid);
		bundle.putInt("camera_channel", currentDevice.deviceType);
		bundle.putInt("camera_public", currentDevice.isBleConnected ? 1 : 0);
		bundle.putInt("nvrChannel", nvrChannel);
		bundle.putInt("nvrConversionChannel", currentDevice.getChannel());
		bundle.putBoolean("isLive", true);
		intent.putExtras(bundle);
		intent.setClass(this, EventShowUpActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the preset popup, 675 px tall, and binds the shared preset fields to its views;
	 * dismissing it clears presetShown.
	 */
	public void initPresetPopup() {
		View presetView = LayoutInflater.from(this).inflate(R.layout.popup_preset, null);
		presetPopup = new PopupWindow(presetView, ViewGroup.LayoutParams.MATCH_PARENT, 675);
		presetPopup.setAnimationStyle(R.style.AnimationPreview);
		ImageView presetBackButton = (ImageView) presetView.findViewById(R.id.preset_back_iv);
		presetList = (ListView) presetView.findViewById(R.id.liv_preset_lv);
		presetList.setAdapter(presetAdapter);
		noPresetTips = (LinearLayout) presetView.findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) presetView.findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) presetView.findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		presetPopup.setFocusable(true);
		presetPopup.setOutsideTouchable(true);
		presetPopup.setBackgroundDrawable(new ColorDrawable(0));
		presetBackButton.setOnClickListener(this);
		presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				presetShown = false;
				presetPopup.dismiss();
			}
		});
		presetPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					presetPopup.dismiss();
				}
				return false;
			}
		});
	}

	private void onAudioStateChanged() {
	}

	/**
	 * The remaining interface callbacks are received but not acted on here.
	 */
	@Override
	public void onSystemInfo(DeviceSettings settings) {
	}

	@Override
	public void onSettingChanged(String uid, int state, int value) {
	}

	@Override
	public void onDeviceStatus(String uid, int channel, int day, int startHour,
			int startMinute, int endHour, int endMinute, int enabled) {
	}

	@Override
	public void onAccountInfo(String uid, NvrVersionInfo info) {
	}

	@Override
	public void onDeviceInfo(String uid, String status, int state, int value, int extra) {
	}

	@Override
	public void onLongConfigUpdate(String uid, String deviceName, String firmwareVersion,
			int wifiSignal, int sdState, int sdTotal, int sdFree, int alarmEnabled,
			int alarmInterval, int flipMode, int powerFreq, int motionLevel, int notifyMode,
			int recordMode, int audioCodec, int timeZone, int irMode, int speakVolume,
			int micVolume, int videoQuality, int frameRate, int bitRate, int brightness,
			int contrast, int saturation, int ledState, int pirState, int doorbellState,
			int capabilityFlags, byte[] rawData, String wifiSsid, String serverAddress,
			String hardwareVersion, String modelName, String extraInfo, int featureLevel) {
	}

	@Override
	public void onStringConfigUpdate(String uid, String name, String model, String vendor,
			String firmware, String hardware, String serial, byte[] data) {
	}

	@Override
	public void onBinaryData(String uid, byte[] data, int length) {
	}

	@Override
	public void onStreamData(String uid, byte[] data, int length, int width, int height,
			int frameType, int timestamp, int channel, int flags) {
	}

	@Override
	public void onStreamDataEx(String uid, byte[] data, int length, int width, int height,
			int frameType, int timestamp, int channel, int flags, int codec) {
	}

	@Override
	public void onTimedData(String uid, byte[] data, int length, long timestamp, int width,
			int height, int frameType, int channel) {
	}

	@Override
	public void onConnectionToggle(boolean connected) {
	}

	@Override
	public void onStatusChanged(String uid, int result, int value) {
	}

	@Override
	public void onBinaryReply(String uid, byte[] data, int length) {
	}

	@Override
	public void onRecordData(String uid, byte[] data, int length, int type, int channel,
			int timestamp, int duration, int flags, int index) {
	}

	@Override
	public void onEnableFlag(boolean success) {
	}

	@Override
	public void onCounter(String uid, int result, int value) {
	}

	@Override
	public void onSwitch(boolean success) {
	}

	@Override
	public void onSetResolution(String uid, int result, int value) {
	}

	@Override
	public void onSetBrightness(String uid, int result, int value) {
	}

	@Override
	public void onSetContrast(String uid, int result, int value) {
	}

	@Override
	public void onSetSaturation(String uid, int result, int value) {
	}

	@Override
	public void onSetHue(String uid, int result, int value) {
	}

	@Override
	public void onSetVolume(String uid, int result, int value) {
	}

	@Override
	public void onSetMicVolume(String uid, int result, int value) {
	}

	@Override
	public void onSetFlip(String uid, int result, int value) {
	}

	@Override
	public void onSetMirror(String uid, int result, int value) {
	}

	@Override
	public void onSetRotation(String uid, int result, int value) {
	}

	@Override
	public void onSetFrameRate(String uid, int result, int value) {
	}

	/**
	 * Flings and scrolls are not consumed.
	 */
	@Override
	public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onSetPowerFrequency(String uid, int result, int value) {
	}

	@Override
	public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret,
			int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping,
			int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast,
			int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
	}

	/**
	 * Simple list of strings shown in the title field of list_item; every row is disabled.
	 */
	private class StringListAdapter extends BaseAdapter {
		private List<String> items = new ArrayList<String>();
		private Context context;

		public StringListAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StringViewHolder holder;
			if (convertView == null) {
				holder = new StringViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.tvSubTitle);
				convertView.setTag(holder);
			} else {
				holder = (StringViewHolder) convertView.getTag();
			}
			holder.titleText.setText("" + getItem(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		class StringViewHolder {
			TextView titleText;
			TextView subtitleText;
		}
	}

	/**
	 * Rows for presetItems with name, replace, rename and delete; a tap on the name moves the
	 * camera to that preset and highlights it.
	 */
	class PresetListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return presetItems == null ? 0 : presetItems.size();
		}

		@Override
		public Object getItem(int position) {
			return presetItems.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PresetViewHolder holder;
			if (convertView == null) {
				holder = new PresetViewHolder();
				convertView = View.inflate(LiveViewNvrActivity.this,
						R.layout.item_preset_in_liveview, null);
				holder.presetNameText = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.replaceIcon = (ImageView) convertView.findViewById(R.id.replace_tv);
				holder.renameIcon = (ImageView) convertView.findViewById(R.id.rename_tv);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			} else {
				holder = (PresetViewHolder) convertView.getTag();
			}
			final SearchResult preset = presetItems.get(position);
			holder.presetNameText.setText(preset.getName());
			holder.replaceIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A replace or delete waits while another operation has not been answered; the
					// flag is set again by the result or by the five-second thread.
					if (!presetOpAllowed) {
						return;
					}
					CPPPPChannelManagement.getInstance().replacePreset(devUid, nvrChannel,
							preset.getName(), preset.getIndex());
					presetOpAllowed = false;
					presetOpPending = true;
				}
			});
			holder.renameIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEditPresetDialog(preset.getName(), preset.getIndex());
					presetOpPending = false;
				}
			});
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!presetOpAllowed) {
						return;
					}
					CPPPPChannelManagement.getInstance().delPresetOne(devUid, nvrChannel,
							preset.getIndex());
					presetOpAllowed = false;
				}
			});
			holder.presetNameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CPPPPChannelManagement.getInstance().goPreset(devUid, nvrChannel, preset.getIndex());
					presetSelectedIndex = position;
					AppLog.logVerboseAt("preset", " go preset " + position);
					presetAdapter.notifyDataSetChanged();
				}
			});
			if (presetSelectedIndex == position) {
				holder.presetNameText.setTextColor(getResources().getColor(R.color.blue_light));
				holder.presetNameText.setSelected(true);
			} else {
				holder.presetNameText.setTextColor(getResources()
						.getColor(R.color.font_style_colors_home));
				holder.presetNameText.setSelected(false);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class PresetViewHolder {
			TextView presetNameText;
			ImageView replaceIcon;
			ImageView renameIcon;
			ImageView deleteIcon;
		}
	}

	/**
	 * One page of the child grid, showing children page*3 to page*3+2 of the NVR's list.
	 */
	public class NvrChildPageAdapter extends BaseAdapter {
		private int page;
		private int pageCount;
		private LayoutInflater inflater;
		private int rowHeight;

		public NvrChildPageAdapter(int page, Context context, int pageCount, int rowHeight) {
			this.page = page;
			this.pageCount = pageCount;
			inflater = LayoutInflater.from(context);
			this.rowHeight = rowHeight;
		}

		@Override
		public int getCount() {
			// A page whose number differs from count/3 has three cells, otherwise the remainder.
			// Example: 7 children in 3 pages give 3, 3 and 7 - 6 = 1; 6 children in 2 pages give 3
			// and 3 because 6/3 = 2 matches neither page.
			if (page != -1) {
				if (nvrDevice.getSubDevices().size() / 3 != page) {
					return 3;
				}
				return nvrDevice.getSubDevices().size() - (pageCount - 1) * 3;
			}
			return nvrDevice.getSubDevices().size();
		}

		@Override
		public Object getItem(int position) {
			return nvrDevice.getSubDevices().get(position + page * 3);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NvrChildViewHolder holder;
			if (convertView == null) {
				holder = new NvrChildViewHolder();
				convertView = inflater.inflate(R.layout.item_nvr_child_grid, null);
				// Each cell is forced to the row height given by setupNvrPages, on first inflation
				// and on reuse.
				AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (param == null) {
					param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
					convertView.setLayoutParams(param);
				} else {
					param.height = rowHeight;
					param.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(param);
				holder.photo = (ImageView) convertView.findViewById(R.id.nvr_child_photo_iv);
				holder.intervalIcon = (ImageView) convertView.findViewById(R.id.interval_iv);
				holder.connStateIcon = (ImageView) convertView.findViewById(R.id.con_state_iv);
				holder.connectionIcon = (ImageView) convertView.findViewById(R.id.connection_status_iv);
				holder.nameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.nvr_child_name_tv);
				holder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.normal_display_rl);
				holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.add_display_rl);
				convertView.setTag(holder);
			} else {
				holder = (NvrChildViewHolder) convertView.getTag();
				AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (param == null) {
					param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
					convertView.setLayoutParams(param);
				} else {
					param.height = rowHeight;
					param.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(param);
			}
			// The divider is drawn before every cell except the first in a row.
			if (position != 0) {
				holder.intervalIcon.setBackgroundColor(getResources().getColor(R.color.gray_light));
				holder.intervalIcon.setVisibility(View.VISIBLE);
			} else {
				holder.intervalIcon.setVisibility(View.GONE);
			}
			holder.addLayout.setVisibility(View.GONE);
			holder.normalLayout.setVisibility(View.VISIBLE);
			if (page * 3 + position < nvrDevice.getSubDevices().size()) {
				final DeviceInfo nvrDev = nvrDevice.getSubDevices().get(page * 3 + position);
				nvrDev.isOnlineCheck = true;
				AppLog.logDebug("  mDevice.getiChannel():" + currentDevice.getChannel()
						+ " nvrDev.getiChannel():" + nvrDev.getChannel() + "   position=" + position);
				// Authorized children show their thumbnail and the online icon, and the playing
				// channel is coloured and becomes the title; auth flag 2 shows the password icon;
				// everything else is offline.
				if (nvrDev.isAuthorized) {
					if (nvrDev.getThumbnail() != null) {
						holder.photo.setImageBitmap(nvrDev.getThumbnail());
					} else {
						holder.photo.setImageResource(R.drawable.home_pics_defualt);
					}
					holder.connectionIcon.setImageResource(R.drawable.home_icon_online01);
					if (currentDevice.getChannel() == nvrDev.getChannel()) {
						holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
						holder.connStateIcon.setImageResource(R.drawable.home_icon_being_played);
						titleKey = nvrDev.uid;
						titleText.setText(nvrDev.uid);
					} else {
						holder.nameText.setTextColor(getResources().getColor(R.color.white));
						holder.connStateIcon.setImageResource(R.drawable.home_icon_play);
					}
				} else if (nvrDev.getAuthFlag() == 2) {
					holder.connStateIcon.setImageResource(R.drawable.home_icon_password);
					holder.photo.setImageResource(R.drawable.home_pics_defualt);
					holder.connectionIcon.setImageResource(R.drawable.home_icon_offline);
				} else {
					holder.connStateIcon.setImageResource(R.drawable.home_icon_off_line);
					holder.photo.setImageResource(R.drawable.home_pics_defualt);
					holder.connectionIcon.setImageResource(R.drawable.home_icon_offline);
				}
				holder.photo.setTag(nvrDev);
				holder.nameText.setText(nvrDev.uid + "(" + getString(R.string.TongDao) + nvrDev.getChannel() + ")");
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Flag 2 asks for a password, unauthorized children and the channel
						// already playing only show a toast; any other child becomes pending and
						// the switch is requested.
						if (nvrDev.getAuthFlag() == 2) {
							showPasswordDialog(nvrDev);
							return;
						}
						if (!nvrDev.isAuthorized) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
							return;
						}
						if (nvrDev.getChannel() == currentDevice.getChannel()) {
							showShortToast(R.string.TongDaoXiangTongWuXuQH);
						} else {
							pendingDevice = nvrDev;
							channelChanged = false;
							// Stores the tile centre on screen for the zoom pivot: photo left 100
							// with width 200 gives x 200.
							holder.photo.getLocationOnScreen(touchPosition);
							touchPosition[0] = (int) (touchPosition[0] + holder.photo.getMeasuredWidth() / 2.0F);
							touchPosition[1] = (int) (touchPosition[1] + holder.photo.getMeasuredHeight() / 2.0F);
							connectionHelper.show();
							saveSnapshot();
							// onConversionResult later makes the pending child current and posts
							// message 123.
							CPPPPChannelManagement.getInstance().setConversionNvrChannel(devUid,
									nvrChannel, nvrDev.getChannel(), streamType, 0, 0);
							NvrChildPageAdapter.this.notifyDataSetChanged();
						}
					}
				});
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class NvrChildViewHolder {
			ImageView photo;
			AlwaysMarqueeTextView nameText;
			ImageView intervalIcon;
			ImageView connectionIcon;
			ImageView connStateIcon;
			RelativeLayout addLayout;
			RelativeLayout normalLayout;
		}
	}

	/**
	 * Pager over the prebuilt page views of the child grid.
	 */
	private class PresetPagerAdapter extends PagerAdapter {
		private int pendingNotify = 0;
		List<View> pages;

		public PresetPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, the next getCount() position queries return
			// POSITION_NONE, so ViewPager rebuilds each page once: with 3 pages the first three
			// queries return it.
			if (pendingNotify > 0) {
				pendingNotify--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			pendingNotify = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built up front, so this only adds the stored view and uses the view itself
			// as the key compared in isViewFromObject.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
