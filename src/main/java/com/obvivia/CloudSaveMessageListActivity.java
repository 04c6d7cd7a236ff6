/*
 * Lists a device's cloud message recordings for a chosen day and plays the ones already stored
 * locally. loadMessages registers the handler with the per-device CloudSaveHelper, scans the local
 * album folder on a background thread and queries the current date. Results come back as handler
 * messages that replace, update or match the list. Entries are matched to local files by name,
 * which marks them downloaded, and matching waits for the scan through localScanned. Tapping an
 * entry either starts a download, whose completion rescans and opens the player, or opens the
 * player directly.
 */
package com.obvivia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivia.cloud.CloudSaveHelper;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CloudFile;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.widget.CCalendar;
import com.sylato.widget.CloudFileAdapter;
import com.sylato.MPlayerActivity2;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 云录像文件列表界面
 */
public class CloudSaveMessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton, calendarButton; // 后退按钮，日历按钮
    private ImageView emptyView; // 空列表页面图片
    private String deviceUid;
    private DeviceInfo device = null;
    /**
     * Entries from the latest query; replaced by message 7 and cleared when another date is
     * chosen.
     */
    private List<CloudFile> fileList = new ArrayList<CloudFile>();
    /**
     * Local files found by the latest scan, matched to fileList by name.
     */
    private List<CloudFile> localFiles = new ArrayList<CloudFile>();
    /**
     * Set when a scan finishes; matching does nothing until then.
     */
    private boolean localScanned = false;
    private ListView listView;
    private CloudFileAdapter adapter;
    private CloudSaveHelper cloudClient;
    private ProgressBar progressBar;
    private PopupWindow datePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_save_video_list);
        // The intent must carry extras naming a known device in dev_uid, since later calls use the
        // device directly.
        Bundle b = getIntent().getExtras();
        deviceUid = b.getString("dev_uid");
        device = DeviceListFragment.getDeviceByUid(deviceUid);
        initViews();
        // Loading runs off the main thread; its results reach the views only through the handler.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                loadMessages();
            }
        });
    }

    /**
     * 加载云录像记录
     */
    private void loadMessages() {
        cloudClient = CloudSaveHelper.getInstance(deviceUid);
        cloudClient.setHandler(handler);
        // This scan posts 1001 with no file, so a list that arrived earlier is matched once it ends.
        scanLocalFiles(true, null);
        // When the device's stream is not ready, nothing is queried and the list stays empty.
        if (device.isStreamReady()) {
            cloudClient.reset();
            cloudClient.queryFiles(deviceUid, "message", StringUtil.getCurrentDate(), "");
        }
    }

    /**
     * 初始化页面组件
     */
    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        calendarButton = (ImageView) this.findViewById(R.id.right_image);
        calendarButton.setImageDrawable(getResources().getDrawable(R.drawable.live_downbar_icon_calendar_press_vertical));
        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(getString(R.string.leaveamessage));
        emptyView = (ImageView) findViewById(R.id.event_playback_empty_iv);
        listView = (ListView) findViewById(R.id.video_list);
        adapter = new CloudFileAdapter(this);
        adapter.setFolder(deviceUid);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        progressBar = new ProgressBar(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.left_ll:
                finish();
                break;
            case R.id.right_image:
                // The calendar button toggles the date popup.
                if (datePopup != null && datePopup.isShowing())
                    datePopup.dismiss();
                else
                    showCalendarPopup();
                break;
        }
    }

    /**
     * Called with the date picked in the popup; the old list is cleared at once and refilled when
     * that date's query answers through the handler, while a null or empty date only clears it.
     */
    public void onItemClicked(String date) {
        fileList.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        if (device.isStreamReady()) {
            if (date != null && !date.isEmpty()) {
                this.cloudClient.reset();
                this.cloudClient.queryFiles(deviceUid, "message", date, "");
            }
        }
    }

    /**
     * 合并文件信息
     *
     * @param fileData
     */
    private void mergeFileInfo(CloudFile fileData) {

        // Only the first entry with the same name is updated, and a missing thumbnail keeps the
        // existing one; the adapter is refreshed even when nothing matches.
        for (CloudFile cFileInfo : fileList) {
            if (cFileInfo.getFileName()
                    .equals(fileData.getFileName())) {
                if (fileData.getThumbnail() != null) {
                    cFileInfo.setThumbnail(fileData.getThumbnail());
                }
                break;
            }
        }
        adapter.setItems(fileList);
    }

    private Handler handler = new Handler() {
        // Runs on the main thread: 2 shows the empty view, 7 carries a new list, 3 triggers a
        // rescan for one file, 4 reports failure, 5 merges a thumbnail and 1001 ends a scan.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CloudFile cFileInfo;
            switch (msg.what) {

                case 2:
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                case 7:
                    List<CloudFile> dataList = (List<CloudFile>) msg.obj;
                    // A null or empty list shows the empty image and leaves fileList as it was.
                    if (dataList != null && dataList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        fileList.clear();
                        fileList.addAll(dataList);
                        // Matching is tried right away; if the scan is still running this does
                        // nothing, and the scan's own 1001 matches later.
                        this.sendEmptyMessage(1001);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    break;
                case 3:
                    cFileInfo = (CloudFile) msg.obj;
                    // Rescanning gives the file its local path, and the 1001 that ends the scan
                    // carries the file so the player opens for it.
                    scanLocalFiles(true, cFileInfo);


                    break;
                case 4: {// 获取文件失败
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(CloudSaveMessageListActivity.this,
                            getString(R.string.HuoQuShiBai), Toast.LENGTH_SHORT).show();
                }

                break;
                case 5:
                    cFileInfo = (CloudFile) msg.obj;
                    mergeFileInfo(cFileInfo);
                    break;
                case 1001:

                    cFileInfo = (CloudFile) msg.obj;
                    onLocalFilesScanned(cFileInfo);
                    break;
            }
        }

        ;
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Download state 0 starts a download and shows progress, 1 plays the local file, and other
        // values do nothing.
        CloudFile cFileInfo = (CloudFile) adapter.getItem(position);
        if (cFileInfo.getDownloadState() == 0) {
            cloudClient.downloadFile(cFileInfo, device);
            progressBar.setVisibility(View.VISIBLE);
            Toast.makeText(CloudSaveMessageListActivity.this,
                    getString(R.string.ShuaXin), 500)
                    .show();

        } else if (cFileInfo.getDownloadState() == 1) // 文件存在
        {
            Intent i = new Intent(CloudSaveMessageListActivity.this,
                    MPlayerActivity2.class);
            AppLog.logErrorAt("",
                    "cFileInfo.getFileLocatPath():" + cFileInfo.getLocalPath());
            i.putExtra("dev_uid", deviceUid);
            i.putExtra("filePath", cFileInfo.getLocalPath());
            i.putExtra("fileDate", cFileInfo.getFileDate());

            startActivity(i);
        }
    }

    /**
     * The flag and list are reset on the caller's thread before the scan thread starts, so a match
     * tried meanwhile waits for the new results.
     */
    private void scanLocalFiles(boolean fireEvent, CloudFile data) {
        this.localScanned = false;
        this.localFiles.clear();
        new Thread() {
            @Override
            public void run() {
                File folder = new File(UbiaApplication.collectionAlbumPath + deviceUid + "/");
                if (folder.exists()) {
                    File[] filelist = folder.listFiles();
                    if (filelist != null) {
                        for (File f : filelist) {
                            // Only plain files whose upper-cased name contains .AMR count, so both
                            // a.amr and b.AMR.tmp match.
                            if (!f.isDirectory() && f.isFile() && f.getName()
                                                                    .toUpperCase()
                                                                    .contains(".AMR")) {
                                CloudFile localFile = new CloudFile();
                                localFile.setFileName(f.getName());
                                localFile.setLocalPath(f.getAbsolutePath());
                                localFile.setUrl("file://" + f.getAbsolutePath());

                                localFiles.add(localFile);
                            }
                        }
                    }
                }
                // Set before the message is sent, so the 1001 handler sees the finished list.
                localScanned = true;
                // With fireEvent false the results are only stored.
                if (fireEvent) {
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    private void onLocalFilesScanned(CloudFile data) {
        if (this.localScanned) {
            // For each entry, the first local file with the same name marks it downloaded and
            // gives it the local path and file URL.
            for (CloudFile cFileInfo : fileList) {
                for (CloudFile localFile : localFiles) {
                    if (cFileInfo.getFileName().equals(localFile.getFileName())) {
                        cFileInfo.setDownloadState(1);
                        cFileInfo.setLocalPath(localFile.getLocalPath());
                        cFileInfo.setUrl(localFile.getUrl());
                        break;
                    }
                }

                // When a file was just made ready, the entry with its name opens in the player and
                // the progress bar is hidden.
                if(data != null && cFileInfo.getFileName().equals(data.getFileName())) {
                    AppLog.logErrorAt("",
                            "cFileInfo.getFileLocatPath():" + cFileInfo.getLocalPath());
                    Intent i = new Intent(CloudSaveMessageListActivity.this,
                            MPlayerActivity2.class);
                    i.putExtra("dev_uid", deviceUid);
                    i.putExtra("filePath", cFileInfo.getLocalPath());
                    i.putExtra("fileDate", cFileInfo.getFileDate());

                    startActivity(i);
                    progressBar.setVisibility(View.GONE);
                }
            }
            adapter.setItems(fileList);
        }
    }

    private void showCalendarPopup() {
        // A new calendar view is inflated on every open, while the popup itself is created once
        // and handed the new content.
        View calsView = LayoutInflater.from(this)
                                      .inflate(R.layout.popo_cloud_video_date, null);
        if (datePopup == null) {
            datePopup = new PopupWindow(calsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        datePopup.setContentView(calsView);
        CCalendar calendar = (CCalendar) calsView.findViewById(R.id.ccalendar);
        calendar.setOnClickListener(new CCalendar.CalendarListener() {

            @Override
            public void onPrevMonth() {
                calendar.shiftMonth(-1);
            }

            @Override
            public void onNextMonth() {
                calendar.shiftMonth(1);
            }

            // Picking a month queries with the date string the calendar supplies, then closes the
            // popup.
            @Override
            public void onMonthSelected(String date) {
                onItemClicked(date);
                datePopup.dismiss();
            }


            @Override
            public void onMonthChanged(Date date) {

            }

        });
        // Tapping the popup's root area closes it.
        calsView.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePopup.dismiss();
            }
        });
        datePopup.showAtLocation((View) calsView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
    }

}
