/*
 * Adds a camera whose uid arrived from a scan under the "cameraUid" extra, once the user gives a
 * name, account and password. addCamera refuses a uid already known to DeviceListFragment, then
 * either calls CloudApi or writes a DeviceDb row and finishes at once. The cloud outcome comes
 * through onItemAdded, which needs onResume to have set this screen as the CloudApi device
 * listener while logged in. Both paths end in onAddSuccess, which returns result 1114 with the
 * "db_id" extra. Back and cancel open a confirm popup that can leave to MainActivity.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.ysee.R;

import java.util.List;

/**
 * Screen that adds a scanned camera uid. When the user is logged in it goes through CloudApi and
 * waits for onItemAdded. Otherwise it writes straight to the local DeviceDb.
 */
public class AddDeivceLoginFromCaptureActivity extends BaseActivity implements
		View.OnClickListener, ListCallback{
	private static String TAG = "AddDeivceLoginFromCaptureActivity";

	private ImageView backView;
	private TextView titleView;
	private TextView selectUidView;
	private EditText nameEdit, accountEdit;
	private EditTextDrawable pwdEdit;
	private String uid;
	private String account, password, cameraName;
	private boolean initialized = true;
	private long dbId;
	private PopupWindow popupWindow;
	private LinearLayout popupRoot;
	MediaPlayer mediaPlayer;
	private boolean isOne=false;
	/**
	 * 4081 is the default when the intent has no "ADDTYPE_CONFIG_STR"; 4081 adds a camera icon to
	 * the name field, and 177 flips the flag sent by addCamera.
	 */
	private int addType=4081;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_login_camera2);
		uid = getIntent().getStringExtra("cameraUid");
		addType=getIntent().getIntExtra("ADDTYPE_CONFIG_STR", 4081);
		isOne=getIntent().getBooleanExtra("isOne", false);
		initViews();
		if (isOne) {
			if(UbiaApplication.isChinese()){
				mediaPlayer = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			}else{
				mediaPlayer = MediaPlayer.create(this, R.raw.connection_successful);
			}
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.DengLuSheXiangJi));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		if(addType == 4081){
			Drawable drawable = getResources().getDrawable(R.drawable.guide_connect_step03_icon_camera);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nameEdit.setCompoundDrawables(drawable, null, null, null);
		}
		// The default name is the first 3 characters of the uid. StringUtil.substring is used
		// here, and addCamera saves the name entered in this field.
		nameEdit.setText(StringUtil.substring(uid, 0, 3));
		accountEdit = (EditText) findViewById(R.id.login_account_et);
		popupRoot=(LinearLayout) findViewById(R.id.scan_camera_root);
		pwdEdit = (EditTextDrawable) findViewById(R.id.login_pwd_et);

		selectUidView = (TextView) findViewById(R.id.selectuid_tv);
		findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
		selectUidView.setText(uid);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
		PasswordVisibilityHelper pwdVisibilityHelper = new PasswordVisibilityHelper(this, pwdEdit);
		pwdVisibilityHelper.setDrawables(R.drawable.guide_connect_step03_icon_seen,
				R.drawable.guide_connect_step03_icon_unseen);
		
		// On Done the keyboard is hidden, and a successful hide returns at once without calling
		// checkInput. Checking the form from Done only happens when no input manager is active or
		// hiding throws.
		pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isActive()) {
						try {
							return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {
						}
					}
					checkInput();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
		case R.id.cancel_bt:
			// The popup is built on the first back or cancel press and then reused; the dismiss
			// cases assume it already exists.
			if(popupWindow==null){
				showCancelPopup();
			}
			popupWindow.showAtLocation(popupRoot, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.finish_bt:
			checkInput();
			break;
		case R.id.camera_login_uid_delete:
			nameEdit.setText("");
			break;
		case R.id.dismess_outside:
			popupWindow.dismiss();
			break;
		case R.id.popup_create_group_cancel_d:
			popupWindow.dismiss();
			break;
		// Confirming cancel opens MainActivity and finishes this screen without setting a result.
		case R.id.popup_create_group_create_d:
			startActivity(new Intent(this, MainActivity.class));
			popupWindow.dismiss();
			finish();
			break;	
		}
	}
	
	private void showCancelPopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_cancel_add_camera,
				null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupView.findViewById(R.id.popup_create_group_cancel_d).setOnClickListener(this);
		popupView.findViewById(R.id.dismess_outside).setOnClickListener(this);
		popupView.findViewById(R.id.popup_create_group_create_d).setOnClickListener(this);
	}
	
	private void checkInput() {
		cameraName = nameEdit.getText().toString().trim();
		account = accountEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
		// All three fields must be non-empty after trimming before addCamera runs.
		if (account.length() > 0 && password.length() > 0&&cameraName.length()>0) {
			addCamera();
		} else {
			showShortToast(R.string.QingWanShanPeiZhiXinX);
		}
	}
	
	private void addCamera() {
		if (cameraName.length() == 0) {
			getHelper().showToast(R.string.QingShuRuMingCheng);
			return;
		} 
		if (password.length() == 0) {
			getHelper().showToast(R.string.QingShuRuMiMa);
			return;
		}
		// A uid already found by DeviceListFragment.findDevice only shows a toast and stops the
		// add.
		DeviceInfo item = DeviceListFragment.findDevice(uid);
		if (item != null) {
			getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
		} else {
			if (DeviceListFragment.isLoggedIn()) {
				// Cloud flag: addType 177 sends 1, any other type sends 0. This path waits for
				// onItemAdded instead of finishing here.
				CloudApi.getInstance().addDevice(uid, password, cameraName, addType != 177 ? 0 : 1);
			} else {
				// Local path: the stored username is always "admin" rather than the entered
				// account, the flag is 0 for addType 177 and 1 otherwise, and the returned row id
				// goes into dbId for the result.
				dbId = DeviceDb.getInstance().addDevice(cameraName, uid, "", "", "admin", password, 3, 0, 0, 0, 0, 4, addType == 177 ? 0 : 1, 0, 0, 0, "","");
				onAddSuccess();
			}
		}
	}

	/**
	 * Closes with result 1114 and dbId under "db_id"; after a cloud add dbId is still its default
	 * 0, since only the local path assigns it.
	 */
	public void onAddSuccess() {
		Toast.makeText(AddDeivceLoginFromCaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
		UbiaApplication.enableFlagW = true;
		Intent resultIntent = new Intent();
		resultIntent.putExtra("db_id", dbId);
		setResult(1114, resultIntent);
		AddDeivceLoginFromCaptureActivity.this.finish();
	}
	
	
	
	@Override
	public void onListLoaded(List<DeviceInfo> devices) {
		
	}
	
	@Override
	public void onItemAdded(String uid,boolean isSuccess) {
		if(isSuccess){
			Toast.makeText(AddDeivceLoginFromCaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
			onAddSuccess();
		} else {
			// On failure the screen stays open and shows the error for the code held in
			// CloudApi.errCode.
			UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
		}
	}

	
	@Override
	public void onItemRemoved(String uid,boolean mReqSuccess) {
		
	}

	@Override
	public void onItemUpdated(String uid,boolean isSuccess) {
		
	}
	
	@Override
	public void onRefresh(boolean success) {
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is set only when logged in, which matches the only path in addCamera that
		// waits for onItemAdded.
		if(DeviceListFragment.isLoggedIn()){
			CloudApi.getInstance().setDeviceListener(this);
		}
	}
	
}
