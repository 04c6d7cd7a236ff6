package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.PresetListInIpcActivity;
import com.sylato.PushManagementInIpcActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.SmartHomeListInIpcActivity;
import com.sylato.SmartLockManagementActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.SizeWatcher;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.ControlPanel;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.velbevo.ysee.R;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
VoiceTalkController.AudioCallback, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, SizeWatcher.SizeChangeListener,
PTZCtlView.DirectionListener, PTZCtlView.TouchMoveListener {
    ControlPanel controlPanel;
    FrameLayout frameContainer;
    int layoutMode;
    RelativeLayout topBar;
    SquareLayout squareLayout;
    int displayWidth;
    int displayHeight;
    int displayOffset;
    AlertDialog alertDialog;
    ImageView muteButton;
    FrameLayout customButton;
    PTZCtlView ptzView;
    private ImageView speakerIcon;
    private FrameLayout videoContainer;
    private ImageView albumIcon;
    private boolean dialogsVisible;
    private boolean batteryEnabled;
    private TextView calendarLabel;
    private TextView photoAlbumText;
    private ImageView calendarIcon;
    private boolean changingPassword;
    private boolean privacyPopupShown;
    private PopupWindow privacyPopup;
    private String deviceUid;
    private ProgressOverlay loadingDialog2;
    private String[] deviceIds;
    private boolean globalProtectionOn;
    private AlertDialog qrCodeDialog;
    RelativeLayout rootLayout;
    Object lock = new Object();
    private final int viewType;
    private boolean privacyMode;
    private boolean privacyModeClicked;
    private boolean fullScreen;
    private boolean autoNetFetching;
    public List itemList;
    //获取到的APL列表
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int frameWidth;
    int frameHeight;
    int frameCount;
    int mode;
    boolean controlsVisible;
    private int currentMode;
    private CPPPPIPCChannelManagement channelManager;
    private List<ListItem> buttonList;
    private DateFormat dateFormat;
    private DeviceInfo deviceInfo3;
    MonitorTask monitorTask;
    long currentClickTime;
    boolean streamStarted;
    int[] presetIndexes;
    VideoDecoder vrController;
    boolean audioEnabled;
    boolean micActive;
    private boolean deviceInfoReady;
    boolean connectionLost;
    private TreeMap<String, ArrayList<RecordItem>> dateRecordMap;
    int retryCount;
    private boolean checkingUpdate;
    float lastTouchX;
    float lastTouchY;
    public final int maxIndex;
    public MediaCodec decoder;
    long lastFrameTime;

    /**
     * Orders RecordItems newest first, by descending time; null entries sort after every non-null
     * entry.
     */
    private class RecordTimeComparator implements Comparator{

    	@Override
    	public int compare(Object lhs, Object rhs) {  
            return compareByTime((RecordItem)lhs, (RecordItem)rhs);
        }
    	
        public int compareByTime(RecordItem z1, RecordItem z2) {  
            if (z2 == null) {  
                return -1;  
            } else {  
                if (z1 == null) {  
                    return 1;  
                } else {  
                	// A negative difference means z1 is later than z2, so z1 goes first. Equal
                	// times return 0, so ties keep no particular order.
                	if((z2.time - z1.time) < 0) {  
                        return -1;  
                    } else if((z2.time - z1.time) > 0) {  
                        return 1;  
                    } else {  
                        return 0;    
                    } 
                } 
            } 
        }
    }
	/**
	 * Loads device data off the UI thread, then converts the thumbnail and signals the UI handler
	 * with message 1238.
	 */
	class DataLoadThread extends Thread
	{
	@Override
	public void run() {
		loadDeviceData();
			 // This runs after loadDeviceData() so it reads the thumbnail that call loaded. It
			 // needs deviceInfo3 to be non-null here.
			 thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			 uiHandler.sendEmptyMessage(1238);
		           }
	   }
   /**
    * Handles clicks on the settings and control rows. Most device-setting rows follow the same
    * gate order: permission check, then online check, then device-info-ready check. Each failed
    * check returns without acting.
    */
   private class ControlClickListener implements View.OnClickListener {
	    	@Override
	    	public void onClick(View view) {
	    		switch(view.getId())
	    		{
	    		case R.id.photo_album_ll:
	    			// When playback is supported or the view is full screen, only model 46 opens
	    			// the photo page. Every other model leaves the click without changing mode.
	    			if(isPlaybackSupported()||fullScreen){
	    				if (DeviceFeatureFlags.isModel46()){
							Intent intent = new Intent(LiveViewDeDianIPCActivity.this, PhotoForSingleDeviceActivity.class);
							intent.putExtra("deviceInfo", deviceInfo3);
							intent.putExtra("isFromLive", true);
							ArrayList<String> list = new ArrayList<>();
							// The first key of the TreeMap is the earliest date in sorted key
							// order. It is passed only when at least one date exists.
							list.addAll(dateRecordMap.keySet());
							if (list.size() > 0)
								intent.putExtra("searchDate", list.get(0));
							startActivity(intent);
	    						break;
						}
		    			return;
	    			}
	    			// Without battery support the click always enters mode 101 and skips the icon
	    			// highlighting below.
	    			if(!batteryEnabled){
						switchMode(101);
	    				break;
	    			}
	    			if(albumIcon == null || photoAlbumText == null)break;
	    			// A second tap while already in mode 101 turns it off: the album icon is
	    			// restored and the mode is reset to -1.
	    			if (currentMode == 101) {
						albumIcon.setImageResource(R.drawable.door_lock_photo);
						photoAlbumText.setTextColor(getResources().getColor(R.color.tv_color5));
						switchMode(-1);
						break;
					}
    		    	albumIcon.setImageResource(R.drawable.door_lock_photo_press);
    		    	photoAlbumText.setTextColor(getResources().getColor(R.color.blue_light));
    		    	if(calendarIcon != null)
    		    		calendarIcon.setImageResource(R.drawable.door_lock_huifang);
    		    	if(calendarLabel != null)
    		    		calendarLabel.setTextColor(getResources().getColor(R.color.tv_color5));
					// Devices that pass isModelSetAe open mode 107 instead of 101 after the album
					// highlight.
					if(DeviceFeatureFlags.isModelSetAe()){
						switchMode(107);
						break;
					}
					switchMode(101);
	    		    break;
	    			case R.id.device_list_ll:
	    				switchMode(107);
	    				break;
	    			case R.id.live_video_fl:
					case R.id.viedo_playback_ll:
						updateRecordingUi();
						// On model 40 the menu is rebuilt to match the current mode. In mode 102
						// the old items are cleared before the record menu is built.
						if (DeviceFeatureFlags.isModel40()) {
							if (currentMode == 102) {
								buttonList.clear();
								buildRecordMenu();
							}else{
								buildMenuItems();
							}
						}
	    				break;
	    			case R.id.music_ll:
	    				//进入音乐库模式
	    				switchMode(105);
	    				break;
				case R.id.usermanager_ll:
					if(!checkPermission(deviceInfo3))
						return;
					// Lock management opens only for a known device that is not offline. A null or
					// offline device shows the offline toast.
					if(deviceInfo3 != null && !deviceInfo3.offline) {
						Intent intent = new Intent(LiveViewDeDianIPCActivity.this, SmartLockManagementActivity.class);
						if (DeviceFeatureFlags.isModel40())
							intent.putExtra("isFromDoorBell", true);
						intent.putExtra("uid", deviceInfo3.deviceUid);
						startActivity(intent);
					} else {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.LiXian);
					}
					break;
					case R.id.global_protection_rl:
                       if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
                       	return;
                        if (!deviceInfo3.online) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
                            return;
                        } else if (!deviceInfoReady) {
							showShortToast(R.string.SheBeiXinXiHuoQuZ);
                            return;
                        }
                        // Protection acts as a toggle: code 3 is sent when it is off and code 4
                        // when it is on. The new state is not set here.
                        if (!globalProtectionOn) {
                            sendSensorAlarmInfo(3);
                        } else {
                            sendSensorAlarmInfo(4);
                        }
	    				break;
				case R.id.push_management_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					Intent intent2 = new Intent(LiveViewDeDianIPCActivity.this,PushManagementInIpcActivity.class);
					intent2.putExtra("uid",deviceInfo3.deviceUid);
					startActivity(intent2);
					break;
	    		case R.id.wifi_change_rl:
		            	if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
		            		return;
		            	if (!deviceInfo3.online) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
		                    return;
		                } else if (!deviceInfoReady) {
							showShortToast(R.string.SheBeiXinXiHuoQuZ);
		                    return;
		                }
		            	// An empty or missing AP list blocks the Wi-Fi dialog, because the dialog
		            	// has nothing to choose from.
		            	if(wifiApList == null || (wifiApList != null && wifiApList.size() == 0))
		            	{
							showShortToast(R.string.DangQianwifiBKPZ);
		            		return;
		            	}
	                	showWifiSettingDialog();
	    				break;
				case R.id.record_model_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					} else if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showRecordSettingDialog();
					break;
				case R.id.recodetime_settings_change_rl:
					Intent bt = new Intent();
					Bundle bd = new Bundle();
					bd.putString("dev_uuid", deviceInfo3.user);
					bd.putString("dev_uid", deviceInfo3.deviceUid);
					bd.putInt("mRecordType", deviceInfo3.recordType);
					bt.putExtras(bd);
					bt.setClass(LiveViewDeDianIPCActivity.this,RecodeTimeListInIpcActivity.class);
					startActivity(bt);
					break;
				case R.id.live_preset_vertical_rl:
					refreshPresets();
					break;
	    		case R.id.motiondetect_enable_change_rl:
	    		case R.id.motion_enable_iv:
	    			if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
	        				return;
	            	if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
	                    return;
	                } 
	            	toggleMotionDetect();
	    			break;
	    		case R.id.motion_detection_change_rl:
	    			if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
		        			return;
		            	if (!deviceInfo3.online) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
		                    return;
		                } 
		            	if (!deviceInfoReady) {
							showShortToast(R.string.SheBeiXinXiHuoQuZ);
		                   return;
		                }
	            	showMotionDetectDialog();
	    			break;
				case R.id.event_notification_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showTimeNotifyDialog();
					break;
				case R.id.sensor_setting_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					Bundle bds = new Bundle();
					Intent intentSensor = new Intent();
					bds.putString("Activity","SmartHomeListActivity");
					bds.putLong("db_id",deviceInfo3.dbId);
					bds.putString("dev_uuid",deviceInfo3.user);
					bds.putString("dev_uid",deviceInfo3.deviceUid);
					bds.putString("view_acc",deviceInfo3.username);
					bds.putString("view_pwd",deviceInfo3.password);
					bds.putString("dev_nickName",deviceInfo3.nickName);
					bds.putInt("camera_channel",deviceInfo3.channel);
					bds.putInt("camera_public",deviceInfo3.isPublic ? 1: 0);
					intentSensor.putExtras(bds);
					intentSensor.setClass(LiveViewDeDianIPCActivity.this,SmartHomeListInIpcActivity.class);
					startActivity(intentSensor);
					break;
				case R.id.filp_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showFlipDialog();
					break;
				case R.id.environment_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showFrequencyDialog();
					break;
				case R.id.clock_watermark_change_rl:
					// Unlike the other rows, this one skips the permission check. When device info
					// is not ready, it requests the advanced info again so a later tap can go
					// through.
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						return;
					}
					toggleOsd();
					break;
				case R.id.summertime_mark_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					toggleDst();
					break;
				case R.id.ir_change_rl:
				case R.id.live_wihtelight_vertical_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showLightDialog();
					break;
				case R.id.irled_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showIrLedDialog();
					break;
				case R.id.auto_get_net_iv:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					syncNetworkInfo();
					break;
				case R.id.subnetmask_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					// IP, mask, gateway and DNS cannot be edited while automatic network fetching
					// is on. The argument selects the field: 0 is IP, 1 is subnet mask, 2 is
					// gateway and 3 is DNS.
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(1);
					break;
				case R.id.gateway_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(2);
					break;
				case R.id.dns_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(3);
					break;
				case R.id.ip_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(0);
					break;
				case R.id.music_ku:
					// 打开音乐库
					Intent i = new Intent(LiveViewDeDianIPCActivity.this, MusicLibraryActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("deviceInfo", deviceInfo3);
					i.putExtras(b);
					startActivity(i);
					break;
				case R.id.privacy_pwd_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					// When mapDeviceName returns false, the change-password flag and parameters
					// are set before the dialog opens.
					boolean localPwd = DeviceFeatureFlags.mapDeviceName(deviceInfo3.getEK());
					if (!localPwd) {
                        changingPassword = true;
                        channelManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
					}
                    showChangePasswordDialog2();
                    break;
				case R.id.preset_change_ll:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					Bundle bd1 = new Bundle();
					Intent intent6 = new Intent();
					deviceInfo3.presetIndex = 0;
					bd1.putLong("db_id",deviceInfo3.dbId);
					bd1.putString("dev_uuid",deviceInfo3.user);
					bd1.putString("dev_uid",deviceInfo3.deviceUid);
					bd1.putString("dev_nickName",deviceInfo3.nickName);
					bd1.putString("view_acc",deviceInfo3.username);
					bd1.putString("view_pwd",deviceInfo3.password);
					bd1.putInt("camera_channel",deviceInfo3.channel);
					intent6.putExtras(bd1);
					intent6.setClass(LiveViewDeDianIPCActivity.this, PresetListInIpcActivity.class);
					startActivity(intent6);
					break;
				case R.id.cloud_msg_ll://云消息
					// The per-device unread flag is cleared in the stored profile and in memory
					// before the login check. A login refusal therefore still marks messages as
					// read.
					ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING"+(deviceInfo3.deviceUid),false);
					deviceInfo3.
							hasNewMessage
							= false;
					// Messages open only after a stored successful login for this device UID.
					Boolean isLogin = Boolean.valueOf(ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+deviceInfo3.deviceUid));
					if(!isLogin){
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,getString(R.string.DengLuWeiShouQuan));
						return;
					}
					Bundle bd2 = new Bundle();
					if(deviceInfo3 != null){
						bd2.putString("dev_uid", deviceInfo3.deviceUid);
						bd2.putString("dev_uuid", deviceInfo3.user);

						Intent intent8 = new Intent();
						intent8.putExtras(bd2);
						intent8.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent8.setClass(LiveViewDeDianIPCActivity.this, VelbevoDoorBellOSSInfoActivity.class);
						startActivity(intent8);
					}
					break;
				case R.id.viedo_playbackdown_ll:
					updateRecordingUi();
					break;

				case R.id.privacy_mode_rl:
                    if (!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
                        return;
                    if (!deviceInfo3.online) {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                        return;
                    }
                    if (!deviceInfoReady) {
                        showShortToast(R.string.SheBeiXinXiHuoQuZ);
                        return;
                    }
                    // With privacy mode on, or when mapDeviceName returns true, the click goes
                    // straight to the password popup. Otherwise the first click shows the privacy
                    // popup once, and later clicks send setPrivateMode with value 2.
                    if (privacyMode) {
                        showSetPasswordPopup();
                    } else {
                        boolean sVar = DeviceFeatureFlags.mapDeviceName(deviceInfo3.getEK());

                        if (sVar) {
                            showSetPasswordPopup();
                        } else {
							loadingDialog2.show();

                            if (!privacyPopupShown) {
								privacyPopupShown = true;
                                if (privacyPopup != null)
                                    privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), 17, 0, 0);
                                else
                                    showReplacePopup();
                            } else {
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
                            }
                        }
                    }
					// This is set on every path that gets past the three gates, including the
					// popup paths.
					privacyModeClicked = true;
                    break;

				case R.id.camera_pwd_change_rl:
                    if (!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3)) return;
                    if (!deviceInfo3.online) {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                        return;
                    }
                    showChangePasswordDialog();
                    break;
				case R.id.time_zone_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						// A tap made before the device info has arrived asks the device for it
						// again.
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						return;
					}
					openTimezoneSelect();
					break;
				case R.id.syn_device_time_rel:
					if (!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						return;
					}
					showSyncTimeDialog();
					break;
				case R.id.filp_putmode_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
                    }
					showCameraMountDialog();
					break;
				case R.id.camera_check_qrcode_rl:
                    // The QR dialog is built once. Later taps reshow it only when it is hidden and
                    // dialogs may be shown.
                    if (qrCodeDialog == null) {
                        showQrCodeDialog();
                    } else if (qrCodeDialog != null && !qrCodeDialog.isShowing() && dialogsVisible)
                        qrCodeDialog.show();
					break;
				case R.id.camera_checkupdate_change_rl:
					// The update check runs once at a time. The flag blocks repeat taps, and the
					// loading overlay shows while the request is pending.
					if(checkingUpdate)
						return;
					if (deviceInfo3.online) {
						checkingUpdate = true;
						CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo3.deviceUid);
						loadingDialog2.show();
					} else {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
					}
					break;

				case R.id.isvrmode_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					showShortToast(R.string.GaiSheBeiBuShiQuanJSBBZCSZ);

					break;
				case R.id.format_sdcard_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.online) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					// Formatting is refused while the device list reports isDragging.
					if (DeviceListFragment.isDragging) {
						showShortToast(R.string.GeShiHuaZhong);
						return;
					}
					if (dialogsVisible)
						showFormatSdDialog();
					break;
                    default:
					    break;
	    		}
	    	}
	    }
	/**
	 * Watches for 60 seconds of inactivity. On timeout it posts message 123 to uiHandler3, sets
	 * connectionLost and resets the activity timer. The loop ends once connectionLost is true.
	 */
	class IdleTimeoutThread extends Thread
	{
		LiveViewDeDianIPCActivity activity;
		@Override
		public void run() {
			do {
				// The 60 * 1000 value gives a 60,000 ms idle threshold.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.uiHandler3.sendMessage(message);
						activity.idleNotified = false;
						activity.connectionLost = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.connectionLost);
		}
	}
}
