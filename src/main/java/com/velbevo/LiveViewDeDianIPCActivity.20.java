package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.player.core.FrameDecoder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.app.ServiceHelper;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameDecoder.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.TouchMoveListener, PTZCtlView.TouchUpListener {
    int viewHeight;
    RelativeLayout topBar;
    SquareLayout squareLayout;
    RelativeLayout monitorLayout;
    int videoHeight;
    String statusText;
    MyHorizontalScrollView timelineView;
    PTZCtlView ptzCtlView;
    private ImageView snapshotImage;
    private FrameLayout frameLayout;
    private LinearLayout controlBar;
    private CameraSession camera;
    private int pageIndex;
    private ImageView privacyImage;
    private ImageButton refreshButton;
    private boolean dialogsVisible;
    private String deviceModel;
    private ImageView vrModeImage;
    private ConnectionMonitorThread dataThread;
    private ImageView amplifyIcon;
    private ImageView fullViewChangeImg;
    private ImageView mountModeImage;
    private TextView amplifyHint;
    private ProgressOverlay loadingDialog;
    private String[] deviceIds;
    private TextView sdcardFreeSizeText;
    private AlertDialog eventFilterDialog;
    private EditTextDrawable passwordEditText;
    TextView titleText;
    Object lock = new Object();
    private final int maxRetries;
    private final int maxRetryCount;
    private final int maxRetries2;
    private final int maxRetries3;
    private boolean privacyMode;
    private boolean glViewHidden;
    private boolean fullScreen;
    public List itemList;
    int currentYear;
    int currentMonth;
    int currentDay;
    int videoWidth;
    int mode;
    private boolean connectionLoopRunning;
    private Handler uiHandler;
    private byte eventTypeFilter;
    private DeviceInfo deviceInfo3;
    private boolean isSpeakerOn;
    private boolean talking;
    GLView glView;
    private boolean fullViewShown;
    boolean reConnect;
    int[] storeIndex;
    boolean playbackActive;
    private int qrWidth;
    private int qrHeight;
    boolean connectionLost;
    @SuppressLint("HandlerLeak")
    private Handler delayHandler;
    private String upgradeVersion;
    private boolean upgradePromptEnabled;
    private boolean resumed;
    float touchStartX;
    float aspectRatio;
    ServiceHelper.Callback serviceCallback;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // The thumbnail is loaded before it is converted, so the YUV frame comes from the
            // current thumbnail; message 1238 tells the UI handler that the frame is ready.
            loadThumbnail();
            thumbnailFrame = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    class MusicStatusTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Only a status of 0 advances the local position; any other status leaves the player
            // untouched.
            if (activity.musicPlayStatus == 0) {
                if (activity.musicPlayer != null) {
                    // While the position is below the duration it moves forward by one unit per
                    // run and the retry count is cleared.
                    if (activity.musicPlayer.getCurrentPosition() < activity.musicPlayer.getDuration()) {
                        activity.musicPlayer.setCurrentPosition(activity.musicPlayer.getCurrentPosition() + 1);
                        activity.musicHandler.sendEmptyMessage(104);
                        if (activity.musicStatusRetryCount > 0) {
                            activity.musicStatusRetryCount = 0;
                        }
                    } else {
                        // Once the end is reached the device is asked for its play status at most
                        // 20 times in a row; a later advance resets the count and allows another
                        // 20.
                        if (activity.musicStatusRetryCount < 20) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                            activity.musicStatusRetryCount++;
                        }
                    }
                }
            }
        }
    }

    /** Sorts records by start time, newest first; null entries go last. */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((RecordItem) o1, (RecordItem) o2);
        }

        public int compareRecords(RecordItem first, RecordItem second) {
            // A null second argument sorts before any first argument, so a null is only placed
            // after non-null records when it is the second argument; two nulls compare as -1
            // rather than 0.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // Comparing the difference instead of the values keeps the newest start time first;
            // the long subtraction could only overflow for start times near the ends of the long
            // range.
            if (second.startTime - first.startTime < 0L) {
                return -1;
            }
            if (second.startTime - first.startTime > 0L) {
                return 1;
            }
            return 0;
        }
    }

    class IdleTimeoutThread extends Thread{
        LiveViewDeDianIPCActivity activity;
        @Override
        public void run() {
            // Polls until the connection is marked lost, checking once the last activity is a minute old.
            do {
                // The elapsed time is measured with the wall clock, so a change to the system
                // clock can fire or delay this check.
                if ((System.currentTimeMillis() - activity.lastActivityTime) > 60000L) {
                    // idleHandled is set back to false right after the message is sent, so this
                    // guard never suppresses a later message; it is connectionLost that ends the
                    // loop after the first timeout.
                    if (!activity.idleHandled) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.uiHandler3.sendMessage(msg);
                        activity.idleHandled=false;
                        activity.connectionLost=true;
                    }
                    // Resetting the timestamp restarts the sixty second window, so without it the
                    // check would fire on every pass of the loop.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.connectionLost);
        }
    }

    /**升级设备弹框 专用*/
    private void showUpdateDialog(final NvrVersionInfo version){
        loadingDialog.dismiss();
        upgradeVersion = version.getUserKey();
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_update_netgate, null);
        dialog.setView(layout);
        TextView textViewUpdate  = (TextView)layout.findViewById(R.id.sys_show_tv);
        textViewUpdate.setText(getText(R.string.QueRenDuiSheBei)+deviceInfo3.uid +
                getText(R.string.JinXingGuJianShengJiXBBNRW)+upgradeVersion);

        TextView   tvCancel = (TextView)layout.findViewById(R.id.name_change_cancel);
        TextView   tvSet    = (TextView)layout.findViewById(R.id.name_change_ok);
        tvSet.setText(getString(R.string.QueDing));

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte upgradeFlags = 0;
                // The flag byte always has 0x20 set, so the empty check below never returns early.
                upgradeFlags |= 0x20;

                // The request is eight bytes and only the first carries flags; the rest stay zero.
                byte[] updateByte2 = new byte[8];

                updateByte2[0] = upgradeFlags;
                if (upgradeFlags == 0){
                    showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
                    return;
                }
                CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(deviceInfo3.deviceUid,updateByte2);
                // The flag is cleared before the old monitor thread is interrupted and set again
                // before the new one starts, so the fresh thread sees the loop as running.
                connectionLoopRunning=false;
                if(dataThread!=null)
                {
                    dataThread.interrupt();
                    dataThread=null;
                }
                connectionLoopRunning=true;
                dataThread = new ConnectionMonitorThread();
                dataThread.start();
                deviceInfo3.resetToFallbackBle();
                // Message 100 is posted 30000 ms after the upgrade request, giving the device
                // thirty seconds before the delayed handler reacts.
                delayHandler.sendEmptyMessageDelayed(100, 30000L);
                dialog.dismiss();

                showProgressDialog();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling turns off upgrade prompts; the dialog itself is only shown while
                // dialogsVisible is true.
                upgradePromptEnabled=false;
                dialog.dismiss();
            }
        });
        if(dialogsVisible)dialog.show();
    }
    public void showQrCode(String url, ImageView qr) {
        // A null or empty url hides the image instead of encoding anything.
        try { if(url==null||"".equals(url)||url.length()<1){
                    qr.setVisibility(View.GONE);
                    return;
                }
                Map<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix matrix = new QRCodeWriter().encode(
                        url, BarcodeFormat.QR_CODE, qrWidth,qrHeight ,hst);
                // The enclosing rectangle is returned as left, top, width and height, and the code
                // adds one to each size. For a rectangle of {4, 4, 100, 100} the copy is 101 by
                // 101.
                int[] matrixcir = matrix.getEnclosingRectangle();
                int width = matrixcir[2] + 1;
                int height = matrixcir[3] + 1;
                BitMatrix matrixcir2 = new BitMatrix(width, height);
                matrixcir2.clear();
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++){
                        // Each set module is copied relative to the rectangle's corner, which
                        // strips the quiet zone the writer adds around the code.
                        if (matrix.get(matrixcir[0] + i, matrixcir[1] + j))
                            matrixcir2.set(i,j);
                    }
                }
                width = matrixcir2.getWidth();
                height = matrixcir2.getHeight();
                int[] tab = new int[width * height];
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        // The row-major index i*width+j with a get(j, i) lookup only covers every
                        // cell when width equals height, which a QR symbol's square bounds give.
                        if (matrixcir2.get(j, i)) {
                            tab[i*width+j] = 0xff000000;
                        } else {
                            tab[i*width+j] =0xffffffff;
                        }
                    }
                }
                Bitmap mQRBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                mQRBitmap.setPixels(tab, 0, width, 0, 0, width,
                        height);
                qr.setImageBitmap(mQRBitmap);
                qr.setVisibility(View.VISIBLE);
            }catch (WriterException e) {
            e.printStackTrace();
          }
     }

    private void setResumeFlag(boolean b) {
        resumed = b;
    }

   /**
    * Volume is capped only while the speaker and talking are both on. With a maximum of 15 the
    * limit is 11.25, so a volume of 12 or more is set to 11.
    */
   public void adjustMediaVolume() {
        if (isSpeakerOn && talking) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxValue = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            double limit = 0.75d;
            double d0 = maxValue * limit;
            if (((double) streamVolume) > d0) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) d0, 0);
            }
        }
    }


    private void showSettingChooseDialog() {
        eventFilterDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = eventFilterDialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        eventFilterDialog.setView(layout);
        TextView tv_title = (TextView) layout.findViewById(R.id.setting_title_tv);
        TextView tv_select1 = (TextView) layout.findViewById(R.id.options01_tv);
        TextView tv_select2 = (TextView) layout.findViewById(R.id.options02_tv);
        TextView tv_select3 = (TextView) layout.findViewById(R.id.options03_tv);

        tv_title.setText(getString(R.string.ShiJianZhouHuiFangShaiX));
        tv_select1.setText(getString(R.string.QuanBuLeiXing));
        tv_select1.setVisibility(View.VISIBLE);
        tv_select2.setText(getString(R.string.QuanTianHouLuXiang));
        tv_select2.setVisibility(View.VISIBLE);
        tv_select3.setText(getString(R.string.BaoJingLuXiang));
        tv_select3.setVisibility(View.VISIBLE);

        // The filter values -1, 2 and 13 match the three options below; any other value leaves
        // every option in its default colour.
        if (eventTypeFilter == -1) {
            tv_select1.setTextColor(getResources().getColor(R.color.blue_light));//设置颜色
        } else if (eventTypeFilter == 2) {
            tv_select2.setTextColor(getResources().getColor(R.color.blue_light));//设置颜色
        } else if (eventTypeFilter == 13) {
            tv_select3.setTextColor(getResources().getColor(R.color.blue_light));//设置颜色
        }
        tv_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option stores its filter value, passes it to the timeline and restarts
                // playback so the timeline and the records stay in sync.
                eventTypeFilter = -1;
                eventFilterDialog.dismiss();
                timelineView.setCurrentShowEventType(eventTypeFilter);
                startRecordPlayback();
            }
        });
        tv_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTypeFilter = 2;
                eventFilterDialog.dismiss();
                timelineView.setCurrentShowEventType(eventTypeFilter);
                startRecordPlayback();
            }
        });
        tv_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTypeFilter = 13;
                eventFilterDialog.dismiss();
                timelineView.setCurrentShowEventType(eventTypeFilter);
                startRecordPlayback();
            }
        });
        if(dialogsVisible)eventFilterDialog.show();
      }

    private void exitLive() {
        updateSoundButtons();
        unRegisterListener();
        AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    private void showPwdChangeDialog(final DeviceInfo dev) {
        final AlertDialog dialogPwd = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialogPwd.getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_camera_pwd_change_home, null);
        dialogPwd.setView(layout);
        passwordEditText = (EditTextDrawable) layout.findViewById(R.id.camera_connect_pwd_et);
        TextView tvCancel = (TextView) layout.findViewById(R.id.name_change_cancel);
        TextView tvOk = (TextView) layout.findViewById(R.id.name_change_ok);
         tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEditText.getText().toString();
                // An empty password shows a prompt and leaves the dialog open.
                if (password.length() == 0) {
                    getHelper().showToast(R.string.QingWanShanXinXi);
                } else {
                    if (dev != null) {
                        // The new password is written to the database before the in-memory device
                        // is changed and the session is restarted.
                        DeviceDb.getInstance().updateDevice(dev.createTime, dev.deviceUid, dev.uid, "", "", dev.username, password, dev.deviceNumber, dev.deviceType, dev.isBleConnected);
                        dev.password = password;
                        dev.bleTimeout = 6;
                        dialogPwd.dismiss();
                        String deviceId = dev.deviceUid;
                        String deviceUsername = dev.username;
                        String devicePassword = dev.password;
                        // The session is stopped, then after a 300 ms pause started again with the
                        // new credentials; an interrupted sleep is ignored and the restart still
                        // happens.
                        CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceId);
                        try{
                            Thread.sleep(300L);
                        } catch(Exception e) {
                        }
                        CPPPPIPCChannelManagement.getInstance().StartPPPP(dev.uid, deviceId, deviceUsername, devicePassword, "");

                    }

                }
            }
         });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPwd.dismiss();
            }
        });
        PasswordVisibilityHelper visibilityHelper = new PasswordVisibilityHelper(this, passwordEditText);
        visibilityHelper.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
        if(dialogsVisible)dialogPwd.show();
    }

    public void refreshGlViews() {
        if(mountModeImage!=null&&DeviceFeatureFlags.isModelSetF())
        {
            mountModeImage.setVisibility(View.GONE);
            if (deviceInfo3.getRuntimeState() == 4) {
                mountModeImage.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
            }else {
                mountModeImage.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
            }
        }
        fullViewChangeImg = (ImageView) this.findViewById(R.id.fullview_change_img);
        if(fullViewChangeImg!=null&&DeviceFeatureFlags.isModel40())
        {
            fullViewChangeImg.setVisibility(View.GONE);
            if (deviceInfo3.getRuntimeState() == 4) {
                fullViewChangeImg.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
            }else {
                fullViewChangeImg.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
            }
        }
        // Any earlier GL view is stopped and released before the view is looked up again, so the
        // renderer is not left running when it is replaced.
        if(glView!=null){
            glView.stopRender();
            glView.releaseRender();
        }
        glView = null;
        glView =  (GLView) findViewById(R.id.monitorLayout_glview);
        if(!fullScreen&&!DeviceFeatureFlags.isModel46())
        {
            findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.GONE);
        }
        if(monitorLayout!=null)
        {
            monitorLayout=null;
        }
        monitorLayout= (RelativeLayout) findViewById(R.id.monitor_rl);

        if (squareLayout != null) {
            squareLayout.setVisibility(View.VISIBLE);
        }

        // The camera is attached here with the device's runtime state and attached again below
        // with the fixed value 5, so the later call decides the final mode.
        glView.attachCamera(camera,deviceInfo3.getRuntimeState(),deviceInfo3);
        glView.setVisibility(View.VISIBLE);
        glView.setCameraPutModel(deviceInfo3.getRuntimeState());
        glView.showThumbnail(deviceInfo3.getThumbnail());
        glView.setIsHorizontal(fullScreen);
        glView.setHandle(uiHandler);
        // A disableDigitalZoom value of 1 turns zoom off; any other value leaves it on.
        boolean isDoubleSupported = (deviceInfo3.disableDigitalZoom==1?false:true);
        glView.zoomEnabled = isDoubleSupported;
        if(topBar!=null)topBar.setVisibility(View.VISIBLE);

        vrModeImage = (ImageView) findViewById(R.id.vr_mode_gray_iv);
        if(vrModeImage!=null)
        {
            vrModeImage.setOnClickListener(this);
        }
        if(glView!=null){
            glView.setVisibility(View.VISIBLE);
            glView.setMyGLViewTouch(new GLView.TouchListener() {

                @Override
                public void onTouchUp(int flags) {
                    if (refreshButton != null) {
                        if (amplifyIcon != null&&DeviceFeatureFlags.isModel40()) {
                            // The amplify icon is hidden only in view mode 1 with put model 4; in
                            // any other mode this branch shows the icon and then hides the hint
                            // again.
                            if (glView.getRenderer().getViewMode() == 1 && glView.getRenderer().getCameraPutModel() == 4) {
                                amplifyIcon.setVisibility(View.GONE);
                                if(amplifyHint != null){
                                    amplifyHint.setVisibility(View.GONE);
                                }
                            } else {
                                amplifyIcon.setVisibility(View.VISIBLE);
                                if(amplifyHint != null){
                                    amplifyHint.setVisibility(View.VISIBLE);
                                }
                                if(DeviceFeatureFlags.isModel40())
                                {
                                    amplifyIcon.setVisibility(View.VISIBLE);
                                    if(amplifyHint != null){
                                        amplifyHint.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    refreshLayout();
                }

                @Override
                public void onTouchDown(int flags) {
                }
            });

            if (glView != null) {
                glView.attachCamera(camera, 5,deviceInfo3);
                glView.showThumbnail(deviceInfo3.getThumbnail());

                if (squareLayout != null) {
                    squareLayout.square = false;
                    squareLayout.invalidate();
                }
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                }
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.GONE);
                }
                if (amplifyHint != null) {
                    amplifyHint.setVisibility(View.GONE);
                }
                RelativeLayout amplify_rl=(RelativeLayout)findViewById(R.id.live_amplify_vertical_rl);
                if(amplify_rl!=null)
                {
                    amplify_rl.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    private void applyMonitorLayout(DeviceInfo dev) {
        // A null device leaves the layout untouched.
        if (dev == null) {
            return;
        }
        "13".equals(deviceModel);
        // These fixed ratios are set on every call before the layout is applied.
        touchStartX = 0.8f;
        aspectRatio = 0.618f;

        topBar = (RelativeLayout) findViewById(R.id.vr_mode_gray_iv_rl);
        refreshButton = (ImageButton) findViewById(R.id.img_control_runrefresh);
        DeviceFeatureFlags.isModel40();

        // The lookup is type-checked first, so a layout without a SquareLayout leaves the field
        // unchanged rather than failing on the cast.
        if(findViewById(R.id.glview_squareLayout) instanceof SquareLayout)
        {
            squareLayout = (SquareLayout) findViewById(R.id.glview_squareLayout);
        }

        // Outside privacy mode the GL views are rebuilt first; that rebuild needs deviceInfo3 and
        // a GL view in the layout.
        if (!privacyMode) {
            refreshGlViews();
            glViewHidden=false;
            if(mountModeImage != null){
                mountModeImage.setVisibility(View.GONE);
            }
            AppLog.logVerboseAt("LiveViewActivity", "setMonitorGlview  >>>>3");
            fullViewShown=false;
            if(fullViewChangeImg != null){
                fullViewChangeImg.setVisibility(View.GONE);
            }
            if(monitorLayout!=null)
            {
                monitorLayout=null;
            }
            monitorLayout= (RelativeLayout) findViewById(R.id.monitor_rl);
            if(!fullScreen)
            {
                findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.VISIBLE);
                if(topBar!=null)topBar.setVisibility(View.GONE);
                setAspectRatio(16f,9f);
            }
            if (refreshButton != null) {
                refreshButton.setVisibility(View.GONE);
            }
            if(amplifyHint != null){
                amplifyHint.setVisibility(View.GONE);
            }

        }
        // In privacy mode the render surface is released and hidden, and the unlock row is shown
        // only for devices that are not model 40.
        if (privacyMode) {
            if(privacyImage != null){
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.VISIBLE);
                LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
                if (!DeviceFeatureFlags.isModel40() && unlockLayout != null) {
                    unlockLayout.setVisibility(View.VISIBLE);
                }
                if(squareLayout!=null) squareLayout.setVisibility(View.GONE);
                if (glView != null) {
                    glView.releaseRender();
                    glView.setVisibility(View.GONE);
                    glViewHidden=true;
                }
            }
            if(amplifyHint != null){
                amplifyHint.setVisibility(View.GONE);
            }
            setAspectRatio(16f,9f);
        }else {
            if(privacyImage != null){
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.GONE);
                LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
                if (unlockLayout != null) {
                    unlockLayout.setVisibility(View.GONE);
                }
            }
        }

       refreshLayout();
    }

}
