package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.media.stream.StreamDecoder;
import com.media.stream.StreamSession;
import com.sdk.core.SdkClient;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.WifiUtils;
import com.sylato.vr.GLView;
import com.sylato.widget.DeviceListAdapter;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.listener.IndexListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, StreamDecoder.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
    HorizontalListView horizontalList;
    DeviceListAdapter deviceListAdapter;
    FrameLayout frameLayout2;
    int currentPage;
    int currentYear;
    int currentMonth;
    int pageSize;
    FrameLayout frameLayout3;
    AVIOCTRLDEFs.SWifiAp selectedWifiAp;
    PTZCtlView ptzControlView;
    private l dialogHolder;
    private boolean activityVisible;
    private String titleText;
    private ImageView wifiSignalIconAlt;
    private ProgressOverlay loadingDialog2;
    private TextView flipStatusText;
    private RelativeLayout wifiPanel;
    private ImageView wifiSignalIcon;
    private ImageView wifiLockIcon;
    private Animation panelAnimation;
    private boolean flag;
    private AlertDialog flipDialog;
    private AlertDialog installDialog;
    private EditTextDrawable wifiPasswordEdit;
    private String selectedSsid;
    private AlertDialog wifiDialog;
    private ArrayList<RecordItem> dayImageList;
    String text;
    Object lock = new Object();
    StreamSession streamSession;
    public List items;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int screenWidth;
    int screenHeight;
    int selectedIndex;
    private Handler uiHandler;
    private DeviceInfo deviceInfo2;
    private GLView glView;
    SdkClient.Listener sdkListener;
    private boolean hasAudio2;
    private boolean otherChooseOn;
    private List<RecordItem> allImages;
    private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
    private Handler fileHandler;
    int lastDeviceId;
    int viewMode;
    float scale;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Reads the thumbnail off the UI thread, then signals mainHandler with message 1238 to
            // use thumbnailBytes.
            thumbnailBytes = MediaUtil.readBytes(deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    // Orders records newest first; null records go to the end.
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return this.compareByTime((RecordItem) first, (RecordItem) second);
        }

        public int compareByTime(RecordItem first, RecordItem second) {
            // A null second record sorts first even when the first is also null, so two nulls
            // compare as -1 rather than 0.
            if (second == null) {
                return -1;
            } else if (first == null) {
                return 1;
            } else if (second.lastModified - first.lastModified < 0L) {
                return -1;
            } else {
                return second.lastModified - first.lastModified > 0L ? 1 : 0;
            }
        }
    }

    private void showFlipDialog() {
        flipDialog = new AlertDialog.Builder(this).create();
        View view = flipDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ipc_setting_choose, (ViewGroup) null);
        flipDialog.setView(view);
        TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
        final TextView normalOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options01_tv);
        final TextView horizontalOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options02_tv);
        final TextView verticalOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options03_tv);
        final TextView bothOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options04_tv);
        titleView.setText(this.getString(com.velbevo.ysee.R.string.YingXiangFanZhuan) + " " + this.getText(com.velbevo.ysee.R.string.XuanZe));
        normalOption.setText(this.getString(com.velbevo.ysee.R.string.ZhengChang));
        normalOption.setVisibility(0);
        horizontalOption.setText(this.getString(com.velbevo.ysee.R.string.ShuiPingFanZhuan));
        horizontalOption.setVisibility(0);
        verticalOption.setText(this.getString(com.velbevo.ysee.R.string.ChuiZhiFanZhuan));
        verticalOption.setVisibility(0);
        bothOption.setText(this.getString(com.velbevo.ysee.R.string.TongShiFanZhuan));
        bothOption.setVisibility(0);
        // The current flip mode is highlighted; 0 is normal, 2 horizontal, 1 vertical and 3 both,
        // matching the values passed to applyVideoMode below.
        if (deviceInfo2.videoMode == 0) {
            normalOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (deviceInfo2.videoMode == 2) {
            horizontalOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (deviceInfo2.videoMode == 1) {
            verticalOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (deviceInfo2.videoMode == 3) {
            bothOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        }

        normalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(0);
                flipDialog.dismiss();
            }
        });
        horizontalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(2);
                flipDialog.dismiss();
            }
        });
        verticalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(1);
                flipDialog.dismiss();
            }
        });
        bothOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(3);
                flipDialog.dismiss();
            }
        });

        // The dialog is built every time but shown only while the activity is visible, which
        // avoids showing it on an activity that has gone to the background.
        if (activityVisible) {
            flipDialog.show();
        }
    }

    private void showFlipStatus(int putMode) {
        if (this.flipStatusText != null) {
            if (putMode == 4) {
                this.flipStatusText.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoQian));
            } else if (putMode == 2) {
                this.flipStatusText.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoXia));
            }
        }

    }

    private void showInstallDialog() {
        this.installDialog = (new AlertDialog.Builder(this)).create();
        View view = this.installDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ipc_setting_choose, (ViewGroup) null);
        this.installDialog.setView(view);
        TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
        final TextView forwardOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options01_tv);
        final TextView downwardOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options02_tv);
        titleView.setText(this.getString(com.velbevo.ysee.R.string.SheXiangJiAnZhuang) + " " + this.getText(com.velbevo.ysee.R.string.XuanZe));
        forwardOption.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoQian));
        forwardOption.setVisibility(0);
        downwardOption.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoXia));
        downwardOption.setVisibility(0);
        // Runtime state 4 marks the lens facing forward and 2 facing down, the same values that
        // saveFlipMode stores.
        if (this.deviceInfo2.getRuntimeState() == 4) {
            forwardOption.setTextColor(this.getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (this.deviceInfo2.getRuntimeState() == 2) {
            downwardOption.setTextColor(this.getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        }

        forwardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFlipMode(4);
                LiveViewCseeCamPlusActivity.this.installDialog.dismiss();
                if (glView != null) {
                    // Reads the state after saveFlipMode has updated it, so the GL view gets the
                    // newly chosen mount mode.
                    glView.setCameraPutModel(deviceInfo2.getRuntimeState());
                }
            }
        });
        downwardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFlipMode(2);
                installDialog.dismiss();
                if (glView != null) {
                    glView.setCameraPutModel(deviceInfo2.getRuntimeState());
                }
            }
        });
        if (activityVisible) {
            installDialog.show();
        }

    }

    private void saveFlipMode(int flipFlag) {
        DeviceDb deviceDb = DeviceDb.getInstance();
        // The database and the in-memory state change together; if either is null neither changes,
        // and the status label still shows the old state.
        if (deviceDb != null && deviceInfo2 != null) {
            deviceDb.setPutMode(deviceInfo2.deviceUid, flipFlag);
            deviceInfo2.setRuntimeState(flipFlag);
        }

        // Dereferences deviceInfo2 outside the null check above, so this method needs a non-null
        // device.
        showFlipStatus(deviceInfo2.getRuntimeState());
    }

    private void applyVideoMode(int mode) {
        // A mode of -1 or the mode already in effect sends nothing, so the loading overlay is
        // shown only when a change request is sent.
        if (deviceInfo2.videoMode != -1 && deviceInfo2.videoMode != mode) {
            loadingDialog2.show();
            CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo2.deviceUid, mode);
        }
    }

    private void showWifiDialog() {
        wifiDialog = new AlertDialog.Builder(this).create();
        View view = wifiDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.manage_device_wifi, (ViewGroup) null);
        wifiDialog.setView(view);

        final Spinner ssidSpinner = (Spinner) view.findViewById(com.velbevo.ysee.R.id.spinWiFiSSID);
        final TextView signalText = (TextView) view.findViewById(com.velbevo.ysee.R.id.txtWiFiSignal);
        final TextView securityText = (TextView) view.findViewById(com.velbevo.ysee.R.id.txtWiFiSecurity);
        this.wifiPasswordEdit = (EditTextDrawable) view.findViewById(com.velbevo.ysee.R.id.edtWiFiPassword);
        new PasswordVisibilityHelper(this, this.wifiPasswordEdit).setDrawables(com.velbevo.ysee.R.drawable.guide_connect_step03_icon_seen, com.velbevo.ysee.R.drawable.guide_connect_step03_icon_unseen);


        TextView okButton = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok);

        TextView cancelButton = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        String[] ssidNames = new String[wifiApList.size()];

        for (int i = 0; i < wifiApList.size(); i++) {
            ssidNames[i] = StringUtil.fromBytes(wifiApList.get(i).ssid);

        }
        // With no access points, the spinner and OK button are disabled, so the OK handler never
        // reads a selection from an empty list.
        if (wifiApList.size() == 0) {
            ssidSpinner.setEnabled(false);
            okButton.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssidNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssidSpinner.setAdapter(adapter);
        ssidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                AVIOCTRLDEFs.SWifiAp ap = LiveViewCseeCamPlusActivity.this.wifiApList.get(position);
                LiveViewCseeCamPlusActivity.this.selectedWifiAp = ap;
                String security = "Unknown";
                if (ap.enctype == 0) {
                    security = "Open";
                } else if (ap.enctype == 1) {
                    security = "None";
                } else if (ap.enctype == 2) {
                    security = "WEP";
                } else if (ap.enctype == 6) {
                    security = "WPA2 AES";
                } else if (ap.enctype == 5) {
                    security = "WPA2 TKIP";
                } else if (ap.enctype == 4) {
                    security = "WPA AES";
                } else if (ap.enctype == 3) {
                    security = "WPA TKIP";
                } else if (ap.enctype == 7) {
                    security = "WPA PSK TKIP";
                } else if (ap.enctype == 8) {
                    security = "WPA PSK AES";
                } else if (ap.enctype == 9) {
                    security = "WPA2 PSK TKIP";
                } else if (ap.enctype == 10) {
                    security = "WPA2 PSK AES";
                }

                securityText.setText(security);
                // The signal byte is cast to int for display and shown as a percentage.
                signalText.setText((int) ap.signal + " %");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        float density = this.getResources().getDisplayMetrics().density;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = LiveViewCseeCamPlusActivity.this.wifiPasswordEdit.getText().toString();

                // Types 1 through 10 require a password of at least 8 characters; type 0 and
                // values of 11 and above skip the check.
                if (selectedWifiAp.enctype > 0 && selectedWifiAp.enctype < 11) {
                    if (pwd.length() <= 0) {
                        showShortToast(com.velbevo.ysee.R.string.QingShuRuWiFiMM);
                        return;
                    }

                    if (pwd.length() < 8) {
                        showShortToast(com.velbevo.ysee.R.string.QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                // The access point is taken again from the spinner position, not from
                // selectedWifiAp, so both must refer to the same list index.
                final AVIOCTRLDEFs.SWifiAp ap = wifiApList.get(ssidSpinner.getSelectedItemPosition());
                String ssid = StringUtil.normalize(StringUtil.fromBytes(ap.ssid));
                AppLog.logVerboseAt("test", " new String(var3.ssid) = " + ssid);
                CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo2.deviceUid, ssid, pwd, ap.mode, ap.enctype);
                // Message 222 follows after 500 ms and message 1112 with arg1 2 after 1000 ms, so
                // the handler sees them in that order.
                uiHandler.sendEmptyMessageDelayed(222, 500L);
                Message message = new Message();
                message.what = 1112;
                message.arg1 = 2;
                uiHandler.sendMessageDelayed(message, 1000L);
                LiveViewCseeCamPlusActivity.this.wifiDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDialog.dismiss();
            }
        });

        if (activityVisible) {
            wifiDialog.show();
        }
    }

    private void updateWifiIcons() {
        for (int i = 0; i < wifiApList.size(); i++) {
            AVIOCTRLDEFs.SWifiAp ap = wifiApList.get(i);
            // Only the access point whose SSID matches selectedSsid updates the icons; if none
            // match, hasAudio2 keeps its earlier value.
            if (selectedSsid != null && this.selectedSsid.equals(StringUtil.fromBytes(ap.ssid))) {
                // Types 2 through 10 count as secured and show the lock icon; types 0 and 1 hide
                // it.
                if (ap.enctype >= 2 && ap.enctype <= 10) {
                    hasAudio2 = true;
                } else {
                    hasAudio2 = false;
                }

                if (ap.enctype != 0 && ap.enctype != 1 && ap.enctype != 2 && ap.enctype != 6 && ap.enctype != 5
                        && ap.enctype != 4 && ap.enctype != 3 && ap.enctype != 7 && ap.enctype != 8
                        && ap.enctype != 9) {
                    byte enctype = ap.enctype;
                }

                wifiSignalIcon.setBackgroundResource(WifiUtils.getWifiIconFromRssi(ap.signal));
                if (wifiSignalIconAlt != null) {
                    wifiSignalIconAlt.setBackgroundResource(WifiUtils.getWifiIconFromRssi(ap.signal));
                }
            }
        }
        if (hasAudio2) {
            wifiLockIcon.setVisibility(View.VISIBLE);
        } else {
            wifiLockIcon.setVisibility(View.GONE);
        }
    }

    private void setWifiPanelVisible(boolean otherChooseOn) {
        // The open panel plays its scale animation each time; closing hides it with no animation.
        if (otherChooseOn) {
            wifiPanel.setVisibility(View.VISIBLE);
            panelAnimation = AnimationUtils.loadAnimation(this, com.velbevo.ysee.R.anim.scaleanimation);
            wifiPanel.startAnimation(panelAnimation);
        } else {
            wifiPanel.setVisibility(View.GONE);
        }
        // The field is stored after the view changes, so it always matches what is on screen.
        this.otherChooseOn = otherChooseOn;
    }

    private void loadImagesAsync() {
        // The shared collections are cleared before the background scan, so a reload replaces
        // earlier results instead of adding duplicates.
        allImages.clear();
        if (dayImageList != null) {
            dayImageList.clear();
        }
        imagesByDate.clear();

        (new AsyncTask<Void, Void, Void>() {
            LoadingDialog dialog = null;

            @Override
            protected void onPreExecute() {
                this.dialog = new LoadingDialog(LiveViewCseeCamPlusActivity.this);
                this.dialog.setCancelable(true);
            }

            protected Void loadInBackground(Void... vs) {
                loadDeviceImages();
                // Sorting runs on the worker thread after the scan, so allImages ends up newest
                // first before onPostExecute refreshes the list.
                Collections.sort(allImages, new RecordTimeComparator());
                return null;
            }

            protected void finishLoad(Void vs) {
                if (dialogHolder != null) {
                    dialogHolder.notifyDataSetChanged();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return loadInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishLoad(aVoid);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void loadDeviceImages() {
        File deviceFolder = new File(UbiaApplication.cameraPath + deviceInfo2.deviceUid + "/");
        // When the helper is not available nothing is scanned and no message is sent to
        // fileHandler.
        if (getHelper().isAvailable()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + deviceFolder.getAbsolutePath());
            // A missing device folder sends message 1111 and returns without scanning; a present
            // one is scanned and then reported with message 1.
            if (!deviceFolder.exists()) {
                fileHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + deviceFolder.getAbsolutePath());
                return;
            } else {
                collectImages(deviceFolder);
                fileHandler.sendEmptyMessage(1);
            }
        }
    }

    private void collectImages(File deviceFolder) {
        File targetDir;
        if (deviceInfo2.isCamera) {
            targetDir = new File(deviceFolder.getAbsolutePath() + "/" + deviceInfo2.getSubFolder());
        } else {
            targetDir = new File(deviceFolder.getAbsolutePath() + "/");
        }

        if (!targetDir.exists()) {
            return;
        }

        File[] files = targetDir.listFiles();
        // listFiles returns null for an unreadable or non-directory path, so both null and empty
        // end the scan with nothing added.
        if (files == null || files.length <= 0) {
            return;
        }

        for (File aFile : files) {
            // Only plain files ending in .JPG or .MP4, in any letter case, become records;
            // directories and other types are ignored.
            if (aFile.isDirectory() || !aFile.isFile()
                    || !aFile.getName().toUpperCase().endsWith(".JPG") && !aFile.getName().toUpperCase().endsWith(".MP4")) {
                continue;
            }

            AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + aFile.getTotalSpace());

            // Recordings under 25 KB are treated as broken and removed.
            if (aFile.getName().toUpperCase().endsWith(".MP4") && aFile.length() < 25600L) {
                aFile.delete();
                continue;
            }

            RecordItem recordItem = new RecordItem();
            recordItem.fileName = aFile.getName();
            recordItem.filePath = aFile.getAbsolutePath();
            recordItem.url = "file://" + recordItem.filePath;
            recordItem.lastModified = aFile.lastModified();
            recordItem.device = deviceInfo2;

            if (recordItem.filePath.toUpperCase().endsWith(".MP4")) {
                recordItem.isVideo = true;
            } else {
                recordItem.isVideo = false;
            }

            allImages.add(recordItem);

            String displayTime = DateTimeUtil.formatWithPattern(recordItem.lastModified, "yyyy-MM-dd  HH-mm-ss");
            // Takes the first ten characters of the "yyyy-MM-dd  HH-mm-ss" text, the calendar day,
            // so 2021-03-05 14-02-09 groups under "2021-03-05".
            String timeStamp = displayTime.substring(0, 10);

            // The first record of a day creates its list and leaves dayImageList pointing at it;
            // later records of the same day are appended through the map instead.
            if (!imagesByDate.containsKey(timeStamp)) {
                dayImageList = new ArrayList<>();
                dayImageList.add(recordItem);
                imagesByDate.put(timeStamp, dayImageList);
            } else {
                imagesByDate.get(timeStamp).add(recordItem);
            }
        }
    }

}
