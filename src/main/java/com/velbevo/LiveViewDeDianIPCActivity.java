package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.media.callback.PlayCallback;
import com.media.callback.StateCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.StringUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        PlayCallback, StateCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    RelativeLayout monitorLayout;
    FrameLayout contentLayout;
    FrameLayout bottomFrameLayout;
    AlertDialog mainDialog;
    PTZCtlView ptzView;
    private ImageView controlImage;
    private ImageView loudspeakerImage;
    private LinearLayout bottomMenuLayout;
    private ListView presetListView;
    private LinearLayout loadingLayout;
    private TextView emptyPresetText;
    private TextView myTimeText;
    private TextView qualityText;
    private ImageView privacyImage;
    private String deviceModel;
    private ImageView btMusicIcon;
    private LinearLayout infoPanel;
    private int screenWidth2;
    private ControlClickListener clickListener;
    private TextView soundText;
    private TextView calendarLabel;
    private TextView lockOpenText;
    private TextView photoAlbumText;
    private TextView musicText;
    private TextView vrModeText;
    private ImageView calendarIcon;
    private RelativeLayout lockOpenLayout;
    private RelativeLayout titleBarLayout;
    private LinearLayout extraPanel;
    private PopupWindow passwordPopup;
    private ImageView pirBatteryImage;
    private ImageView batteryIconSub;
    private ImageView onlineImage;
    private ImageView onlineImageNew;
    private RelativeLayout pirNumLayout;
    private RelativeLayout pirNumLayoutNew;
    private FrameLayout calendarVerticalLayout;
    private RelativeLayout alarmRootLayout;
    private LinearLayout userManagerLayout;
    private LinearLayout cloudMsgLayout;
    private RelativeLayout imageControlLayout;
    private PopupWindow optionPopup;
    private String deviceUid;
    private String deviceUuid;
    private TextView numberText;
    private TextView infoTextLeft;
    private TextView infoTextRight;
    private TextView infoTextBottom;
    private TextView amplifyHint;
    private ProgressOverlay loadingDialog2;
    private TextView titleText;
    private AlertDialog infoDialog;
    private String[] deviceIds;
    private AlertDialog promptDialog;
    private AlertDialog settingDialog;
    private AlertDialog choiceDialog;
    private AlertDialog noticeDialog;
    private AlertDialog tipDialog;
    private AlertDialog qrCodeDialog;
    private AlertDialog hintDialog;
    private AlertDialog warnDialog;
    RelativeLayout rootLayout;
    RelativeLayout bottomControlLayout;
    /**** 线程锁 ****/
    Object lock = new Object();
    private final int maxRetries;
    private final int threshold;
    private boolean privacyMode;
    private boolean landscapeLayoutSet;
    private boolean fullScreen;
    public List itemList;
    int videoWidth;
    int videoHeight;
    int mode;
    private int streamType;
    Runnable hideRunnable;
    private Handler mainHandler;
    private int deviceType;
    private DeviceInfo deviceInfo3;
    private GLView glView;
    private boolean fullScreenPlay;
    boolean alarmPending;
    private boolean controlVisible;
    long lastClickTime;
    boolean isPaused;
    Bitmap[] snapshots;
    boolean snapshotShown;
    int[] displayWidths;
    boolean adjustMode;
    private boolean isLoadingPresets;
    private List<SearchResult> presetList;
    private boolean landscapeToggled;
    private boolean isLiving;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Runs off the UI thread. Config loading and thumbnail decoding come before message
            // 1238, so the handler can rely on thumbnailBytes being ready when it gets that
            // message.
            loadDeviceConfig();
            thumbnailBytes = MediaUtil.decodeBytes(deviceInfo3.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    class MusicStatusTask extends TimerTask {

        /**
         * Must be assigned before the task is scheduled; run dereferences it with no null check.
         */
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {//播放状态需要主动获取歌曲时间信息
                // While playing, the position is moved forward by one unit per tick to keep the
                // displayed time going without a device query. Once it reaches the duration, the
                // device is asked for the real status instead.
                if (activity.musicPlayer.getPosition() < activity.musicPlayer.getDuration()) {
                    activity.musicPlayer.seekTo(activity.musicPlayer.getPosition() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any tick that advances locally resets the query counter, so the device can
                    // be polled again the next time the track end is reached.
                    if (activity.statusQueryCount > 0) {
                        activity.statusQueryCount = 0;
                    }
                } else if (activity.statusQueryCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusQueryCount++;
                }
            }
        }
    }

    /**
     * Raw Comparator for RecordItem lists. compare casts both arguments, so any element of another
     * type throws ClassCastException.
     */
    private class RecordTimeComparator implements Comparator {
        // 按记录时间降序排列
        @Override
        public int compare(Object arg0, Object arg1) {
            RecordItem z1 = (RecordItem) arg0;
            RecordItem z2 = (RecordItem) arg1;

            return compareByTime(z1, z2);
        }

        public int compareByTime(RecordItem z1, RecordItem z2) {
            // A null item counts as larger than any non-null item, so nulls end up at the tail of
            // the sorted list.
            if (z2 == null)
                return -1;
            if (z1 == null)
                return 1;
            // Ordering is newest first: a positive z2.time - z1.time means z2 is later, so z2
            // sorts ahead. The subtraction can overflow when the two times are far apart, which
            // flips the sign.
            if ((z2.time - z1.time) < 0)
                return -1;
            else if ((z2.time - z1.time) > 0)
                return 1;
            return 0;
        }
    }

    class IdleTimeoutThread extends Thread {
        /**
         * Must be set before start(); run reads its fields without a null check.
         */
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Busy loop with no sleep. It checks every pass whether more than 60 seconds have
            // passed since lastActivityTime, and it only stops once connectionLost becomes true.
            do {
                if ((System.currentTimeMillis() - activity.lastActivityTime) > 60 * 1000) {
                    // On the first timeout, message 123 goes to mainHandler and connectionLost is
                    // set, which ends the loop after this pass.
                    if (!activity.idleNotified) {
                        Message _msg = new Message();
                        _msg.what = 123;
                        activity.mainHandler.sendMessage(_msg);
                        activity.idleNotified = false;
                        activity.connectionLost = true;
                    }
                    // The timestamp is reset so the same stretch of inactivity is not counted
                    // again.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.connectionLost);
        }
    }

    public void showPasswordErrorDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);
        // -1 for width and height is MATCH_PARENT, so the popup covers the window.
        passwordPopup = new PopupWindow(view, -1, -1);
        TextView title = (TextView) view.findViewById(R.id.replace_title);
        TextView content = (TextView) view.findViewById(R.id.replace_tv);
        TextView cancel = (TextView) view.findViewById(R.id.replace_cancel);
        TextView modify = (TextView) view.findViewById(R.id.replace_ok);

        title.setText(getString(R.string.MiMaCuoWuShiFouXGMM));
        content.setVisibility(View.GONE);
        modify.setTextColor(getResources().getColor(R.color.blue_light));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change-password dialog is opened before this popup is dismissed.
                showChangePasswordDialog();
                passwordPopup.dismiss();
            }
        });

        passwordPopup.setOutsideTouchable(true);
        // The offset of a quarter of the width and half of the height is measured from the monitor
        // layout's current size. If it has not been laid out yet, both values are 0.
        passwordPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
    }

    // 有数据时显示列表，加载中显示加载布局，否则显示空提示
    private void updatePresetListVisibility() {
        // A non-empty list takes priority over the loading flag, so results stay visible during a
        // refresh. In the loading branch the list view keeps whatever visibility it had.
        if (presetList.size() > 0) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.VISIBLE);
            }
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.GONE);
            }
        } else if (isLoadingPresets) {
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.GONE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.GONE);
            }
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitleText(String title) {
        titleText.setText(title);
        titleText.setTypeface(null, Typeface.BOLD);
    }

    /**
     * 插入到相册
     */
    private void insertImageToGallery(File f) {
        // Registers an existing file path through the DATA column; the image bytes are not copied
        // into MediaStore.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        ContentResolver cr = getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void finishWithResult() {
        // The progress overlay and GL release come before finish() so rendering stops while the
        // activity tears down.
        loadingDialog2.show();

        if (glView != null) {
            glView.release();
        }

        updateSoundButtons();

        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceUuid);
        bundle.putString("dev_uid", deviceUid);
        // The result carries no snapshot bytes, only the device identifiers and the stream
        // channel.
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", streamType);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);
        alarmPending = true;

        // Removing the pending hide callback keeps it from running against a finished activity.
        mainHandler.removeCallbacks(hideRunnable);

        finish();

        System.gc();
        AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    /***
     * 保存缩略图/快照
     *
     * @param strFileName
     * @param mBitmap
     * @return
     */
    private boolean saveThumbnail(String strFileName, Bitmap mBitmap) {

        boolean ret = false;
        FileOutputStream outStream = null;

        // A null or empty name returns false without touching the bitmap. A non-null name with a
        // null bitmap throws NullPointerException inside the try, which is caught and also returns
        // false.
        if (strFileName != null && strFileName.length() > 0) {
            try {
                outStream = new FileOutputStream(strFileName, false);
                // JPEG at quality 100. The stream is closed inside the try on success; finally
                // closes it only when something failed, so it is never closed twice.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!ret && outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only a file that was written completely is added to the gallery.
            if (ret) {
                AppLog.logVerboseAt("IOTCamera", "缩略图保存成功");

                // 存入相册
                insertImageToGallery(new File(strFileName));
            }
        }

        return ret;
    }

    public void bindKaanskyButtons() {
        FrameLayout btnJingDi = (FrameLayout) findViewById(R.id.kaansky_jingdi_fl);
        FrameLayout btnDeng = (FrameLayout) findViewById(R.id.kaansky_deng_fl);
        FrameLayout btnStop = (FrameLayout) findViewById(R.id.kaansky_stop_fl);
        // Each of the three buttons is looked up without a null check, so all three must exist in
        // the current layout before this is called.
        btnJingDi.setOnClickListener(this);
        btnDeng.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }

    private void initLandscapeLayout() {
        fullScreen = true;
        landscapeLayoutSet = true;
        // The screen stays on while live video is shown in landscape.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //横屏是不显示状态栏等的
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏，不然切换横竖屏有些会被状态栏挡住
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // setContentView replaces the whole view tree, so every view field used below has to be
        // looked up again after this call.
        setContentView(R.layout.new_ipc_live_view_landscape);

        // Model46 devices get the smart-lock panels, chosen by SAS mode. A stub that was already
        // inflated returns null from findViewById, so the null checks keep a second pass from
        // inflating it twice.
        if (DeviceFeatureFlags.isModel46()) {
            if (deviceInfo3.getSasMode() == 1) {
                ViewStub syslstub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub);
                ViewStub sysrstub = (ViewStub) findViewById(R.id.smartlock_right_viewstub);
                if (sysrstub != null) {
                    sysrstub.inflate();
                }
                if (syslstub != null) {
                    syslstub.inflate();

                    userManagerLayout = (LinearLayout) findViewById(R.id.usermanager_ll);
                    userManagerLayout.setOnClickListener(clickListener);

                    lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
                    lockOpenLayout.setOnClickListener(this);

                    loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
                    cloudMsgLayout = (LinearLayout) findViewById(R.id.cloud_msg_ll);
                    cloudMsgLayout.setOnClickListener(clickListener);
                    findViewById(R.id.photo_album_ll).setOnClickListener(clickListener);
                }
            } else {
                ViewStub smartlockStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub2);
                if (smartlockStub != null) {
                    smartlockStub.inflate();
                }
            }
        }

        fullScreenPlay = true;

        screenWidth2 = getWindowManager().getDefaultDisplay().getWidth();
        bottomControlLayout = (RelativeLayout) findViewById(R.id.live_title);
        // mutate() keeps the alpha change of 148 out of the drawable state shared with other views
        // that use the same background.
        bottomControlLayout.getBackground().mutate().setAlpha(148);

        myTimeText = (TextView) findViewById(R.id.mytime); // time

        amplifyHint = (TextView) findViewById(R.id.text_time);

        btMusicIcon = (ImageView) findViewById(R.id.bt_music_img); // bt

        // The cast assumes bt_music_img is an AutoChangeThemeImageView in this layout; any other
        // view type throws ClassCastException.
        AutoChangeThemeImageView autoChangeThemeImageView = (AutoChangeThemeImageView) btMusicIcon;
        autoChangeThemeImageView.setCanFresh(true);
        btMusicIcon.setOnTouchListener(this);

        // Music status is queried only when deviceInfo3 is present and music is enabled. The code
        // after this point dereferences deviceInfo3 without a null check anyway.
        if (deviceInfo3 != null && !deviceInfo3.musicDisabled) {
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);//获取播放状态
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        }

        applyMonitorLayout(deviceInfo3);

        //三色灯横屏
        if (deviceInfo3.isLowPowerDevice() && DeviceFeatureFlags.isModelSetAd()) {
            FrameLayout rocker_rel = (FrameLayout) findViewById(R.id.kaansky_landscape_jingbao_rel);
            if (rocker_rel != null) {
                rocker_rel.setVisibility(View.VISIBLE);
                rocker_rel.setOnClickListener(this);
            }
            alarmRootLayout = (RelativeLayout) findViewById(R.id.kaansky_jingbao_root_ll);

            if (alarmRootLayout != null) {
                bindKaanskyButtons();
            }
        }

        initControlViews();

        FrameLayout zoomOut = (FrameLayout) findViewById(R.id.live_regulate_vertical_fl);
        if (zoomOut != null) {
            zoomOut.setOnClickListener(this);
        }
        FrameLayout quality_vertical_fl = (FrameLayout) findViewById(R.id.live_amplify_vertical_fl);
        if (quality_vertical_fl != null) {
            quality_vertical_fl.setOnClickListener(this);
        }

        // speaker button
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);

        calendarVerticalLayout = (FrameLayout) findViewById(R.id.live_calendar_vertical_fl);
        boolean needsRefresh = isLiving;
        if (calendarVerticalLayout != null) {
            calendarVerticalLayout.setOnClickListener(this);
        }

        // The control image is hidden unless the device is Model46 in SAS mode 1.
        if (controlImage != null && (!DeviceFeatureFlags.isModel46() || deviceInfo3.getSasMode() != 1)) {
            controlImage.setVisibility(View.GONE);
        }
        contentLayout = (FrameLayout) findViewById(R.id.live_ptz_vertical_fl);
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        bottomFrameLayout = (FrameLayout) findViewById(R.id.live_ptznull_vertical_fl);
        imageControlLayout = (RelativeLayout) findViewById(R.id.image_control_rlayout);

        // The image-control and PTZ panels are shown only for the listed device models and app
        // version suffixes. Everything else gets the fallback bottom frame. This branch also
        // assumes imageControlLayout was found in the layout.
        if (!"12".equals(deviceModel) && !"31".equals(deviceModel) && !UbiaApplication.versionSuffix.equals("33") && !"42".equals(UbiaApplication.versionSuffix) && !UbiaApplication.versionSuffix.equals("37") && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39") && !UbiaApplication.versionSuffix.equals("36") && !"30".equals(deviceModel) && !"20".equals(deviceModel)
                && !"28".equals(deviceModel)
                && !"44".equals(deviceModel)
                && !"14".equals(deviceModel)
                && !DeviceFeatureFlags.isModelSetQ() && !"43".equals(deviceModel) && !"40".equals(deviceModel)
                ) {
            imageControlLayout.setVisibility(View.GONE);
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (bottomFrameLayout != null) {
                bottomFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (controlVisible) {
                imageControlLayout.setVisibility(View.VISIBLE);
            } else {
                imageControlLayout.setVisibility(View.GONE);
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (bottomFrameLayout != null) {
                bottomFrameLayout.setVisibility(View.VISIBLE);
            }
        }

        infoTextRight = (TextView) findViewById(R.id.ptz_zoom_txt);
        infoTextRight.setVisibility(View.GONE);
        infoTextBottom = (TextView) findViewById(R.id.ptz_zoom_txt_new);

        initZoomViews();

        rootLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);

        // SAS mode 1 fixes the bottom control bar at 58 dp; otherwise it keeps the height from the
        // layout.
        if (deviceInfo3.getSasMode() == 1) {

            rootLayout.getLayoutParams().height = DensityUtil.dpToPx(this,
                    58);
        }
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        if (bottomMenuLayout.getBackground() != null) {
            bottomMenuLayout.getBackground().mutate().setAlpha(100);
        }

        numberText = (TextView) findViewById(R.id.text_number);
        numberText.setVisibility(View.GONE);
        infoTextLeft = (TextView) findViewById(R.id.text_number_new);
        onlineImage = (ImageView) findViewById(R.id.online_img);
        onlineImageNew = (ImageView) findViewById(R.id.online_img_new);
        // Same lookup as earlier in this method, repeated after the other views are bound.
        amplifyHint = (TextView) findViewById(R.id.text_time);//录制时间

        pirBatteryImage = (ImageView) findViewById(R.id.pir_battry_img);
        if (canUseSpeaker()) {
            pirBatteryImage.setVisibility(View.VISIBLE);
        }
        batteryIconSub = (ImageView) findViewById(R.id.pir_battry_img_new);
        pirNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);
        pirNumLayoutNew = (RelativeLayout) findViewById(R.id.pir_num_rel_new);
        if (onlineImageNew != null) {
            onlineImageNew.setVisibility(View.VISIBLE);
        }
        if (onlineImage != null) {
            onlineImage.setVisibility(View.GONE);
        }
        if (numberText != null) {
            numberText.setText(""
                    + getString(R.string.JiaZaiShiPin));
        }

        if (infoTextLeft != null) {
            infoTextLeft.setText(""
                    + getString(R.string.JiaZaiShiPin));
        }

        // 清晰度
        if (streamType == 1) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 0) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 2) {
            qualityText.setText(StringUtil.buildQualityText(deviceInfo3));
        } else if (streamType == 250) {
            qualityText.setText(getString(R.string.ZiDong));
        }

        // Dialogs left open from the previous layout are dismissed, since their anchors belong to
        // a view tree that has just been replaced.
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }

        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }

        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }

        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }

        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }

        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }

        // This flips on every call rather than being set, so calling the method twice restores the
        // old value.
        landscapeToggled = !landscapeToggled;

        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }

        // Privacy mode shows the cover image and the unlock row. -12 is the only state
        // updatePrivacyState acts on.
        if (privacyMode) {
            privacyImage.setVisibility(View.VISIBLE);
            LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlock_ll != null) {
                unlock_ll.setVisibility(View.VISIBLE);
            }
            updatePrivacyState(-12);
        } else {
            privacyImage.setVisibility(View.GONE);
            privacyMode = false;
            LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlock_ll != null) {
                unlock_ll.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.timelineView).setVisibility(View.GONE);
        refreshListState();
    }

    private void updatePrivacyState(int state) {
        // Any value other than -12 leaves the image unchanged.
        if (state == -12) {
            privacyImage.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
        }
    }

    public void initCallViews() {
        // inflate() may only be called once per stub. A second call finds no stub here and fails
        // with NullPointerException.
        ViewStub stub2 = (ViewStub) findViewById(R.id.velbevo_callview_viewstub);
        stub2.inflate();
        soundText = (TextView) findViewById(R.id.live_sound_vertical_tv);
        calendarLabel = (TextView) findViewById(R.id.live_calendar_vertical_tv);
        lockOpenText = (TextView) findViewById(R.id.lock_open_iv_tv);
        photoAlbumText = (TextView) findViewById(R.id.photo_album_tv);
        musicText = (TextView) findViewById(R.id.music_tv);
        vrModeText = (TextView) findViewById(R.id.vr_mode_gray_tv);
        calendarIcon = (ImageView) findViewById(R.id.live_calendar_vertical_img);
        lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);

        if (lockOpenLayout != null) {
            lockOpenLayout.setOnClickListener(this);
            // The lock button is shown only in SAS mode 1, and deviceInfo3 must be non-null at
            // this point.
            if (deviceInfo3.getSasMode() == 1) {
                lockOpenLayout.setVisibility(View.VISIBLE);
            } else {
                lockOpenLayout.setVisibility(View.GONE);
            }
        }

        FrameLayout camera_fl = (FrameLayout) findViewById(R.id.live_camera_fl2);
        if (camera_fl != null) {
            camera_fl.setOnClickListener(this);
        }

        infoPanel = (LinearLayout) findViewById(R.id.playbackfun_ll);

        titleBarLayout = (RelativeLayout) findViewById(R.id.velbevo_title_bar_rl);
        extraPanel = (LinearLayout) findViewById(R.id.middle_control_ll);
    }

    public boolean canShowFullScreen() {
        // True only for device type 1 on ModelSetR while the landscape layout has not been
        // applied; initLandscapeLayout sets fullScreen to true.
        return deviceType == 1 && DeviceFeatureFlags.isModelSetR() && !fullScreen;
    }
}
