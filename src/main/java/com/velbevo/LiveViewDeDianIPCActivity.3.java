package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.recorder.Mp4Recorder;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.dalravik.stream.VoiceTalkController;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback,
        ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    private LiveFunctionAdapter functionAdapter;
    protected int channelIndex;
    PTZCtlView ptzView;
    private Handler ptzRepeatHandler;
    private LinearLayout controlBar;
    private boolean soundItemVisible;
    private String deviceUid;
    private RelativeLayout videoContainer;
    Object lock = new Object();
    private boolean fullScreen;
    int displayWidth;
    int displayHeight;
    int currentMode;
    private boolean hasPtzControl;
    private List<ListItem> buttonList;
    private DeviceInfo deviceInfo;
    private boolean isSpeakerOn;
    private boolean talking;
    long lastClickTime;
    long currentClickTime;
    boolean ready;
    Mp4Recorder recorder;


    /**
     * Rebuilds the whole function bar from current state. Order: sound, talk, playback, then
     * record, snapshot and the optional sound item from buildRecordMenu, then PTZ, music and light
     * when deviceInfo allows. The adapter is handed the list twice, first by buildRecordMenu and
     * then at the end.
     */
    public void buildMenuItems() {
        buttonList.clear();
        String shengYing = getString(R.string.ShengYin);
        ListItem yin = new ListItem();
        yin.soundItem = true;
        yin.setTitle(shengYing);
        String duiJiang = getString(R.string.DuiJiang);
        ListItem jiang = new ListItem();
        jiang.talkItem = true;
        jiang.setTitle(duiJiang);
        // The four speaker/talk combinations each set their own icons. Talk is highlighted in
        // skin_text_color only while talking; sound stays dark_grey in every case.
        if (!isSpeakerOn && !talking) {
            yin.setId(R.drawable.keeperlive_homecamera_shengyinoff);
            yin.soundOn = false;
            yin.setColorRes(R.color.dark_grey);

            jiang.setId(R.drawable.keeperlive_homecamera_duijiang);
            jiang.talkOn = talking;
            jiang.setColorRes(R.color.dark_grey);
            // With speaker and talk both off, updateSoundButtons is also called here.
            updateSoundButtons();

        } else {
            if (isSpeakerOn && !talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.soundOn = true;
                jiang.setId(R.drawable.keeperlive_homecamera_duijiang);
                jiang.talkOn = talking;
                jiang.setColorRes(R.color.dark_grey);
            }
            if (!isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                yin.soundOn = false;
                yin.setColorRes(R.color.dark_grey);
                jiang.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                jiang.talkOn = talking;
                jiang.setColorRes(R.color.skin_text_color);
            }
            if (isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.soundOn = true;
                jiang.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                jiang.talkOn = talking;
                jiang.setColorRes(R.color.skin_text_color);
            }
        }
        buttonList.add(yin);
        buttonList.add(jiang);
        String huiFang = getString(R.string.HuiFang);
        ListItem fang = new ListItem(huiFang, R.drawable.keeperlive_homecamera_huifang);
        fang.playbackItem = true;
        fang.setColorRes(R.color.dark_grey);

        buttonList.add(fang);

        buildRecordMenu();

		// PTZ shows if any one source says so: the local flag, the device report, or the model
		// feature flag.
		if (deviceInfo != null && (hasPtzControl || deviceInfo.getPtzSupport() == 1 || DeviceFeatureFlags.isPtzModel())) {
			String yunTai = getString(R.string.YunTai);
			ListItem yuntai = new ListItem(yunTai, R.drawable.keeperlive_homecamera_yuntai);
			yuntai.ptzItem = true;
			yuntai.setColorRes(R.color.dark_grey);
			buttonList.add(yuntai);
		}

		if (deviceInfo != null && (deviceInfo.getLocalMusicSupport() == 1 || deviceInfo.getMusicSupport() == 1)) {
			String yinLe = getString(R.string.YinLe);
			ListItem mus = new ListItem(yinLe, R.drawable.keeperlive_homecamera_yinyue);
			mus.musicItem = true;
			mus.setColorRes(R.color.dark_grey);
			// Chinese locales show music for either local or online support. Other locales need
			// online music support (getMusicSupport() == 1).
			if (UbiaApplication.isChinese()) {
				buttonList.add(mus);
			} else {
				if (deviceInfo.getMusicSupport() == 1) {
					buttonList.add(mus);
				}
			}
		}

		if (deviceInfo != null && deviceInfo.getLightSupport() == 1) {
			ListItem an = new ListItem("", R.drawable.keeperlive_homecamera_kaideng);
			an.lightItem = true;
			an.setColorRes(R.color.dark_grey);

			// Only a lightState of 2 counts as on. Any other value shows the off icon and title.
			if (deviceInfo.lightState == 2) {
				an.setId(R.drawable.keeperlive_homecamera_kaideng);
				an.setColorRes(R.color.dark_grey);
				an.setTitle(getString(R.string.YiDaKai));
			} else {
				an.setId(R.drawable.keeperlive_homecamera_kaidengoff);
				an.setColorRes(R.color.dark_grey);
				an.setTitle(getString(R.string.YiGuanBi));
			}
			buttonList.add(an);
		}

        functionAdapter.setItems(buttonList);
    }

    public void buildRecordMenu() {
        String luXiang = getString(R.string.LuXiang);
        Resources res = getResources();
        Drawable picture = res.getDrawable(R.drawable.keeperlive_homecamera_luxiang);
        ListItem macro = new ListItem();
        macro.setTitle(luXiang);
        macro.recordItem = true;

        // The record button mirrors the live recorder. A null recorder counts as not recording.
        if (recorder != null && recorder.isRecording()) {
            macro.setId(R.drawable.keeperlive_homecamera_luxiangon);
            macro.setColorRes(R.color.skin_text_color);
        } else {
            macro.setId(R.drawable.keeperlive_homecamera_luxiang);
            macro.setColorRes(R.color.dark_grey);
        }

        String zhuaPai = getString(R.string.ZhuaPai);
        ListItem macro2 = new ListItem(zhuaPai, R.drawable.keeperlive_homecamera_zhuapai);
        macro2.setColorRes(R.color.dark_grey);
        macro2.snapshotItem = true;

        buttonList.add(macro);
        buttonList.add(macro2);

        ListItem yin = new ListItem();
        yin.soundItem = true;

        String shengYin = getString(R.string.ShengYin);
        yin.setColorRes(R.color.dark_grey);
        yin.setTitle(shengYin);
        if (!isSpeakerOn && !talking) {
            updateSoundButtons();
        } else {
            if (isSpeakerOn && !talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.setColorRes(R.color.dark_grey);
                yin.soundOn = true;
            }
            if (!isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                yin.soundOn = false;
                yin.setColorRes(R.color.dark_grey);
            }
            if (isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.setColorRes(R.color.dark_grey);
                yin.soundOn = true;
            }

        }
        // The extra sound item is appended only when soundItemVisible is set, after record and
        // snapshot.
        if (soundItemVisible) {
            buttonList.add(yin);
        }

        functionAdapter.setItems(buttonList);
    }


    @Override
    public void onDirection(int pad) {
        // Debounce for pad input. Any call within 400 ms of the last accepted direction is
        // dropped. The timestamp is taken before the pad check, but lastClickTime only moves when
        // a real direction (pad != -1) is accepted.
        currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 400)
            return;
        if (pad != -1) {
            lastClickTime = currentClickTime;
            if (deviceInfo.getPtzSupport() == 1) {
                // Pads 2 and 3 are the horizontal directions and pads 0 and 1 the vertical ones,
                // judged by which no-PTZ flag each checks. Each pad sends its own command code:
                // 2→6, 3→3, 0→2, 1→1.
                if (pad == 2) {
                    if (deviceInfo.getNoHorizontalPtz() == 1) {
                        // Shows a toast only. The PTZ command below is still sent even when the
                        // axis is reported as unsupported.
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 6);
                } else if (pad == 3) {
                    if (deviceInfo.getNoHorizontalPtz() == 1) {
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 3);
                } else if (pad == 0) {
                    if (deviceInfo.getNoVerticalPtz() == 1) {
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 2);
                } else if (1 == pad) {
                    if (deviceInfo.getNoVerticalPtz() == 1) {
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid,
                            1);
                }
            } else if (DeviceFeatureFlags.isRepeatPtzModel()) {
                sendPtzRepeat(pad);
            }
        }
    }

    private void sendPtzRepeat(int pad) {
        // queue ten steps in the given direction, 100 ms apart
        for (int i = 0; i < 10; i++) {
            // The message code is an offset plus the pad, so the handler can recover the
            // direction. The delays run 0, 100, ... 900 ms, and all ten are queued at once, so a
            // second accepted call overlaps the first burst.
            ptzRepeatHandler.sendEmptyMessageDelayed(65507 + pad, i * 100);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h) {
        if (videoContainer == null) {
            return;
        }
        // Size callbacks from PTZCtlView may come off the UI thread, so the layout change is
        // posted to it. The view keeps the exact width and height given.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoContainer.getLayoutParams().width = w;
                videoContainer.getLayoutParams().height = h;
                videoContainer.requestLayout();
                videoContainer.invalidate();
            }
        });
    }

    class DataLoadThread extends Thread {
        public void run() {
            loadLocalData();
            // Runs off the UI thread. The local data and the YUV thumbnail are both ready before
            // message 1238 tells the UI handler to proceed.
            thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    private class RecordTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        public int compareByTime(RecordItem obj1, RecordItem obj2) {
            // A null second item ranks the first item ahead. When both are null, this check wins
            // and returns -1.
            if (obj2 == null) {
                return -1;
            }
            if (obj1 == null) {
                return 1;
            }
            // Sorts newest first: a larger time comes before a smaller one, and null items go to
            // the end. The result is compared by sign rather than returned as a difference, so a
            // long time gap cannot be cut down into a wrong int. For example, times 500 and 200
            // give 200 - 500 < 0, so 500 sorts first.
            return (obj2.time - obj1.time < 0) ? -1 : ((obj2.time - obj1.time > 0) ? 1 : 0);
        }
    }

    class IdleTimeoutThread extends Thread {
        LiveViewDeDianIPCActivity activity;

        public void run() {
            // Polls with no sleep until connectionLost is set. Every 60 s without activity, it
            // posts message 123 to timeoutHandler (unless timeouts are suppressed) and resets the
            // clock. The loop ends only once connectionLost is true.
            while (true) {
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000) {
                    if (!activity.timeoutSuppressed) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.timeoutHandler.sendMessage(msg);
                        activity.timeoutSuppressed = false;
                        activity.connectionLost = true;
                    }
                    // Reset even when suppressed, so the next check waits a further full 60 s.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
                if (activity.connectionLost) {
                    break;
                }
            }
        }
    }

    public void updateViewMode() {
        // In full screen the layout is left alone, so this is a no-op until full screen is exited.
        if (fullScreen) {
            return;
        }
        // A negative displayMode switches nothing and returns. Zero and positive values take the
        // same choice between modes 102, 107 and 101.
        if (deviceInfo.displayMode <= 0) {
            if (deviceInfo.displayMode == 0) {
                // A hidden control bar takes mode 102 whatever the model. With the bar shown,
                // wide-layout models use 107 and the rest use 101.
                if (controlBar.getVisibility() == View.GONE) {
                    switchMode(102);
                } else {
                    if (DeviceFeatureFlags.isWideLayoutModel()) {
                        switchMode(107);
                    } else {
                        switchMode(101);
                    }
                }
            }
            return;
        }
        if (controlBar.getVisibility() == View.GONE) {
            switchMode(102);
        } else {
            if (DeviceFeatureFlags.isWideLayoutModel()) {
                switchMode(107);
            } else {
                switchMode(101);
            }
        }
    }

}
