/*
 * Lists the JPG and MP4 files stored for one device, grouped by day with the newest day first, and
 * lets the user select, delete or copy them to the phone's gallery. onCreate starts
 * LoadPhotosTask, which scans the device folder on a background thread. The scan fills allPhotos,
 * loadedPhotos and the photosByDate groups, then posts handler messages that push the groups into
 * DateListAdapter on the main thread. Selection and edit state sit in public static fields, and
 * the adapter is given the handler, through which refreshCode resyncs the select-all icon. A
 * FileEventObserver on the device folder drops files removed outside the list, and another screen
 * can hand over one deletion through hasPendingDeletion and pendingDeletePath, which onResume
 * applies.
 */
package com.velbevo;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.PhotoTimeFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DialogManager;
import com.sylato.util.FileEventObserver;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.DateListAdapter;

public class PhotoForSingleDeviceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Every JPG/MP4 the scan accepts, including days that searchDate filters out of photosByDate;
	 * LoadPhotosTask sorts it newest first.
	 */
	private List<RecordItem> allPhotos = new ArrayList<RecordItem>();
	private ArrayList<String> photoUris = new ArrayList<String>();
	private boolean allSelected;
	private List<Integer> selectedIndexes = new ArrayList<Integer>();
	private Button uploadButton;
	private ListView photoListView;
	private ImageView backImage;
	private TextView rightText;
	private ListView nvrListView;
	private DateListAdapter photoAdapter;
	private String deviceName;
	private boolean isFromLive;
	private RelativeLayout delBottomLayout;
	private Button deleteBottomButton;
	private RelativeLayout selectAllLayout;
	private RelativeLayout titleLayout;
	public static int photoCount;
	/**
	 * Static, so it outlives one instance; initViews clears it so an earlier screen's selection
	 * does not carry over.
	 */
	public static ArrayList<RecordItem> selectedItems = new ArrayList<RecordItem>();
	private TextView titleText;
	private Button deleteButton;
	/**
	 * Paths deleted in one deleteSelected pass, replayed against the day groups and then cleared.
	 */
	private List<String> pendingPaths = new ArrayList<String>();
	private ImageView selectImage;
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
	private LinearLayout emptyLayout;
	/**
	 * Copy of allPhotos after sorting; photoCount is recomputed from its size after each removal.
	 */
	private ArrayList<RecordItem> loadedPhotos = new ArrayList<RecordItem>();
	/**
	 * Handled in the handler's switch to set the select-all icon and allSelected from the current
	 * selection.
	 */
	public final int refreshCode = 11119;
	private DeviceInfo deviceInfo;
	private LoadingDialog loadingDialog;
	private boolean dataLoaded = false;
	private RelativeLayout topLayout;
	/**
	 * Maps a day key "yyyy-MM-dd" to that day's items. Reverse string order puts the newest day
	 * first because the key is zero-padded year, month, day. Each day's list keeps scan order,
	 * since sortPhotos only sorts allPhotos.
	 */
	private TreeMap<String, ArrayList<RecordItem>> photosByDate = new TreeMap<String, ArrayList<RecordItem>>(new Comparator<String>() {
		@Override
		public int compare(String date1, String date2) {
			return compareDatesDesc(date1, date2);
		}
		
		private int compareDatesDesc(String date1, String date2) {
			return date2.compareTo(date1);
		}
	});
	private LoadingDialog uploadingDialog;
	/**
	 * When non-empty, only files whose day key equals it enter photosByDate, and select-all picks
	 * that day's group instead of allPhotos.
	 */
	private String searchDate;
	public static boolean editMode;
	private ArrayList<RecordItem> tempList;
	public static boolean hasPendingDeletion = false;
	public static String pendingDeletePath = "";

	/**
	 * Built on the main thread, so messages posted by scanDevicePhotos from the background thread
	 * run here on the main thread. They run only after onCreate returns, by which point initViews
	 * has set photoAdapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case refreshCode:
					// The scope is the searchDate group when set, otherwise allPhotos. A non-empty
					// selection at least as large as the scope is rebuilt as the whole scope and
					// shown as all selected; with 5 in scope, 3 selected leaves the icon unchecked
					// and 5 checks it.
					if (searchDate != null && !StringUtil.isEmpty(searchDate)) {
						if ((selectedItems.size() >= photosByDate.get(searchDate).size()) && selectedItems.size() != 0) {
							selectedItems.clear();
							for (final RecordItem recordItem : photosByDate.get(searchDate)) {
								selectedItems.add(recordItem);
							}
							selectImage.setImageResource(R.drawable.guide_btn_choose);
							allSelected = true;
						} else {
							selectImage.setImageResource(R.drawable.guide_btn_choose_un);
							allSelected = false;
						}
					} else {
						if ((selectedItems.size() >= allPhotos.size()) && selectedItems.size() != 0) {
							selectedItems.clear();
							for (final RecordItem recordItem : allPhotos) {
								selectedItems.add(recordItem);
							}
							selectImage.setImageResource(R.drawable.guide_btn_choose);
							allSelected = true;
						} else {
							selectImage.setImageResource(R.drawable.guide_btn_choose_un);
							allSelected = false;
						}
					}
					break;
				// Posted when the scan built no groups or the folder is missing; handled the same
				// way as case 1.
				case 1111:
					photoAdapter.updateGroups(photosByDate);
					if (photosByDate.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.INVISIBLE);
						rightText.setVisibility(View.GONE);
					}
					break;
				// Posted one second after saveSelected returns, to close the progress dialog.
				case 99:
					if (uploadingDialog != null) {
						uploadingDialog.dismiss();
					}
					break;
				// Like 99, but also shows the same toast that saveSelected ends with.
				case 98:
					ToastDialogUtil.showToast(PhotoForSingleDeviceActivity.this, getText(R.string.WenJianYiBaoCunDaoSJXTXC));
					if (uploadingDialog != null) {
						uploadingDialog.dismiss();
					}
					break;
				case 1:
					photoAdapter.updateGroups(photosByDate);
					if (photosByDate.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.INVISIBLE);
						rightText.setVisibility(View.GONE);
					}
					break;
				case 2:
					photoAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	protected void sortPhotos() {
		// ModifiedTimeComparator puts the newest file first.
		Collections.sort(allPhotos, new ModifiedTimeComparator());
	}

	class LoadPhotosTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Sorting before the copy makes photoUris and loadedPhotos follow newest-first order
			// as well.
			scanDevicePhotos();
			sortPhotos();
			for (RecordItem recordItem : allPhotos) {
				photoUris.add(recordItem.uri);
				loadedPhotos.add(recordItem);
			}
			photoCount = loadedPhotos.size();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// From here on, watcher callbacks may edit the lists; earlier events are ignored so
			// they do not overlap the background fill.
			dataLoaded = true;
			photoAdapter.notifyDataSetChanged();
		}
	}

	private static void removeByPath(List<RecordItem> items, String path) {
		// Walks backwards so removing index i does not shift unchecked items; every item with that
		// path is removed, not just the first.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (path.equals(items.get(i).path)) {
				items.remove(i);
			}
		}
	}
	
	private class ModifiedTimeComparator implements Comparator {
		private ModifiedTimeComparator() {
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByDate((RecordItem) obj1, (RecordItem) obj2);
		}

		public int compareByDate(RecordItem record1, RecordItem record2) {
			// A null record2 returns -1 and a null record1 returns 1, so nulls sort last. With
			// record1.time 100 and record2.time 200, 200 - 100 > 0 returns 1, so record1 sorts
			// after the newer record2.
			if (record2 == null)
				return -1;
			if (record1 == null)
				return 1;
			if ((record2.time - record1.time) < 0) {
				return -1;
			}
			if ((record2.time - record1.time) > 0) {
				return 1;
			}
			return 0;
		}
	}

	private FileEventObserver fileWatcher;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applies a deletion from another screen once, then resets both flags. It removes the path
		// from the day groups only; allPhotos and loadedPhotos keep the item.
		if (hasPendingDeletion && !pendingDeletePath.equals("")) {
			onItemClicked(pendingDeletePath);
			photoAdapter.notifyDataSetChanged();
			pendingDeletePath = "";
			hasPendingDeletion = false;
			updateEmptyState();
		}
		// photoCount is static and can differ from loadedPhotos.size(); when it is zero, the empty
		// view shows even though items are loaded.
		if (loadedPhotos.size() > 0 && photoCount == 0) {
			photoListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops folder callbacks so they no longer touch this activity's lists and views once it
		// is destroyed.
		fileWatcher.stopWatching();
		if (uploadingDialog != null) {
			uploadingDialog.dismiss();
		}
	}
	
	/**
	 * Decides on photoCount alone, not on the size of the day groups.
	 */
	private void updateEmptyState() {
		if (photoCount > 0) {
			photoListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
		} else {
			photoListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.grid);
		// Device comes from the serializable extra, or else is looked up by the "UID" string
		// extra; it must be non-null, since its fields are read right after.
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		searchDate = getIntent().getStringExtra("searchDate");
		if (deviceInfo == null) {
			deviceInfo = DeviceListFragment.getDeviceByUid(getIntent().getStringExtra("UID"));
		}
		isFromLive = getIntent().getBooleanExtra("isFromLive", false);
		deviceName = deviceInfo.uid;
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// Started before initViews; its results reach views only through main-thread callbacks
		// that run after onCreate returns.
		new LoadPhotosTask().execute();
		// Watches the device's root folder with mask 512; the callback acts on event 64 or 512.
		fileWatcher = new FileEventObserver(UbiaApplication.cameraPath + deviceInfo.deviceUid + "/", 512) {
            @Override
            public void handleEvent(int event, final String path) {
                // MOVED_FROM=64, DELETE=512
                if (event == 64 || event == 512) {
                    // Files removed outside the list are dropped from it as well
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!dataLoaded) {
                                return;
                            }
                            // The event path is relative to the watched folder, so the folder is
                            // prefixed to match RecordItem.path.
                            String removedPath = UbiaApplication.cameraPath + deviceInfo.deviceUid + "/" + path;
                            removeByPath(loadedPhotos, removedPath);
                            removeByPath(allPhotos, removedPath);
                            removeByPath(selectedItems, removedPath);
                            // Removes the file from its day group; photoCount is then recounted
                            // from loadedPhotos.
                            onItemClicked(removedPath);
                            photoCount = loadedPhotos.size();
                            updateEmptyState();
                            photoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        fileWatcher.startWatching();
		initViews();
		// Shows an informational dialog when the saved profile flag is on and the model check is
		// false.
		if (ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM", false) && !DeviceFeatureFlags.isModel58()) {
			DialogManager.getInstance().showSimpleConfirmDialog(this, "" + getString(R.string.WenXinTiShi), "" + getString(R.string.WenJianBaoCunDaoShouJXTXC), null);
		}
	}

	/**
	 * 25600 bytes is 25 × 1024, i.e. 25 KiB.
	 */
	private long minVideoSize = 25600L;
	private void scanDevicePhotos() {
		deviceMap.put(deviceInfo.deviceUid, deviceInfo);
		File dev = new File(UbiaApplication.cameraPath + deviceInfo.deviceUid + "/");
		// When getHelper().isAvailable() is false, nothing is scanned and no message is posted, so
		// the list stays empty.
		if (getHelper().isAvailable()) {
			if (dev.exists()) {
				scanFolder(dev, "" + deviceInfo.getChannel(), deviceInfo);
				// Either message triggers the same refresh; 1111 marks the case with no groups.
				if (photosByDate.size() == 0) {
					handler.sendEmptyMessage(1111);
				} else {
					handler.sendEmptyMessage(1);
				}
			}else {
			    handler.sendEmptyMessage(1111);
            }
		}
	}

	private void scanFolder(final File dirPath, final String folderType, final DeviceInfo device) {
		File targetFolder;
		// Camera or multi-channel devices keep files in a subfolder named after the channel; other
		// devices keep them in the device root.
		if (device.isCamera || device.isMultiChannel) {
			targetFolder = new File(dirPath.getAbsolutePath() + "/" + folderType);
		} else {
			targetFolder = new File(dirPath.getAbsolutePath() + "/");
		}
		if (!targetFolder.exists()) {
			return;
		}
		
		File[] files = targetFolder.listFiles();
		// listFiles returns null on an I/O error or when the path is not a directory.
		if (files == null) {
			return;
		}
		
		for (File file : files) {
			if (!file.isDirectory() && file.isFile()) {
				// The extension match ignores case; other files are skipped.
				if (file.getName().toUpperCase().endsWith(".JPG") || file.getName().toUpperCase().endsWith(".MP4")) {
					AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());
					// Videos below the minimum size are treated as broken and removed
					if (file.getName().toUpperCase().endsWith(".MP4") && file.length() < minVideoSize) {
						// The short video is deleted from disk, not just skipped, so later scans
						// no longer see it.
						file.delete();
						continue;
					}
					
					RecordItem photo = new RecordItem();
					photo.name = file.getName();
					photo.path = file.getAbsolutePath();
					photo.uri = "file://" + photo.path;
					
					photo.time = file.lastModified();
					photo.device = device;
					if (photo.path.toUpperCase().endsWith(".MP4")) {
						photo.isVideo = true;
					} else {
						photo.isVideo = false;
					}
					
					// Added before the date filter, so allPhotos holds every accepted file
					// whatever searchDate is.
					allPhotos.add(photo);
					
					// The pattern starts with yyyy-MM-dd, exactly 10 characters, so substring(0,
					// 10) keeps the day part in the same form that searchDate is compared against.
					String dateStr = DateTimeUtil.formatWithPattern(photo.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
					if (searchDate != null && !StringUtil.isEmpty(searchDate)) {
						Log.i("ffs", searchDate + "====" + dateStr + "=====" + searchDate.equals(dateStr));
						if (!StringUtil.isEmpty(searchDate) && searchDate.equals(dateStr)) {
							if (!photosByDate.containsKey(dateStr)) {
								// tempList is only scratch for creating a new day's group.
								tempList = new ArrayList<RecordItem>();
								tempList.add(photo);
								photosByDate.put(dateStr, tempList);
							} else {
								photosByDate.get(dateStr).add(photo);
							}
						}
					} else {
						if (!photosByDate.containsKey(dateStr)) {
							tempList = new ArrayList<RecordItem>();
							tempList.add(photo);
							photosByDate.put(dateStr, tempList);
						} else {
							photosByDate.get(dateStr).add(photo);
						}
					}
				}
			}
		}
	}

	private void initViews() {
		photoListView = (ListView) findViewById(R.id.lv_device_snapt);
		nvrListView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
		// Only photoListView is used here; the second list stays hidden.
		photoListView.setVisibility(View.VISIBLE);
		nvrListView.setVisibility(View.GONE);
		photoAdapter = new DateListAdapter(this, handler, deviceInfo);
		photoListView.setAdapter(photoAdapter);
		selectAllLayout = (RelativeLayout) findViewById(R.id.select_all_rel);
		selectAllLayout.setOnClickListener(this);
		selectImage = (ImageView) findViewById(R.id.select_imgs);
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.uploading_bt);
		uploadButton.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(deviceInfo.uid);
		rightText = (TextView) findViewById(R.id.right2_tv);
		if ((DeviceFeatureFlags.isModelSetG() && !DeviceFeatureFlags.isModel40() && !"20".equals(UbiaApplication.versionSuffix)) || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
			rightText.setTextColor(getResources().getColor(R.color.white));
		} else {
			rightText.setTextColor(getResources().getColor(R.color.photo_right_color));
		}
		emptyLayout = (LinearLayout) findViewById(R.id.photo_empty);
		topLayout = (RelativeLayout) findViewById(R.id.layout_top2);
		rightText.setVisibility(View.VISIBLE);
		// editMode and selectedItems are static, so they are reset from any earlier instance.
		editMode = false;
		selectedItems.clear();
		rightText.setText(getResources().getString(R.string.BianJi));
		rightText.setOnClickListener(this);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		delBottomLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
		deleteBottomButton = (Button) findViewById(R.id.delete);
		titleLayout = (RelativeLayout) findViewById(R.id.title_rel);
		findViewById(R.id.bottom_menu).setVisibility(View.GONE);
		// Relabels a tab when versionSuffix is "13".
		if (UbiaApplication.versionSuffix.equals("13")) {
			final ImageView img = (ImageView) findViewById(R.id.demo_tab_iv);
			final TextView tv = (TextView) findViewById(R.id.demo_tab_tv);
			tv.setText(getString(R.string.ChanPin));
			img.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.select_all_rel:
				// Toggles, then rebuilds the selection from scratch: the searchDate group or
				// allPhotos when selecting, empty when clearing.
				allSelected = !allSelected;
				selectedItems.clear();
				if (allSelected) {
					selectImage.setImageResource(R.drawable.guide_btn_choose);
					if (searchDate != null && !StringUtil.isEmpty(searchDate)) {
						selectedItems.addAll(photosByDate.get(searchDate));
					} else {
						selectedItems.addAll(allPhotos);
					}
				} else {
					selectImage.setImageResource(R.drawable.guide_btn_choose_un);
					selectedItems.clear();
				}
				photoAdapter.notifyDataSetChanged();
				break;
			case R.id.left_ll:
				this.finish();
				break;
			case R.id.right2_tv:
				// Leaving edit mode hides the delete bar and clears the selection; entering shows
				// the bar and also starts with an empty selection.
				if (editMode) {
					delBottomLayout.setVisibility(View.GONE);
					editMode = false;
					selectedItems.clear();
					selectImage.setImageResource(R.drawable.guide_btn_choose_un);
					allSelected = false;
					rightText.setText(getResources().getString(R.string.BianJi));
					selectedItems.clear();
					photoAdapter.notifyDataSetChanged();
				} else {
					selectImage.setImageResource(R.drawable.guide_btn_choose_un);
					allSelected = false;
					selectedItems.clear();
					delBottomLayout.setVisibility(View.VISIBLE);
					editMode = true;
					rightText.setText(getResources().getString(R.string.WanCheng));
					photoAdapter.notifyDataSetChanged();
				}
				if ((DeviceFeatureFlags.isModelSetG() && !DeviceFeatureFlags.isModel40()) || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58() || DeviceFeatureFlags.isModel53Alt2()) {
					rightText.setTextColor(getResources().getColor(R.color.white));
				} else {
					rightText.setTextColor(getResources().getColor(R.color.photo_right_color));
				}
				break;
			case R.id.delete:
				deleteSelected();
				break;
			case R.id.uploading_bt:
				// saveSelected runs synchronously on the main thread; message 99 closes the dialog
				// one second after it returns.
				uploadingDialog = new LoadingDialog(this);
				uploadingDialog.setCancelable(true);
				uploadingDialog.setLoadingText("" + getString(R.string.ZhengZaiJiaZai));
				uploadingDialog.show();
				saveSelected();
				handler.sendEmptyMessageDelayed(99, 1000);
				break;
		}
	}

	private void deleteSelected() {
		// An empty selection shows a toast and deletes nothing.
		if (selectedItems == null) {
			return;
		}
		int size = selectedItems.size();
		if (size <= 0) {
			ToastDialogUtil.showToast(this, R.string.QingXuanZeYaoShanChuDTP);
			return;
		}
		for (int i = 0; i < size; i++) {
			String path = selectedItems.get(i).path;
			// The thumbnail file is deleted only when toThumbnailPath yields a path.
			String thumbPath = PhotoTimeFragment.toThumbnailPath(path);
			if (thumbPath != null) {
				File thumb = new File(thumbPath);
				thumb.delete();
			}
			File file = new File(path);
			file.delete();
			pendingPaths.add(path);
			// remove(Object) drops the first element equal to the selected item from each list.
			loadedPhotos.remove(selectedItems.get(i));
			allPhotos.remove(selectedItems.get(i));
			// Counts what is left listed: the folder watcher's second pass for the same file leaves it as it is.
			photoCount = loadedPhotos.size();
		}
		int count = pendingPaths.size();
		// Group removal runs after every file is handled; the watcher's later events for the same
		// paths find nothing left to remove.
		for (int i = 0; i < count; i++) {
			String path = pendingPaths.get(i);
			onItemClicked(path);
		}
		pendingPaths.clear();
		selectedItems.clear();
		delBottomLayout.setVisibility(View.GONE);
		editMode = false;
		rightText.setText(getResources().getString(R.string.XuanZe));
		// Switches to the empty view when either count has reached zero.
		if (loadedPhotos.size() == 0 || photoCount == 0) {
			photoListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			topLayout.setVisibility(View.INVISIBLE);
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the first item whose path matches, searching days newest first, and stops after one
	 * removal; with no match nothing changes. A day that becomes empty stays in photosByDate as an
	 * empty list, so photosByDate.size() does not drop.
	 */
	private void onItemClicked(String path) {
		int position = -1;
		ArrayList<String> keyList = new ArrayList<String>();
		// Keys are copied into a list so they can be walked by index.
		keyList.addAll(photosByDate.keySet());
		for (int i = 0; i < keyList.size(); i++) {
			String key = keyList.get(i);
			ArrayList<RecordItem> recordItems = photosByDate.get(key);
			for (int j = 0; j < recordItems.size(); j++) {
				if (path.equals(recordItems.get(j).path)) {
					position = j;
					break;
				}
			}
			// Checked after each day, so the break ends the outer loop once a match is removed.
			if (position >= 0) {
				recordItems.remove(position);
				break;
			}
		}
	}

	private void saveSelected() {
		if (selectedItems == null) {
			return;
		}
		int size = selectedItems.size();
		if (size <= 0) {
			return;
		}
		new PhotoSaver(null, deviceInfo, this, handler);
		for (int i = 0; i < size; i++) {
			String path = selectedItems.get(i).path;
			File file = new File(path);
			// 0: scoped storage (gallery insert), 1: legacy file copy
			long storageMode ;
			// On API 29 or later without legacy external storage, files go into the shared gallery
			// through PhotoSaver; otherwise they are copied under the same name into the
			// cameraPath root.
			if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
				storageMode = 0;
			}else {
				storageMode = 1;
			}
			if(storageMode == 0) {
				// contains matches ".MP4" anywhere in the upper-cased path. Matches go to the
				// Movies directory as video/mp4; every other file goes to DCIM as image/jpg.
				if (path.toUpperCase().contains(".MP4")) {
					PhotoSaver.copyFileToGallery(this, path, file.getName(), deviceInfo.deviceUid, "video/mp4", Environment.DIRECTORY_MOVIES);
				} else {
					PhotoSaver.copyFileToGallery(this, path, file.getName(), deviceInfo.deviceUid, "image/jpg", Environment.DIRECTORY_DCIM);
				}
			}else {
				copyFile(path, UbiaApplication.cameraPath + file.getName());
			}
		}
		// After all copies, the selection and edit mode are reset; the toast is shown without
		// checking any copy's result.
		pendingPaths.clear();
		selectedItems.clear();
		delBottomLayout.setVisibility(View.GONE);
		editMode = false;
		rightText.setText(getResources().getString(R.string.XuanZe));
		selectImage.setImageResource(R.drawable.guide_btn_choose_un);
		allSelected = false;
		if (loadedPhotos.size() == 0 || photoCount == 0) {
			photoListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			topLayout.setVisibility(View.INVISIBLE);
		}
		ToastDialogUtil.showToast(this, getText(R.string.WenJianYiBaoCunDaoSJXTXC));
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns 0 after a full copy and -1 if any exception is thrown. It copies in 1024-byte chunks
	 * until read stops returning a positive count.
	 */
	public int copyFile(String fromFile, String toFile) {
		AppLog.logDebugSimple("fromFile:" + fromFile + "   toFile:" + toFile);
		int byteread = 0;
		try {
			InputStream in = new FileInputStream(fromFile);
			OutputStream out = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			while ((byteread = in.read(buffer)) > 0) {
				out.write(buffer, 0, byteread);
			}
			in.close();
			out.close();
			// Media scan so gallery apps index the new file.
			PhotoSaver.scanMediaFile(this, "", new File(toFile));
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
}
