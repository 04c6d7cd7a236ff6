/*
 * Runs a settings screen that reads each option from ProfileStore, shows it, and writes it back on
 * every change. The options are traffic monitoring, a traffic reminder size, a ring time, saving
 * photos to the system, clearing cached data, app language, and, on Model40 devices only, a
 * do-not-disturb period that also sets the push accept time. Clicks arrive at one onClick switch,
 * which flips an activity field and then calls a toggle or dialog method that persists it. Picker
 * dialogs save on every scroll, so their OK and cancel buttons only close them. Confirming a
 * language restarts the whole process through restartHandler.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.StorageQuota;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.FileUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @des 网络流量管理
 */

@SuppressLint("HandlerLeak")
public class NetWorkTrafficManangerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Switch icon for traffic monitoring; its image always follows trafficMonitoringEnabled
     * through setSwitchImage.
     */
    private ImageView dataTrafficRemindSwitch;
    /**
     * Switch icon for do-not-disturb; it is bound only in setupDontDisturb on Model40 devices, so
     * it stays null elsewhere.
     */
    private ImageView msgTrafficRemindSwitch;
    private RelativeLayout dontDisturbStartLayout;
    private RelativeLayout dontDisturbEndLayout;

    /**
     * In-memory copy of "IS_NODISTRUB_CHECKED"; onClick flips it before toggleDontDisturb stores
     * it, and updatePushSchedule reloads it from the store.
     */
    private boolean dontDisturbEnabled;
    /**
     * In-memory copy of "NETWORK_TRAFFIC_MONITORING". It gates the reminder-size dialog and is
     * mirrored into StorageQuota.lowSpace when toggled.
     */
    private boolean trafficMonitoringEnabled;
    /**
     * Zero-padded reminder sizes "05" to "59", filled in onCreate. The value v sits at index v -
     * 5.
     */
    private List<String> dataSizeOptions = new ArrayList<>();
    /**
     * Hour labels "00" to "23". The index equals the hour, so a parsed hour can be passed straight
     * to setSelected.
     */
    private List<String> hourOptions = new ArrayList<>();
    /**
     * Minute labels "00" to "59". The index equals the minute.
     */
    private List<String> minuteOptions = new ArrayList<>();
    /**
     * Reminder size from "MOBLIE_TRAFFIC_MAXSIZE", shown with an "M" suffix and replaced by each
     * selection in the size picker.
     */
    private int maxTrafficSize;
    private TextView remindIntervalText;
    private TextView dontDisturbStartText;
    private TextView dontDisturbEndText;
    /**
     * Quiet-period start as "HH:MM". The time picker and updatePushSchedule cut it at fixed
     * positions, so it must keep two-digit fields.
     */
    private String dontDisturbStartTime;
    /**
     * Quiet-period end, in the same "HH:MM" form as the start and with the same fixed-position
     * parsing.
     */
    private String dontDisturbEndTime;
    /**
     * Hour the time picker currently holds. The minute listener pairs it with the new minute, and
     * it only moves forward after an accepted change.
     */
    private String selectedHour;
    /**
     * Minute the time picker currently holds. The hour listener pairs it with the new hour.
     */
    private String selectedMinute;
    /**
     * Chooses whether showTimePickerDialog edits the start time (true) or the end time (false).
     * onClick sets it just before opening the picker.
     */
    private boolean isStartTimeEdit = true;
    private ImageView savePhotoSwitch;
    private RelativeLayout savePhotoLayout;
    /**
     * Bound only when the device is not Model40.
     */
    private TextView combinationLockText;

    private ImageView backButton;
    private TextView titleText;
    /**
     * Loaded once in onCreate and only used to label the combination-lock row as set.
     */
    private boolean combinationLockEnabled;
    /**
     * Mirror of "IS_SAVETOSYSTEM", flipped and stored by the photo switch, which then passes it to
     * initStoragePaths.
     */
    private boolean saveToSystem;
    /**
     * Held as a field so that the option listeners and onPause can dismiss it after
     * showLanguageDialog returns.
     */
    Dialog languageDialog;
    private TextView ringtimeText;
    private RelativeLayout ringtimeLayout;
    RelativeLayout cleanDataLayout;
    private RelativeLayout changeLanguageLayout;

    /**
     * Binds the views first, then loads the stored flags and the reminder size and shows them. The
     * size list is built last, which is fine because it is only read when the size dialog opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_traffic);
        initViews();
        saveToSystem = ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM",false);
        combinationLockEnabled = ProfileStore.getInstance().getBooleanOrDefault("IS_SET_COMBINATION_LOCK", false);
        trafficMonitoringEnabled = ProfileStore.getInstance().getBooleanOrDefault("NETWORK_TRAFFIC_MONITORING", false);
        // The default is 1 when nothing is stored. Any stored value comes from the size picker and
        // lies between 5 and 59.
        maxTrafficSize = ProfileStore.getInstance().getIntOrDefault("MOBLIE_TRAFFIC_MAXSIZE", 1);
        setSwitchImage(dataTrafficRemindSwitch, trafficMonitoringEnabled);
        if(combinationLockEnabled){
            combinationLockText.setText(getString(R.string.YiSheZhi));
        }
        remindIntervalText.setText(maxTrafficSize+"M");
        // Indices 5 to 59 give 55 entries. Only 5 to 9 get a leading zero, so the list runs "05",
        // "06" … "09", "10" … "59".
        for (int index=5;index<60;index++){
            dataSizeOptions.add((index<10?"0"+"":"")+index);
        }
    }

    /**
     *  视图初始化
     */
    private void initViews() {
        // Each optional row is null-checked because the layout may not contain it. The ring-time
        // row and do-not-disturb block also depend on DeviceFeatureFlags.
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.SheZhi));
        titleText.setOnClickListener(this);
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        // On Model40 the combination-lock row is never bound or given a listener, so
        // combinationLockText stays null there.
        if (!DeviceFeatureFlags.isModel40()) {
            // 设置组合锁
            combinationLockText = (TextView) findViewById(R.id.combination_lock_tv);
            findViewById(R.id.combination_lock_rl).setOnClickListener(this);
        }
        savePhotoLayout = (RelativeLayout) findViewById(R.id.savephoto_tosystem_rl);

        if(savePhotoLayout != null){
            savePhotoLayout.setOnClickListener(this);
        }
        // 保存图片开关
        savePhotoSwitch = (ImageView) findViewById(R.id.savephoto_tosystem_iv);
        if (savePhotoSwitch != null) {
            // Reads the flag now because onCreate sets saveToSystem only after initViews returns,
            // and the switch image needs it at this point.
            saveToSystem = ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM", false);
            savePhotoSwitch.setOnClickListener(this);
            setSwitchImage(savePhotoSwitch, saveToSystem);
        }
        cleanDataLayout = (RelativeLayout) findViewById(R.id.clean_data_rl);
        if(cleanDataLayout != null) {
            cleanDataLayout.setOnClickListener(this);
        }
        // 流量监控开关
        findViewById(R.id.data_traffic_remind_rl).setOnClickListener(this);
        // 流量提醒值设置
        findViewById(R.id.remind_interval_rl).setOnClickListener(this);
        ringtimeLayout = (RelativeLayout) findViewById(R.id.ringtime_rl);
        dataTrafficRemindSwitch = (ImageView) findViewById(R.id.data_traffic_remind_iv);
        remindIntervalText = (TextView) findViewById(R.id.remind_interval_tv);
        changeLanguageLayout = (RelativeLayout) findViewById(R.id.change_language_rl);
        // The language row is shown and wired only when DeviceFeatureFlags.alwaysTrue2() returns
        // true. It has its own listener instead of the shared onClick.
        if (DeviceFeatureFlags.alwaysTrue2()){
            changeLanguageLayout.setVisibility(View.VISIBLE);
            changeLanguageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLanguageDialog();
                }
            });
        }
        if(ringtimeLayout!= null) {
            // ringtimeIndex is read whenever the row exists, even on devices that hide it. A
            // stored 2 would show "60s".
            ringtimeIndex = ProfileStore.getInstance().getIntOrDefault("DEDIAN_RINGTIME", 0);
            if(DeviceFeatureFlags.isModel56()) {
                ringtimeLayout.setVisibility(View.VISIBLE);
                ringtimeLayout.setOnClickListener(this);
            }
            else {
                ringtimeLayout.setVisibility(View.GONE);
            }
            ringtimeText = (TextView) findViewById(R.id.ringtime_tv);
            // ringtimeOptions has five entries, so indices 0 to 4 are valid. A larger stored index
            // leaves the label at its layout default instead of overflowing the array.
            if(ringtimeIndex < 5)
            {
                ringtimeText.setText(ringtimeOptions[ringtimeIndex]);
            }
        }
        setupDontDisturb();
    }

    /**
     * Does nothing unless the device is Model40. In that case it binds the do-not-disturb rows,
     * loads the flag and both times (default "00:00" to "23:59"), and builds the hour and minute
     * lists. The start and end rows are made visible only when the mode is on.
     */
    public void setupDontDisturb() {
        if (DeviceFeatureFlags.isModel40()) {
            // 网络免打扰模式
            findViewById(R.id.dont_disturb_rl).setOnClickListener(this);
            // 免打扰开始时间
            dontDisturbStartLayout = (RelativeLayout) findViewById(R.id.dont_disture_starttime_rlayout);
            dontDisturbStartLayout.setOnClickListener(this);
            // 免打扰结束时间
            dontDisturbEndLayout = (RelativeLayout) findViewById(R.id.dont_disture_endtime_rlayout);
            dontDisturbEndLayout.setOnClickListener(this);
            // 网络免打扰模式开关
            msgTrafficRemindSwitch = (ImageView) findViewById(R.id.msg_traffic_remind_iv);
            dontDisturbStartText = (TextView) findViewById(R.id.dont_disture_starttime_tv);
            dontDisturbEndText = (TextView) findViewById(R.id.dont_disture_endtime_tv);
            dontDisturbEnabled = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED", false);
            dontDisturbStartTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_START_TIME", "00:00");
            dontDisturbEndTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_END_TIME", "23:59");
            setSwitchImage(msgTrafficRemindSwitch, dontDisturbEnabled);
            if (dontDisturbEnabled) {
                dontDisturbStartLayout.setVisibility(View.VISIBLE);
                dontDisturbEndLayout.setVisibility(View.VISIBLE);
            }
            dontDisturbStartText.setText(dontDisturbStartTime);
            dontDisturbEndText.setText(dontDisturbEndTime);
            // One loop fills both lists: hours stop at 23 because of the i < 24 check, and minutes
            // run to 59. For example, i = 7 adds "07" to both lists.
            for (int i = 0; i < 60; i++) {
                if (i < 24) {
                    hourOptions.add((i < 10 ? "0" + "" : "") + i);
                }
                minuteOptions.add((i < 10 ? "0" + "" : "") + i);
            }
        }
    }

    /**
     * Builds a fresh choice dialog each time, labels fourteen slots, and highlights the language
     * stored now. Every option follows the same path: close this dialog, ask for confirmation,
     * then on confirm store a code under "Language" and post message 999 to restartHandler.
     */
    private void showLanguageDialog() {
        languageDialog = new Dialog(this, R.style.Theme_Transparent);
        View inflate = languageDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        languageDialog.setContentView(inflate);
        TextView titleTv = inflate.findViewById(R.id.setting_title_tv);
        final TextView options01Tv = inflate.findViewById(R.id.options01_tv);
        TextView options02Tv = inflate.findViewById(R.id.options02_tv);
        TextView options03Tv = inflate.findViewById(R.id.options03_tv);
        TextView options04Tv = inflate.findViewById(R.id.options04_tv);
        TextView options05Tv = inflate.findViewById(R.id.options05_tv);
        TextView options06Tv = inflate.findViewById(R.id.options06_tv);
        TextView options07Tv = inflate.findViewById(R.id.options07_tv);
        TextView options08Tv = inflate.findViewById(R.id.options08_tv);
        TextView options09Tv = inflate.findViewById(R.id.options09_tv);
        TextView options11Tv = inflate.findViewById(R.id.options11_tv);
        TextView options10Tv = inflate.findViewById(R.id.options10_tv);
        TextView options12Tv = inflate.findViewById(R.id.options12_tv);
        TextView options13Tv = inflate.findViewById(R.id.options13_tv);
        TextView options14Tv = inflate.findViewById(R.id.options14_tv);
        // Slots 12 (Korean) and 14 (traditional Chinese) are made visible and labelled apart from
        // the others. Every slot ends up visible.
        options12Tv.setVisibility(View.VISIBLE);
        options14Tv.setVisibility(View.VISIBLE);
        options12Tv.setText(""+getString(R.string.HanYu));

        options01Tv.setVisibility(View.VISIBLE);
        options02Tv.setVisibility(View.VISIBLE);
        options03Tv.setVisibility(View.VISIBLE);
        options04Tv.setVisibility(View.VISIBLE);
        options05Tv.setVisibility(View.VISIBLE);
        options06Tv.setVisibility(View.VISIBLE);
        options07Tv.setVisibility(View.VISIBLE);
        options08Tv.setVisibility(View.VISIBLE);
        options09Tv.setVisibility(View.VISIBLE);
        options10Tv.setVisibility(View.VISIBLE);
        options11Tv.setVisibility(View.VISIBLE);
        options13Tv.setVisibility(View.VISIBLE);
        options14Tv.setText("" + getString(R.string.FanTiZhongWen));


        titleTv.setText("" + getString(R.string.QieHuanYuYan));
        options01Tv.setText("" + getString(R.string.JianTiZhongWen));
        options02Tv.setText("" + getString(R.string.English));
        options03Tv.setText("" + getString(R.string.TiếngViệt));
        options04Tv.setText("" + getString(R.string.Italiano));
        options05Tv.setText("" + getString(R.string.Français));
        options06Tv.setText("" + getString(R.string.Deutsch));
        options07Tv.setText("" + getString(R.string.Español));
        options08Tv.setText("" + getString(R.string.RiBenYu));
        options09Tv.setText("" + getString(R.string.GenSuiXiTong));
        options10Tv.setText("" + getString(R.string.Русскийязык));
        options11Tv.setText("" + getString(R.string.PuTaoYa));
        options13Tv.setText("" + getString(R.string.BoLangYu));

        // The highlight compares the stored value with fixed strings. The chain stops at the first
        // match, and no match leaves every option in its default colour.
        String language = UbiaApplication.getLanguage();
        // Only the exact "zh-CN" reaches the simplified-Chinese slot. A bare "zh" falls through to
        // the last branch.
        if ("zh-CN".equals(language)) {
            options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        else if("English".equals(language)) {
            options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("pt".equals(language) || "pt-BR".equals(language) || "pt-PT".equals(language)) {
            options11Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("vi".equals(language)) {
            options03Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("Italy".equals(language)) {
            options04Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("France".equals(language)) {
            options05Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("de".equals(language)) {
            options06Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("es".equals(language)) {
            options07Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("Japan".equals(language)) {
            options08Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("ru".equals(language)) {
            options10Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("auto".equals(language)) {
            options09Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("kr".equals(language)) {
            options09Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("pl".equals(language)){
            options13Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if ("zh-TW".equals(language) || "zh-HK".equals(language) || Locale.TAIWAN.getLanguage().equalsIgnoreCase(language) || Locale.TRADITIONAL_CHINESE.getLanguage().equalsIgnoreCase(language)) {
            options14Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        // Simplified Chinese stores "zh-CN". languageDialog is closed before the confirmation
        // opens, so only one dialog is on screen.
        options01Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // The value is written before the restart message is posted, so it is
                        // stored before restartHandler kills the process.
                        ProfileStore.getInstance().putString("Language", "zh-CN");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });

        //韩文
        options12Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Locale.KOREA.getLanguage() stores "ko".
                        ProfileStore.getInstance().putString("Language", Locale.KOREA.getLanguage());
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });
            }
        });
        //葡萄牙语的确定
        options11Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Stores "pt". The highlight also accepts "pt-BR" and "pt-PT".
                        ProfileStore.getInstance().putString("Language", "pt");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);

                    }
                });
            }
        });
        //波兰语
        options13Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        ProfileStore.getInstance().putString("Language", "pl");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        //繁体中文
        options14Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Stores "zh-TW", one of the values the highlight maps to slot 14.
                        ProfileStore.getInstance().putString("Language", "zh-TW");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });
            }
        });

        options02Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Locale.ENGLISH.getLanguage() stores "en", not the "English" string that
                        // the highlight checks.
                        ProfileStore.getInstance().putString("Language", Locale.ENGLISH.getLanguage());
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        options03Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        ProfileStore.getInstance().putString("Language", "vi");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        options04Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Locale.ITALY.getLanguage() stores "it".
                        ProfileStore.getInstance().putString("Language", Locale.ITALY.getLanguage());
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        options05Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Locale.FRANCE.getLanguage() stores "fr".
                        ProfileStore.getInstance().putString("Language", Locale.FRANCE.getLanguage());
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });
            }
        });
        options06Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        ProfileStore.getInstance().putString("Language", "de");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        options07Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        ProfileStore.getInstance().putString("Language", "es");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        options08Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Locale.JAPAN.getLanguage() stores "ja".
                        ProfileStore.getInstance().putString("Language", Locale.JAPAN.getLanguage());
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        options10Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        ProfileStore.getInstance().putString("Language", "ru");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });
        //跟随系统
        options09Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                languageDialog.dismiss();
                DialogManager.getInstance().showDeviceDeleteDialog(NetWorkTrafficManangerActivity.this, "" + getText(R.string.QieHuanYuYan), "" + getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogManager.DialogActionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        languageDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Stores "auto", the value for following the system language.
                        ProfileStore.getInstance().putString("Language", "auto");
                        languageDialog.dismiss();
                        restartHandler.sendEmptyMessage(999);
                    }
                });

            }
        });

        // Skips show() while the activity is finishing or the dialog is already up, so no window
        // is added to an activity that is closing.
        if (!isFinishing() && !languageDialog.isShowing()) {
            languageDialog.show();
        }

    }

    /**
     * Handles only message 999 from the language options. Other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                // NEW_TASK together with CLEAR_TASK removes the current task, so MainActivity
                // becomes the only activity when the app comes back.
                Intent intent = new Intent(NetWorkTrafficManangerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (DeviceListFragment.isLoggedIn()) {
                    // The extra is added only when DeviceListFragment.isLoggedIn() is true, so
                    // MainActivity can tell a restart with a logged-in user from a cold start.
                    intent.putExtra("reStartLogin", true);
                }
                // The activity is started before the process is killed. killProcess and
                // System.exit then end the process, so the restarted app comes up in a new
                // process.
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }



    };

    /**
     * 切换开关图片
     *
     * @param switchImageView
     * @param enabled
     */
    private void setSwitchImage(ImageView switchImageView, boolean enabled) {
        // Every switch in this screen shows its state through this pair of drawables, and the
        // image must be set again after each flip.
        if (enabled) {
            switchImageView.setImageResource(R.drawable.setting_switch_on);
        } else {
            switchImageView.setImageResource(R.drawable.setting_switch_off);
        }
    }

    /**
     * Hands the directory to FileUtil.deleteFile. The cache-clearing action calls it for each
     * "ysee" directory it finds.
     */
    private void deleteFile(File dirFile) {
        FileUtil.deleteFile(dirFile);
    }

    /**
     * One listener serves every row wired with setOnClickListener(this). Toggles flip the field
     * first and then call a method that persists the new value, while editors check their master
     * switch first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ringtime_rl:
                // Opens a list of the five ring times with the current one selected. A choice is
                // stored and labelled, but ringtimeIndex is not updated, so the next popup still
                // marks the value loaded at start.
                DialogManager.getInstance().showPopupSettingMenu(this,
                        ringtimeOptions,
                        ringtimeIndex,getString(R.string.XiangLingShiJian),
                        new DialogManager.PopupSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                ProfileStore.getInstance().putInt("DEDIAN_RINGTIME", position);
                                ringtimeText.setText(ringtimeOptions[position]);
                            }
                        });
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.data_traffic_remind_rl:
                // The field is flipped before toggleTrafficMonitoring because that method persists
                // and shows whatever value the field holds.
                trafficMonitoringEnabled = !trafficMonitoringEnabled;
                toggleTrafficMonitoring();
                break;
            case R.id.remind_interval_rl:
                // The size can only be edited while monitoring is on. Otherwise a toast is shown
                // and the method returns.
                if (!trafficMonitoringEnabled) {
                    ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.QingXianKaiQiLiuLiangJK);
                    return;
                }
                showDataTrafficDialog();
                break;
            case R.id.dont_disturb_rl:
                // As with traffic monitoring, the flag is flipped first and toggleDontDisturb then
                // stores and applies it.
                dontDisturbEnabled = !dontDisturbEnabled;
                toggleDontDisturb();
                break;
            case R.id.dont_disture_starttime_rlayout:
                if (!dontDisturbEnabled) {
                    ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.QingXianKaiQiWuRaoMS);
                    return;
                }
                // 编辑开始时间
                isStartTimeEdit = true;
                showTimePickerDialog();
                break;
            case R.id.dont_disture_endtime_rlayout:
                if (!dontDisturbEnabled) {
                    ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.QingXianKaiQiWuRaoMS);
                    return;
                }
                // 编辑结束时间
                isStartTimeEdit = false;
                showTimePickerDialog();
                break;
            case R.id.savephoto_tosystem_iv:
                if (savePhotoSwitch != null) {
                    // Flips, stores, repaints, then passes the new value to initStoragePaths, in
                    // that order.
                    saveToSystem = !saveToSystem;
                    ProfileStore.getInstance().putBoolean("IS_SAVETOSYSTEM", saveToSystem);
                    setSwitchImage(savePhotoSwitch, saveToSystem);
                    UbiaApplication.getInstance().initStoragePaths(saveToSystem);
                }
                break;
            case R.id.clean_data_rl:
                // After confirmation, deletes the "ysee" directory under downloadPath and the one
                // under the app's files directory, each only if it exists as a directory, and logs
                // YES or NO for each. It then clears Glide's caches.
                DialogManager.getInstance().showDeviceDeleteDialog(this, "", "" + getString(R.string.QingChuHuanCunShuJu), new DialogManager.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        File dirFile = new File(UbiaApplication.downloadPath + "/ysee");
                        if (dirFile.exists() && dirFile.isDirectory()) {
                            deleteFile(dirFile);
                            AppLog.logDebugSimple(" clean_data_rl dirFile" + ">>>>" + "YES");
                        } else {
                            AppLog.logDebugSimple(" clean_data_rl dirFile" + " >>>>" + "NO");
                        }
                        File dirFileCha = new File(NetWorkTrafficManangerActivity.this.getApplicationContext().getFilesDir() + "/ysee");
                        if (dirFileCha.exists() && dirFileCha.isDirectory()) {
                            deleteFile(dirFileCha);
                            AppLog.logDebugSimple(" clean_data_rl dirFileCha" + ">>>>" + "YES");
                        } else {
                            AppLog.logDebugSimple(" clean_data_rl dirFileCha" + ">>>>" + "NO");
                        }
                        // Glide requires clearDiskCache to run off the main thread, so it runs on
                        // its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(NetWorkTrafficManangerActivity.this).clearDiskCache();
                            }
                        }).start();
                        // Glide requires clearMemory on the main thread, which is where this
                        // confirm callback runs.
                        Glide.get(NetWorkTrafficManangerActivity.this).clearMemory();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Ring-time labels. The index stored under "DEDIAN_RINGTIME" selects one, so valid indices are
     * 0 to 4.
     */
    String[] ringtimeOptions = new String[]{
        "15s",
        "30s",
        "60s",
        "120s",
        "300s"
    };

    /**
     * Stored ring-time index, read in initViews and used to preselect the popup.
     */
    int ringtimeIndex;
    /**
     * Parses a decimal string. Zero-padded values such as "08" give 8.
     */
    private int toInt(String str){
        return Integer.valueOf(str);
    }
    /**
     * 开始结束时间设置提醒
     */
    private void showTimePickerDialog() {
        // Preloads both wheels from the chosen time, then saves each scroll at once, as long as
        // the start stays strictly before the end. A rejected scroll shows a toast and leaves the
        // stored time and selectedHour or selectedMinute unchanged.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View layout = dialog.getLayoutInflater().inflate(R.layout.dialog_dont_disture_time, null);
        dialog.setView(layout);
        DatePiView hoursDatePiView = (DatePiView) layout.findViewById(R.id.hours_pv);
        DatePiView minDatePiView = (DatePiView) layout.findViewById(R.id.min_pv);
        TextView cancleText = (TextView) layout.findViewById(R.id.name_change_cancel);
        TextView sureText = (TextView) layout.findViewById(R.id.name_change_ok);
        hoursDatePiView.setData(hourOptions);
        minDatePiView.setData(minuteOptions);
        if (isStartTimeEdit) {
            // Splits "HH:MM" at the colon. "22:05" gives hour "22" and minute "05", and the wheels
            // then select indices 22 and 5.
            selectedHour = dontDisturbStartTime.substring(0, dontDisturbStartTime.indexOf(":"));
            selectedMinute = dontDisturbStartTime.substring(dontDisturbStartTime.indexOf(":") + 1);
        } else {
            selectedHour = dontDisturbEndTime.substring(0, dontDisturbEndTime.indexOf(":"));
            selectedMinute = dontDisturbEndTime.substring(dontDisturbEndTime.indexOf(":") + 1);
        }
        hoursDatePiView.setSelected(Integer.parseInt(selectedHour));
        minDatePiView.setSelected(Integer.parseInt(selectedMinute));
        // OK and cancel both just close the dialog, because the listeners below have already
        // stored any accepted change.
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        hoursDatePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Start edit: rejected when the end hour is below the new hour, or equal to it
                // with the end minute at or below the held minute. With the end at 08:30 and
                // minute "30", picking 08 is rejected and picking 07 stores "07:30".
                if (isStartTimeEdit) {
                    if (toInt(dontDisturbEndTime.substring(0, dontDisturbEndTime.indexOf(":"))) < toInt(text) ||
                            toInt(dontDisturbEndTime.substring(0, dontDisturbEndTime.indexOf(":"))) == toInt(text) &&
                                    toInt(dontDisturbEndTime.substring(dontDisturbEndTime.indexOf(":") + 1)) <= toInt(selectedMinute)) {
                        ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    dontDisturbStartTime = text + ":" + selectedMinute;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", dontDisturbStartTime);
                    dontDisturbStartText.setText(dontDisturbStartTime);
                } else {
                    // End edit, the mirror case: rejected when the start hour is above the new
                    // hour, or equal to it with the start minute at or above the held minute. With
                    // the start at 09:15 and minute "15", picking 09 is rejected and picking 10
                    // stores "10:15".
                    if (toInt(dontDisturbStartTime.substring(0, dontDisturbStartTime.indexOf(":"))) > toInt(text) ||
                            toInt(dontDisturbStartTime.substring(0, dontDisturbStartTime.indexOf(":"))) == toInt(text) &&
                                    toInt(dontDisturbStartTime.substring(dontDisturbStartTime.indexOf(":") + 1)) >= toInt(selectedMinute)) {
                        ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    dontDisturbEndTime = text + ":" + selectedMinute;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", dontDisturbEndTime);
                    dontDisturbEndText.setText(dontDisturbEndTime);
                }
                // The time is stored before this call because updatePushSchedule reloads both
                // times from ProfileStore rather than using the fields.
                updatePushSchedule();
                // Updated only after an accepted change, so a later minute scroll is still checked
                // against the last valid hour.
                selectedHour = text;
            }
        });
        minDatePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                if (isStartTimeEdit) {
                    // Same rule as the hour listener, with the held hour fixed and the new minute
                    // checked. With the end at 08:30 and hour "08", minute 30 is rejected and 29
                    // stores "08:29".
                    if (toInt(dontDisturbEndTime.substring(0, dontDisturbEndTime.indexOf(":"))) < toInt(selectedHour) ||
                            toInt(dontDisturbEndTime.substring(0, dontDisturbEndTime.indexOf(":"))) == toInt(selectedHour) &&
                                    toInt(dontDisturbEndTime.substring(dontDisturbEndTime.indexOf(":") + 1)) <= toInt(text)) {
                        ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    dontDisturbStartTime = selectedHour + ":" + text;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", dontDisturbStartTime);
                    dontDisturbStartText.setText(dontDisturbStartTime);
                    updatePushSchedule();
                } else {
                    // With the start at 08:30 and hour "08", end minute 30 is rejected and 31
                    // stores "08:31".
                    if (toInt(dontDisturbStartTime.substring(0, dontDisturbStartTime.indexOf(":"))) > toInt(selectedHour) ||
                            toInt(dontDisturbStartTime.substring(0, dontDisturbStartTime.indexOf(":"))) == toInt(selectedHour) &&
                                    toInt(dontDisturbStartTime.substring(dontDisturbStartTime.indexOf(":") + 1)) >= toInt(text)) {
                        ToastDialogUtil.showToast(NetWorkTrafficManangerActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    dontDisturbEndTime = selectedHour + ":" + text;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", dontDisturbEndTime);
                    dontDisturbEndText.setText(dontDisturbEndTime);
                    updatePushSchedule();
                }
                selectedMinute = text;
            }
        });
        dialog.show();
    }

    /**
     * Reloads the flag and both times from the store, then either resumes push or limits push to
     * the hours outside the quiet period. Because of the reload, callers must store their changes
     * first.
     */
    public void updatePushSchedule() {
        dontDisturbEnabled = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED", false);
        dontDisturbStartTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_START_TIME", "00:00");
        dontDisturbEndTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_END_TIME", "23:59");
        if (!dontDisturbEnabled) {
            MiPushClient.resumePush(getApplicationContext(), "");
        } else {
            // Fixed offsets 0–2 and 3–5 assume the zero-padded "HH:MM" form that the picker and
            // defaults produce. "07:45" gives hour "07" and minute "45".
            String sHour = dontDisturbStartTime.substring(0, 2);
            startHour = onItemClicked(sHour);
            endHour = onItemClicked(dontDisturbEndTime.substring(0, 2));
            String sMin = dontDisturbStartTime.substring(3, 5);
            startMinute = onItemClicked(sMin);
            endMinute = onItemClicked(dontDisturbEndTime.substring(3, 5));
            AppLog.logDebugDirectAt("huhu", "startHour:" + startHour + ";startMin:" + startMinute+";sHour:"+sHour+";sMin:"+sMin +
                    "endHour:" + endHour + ";endMin:" + endMinute+";sHour:"+sHour+";sMin:"+sMin);
            // 免打扰时段之外接收推送：从结束时间到开始时间
            MiPushClient.setAcceptTime(getApplicationContext(), endHour, endMinute, startHour, startMinute, null);
        }
    }

    /**
     * Parsed quiet-period bounds, filled only on the enabled path of updatePushSchedule.
     */
    private int startHour, endHour, startMinute, endMinute;

    /**
     * Text that does not begin with a NUL character is parsed as a decimal number, so "07" gives 7
     * and "23" gives 23.
     */
    public int onItemClicked(String data) {
        if (data.charAt(0) == '\0') {
            return data.indexOf(1);
        } else {
            return Integer.parseInt(data);
        }
    }

    /**
     * 切换网络免打扰模式
     */
    private void toggleDontDisturb() {
        // The flag is stored first because updatePushSchedule reads it back from ProfileStore.
        // Without that, turning the mode on would still see the old value and resume push.
        ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED", dontDisturbEnabled);
        setSwitchImage(msgTrafficRemindSwitch, dontDisturbEnabled);
        if (dontDisturbEnabled) {
            dontDisturbStartLayout.setVisibility(View.VISIBLE);
            dontDisturbEndLayout.setVisibility(View.VISIBLE);
            updatePushSchedule();
        } else {
            // Turning the mode off hides both time rows and clears the quiet period by resuming
            // push. The stored times are kept for next time.
            dontDisturbStartLayout.setVisibility(View.GONE);
            dontDisturbEndLayout.setVisibility(View.GONE);

            MiPushClient.resumePush(getApplicationContext(), "");
        }
    }

    /**
     * 切换网络流量监控
     */
    private void toggleTrafficMonitoring() {
        // Stores the flag, mirrors it into the static StorageQuota.lowSpace, and repaints the
        // switch.
        ProfileStore.getInstance().putBoolean("NETWORK_TRAFFIC_MONITORING", trafficMonitoringEnabled);
        StorageQuota.lowSpace = trafficMonitoringEnabled;
        setSwitchImage(dataTrafficRemindSwitch, trafficMonitoringEnabled);
    }

    /**
     * 流量提醒设置提醒
     */
    private void showDataTrafficDialog() {
        // Preselects maxTrafficSize - 5, since "05" is at index 0. A stored 20 selects index 15,
        // which holds "20".
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View layout = dialog.getLayoutInflater().inflate(R.layout.dialog_network_traffic, null);
        dialog.setView(layout);
        DatePiView datePiView = (DatePiView) layout.findViewById(R.id.data_m_pv);
        TextView cancleText = (TextView) layout.findViewById(R.id.name_change_cancel);
        TextView sureText = (TextView) layout.findViewById(R.id.name_change_ok);
        datePiView.setData(dataSizeOptions);
        datePiView.setSelected(maxTrafficSize - 5);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each scroll stores the size right away. "12" is parsed to 12, stored, and shown as
        // "12M".
        datePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                maxTrafficSize = Integer.parseInt(text);
                ProfileStore.getInstance().putInt("MOBLIE_TRAFFIC_MAXSIZE", maxTrafficSize);
                remindIntervalText.setText(maxTrafficSize + "M");
            }
        });
        dialog.show();
    }

    /**
     * Closes the DialogManager dialogs and the language dialog so none of them stays attached
     * while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DialogManager.getInstance().dismissDialogs();
        if (languageDialog != null)
            languageDialog.dismiss();
    }
}
