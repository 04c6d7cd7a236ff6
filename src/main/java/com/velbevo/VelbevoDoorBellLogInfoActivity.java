/*
 * Shows one device's log entries grouped by date. The entries are either finger lock logs fetched
 * from the device or doorbell events already held in the DeviceInfo passed through the intent
 * extras. On the lock path, each focus gain clears state, registers a stream callback with
 * AlarmDispatcher and asks the channel manager for logs. Entries reach the handler one at a time,
 * and an end message triggers grouping. Grouping runs on TaskExecutor over a copy of the list, and
 * the UI thread then receives the result, dismisses the overlay and installs a new adapter.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.DoorbellLogInfoAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.TaskExecutor;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class VelbevoDoorBellLogInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	private ListView logListView;
	public ProgressOverlay progressDialog;

	private boolean isFingerLockLog;
	private DeviceInfo deviceInfo;
	private DoorbellLogInfoAdapter logAdapter;

    private List<MediaItem> logList = new ArrayList<>();
    /**
     * A TreeMap keyed by dateText, so the groups come out in the string order of that text.
     */
    private TreeMap<String, ArrayList<MediaItem>> groupedLogs = new TreeMap<>();

    /**
     * The handler runs every message on one thread in arrival order, so logList only grows there.
     * What 0 marks a failed reply and is ignored, 1 carries one entry, and 2 marks the end of the
     * stream.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1: // 收到一条日志，加入列表
                    MediaItem log = (MediaItem) msg.obj;
                    logList.add(log);
                    break;
                case 2: // 消息接受完毕，取消进度条
                    updateLogList();
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_log_info);
		Bundle extras = getIntent().getExtras();
		isFingerLockLog = extras.getBoolean("SendGetLogCmd");
		deviceInfo = (DeviceInfo) extras.getSerializable("deviceInfo");
		initViews();
	}

	@Override
    protected void onDestroy() {

	    super.onDestroy();
	    if (isFingerLockLog) {
	        // Only the lock path registers a listener, so only that path clears it here, and the
	        // dispatcher stops calling back into a destroyed activity.
	        AlarmDispatcher.getInstance().setListener(null);
	        handler.removeCallbacks(null);
        }
    }

    public void requestLogs() {
        AlarmDispatcher.getInstance().setListener(new StreamCallback() {
            @Override
            public void onStreamEnd(boolean success, boolean end, MediaItem msg) { // the lock log's channel, as the doorbell screens read it

                // Three items followed by an end marker post 1, 1, 1, then 2.
                if(success){
                    if(end)
                        handler.sendEmptyMessage(2);
                    else {
                        Message message = handler.obtainMessage(1);
                        // This runs on the callback's thread before the item is posted, so the
                        // item is complete before grouping reads dateText.
                        msg.formatDate();
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                }else{
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onStreamBegin(boolean success, boolean end, MediaItem msg) {

            }
        });
    }

	public void initViews() {
		if (!DeviceFeatureFlags.isModel33()) {
			findViewById(R.id.title_father).setBackgroundColor(
			        getResources().getColor(R.color.bg5));
		}
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.title);
		if (isFingerLockLog) { // 指纹锁日志
			titleView.setText(R.string.ZhiWenSuoYongHuRiZ);
		} else { // 门铃日志
			titleView.setText(R.string.ShiJianJiLu);
		}

		findViewById(R.id.left_ll).setOnClickListener(this);
		logListView = (ListView) findViewById(R.id.date_lv);
		progressDialog = new ProgressOverlay(this);
		progressDialog.show();
	}

	/** 请求获取日志
	 * 暂无为门铃事件记录后台不需要请求
	 */
	public void refreshLogs() {
	    // Doorbell events need no request, so on that path this is a no-op.
	    if (!isFingerLockLog || deviceInfo == null) return;

	    // Clearing first matters because this runs on every focus gain, and a repeat fetch would
	    // otherwise duplicate entries.
	    logList.clear(); groupedLogs.clear();
        // The listener is set before the request goes out so that early replies are not dropped.
        requestLogs();
	    CPPPPIPCChannelManagement.getInstance().getFingerLockLogs(deviceInfo.deviceUid);
    }

    /** 更新日志数据，按日期分组后显示
     */
    public void updateLogList() {
        // The copy is taken on the UI thread, so the worker never iterates a list that the handler
        // may still append to.
        final List<MediaItem> snapshot = new ArrayList<>(logList);
        TaskExecutor.instance.execute(new Runnable() {
			@Override
			public void run() {
				final TreeMap<String, ArrayList<MediaItem>> grouped = new TreeMap<>();
				// On the doorbell path, deviceInfo.media is used in its stored order; on the lock
				// path, the entries are sorted by MediaItem's natural order.
				if (!isFingerLockLog) {
					snapshot.clear();
					if (deviceInfo != null) {
						snapshot.addAll(deviceInfo.media);
					}
				} else {
					Collections.sort(snapshot);
				}
				// Items dated A, A, B give {A:[first, second], B:[third]}, and each group keeps
				// the order of the list.
				for (MediaItem log : snapshot) {
					ArrayList<MediaItem> list = grouped.get(log.dateText);
					if (list != null) {
						list.add(log);
					} else {
						ArrayList<MediaItem> temp = new ArrayList<MediaItem>();
						temp.add(log);
						grouped.put(log.dateText, temp);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The map is swapped on the UI thread so the adapter never sees a
						// half-built map.
						groupedLogs = grouped;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						logAdapter = new DoorbellLogInfoAdapter(
								VelbevoDoorBellLogInfoActivity.this);
						logListView.setAdapter(logAdapter);
						logAdapter.setGroupedMessages(groupedLogs);
					}
				});
			}
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns after dialogs close, so the list is rebuilt each time.
        if (hasFocus) {
            if (isFingerLockLog) {
                refreshLogs();
            } else
                updateLogList();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left header area acts as back.
		case R.id.left_ll:
			finish();
			break;

		default:
			break;
		}
	}
}
