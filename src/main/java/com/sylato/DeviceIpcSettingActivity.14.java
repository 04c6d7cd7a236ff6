package com.sylato;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.math.BigDecimal;

/**
 * Receives device replies through the camera, list and playback callbacks. Most handlers act only
 * while this activity is on top and the reply's device id equals deviceUid, and they post their UI
 * work with runOnUiThread.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CameraCallbacks.DeviceCallback, ListCallback, PlaybackCallback {

	public int alarmState = 0;
	private TextView nameText; 
	
    RelativeLayout alarmRow;
	private RelativeLayout autoStatusLayout;
    private RelativeLayout bottomLayout;
	private RelativeLayout alarmLayout2;
    private RelativeLayout cameraPublicRl;
    RelativeLayout optionLayout;
	
	private byte[] deviceIdBytes;
	
	public int retryCount = 0;
	
	private boolean settingsChanged;
	private boolean batteryVisibleFlag;
	
	private ImageView batteryIcon;
	private ImageView chargeIcon;
	private TextView batteryText;
	private TextView intervalText;
	
	private SeekBar brightnessBar;
	private TextView delayValueTv;
	RelativeLayout cloudLayout;
	private TextView statusText;

    String deviceUid;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    LoadingDialog progressDialog;
    int selectedIndex = 1;
    /**
     * Built from the string "0.1" so the BigDecimal is exactly one tenth. new BigDecimal(0.1f)
     * would carry the float's binary error, about 0.10000000149.
     */
    BigDecimal stepValue = new BigDecimal(String.valueOf(0.1f));
	private ProgressOverlay loadingDialog;
    private DeviceInfo deviceInfo;
	/**
	 * Starts true, so the idle thread leaves its loop after one pass unless this is set to false
	 * before the thread runs.
	 */
	boolean finished = true;
	
    private LinearLayout batteryLayout;
    
	// Watches the last activity time; after 60 s without activity the handler is notified once.
	class IdleTimeoutThread extends Thread {
		DeviceIpcSettingActivity activity;
		@Override
		public void run() {

			while (true) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - activity.lastActiveTime > 50 * 1000) {
					if (!activity.alarmSent) {
					}
				}
				if (currentTime - activity.lastActiveTime > 60 * 1000) {
					if (!activity.alarmSent) {
						Message msg = new Message();
						msg.what = 1;
						activity.handler.sendMessage(msg);

						activity.alarmSent = false;
						activity.finished = true;
					}
					// Restarts the 60 s window so the timeout is measured again from now.
					activity.lastActiveTime = System.currentTimeMillis();
				}

				// The loop ends as soon as finished is true. Line 90 sets it right after the
				// message is sent, so one run sends message 1 at most once.
				if (activity.finished) {
					break;
				}
			}
		}
	}
	
	@Override
	public void callBack433Data(String deviceId, byte[] callback433data,
								int state, int chanel, int playback_flag, int group, int packet_flag,
								int rfDevId, int ackState) {
        // Assumes callback433data is non-null, because its length is read while logging.
        AppLog.logVerboseAt("callBack433Data", "callBack433Data len="+rfDevId+"    callback433data.length  ="+callback433data.length+"  cmdtype="+state);

        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

            if (deviceId.equals(deviceUid)) {
                // An empty payload is dropped and no message is posted.
                if (callback433data.length > 0) {
                    Bundle bd = new Bundle();
                    bd.putByteArray("data", callback433data);
                    bd.putInt("EditCmd", chanel);
                    bd.putInt("SaveIndex", group);
                    bd.putInt("EndFlag", packet_flag);
                    bd.putInt("result", ackState);
                    Message msg = new Message();
                    // The command type becomes msg.what, so the handler routes on state. The other
                    // fields travel in the Bundle under the keys below.
                    msg.what = state;
                    msg.setData(bd);
                    handler.sendMessage(msg);
                }
            }
        }
	}
	
	@Override
    public void onSettingChanged(final String did, final int number, int functionId) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

            if (did.equals(deviceUid)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null
                                && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                        }
                        if (number == 0)
                            showShortToast(R.string.XiuGaiChengGong);
                        else
                            showShortToast(R.string.XiuGaiShiBai);
                    }
                });
            }
        }
    }
	
	@Override
	public void onStatusChanged(final String did, final int status, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (status == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}

	@Override
	public void onCounter(final String did, final int counter, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (counter == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}
	
	@Override
	public void onSetResolution(final String did, final int resolution, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (resolution == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}
	
	/**
	 * Without custom intervals, only 30, 60, 300, 600 and 900 seconds have labels. Any other value
	 * shows as 30 s.
	 */
	public void setIntervalText(int i) {
		if(DeviceFeatureFlags.isCustomInterval()){
			String setting = DateTimeUtil.formatDurationWithUnits(i);
			intervalText.setText(setting);
			delayValueTv.setText(setting);
		}else{
			switch (i) {
			case 30:
				intervalText.setText(R.string.s30);
				delayValueTv.setText("30");
				break;
			case 60:
				intervalText.setText(R.string.min1);
				delayValueTv.setText("60");
				break;
			case 300:
				intervalText.setText(R.string.min5);
				delayValueTv.setText("300");
				break;
			case 600:
				intervalText.setText(R.string.min10);
				delayValueTv.setText("600");
				break;
			case 900:
				intervalText.setText(R.string.min15);
				delayValueTv.setText("900");
				break;
			default:
				intervalText.setText(R.string.s30);
				delayValueTv.setText("30");
				break;
			}
		}
		
	}

	/**
	 * result packs the battery report. Only the low byte is the level, and its bit 7 is masked
	 * off. Example: result 0xC8 (200) gives level 200 and a shown value of 72.
	 */
	public void updateBattery(int result) {
        int level = result & 0xff;
        int batLeven = DeviceIconRes.getBatteryChargeIcon(level); 
        byte globalBatteryLevel = (byte)(level & 0x7F);
        // A level of zero, or a level without a charge icon, hides the icon.
        if (batLeven != -1 && globalBatteryLevel > 0) {
        	batteryIcon.setVisibility(View.VISIBLE);
        	batteryIcon.setImageResource(batLeven);
            if (DeviceFeatureFlags.isPlatformSpecial()) {
                if (batteryText != null) {
                    if (settingsChanged) {
                        // After a settings change, readings of 59 or less leave the text blank.
                        // Above 80 the value goes through scaleAndWrap, and 60 to 80 shows as it
                        // is.
                        if (globalBatteryLevel <= 59) { // Less than or equal to 59, no display
                            batteryText.setText("");
                        } else if (globalBatteryLevel > 80) { // Greater than 80, scaled
                            batteryText.setText(DeviceFeatureFlags.scaleAndWrap(globalBatteryLevel) + "%");
                        } else { // 60 to 80, original value
                            batteryText.setText((int)globalBatteryLevel + "%");
                        }
                    } else {
                        if (globalBatteryLevel > 80) { 
                            batteryText.setText(DeviceFeatureFlags.scaleAndWrap(globalBatteryLevel) + "%");
                        } else { 
                            batteryText.setText((int)globalBatteryLevel + "%");
                        }
                    }
                }
            } else {
                // The masked value can reach 127. Readings from 101 to 127 leave the previous text
                // in place.
                if(globalBatteryLevel>=0 && globalBatteryLevel<=100){
                    batteryText.setText((int)globalBatteryLevel+"%");
                }
            }
        } else {
        	batteryIcon.setVisibility(View.GONE);
        }
        // 0xff hides the icon even when an icon was just shown above.
        if (level == 0xff) {
        	batteryIcon.setVisibility(View.GONE);
        }
        if(deviceInfo != null){
            if(deviceInfo.deviceMode != null && deviceInfo.deviceMode.contains("C11")){
                // This tests every bit from 7 upward, not only bit 7. Example: 0x85 shifts to 1,
                // so the layout shows and the text is cleared. 0x45 shifts to 0, so the layout
                // hides.
                if((result>>> 7) > 0){
                	batteryVisibleFlag=true;
                    if(batteryLayout !=null){
                        batteryLayout.setVisibility(View.VISIBLE);
                    }
                    batteryIcon.setVisibility(View.VISIBLE);
                    if(batteryText != null){
                        batteryText.setText("");
                    }
                }else{
                	batteryVisibleFlag=false;
                    if(batteryLayout !=null){
                        batteryLayout.setVisibility(View.GONE);
                    }
                    batteryIcon.setVisibility(View.GONE);
                }
            }
        }
	}

	@Override
    public void onSetContrast(final String did, final int battype, final int batvolume) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Type 10496 carries a battery report in batvolume. It is checked first
                    // because its value would also pass the 0 to 255 brightness range below.
                    if (deviceInfo != null && battype == 10496) {
                        updateBattery(batvolume);
                        return;
                    }
                    // A value above 255 requests fresh info and then falls through to the final
                    // branch, where battype is read as the result.
                    if(deviceInfo!=null && batvolume>255){
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    // Values from 0 to 255 are a status report: batvolume is the bar position and
                    // battype is the interval in seconds.
                    if(batvolume>=0 && batvolume<=255){
                        brightnessBar.setProgress(batvolume);
                        setIntervalText(battype);
                    }else if (batvolume == -999){
                        if (battype == 0) {
                            setIntervalText(deviceInfo.pirMirror);
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else{
                        if (battype == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            });

        }
        }
    }

	private static String cameraPassword;

	@Override
	public void onSetSaturation(final String did, final int sat, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (sat == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}
	
	@Override
	public void onSetHue(final String did, final int hue, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (hue == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}

	/**
	 * This handler has no top-activity or device-id check, so it reacts to a reply for any device.
	 */
	@Override
	public void onSetVolume(final String did,final int battype, final int batVolume) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                }
                if (battype == 0)
					showShortToast(R.string.XiuGaiChengGong);
				else
					showShortToast(R.string.XiuGaiShiBai);
            }
        });
	}
	
	 @Override
     public void onSetMicVolume(final String did, final int result, int group) {
         if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

         if (did.equals(deviceUid)) {
             runOnUiThread(new Runnable() {

                 @Override
                 public void run() {
                     if (loadingDialog != null
                             && loadingDialog.isShowing()) {
                         loadingDialog.dismiss();
                     }
                     if (deviceInfo != null) {
                         CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                     }
                     if (result == 0)
                         showShortToast(R.string.XiuGaiChengGong);
                     else
                         showShortToast(R.string.XiuGaiShiBai);
                 }
             });

         }
         }
     }
	
	@Override
	public void onSetFlip(final String did, final int flip, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (flip == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}

	@Override
	public void onSetMirror(final String did,final int mirror, int group) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(mirror==0){
                        showShortToast(R.string.XiuGaiChengGong);
                    }else{
                        showShortToast(R.string.XiuGaiShiBai);
                    }

                    if (deviceInfo != null) {
                    	CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
        }
	}
	
	@Override
	public void onSetRotation(String did, final int rotation, int group) {
		runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                // On success, the new password is stored in deviceInfo and in the database before
                // the delayed step stops the connection. That order keeps the new password saved
                // after the stop.
                if (rotation == 0) {
                    showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                    deviceInfo.password =cameraPassword;
                    DeviceDb.getInstance().addDevice(deviceInfo.createTime, deviceInfo.deviceUid, deviceInfo.uid, "", "", "admin", deviceInfo.password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
                    // After 500 ms, the device is marked with the offline label and its flags are
                    // reset, then the connection is stopped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String addr = getHelper().getString(R.string.LiXian);
                            deviceInfo.bleAddress=addr;
                            deviceInfo.isAuthorized = false;
                            deviceInfo.isUnauthorized = true;
                            deviceInfo.isShared=false;
                            deviceInfo.bleTimeout=3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
                        }
                    }, 500);
                } else {
                    showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
                }
            }
        });
	}
	
	@Override
    public void onSetFrameRate(String did,final int i, int group) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // On success, no toast is shown here. Message 10004 is posted after 3000 ms
                    // instead.
                    if (i == 0) {
                        handler.sendEmptyMessageDelayed(10004, 3000);
                    } else {
                        showShortToast(R.string.XiuGaiShiBai);
                    }

                }
            });

        }
        }
    }
	
	@Override
	public void onSetBitrate(String did, final int i, int group) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // On success, list refresh is suppressed before the advance info is requested.
                    if (i == 0) {
                        showShortToast(R.string.GeShiHuaZhong);
                        DeviceListFragment.setSuppressRefresh(true);
                        if (deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                        }
                    } else {
                        showShortToast(R.string.GeShiHuaShiBai);
                    }
                }
            });
	}
	
	@Override
	public void onBinaryReply(String did, final byte[] callback433data, int group) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppLog.logVerboseAt("deviceinfo","bt.length ="+callback433data.length);
                    // Replies shorter than 60 bytes are logged and ignored, so deviceIdBytes keeps
                    // its earlier value.
                    if(callback433data.length < 60) {
                        AppLog.logVerboseAt("deviceinfo","bt.length ="+callback433data.length);
                        return;
                    }
                    // This keeps a reference to the array passed in, not a copy.
                    deviceIdBytes= callback433data;
                }
            });

        }
		}
	}
}
