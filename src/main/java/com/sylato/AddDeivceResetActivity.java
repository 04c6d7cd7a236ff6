/*
 * Searches nearby Wi-Fi for access points whose SSID contains "MyAP" and lists them. Picking one
 * stores its SSID in ObjectStore under "soft ap ssid" and opens FastConfigureCameraActivity.
 * startSearch clears the list, starts the spinner and calls scanWifi, which runs an AsyncTask that
 * enables Wi-Fi, starts a scan and sleeps for the given delay before reading results on the UI
 * thread. With no match, the task starts another scan with a one-second delay, repeating until a
 * match appears or the activity is finishing. The search runs at creation, on onRestart and from
 * the search button.
 */
package com.sylato;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraInfo;
import com.sylato.util.ObjectStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import com.linearlistview.LinearListView;
import kankan.wheel.widget.adapter.CameraApListAdapter;

public class AddDeivceResetActivity extends BaseActivity implements OnClickListener {
	private static String TAG = "AddDeivceResetActivity";

	private ImageView backButton;
	private TextView titleView;
	private ImageView searchButton;
	private LinearListView apListView;
	private ArrayList<CameraInfo> apList;
	private CameraApListAdapter apAdapter;
	private Boolean scanning;
	private WifiAdmin wifiHelper;
	private ImageView searchAnimView;
	private Animation rotateAnim;
	private LinearLayout searchLayout;

	/**
	 * 列表项点击事件
	 */
	LinearListView.OnItemClickListener itemClickListener = new LinearListView.OnItemClickListener() {
		// The position indexes apList directly, since the adapter is built on that same list.
		@Override
		public void onItemClick(LinearListView parent, View v, int position, long id) {
			ObjectStore.putValue("soft ap ssid", apList.get(position).name);
			startActivity(new Intent(AddDeivceResetActivity.this, FastConfigureCameraActivity.class));

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_reset);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.ZhongZhiSheXiangJi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		searchButton = (ImageView)findViewById(R.id.right_image2);
		searchButton.setImageResource(R.drawable.selector_search_img);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);

		//AP搜索
		wifiHelper = new WifiAdmin(this);
		searchAnimView = (ImageView) findViewById(R.id.iv_searchap_anim);
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search_ap);
		apListView = (LinearListView) findViewById(R.id.lv_wise_ap);
		apList = new ArrayList<CameraInfo>();
		apAdapter = new CameraApListAdapter(this, apList);
		apListView.setAdapter(apAdapter);
		apListView.setOnItemClickListener(itemClickListener);

		startSearch();
	}

	/**
	 * 启动AP搜索
	 */
	private void startSearch() {
		// Old entries are cleared and the "select" hint hidden, so a new search starts from an
		// empty list with the spinner visible.
		apList.clear();
		searchAnimView.startAnimation(rotateAnim);//启动搜索动画
		findViewById(R.id.tv_select_apconnect).setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		apAdapter.notifyDataSetChanged();
		// The first scan uses no delay, so results are read as soon as the scan request returns.
		scanWifi(0);
		apListView.setAdapter(apAdapter);
		apAdapter.notifyDataSetChanged();
		scanning = true;
	}

	@Override
	protected void onRestart() {
		// Returning to this screen, for example from the configuration screen, always starts a
		// fresh search.
		startSearch();
		super.onRestart();
	}

	/**
	 * 扫描WIFI
	 */
	private void scanWifi(final int delay) {
		// Each call creates a new task; retries chain by calling scanWifi again from
		// onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			private String lastApSsid;
			private String[] ssidList;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				// scan...
				wifiHelper.enableWifi();
				wifiHelper.scanNetworks(AddDeivceResetActivity.this);

				//等待扫描结果
				try {
					// The delay is 0 on the first pass and 1000 ms on each retry.
					Thread.sleep(delay);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				List<ScanResult> scanResults = wifiHelper.getScanResults();

				//搜索完成
				if(scanResults == null) {
					apAdapter.notifyDataSetChanged();//刷新适配器
					scanning = false;
					if(apList.size() == 0) {
						ToastDialogUtil.showToast(AddDeivceResetActivity.this, getText(R.string.WeiSouSuoDaoKeYongSXJ));//搜索不到
					}
					return;
				}

				//判断是否搜索到MyAP热点，搜索到才进行下一步
				boolean findGoal = false;
				// This first pass only detects whether any match exists and, on the first hit,
				// stops the spinner and shows the hint; the entries themselves are collected
				// below.
				for(int i=0; i<scanResults.size(); i++) {
					String ssid = scanResults.get(i).SSID;
					if(ssid.indexOf("MyAP") != -1) {
						findGoal = true;
						searchAnimView.clearAnimation();
						searchLayout.setVisibility(View.GONE);
						findViewById(R.id.tv_select_apconnect).setVisibility(View.VISIBLE);
						break;
					}
				}
				// Empty results or no "MyAP" SSID trigger another scan one second later, unless
				// the activity is finishing or destroyed; the spinner keeps running meanwhile.
				if(scanResults.size() == 0 || !findGoal) {
					if (isFinishing() || isDestroyed()) return;
					scanWifi(1000);
					return;
				}

				//获取ssid
				ssidList = new String[scanResults.size()];
				for(int i=0; i<ssidList.length; i++) {
					ScanResult thisResult = scanResults.get(i);
					ssidList[i] = thisResult.SSID;
					Log.i("wifi", "ssid:" + thisResult.SSID);
					// Every SSID containing "MyAP" is appended, and lastApSsid ends up holding the
					// last one in scan order.
					if(thisResult.SSID.indexOf("MyAP") != -1) {//包含MyAP的热点
						lastApSsid = thisResult.SSID;
						apList.add(new CameraInfo(thisResult.SSID));
					}

				}
				apAdapter.notifyDataSetChanged();//刷新适配器
				scanning = false;

				if(apList.size() == 0) {
					ToastDialogUtil.showToast(AddDeivceResetActivity.this, getText(R.string.WeiSouSuoDaoKeYongSXJ));//搜索不到
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			// The search button repeats the whole search from an empty list.
			case R.id.right_image2:
				startSearch();
				break;
		}
	}
}
