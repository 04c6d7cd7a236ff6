/*
 * Settings screen for one device, looked up in DeviceListFragment.allDevices from the "dev_uuid"
 * and "dev_uid" extras. Two rows open the sensor list and the alarm-area list, passing the
 * device's fields in an Intent bundle. The match-code row shows a popup whose number counts down
 * from 8. CountdownThread sleeps one second per step and posts messages to countdownHandler, which
 * updates the text on the main thread, plays a prompt at 7 and closes the popup at the end. A
 * second full-screen popup holds a name field whose text is written into sensorInfo.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.AlarmAreaListActivity;
import com.sylato.SensorListActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.UiHelper;
import com.velbevo.ysee.R;

public class SonserSettingsFragmentActivity extends BaseActivity implements
        View.OnClickListener, IRegisterIOTCListener {
    private View popupView;
    private PopupWindow countdownPopup;
    private TextView countdownText;
    
    private View groupPopupView;
    private PopupWindow groupPopup;
    private Button createButton;
    private Button cancelButton;
    private EditText nameEdit;
    private EditText presetEdit;
    private ProgressBar progressBar;
    private AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct sensorInfo;

    /**
     * Reads the requesting device and payload from the message bundle and returns early when no
     * byte array is present.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            String account = bundle.getString("requestDevice");

            byte[] data = bundle.getByteArray("data");

            if (null == data) {
                return;
            }

        }
    };

    String username = "admin";

    // 倒计时
    private int countdown = 8;
    /**
     * Loop condition for CountdownThread, cleared by the end-of-count message path and by both
     * popup buttons.
     */
    private boolean counting = false;
    //提示音
    MediaPlayer player;
    boolean soundEnabled = true;
    
    /**
     * 倒计时的处理
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if(countdownPopup != null){
                    if (countdownPopup.isShowing()) {
                        UbiaApplication.matchCodePlaying = false;
                        countdownPopup.dismiss();
                    }
                }
                countdownText.setText("8");
            } else if (msg.what == 2) {
                countdownText.setText("" + countdown);
                // With countdown starting at 8, the first tick makes it 7, so the prompt plays
                // once per countdown, on the first second, only when soundEnabled is set.
                if (countdown == 7 && soundEnabled) {
                    UbiaApplication.matchCodePlaying = true;
                    if (UbiaApplication.isChinese()) {
                        player = MediaPlayer.create(
                                SonserSettingsFragmentActivity.this,
                                R.raw.connecting_ch1);
                    } else {
                        player = MediaPlayer.create(
                                SonserSettingsFragmentActivity.this,
                                R.raw.connecting);
                    }
                    player.setLooping(false);
                    player.start();
                    // The player is released 2000 ms after starting and the field is cleared, so
                    // later ticks see null.
                    countdownHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                        }
                    }, 2000);
                }

            }
        };
    };

    private DeviceInfo device = null;

    @Override
    public UiHelper getHelper() {
        return super.getHelper();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /* 暂停时调用 */

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Must run before a match-code click, because that click shows countdownPopup and writes to
     * countdownText.
     */
    public void initPopup() {
        popupView = LayoutInflater.from(SonserSettingsFragmentActivity.this)
                .inflate(R.layout.popup_show, null);
        countdownText = (TextView) popupView.findViewById(R.id.textView1);
        countdownText.setText("8");
        countdownPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        countdownPopup.setAnimationStyle(R.style.AnimationPreview);
        countdownPopup.setFocusable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.CaiDan);
        setContentView(R.layout.fragment_sonser_settings);
        findViewById(R.id.rlsensor_setting).setOnClickListener(this);
        findViewById(R.id.rlmatchcode_setting).setOnClickListener(this);
        findViewById(R.id.rlalarmarea_setting).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null and carry both keys, because the loop calls equalsIgnoreCase
        // on these strings.
        String devUUID = bundle.getString("dev_uuid");
        String devUID = bundle.getString("dev_uid");

        // The first device whose user and deviceUid match, ignoring case, is kept; with no match
        // device stays null, and the sensor and alarm-area rows read its fields.
        for (DeviceInfo b : DeviceListFragment.allDevices) {
            if (devUUID.equalsIgnoreCase(b.user)
                    && devUID.equalsIgnoreCase(b.deviceUid)) {
                device = b;
                break;
            }
        }

        // initGroupPopup must also run here, because it looks up progressBar and the match-code
        // popup is shown anchored to it.
        initPopup();
        initGroupPopup();
    }

    private void initGroupPopup() {
        progressBar =(ProgressBar)findViewById(R.id.ListprogressBar);
        progressBar.setVisibility(View.GONE);
        groupPopupView = LayoutInflater.from(SonserSettingsFragmentActivity.this)
                .inflate(R.layout.popup_create_group, null);
        createButton = (Button)groupPopupView.findViewById(R.id.popup_create_group_create);
        cancelButton = (Button)groupPopupView.findViewById(R.id.popup_create_group_cancel);
        nameEdit = (EditText)groupPopupView.findViewById(R.id.popup_create_group_edittext);
        presetEdit = (EditText)groupPopupView.findViewById(R.id.popup_create_group_presedittext);
        presetEdit.setVisibility(View.GONE);
        ((TextView)groupPopupView.findViewById(R.id.inputpresettxtid)).setVisibility(View.GONE);
        ((TextView)groupPopupView.findViewById(R.id.setting_sensor_nameid)).setText(getText(R.string.XiuGaiChuanGanQiMingC));
        
        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        groupPopup = new PopupWindow(groupPopupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        groupPopup.setFocusable(true);
        // The popup takes keyboard input and resizes for the soft keyboard so the name field stays
        // visible.
        groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
        groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
        
        //点击外部Popup自动消失
        groupPopup.setOutsideTouchable(true);
        //设置点击外部区域的背景透明
        groupPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        
        groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                groupPopup.dismiss();
            }
            
        });
        
        // A touch outside the popup closes it; returning false lets the touch carry on to normal
        // handling.
        groupPopup.setTouchInterceptor(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    groupPopup.dismiss();
                }
                return false;
            }
            
        });

    }

    public void onClick(View v) {
        // A new bundle and intent are built for every click, even for cases that start no
        // activity.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.rlsensor_setting:

                bundle.putString("Activity", "SensorListActivity");

                // Sends the device's createTime as the database id, and camera_public as 1 when
                // isBleConnected is true and 0 otherwise.
                bundle.putLong("db_id", device.createTime);
                bundle.putString("dev_uuid", device.user);
                bundle.putString("dev_uid", device.deviceUid);
                bundle.putString("view_acc", device.username);

                bundle.putString("view_pwd", device.password);

                bundle.putString("dev_nickName", device.nickName);
                bundle.putInt("camera_channel", device.deviceType);
                bundle.putInt("camera_public", device.isBleConnected ? 1 : 0);

                intent.putExtras(bundle);
                intent.setClass(this, SensorListActivity.class);
                startActivity(intent);
                break;
            case R.id.rlmatchcode_setting:
                // Reset the shared state first, then start the thread, so its first decrement goes
                // from 8 to 7.
                countdownPopup.showAtLocation(progressBar,
                        Gravity.CENTER, 0, 0);
                counting = true;
                countdown = 8;
                countdownText.setText("8");
                new CountdownThread().start();
                break;
            case R.id.rlalarmarea_setting :
                bundle.putLong("db_id", device.createTime);
                bundle.putString("dev_uuid", device.user);
                bundle.putString("dev_uid", device.deviceUid);
                bundle.putString("view_acc", device.username);

                bundle.putString("view_pwd", device.password);

                bundle.putString("dev_nickName", device.nickName);
                bundle.putInt("camera_channel", device.deviceType);
                bundle.putInt("camera_public", device.isBleConnected ? 1 : 0);

                intent.putExtras(bundle);
                intent.setClass(this, AlarmAreaListActivity.class);
                startActivity(intent);
                break;
            case R.id.popup_create_group_cancel: {
                // Message 1 closes the countdown popup if it is showing, and clearing counting
                // ends CountdownThread after its current sleep.
                countdownHandler.sendEmptyMessage(1);
                counting = false;
                groupPopup.dismiss();
            }
                break;
            case R.id.popup_create_group_create: {
                
                // A blank or whitespace-only name shows a toast and returns, leaving the popup
                // open.
                if (nameEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(this,
                       getText(R.string.QingShuRuMingCheng).toString(),
                      Toast.LENGTH_SHORT).show();
                    return;
                }   
                // The trimmed name is stored as bytes in the platform's default charset.
                sensorInfo.setName(nameEdit.getText().toString().trim().getBytes());
                countdownHandler.sendEmptyMessage(1);
                counting = false;
                groupPopup.dismiss();
              
            }
                break;

            default:
                break;
        }
    }
    

    /**
     * Each pass sleeps one second, decrements and posts what 2; after 8 passes the count hits 0,
     * so it waits one more second, posts what 1 and stops, about 9 seconds in all.
     */
    class CountdownThread extends Thread {

        public void run() {
            // Also stops early when a button clears counting, though only once the current sleep
            // has ended.
            while (counting) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                countdown--;
                countdownHandler.sendEmptyMessage(2);
                if (countdown == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdownHandler.sendEmptyMessage(1);
                    counting = false;
                }
            }
            super.run();
        }
    }
}
