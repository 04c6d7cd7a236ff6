/*
 * Looks up a scanned device UID in two ways at once, then picks the next add-device screen. A
 * LanSearcher posts each LAN hit as message 17 to SearchResultHandler. The handler records each
 * hit once in lanResults and writes search history. One second after start, message 1111 runs
 * DeviceQueryTask, which checks online status on a background thread while a Timer gives it 10
 * seconds. Whichever ends first calls startConfigActivity, which opens the config screen when the
 * UID was seen on the LAN or reported online, and otherwise the offline-add screen. The timer and
 * the task are torn down on pause and stop, and rebuilt in onResume.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LanSearcher;
import com.sylato.util.WifiUtils;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.VelbevoDeviceAddWithOfflineActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VelbevoSearchDeviceInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds each LAN hit once, compared by UID ignoring case; startConfigActivity scans it for the
	 * scanned UID.
	 */
	private List<LanSearchResult> lanResults = new ArrayList<LanSearchResult>();
	private LanSearcher lanSearch;
	private TextView titleView;
	private ImageView backButton;
	private int addType;
	private boolean alreadyAdded;
	private boolean deviceExists;
	private DeviceQueryTask queryTask;
	private String scanResult;
	private RelativeLayout titleBar;
	private View titleLine;
	private int enterConfigWay;
	private SearchResultHandler handler;
	private Timer timer;// 定时器，检测超时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velbevo_search_device_info_acitvity);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		alreadyAdded = getIntent().getBooleanExtra("hasAdd", false);
		
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
		handler = new SearchResultHandler();
		startLanSearch();
		initViews();
		handler.sendEmptyMessageDelayed(1111, 1000L);
		timer = new Timer();
		// An AsyncTask runs only once, so onResume creates a new instance after the screen was
		// stopped; stopTasks nulls it, and a later message 1111 would then fail.
		queryTask = new DeviceQueryTask();
		stopped = false;
	}

	/**
	 * Returns true at the first entry of DeviceListFragment.selectedDevices whose UID matches
	 * ignoring case; an empty list gives false.
	 */
	private boolean isDeviceAdded(String uid) {
		boolean flag = false;
		for(int i=0;i<DeviceListFragment.selectedDevices.size();i++){
			if(DeviceListFragment.selectedDevices.get(i).uid.equalsIgnoreCase(uid)){
				flag = true;
				return flag;
			}
		}
		return flag;
	}

	/**
	 * Only tests whether lanResults already holds the UID, ignoring case; the handler uses it to
	 * drop repeated hits.
	 */
	boolean onItemClicked(String uid) {
		boolean val = false;
		LanSearchResult device;
		for(int i=0;i<lanResults.size();i++){
			device = lanResults.get(i);
			if (!device.UID.equalsIgnoreCase(uid)) {
				continue;
			}
			val = true;
			break;
		}

		return val;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1111);
		lanSearch.stop();
		stopped = true;

		stopTasks();
	}

	public void startLanSearch() {
		// A new searcher on each call lets onResume restart the search after onPause stopped the
		// old one.
		lanSearch = new LanSearcher(24220);
		lanSearch.startWithHandler(handler);
	}
	
	class SearchResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For a device seen twice in one search, both hits are flagged, but only the first is
			// added to lanResults.
			case 17:
				LanSearchResult result = (LanSearchResult) msg.obj;
				if (result != null) {
					AppLog.logDebugAt("deviceinfo","Search device in lan mLanSearchResult= "+ result.UID +"==============");
					if (DeviceListFragment.containsUid2(result.UID)) {
						result.isCheck = true;
					} else {
						result.isCheck = false;
					}
					if (result.getFgSupportCamera() == 1)
						result.iscamera = true;
					else
						result.iscamera = false;
					if (!onItemClicked(result.UID)) {
						lanResults.add(result);
					}
					// History is written for every hit not in the selected list, repeated hits
					// included.
					if(!isDeviceAdded(result.UID)){
						DeviceDb.getInstance().addSearchHistory(result.UID, 3, 0L, 0L);
					}
				}
				break;
			// Posted one second after onCreate or onResume, which gives the LAN search a
			// one-second head start before the query and its timeout begin.
			case 1111:
				queryTask.execute();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	public void initViews() {

		titleBar = (RelativeLayout) findViewById(R.id.title_father);
		if (!DeviceFeatureFlags.isModel40())
			titleBar.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.TianJiaSheBei));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Setting stopped to true makes the next onResume rebuild the timer, the task and the
		// searcher.
		handler.removeMessages(1111);
		lanSearch.stop();
		stopped = true;
		stopTasks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (stopped) {
			stopped = false;
			timer = new Timer();
			queryTask = new DeviceQueryTask();
			startLanSearch();
			handler.sendEmptyMessageDelayed(1111, 1000L);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true and opens the config screen when any LAN hit matches scanResult ignoring case,
	 * or when deviceExists is true. Otherwise it starts nothing and returns false, leaving callers
	 * to open the offline screen. A null scanResult never matches.
	 */
	public boolean startConfigActivity(boolean deviceExists) {
		boolean matchUidMode = false;
		LanSearchResult lan;

		for(int i=0;i<lanResults.size();i++){
			lan = lanResults.get(i);
			if (lan.UID.equalsIgnoreCase(scanResult)) {
				matchUidMode = true;
			}
		}

		if ((!matchUidMode) && (!deviceExists))
			return false;
		Intent intent = new Intent(this,
				ConfigAddVelbevoDeviceInfoActivity.class);
		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		intent.putExtra("SCANRESULT_STR", scanResult);
		intent.putExtra("hasAdd", alreadyAdded);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		startActivityForResult(intent,1113);
		return true;
	}

	private void stopTasks() {
		// Timer.cancel makes the timer unusable, so it is set to null; scheduleTimeout after this
		// point schedules nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A finished task stays in place; only a pending or running one is cancelled and cleared.
		if ((queryTask != null) &&
				(queryTask.getStatus() != AsyncTask.Status.FINISHED)) {
			//Start执行后的AysncTask不能再执行execute()
			queryTask.cancel(true);
			queryTask = null;
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		stopped = true;
		stopTasks();
	}

	/**
	 * Set on pause, stop and destroy, and cleared in onCreate and onResume; the timer thread also
	 * reads it to skip navigation once the screen is gone.
	 */
	private boolean stopped;

	class DeviceQueryTask extends AsyncTask<Void, Void, Boolean> {
		private boolean queryDone = false;

		DeviceQueryTask() {
		}

		/**
		 * Arms the timeout before the blocking online check so the 10-second limit covers it;
		 * queryDone tells the timer that the check returned.
		 */
		protected Boolean queryDevice(Void[] voids) {
			AppLog.logDebugSimple("MyAyncTask doInBackground 查询设备 ");
			scheduleTimeout();
			deviceExists = WifiUtils.checkDeviceOnline(scanResult);
			queryDone = true;
			return deviceExists;
		}

		protected void handleQueryResult(Boolean realDeviceExists) {
			super.onPostExecute(realDeviceExists);
			AppLog.logDebugSimple("MyAyncTask onPostExecute  ");
			boolean configStarted = startConfigActivity(realDeviceExists
					);
			// If the screen stopped or was destroyed in the meantime, the offline screen is not
			// opened and the activity finishes.
			if (isDestroyed() || stopped) {
				cancel(true);
				finish();
				return;
			}
			if (!configStarted) {
				Intent i = new Intent(VelbevoSearchDeviceInfoActivity.this,
						VelbevoDeviceAddWithOfflineActivity.class);
				i.putExtra("ADDTYPE_CONFIG_STR", addType);
				i.putExtra("SCANRESULT_STR", scanResult);
				i.putExtra("hasAdd", alreadyAdded);
				i.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
				startActivityForResult(i,1113);// 产生代表事件源的请求码
			}
		}

		private void scheduleTimeout() {
			int timeoutValue = 10 * 1000;
			// Reading the field once keeps the null check and the schedule call on the same Timer,
			// even if stopTasks clears the field in the meantime.
			Timer t = timer;
			if (t == null) {
				return;
			}
			try {
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isDestroyed() || stopped) {
						DeviceQueryTask.this.cancel(true);
						finish();
						return;
					}
					// A task cancelled before it finishes gets onCancelled instead of
					// onPostExecute, so here only the timeout picks the next screen, passing false
					// since no online result exists.
					if (!queryDone) {
						DeviceQueryTask.this.cancel(true);
						boolean configStarted = startConfigActivity(false);
						if (!configStarted) {
							Intent i = new Intent(VelbevoSearchDeviceInfoActivity.this, VelbevoDeviceAddWithOfflineActivity.class);
							i.putExtra("ADDTYPE_CONFIG_STR", addType);
							i.putExtra("SCANRESULT_STR", scanResult);
							i.putExtra("hasAdd", alreadyAdded);
							i.putExtra("ENTERCONFIGWAY_CONFIG_STR",enterConfigWay);
							startActivityForResult(i,1113);
						}
						AppLog.logDebugSimple("MyAyncTask cancelSelfWhenTimeOut 查询设备超时");
					}
				}
			}, timeoutValue);
			} catch (IllegalStateException e) {
				// The timer was cancelled because the screen stopped.
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return queryDevice(params);
		}

		@Override
		protected void onPostExecute(Boolean realDeviceExists) {
			handleQueryResult(realDeviceExists);
		}
	}
	/**
	 * Only request 1113 ending with result 1114 is forwarded to the caller with its data and
	 * closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1113 && resultCode == 1114){
			setResult(resultCode, data);
			stopTasks();
			finish();
		}
		
	}
}
