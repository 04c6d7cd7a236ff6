/*
 * Shows a full-screen prompt for one push alarm. onCreate reads the serialized FileInfoBean extra
 * "alarmMessage", finds the device it names (or the matching NVR channel), may loop an alarm
 * sound, fills the event labels, and sets up buttons that open playback, open live view, dismiss,
 * or on some models stop further alerts. Every button path releases the MediaPlayer, clears
 * isActive and finishes without a transition animation. A background thread posts one message to
 * the handler every 300 ms, and the handler closes the prompt on message 20, so a prompt nobody
 * touches closes after about six seconds.
 */
package com.baidu.push;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.EventShowUpActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FileInfoBean;
import com.sylato.util.AppLog;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.LiveViewCseeCamPlusActivity;
import com.velbevo.LiveViewDeDianIPCActivity;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.LiveViewYLianNvrMultiActivity;
import com.velbevo.ysee.R;

import java.util.List;

public class AlarmMessageActivity extends Activity {
    private ImageView alarmImage;
    private DeviceInfo device;
    /**
     * Read once when the class loads, then reassigned in onCreate from the alarm itself, so after
     * a prompt opens it reflects the last alarm shown rather than the stored preference.
     */
    public static boolean mutePush = ProfileStore.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");
    public static int alarmSoundType = ProfileStore.getInstance().getInt("ALARMSOUND");
    /**
     * Created only when the alarm is not muted; each close path releases it and sets it to null,
     * so onDestroy does not release it a second time.
     */
    MediaPlayer alarmPlayer;
    /**
     * Set true in onCreate; the ticker thread loops while it stays true, and every close path
     * clears it so the thread ends.
     */
    protected boolean isActive;
    /**
     * Public and static, true from onCreate until onDestroy, so other classes can read whether a
     * prompt is open.
     */
    public static boolean isShowing = false;
    /**
     * Holds the parent device's uid when one is found; only the NVR title uses it.
     */
    private String deviceName = "";
    /**
     * Built while the activity is constructed on the UI thread, so its messages are handled there
     * even though the ticker thread sends them. Only what == 20 acts: it ends the prompt without
     * releasing the player, which onDestroy then does; lower values are only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                AppLog.logVerboseAt("deviceinfo", "what =" + msg.what);
                switch (msg.what) {
                    case 20:
                        AlarmMessageActivity.this.isActive = false;
                        AlarmMessageActivity.this.finish();
                        AlarmMessageActivity.this.overridePendingTransition(0, 0);
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        setTitle(R.string.FaXianJingBao);
        // Both flags are set before the lookup, so after the early exit below isShowing stays true
        // until onDestroy resets it.
        this.isActive = true;
        isShowing = true;
        // The bean's fields carry alarm data here: filePath is the parent device uid, height the
        // channel, duration the mute flag, fileName the event type, createTime the area text,
        // thumbnailPath the sensor text, size an event code and width whether playback is offered.
        FileInfoBean alarmMessage = (FileInfoBean) getIntent().getSerializableExtra("alarmMessage");
        // Finds the parent by uid, then prefers a sub-device whose channel equals height; with no
        // sub-devices or no match it falls back to the parent. Example: an NVR with sub-devices on
        // channels 1 to 4 and height 3 yields the channel-3 sub-device, while height 9 yields the
        // NVR itself.
        if (this.device == null && alarmMessage != null && !StringUtil.isEmpty(alarmMessage.getFilePath())) {
            DeviceInfo parentDevice = com.sylato.fragment.DeviceListFragment.getDeviceByUid(alarmMessage.getFilePath());
            if (parentDevice != null) {
                this.deviceName = parentDevice.uid;
                List<DeviceInfo> subDeviceList = parentDevice.getSubDevices();
                if (subDeviceList != null && subDeviceList.size() > 0) {
                    for (int i = 0; i < subDeviceList.size(); i++) {
                        if (subDeviceList.get(i).getChannel() == alarmMessage.height) {
                            this.device = subDeviceList.get(i);
                            break;
                        }
                    }
                    if (this.device == null) {
                        this.device = com.sylato.fragment.DeviceListFragment.getDeviceByUid(alarmMessage.getFilePath());
                    }
                } else {
                    this.device = com.sylato.fragment.DeviceListFragment.getDeviceByUid(alarmMessage.getFilePath());
                }
            }
        }
        // Without a device or a message there is nothing to show, so the prompt closes before any
        // sound plays or the ticker thread starts.
        if (this.device == null || alarmMessage == null) {
            finish();
            return;
        }
        mutePush = ProfileStore.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");
        AppLog.logVerboseAt("deviceinfo", "alarmMessage.getEventNotification() =" + alarmMessage.getDuration() + " getAlarmarea =" + alarmMessage.getCreateTime() + " getAlarmsensor =" + alarmMessage.getThumbnailPath() + "   name=" + alarmMessage.getFileName());
        // The message decides muting and overrides the preference read just above: duration 0 or 2
        // mutes, and any other value, such as 1, plays the sound.
        if (alarmMessage.getDuration() == 0 || alarmMessage.getDuration() == 2) {
            mutePush = true;
        } else {
            mutePush = false;
        }
        alarmSoundType = ProfileStore.getInstance().getInt("ALARMSOUND");
        if (!mutePush) {
            // Version suffix "13" uses its own raw sound; every other build uses the default one.
            if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
                this.alarmPlayer = MediaPlayer.create(this, R.raw.keeper_carina);
            } else {
                this.alarmPlayer = MediaPlayer.create(this, R.raw.dee);
            }
            // Because it loops, the sound keeps playing until a button or onDestroy releases the
            // player.
            this.alarmPlayer.setLooping(true);
            this.alarmPlayer.start();
        }
        long date = System.currentTimeMillis();
        String formatedDate = com.sylato.util.DateUtil2.formatDateTime(date);
        String AlarmName = this.device.uid + "\n" + formatedDate;
        AlwaysMarqueeTextView alarmName = (AlwaysMarqueeTextView) findViewById(R.id.alarmName);
        // NVR channels are labelled with the parent's name held in deviceName; other devices show
        // their own uid.
        if (this.device.isNvr) {
            alarmName.setText(getText(R.string.LuXiangJi) + " :" + this.deviceName);
            ((AlwaysMarqueeTextView) findViewById(R.id.alarm_child_tv)).setText(this.device.uid + "(" + getString(R.string.TongDao) + this.device.getChannel() + ")");
        } else {
            alarmName.setText(getText(R.string.SheXiangJi) + " :" + this.device.uid);
        }
        this.alarmImage = (ImageView) findViewById(R.id.alarmimage);
        ((TextView) findViewById(R.id.alarmType)).setText(getText(R.string.ShiJianLeiXing) + " " + alarmMessage.getFileName());
        TextView Alarmsensor = (TextView) findViewById(R.id.alarmSensorName);
        TextView Alarmarea = (TextView) findViewById(R.id.alarmAreaName);
        // These suffixes merge area and sensor into one line, three spaces apart, and always hide
        // the separate sensor line. Example: area "Hall" and sensor "Door" give "Hall   Door"; a
        // null area with sensor "Door" gives "   Door"; both null hide the line.
        if (UbiaApplication.getInstance().getVersionSuffix().equals("23") || UbiaApplication.getInstance().getVersionSuffix().equals("56") || UbiaApplication.getInstance().getVersionSuffix().equals("29")) {
            findViewById(R.id.alarm_child_tv).setVisibility(View.GONE);
            String area = alarmMessage.getCreateTime();
            String sensor = alarmMessage.getThumbnailPath();
            String aleradata = "";
            if (area != null) {
                aleradata = "" + area;
            }
            if (sensor != null) {
                aleradata = aleradata + "   " + sensor;
            }
            if (aleradata.equals("")) {
                Alarmarea.setVisibility(View.GONE);
            } else {
                Alarmarea.setText(aleradata);
            }
            Alarmsensor.setVisibility(View.GONE);
            // Also hides the merged line when both texts are present but blank, because the joined
            // text is then only whitespace and so not empty.
            if (alarmMessage.getThumbnailPath() != null && alarmMessage.getThumbnailPath().trim().equals("") && alarmMessage.getCreateTime() != null && alarmMessage.getCreateTime().trim().equals("")) {
                Alarmarea.setVisibility(View.GONE);
            }
        } else {
            // Other builds show area and sensor on separate labelled lines, each hidden when its
            // text is null or only whitespace.
            findViewById(R.id.alarm_child_tv).setVisibility(View.GONE);
            Alarmarea.setText(getText(R.string.SheBeiFangQu) + " " + alarmMessage.getCreateTime());
            Alarmsensor.setText(getText(R.string.ChuanGanQi) + " " + alarmMessage.getThumbnailPath());
            if (alarmMessage.getCreateTime() == null || (alarmMessage.getCreateTime() != null && alarmMessage.getCreateTime().trim().equals(""))) {
                Alarmarea.setVisibility(View.GONE);
            } else {
                Alarmarea.setVisibility(View.VISIBLE);
            }
            if (alarmMessage.getThumbnailPath() == null || (alarmMessage.getThumbnailPath() != null && alarmMessage.getThumbnailPath().trim().equals(""))) {
                Alarmsensor.setVisibility(View.GONE);
            } else {
                Alarmsensor.setVisibility(View.VISIBLE);
            }
        }
        // A size of 1 or 43 hides both lines whatever their text.
        if (alarmMessage.getSize() == 1 || alarmMessage.getSize() == 43) {
            Alarmarea.setVisibility(View.GONE);
            Alarmsensor.setVisibility(View.GONE);
        }
        // Cross-checks applied after every branch: the area line is also hidden when the sensor
        // text is null, and the sensor line when the area text is null, each on top of its own
        // blank check.
        if (alarmMessage.getThumbnailPath() == null || (alarmMessage.getCreateTime() != null && alarmMessage.getCreateTime().trim().equals(""))) {
            Alarmarea.setVisibility(View.GONE);
        }
        if (alarmMessage.getCreateTime() == null || (alarmMessage.getThumbnailPath() != null && alarmMessage.getThumbnailPath().trim().equals(""))) {
            Alarmsensor.setVisibility(View.GONE);
        }
        Button seejb = (Button) findViewById(R.id.seeJB);
        seejb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the session channel for this device, passing its channel twice, before the
                // playback screen is started.
                CPPPPChannelManagement.getInstance().creatSessionChannel(AlarmMessageActivity.this.device.deviceUid, AlarmMessageActivity.this.device.getChannel(), AlarmMessageActivity.this.device.getChannel());
                Bundle mBundle = new Bundle();
                Intent mIntent = new Intent();
                mBundle.putString("dev_uuid", AlarmMessageActivity.this.device.user);
                mBundle.putString("dev_uid", AlarmMessageActivity.this.device.deviceUid);
                mBundle.putString("dev_nickName", AlarmMessageActivity.this.device.uid);
                mBundle.putString("view_acc", AlarmMessageActivity.this.device.username);
                mBundle.putString("view_pwd", AlarmMessageActivity.this.device.password);
                // camera_channel carries deviceType while nvrChannel carries the channel; the
                // live-view button below fills the same keys plus conn_status.
                mBundle.putInt("camera_channel", AlarmMessageActivity.this.device.deviceType);
                mBundle.putInt("nvrChannel", AlarmMessageActivity.this.device.getChannel());
                mBundle.putBoolean("isLive", true);
                mIntent.putExtras(mBundle);
                // Model flags choose the target: two models open their own live-view screens, and
                // all others open EventShowUpActivity for the event.
                if (DeviceFeatureFlags.isModel53Alt3()) {
                    mIntent.setClass(AlarmMessageActivity.this, LiveViewCseeCamPlusActivity.class);
                } else if (DeviceFeatureFlags.isModel56()) {
                    mIntent.setClass(AlarmMessageActivity.this, LiveViewDeDianIPCActivity.class);
                } else {
                    mIntent.setClass(AlarmMessageActivity.this, EventShowUpActivity.class);
                }
                AlarmMessageActivity.this.startActivity(mIntent);
                if (AlarmMessageActivity.this.alarmPlayer != null && !AlarmMessageActivity.mutePush) {
                    AlarmMessageActivity.this.alarmPlayer.release();
                    AlarmMessageActivity.this.alarmPlayer = null;
                }
                AlarmMessageActivity.this.isActive = false;
                AlarmMessageActivity.this.finish();
                AlarmMessageActivity.this.overridePendingTransition(0, 0);
            }
        });
        // A width of 0 hides the playback button and the fgview view; any other value shows both.
        if (alarmMessage.width == 0) {
            findViewById(R.id.seeJB).setVisibility(View.GONE);
            findViewById(R.id.fgview).setVisibility(View.GONE);
            seejb.setVisibility(View.GONE);
        } else {
            findViewById(R.id.seeJB).setVisibility(View.VISIBLE);
            seejb.setVisibility(View.VISIBLE);
            findViewById(R.id.fgview).setVisibility(View.VISIBLE);
        }
        Button seelv = (Button) findViewById(R.id.seeLV);
        seelv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("dev_uid", AlarmMessageActivity.this.device.deviceUid);
                mBundle.putString("dev_uuid", AlarmMessageActivity.this.device.user);
                mBundle.putString("dev_nickName", AlarmMessageActivity.this.device.uid);
                mBundle.putString("conn_status", AlarmMessageActivity.this.device.bleAddress);
                mBundle.putString("view_acc", AlarmMessageActivity.this.device.username);
                mBundle.putString("view_pwd", AlarmMessageActivity.this.device.password);
                mBundle.putInt("camera_channel", AlarmMessageActivity.this.device.deviceType);
                mBundle.putInt("nvrChannel", AlarmMessageActivity.this.device.getChannel());
                Intent mIntent = new Intent();
                mIntent.putExtras(mBundle);
                // Cameras and NVRs go to the multi-view live screen after their session channel is
                // opened; the early return keeps the model-based path below from launching a
                // second screen.
                if (AlarmMessageActivity.this.device.isCamera || AlarmMessageActivity.this.device.isNvr) {
                    CPPPPChannelManagement.getInstance().creatSessionChannel(AlarmMessageActivity.this.device.deviceUid, AlarmMessageActivity.this.device.getChannel(), AlarmMessageActivity.this.device.getChannel());
                    mIntent.setClass(AlarmMessageActivity.this, LiveViewYLianNvrMultiActivity.class);
                    AlarmMessageActivity.this.startActivity(mIntent);
                    if (AlarmMessageActivity.this.alarmPlayer != null) {
                        AlarmMessageActivity.this.alarmPlayer.release();
                        AlarmMessageActivity.this.alarmPlayer = null;
                    }
                    AlarmMessageActivity.this.isActive = false;
                    AlarmMessageActivity.this.finish();
                    AlarmMessageActivity.this.overridePendingTransition(0, 0);
                    return;
                }
                // Devices that are neither camera nor NVR skip the session call here and go to a
                // live view chosen by model.
                if (DeviceFeatureFlags.isModel53Alt3()) {
                    mIntent.setClass(AlarmMessageActivity.this, LiveViewCseeCamPlusActivity.class);
                } else if (DeviceFeatureFlags.isModel56()) {
                    mIntent.setClass(AlarmMessageActivity.this, LiveViewDeDianIPCActivity.class);
                } else {
                    mIntent.setClass(AlarmMessageActivity.this, LiveViewCSeeIPCActivity.class);
                }
                AlarmMessageActivity.this.startActivity(mIntent);
                if (AlarmMessageActivity.this.alarmPlayer != null) {
                    AlarmMessageActivity.this.alarmPlayer.release();
                    AlarmMessageActivity.this.alarmPlayer = null;
                }
                AlarmMessageActivity.this.isActive = false;
                AlarmMessageActivity.this.finish();
                AlarmMessageActivity.this.overridePendingTransition(0, 0);
            }
        });
        ((Button) findViewById(R.id.caneJB)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only: the player is released and the prompt closed, with no other screen
                // started.
                if (AlarmMessageActivity.this.alarmPlayer != null) {
                    AlarmMessageActivity.this.alarmPlayer.release();
                    AlarmMessageActivity.this.alarmPlayer = null;
                }
                AlarmMessageActivity.this.isActive = false;
                AlarmMessageActivity.this.finish();
                AlarmMessageActivity.this.overridePendingTransition(0, 0);
            }
        });
        Button notshowaginbtn = (Button) findViewById(R.id.notshowagain);
        // Only models in set C show the "don't show again" row; elsewhere the row and its line
        // view are hidden.
        if (DeviceFeatureFlags.isModelSetC()) {
            findViewById(R.id.notshowagain_ll).setVisibility(View.VISIBLE);
            notshowaginbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears isBleSynced on the in-memory device and writes 0 for this deviceUid
                    // through DeviceDb.updateHarassment, then closes the same way the dismiss
                    // button does.
                    if (AlarmMessageActivity.this.device != null) {
                        AlarmMessageActivity.this.device.isBleSynced = false;
                        com.sylato.database.DeviceDb.getInstance().updateHarassment(AlarmMessageActivity.this.device.deviceUid, 0);
                    }
                    if (AlarmMessageActivity.this.alarmPlayer != null) {
                        AlarmMessageActivity.this.alarmPlayer.release();
                        AlarmMessageActivity.this.alarmPlayer = null;
                    }
                    AlarmMessageActivity.this.isActive = false;
                    AlarmMessageActivity.this.finish();
                    AlarmMessageActivity.this.overridePendingTransition(0, 0);
                }
            });
        } else {
            findViewById(R.id.notshowagain_ll).setVisibility(View.GONE);
            findViewById(R.id.notshowagain_lline).setVisibility(View.GONE);
        }
        // posts a counter to the handler every 300 ms; message 20 closes the dialog
        new Thread() {
            @Override
            public void run() {
                int i = 0;
                // The loop rechecks isActive on every tick, so any close path stops it within one
                // 300 ms sleep.
                while (AlarmMessageActivity.this.isActive) {
                    Message msg = new Message();
                    // next is taken before the sleep, so an interrupted sleep still advances the
                    // count; message 20 goes out after 20 sleeps, about 20 × 300 ms = 6 s after
                    // the prompt opens.
                    int next = i + 1;
                    msg.what = i;
                    AlarmMessageActivity.this.handler.sendMessage(msg);
                    try {
                        Thread.sleep(300L);
                        i = next;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        i = next;
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 4 is Android's back key; returning true consumes it, so the prompt closes
            // only through its buttons or the timeout.
            case 4:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed for the timeout path, which finishes without releasing the player; the button
        // paths have already set it to null.
        if (this.alarmPlayer != null) {
            this.alarmPlayer.release();
            this.alarmPlayer = null;
        }
        // Cleared here rather than on finish, so the flag stays true until the activity is
        // actually destroyed.
        isShowing = false;
    }
}
