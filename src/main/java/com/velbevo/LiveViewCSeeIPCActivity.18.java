package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.media.decode.FrameDecoder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo2;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.List;

/**
 * 直播页。
 */
@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameDecoder.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    RelativeLayout bottomControlLayout;
    RelativeLayout monitorLayout;
    int displayWidth;
    int displayHeight;
    AlertDialog mainDialog;
    MediaPlayer mediaPlayer;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    protected DeviceBean deviceBean;

    private DeviceInfo deviceInfo2;

    private CameraSession camera;

    Object lock = new Object();
    int videoHeight;

    private int currentTab;

    private boolean isResumed2;

    private List<ChannelInfo2> deviceList;
    private HorizontalMenuScrollView menuScrollView;
    private LinearLayout categoryContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private String[] modeNames;

    boolean flagR;
    boolean flagS;
    boolean flagAj;
    private double density;
    private AlertDialog pwdChangeDialog;
    private EditTextDrawable newPwdEdit;
    private String cachedPassword;

    private ProgressOverlay progressView;
    private ImageView motionEnableIcon;
    private ImageView protectionEnableIcon;
    private RelativeLayout alarmBar;

    private boolean soundEnabled;

    DateFormat dateFormat;
    private boolean globalProtectionOn;
    int countBackCount;
    RelativeLayout rootLayout;

    TextView statusText;
    TextView titleText2;

	/** 方向按钮 */
	PTZCtlView ptzView;

	private LinearLayout ptzPanel3;
	private LinearLayout alarmPanel;
	private LinearLayout imagePanel;
	private LinearLayout ptzPanel2;
	private LinearLayout deviceInfoPanel;
	private LinearLayout networkPanel;
	MyHorizontalScrollView timelineScrollView;
	private RelativeLayout micLayout;
	private TextView recordModelText;
	private ImageView autoGetNetIcon;
	private RelativeLayout alarmOptionLayout;
	private byte[] deviceInfoBytes;
	int selectedYear;
	int selectedMonth;

	private class TimeComparator implements Comparator{


		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			// Casts without checking the type, so the list being sorted must hold only RecordItem
			// objects.
			return compareByTime((RecordItem) object1 , (RecordItem) object2);
		}

		public int compareByTime(RecordItem o1, RecordItem o2) {
			// The null checks run before the time difference is taken, so a null item is never
			// dereferenced.
			if(o2 == null) {
				return -1;
			}

			if(o1 == null) {
				return 1;
			}

			// Sorts newest first: a larger time in o2 gives 1, so o1 goes after it. Nulls go to
			// the end; if both are null the o2 check runs first and returns -1.
			if(o2.time - o1.time < 0)
				return -1;
			else if(o2.time - o1.time > 0)
				return 1;
			return 0;
		}

	}
	/*
	 * 切换页面
	 */
	private void switchTab(int index) {
		// The index is stored first so that setupCategoryBar can mark this tab as selected when
		// the bar is rebuilt.
		currentTab = index;
		// Each case shows exactly one of the six panels and hides the rest. An index outside 0..5
		// changes no panel but is still stored in currentTab.
		switch (index) {
		case 0:

			deviceInfoPanel.setVisibility(View.VISIBLE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 1:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.VISIBLE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 2:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.VISIBLE);
			break;
		case 3:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.VISIBLE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 4:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.VISIBLE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 5:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.VISIBLE);
			// The microphone row is shown or hidden only when the session reports type 1; for
			// other types micLayout keeps whatever visibility it already had.
			if(camera != null && camera.mBIpcType == 1){
				// Reads deviceInfo2 without a null check, so it must be set before tab 5 can be
				// selected.
				if(deviceInfo2.getCF()==1){
					micLayout.setVisibility(View.VISIBLE);
				}else{
					micLayout.setVisibility(View.GONE);
				}

			}
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}


    private void initMenuItems() {
        ChannelInfo2 bean1 = new ChannelInfo2(getString(R.string.SheBeiXinXi), R.drawable.live_equipment);
        ChannelInfo2 bean2= new ChannelInfo2(getString(R.string.CunChuSheZhi), R.drawable.live_icon_memory);
        ChannelInfo2 bean3= new ChannelInfo2(getString(R.string.YinLiangDiaoJie), R.drawable.live_icon_mute);
        ChannelInfo2 bean4= new ChannelInfo2(getString(R.string.GaoJingSheZhi), R.drawable.live_icongive);
        ChannelInfo2 bean5= new ChannelInfo2(getString(R.string.WangLuoSheZhi), R.drawable.live_icon_int);
        ChannelInfo2 bean6= new ChannelInfo2(getString(R.string.TuXiangSheZhi), R.drawable.live_iconalbum);
        // Insertion order sets the tab index used by switchTab, so it does not follow the bean
        // numbering: 0 info, 1 storage, 2 image (bean6), 3 alarm, 4 network, 5 volume (bean3).
        // Reordering these adds means changing the switchTab cases too.
        deviceList.add(bean1);
        deviceList.add(bean2);
        deviceList.add(bean6);
        deviceList.add(bean4);
        deviceList.add(bean5);
        deviceList.add(bean3);
        modeNames = getResources().getStringArray(R.array.TimeZoneList);
    }
    /**
     * 创建中间的分类栏
     */
    private void setupCategoryBar() {
        //清除所有现存的微件
        categoryContainer.removeAllViews();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 设置相应滚动视图--》滚动时设置左右2侧阴影
        menuScrollView.setupScroll(this, displayMetrics.widthPixels, categoryContainer, findViewById(R.id.shade_left),
                findViewById(R.id.shade_right), findViewById(R.id.rl_column));

        final Paint paint = new Paint();
        for (int i = 0; i < deviceList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            textView.setBackgroundResource(R.drawable.selector_radio_button);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 5, 0, 5);
            // Child ids follow a scheme: i for the text, i+1000 for the item layout and i+2000 for
            // the icon. The click handler finds views with these offsets, so all three must stay
            // in step and stay distinct for up to 1000 items.
            textView.setId(i);
            textView.setSingleLine(true);
            textView.setText(deviceList.get(i).getName());
            textView.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu));
            textView.setBackgroundColor(getResources().getColor(R.color.bg_color2));
            textView.setTextSize(10);

            AutoChangeThemeImageView imageview = new AutoChangeThemeImageView(this);
            imageview.setCanFresh(true);
            imageview.setId(i+2000);
            imageview.setPadding(0,10,0,0);
            imageview.setBackgroundResource(R.drawable.live_icon_null);
            imageview.setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), deviceList.get(i).getIconRes()));
            imageview.setSelectColor(UbiaApplication.themeColor);
            imageview.setUnSelectColor(getResources().getColor(R.color.tv_color));
            // Each label is one sixth of the screen width; on a 1080 px wide display that is 180
            // px.
            itemLayoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels/6, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in dp; at a density of 3.0 each side is 15 px.
            itemLayoutParams.leftMargin = (int) (5 * density);
            itemLayoutParams.rightMargin = (int) (5 * density);
            final LinearLayout layout  = new LinearLayout(this);

            layout.setId(i+1000);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setLayoutParams(p);
            imageview.setLayoutParams(p);

            //设置间隔
            if(i == 0){
                layout.setPadding(14, 0, 13, 0);
            }else if(i == deviceList.size()-1)
                layout.setPadding(13, 0, 13, 0);
            else
                layout.setPadding(13, 0, 14, 0);


            layout.addView(imageview);
            layout.addView(textView, itemLayoutParams);

            // Only the layout is marked selected here; the icon's own selected state is set later,
            // on click.
            if (currentTab == i) {
                // 标记当前选中项
                layout.setSelected(true);
                layout.invalidate();
            }
            final int index = i;

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up child j by the id j+1000, which holds only because each layout was
                    // added at index j with that id.
                    for (int j = 0; j < categoryContainer.getChildCount(); j++) {
                        View localView = categoryContainer.getChildAt(j);
                        View localItem = localView.findViewById(j+1000);
                        if (localItem != v) {
                            localItem.setSelected(false);
                            AutoChangeThemeImageView im = (AutoChangeThemeImageView)localView.findViewById(j+2000);
                            im.setSelected(false);
                            im.invalidate();
                        } else {
                            localItem.setSelected(true);
                            AutoChangeThemeImageView im = (AutoChangeThemeImageView)localView.findViewById(j+2000);
                            im.setSelected(true);
                            im.invalidate();
                            // The tab switches only after the clicked item has been found and
                            // marked, and only for that one item.
                            switchTab(index);
                        }
                    }
                }
            });
            // Added at position i, so the child index matches the id offsets used in the click
            // handler.
            categoryContainer.addView(layout, i);
        }

    }

    /**
     *打开时区选择
     */
    private void openTimezoneSelect(){
        Intent animatorIs = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceInfo2.user);
        bundle.putString("dev_uid", deviceInfo2.deviceUid);
        // cfgEf is passed as the current timezone index. The result comes back with request code
        // 0.
        bundle.putInt("TimezoneIndex", deviceInfo2.cfgEf);
        animatorIs.putExtras(bundle);
        animatorIs.setClass(LiveViewCSeeIPCActivity.this,
                SelectTimezoneYLianIpcActivity.class);
        LiveViewCSeeIPCActivity.this.startActivityForResult(animatorIs, 0);
    }


    private void showPwdChangeDialog(final DeviceInfo device){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Kept in a field so the dialog can be reached outside this method.
        pwdChangeDialog = dialog;
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
        dialog.setView(dialogView);
        final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);
        newPwdEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView nameTV = (TextView) dialogView.findViewById(R.id.name_change_ok);
        TextView oldTextView = (TextView) dialogView.findViewById(R.id.setting_title_tv);
        if (DeviceFeatureFlags.isModel40()) {
            oldTextView.setText(R.string.ChuShiMiMaQingXiuG);
        }

        newPwdEdit.setCompoundDrawables(null, null, null, null);
        newPwdEdit.setHint(R.string.QingZaiCiShuRuMiM);
        oldPwdEdit.setHint(R.string.QingShuRuXinMiMa);
        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // Both fields must be non-empty before any other check runs.
                if (oldPwdEdit.length() == 0 || newPwd.length() == 0) {
                    getHelper().showMessage(R.string.QingWanShanXinXi);
                    return;
                }
                // In this dialog both fields take the new password: the second is a confirmation
                // and must match the first exactly.
                if (!oldPwd.equals(newPwd)) {
                    ToastDialogUtil.showToastWithDuration(LiveViewCSeeIPCActivity.this, R.string.LiangCiShuRuDeXinMMBYZ, Toast.LENGTH_SHORT);
                } else {
                    if (device != null) {
                        // The request is sent with the device's stored password as the old one and
                        // the confirmed value as the new one.
                        CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid, device.password, newPwd);
                    }
                    // The new password is cached before the device replies, so it can be applied
                    // once the change is confirmed.
                    cachedPassword = newPwd;
                    progressView.show();
                    dialog.dismiss();
                }
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Show only if the dialog is not already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showPwdDialog() {

        // The dialog is built once and reused. Later calls only show it again, even if the
        // activity is not resumed.
        if (mainDialog != null) {
            mainDialog.show();
            return;
        }


        mainDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = mainDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
        mainDialog.setView(dialogView);
        final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);

        newPwdEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView nameTV = (TextView) dialogView.findViewById(R.id.name_change_ok);
        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                if (oldPwdEdit.length() == 0 || newPwd.length() == 0) {
                    getHelper().showMessage(R.string.QingWanShanXinXi);
                    return;
                }
                // The old password is checked against the cached deviceInfo2.password before it is
                // compared with the new one. That dereference comes before the null check below.
                if (!oldPwd.equals(deviceInfo2.password)) {
                    showShortToast(R.string.JiuMiMaShuRuCuoW);
                } else if (oldPwd.equals(newPwd)) {
                    showShortToast(R.string.XinJiuMiMaYiZhi);
                } else {
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo2.deviceUid, oldPwd, newPwd);
                    }
                    cachedPassword = newPwd;
                    mainDialog.dismiss();
                    progressView.show();
                }
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });
        // 切换密码可见性的眼睛图标
        new PasswordVisibilityHelper(this, newPwdEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
        // On first build the dialog is shown only while the activity is resumed, so that a window
        // is not shown from a paused activity.
        if (isResumed2) {
            mainDialog.show();
        }
    }



    private AlertDialog networkDialog;

    private void showRecordSettingDialog(){
        // A new dialog is created on every call and replaces the one held in the field.
        networkDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = networkDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        networkDialog.setView(dialogView);

        TextView titleTV = (TextView) dialogView.findViewById(R.id.setting_title_tv);
        final TextView option1TV = (TextView) dialogView.findViewById(R.id.options01_tv);
        final TextView option2TV = (TextView) dialogView.findViewById(R.id.options02_tv);
        final TextView option3TV = (TextView) dialogView.findViewById(R.id.options03_tv);
        titleTV.setText(getString(R.string.LuXiangSheZhi));

        option1TV.setText(getString(R.string.GuanBi));
        option1TV.setVisibility(View.VISIBLE);

        option2TV.setText(getString(R.string.QuanTianHouLuXiang));
        option2TV.setVisibility(View.VISIBLE);

        option3TV.setText(getString(R.string.BaoJingLuXiang));
        option3TV.setVisibility(View.VISIBLE);

        // eventSlotU values 0, 1 and 2 map to the three options; the current option is
        // highlighted. Any other value highlights none.
        if (deviceInfo2.eventSlotU == 0) {
            option1TV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo2.eventSlotU == 1) {
            option2TV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo2.eventSlotU == 2) {
            option3TV.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached block nothing is sent, but the dialog still closes.
                if (deviceInfoBytes != null) {
                    // The first four bytes of the cached 64-byte block are overwritten in place
                    // with a little-endian int. This option writes 0, the all-day option writes 7
                    // and the alarm option writes 3, so the values sent differ from the 0/1/2 of
                    // eventSlotU.
                    byte[] newArr = Packet.intToByteArray_Little(0);
                    System.arraycopy(newArr, 0, deviceInfoBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, deviceInfoBytes, 64);
                    progressView.show();
                }
                networkDialog.dismiss();
            }
        });
        option2TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfoBytes != null) {
                    byte[] newArr = Packet.intToByteArray_Little(7);
                    System.arraycopy(newArr, 0, deviceInfoBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, deviceInfoBytes, 64);
                    progressView.show();
                }
                networkDialog.dismiss();
            }
        });
        option3TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfoBytes != null) {
                    byte[] newArr = Packet.intToByteArray_Little(3);
                    System.arraycopy(newArr, 0, deviceInfoBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, deviceInfoBytes, 64);
                    progressView.show();
                }
                networkDialog.dismiss();
            }
        });
        if (isResumed2) {
            networkDialog.show();
        }
    }

    /**
     * 更新录像模式的显示
     */
    private void updateAlarmStatus(int eventSlotU) {
        // Alarm options are shown only in all-day mode (1). Values other than 0, 1 or 2 leave the
        // display unchanged.
        if (eventSlotU == 0) {
            recordModelText.setText(getString(R.string.GuanBi));
            alarmOptionLayout.setVisibility(View.GONE);
        } else if (eventSlotU == 1) {
            alarmOptionLayout.setVisibility(View.VISIBLE);
            recordModelText.setText(getString(R.string.QuanTianHouLuXiang));
        } else if (eventSlotU == 2) {
            recordModelText.setText(getString(R.string.BaoJingLuXiang));
            alarmOptionLayout.setVisibility(View.GONE);
        }
    }

    private void setProtectionType(int protectionType,boolean isSound) {
        // Protection counts as on when protectionType is 0; 1 means off, as the branch below
        // shows.
        globalProtectionOn = protectionType == 0;
        AppLog.logDebugAt("","protectionType:"+protectionType);
        if (protectionType == 1) {  // 警戒关闭
            if (protectionEnableIcon != null){protectionEnableIcon.setImageResource(R.drawable.setting_switch_off);}

            // The sound plays only when the caller asks for it, sound is enabled and the platform
            // check passes. Each call makes a new MediaPlayer and replaces the field.
            if(isSound && soundEnabled && DeviceFeatureFlags.isNotPlatformSpecial()){
            	mediaPlayer = MediaPlayer.create(this, UbiaApplication.getDisarmSoundRes());
            	mediaPlayer.setLooping(false);
            	mediaPlayer.start();
            }
        } else if (protectionType == 0) {
            if (protectionEnableIcon != null){protectionEnableIcon.setImageResource(R.drawable.setting_switch_on);}

            if(isSound && soundEnabled && DeviceFeatureFlags.isNotPlatformSpecial()){
            	mediaPlayer = MediaPlayer.create(this, UbiaApplication.getArmSoundRes());
            	mediaPlayer.setLooping(false);
            	mediaPlayer.start();
            }
        }
    }


    private void sendSensorAlarmParam(int enable) {
        progressView.show();
        // The 16-byte sensor-alarm struct carries the enable value with every other field set to
        // zero.
        CPPPPIPCChannelManagement.getInstance().Write433Data(deviceInfo2.deviceUid, 8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(enable, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
    }

    // 切换移动侦测开关
    private void toggleMotionDetect(){
        progressView.show();
        // Sends the opposite of the current cfgEi: 0 turns detection on (1); any non-zero value
        // turns it off (0). The eventSlotS value is passed through unchanged.
        if (deviceInfo2.cfgEi == 0) {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.eventSlotS, 1);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.eventSlotS, 0);
        }
    }

    private void setMotionSwitch(boolean enable) {
        if (enable) {
            motionEnableIcon.setImageResource(R.drawable.setting_switch_on);
            // The alarm bar is visible only while motion detection is on.
            alarmBar.setVisibility(View.VISIBLE);
        } else {
            motionEnableIcon.setImageResource(R.drawable.setting_switch_off);
            alarmBar.setVisibility(View.GONE);
        }

    }

	class DataLoadThread extends Thread {
        @Override
        public void run() {

            // Runs off the UI thread. The decoder is set up before the thumbnail is converted, and
            // only then is the UI told through message 1238.
            initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
		    uiHandler.sendEmptyMessage(1238);
        }
    }

}
