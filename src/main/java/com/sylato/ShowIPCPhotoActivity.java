/*
 * Lists the JPG snapshots and MP4 recordings saved on storage for one device, grouped by day with
 * the newest first, and lets the user select and delete them. onCreate starts an ImageLoader on
 * the thread pool and then builds the views. The task runs getAllImages and getDeviceImages off
 * the UI thread to fill rImagelist and dayImgMap, then posts a message to handler, which passes
 * dayImgMap to DateListAdapter on the UI thread. Deleting removes the files from disk and from
 * rImagelist, allImageList and dayImgMap together. The public static fields keep edit mode, the
 * selection and a pending removed path across instances.
 */
package com.sylato;

import android.os.AsyncTask;
import android.os.Bundle;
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

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.LogUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.DateListAdapter;

/**
 * 图片浏览
 */
public class ShowIPCPhotoActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Reset to false in initView and toggled by the right2_tv text; public static, so it outlives
	 * this activity.
	 */
	public static boolean isEditMode = false;
	/** 选中的图片 */
	public static ArrayList<RecordItem> selectedPhotos = new ArrayList<RecordItem>();
	
	/**
	 * Read only together with filesPath in onResume: when both are set, that path is dropped from
	 * the day groups and both are reset.
	 */
	public static boolean isNeedFelschReflesh = false;
	public static String filesPath = "";
	private RelativeLayout topBarLayout;
	/** 全选布局 */
	private RelativeLayout selectAllLayout;
	/** 全选标识图标 */
	private ImageView allSelectImg;
	/** 点此删除 */
	private Button deleteImgBtn;
	/** 点此删除 */
	private Button deleteImgsBtn;

	private RelativeLayout titleLayout;
	/** 编辑模式下按钮的布局 */
	private RelativeLayout modifyBottomLayout;
	private RelativeLayout bottomMenuLayout;

	private ListView photo_convert_view;
	private ListView photo_convert_view2;

	/**
	 * Every item found by the scan, sorted newest first by sort(); select-all copies its items
	 * into selectedPhotos.
	 */
	private List<RecordItem> rImagelist = new ArrayList<RecordItem>();// 当前设备的快照
	private ArrayList<String> strpath = new ArrayList<String>();

	/**
	 * A new list is created here for each day that has no group yet, and that list is put into
	 * dayImgMap.
	 */
	private ArrayList<RecordItem> dayfileList;
	private List<Integer> selectPositions = new ArrayList<Integer>();
	/**
	 * Flipped by the select-all row and recomputed by the REFRESH message.
	 */
	private boolean isSelectAll = false;
	private DateListAdapter imageAdapter;
	/**
	 * Set to the number of loaded items and reduced by one for each deleted file; zero switches
	 * the screen to the empty layout.
	 */
	public static int imageCount = 0;
	/**
	 * Paths collected during one delete pass; cleared at the end of it.
	 */
	private List<String> deleteFiles = new ArrayList<String>();

	private ImageView returnButton;
	private TextView titleNameTextView;
	private TextView manageText;

	private DeviceInfo deviceInfo;
	private String deviceName;
	private Map<String, DeviceInfo> dMap = new HashMap<String, DeviceInfo>();

	/**
	 * Copy of rImagelist taken after sorting; deleted items are removed from it as well.
	 */
	private ArrayList<RecordItem> allImageList = new ArrayList<RecordItem>();

	private LinearLayout noImagesLayout;
	private RelativeLayout fram_deivce_title_layout;

	final private int REFRESH = 11119;
	/**
	 * Created when the field is initialised and run once from onCreate.
	 */
	private AsyncTask<Void, Void, Void> loadingTask = new ImageLoader();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid); 
		// The "deviceInfo" extra is required; it supplies the uid used as title and as the folder
		// name.
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra(
				"deviceInfo");
		deviceInfo.isPhotoViewed = true;
		
		deviceName = deviceInfo.uid;

		// onPreExecute runs here at once, so the loading dialog appears before initView. The
		// task's messages are handled on the UI thread only after onCreate returns, so
		// imageAdapter exists by then.
		loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		initView();// 初始化视图
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 1111 both pass the day map to the adapter and show the empty layout
			// when it has no groups; message 2 only redraws.
			switch (msg.what) {
			case 2:
				imageAdapter.notifyDataSetChanged();
				break;

			case 1:
				imageAdapter.updateGroups(dayImgMap);
				if (dayImgMap.size() == 0) {
					noImagesLayout.setVisibility(View.VISIBLE);
					fram_deivce_title_layout.setVisibility(View.INVISIBLE);
					manageText.setVisibility(View.GONE);
				}

				break;
			case 1111:
				imageAdapter.updateGroups(dayImgMap);
				if (dayImgMap.size() == 0) {
					noImagesLayout.setVisibility(View.VISIBLE);
					fram_deivce_title_layout.setVisibility(View.INVISIBLE);
					manageText.setVisibility(View.GONE);
				}
				break;
			case REFRESH:
				// A selection at least as large as the item list, and not empty, counts as
				// everything selected. It is then rebuilt from rImagelist, so it holds each item
				// once. With 5 items, 5 selected checks the icon; 4 selected leaves it unchecked.
				if (selectedPhotos.size() >= rImagelist.size()
						&& selectedPhotos.size() != 0) {
					selectedPhotos.clear();
					for (RecordItem i : rImagelist) {
						selectedPhotos.add(i);
					}
					allSelectImg
							.setImageResource(R.drawable.guide_btn_choose);// 选中图标
					isSelectAll = true;
				} else {
					allSelectImg
							.setImageResource(R.drawable.guide_btn_choose_un);
					isSelectAll = false;
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Keys are "yyyy-MM-dd" day strings. Because the fields are zero-padded, text order matches
	 * time order, and the reversed comparison puts later days first.
	 */
	private TreeMap<String, ArrayList<RecordItem>> dayImgMap = new TreeMap<String, ArrayList<RecordItem>>(
			new Comparator<String>() {

				public int compare(String lhs, String rhs) {
					return compareTwoTime(lhs, rhs);
				}

				/**
				 * 描述：比较两个时间的大小. 降序操作
				 * 
				 */
				public int compareTwoTime(String time1, String time2) {
					// Swapping the arguments gives descending order.
					return time2.compareTo(time1);
				}

			});

	/**
	 * Created and shown in ImageLoader.onPreExecute and dismissed in onPostExecute.
	 */
	private LoadingDialog imageloadingDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		// The static path is removed from the day groups only. Visibility then follows imageCount
		// as it stands, and the flag and path are cleared so the removal happens once.
		if (isNeedFelschReflesh) {
			if (!filesPath.equals("")) {
				deleteSlectImage(filesPath);
				imageAdapter.notifyDataSetChanged();
				filesPath = "";
				isNeedFelschReflesh = false;
				if (imageCount > 0) {
					photo_convert_view.setVisibility(View.VISIBLE);
					noImagesLayout.setVisibility(View.GONE);
					fram_deivce_title_layout.setVisibility(View.VISIBLE);
					manageText.setVisibility(View.VISIBLE);
				} else {
					photo_convert_view.setVisibility(View.GONE);
					noImagesLayout.setVisibility(View.VISIBLE);
					manageText.setVisibility(View.GONE);
					fram_deivce_title_layout.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Items were loaded but all have since been deleted, so the empty layout is shown instead
		// of the list.
		if (allImageList.size() > 0 && imageCount == 0) {
			photo_convert_view.setVisibility(View.GONE);
			noImagesLayout.setVisibility(View.VISIBLE);
			fram_deivce_title_layout.setVisibility(View.INVISIBLE);
			manageText.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Newest first by modification time; see ModifiedTimeComparator.
	 */
	protected void sort() {
		Collections.sort(rImagelist, new ModifiedTimeComparator());
	}
	private class ImageLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			imageloadingDialog.dismiss();
			imageAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			imageloadingDialog = new LoadingDialog(
					ShowIPCPhotoActivity.this);
			imageloadingDialog.setCancelable(true);
		
				imageloadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// rImagelist is sorted before it is copied, so allImageList and strpath share its
			// newest-first order.
			getAllImages();
			sort();
			for (RecordItem item : rImagelist) {
				strpath.add(item.uri);
				allImageList.add(item);
			}
			imageCount = allImageList.size();
			return null;
		}

	}

	/**
	 * 25 × 1024 = 25600 bytes; any MP4 smaller than this is deleted during the scan.
	 */
	private long minVideoSize = 1024 * 25;

	/**
	 * The scan happens only when getHelper() reports an sdcard; otherwise no message is posted and
	 * the adapter never receives groups.
	 */
	private void getAllImages() {
		dMap.put(deviceInfo.uid, deviceInfo);

		File file = new File(UbiaApplication.imageRootPath + deviceInfo.uid
				+ "/");

		if (getHelper().hasSdcard()) {
					Log.i("IOTCamera",
							"getAllImages:00000000");
			Log.i("IOTCamera",
					"getAllImages:11211221111>>>" + file.getAbsolutePath());
			// With no device folder, 1111 is posted so the empty layout is shown.
			if (!file.exists()) {
				handler.sendEmptyMessage(1111);
				Log.i("IOTCamera",
						"getAllImages:222>>>" + file.getAbsolutePath());
				return;
			}
				
				// The channel number is the subfolder name, so the scan reads
				// <imageRootPath><uid>/<channel>.
				getDeviceImages(file,""+deviceInfo.getChannel(), deviceInfo);
				
		
			if (dayImgMap.size() == 0) {
				handler.sendEmptyMessage(1111);
			} else {
				handler.sendEmptyMessage(1);
			}

		}
	}

	/**
	 * Reads only the direct children of the folder; subdirectories are skipped. Each accepted file
	 * goes into rImagelist and into its day group.
	 */
	private void getDeviceImages(File filea, String dateName,
			DeviceInfo mDeviceInfo) {
		File newfilep = new File(filea.getAbsolutePath() + "/"
				+ dateName);
		if (!newfilep.exists()) {
			return;
		}
		File[] file = newfilep.listFiles();
		if (file == null) {
			return;
		}
		for (File file1 : file) {
			if (file1.isDirectory()) {
			} else {
				// The extension check is case-insensitive, since the name is upper-cased first.
				if (file1.isFile()
						&& (file1.getName().toUpperCase().endsWith(".JPG") || file1
								.getName().toUpperCase().endsWith(".MP4"))) {
					LogUtil.logVerboseAt("getDeviceImages", "file.getTotalSpace() ="+file1.getTotalSpace());
					// 过小的录像文件直接删除
					if(file1.getName().toUpperCase().endsWith(".MP4"))
						if(file1.length() < minVideoSize)
						{
							file1.delete();
							continue;
						}
					
					RecordItem fd = new RecordItem();
					fd.name = file1.getName();
					fd.path = file1.getAbsolutePath();
					fd.uri = "file://" + fd.path;
					fd.time = file1.lastModified();
					fd.device = mDeviceInfo;
					if (fd.path.toUpperCase().endsWith(".MP4")) {
						fd.isVideo = true;
					} else {
						fd.isVideo = false;
					}
					rImagelist.add(fd);
					// The formatted text begins with the date, so its first 10 characters,
					// yyyy-MM-dd, form the day key.
					String time = DateTimeUtil.formatWithPattern(fd.time,
							"yyyy-MM-dd  HH-mm-ss").substring(0, 10);
					if (dayImgMap.containsKey(time)) {
						ArrayList<RecordItem> tmp = dayImgMap.get(time);
						tmp.add(fd);
					} else {
						dayfileList = new ArrayList<RecordItem>();
						dayfileList.add(fd);
						dayImgMap.put(time, dayfileList);
					}

				}

			}

		}
	}

	/**
	 * Orders RecordItems by time, newest first, with null items placed last. For times 2000 and
	 * 1000: 1000 − 2000 is negative, so -1 is returned and 2000 comes first.
	 */
	private class ModifiedTimeComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			RecordItem p1 = (RecordItem) o1;
			RecordItem p2 = (RecordItem) o2;
			
			return compareTwoTime(p1, p2);
		}
		
		public int compareTwoTime(RecordItem time1 , RecordItem time2){
			if(time2 == null){
				return -1;
			}else{
				if(time1 == null){
					return 1;
				}else {
					if(time2.time - time1.time<0){
						return -1;
					}else {
						if(time2.time - time1.time>0){
							return 1;
						}else {
							return 0;
						}
					}
				}
			}
		}
	}

	/** 初始化视图 */
	private void initView() {
		// Only the first list is shown and bound to the adapter; the second is hidden.
		photo_convert_view = (ListView) findViewById(R.id.lv_device_snapt);
		photo_convert_view2 = (ListView) findViewById(R.id.lv_device_snapt_nvr);
		 photo_convert_view.setVisibility(View.VISIBLE);
		photo_convert_view2.setVisibility(View.GONE);
		// The adapter is given this handler and the device along with the context.
		imageAdapter = new DateListAdapter(this, handler, deviceInfo);
		photo_convert_view.setAdapter(imageAdapter);
		selectAllLayout = (RelativeLayout) findViewById(R.id.select_all_rel);
		selectAllLayout.setOnClickListener(this);
		allSelectImg = (ImageView) findViewById(R.id.select_imgs);
		deleteImgBtn = (Button) findViewById(R.id.delete);
		deleteImgBtn.setOnClickListener(this);
		returnButton = (ImageView) findViewById(R.id.back);
		returnButton.setImageResource(R.drawable.selector_back_img);
		titleNameTextView = (TextView) findViewById(R.id.title);
		titleNameTextView.setText(deviceInfo.uid);
		manageText = (TextView) findViewById(R.id.right2_tv);
		noImagesLayout = (LinearLayout) findViewById(R.id.photo_empty);
		fram_deivce_title_layout = (RelativeLayout) findViewById(R.id.layout_top2);
		manageText.setVisibility(View.VISIBLE);

		// Both are static, so they are reset here; otherwise a previous visit's state would carry
		// over.
		isEditMode = false;

		selectedPhotos.clear();

		manageText.setText(getResources().getString(R.string.BianJi));

		manageText.setOnClickListener(this);
		manageText.setTextColor(getResources().getColor(
				R.color.text_color_blue));

		returnButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		
		
		topBarLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout);
		modifyBottomLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
		bottomMenuLayout = (RelativeLayout) findViewById(R.id.bottom_menu);
		bottomMenuLayout.setVisibility(View.GONE);
		// Uses the same view id as deleteImgBtn.
		deleteImgsBtn = (Button) findViewById(R.id.delete);
		titleLayout = (RelativeLayout) findViewById(R.id.title_rel);

		// These version checks only change the label and icon of one bottom tab.
		if(UbiaApplication.versionCode.equals("13")){
			ImageView demo_tab_iv= (ImageView) findViewById(R.id.demo_tab_iv);/** 示范演示界面的TAB图标 */
			TextView demo_tab_tv= (TextView) findViewById(R.id.demo_tab_tv);
			
			demo_tab_tv.setText(getString(R.string.ChanPin));
			demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
		}
		if(UbiaApplication.versionCode.equals("23")||UbiaApplication.versionCode.equals("56")
				||UbiaApplication.getInstance().getVersionSuffix().equals("29")){
			ImageView demo_tab_iv= (ImageView) findViewById(R.id.haichlog_tab_iv);
			TextView demo_tab_tv= (TextView) findViewById(R.id.haichlog_tab_tv);
			
			demo_tab_tv.setText(getString(R.string.ShiJian));
			demo_tab_iv.setImageResource(R.drawable.home_tab_log);
			
			LinearLayout  my_point= (LinearLayout) findViewById(R.id.my_haichlogo_point);
			my_point.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all_rel:// 点击全选按钮
			// Selecting all copies every item of rImagelist; deselecting leaves the selection
			// empty.
			isSelectAll = !isSelectAll;
			selectedPhotos.clear();
			if (isSelectAll) {
				allSelectImg.setImageResource(R.drawable.guide_btn_choose);// 选中图标

				selectedPhotos.addAll(rImagelist);
			} else {
				allSelectImg.setImageResource(R.drawable.guide_btn_choose_un);// 未选中图标
				selectedPhotos.clear();
			}
			imageAdapter.notifyDataSetChanged();

			break;
		case R.id.delete:// 点击删除按钮
			deleteSelectedFiles();
			break;

		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv:
			// Leaving edit mode also drops the selection; entering keeps it.
			if (isEditMode) {
				modifyBottomLayout.setVisibility(View.GONE);
				isEditMode = false;
				manageText.setText(getResources().getString(R.string.BianJi));
				selectedPhotos.clear();
				imageAdapter.notifyDataSetChanged();

			} else {
				modifyBottomLayout.setVisibility(View.VISIBLE);
				isEditMode = true;
				manageText.setText(getResources().getString(R.string.WanCheng));
				imageAdapter.notifyDataSetChanged();
			}
			manageText.setTextColor(getResources().getColor(
					R.color.text_color_blue));
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：删除所选择的文件
	 */
	private void deleteSelectedFiles() {
		if (null == selectedPhotos) {
			return;
		} else {
			int size = selectedPhotos.size();
			if (size <= 0) {
				ToastDialogUtil.showToast(ShowIPCPhotoActivity.this,
						R.string.QingXuanZeYaoShanChuDTP);
				return;
			}
			// The size is read before the loop, and selectedPhotos is not changed inside it, so
			// every selected item is visited.
			for (int i = 0; i < size; i++) {
				String sPath = selectedPhotos.get(i).path;

				File file = new File(sPath);
				file.delete();
				deleteFiles.add(sPath);
				allImageList.remove(selectedPhotos.get(i));
				rImagelist.remove(selectedPhotos.get(i));
				imageCount--;
			}
			int size2 = deleteFiles.size();
			for (int j = 0; j < size2; j++) {
				deleteSlectImage(deleteFiles.get(j));
			}
			deleteFiles.clear();
			selectedPhotos.clear();

			modifyBottomLayout.setVisibility(View.GONE);
			isEditMode = false;
			manageText.setText(getResources().getString(R.string.XuanZe));
			if (allImageList.size() == 0 || imageCount == 0) {
				photo_convert_view.setVisibility(View.GONE);
				noImagesLayout.setVisibility(View.VISIBLE);
				manageText.setVisibility(View.GONE);
				fram_deivce_title_layout.setVisibility(View.INVISIBLE);
			}
			imageAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 根据被选中的文件更新相集合
	 * 
	 * @param path
	 */
	private void deleteSlectImage(String path) {
		ArrayList<String> listKey = new ArrayList<String>();
		listKey.addAll(dayImgMap.keySet());
		outter: for (int i = 0; i < listKey.size(); i++) {
			ArrayList<RecordItem> list = dayImgMap.get(listKey.get(i));

			int index = -1;

			for (int j = 0; j < list.size(); j++) {
				if (path.equals(list.get(j).path)) {
					index = j;
					break;
				}
			}
			if (index >= 0) {
				list.remove(index);

				break outter;
			}

		}
	}

}
