/*
 * onResume and pull-to-refresh request page 1 in SET_DATA mode, while scrolling to the end
 * requests the next page in LOAD_MORE mode. loadType records which kind of request is outstanding,
 * so onItemsLoaded knows whether to replace the list or append to it. On resume the activity
 * registers itself as CloudApi's listener when DeviceListFragment reports a login. The choose
 * button opens a confirmation dialog, and its confirm action calls CloudApi for the single device
 * or for all devices.
 */
package com.sylato;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.base.ListLoadMode;
import android.support.v4.widget.SwipeRefreshLayout;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.DialogManager;
import com.sylato.util.StringUtil;
import com.sylato.widget.EventLogAdapter;
import com.sylato.widget.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cloud event logs 30 per page, either for one device (uid extra) or for all devices
 * (allDeviceLog). Results arrive through the DeviceListCallback.onItemsLoaded callback.
 */
public class DeDianEventLogsActivity extends BaseActivity implements
		View.OnClickListener, DeviceListCallback {

	private SwipeRecyclerView logListView;
	private LinearLayoutManager layoutManager;
	private EventLogAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private List<MediaItem> logs = new ArrayList<MediaItem>();
	private boolean allDeviceLog;

	private ImageView emptyImage;
	/**
	 * pageSize is fixed. pageIndex is the last page requested and is reset to 1 whenever SET_DATA
	 * results arrive.
	 */
	private int pageSize = 30;
	private int pageIndex = 1;
	/**
	 * Mode of the pending request; onItemsLoaded reads it, so it must be set before loadLogs is
	 * called.
	 */
	private ListLoadMode loadType = ListLoadMode.SET_DATA;
	private String deviceUid;
	/**
	 * Looked up from the uid extra through DeviceListFragment; it stays null when the extra is
	 * empty.
	 */
	private DeviceInfo device;
	private LoadingDialog loadingDialog;
	private ImageView chooseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dedian_eventlogs);
		deviceUid = getIntent().getStringExtra("uid");
		allDeviceLog = getIntent().getBooleanExtra("allDeviceLog", false);
		if (!StringUtil.isEmpty(deviceUid))
			device = DeviceListFragment.getDeviceByUid(deviceUid);
		initViews();
		setListeners();
		loadingDialog = new LoadingDialog(this);
		// The dialog stays up until the first onItemsLoaded call dismisses it, and its back
		// control is hidden.
		loadingDialog.show();
		loadingDialog.setBackVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from page 1 and replaces the list rather than appending to it.
		loadType = ListLoadMode.SET_DATA;
		loadLogs(1);
		if (DeviceListFragment.isLoggedIn()) {
			CloudApi.getInstance().setCameraListener(this);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		ImageView backButton = (ImageView) findViewById(R.id.back);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.ShiJian));
		backButton.setImageResource(R.drawable.did_live_back);
		chooseButton = (ImageView) findViewById(R.id.right_image2);
		chooseButton.setImageResource(R.drawable.alum_btn_choose);
		backButton.setVisibility(View.VISIBLE);
		chooseButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		emptyImage = (ImageView) findViewById(R.id.event_logs_empty_img);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_system_message);
		logListView = (SwipeRecyclerView) findViewById(R.id.event_logs_listview);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new EventLogAdapter(this);
		if (allDeviceLog)
			adapter.setShowDeviceName(true);
		else
			adapter.setShowDeviceName(false);
		logListView.setAdapter(adapter);
		logListView.setLayoutManager(layoutManager);
	}
	
	/**
	 * 设置相关监听器
	 */
	private void setListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadType = ListLoadMode.SET_DATA;
				loadLogs(1);
			}
		});
		logListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Loads more only when scrolling stops with the last item visible and the adapter
				// reports more pages. With 30 rows, last visible position 29 plus 1 equals
				// itemCount 30, so page 2 is requested.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && ((layoutManager.findLastVisibleItemPosition() + 1) == layoutManager.getItemCount()) && adapter.hasMore()) {
					// hasMore is cleared first so that another idle scroll cannot request the same
					// page again before the results arrive.
					adapter.setHasMore(false);
					loadType = ListLoadMode.LOAD_MORE;
					pageIndex++;
					loadLogs(pageIndex);
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			}
		});
	}

	@Override
	public void onItemsLoaded(List<MediaItem> items) {
		List<MediaItem> list = new ArrayList<MediaItem>();

		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		if (loadType == ListLoadMode.SET_DATA) {
			// A full reload resets paging, so the next load-more asks for page 2.
			pageIndex = 1;
			// An empty first page hides both the list and the choose button and shows the empty
			// image.
			if (items == null || items.size() == 0) {// 返回空视图
				logListView.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				chooseButton.setVisibility(View.GONE);
			} else {
				logListView.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
				if (null != items) {
					/** 填充本页数据 */
					adapter.setLogs(items);
				}
				chooseButton.setVisibility(View.VISIBLE);
			}
			refreshLayout.setRefreshing(false);
		}else if (loadType == ListLoadMode.LOAD_MORE) {// 加载更多
			// An empty load-more page shows a no-more toast and turns further paging off; a
			// non-empty page is appended to the adapter.
			if (items != null && items.size() != 0) {
				if (null != items) {
					/** 追加 */
					adapter.appendLogs(items);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.MeiYouGengDuoXiaoXi, Toast.LENGTH_SHORT).show();
				adapter.setHasMore(false);
			}
		}
	}
	
	@Override
	public void onSelectionChanged(boolean isEmpty) {
	}

	@Override
	public void onItemsAdded(List<MediaItem> list) {
	}
	
	@Override
	public void onEnabledChanged(boolean checkModel) {
		// Only a true flag turns highlighting on; false leaves the adapter unchanged.
		if (checkModel) {
			adapter.setHighlightEnabled(true);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image2:
			DialogManager.getInstance().showDeviceDeleteDialog(this, "",
					getString(R.string.ShiFouJiangSuoYouXiaoXSZWYD),
					new DialogManager.DialogActionListener() {
						@Override
						public void onDismiss() {

						}

						@Override
						public void onConfirm() {
							if (device != null) {
								CloudApi.getInstance().checkDeviceOnline(
										device.deviceUid);
							} else {
								CloudApi.getInstance().checkEventFlag();
							}
						}

						@Override
						public void onCancel() {
						}
					});
			break;
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCountChanged(int count) {
	}
	
	/**
	 * Uses the pageIndex argument, not the field; single-device requests send the uid in upper
	 * case.
	 */
	public void loadLogs(int pageIndex) {
		if (allDeviceLog)
			CloudApi.getInstance().loadAllEvents(pageSize, pageIndex);
		else
			CloudApi.getInstance().loadEventPage(device.deviceUid.toUpperCase(), pageSize, pageIndex);
	}

}
