package com.sylato;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.q;
import com.baidu.push.r;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.ResolutionUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DateTimeUtil;
import com.velbevo.ysee.R;
import java.math.BigDecimal;

/**
 * Settings screen for one IPC device. It shows the values held in deviceInfo and sends changes to
 * the device through CPPPPIPCChannelManagement.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaseActivity.SensorCallback, ListCallback, PlaybackCallback {
    private TextView eventNotificationText;
    private TextView formatSdCardText;
    private TextView nameText;
    private TextView infoTv;
    private ImageView clockWatermarkImage;
    private DeviceInfo deviceInfo;
    private PopupWindow popupWindow;
    public int alarmState = 0;
    public int retryCount = 0;
    private boolean dataReady = false;
    private boolean finishWithResult = false;
    private int alarmDelaySeconds = 0;
    /**
     * Building from String.valueOf keeps the step at exactly 0.1. new BigDecimal(0.1F) would carry
     * the float's binary expansion, 0.100000001490116119384765625.
     */
    BigDecimal sensitivityStep = new BigDecimal(String.valueOf(0.1F));

    private static String cameraPassword;

    private TextView priSensitivityValueTv;

    private boolean cloudEnabled;
    private RelativeLayout cloudRl;
    private ImageView cloudSwitchIv;

    String deviceUid;
    RelativeLayout cloudLayout;

    private TextView modeTv;

    private TextView resolutionTv;
    private RelativeLayout mainResolutionRl;
    private RelativeLayout takePhotoModeRl;
    private RelativeLayout cameraResolutionRl;
    private RelativeLayout photoNumberRl;
    private RelativeLayout recordResolutionRl;
    private RelativeLayout autoWifiOffRl;
    private RelativeLayout cloudRow1;
    private RelativeLayout cloudRow2;
    private RelativeLayout timedRow;
    private RelativeLayout timedRecordGapRl;
    private RelativeLayout storageRow;
    private ImageView switchIv;
    private boolean switchOn;
    private RelativeLayout pirTestRl;
    private RelativeLayout lightRow1;
    private RelativeLayout lightRow2;
    private RelativeLayout lightRow3;
    private RelativeLayout dateFormatRl;
    private TextView takePhotoModeTv;
    private TextView cameraResolutionTv;
    private TextView photoNumberTv;
    private TextView recordResolutionTv;
    private TextView dateFormatTv;
    private TextView autoWifiOffTv;
    private TextView timedShootingTv;
    private TextView timedShootingGapTv;
    private TextView timedRecordGapTv;
    private TextView timedRecordSt1Tv;
    private TextView timedRecordSt2Tv;
    private TextView timedRecordEnd1Tv;
    private TextView timedRecordEnd2Tv;
    private ImageView backgroundImage;
    private RelativeLayout recordVoiceRl;
    private RelativeLayout photoNumberGapRl;
    private TextView photoNumberGapTv;
    private ImageView coverageIv;
    private RelativeLayout coverageRl;
    private TextView pirChangeModeTv;
    private RelativeLayout pirChangeModeRl;
    private RelativeLayout hintSoundChangeRl;
    /**
     * Looks up the setting rows and their value views, wires the clicks, and fills in the values.
     * Rows and views missing from the layout are skipped. Texts are filled only when deviceInfo is
     * set.
     */
    private void initViews2(){
        TextView softwareVersionTv=(TextView)findViewById(R.id.softwareversion_tv);
        if(softwareVersionTv != null){
            if(deviceInfo != null){
                softwareVersionTv.setText(deviceInfo.softwareVersion);
            }
        }

        pirChangeModeTv=(TextView)findViewById(R.id.pir_change_mode_tv);
        if(pirChangeModeTv != null && deviceInfo != null){
            if(deviceInfo.pirMode==1){

                pirChangeModeTv.setText(getString(R.string.PIRChuFaPaiS));
            }else{
                pirChangeModeTv.setText(getString(R.string.DingShiPaiShe));
            }
        }
        pirTestRl=(RelativeLayout)findViewById(R.id.pirtest_rel);
        if(pirTestRl != null){
            pirTestRl.setOnClickListener(this);
        }
        hintSoundChangeRl=(RelativeLayout)findViewById(R.id.hintsound_change_rl);
        if(hintSoundChangeRl!=null){
            hintSoundChangeRl.setOnClickListener(this);
        }
        pirChangeModeRl=(RelativeLayout)findViewById(R.id.pir_change_mode_rl);
        if(pirChangeModeRl != null){
            pirChangeModeRl.setOnClickListener(this);
        }
        recordVoiceRl=(RelativeLayout)findViewById(R.id.record_voice_rel);
        if(recordVoiceRl != null){
            recordVoiceRl.setOnClickListener(this);
        }
        photoNumberGapRl=(RelativeLayout)findViewById(R.id.photonumber_gap_rl);
        if(photoNumberGapRl != null){
            photoNumberGapRl.setOnClickListener(this);
            photoNumberGapRl.setVisibility(View.VISIBLE);
        }
        coverageRl=(RelativeLayout)findViewById(R.id.coverage_rel);
        if(coverageRl != null){
            coverageRl.setOnClickListener(this);
        }

        photoNumberGapTv=(TextView)findViewById(R.id.photonumber_gap_tv);
        if(photoNumberGapTv != null && deviceInfo != null){
            photoNumberGapTv.setText(""+deviceInfo.photoNumberGap);
        }


        coverageIv =(ImageView)findViewById(R.id.coverage_iv);
        if(coverageIv != null && deviceInfo != null){
            setSwitchImage(coverageIv, (deviceInfo.coverage == 1));
        }
        ImageView hintSoundIv=(ImageView)findViewById(R.id.hintsound_iv);
        if(hintSoundIv != null && deviceInfo != null){
            setSwitchImage(hintSoundIv, (deviceInfo.hintSound == 1));
        }
        ImageView pirTestIv=(ImageView)findViewById(R.id.pirtest_iv);
        if(pirTestIv != null && deviceInfo != null){
            setSwitchImage(pirTestIv, (deviceInfo.pirTest == 1));
        }
        ImageView nameSwitchIv=(ImageView)findViewById(R.id.nameswitch_iv);
        if(nameSwitchIv != null && deviceInfo != null){
            setSwitchImage(nameSwitchIv, (deviceInfo.nameSwitch == 1));
        }
        backgroundImage =(ImageView)findViewById(R.id.record_voice__iv);
        if(backgroundImage != null && deviceInfo != null){
            setSwitchImage(backgroundImage, (deviceInfo.recordVoice == 1));
        }
        takePhotoModeRl =(RelativeLayout)findViewById(R.id.takephoto_modle_rl);
        if(takePhotoModeRl != null){
            takePhotoModeRl.setOnClickListener(this);
            takePhotoModeRl.setVisibility(View.VISIBLE);
        }
        cameraResolutionRl =(RelativeLayout)findViewById(R.id.cameraresolution_rl);
        if(cameraResolutionRl != null){
            cameraResolutionRl.setOnClickListener(this);
            cameraResolutionRl.setVisibility(View.VISIBLE);
        }
        recordResolutionRl =(RelativeLayout)findViewById(R.id.recordresolution_rl);
        if(recordResolutionRl != null){
            recordResolutionRl.setOnClickListener(this);
            recordResolutionRl.setVisibility(View.VISIBLE);
        }
        photoNumberRl =(RelativeLayout)findViewById(R.id.photonumber_rl);
        if(photoNumberRl != null){
            photoNumberRl.setOnClickListener(this);
            photoNumberRl.setVisibility(View.VISIBLE);
        }
        dateFormatRl =(RelativeLayout)findViewById(R.id.dateformat_rl);
        if(dateFormatRl != null){
            dateFormatRl.setOnClickListener(this);
            dateFormatRl.setVisibility(View.VISIBLE);
        }
        autoWifiOffRl =(RelativeLayout)findViewById(R.id.auto_wifi_off_delay_sec_rl);
        if(autoWifiOffRl != null){
            autoWifiOffRl.setOnClickListener(this);
            autoWifiOffRl.setVisibility(View.VISIBLE);
        }
        cloudRow1 =(RelativeLayout)findViewById(R.id.timedshooting_rl);
        if(cloudRow1 != null){
            cloudRow1.setOnClickListener(this);
        }
        cloudRow2 =(RelativeLayout)findViewById(R.id.timedshooting_gap_rl);
        if(cloudRow2 != null){
            cloudRow2.setOnClickListener(this);
        }
        timedRecordGapRl =(RelativeLayout)findViewById(R.id.timedrecord_gap_rl);
        if(timedRecordGapRl != null){
            timedRecordGapRl.setOnClickListener(this);
        }
        storageRow =(RelativeLayout)findViewById(R.id.timedrecord_gap_st1_rl);
        if(storageRow != null){
            storageRow.setOnClickListener(this);
        }
        lightRow1 =(RelativeLayout)findViewById(R.id.timedrecord_gap_st2_rl);
        if(lightRow1 != null){
            lightRow1.setOnClickListener(this);
        }
        lightRow2 =(RelativeLayout)findViewById(R.id.timedrecord_gap_end1_rl);
        if(lightRow2 != null){
            lightRow2.setOnClickListener(this);
        }
        lightRow3 =(RelativeLayout)findViewById(R.id.timedrecord_gap_end2_rl);
        if(lightRow3 != null){
            lightRow3.setOnClickListener(this);
        }

        priSensitivityValueTv = (TextView)findViewById(R.id.pri_sensitivity_value_tv);

        takePhotoModeTv =(TextView)findViewById(R.id.takephoto_modle_tv);
        cameraResolutionTv =(TextView)findViewById(R.id.cameraresolution_tv);
        photoNumberTv =(TextView)findViewById(R.id.photonumber_tv);
        recordResolutionTv =(TextView)findViewById(R.id.recordresolution_tv);
        dateFormatTv =(TextView)findViewById(R.id.dateformat_tv);
        autoWifiOffTv =(TextView)findViewById(R.id.auto_wifi_off_delay_sec_tv);
        timedShootingTv =(TextView)findViewById(R.id.timedshooting_tv);
        timedShootingGapTv =(TextView)findViewById(R.id.timedshooting_gap_tv);
        timedRecordGapTv =(TextView)findViewById(R.id.timedrecord_gap_tv);
        timedRecordSt1Tv =(TextView)findViewById(R.id.timedrecord_gap_st1_tv);
        timedRecordSt2Tv =(TextView)findViewById(R.id.timedrecord_gap_st2_tv);
        timedRecordEnd1Tv =(TextView)findViewById(R.id.timedrecord_gap_end1_tv);
        timedRecordEnd2Tv =(TextView)findViewById(R.id.timedrecord_gap_end2_tv);

        dateFormatTv =(TextView)findViewById(R.id.dateformat_tv);
        // refreshViews writes the same values again and also sets which rows are visible. Call it
        // again after deviceInfo changes.
        refreshViews();
    }

    /**
     * Copies the current deviceInfo values into the views. It returns at once when there is no
     * device.
     */
    private void refreshViews(){
        if(deviceInfo==null){
            return;
        }

        if (priSensitivityValueTv != null) {
            alarmDelaySeconds = deviceInfo.pirSensitivity;

            // 58產品按照不同的敏感度數字對應的敏感度來顯示
            if (DeviceFeatureFlags.isModel58()) {
                // On this model the level field is shown instead of pirSensitivity. For example,
                // 100 reads as medium. A level of 255 or more matches no branch, so the label
                // keeps its previous text.
                alarmDelaySeconds = deviceInfo.pirSensitivityLevel;
                if(deviceInfo.pirSensitivityLevel < 70){
                    priSensitivityValueTv.setText(""+getString(R.string.Di));
                }else if (deviceInfo.pirSensitivityLevel < 160) {
                    priSensitivityValueTv.setText(""+getString(R.string.Zhong));
                } else if(deviceInfo.pirSensitivityLevel < 255){
                    priSensitivityValueTv.setText(""+getString(R.string.Gao));
                }
            } else {
                // Here a smaller value means higher sensitivity: up to 20 is high, 21 to 40 is
                // medium, and above 40 is low. For example, 30 reads as medium.
                if (alarmDelaySeconds <= 20) {
                    priSensitivityValueTv.setText(""+getString(R.string.Gao));
                } else if (alarmDelaySeconds <= 40) {
                    priSensitivityValueTv.setText(""+getString(R.string.Zhong));
                } else {
                    priSensitivityValueTv.setText(""+getString(R.string.Di));
                }
            }
        }

        if (takePhotoModeTv!=null) {
            // Mode 0 is photo, 1 is video, and 2 is both. Any other value leaves the text
            // unchanged.
            if(deviceInfo.takePhotoMode==0){
                takePhotoModeTv.setText(getString(R.string.PaiZhao));
            }
            if(deviceInfo.takePhotoMode==1){
                takePhotoModeTv.setText(getString(R.string.LuXiang));
            }
            if(deviceInfo.takePhotoMode==2){
                takePhotoModeTv.setText(getString(R.string.PaiZhao)+" + "+getString(R.string.LuXiang));
            }
        }
        if (recordResolutionTv!=null) {
            // Only 0 shows 1080P; every other value shows VGA.
            recordResolutionTv.setText(deviceInfo.recordResolution==0?"1080P":"VGA");
        }
        if(photoNumberTv!=null) {
            photoNumberTv.setText("" + deviceInfo.photoNumber);
        }
        if(dateFormatTv!=null) {
            // A hourFormat of 0 means 24-hour; any other value means 12-hour.
            dateFormatTv.setText((deviceInfo.hourFormat==0?24:12)+getString(R.string.XiaoShiZhi));
        }
        if(autoWifiOffTv!=null) {
            // Integer division happens before the string join, so the text shows whole minutes.
            // For example, 90 seconds shows 1 and 30 seconds shows 0.
            autoWifiOffTv.setText(deviceInfo.autoWifiOffDelaySec/60+getString(R.string.FenZhong));
        }
        if(timedShootingTv!=null) {
            timedShootingTv.setText(deviceInfo.timedShooting==0
                    ?getString(R.string.Guan)
                    :getString(R.string.Kai));
            // With timed shooting off, timedRow is shown and both cloudRow rows are hidden. The
            // pirMode block below can still change this.
            if(timedRow!=null){
                if(deviceInfo.timedShooting==0) {
                    timedRow.setVisibility(View.VISIBLE);
                    if(cloudRow1!=null){
                        cloudRow1.setVisibility(View.GONE);
                    }
                    if(cloudRow2!=null){
                        cloudRow2.setVisibility(View.GONE);
                    }
                } else{
                    timedRow.setVisibility(View.GONE);
                }
            }
        }
        if(timedRecordGapTv!=null) {
            timedRecordGapTv.setText(deviceInfo.timedRecord==0
                    ?getString(R.string.Guan)
                    :getString(R.string.Kai));
        }
        if(timedShootingGapTv!=null) {
            timedShootingGapTv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedShootingGap, true));
        }
        if(timedRecordSt1Tv!=null) {
            timedRecordSt1Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordStart1, true));
        }
        if(timedRecordSt2Tv!=null) {
            timedRecordSt2Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordStart2, true));
        }
        if(timedRecordEnd1Tv!=null) {
            timedRecordEnd1Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordEnd1, true));
        }
        if(timedRecordEnd2Tv!=null) {
            timedRecordEnd2Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordEnd2, true));
        }
        // With timed recording off, all four start and end rows are hidden; otherwise all four are
        // shown.
        if (deviceInfo.timedRecord==0){
            if(storageRow!=null){
                storageRow.setVisibility(View.GONE);
            }
            if(lightRow2!=null){
                lightRow2.setVisibility(View.GONE);
            }
            if(lightRow1!=null){
                lightRow1.setVisibility(View.GONE);
            }
            if(lightRow3!=null){
                lightRow3.setVisibility(View.GONE);
            }
        }else{
            if(storageRow!=null){
                storageRow.setVisibility(View.VISIBLE);
            }
            if(lightRow2!=null){
                lightRow2.setVisibility(View.VISIBLE);
            }
            if(lightRow1!=null){
                lightRow1.setVisibility(View.VISIBLE);
            }
            if(lightRow3!=null){
                lightRow3.setVisibility(View.VISIBLE);
            }
        }

        // This block runs after the timed-shooting block and sets the same rows again, so pirMode
        // decides the final visibility of timedRow, cloudRow1 and cloudRow2. A pirMode of 1 shows
        // timedRow and hides both cloudRow rows; any other value does the opposite.
        if(deviceInfo.pirMode==1){
            timedRow.setVisibility(View.VISIBLE);
            if(cloudRow1!=null){
                cloudRow1.setVisibility(View.GONE);
            }
            if(cloudRow2!=null){
                cloudRow2.setVisibility(View.GONE);
            }
        }else{
            timedRow.setVisibility(View.GONE);
            if(cloudRow1!=null){
                cloudRow1.setVisibility(View.VISIBLE);
            }
            if(cloudRow2!=null){
                cloudRow2.setVisibility(View.VISIBLE);
            }
        }

        if(photoNumberGapTv!=null&&deviceInfo!=null){
            photoNumberGapTv.setText(""+deviceInfo.photoNumberGap);
        }


        if(coverageIv !=null&&deviceInfo!=null){
            setSwitchImage(coverageIv, (deviceInfo.coverage == 1));
        }
        ImageView hintSoundIv=(ImageView)findViewById(R.id.hintsound_iv);
        if(hintSoundIv != null && deviceInfo != null){
            setSwitchImage(hintSoundIv, (deviceInfo.hintSound == 1));
        }
        ImageView pirTestIv=(ImageView)findViewById(R.id.pirtest_iv);
        if(pirTestIv != null && deviceInfo != null){
            setSwitchImage(pirTestIv, (deviceInfo.pirTest == 1));
        }
        ImageView nameSwitchIv=(ImageView)findViewById(R.id.nameswitch_iv);
        if(nameSwitchIv != null && deviceInfo != null){
            setSwitchImage(nameSwitchIv, (deviceInfo.nameSwitch == 1));
        }


        // cloudLayout follows nameSwitch: 0 hides it and any other value shows it.
        if(deviceInfo.nameSwitch == 0){
            cloudLayout.setVisibility(View.GONE);
        }else{
            cloudLayout.setVisibility(View.VISIBLE);
        }
        if(backgroundImage !=null&&deviceInfo!=null){
            setSwitchImage(backgroundImage, (deviceInfo.recordVoice == 1));
        }

        if(pirChangeModeTv!=null&&deviceInfo!=null){
            if(deviceInfo.pirMode==1){

                pirChangeModeTv.setText(getString(R.string.PIRChuFaPaiS));
            }else{
                pirChangeModeTv.setText(getString(R.string.DingShiPaiShe));
            }
        }


    }


    private void registerTemperatureListener() {
        // Asks the device for its temperature settings. Matching replies are stored in deviceInfo
        // through the listener below.
        CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.uid);

        q.b().a(new r() {


            @Override
            public void a(String devUid, int threshold, int compensation, int k,
                          int l, int m, int n, int o) {
                if (deviceInfo != null) {
                    // Only reports whose uid matches this device, ignoring case, are stored;
                    // reports for other devices are dropped.
                    if (deviceInfo.uid.equalsIgnoreCase(devUid)) {
                        AppLog.logDebugSimple("tp_threshold:" + threshold
                                + "    tp_compensation:" + compensation);
                        // The callback parameters are passed on in a different order (k, o, n, l,
                        // m). Keep this order if either signature changes, or the values land in
                        // the wrong fields.
                        deviceInfo.setTempConfig(threshold, compensation, k, o, n, l, m);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            }

            @Override
            public void a(String devUid, int cmd) {
                if (deviceInfo != null) {
                    deviceInfo.uid.equalsIgnoreCase(devUid);
                }
            }

            @Override
            public void a(String devUid, int first, int second) {

            }

        });
    }

    /**
     * Both branches look up the resolution views so the fields are set either way. The row and its
     * text are shown only when the device reports support.
     */
    private void initMainResolution() {
        if (deviceInfo.supportMainResolution == 1) {
            resolutionTv = (TextView) findViewById(R.id.resolution_tv);
            mainResolutionRl = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (resolutionTv != null) {
                resolutionTv.setVisibility(View.VISIBLE);
                resolutionTv.setText(getMainResolutionName());
            }
            if (mainResolutionRl != null) {
                mainResolutionRl.setVisibility(View.VISIBLE);
            }
        } else {
            resolutionTv = (TextView) findViewById(R.id.resolution_tv);
            mainResolutionRl = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (mainResolutionRl != null) {
                mainResolutionRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Values 0 to 3 map to fixed labels here; any other value is named by ResolutionUtil.
     */
    private String getMainResolutionName() {
        if (deviceInfo.mainResolution == 0) {
            return "1MP";
        }
        // Both 0 and 1 read as 1MP.
        if (deviceInfo.mainResolution == 1) {
            return "1MP";
        }
        if (deviceInfo.mainResolution == 2) {
            return "2MP";
        }
        if (deviceInfo.mainResolution == 3) {
            return "3MP";
        }
        return ResolutionUtil.getResolutionName(deviceInfo);
    }

    // Asks the UI handler to leave the screen once a minute has passed since the last activity.
    class IdleTimeoutThread extends Thread {
        DeviceIpcSettingActivity activity;

        @Override
        public void run() {
            while (true) {
                long currentTimeMillis = System.currentTimeMillis();
                if(currentTimeMillis - activity.lastActiveTime > 50 * 1000){
                    boolean sent = activity.alarmSent;
                }
                // 60 * 1000 ms is one minute with no activity.
                if (currentTimeMillis - activity.lastActiveTime > 60 * 1000) {

                    if (!activity.alarmSent) {
                        Message msg = new Message();
                        msg.what = 1;
                        activity.uiHandler.sendMessage(msg);
                        activity.alarmSent = false;
                        activity.finished = true;
                    }
                    // Resetting the timestamp makes the next timeout wait a full minute again.
                    activity.lastActiveTime = System.currentTimeMillis();

                }

                // The loop ends only once finished is set; until then it keeps checking.
                if (activity.finished)
                    return;
            }
        }

    }

    /**
     * The device is contacted only when the user releases the bar, not on every progress change.
     * The bar's current progress is sent as the new level.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!deviceInfo.online) {
            showShortToast(R.string.DangQianSheBeiBuZaiX);
            return;
        }
        // Nothing is sent until the device settings have been received; before that the user only
        // sees a toast.
        if (!dataReady) {
            showShortToast(R.string.SheBeiXinXiHuoQuZ);
            return;
        }

        CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
                deviceInfo.uid, deviceInfo.password, seekBar.getProgress(), (short) 0);
    }

    @Override
    public void onDeleteResult(final String uid, final boolean succeed) {
        if (succeed) {
            // The list update, toast and finish are posted to the UI thread because they touch
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceListFragment.getInstance().removeDeviceByUid(uid);
                    ToastDialogUtil.showToastWithDuration(DeviceIpcSettingActivity.this, getString(R.string.ShanChuChengGong), Toast.LENGTH_SHORT);
                    // Result code 3 is set only when the caller asked for a result; the screen
                    // closes after any successful delete.
                    if (finishWithResult) {
                        setResult(3);
                    }
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
                }

            });
        }

    }

    @Override
    public void onUbiaResult(boolean succeed) {
        if(!succeed){
            UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }

    }

    @Override
    public void onSetResult(String pwd, boolean succeed) {
        if (succeed) {
            // The password is kept in a static field, so it is shared by every instance of this
            // screen.
            cameraPassword = pwd;
            // The popup closes only on success, so after a failure it stays open for another try.
            popupWindow.dismiss();
        } else {
            UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }

    }

    @Override
    public void updateSwitchState(boolean state) {
        // The flag and the switch image are updated together so they always match.
        switchOn = state;
        if (switchOn) {
            switchIv.setImageResource(R.drawable.setting_switch_on);
        } else {

            switchIv.setImageResource(R.drawable.setting_switch_off);
        }

    }

    public void updateCloudSwitch() {
        if (cloudRl != null) {
            if (deviceInfo != null && deviceInfo.supportCloud == 1) {
                // The row is shown whenever the device supports cloud, whatever cloudOpen is.
                if (deviceInfo.cloudOpen == 1) {
                    cloudRl.setVisibility(View.VISIBLE);
                } else {
                    cloudRl.setVisibility(View.VISIBLE);
                }

                // A cloudDisabled value of 1 means the switch is off. Any other value means on,
                // and cloudEnabled follows the image.
                if (deviceInfo.cloudDisabled == 1) {
                    cloudEnabled = false;
                    cloudSwitchIv.setImageResource(R.drawable.setting_switch_off);
                } else {
                    cloudEnabled = true;
                    cloudSwitchIv.setImageResource(R.drawable.setting_switch_on);
                }

                // The click listener is attached only when cloud is supported; otherwise the row
                // is hidden.
                cloudRl.setOnClickListener(this);
            } else {
                cloudRl.setVisibility(View.GONE);
            }
        }
    }

}
