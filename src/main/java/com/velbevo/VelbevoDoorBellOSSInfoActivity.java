/*
 * Shows a doorbell device's cloud-stored video and log entries for one day, grouped by date, and
 * opens downloaded videos in MPlayerActivity2. onCreate shows a loading overlay and runs
 * loadFileList off the main thread, which starts a scan of local MP4 files and asks
 * CloudSaveHelper to query both file types with this activity's handler attached. The handler
 * merges the two query results into cloudFileList, and message 1001 then matches them against the
 * local scan. Grouping into groupedFiles feeds the adapter. The calendar popup reruns both queries
 * for another day, and cloudFileList's own lock guards merging, matching and grouping across
 * threads.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivia.cloud.CloudSaveHelper;
import com.sylato.MPlayerActivity2;
import com.sylato.UbiaApplication;
import com.sylato.adapter.DoorbellOssInfoAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CloudFile;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.CCalendar;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class VelbevoDoorBellOSSInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView backImage;
	private ImageView rightImage;
	private TextView titleView;
	private ListView ossInfoList;
	private ImageView emptyImage;
	
	private List<CloudFile> cloudFileList = Collections.synchronizedList(new ArrayList<CloudFile>());	//已按照时间排序的云文件
	/**
	 * Downloaded MP4s found by scanLocalFiles; its entries carry only name, path and URL, and
	 * matchLocalFiles copies path and URL onto cloud entries with the same file id.
	 */
	private List<CloudFile> localFileList = Collections.synchronizedList(new ArrayList<CloudFile>());
	/**
	 * Latest logfile result, capped at 30 entries; the video branch re-adds it after rebuilding
	 * cloudFileList, so the merged list keeps logs whichever result arrives first.
	 */
	private List<CloudFile> cloudLogFileList = Collections.synchronizedList(new ArrayList<CloudFile>());
	private DoorbellOssInfoAdapter adapter;

	/**
	 * Maps a date string to that day's entries and is rebuilt by groupFilesByDate; the TreeMap
	 * orders groups by the string's natural order, and the same instance is handed to the adapter
	 * each time.
	 */
	private TreeMap<String, List<CloudFile>> groupedFiles = new TreeMap<String, List<CloudFile>>();
	
	private CloudSaveHelper ossClient;
	private String deviceUid;
	private DeviceInfo deviceInfo;
	/**
	 * False while a local scan runs; matchLocalFiles does nothing until it turns true, so matching
	 * only ever uses a finished scan.
	 */
	private boolean fileLoaded;
	private ProgressOverlay loadingDialog;
	
	//头部时间栏
	private LinearLayout dateHeadLayout;
	private TextView dateText;
	private PopupWindow calendarPopup;

	/**
	 * 处理云端文件查询结果及界面刷新消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 9 carry video and log results, 2 and 4 report failures, 3 asks for a
			// rescan with a file to open, and 5 carries one updated entry; 1001 to 1003 are also
			// posted from this class.
			switch (msg.what) {
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (adapter != null) {
						adapter.setOssListener(ossClient);
					}
					synchronized (cloudFileList) {
						List<CloudFile> list = (List<CloudFile>) msg.obj;
						if (list != null && list.size() > 0) {
							// Only the first 30 entries of a video result are kept: with 45
							// entries, entries 0 to 29 are copied, then the log entries are
							// appended before sorting.
							if (list.size() > 30) {
								cloudFileList.clear();
								for (int i = 0; i < 30; i++) {
									cloudFileList.add(list.get(i));
								}
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								// Sent with no item, so matching marks downloads without opening
								// the player; it is skipped if the local scan has not finished
								// yet.
								handler.sendEmptyMessage(1001);
								//头部时间栏
								dateHeadLayout.setVisibility(View.VISIBLE);
							} else {
								cloudFileList.clear();
								cloudFileList.addAll(list);
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								//头部时间栏
								dateHeadLayout.setVisibility(View.VISIBLE);
							}
							updateListVisibility(1);
						} else {
							AppLog.logDebugSimple("cloudFileList.size():" + cloudFileList.size()
                                                  + "  cloudLogFileList.size():  " + cloudLogFileList.size());
							// An empty result hides the list only when neither kind has entries,
							// so an empty video answer does not hide logs already shown.
							if (cloudFileList.size() == 0 && cloudLogFileList.size() == 0) {
								updateListVisibility(0);
							}
						}
					}
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					ToastDialogUtil.showToastWithDuration(VelbevoDoorBellOSSInfoActivity.this, R.string.HuoQuShiBai, 0);
					break;
				case 3:
					// Rescans local files and, once matched, opens the file carried in msg.obj.
					scanLocalFiles(true, (CloudFile) msg.obj);
					break;
				case 4:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(VelbevoDoorBellOSSInfoActivity.this, getString(R.string.HuoQuShiBai), Toast.LENGTH_SHORT).show();
					break;
				case 5:
					updateFileStatus((CloudFile) msg.obj);
					break;
				case 9:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					synchronized (cloudLogFileList) {
						List<CloudFile> list = (List<CloudFile>) msg.obj;
						if (list != null && list.size() > 0) {
							if (list.size() > 30) {
								cloudLogFileList.clear();
								for(int i=0; i<30;i++) {
									cloudLogFileList.add(list.get(i));
								}
								// Appends without clearing: if videos are already present, logs
								// join them; if the video result comes later, case 1 clears and
								// re-adds cloudLogFileList, so both orders end with videos plus
								// logs.
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								//头部时间栏
								dateHeadLayout.setVisibility(View.VISIBLE);
							} else {
								cloudLogFileList.clear();
								cloudLogFileList.addAll(list);
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								//头部时间栏
								dateHeadLayout.setVisibility(View.VISIBLE);
							}
							updateListVisibility(1);
						} else {
							AppLog.logDebugSimple("cloudFileList.size():" + cloudFileList.size()
                                                  + "  cloudLogFileList.size():  " + cloudLogFileList.size());
							if (cloudFileList.size() == 0 && cloudLogFileList.size() == 0) {
								updateListVisibility(0);
							}
						}
					}
					break;
				case 1001:
					// obj is null after a merge and is the file to open after a rescan from case
					// 3.
					matchLocalFiles((CloudFile) msg.obj);
					break;
				case 1002:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// Debounced regroup scheduled by updateFileStatus; it also dismisses the
					// overlay shown by 1003.
					groupFilesByDate();
					adapter.setGroupedData(groupedFiles);
					break;
                case 1003:
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
			}
		}
	};
	
	/**
	 * Written on the executor thread by updateFileStatus to debounce regrouping; 0 means no update
	 * has arrived yet.
	 */
	long lastRefreshTime = 0;//上一次刷新的时间（毫秒）
	final int refreshDelayMs = 2000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_oss_info);
		// The device uid from the Intent selects the local folder, the CloudSaveHelper instance
		// and the device in every query.
		deviceUid = getIntent().getExtras().getString("dev_uid");
		deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
		loadingDialog = new ProgressOverlay(VelbevoDoorBellOSSInfoActivity.this);
		loadingDialog.show();
		initViews();
		// Runs off the main thread because loadFileList creates the client and starts the queries;
		// results come back through handler.
		TaskExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {
				loadFileList();
			}
		});
	}

	public void initViews() {
		// Only non-Model33 devices get the bg5 title background.
		if(!DeviceFeatureFlags.isModel33()){
			findViewById(R.id.title_father).setBackgroundColor(getResources().getColor(R.color.bg5));
		}
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.YunXinXi);
		rightImage = (ImageView) findViewById(R.id.right_image);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.live_downbar_icon_calendar_press_vertical));
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		ossInfoList = (ListView) findViewById(R.id.oss_info_lv);
		adapter =new DoorbellOssInfoAdapter(this);
		adapter.setOnMsgClickListener(adapterListener);
		ossInfoList.setAdapter(adapter);
		dateHeadLayout = (LinearLayout)findViewById(R.id.date_head_ll);
		dateText = (TextView)findViewById(R.id.date_tv);
		dateText.setBackgroundResource(R.drawable.background_gray_25corner);
		ossInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisiblePosition, int arg2, int arg3) {
				try {
					// Only String items update the header date; for other item types the cast
					// throws and the empty catch leaves the last date showing.
					String flag = (String)adapter.getItem(firstVisiblePosition);
					if(!StringUtil.isEmpty(flag)) {
						dateText.setText(flag);
					}
				} catch (Exception e) {
			}
			}
		});
		emptyImage = (ImageView)findViewById(R.id.event_playback_empty_iv);
	}

	/***
	 * 扫描本地文件并查询当天的云端文件
	 */
	public void loadFileList() {
		// Binding handler here routes query results to handleMessage; onItemClicked and adapter
		// clicks use ossClient without a null check, so it has to be created first.
		ossClient = CloudSaveHelper.forDevice(deviceUid);
		ossClient.setHandler(handler);
		// The scan starts before the queries, so matching can run once both are done, in either
		// order.
		scanLocalFiles(true, null);
		// Without a ready stream only the local scan runs; its 1001 message still regroups the
		// list and dismisses the overlay.
		if (deviceInfo.isStreamReady()) {
			ossClient.queryFiles(deviceUid, "video", StringUtil.currentDate(), "");
			ossClient.queryFiles(deviceUid, "logfile", StringUtil.currentDate(), "");

		}
		adapter.setOssListener(ossClient);
	}
	
	//扫描本地已下载的文件
	private void scanLocalFiles(final boolean notify, final CloudFile item) {
		//扫描本地文件列表
		localFileList.clear();
		fileLoaded = false;
		new Thread() {
			@Override
			public void run() {
				File dir = new File(UbiaApplication.collectionAlbumPath + deviceUid +"/");
				if (dir.exists()) {
					File[] files = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							// Only regular files ending in .MP4 in any letter case count: clip.mp4
							// is kept, clip.avi is not.
							if (!file.isDirectory() && file.isFile() && file.getName().toUpperCase().endsWith(".MP4")) {
								CloudFile cloudFile = new CloudFile();
								cloudFile.setName(file.getName());
								cloudFile.setPath(file.getAbsolutePath());
								cloudFile.setUrl("file://" + file.getAbsolutePath());
								localFileList.add(cloudFile);
							}
						}
					}
				}
				
				//匹配本地文件列表
				fileLoaded = true;
				// On the download-finished path, item is the file to open afterwards; the first scan
				// posts no item, so a list that arrived earlier is matched once it ends.
				if (notify) {
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = item;
					handler.sendMessage(msg);
				}
			}
		}.start();
		
	}

	/**
	 * Copies an entry's timeText onto the cloudFileList entry with the same file id and debounces
	 * regrouping: a call within 2 s of the previous one pushes message 1002 back, so calls at 0,
	 * 500 and 1500 ms give one regroup near 3500 ms.
	 */
	private void updateFileStatus(final CloudFile item) {
		synchronized (cloudFileList) {
			TaskExecutor.executor.execute(new Runnable() {
				@Override
				public void run() {
					if(lastRefreshTime == 0){
						handler.sendEmptyMessageDelayed(1002, refreshDelayMs);
					}else{
						long intervalTime = System.currentTimeMillis() - lastRefreshTime;
						if(intervalTime < refreshDelayMs){
							handler.removeMessages(1002);
							handler.sendEmptyMessageDelayed(1002, refreshDelayMs);
						}else{
							handler.sendEmptyMessageDelayed(1002, refreshDelayMs);
						}
					}
					// Shows the overlay at once; the delayed 1002 dismisses it.
					handler.sendEmptyMessage(1003);
					lastRefreshTime = System.currentTimeMillis();
					synchronized (cloudFileList) {
						for (CloudFile cloudFile : cloudFileList) {
							if (cloudFile.getFileId().equals(item.getFileId())) {
								if (item.getTimeText() != null) {
									cloudFile.setTimeText(item.getTimeText());
								}
								break;
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Marks each cloud entry whose file id equals a local file's as downloaded (status 1) with the
	 * local path and URL, opens the player for item if one is given, then regroups on the UI
	 * thread.
	 */
	private void matchLocalFiles(final CloudFile item) {
		if (fileLoaded) {
			TaskExecutor.executor.execute(new Runnable() {
				@Override
				public void run() {
					synchronized (cloudFileList) {
						//进行匹配
						for (CloudFile cloudFile : cloudFileList) {
							for (CloudFile localFile : localFileList) {
								// The first local match wins and the inner loop stops there.
								if (cloudFile.getFileId().equals(localFile.getFileId())) {
									cloudFile.setStatus(1);
									cloudFile.setPath(localFile.getPath());
									cloudFile.setUrl(localFile.getUrl());
									break;
								}
							}
							// item comes from a rescan after a download, so its entry has just
							// received the local path passed to the player.
							if (item != null && cloudFile.getFileId().equals(item.getFileId())) {
								Intent intent = new Intent(VelbevoDoorBellOSSInfoActivity.this, MPlayerActivity2.class);
								intent.putExtra("dev_uid", deviceUid);
								intent.putExtra("filePath", cloudFile.getPath());
								intent.putExtra("fileDate", cloudFile.getDate());
								startActivity(intent);
							}
						}
						//匹配完毕刷新界面
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								groupFilesByDate();
								adapter.setGroupedData(groupedFiles);
							}
						});
					}
				}
			});
		} 
	}

	/**
	 * Receives epoch seconds from groupFilesByDate; m and h are the minute and the hour mod 24,
	 * used only in the branch test, and either branch passes the full second count to
	 * DateTimeUtil.
	 */
	public String formatTime(int second) {
		String times;
		int m = (second / 60) % 60;
		int h = (second / (60 * 60)) % 24;
		if ((h * 60 * 60 + m * 60) > 779 * 60) {
			times = DateTimeUtil.formatSecondsAsTimeOfDay(second);
		} else {
			times = DateTimeUtil.formatSecondsAsTimeOfDay(second);
		}

		return times;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued and delayed messages, including a pending 1002, and unbinds the client so
		// late query results no longer reach this handler.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (ossClient != null) {
			ossClient.setHandler(null);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}


	/**
	 * Rebuilds groupedFiles from cloudFileList under its lock and sets each entry's timeText from
	 * its date; entries keep the list's sorted order inside each day's group.
	 */
	public void groupFilesByDate() {
		synchronized (cloudFileList){
			groupedFiles.clear();
			for (CloudFile file : cloudFileList) {
				long time = file.getDate().getTime();
				file.setTimeText(formatTime((int)(time/1000)));
				String date = DateTimeUtil.formatDate(time);
                List<CloudFile> dateGroup = groupedFiles.get(date);
                if(dateGroup != null){
                    dateGroup.add(file);
                } else{
                    List<CloudFile> fileGroup = new ArrayList<>();
                    fileGroup.add(file);
                    groupedFiles.put(date, fileGroup);
                }
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			// Result code 1 is returned for both the back arrow and the hardware back key.
			setResult(1);
			finish();
			break;
			
		  case R.id.right_image:
              // The calendar icon toggles the popup.
              if(calendarPopup == null || !calendarPopup.isShowing()) {
                  showDatePicker();
              }else {
                  calendarPopup.dismiss();
              }
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(1);
            finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showDatePicker() {
		View contentView;
		// A fresh calendar view is inflated each time while a single PopupWindow is reused, so the
		// listeners are reattached to the new view.
		contentView = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
		if(calendarPopup == null) {
			calendarPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		calendarPopup.setContentView(contentView);
		final CCalendar calendar = (CCalendar)contentView.findViewById(R.id.ccalendar);
		calendar.setOnClickListener(new CCalendar.CalendarListener() {
			@Override
			public void onPrevMonth() {
				calendar.shiftMonth(-1);
			}
			@Override
			public void onNextMonth() {
				calendar.shiftMonth(1);
			}
			@Override
			public void onMonthSelected(String date) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
				// onItemClicked clears both lists and reruns both queries for the chosen day
				// before the popup closes.
				onItemClicked(date);
				if(!StringUtil.isEmpty(date)){
					StringBuilder sb = new StringBuilder(date);
					// Turns yyyyMMdd into yyyy-MM-dd; the second index counts the first dash, so
					// it lands after the month.
					sb.insert(4,"-");
					sb.insert(7,"-");
					dateText.setText(sb.toString());
				}
				calendarPopup.dismiss();
			}
			@Override
			public void onMonthChanged(Date month) {
				
			}
		});
		// Tapping the popup's root view dismisses it.
		contentView.findViewById(R.id.device_set_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPopup.dismiss();
			}
		});
		calendarPopup.showAtLocation((View) contentView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
	}

	public void onItemClicked(String date) {
		// Both lists are emptied so cases 1 and 9 rebuild only the chosen day; with no ready
		// stream no query is sent, so the overlay is dismissed here.
		cloudFileList.clear();
		cloudLogFileList.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
		if (deviceInfo.isStreamReady()) {
			ossClient.queryFiles(deviceUid, "video", date, "");
			ossClient.queryFiles(deviceUid, "logfile", date, "");
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	DoorbellOssInfoAdapter.OnOssMsgClickListener adapterListener = new DoorbellOssInfoAdapter.OnOssMsgClickListener() {
		
		@Override
		public void onMsgClick(CloudFile item) {
			// Log entries do nothing on click; status 0 asks the client to refresh the entry, and
			// status 1 plays the local file.
			if (item.getType() != CloudSaveHelper.TYPE_LOG) {
				if (item.getStatus() == 0) {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					ossClient.refreshFile(item, deviceInfo);
					Toast.makeText(VelbevoDoorBellOSSInfoActivity.this, getString(R.string.ShuaXin), 500).show();
				} else if (item.getStatus() == 1) {
					Intent intent = new Intent(VelbevoDoorBellOSSInfoActivity.this, MPlayerActivity2.class);
					intent.putExtra("dev_uid", deviceUid);
					intent.putExtra("filePath", item.getPath());
					intent.putExtra("fileDate", item.getDate());
					startActivity(intent);
				}
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
        // Warns when the device reports cloud support but no ready stream, or has no SD card; both
        // dialogs only inform, and their callbacks do nothing.
        if(deviceInfo.hasSdCard()) {
            if(deviceInfo.cloudSupported){
                if (!deviceInfo.isStreamReady()) {
                    DialogManager.getInstance().showDeviceDeleteDialog(this,"" + getText(R.string.TiShi),"云存储功能未开启~，请到设置中开启云存储!",
                            new DialogManager.DialogActionListener() {
                                @Override
                                public void onCancel() {}
                                @Override
                                public void onConfirm() {
                                }
                                @Override
                                public void onDismiss() {}
                            });
                }
            }
        } else {
            DialogManager.getInstance().showDeviceDeleteDialog(this, "" + getText(R.string.TiShi), "该设备不支持云存储功能~!",
                    new DialogManager.DialogActionListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

        }
	}

	/**
	 * 0 shows the empty image instead of the list; any other value shows the list.
	 */
	private void updateListVisibility(int count){
		if(count == 0) {
			ossInfoList.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
		}else {
			ossInfoList.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
		}
	}
}
