package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaCodec;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;

@SuppressLint({"NewApi"})
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    Object lock = new Object();
    int pageIndex, mode;
    FrameLayout frameContainer;
    LiveIpcAdapter bottomMenu;
    int channelIndex;
    int connectRetryCount;
    Runnable hideRunnable;
    private TextView exposureModeText,flipModeText,flipPutModeText,irText;
    AlertDialog alertDialog;
    private AlertDialog motionDetectDialog,sceneModeDialog,irLedDialog,qrCodeDialog,flipDialog;
    private AlertDialog cameraMountDialog;
    private boolean dialogsVisible;
    private boolean settingsLoaded;
    public final int maxIndex;
    private RelativeLayout pirNumLayout;
    private String[] deviceIds;
    PTZCtlView ptzView;
    public int streamState;
    boolean controlsHidden,fullScreen,audioEnabled,previewStarted;
    private String deviceUid;
    private ImageView previewImageView;
    private DeviceInfo deviceInfo3;
    private GLView glView;
    private ProgressOverlay loadingDialog2;
    private String itemLabel;


    // 数据加载线程
    class DataLoadThread extends Thread {

        @Override
        public void run() {
               // prepareSnapshot must finish before the thumbnail is converted. Message 1238 is
               // sent to the UI handler only after thumbnailBytes is set, so the handler can read
               // it.
               prepareSnapshot();
               thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
               uiHandler.sendEmptyMessage(1238);
        }
    }

    // Raw Comparator over RecordItem: compare casts both arguments, so any other element type
    // throws ClassCastException.
    private class RecordTimeComparator
            implements Comparator {


        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * 按时间比较
         */
        public int compareByTime(RecordItem t1, RecordItem t2) {
            // Null entries always sort before real records. When both are null, -1 is returned, so
            // the order of two nulls depends on argument order.
            if (t2 == null){
                return -1;
            }
            if (t1 == null){
                return 1;
            }
            // Equal times return 0, so records with the same time keep no particular order.
            int i = 0;
            // Sorts newest first: a later t2 gives a positive result, so larger times come before
            // smaller ones. The sign is taken from the difference, which can overflow if the times
            // are far apart.
            if (t2.time - t1.time < 0){
                i = -1;
            }else{
                if (t2.time - t1.time > 0){
                    i = 1;
                }
            }
            return i;
        }
    }
    long lastFrameTime;

    float touchStartX;

    public MediaCodec decoder;

    float aspectRatio;

    /**
     * 显示运动侦测设置对话框
     */
    private void showMotionDetectDialog() {
        motionDetectDialog = new AlertDialog.Builder(this).create();
        View view = motionDetectDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        motionDetectDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 = (TextView)view.findViewById(R.id.options03_tv);
        final TextView adapter3 = (TextView)view.findViewById(R.id.options04_tv);
        final TextView adapter4 = (TextView)view.findViewById(R.id.options05_tv);

        Effect.setText(getString(R.string.YiDongZhenCe));

        adapter.setText(getString(R.string.ZuiDi));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.Di));
        adapter1.setVisibility(View.VISIBLE);
        adapter2.setText(getString(R.string.Zhong));
        adapter2.setVisibility(View.VISIBLE);
        adapter3.setText(getString(R.string.Gao));
        adapter3.setVisibility(View.VISIBLE);
        adapter4.setText(getString(R.string.ZuiGao));
        adapter4.setVisibility(View.VISIBLE);

        // The current sensitivity is highlighted. Values outside 0–4 leave every option in the
        // default color.
        if(deviceInfo3.motionSensitivity == 0){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 1){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 2){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 3){
            adapter3.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 4){
            adapter4.setTextColor(getResources().getColor(R.color.blue_light));
        }


        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(0);
                motionDetectDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(1);
                motionDetectDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(2);
                motionDetectDialog.dismiss();
            }
        });

        adapter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(3);
                motionDetectDialog.dismiss();
            }
        });

        adapter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(4);
                motionDetectDialog.dismiss();
            }
        });
         // The dialog is always built and its listeners wired, but it is shown only while
         // dialogsVisible is set.
         if(dialogsVisible){
             motionDetectDialog.show();
         }
    }

    // 保存运动侦测配置到设备
    private void setMotionDetect(int sensitivity)
    {
        // Only a changed sensitivity (0–4, lowest to highest) is sent. The existing
        // motionDetectParam is passed through unchanged with it.
        if(deviceInfo3.motionSensitivity != sensitivity)
        {
            loadingDialog2.show();
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo3.deviceUid, sensitivity,deviceInfo3.motionDetectParam);
        }
    }

    // Any code outside 0–2 leaves irText unchanged.
    private void updateLightModeText(int i) {
        if(deviceInfo3.getVideoMode() == 1){
            if(i==2){
                irText.setText((getString(R.string.QiangZhiBaiGuang)));
            }else if(i==1){
                irText.setText((getString(R.string.HongWaiYeShi)));
            }else  if(i==0){
                irText.setText(getString(R.string.ZhiNengQuanCai));
            }
        }else{
            if(i==2){
                irText.setText((getString(R.string.BaiTianMoShi)));
            }else if(i==1){
                irText.setText((getString(R.string.YeJianMoShi)));
            }else  if(i==0){
                irText.setText((getString(R.string.ZiDong)));
            }
        }

    }



    private void updateExposureText(int i) {
        if(i==0){
            exposureModeText.setText(getString(R.string.ZiDong));
        }else if(i==1){
            exposureModeText.setText(getString(R.string.QiangKai));
        } else if(i==2){
            exposureModeText.setText(getString(R.string.QiangGuan));
        }
        // Code 3 is checked separately from the 0–2 chain. Any other value leaves the text
        // unchanged.
        if(i ==3){
            exposureModeText.setText(getString(R.string.Max));

        }
    }

    /**
     * 显示场景模式对话框
     */
    private void showLightDialog() {
        sceneModeDialog = new AlertDialog.Builder(this).create();
        View view = sceneModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        sceneModeDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 = (TextView)view.findViewById(R.id.options03_tv);

        Effect.setText(getString(R.string.ChangJingMoShi));
        // The labels for the same codes 2/1/0 depend on the video mode. When the video mode is 1,
        // they are forced white light, infrared night vision and smart full color. Otherwise they
        // are day, night and auto. updateLightModeText uses the same split.
        if(deviceInfo3.getVideoMode() == 1){
            adapter.setText(getString(R.string.QiangZhiBaiGuang));
            adapter.setVisibility(View.VISIBLE);
            adapter1.setText(getString(R.string.HongWaiYeShi));
            adapter1.setVisibility(View.VISIBLE);
            adapter2.setText(getString(R.string.ZhiNengQuanCai));
            adapter2.setVisibility(View.VISIBLE);
        }else{
            adapter.setText(getString(R.string.BaiTianMoShi));
            adapter.setVisibility(View.VISIBLE);
            adapter1.setText(getString(R.string.YeJianMoShi));
            adapter1.setVisibility(View.VISIBLE);
            adapter2.setText(getString(R.string.ZiDong));
            adapter2.setVisibility(View.VISIBLE);
        }



        // Scene modes are listed in reverse code order: the first option sends 2, the second 1,
        // the third 0.
        if(deviceInfo3.irMode == 2){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.irMode == 1){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.irMode == 0){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }


        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(2);
                sceneModeDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(1);
                sceneModeDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(0);
                sceneModeDialog.dismiss();
            }
        });
        if(dialogsVisible){
            sceneModeDialog.show();
        }

    }

    // 显示红外LED灯模式对话框
    private void showIrLedDialog() {
        irLedDialog = new AlertDialog.Builder(this).create();
        View view = irLedDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        irLedDialog.setView(view);

        final TextView Effect =(TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter =(TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 =(TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 =(TextView)view.findViewById(R.id.options03_tv);

        Effect.setText(getString(R.string.HongWaiDengMoShi));

        adapter.setText(getString(R.string.ZiDong));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.QiangKai));
        adapter1.setVisibility(View.VISIBLE);
        adapter2.setText(getString(R.string.QiangGuan));
        adapter2.setVisibility(View.VISIBLE);

        // The IR LED options are in code order: 0 auto, 1 forced on, 2 forced off.
        if(deviceInfo3.irLedMode == 0){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.irLedMode == 1){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.irLedMode == 2){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(0);
                irLedDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(1);
                irLedDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(2);
                irLedDialog.dismiss();
            }
        });
        if(dialogsVisible){
            irLedDialog.show();
        }

    }

    //保存环境模式到配置设备
    private void setIrParam(int mode)
    {
        // A mode of -1 means the current value is not known, so nothing is sent. An unchanged
        // choice is also skipped, and no loading overlay is shown for it.
        if (this.deviceInfo3.irMode == -1)
        {
            return;
        }

        if (this.deviceInfo3.irMode == mode)
        {
            return;
        }
        loadingDialog2.show();
        CPPPPIPCChannelManagement.getInstance().SetIRParam(this.deviceInfo3.deviceUid, mode);
    }

    // 保存模式到设备
    private void setIrLedParam(int mode)
    {
        // Same guard as setIrParam: skip when the LED mode is unknown (-1) or already equal. The
        // loading overlay is shown only when a request is actually sent.
        if (this.deviceInfo3.irLedMode != -1 && this.deviceInfo3.irLedMode != mode) {
            loadingDialog2.show();
            CPPPPIPCChannelManagement.getInstance().SetIRLedParam(this.deviceInfo3.deviceUid, mode);
        }
    }

    // 显示二维码对话框
    private void showQrCodeDialog() {
        qrCodeDialog = new AlertDialog.Builder(this).create();
        View view = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
        qrCodeDialog.setView(view);

        final ImageView qrcode =(ImageView)view.findViewById(R.id.fq_code_iv);

        // The QR code is generated from the device UID into the dialog's image view before the
        // dialog is shown.
        showQrCode(deviceUid, qrcode);
        if(dialogsVisible){
            qrCodeDialog.show();
        }

    }

    // Uses the same code-to-label mapping as the flip dialog: 0 normal, 2 horizontal, 1 vertical,
    // 3 both. Any other value leaves the text unchanged.
    private void updateFlipModeText(int i) {
        if(i==0){
            flipModeText.setText(getString(R.string.ZhengChang));
        }else if(i==2){
            flipModeText.setText(getString(R.string.ShuiPingFanZhuan));
        } else if(i==1){
            flipModeText.setText(getString(R.string.ChuiZhiFanZhuan));
        }else if(i==3){
            flipModeText.setText(getString(R.string.TongShiFanZhuan));
        }
    }

    // 显示镜像方向对话框
    private void showFlipDialog() {
        flipDialog = new AlertDialog.Builder(this).create();
        View view = flipDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        flipDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 = (TextView)view.findViewById(R.id.options03_tv);
        final TextView adapter3 = (TextView)view.findViewById(R.id.options04_tv);

        Effect.setText(getString(R.string.YingXiangFanZhuan)+" "+getText(R.string.XuanZe));


        adapter.setText(getString(R.string.ZhengChang));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.ShuiPingFanZhuan));
        adapter1.setVisibility(View.VISIBLE);
        adapter2.setText(getString(R.string.ChuiZhiFanZhuan));
        adapter2.setVisibility(View.VISIBLE);
        adapter3.setText(getString(R.string.TongShiFanZhuan));
        adapter3.setVisibility(View.VISIBLE);

        // Flip mode codes do not follow the option order. Option 1 is mode 0 and option 2 is mode
        // 2 (horizontal). Option 3 is mode 1 (vertical) and option 4 is mode 3 (both). The
        // highlight here and the click handlers below must keep the same mapping.
        if(deviceInfo3.flipMode == 0){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.flipMode == 2){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.flipMode == 1){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.flipMode == 3){
            adapter3.setTextColor(getResources().getColor(R.color.blue_light));
        }

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(0);
                flipDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(2);
                flipDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(1);
                flipDialog.dismiss();
            }
        });

        adapter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(3);
                flipDialog.dismiss();
            }
        });
        if(dialogsVisible){
            flipDialog.show();
        }


    }

    // Only put modes 4 and 2 have labels; other values leave the text unchanged. The text view may
    // be absent, so it is null-checked.
    private void updateLensModeText(int i) {
        if(flipPutModeText !=null){
            if(i==4){
                flipPutModeText.setText(getString(R.string.JingTouChaoQian));
            }else if(i==2){
                flipPutModeText.setText(getString(R.string.JingTouChaoXia));
            }
        }

    }

    // 显示摄像机安装方式对话框
    private void showCameraMountDialog() {
        cameraMountDialog = new AlertDialog.Builder(this).create();
        View view = cameraMountDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        cameraMountDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);

        Effect.setText(getString(R.string.SheXiangJiAnZhuang)+" "+getText(R.string.XuanZe));

        adapter.setText(getString(R.string.JingTouChaoQian));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.JingTouChaoXia));
        adapter1.setVisibility(View.VISIBLE);

        if(deviceInfo3.getPutMode() == 4){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.getPutMode() == 2){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraMountModel(4);
                cameraMountDialog.dismiss();
                // The GL view reads the put mode back from deviceInfo3 after setCameraMountModel
                // has updated it. This keeps the rendering in step with the stored value.
                if(glView!=null){
                    glView.setCameraPutModel(deviceInfo3.getPutMode());
                }

            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraMountModel(2);
                cameraMountDialog.dismiss();
                if(glView!=null){
                    glView.setCameraPutModel(deviceInfo3.getPutMode());
                }

            }
        });
        if(dialogsVisible){
            cameraMountDialog.show();
        }

    }

    // Put mode is stored locally in DeviceDb and on deviceInfo3; it is not sent to the camera.
    // Here 4 means lens facing forward and 2 means lens facing down.
    private void setCameraMountModel(int putMode) {
        DeviceDb mDao = DeviceDb.getInstance();
        if(mDao!=null && deviceInfo3!=null){
            mDao.setPutMode(deviceInfo3.deviceUid, putMode);
            deviceInfo3.setPutMode(putMode);
        }
        // This runs even when the store step was skipped, so it dereferences deviceInfo3 outside
        // the null check above.
        updateLensModeText(deviceInfo3.getPutMode());

    }

    // 保存模式到配置设备
    private void setVideoMode(int mode)
    {
        // Unknown flip mode (-1) or an unchanged choice sends nothing.
        if(this.deviceInfo3.flipMode == -1)
        {
            return;
        }

        if(this.deviceInfo3.flipMode == mode)
        {
            return;
        }
        loadingDialog2.show();
        CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(this.deviceInfo3.deviceUid, mode);
    }
}
