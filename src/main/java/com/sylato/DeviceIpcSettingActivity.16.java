package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.RecordDispatcher;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.NamedStateCallbackC;
import com.sylato.manager.callback.NamedStringCallback;
import com.sylato.manager.ChannelListenerHub;
import com.sylato.util.LogUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.IPInputView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.math.BigDecimal;

public class DeviceIpcSettingActivity extends BaseActivity
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaseActivity.DeviceCallback, ListCallback, PlaybackCallback
{

        private RelativeLayout detectLayout;
        private LinearLayout batteryLayout;
        private DeviceInfo deviceInfo;//当前要设置的设备信息
        private boolean isBusy = false;
        private PopupWindow window;
        private TextView modeTv;
        private int displayMode;
        private ImageView alarmIconView;
        private int alarmMode;
        private int modeValue=1;
        private int forceModeOnSec;//强制开启白光时间
        RelativeLayout settingLayout;
        private TextView nameText;
        private TextView dateFormatView;
        public int alarmState=0;
        public int extraState=0;
        private ProgressOverlay loadingDialog;//点击保存后的加载动画
        private TextView calibrateView;
        private boolean batteryVisibleFlag;
        private boolean forceRecordEnabled;
        private int selectedMode;
        String deviceUid;
        private int pendingOption = -1;
        private int lastOption = -1;
        boolean finished = true;
        private boolean autoGetStatusActive = false;
        private String lastError = "";

        public void showPrivacyPwdPopup() {
        View localView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
        // -1 is MATCH_PARENT, so the popup covers the whole window.
        this.window = new PopupWindow(localView, -1, -1);

        final PasswordView localPasswordView = (PasswordView)localView.findViewById(R.id.privacy_pwd_view);
        final TextView tv = (TextView) localView.findViewById(R.id.pwdtext_tv);

        //判断Privacy Password是否打开了
        if (!this.forceRecordEnabled){
        	// lastError holds the first password entry while a new privacy password is being set.
        	// Empty means no entry has been taken yet, so the prompt asks for a new password;
        	// otherwise it asks for the same password again.
        	if (lastError.equals("")) {//第一次输入
        		tv.setText(""+getString(R.string.QingSheZhiYinSiMoSDKQMM));//显示输入新密码
        	}else{
        		tv.setText(""+getString(R.string.QingZaiCiShuRuKaiQMM));//显示第二次输入的时候请输入同一个密码
        	}
        }else {//如果已经打开了
            tv.setText("" + getString(R.string.ShuRuMiMaKaiQiSXJ));
        }

        ImageView localBackView = (ImageView)localView.findViewById(R.id.back);//返回键
        localBackView.setImageResource(R.drawable.selector_back_img);
        localBackView.setVisibility(View.VISIBLE);//显示返回键
        localBackView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                DeviceIpcSettingActivity.this.window.dismiss();
            }
        });

        localPasswordView.setOnFinishInput(new PasswordView.FinishInputListener()
        {
            public void onFinish()
            {
                        // When the device's privacy config flag is set, the entry drives private
                        // mode; otherwise the same entry is checked as the security password.
                        if (DeviceFeatureFlags.MAP_DeviceName(deviceInfo.getPrivacyConfig()))//判断 Privacy Password配置是否打开
                        {
                            if (!forceRecordEnabled)//如果没有打开Privacy Password
                            {
                                // This is a two-step confirmation. The first entry is stored and
                                // the popup is rebuilt; the second entry must equal it before
                                // anything is sent. lastError is reset on both match and mismatch,
                                // so a mismatch restarts from the first entry.
                                if (lastError.equals("")) {//如果是首次输入
                                    lastError = localPasswordView.getStrPassword();
                                    localPasswordView.clear();
                                    window.dismiss();
                                    tv.setText(""+getString(R.string.QingSheZhiYinSiMoSDKQMM));
                                    // This inflates a fresh layout and replaces this.window.
                                    // Because lastError is now non-empty, the new popup shows the
                                    // "enter it again" prompt.
                                    showPrivacyPwdPopup();
                                } else {//第二次输入密码
                                    if (lastError.equals(localPasswordView.getStrPassword())) {//如果两次密码相同
                                        // Mode 2 and the password bytes are sent only when both
                                        // entries match.
                                        CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceInfo.deviceUid, 2, localPasswordView.getStrPassword().getBytes());
                                    } else {
                                        ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, getString(R.string.QueRenMiMaYuMiMBF));//两次输入密码不一致
                                    }
                                    lastError = "";
                                    localPasswordView.clear();
                                    window.dismiss();
                                }
                            }
                            else//Privacy Password 已经打开
                            {
                                lastError = "";
                                // The password is sent with mode 0 without a confirmation step,
                                // and lastError is cleared first so a later enable starts from a
                                // first entry.
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceInfo.deviceUid, 0, localPasswordView.getStrPassword().getBytes());//关闭Privacy Password
                                localPasswordView.clear();
                            }
                        }
                        else
                        {
                            CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceInfo.deviceUid, localPasswordView.getStrPassword());//输入安全码
                        }
            }
        });
        this.window.setOutsideTouchable(true);//点击窗口外部消失
        // Gravity 0 at offset (0,0) places the full-screen popup at the window origin; qr_code_fl
        // supplies only the window token.
        this.window.showAtLocation(findViewById(R.id.qr_code_fl), 0, 0, 0);//设置弹窗位置

    }
    private void registerRecordListener(){
		RecordDispatcher.getInstance().setListener(new NamedStateCallbackC() {
		@Override
		public void onRecordChannelReady(String uid, boolean success) {
		if (success) {
		// A ready channel triggers the force-record query for this screen's deviceUid; the uid
		// passed in is not compared.
		CPPPPIPCChannelManagement.getInstance().getforceRecord(deviceUid);//获取强制录像状态
		}
		}

		@Override
		public void onForceRecordState(String uid, boolean success, int status) {
		// Results for other devices and failed queries are ignored. Status 1 turns the switch on;
		// any other value turns it off.
		if (uid.equals(deviceUid) && success) {
		alarmMode = status;
		if (alarmMode == 1){
		setForceRecordSwitch(true);
		}else {
		setForceRecordSwitch(false);
		}
		}
		}
		});
	}

	private void applyNetworkFlag() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The loading overlay is shown before this check, so returning here sends nothing but
        // leaves it on screen.
        if (deviceInfo.getListener() == null)
            return;
        CameraSettings settings = new CameraSettings(deviceInfo.getListener());
        // enabled is sent as the inverse of autoGetStatusActive.
        settings.enabled = !autoGetStatusActive;//自动获取状态赋值
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo.deviceUid, settings);//设置网络信息
	}
	
	/**
	 * Does nothing while autoGetNetImage is null.
	 */
	private void updateSwitchIcon(boolean enabled) {
        if (autoGetNetImage != null)
            if(enabled)
            	autoGetNetImage.setImageResource(R.drawable.setting_switch_on);
            else
            	autoGetNetImage.setImageResource(R.drawable.setting_switch_off);
    }

	//白灯常开时间
    public void showWhiteLightDurationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View option_view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        dialog.setView(option_view);
        TextView titleText=(TextView) option_view.findViewById(R.id.setting_title_tv);
        TextView options01_tv=(TextView) option_view.findViewById(R.id.options01_tv);
        TextView options02_tv=(TextView) option_view.findViewById(R.id.options02_tv);
        TextView options03_tv=(TextView) option_view.findViewById(R.id.options03_tv);
        TextView options04_tv=(TextView) option_view.findViewById(R.id.options04_tv);
        TextView options05_tv=(TextView) option_view.findViewById(R.id.options05_tv);
        TextView options06_tv=(TextView) option_view.findViewById(R.id.options06_tv);
        titleText.setText(getString(R.string.BaiGuangDengShiYan));
        options01_tv.setText("30s");
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText("60s");
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText("90s");
        options03_tv.setVisibility(View.VISIBLE);
        options04_tv.setText("180s");
        options04_tv.setVisibility(View.VISIBLE);
        options05_tv.setText("240s");
        options05_tv.setVisibility(View.VISIBLE);
        options06_tv.setText("300s");
        options06_tv.setVisibility(View.VISIBLE);
        // Highlights the option equal to the current duration. Any value other than the six listed
        // leaves no option highlighted.
        switch(forceModeOnSec)
        {
            case 30:
                options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 60:
                options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 90:
                options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 180:
                options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 240:
                options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 300:
                options06_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }

        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sends 0 and the current displayMode unchanged; only the duration
                // differs between the six handlers.
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid, 0, displayMode, 30);
                dialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid,0, displayMode, 60);
                dialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid, 0,displayMode, 90);
                dialog.dismiss();
            }
        });
        options04_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid,0, displayMode, 180);
                dialog.dismiss();
            }
        });
        options05_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid,0, displayMode, 240);
                dialog.dismiss();
            }
        });
        options06_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid, 0,displayMode, 300);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateLayoutVisibility() {//根据设备类型更新UI界面
        if (deviceInfo != null) {
            // Battery 电池布局
            batteryLayout = (LinearLayout) findViewById(R.id.battary_ll);
            //Camera Alarm Setting 相机报警 布局
            LinearLayout cameraAlarmRawLayout = (LinearLayout) findViewById(R.id.camera_alarm_setting_ll);
            // QRCode 二维码布局
            RelativeLayout qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code_rl);
            // 根据设备类型显示或隐藏布局
            if (deviceInfo.isBatteryDevice || DeviceFeatureFlags.isModel53Alt2() || deviceInfo.powerType == 1) {
                if (batteryLayout != null && (deviceInfo.isBatteryDevice || deviceInfo.powerType == 1)) {
                    // Models whose name contains "C11" show the battery row only when
                    // batteryVisibleFlag is set; every other battery model always shows it.
                    if (deviceInfo == null || deviceInfo.model == null ||
                            !deviceInfo.model.contains("C11")) {
                        batteryLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (batteryVisibleFlag) {
                            batteryLayout.setVisibility(View.VISIBLE);
                        } else {
                            batteryLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if (qrCodeLayout != null && deviceInfo.isBatteryDevice) {
                    qrCodeLayout.setVisibility(View.GONE);
                    qrCodeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // shareQrCode runs on TaskExecutor, not on the click thread.
                            TaskExecutor.INSTANCE.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.log("save. savePhotoToDCIM");
                                    shareQrCode(deviceInfo.deviceUid);
                                }
                            });
                        }
                    });
                }
                if (cameraAlarmRawLayout != null) {
                    cameraAlarmRawLayout.setVisibility(View.GONE);
                }
            } else {
                if (batteryLayout != null) {
                    batteryLayout.setVisibility(View.GONE);
                }
                if (cameraAlarmRawLayout != null) {
                    cameraAlarmRawLayout.setVisibility(View.VISIBLE);
                }
                if (qrCodeLayout != null) {
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TaskExecutor.INSTANCE.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.log("save. savePhotoToDCIM");
                                    shareQrCode(deviceInfo.deviceUid);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    private AlertDialog ipDialog;
    private RelativeLayout ossswitchChangeLl;
    private ImageView ossswitchIv;
    private byte[] deviceIdBytes;
    /**
     * Building from String.valueOf gives exactly 0.1. new BigDecimal(0.1f) would carry the float's
     * binary value, 0.100000001490116119384765625.
     */
    BigDecimal stepValue = new BigDecimal(String.valueOf(0.1f));//求和
    BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1f));


    //网络信息
    private ImageView autoGetNetImage;
