package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkClient;
import com.dalravik.stream.VoiceTalkController;
import com.monitor.view.MonitorClickListener;
import com.monitor.view.MonitorTouchListener;
import com.record.VideoRecorder;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.manager.ActionListener;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.velbevo.ysee.R;
import java.util.Comparator;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity
        implements GestureDetector.OnGestureListener,
        OnClickListener,
        ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink,
        MonitorClickListener, MonitorTouchListener, IRegisterIOTCListener,
        getCountBack,
        DeviceCallback,
        VideoCallback,
        ActionListener,
        AudioCallback {

    private ImageView amplifyButton;
    private ImageView saveImage;
    RelativeLayout rootLayout;
    private TextView p2pLabel;
    private TextView qualityText;
    private ImageView soundButton;
    private ImageView multiChannelButton;
    private ImageView playbackButton;
    private ImageView deviceListImage;
    private ImageView photoAlbumImage;
    private TextView titleText;
    private ImageView recordButton;
    private Button loudspeakerBtn;
    private ImageView backImage;
    private ImageView clarityImage;
    private ImageView talkIcon;
    private String defaultTitle;
    private String deviceId;
    private String deviceUid;
    private int channel;
    private FrameLayout cameraLayout;

    int screenHeight;
    int firstSlotIndex;
    int viewWidth;

    Dialog dialog;

    private PopupWindow popup;
    private boolean isFullScreen = false;

    VoiceTalkClient voiceTalkClient = null;
    int resolutionWidth = 0;
    int resolutionHeight = 0;
    int offsetX = 0;
    int offsetY = 0;
    public int selectedIndex = 0;
    private int streamType = 2;
    CPPPPChannelManagement channelManager;
    int channelCount;
    private DeviceInfo currentDevice;
    private boolean soundOn;
    private boolean audioAllowed;

    Bitmap[] bitmapCache;
    boolean pending;
    private boolean destroyed;
    protected int playState;
    boolean enabledFlag;
    VideoRecorder recorder;

    private boolean guardsEnabled;
    private boolean guardsSwitchOn;

    Resources resources;

    // Orders record items by time, newest first; null items go last
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareByTime((RecordItem) first, (RecordItem) second);
        }

        /**
         * A positive result puts first after second, so the larger time sorts earlier. For
         * example, first.time 100 and second.time 200 give 200 - 100 > 0, which returns 1, so the
         * item at 200 comes first. A null second returns -1 before first is looked at, so two
         * nulls compare as -1 too.
         */
        public int compareByTime(RecordItem first, RecordItem second) {
            return second == null ? -1 :
                    (first == null ? 1 :
                            (second.time - first.time < 0L ? -1 :
                                    (second.time - first.time > 0L ? 1 : 0)));
        }
    }

    /**
     * Shows a dialog that adds a preset on the current channel, with an optional guard setting.
     * The guard flags are fields shared with the edit dialog, so they are reset here and each
     * dialog opens with guarding off.
     */
    private void showAddPresetDialog() {
        guardsEnabled = false;
        guardsSwitchOn = false;
        final Dialog addPresetDialog = new Dialog(this, R.style.preset_dialog);
        final LayoutInflater addPresetInflater = addPresetDialog.getLayoutInflater();
        final View presetAddLayout = addPresetInflater.inflate(R.layout.item_preate_name_add, null);
        addPresetDialog.setContentView(presetAddLayout);
        final EditText addPresetNameEt = (EditText) presetAddLayout.findViewById(R.id.add_preset_name_et);
        TextView cancelTv = (TextView) presetAddLayout.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) presetAddLayout.findViewById(R.id.name_change_ok);
        // The guard section only appears when the device reports getCK() == 1. Without it,
        // guardsEnabled stays false and the plain addPreset path is taken.
        if (currentDevice.getCK() == 1) {
            RelativeLayout guardsLayout = (RelativeLayout) presetAddLayout.findViewById(R.id.gurads_rllayout);
            guardsLayout.setVisibility(View.VISIBLE);
        }
        final RelativeLayout watchTimeLayout = (RelativeLayout) presetAddLayout.findViewById(R.id.watch_time_rl);
        final EditText watchTimeEt = (EditText) presetAddLayout.findViewById(R.id.time_seconds_et);
        final ImageView guardsEnableImage = (ImageView) presetAddLayout.findViewById(R.id.guards_enable_iv);
        final ImageView guardsSwitchImage = (ImageView) presetAddLayout.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardsSwitchLayout = (RelativeLayout) presetAddLayout.findViewById(R.id.guards_switch_rlayout);
        // Turning guarding on or off also shows or hides the watch time and switch rows, so the
        // rows always match guardsEnabled.
        guardsEnableImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsEnabled = !guardsEnabled;
                if (guardsEnabled) {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardsSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardsSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        guardsSwitchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsSwitchOn = !guardsSwitchOn;
                if (guardsSwitchOn) {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
                } else {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });

        // The checks run in this order: empty name, then name length, then watch time. On any
        // failed check a toast is shown and the dialog stays open. It is dismissed only after a
        // command has been sent.
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String presetName = addPresetNameEt.getText().toString().trim();
                String watchTime = watchTimeEt.getText().toString().trim();
                if (presetName == null || presetName.length() <= 0) {
                    ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
                } else {
                    // The limit counts bytes in the platform default charset, not characters, so
                    // 31 bytes passes and 32 fails. A name of multibyte characters can hit the
                    // limit with fewer than 32 characters.
                    if (presetName != null && presetName.getBytes().length >= 32) {
                        ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
                    } else {
                        if (guardsEnabled) {
                            if (watchTime.isEmpty()) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            // Only an upper bound of 300 is checked here. Any parsed value up to
                            // 300, including 0 or a negative number, is passed on as the watch
                            // time.
                            int time = Integer.valueOf(watchTime);
                            if (time > 300) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            // guardsSwitchOn is sent as 1 or 0.
                            channelManager.addPresetGuards(deviceUid, presetName, 31, guardsSwitchOn ? 1 : 0, time, channel);
                        } else {
                            channelManager.addPreset(deviceUid, channel, presetName, 0);
                        }
                        addPresetDialog.dismiss();
                    }
                }
            }
        });


        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addPresetDialog.dismiss();
            }
        });
        addPresetDialog.show();
    }

    /**
     * Shows the edit dialog for an existing preset, prefilled from item. It reuses the single
     * dialog field, and setContentView replaces whatever layout a previous call left in it. As in
     * the add dialog, the guard flags are reset first.
     */
    private void showEditPresetDialog(final String oldName, final SearchResult item) {
        guardsEnabled = false;
        guardsSwitchOn = false;
        if (dialog == null)
            dialog = new Dialog(this, R.style.preset_dialog);
        LayoutInflater dialogInflater = dialog.getLayoutInflater();
        final View view = dialogInflater.inflate(R.layout.item_preate_name_add, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        final EditText addNameEt = (EditText) view.findViewById(R.id.add_preset_name_et);
        TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
        final EditText watchTimeEt = (EditText) view.findViewById(R.id.time_seconds_et);
        final ImageView guardsEnableImage = (ImageView) view.findViewById(R.id.guards_enable_iv);
        final ImageView guardsSwitchImage = (ImageView) view.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardsSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
        // A selected item opens with guarding on. A count of 1 also turns the switch on, and the
        // port value fills the watch time field.
        if (item.isSelected()) {
            guardsEnabled = true;
            guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            guardsSwitchLayout.setVisibility(View.VISIBLE);
            if (item.getCount() == 1) {
                guardsSwitchOn = true;
                guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
            }
            watchTimeEt.setText("" + item.getPort());
        }
        guardsEnableImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsEnabled = !guardsEnabled;
                if (guardsEnabled) {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardsSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardsSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        guardsSwitchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsSwitchOn = !guardsSwitchOn;
                if (guardsSwitchOn) {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
                } else {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });
        addNameEt.setText(oldName);
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = addNameEt.getText().toString().trim();
                String watchTime = watchTimeEt.getText().toString().trim();
                // An unchanged name is rejected only when the item is not guarded. A guarded
                // preset can be resubmitted with the same name to change its guard settings.
                if (oldName.equals(newName) && !item.isSelected()) {
                    ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.YuZhiWeiMingChengZhongF));
                    return;
                }
                if (newName == null || newName.length() <= 0) {
                    ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
                } else {
                    // This uses the same byte-length rule as the add dialog: 32 or more bytes in
                    // the default charset is refused.
                    if (newName != null && newName.getBytes().length >= 32) {
                        ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
                    } else {
                        if (guardsEnabled) {
                            if (watchTime.isEmpty()) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            int time = Integer.valueOf(watchTime);
                            if (time > 300) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            // The guarded path sends no preset index. Only the plain rename passes
                            // item.getIndex().
                            channelManager.rePresetGuards(deviceUid, channel, newName, 31, guardsSwitchOn ? 1 : 0, time);
                        } else {
                            channelManager.rePreset(deviceUid, channel, newName, item.getIndex());
                        }
                    }
                }
            }
        });

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sets the IR parameter, closes the popup, and after a 500 ms pause asks the device for its
     * advanced info. The sleep blocks whichever thread calls this method for that time.
     */
    private void applyIrParam(int value) {
        channelManager.SetIRParam(deviceUid, value, channel);
        popup.dismiss();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        channelManager.PPPPGetDevAdvanceInfoCTL(deviceUid, channel);
    }

    /**
     * Looks up and binds the live view controls, then sets the title, record, quality and sound
     * icons from the current field values. It must run after the content view is set, because
     * every lookup below depends on it.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        titleText = (TextView) findViewById(R.id.title);
        multiChannelButton = (ImageView) findViewById(R.id.right_image);
        multiChannelButton.setImageResource(R.drawable.selector_live_setting_img);
        backImage.setVisibility(View.VISIBLE);
        multiChannelButton.setVisibility(View.VISIBLE);

        // deviceId is used as the key into the launching intent's extras, not as the title text
        // itself.
        if (!StringUtil.isEmpty(deviceId)) {
            titleText.setText(getIntent().getExtras().getString(deviceId));
        } else {
            titleText.setText(defaultTitle);
        }
        titleText.setOnClickListener(this);
        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        multiChannelButton.setOnClickListener(this);
        talkIcon = (ImageView) findViewById(R.id.voice_state);

        if (talkIcon != null) {
            final AnimationDrawable ad = (AnimationDrawable) talkIcon
                    .getDrawable();
            ViewTreeObserver vto = talkIcon.getViewTreeObserver();
            // The listener stays registered and returns true, so drawing continues and start() is
            // called again before each draw of the tree.
            vto.addOnPreDrawListener(new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ad.start();
                    return true;
                }
            });
        }

        cameraLayout = (FrameLayout) findViewById(R.id.live_camera_fl);

        cameraLayout.setOnClickListener(this);

        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        soundButton = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        recordButton = (ImageView) findViewById(R.id.live_video_iv);

        loudspeakerBtn = (Button) findViewById(R.id.live_loudspeaker_iv);

        // The amplify background follows isFullScreen, using the horizontal image in full screen
        // and the vertical one otherwise.
        if (isFullScreen) {
            amplifyButton
                    .setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
        } else if (!isFullScreen) {
            amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
        }

        bindTouchButton();

        rootLayout = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
        rootLayout.setOnClickListener(this);

        clarityImage = (ImageView) findViewById(R.id.clarity_iv);
        p2pLabel = (TextView) findViewById(R.id.text_relay);
        p2pLabel.setVisibility(View.GONE);


        playbackButton = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
        deviceListImage = (ImageView) findViewById(R.id.pane_device_list_img);
        photoAlbumImage = (ImageView) findViewById(R.id.photo_album_img);

        // This restores the recording indicator and button images when a recorder from earlier is
        // still running, so the UI matches its state.
        if (recorder != null && recorder.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            if (recordButton != null)
                recordButton.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
            if (playbackButton != null)
                playbackButton.setImageResource(R.drawable.live_video_press);
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            if (recordButton != null)
                recordButton.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
            if (playbackButton != null)
                playbackButton.setImageResource(R.drawable.live_video);
        }
        destroyed = true;

        // Quality text: 2 shows BiaoQing, 1 shows GaoQing, 3 asks StringUtil for text based on
        // currentDevice. Any other value leaves the text as it was.
        if (streamType == 2) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 1) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 3) {
            qualityText.setText(StringUtil.getQualityText(currentDevice));
        }

        // The speaker and loudspeaker icons follow the four combinations of soundOn and
        // audioAllowed. Only the case where both are off also calls resetAudioState().
        if (!soundOn && !audioAllowed) {
            loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            resetAudioState();
        } else {
            if (soundOn && !audioAllowed) {
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            }
            if (!soundOn && audioAllowed) {
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            }
            if (soundOn && audioAllowed) {
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
            }
        }

        saveImage = (ImageView) findViewById(R.id.saveImage_iv);
        // The save image view is looked up as optional; when present, it is always hidden in this
        // screen.
        if(saveImage != null){
            saveImage.setVisibility(View.GONE);
        }
    }

}
