/*
 * Shows the fingerprint locks saved for one doorbell device in a grid and lets the user open, add,
 * edit or delete them. The list comes from DoorBellLogUtil for the DeviceInfo in the launching
 * intent and is passed to FingerLockAdapter. Delete saves through DoorBellLogUtil here; add and
 * edit start AddFingerLockActivity, and onActivityResult reloads the list afterwards. A tap on a
 * lock opens FingerLockPwdActivity, a tap at the position just past the last lock starts adding,
 * and a long press on a lock opens the edit/delete dialog.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.adapter.FingerLockAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.PermissionHelper;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DoorBellHelperActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener,OnItemLongClickListener {
	private ImageView backButton;
	private TextView titleText;
	private GridView gridView;
	private DeviceInfo deviceInfo;
	private FingerLockAdapter adapter;
	/**
	 * Replaced by each loadFingerLocks call; grid positions below its size index into it.
	 */
	private List<FingerLockBean> fingerLocks = new ArrayList<FingerLockBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_bell_help); // 设置Activity显示的布局
		PermissionHelper.requestPermission(this, 4);
		PermissionHelper.requestPermission(this, 5);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		// With no device in the intent, a DeviceInfo built from fixed "NOUID" values is used so
		// later calls get a non-null object.
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo("NOUID", "NOUID", "NOUID", "NOUID", 1);
		}
		// Must precede loadFingerLocks, which uses the adapter created in initViews.
		initViews(); // 初始化各View组件
		// 加载添加过的指纹锁
		loadFingerLocks();
	}

	/**
	 * Offers edit, which opens AddFingerLockActivity in update mode with this lock, and delete,
	 * which removes the lock here and saves the list.
	 */
	public void showEditLockDialog(final FingerLockBean lock) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_edit_lock, null);
		dialog.setView(v);
		final TextView lockNameTv = (TextView) v.findViewById(R.id.lock_name_tv);
		lockNameTv.setText(lock.getName());
		final Button editLockBtn = (Button) v.findViewById(R.id.edit_lock_btn);
		final Button delLockBtn = (Button) v.findViewById(R.id.del_lock_btn);
		editLockBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(DoorBellHelperActivity.this,
						AddFingerLockActivity.class);
				intent.putExtra("update", true);
				intent.putExtra("deviceInfo", deviceInfo);
				intent.putExtra("FingerLockBean", lock);
				// Request code 9 is what onActivityResult checks before reloading.
				startActivityForResult(intent, 9);
			}
		});
		
		delLockBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lock is the instance taken from fingerLocks in onItemLongClick, so remove
				// finds it. The shortened list is then saved and handed to the adapter.
				fingerLocks.remove(lock);
				DoorBellLogUtil.saveFingerLocks(fingerLocks, deviceInfo);
				adapter.setFingerLocks(fingerLocks);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Casts whatever DoorBellLogUtil returns to a lock list; a null result becomes an empty list
	 * so the grid and position checks still work.
	 */
	public void loadFingerLocks(){
		fingerLocks = (List<FingerLockBean>) DoorBellLogUtil.getFingerLocks(deviceInfo);
		if (null == fingerLocks) {
			fingerLocks = new ArrayList<FingerLockBean>();
		}
		adapter.setFingerLocks(fingerLocks);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.MenLingZhuShou));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.fingerlock_gv);
		adapter = new FingerLockAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Position equal to the list size is treated as the add cell; positions below it are saved
		// locks.
		if (position == fingerLocks.size()) {
			// 添加指纹锁
			showAddFingerLockDialog();
		} else {
			// 跳转到指纹锁详情界面
			FingerLockBean fingerLockBean = fingerLocks.get(position);
			Intent intent = new Intent(DoorBellHelperActivity.this,
					FingerLockPwdActivity.class);
			// 传递指纹锁对象
			intent.putExtra("deviceInfo", deviceInfo);
			intent.putExtra("mFingerLockBean", fingerLockBean);
			startActivity(intent);
		}
	}

	public void showAddFingerLockDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_indicate_finger_lock, null);
		dialog.setView(v);
		TextView nextText = (TextView) v.findViewById(R.id.camera_reset_next);
		nextText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(DoorBellHelperActivity.this,
						AddFingerLockActivity.class);
				intent.putExtra("deviceInfo", deviceInfo);
				startActivityForResult(intent, 9);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when both request and result code are 9, so other results or cancels leave
		// the grid as is.
		if (requestCode == 9
				&& resultCode == 9) {
			loadFingerLocks();
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A long press on the add cell is not consumed and returns false.
		if (position < fingerLocks.size()) {
			showEditLockDialog(fingerLocks.get(position));
			return true;
		}
		return false;
	}
}