/**
     * 修改摄像机的IP地址
     */
    private void showIpChangeDialog(final int i) {
        ipDialog = new AlertDialog.Builder(this).create();
        View ipView=ipDialog.getLayoutInflater().inflate(R.layout.item_ip_change,null);
        ipDialog.setView(ipView);
        TextView tv01=(TextView) ipView.findViewById(R.id.setting_title_tv);
        final IPInputView ipInputView=(IPInputView) ipView.findViewById(R.id.input_net_et);
        TextView ipChangeCancel=(TextView) ipView.findViewById(R.id.name_change_cancel);
        TextView ipChangeOk=(TextView) ipView.findViewById(R.id.name_change_ok);

        // i picks the title: 0 IP address, 1 subnet mask, 2 gateway, 3 DNS. The same i is passed
        // to setAddress and later to saveNetworkInfo, so all three must agree on this numbering.
        switch (i) {
            case 0:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.IPDiZhi)+")");
                break;
            case 1:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.ZiWangYanMa)+")");
                break;
            case 2:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.WangGuan)+")");
                break;
            case 3:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.DNS)+")");
                break;

            default:
                break;
        }
        ipInputView.setAddress(deviceInfo.getListener(), i);
        ipChangeOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null address leaves the dialog open so the input can be corrected; nothing is
                // sent.
                if (ipInputView.getAddress(DeviceIpcSettingActivity.this) == null) {
                    return;
                }
                saveNetworkInfo(i, ipInputView.getAddress(DeviceIpcSettingActivity.this));
                ipDialog.dismiss();
            }
        });
        ipChangeCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ipDialog.dismiss();
            }
        });

        ipDialog.show();
    }


    /**
     * v must hold at least four values. Each flag copies them, in order, into its own group of
     * four fields. A flag outside 0..3 sends the settings exactly as built from the listener.
     */
    private void saveNetworkInfo(int flag, int[] v) {
        if(loadingDialog != null && loadingDialog.isShowing() )
            loadingDialog.show();
        CameraSettings settings = new CameraSettings(deviceInfo.getListener());
        switch (flag) {
            case 0:
                settings.contrast = v[0];
                settings.saturation = v[1];
                settings.hue = v[2];
                settings.sharpness = v[3];
                break;
            case 1:
                settings.gain = v[0];
                settings.exposure = v[1];
                settings.frameRate = v[2];
                settings.bitrate = v[3];
                break;
            case 2:
                settings.quality = v[0];
                settings.gop = v[1];
                settings.mode = v[2];
                settings.rotation = v[3];
                break;
            case 3:
                settings.timeout = v[0];
                settings.retries = v[1];
                settings.port = v[2];
                settings.wait = v[3];
                break;
        }
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo.deviceUid, settings);
    }
	
	/**
	 * Runs until activity.finished is true. After more than 60000 ms without activity, and with
	 * alarmSent false, it posts what=1 to the activity's handler. It then restarts lastActiveTime,
	 * so another post needs a further 60 s of idle time.
	 */
	class IdleTimeoutThread extends Thread {
        DeviceIpcSettingActivity activity;
	    @Override
        public void run() {
            while (true) {
                //检查是否闲置
                long current = System.currentTimeMillis();
                if (current - activity.lastActiveTime > 50000) {
                    if(!activity.alarmSent ){
                    }

                }
                if (current - activity.lastActiveTime > 60000) {
                    if(!activity.alarmSent ){
                        Message msg = new Message();
                        msg.what = 1;
                        activity.handler.sendMessage(msg);
                        activity.alarmSent =false;
                        activity.finished = true;
                    }
                    activity.lastActiveTime = System.currentTimeMillis();

                }
                // finished is read at the end of each pass, so the loop always completes at least
                // one pass before it can stop.
                if(activity.finished)
                    return;
            }
        }
    }
	
	/**
	 * Both a ready channel and a reported update re-fetch all settings. Only the update path
	 * checks that the uid matches deviceUid.
	 */
	private void registerSettingListener(){
		ChannelListenerHub.getInstance().setListener(new NamedStringCallback() {
	@Override
	public void onSettingChannelReady(String uid, boolean success) {
			if (success) {
		CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
			}
		}

		@Override
		public void onSettingUpdated(String uid, boolean success) {
			if (uid.equals(deviceUid) && success) {
		CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
            }
		}
		});
		if (deviceInfo.supportOss) {
			// The OSS row's views are changed on the UI thread because this method may be reached
			// from a channel callback thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The OSS switch is offered only when the device reports an SD card; without
					// one the row is hidden.
					if (deviceInfo.hasSdCard()){  	
						//显示OSS开关
			            ossswitchChangeLl = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
			            if (ossswitchChangeLl != null){
			            	ossswitchChangeLl.setVisibility(View.VISIBLE);
			            	ossswitchChangeLl.setOnClickListener(DeviceIpcSettingActivity.this);
			            }
			            ossswitchIv = (ImageView) findViewById(R.id.ossswitch_iv);
			            if (ossswitchIv != null){
			            	ossswitchIv.setVisibility(View.VISIBLE);
			            	// The switch shows on only when getEL() equals 1.
			            	setSwitchImage(ossswitchIv,deviceInfo.getEL()==1);
			            }
			           }else {
						//隐藏OSS开关
			        	   ossswitchChangeLl = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
			        	   if (ossswitchChangeLl != null){
			        		   ossswitchChangeLl.setVisibility(View.GONE);
			        		   ossswitchChangeLl.setOnClickListener(DeviceIpcSettingActivity.this);
					       			}
					}
				}
			});
		}
	}
	
	/**
	 * false shows the off image; true shows the on image.
	 */
	private void setSwitchImage(ImageView ossswitch, boolean power_Switch3) {
		if(!power_Switch3)
			ossswitch.setImageResource(R.drawable.setting_switch_off);
		else
			ossswitch.setImageResource(R.drawable.setting_switch_on);
	}


}
