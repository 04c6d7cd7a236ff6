/*
 * Collects a 20-character device UID and hands it to a device-configuration activity. The UID can
 * be typed, scanned through CaptureActivity, or filled in from a LAN search result. submitUid
 * uppercases and length-checks the input, then looks for it in DeviceListFragment.allDevices. If
 * the device is already present, a popup offers to reconfigure it; accepting makes removeDevice
 * strip the device from the cloud, channel managers, snapshot files, push tags and database before
 * onItemClicked opens the configuration screen. onActivityResult fills the field from scan or LAN
 * results, and relays a 1114 result from the configuration screen to this activity's caller before
 * finishing.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

import java.io.File;

public class AddDeivceMatch_UID_Activity extends BaseActivity implements OnClickListener, OnLayoutChangeListener {
	private static String TAG = "AddDeivceMatchActivity";

	private ImageView backButton;
	private TextView titleView;
	private TextView right2View;
	private EditText uidEditText;
	/**
	 * Created by showPrivateDialog; submitUid reuses it when it is still showing instead of
	 * building a new one.
	 */
	private PopupWindow popupWindow;
	private View activityRoot;

	private int screenHeight = 0;//屏幕高度
	/**
	 * Set in initViews to one third of the screen height, for example 640 on a 1920-pixel-high
	 * display.
	 */
	private int keyboardThreshold = 0;//软键盘弹出判定阈值
	private TextView nextStepView;

	private ProgressDialog progressDialog = null;
	private LanSearchResult lanSearchResult;
	/**
	 * Read from the intent with 4081 as the default; 177 switches the title and tips text, and
	 * every value is forwarded unchanged to the configuration activity.
	 */
	private int addType = -1;
	private int enterConfigWay;
	private boolean hasAdd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_uid);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", 4081);
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
		// enterConfigWay and hasAdd are not used here beyond being passed on in onItemClicked.
		hasAdd = getIntent().getBooleanExtra("hasAdd",false);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		right2View = (TextView)findViewById(R.id.right2_tv);
		right2View.setText(getText(R.string.XiaYiBu)+"");
		right2View.setVisibility(View.GONE);
		right2View.setOnClickListener(this);

		TextView tipsView = (TextView)findViewById(R.id.tips_tv);//提示内容
		// For any value other than 177 the tips view keeps whatever text the layout gives it.
		if(addType == 177){
			titleView.setText(getResources().getString(R.string.TianJiaLuXiangJiSheB));
			tipsView.setText(R.string.NiKeYiShuRuUIDMTJSXJ);
		}else{
			titleView.setText(getResources().getString(R.string.TianJiaSheXiangJi));
		}
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);

		uidEditText = (EditText)findViewById(R.id.camera_uid_barcode_et);

		findViewById(R.id.left_ll).setOnClickListener(this);

		nextStepView = (TextView) findViewById(R.id.next_step_tv);
		nextStepView.setOnClickListener(this);
		// The button restyling depends only on the model flags; other models keep the layout's
		// default look.
		if (DeviceFeatureFlags.isModelSetD2()){
			findViewById(R.id.next_step_tv).setBackgroundResource(R.drawable.selector_velbevo_btn);
			((TextView) findViewById(R.id.next_step_tv)).setTextColor(getResources().getColor(R.color.white));
		}else if (DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58()){
			findViewById(R.id.next_step_tv).setBackgroundResource(R.drawable.background_skin_next_corner);
			((TextView) findViewById(R.id.next_step_tv)).setTextColor(getResources().getColor(R.color.white));

		}

		//监听uid输入框变化
		uidEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Created once and reused: openScanner shows it, and onActivityResult dismisses it for
		// every returning request.
		progressDialog= new ProgressDialog(this);

		//监听输入法下一步按钮按下
		uidEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.d("", "sssssssssssssssssssss heightDiff=" + actionId);
				// Only the IME "next" action submits; the keyboard is hidden first, and returning
				// true consumes the action, while any other action returns false so default editor
				// handling runs.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					uidEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					submitUid();
					return true;
				}
				return false;
			}
		});

		activityRoot = findViewById(R.id.activityRoot);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyboardThreshold = screenHeight / 3;
		((RelativeLayout) activityRoot).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				right2View.setVisibility(View.GONE);
				uidEditText.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(inputMethodManager != null && inputMethodManager.isActive()) {
					try {
						// After clearFocus there may be no focused view; any exception from this
						// lookup makes the touch count as unhandled.
						return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}catch (Exception e){
						return false;
					}
				}
				return false;
			}
		});
		// Losing focus in any way, not only by a root touch, also hides the extra next button.
		uidEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					right2View.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Both "next" controls take the same validation path.
			case R.id.next_step_tv:
			case R.id.right2_tv:
				submitUid();
				break;
			case R.id.ll_scan_barcode:  //扫描添加
				openScanner();
				break;
			case R.id.ll_lan_search: //局域网添加
				openLanSearch();
				break;
			case R.id.left_ll:
				finish();
				break;
		}
	}

	private void openScanner() {
		progressDialog.setMessage(getResources().getString(R.string.TianJiaSheXiangJi));
		// The dialog cannot be cancelled by the user, so it stays up until the scanner returns and
		// onActivityResult dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		// Request code 0 is the one onActivityResult treats as a scan result.
		startActivityForResult(intent, 0);
	}

	private void openLanSearch() {
		Intent intent = new Intent(getApplicationContext(), AddDeivceLanSearchActivity.class);
		// Request code 1 is the one onActivityResult treats as a LAN search result.
		startActivityForResult(intent, 1);
	}

	private void submitUid() {
		// Uppercasing happens before the check, and the length must be exactly 20; a 19- or
		// 21-character entry only shows a toast.
		String dev_uid = uidEditText.getText().toString().toUpperCase();
		if (dev_uid.length() != 20) {
			getHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
			return;
		}else {
			// The comparison against known devices ignores case, so an existing UID is caught
			// whichever case is stored.
			if (isUidAdded(dev_uid)) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.showAtLocation((View) findViewById(R.id.activityRoot), Gravity.CENTER, 0, 0);
				} else {
					showPrivateDialog(dev_uid);
				}
				return;
			}
			onItemClicked(dev_uid);
		}
	}

	/**
	 * The model flags choose which configuration activity opens; request code 1113 lets
	 * onActivityResult recognise that activity's 1114 result and pass it on.
	 */
	public void onItemClicked(String dev_uid) {
		Intent intent;

		if (DeviceFeatureFlags.isModelSetY() || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58()) {
			intent = new Intent(this, ConfigAddVelbevoDeviceInfoActivity.class);
		} else {
			intent = new Intent(this, ConfigAddDeviceInfoActivity.class);
		}
		intent.putExtra("SCANRESULT_STR", dev_uid);
		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		intent.putExtra("hasAdd", hasAdd);
		startActivityForResult(intent, 1113);
	}

	public void showPrivateDialog(final String dev_uid) {
		View view = getLayoutInflater().inflate(R.layout.dialog_system_private, null);
		// Width and height of -1 are MATCH_PARENT, so the popup covers the whole window.
		popupWindow = new PopupWindow(view,-1, -1);

		TextView priavte_set_tv = (TextView) view.findViewById(R.id.priavte_set_tv);
		final FrameLayout yes_tv_fl = (FrameLayout) view.findViewById(R.id.yes_tv_fl);
		final FrameLayout no_tv_fl = (FrameLayout) view.findViewById(R.id.no_tv_fl);
		final TextView tv_content = (TextView) view.findViewById(R.id.content_tv);
		final RelativeLayout control_rel = (RelativeLayout) view.findViewById(R.id.control_rel);
		final TextView tv_tihsi = (TextView) view.findViewById(R.id.private_important_tv);
		tv_tihsi.setText(R.string.TiShi);
		tv_content.setText(R.string.SheBeiYiCunZaiShiFZXPZ);

		priavte_set_tv.setVisibility(View.GONE);
		control_rel.setVisibility(View.VISIBLE);

		// Confirming removes the existing device and then, through removeDevice, opens
		// configuration for the same UID.
		yes_tv_fl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDevice(dev_uid);
				popupWindow.dismiss();
			}
		});
		// Declining closes this screen with result 1114, the same code relayed when configuration
		// finishes.
		no_tv_fl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(1114 ,intent );
				finish();
			}
		});

		popupWindow.showAtLocation((View) findViewById(R.id.activityRoot), Gravity.CENTER, 0, 0);
	}

	public void removeDevice(String deviceId) {
		DeviceInfo di = DeviceListFragment.getDeviceByUid(deviceId);
		// If the UID is no longer in the list, nothing is removed and onItemClicked is never
		// reached, so the dismissed popup leaves the user on this screen.
		if(di == null) {
			return;
		}

		// The cloud copy is deleted only when logged in; the local cleanup below runs in both
		// cases.
		if(DeviceListFragment.isLoggedIn()) {
			CloudApi.getInstance().deleteDevice(di.deviceUid);
		}

		DeviceListFragment.allDevices.remove(di);
		DeviceListFragment.selectedDevices.remove(di);

		// Both channel managers stop any connection to the UID and drop their entry for it.
		CPPPPIPCChannelManagement.getInstance().StopPPPP(di.deviceUid);
		CPPPPChannelManagement.getInstance().StopPPPP(di.deviceUid);
		CPPPPIPCChannelManagement.getInstance().removeCameraItem(di.deviceUid);
		CPPPPChannelManagement.getInstance().removeCameraItem(di.deviceUid);

		DeviceDb db = DeviceDb.getInstance();
		SQLiteDatabase sdb = db.getReadableDb();
		String[] qcolumns = new String[]{
				"_id",
				"dev_uid",
				"file_path",
				"time"
		};
		String where = "dev_uid = ?";
		// The order-by string also limits the query, giving at most four snapshot rows ordered by
		// _id; column index 2 is file_path.
		Cursor cursor = sdb.query("snapshot",
				qcolumns, where, new String[]{di.deviceUid}, null, null, "_id LIMIT 4");
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(2));
			if (file.exists()) {
				file.delete();
			}
		}

		PushTagManager.getInstance().unregisterTag(di.deviceUid);

		// Snapshot rows are deleted only after their file paths have been read above.
		db.deleteSnapshot(di.deviceUid);
		db.deleteDevice(di.deviceUid);


		DeviceListFragment.allDevices.remove(di);
		DeviceListFragment.selectedDevices.remove(di);

		cursor.close();
		sdb.close();
		// Reconfiguration starts only after the cursor and database are closed.
		onItemClicked(deviceId);

	}

	/**
	 * Linear scan of the in-memory device list; returns false for an empty list.
	 */
	private boolean isUidAdded(String dev_uid) {
		boolean uid_added = false;

		for(DeviceInfo info : DeviceListFragment.allDevices) {
			if(dev_uid.equalsIgnoreCase(info.deviceUid)) {
				uid_added = true;
				break;
			}
		}
		return uid_added;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		progressDialog.dismiss();
		if (requestCode == 0 && resultCode == RESULT_OK) { //扫描添加
			// The UID is read from the SCAN_RESULT extra first, falling back to a "result" entry
			// in the extras bundle.
			String scanResult = intent.getStringExtra("SCAN_RESULT");
			if (scanResult == null){
				Bundle bundle = intent.getExtras();
				if (bundle != null){
					scanResult = bundle.getString("result");
				}
			}
			if (scanResult != null) {
				// Results longer than 20 characters keep only uppercase letters and digits; for
				// example "ABCD-1234-EFGH-56789JKL" (23 characters) becomes
				// "ABCD1234EFGH56789JKL".
				if (scanResult.length() > 20){
					//只保留大写字母和数字
					String filtered = "";
					for (int i = 0; i < scanResult.length(); i++) {
						String ch = scanResult.substring(i, i + 1);
						if (ch.matches("[A-Z0-9]{1}")) {
							filtered = filtered + ch;
						}
					}
					scanResult = filtered;
				}
				// Dashes are also removed from shorter results; the field is only filled, and the
				// user still has to press next to submit.
				uidEditText.setText(StringUtil.replace(scanResult,"-",""));
			}
		}else if(requestCode == 1 && resultCode == RESULT_OK) { //局域网添加
			// The LAN search screen returns its choice as a parcelable under "lanSearchInfo"; only
			// its UID is used.
			lanSearchResult = intent.getExtras().getParcelable("lanSearchInfo");
			if (lanSearchResult != null){
				uidEditText.setText(lanSearchResult.UID);
			}
		}else if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, intent);
			finish();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
	                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
		System.out.println(oldLeft+" "+oldTop+" "+oldRight+" "+oldBottom);
		System.out.println(left+" "+top+" "+right+" "+bottom);

		// old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
		// 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
		if(!(oldBottom==0 || bottom==0)) {
			if ((oldBottom - bottom) > keyboardThreshold) {
			} else if (!(oldBottom==0 || bottom==0) && oldBottom != bottom) {
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key code is logged, and dispatch otherwise proceeds unchanged.
		Log.d("", "sssssssssssssssssssss heightDiff=" + event.getKeyCode());

		return super.dispatchKeyEvent(event);

	}

}
