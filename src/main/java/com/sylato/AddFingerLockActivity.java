/*
 * Adds or updates a smart-lock entry in a per-device list that DoorBellLogUtil loads and saves.
 * Passing a FingerLockBean extra switches to update mode, which changes titles, button text, the
 * success message and the duplicate-name rule. Pressing the add button validates the name and
 * password and rejects a name used by another entry. It then shows a popup whose confirm button,
 * handled by the same onClick, rewrites the list and finishes with result 9. Only the name and
 * password go into the saved entry; username and phone are read but not stored.
 */
package com.sylato;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class AddFingerLockActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleText;
	/**
	 * Loaded once in onCreate; a null result becomes an empty list so add and remove work on a
	 * first entry.
	 */
	private List<FingerLockBean> fingerLockList;
	private EditText nameEdit, pwdEdit, usernameEdit, phoneEdit;
	/**
	 * Captured when the add button passes validation and read again on confirm, so the saved entry
	 * uses the values from the last press.
	 */
	private String lockName = "", lockUsername = "", lockPhone = "", lockPassword = "";
	private TextView addButton;
	private DeviceInfo deviceInfo;
	private PopupWindow popupWindow;
	private LinearLayout rootLayout;
	/**
	 * Non-null means update mode; its name is the one that gets replaced and that the duplicate
	 * check ignores.
	 */
	private FingerLockBean fingerLockBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_finger_lock);
		fingerLockBean = (FingerLockBean) getIntent().getSerializableExtra("FingerLockBean");
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");

		fingerLockList = (List<FingerLockBean>) DoorBellLogUtil.getFingerLockList(deviceInfo);
		if (fingerLockList == null) {
			fingerLockList = new ArrayList<>();
		}
		
		initViews();
	}
	
	public void initViews() {
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.title);
		if (fingerLockBean != null) {
			titleText.setText(getResources().getString(R.string.GengXinZhiNengSuo));
		} else {
			titleText.setText(getResources().getString(R.string.TianJiaZhiNengSuo));
		}
		
		backImage.setImageResource(R.drawable.selector_back_img);
		rootLayout = (LinearLayout)findViewById(R.id.root_ll2) ;
		backImage.setVisibility(View.VISIBLE) ;
		findViewById(R.id.left_ll).setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.finger_lock_name_et);
		pwdEdit = (EditText)findViewById(R.id.finger_lock_pwd_et);
		addButton = (TextView)findViewById(R.id.add_finger_lock_bt);
		usernameEdit = (EditText)findViewById(R.id.finger_lock_username_et);
		phoneEdit = (EditText)findViewById(R.id.finger_lock_phone_et);
		addButton.setOnClickListener(this);
		
		if (fingerLockBean != null) {
			addButton.setText(R.string.GengXin);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// Confirm button of the popup from showSaveDialog, which routes its click here.
		case R.id.priavte_set_tv:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			
            FingerLockBean fingerBean = new FingerLockBean(lockName, lockPassword);
            // In update mode, entries with the edited entry's original name are removed before the
            // append, so an edit replaces the entry instead of adding a second one.
            if (fingerLockBean != null) {
				for (int i = 0; i < fingerLockList.size(); i++) {
					if (fingerLockList.get(i).getName().equals(fingerLockBean.getName())) {
						fingerLockList.remove(fingerLockList.get(i));
					}
				}
			}
			fingerLockList.add(fingerBean);
   			DoorBellLogUtil.saveFingerLockList(fingerLockList, deviceInfo);
   			
			// Result code 9 is set only on this confirm path; leaving by the back control sets
			// none.
			setResult(9);
			finish();
			break;
		case R.id.add_finger_lock_bt:
			lockName = nameEdit.getText().toString().trim();
			lockPassword = pwdEdit.getText().toString().trim();
			lockUsername = usernameEdit.getText().toString().trim();

			lockPhone = phoneEdit.getText().toString().trim();
			
			if (StringUtil.isEmpty(lockName)) {
				ToastDialogUtil.showToastWithDuration(this, R.string.QingShuRuSuoMingCheng, Toast.LENGTH_SHORT);
				return;
			}
			// Both values are trimmed first, so a password needs at least 8 characters without
			// surrounding spaces; "1234567" is rejected.
			if (StringUtil.isEmpty(lockPassword) || lockPassword.length() < 8) {
				ToastDialogUtil.showToastWithDuration(this, R.string.QingShuRu8WeiMiY, Toast.LENGTH_SHORT);
				return;
			}
			
			onItemClicked(lockName);
			
			break;
		}
	}

	/**
	 * The parameter holds the lock name, not a scan result.
	 */
	public void onItemClicked(String scanResult) {
		for (FingerLockBean bean : fingerLockList) {
			// An exact, case-sensitive name match blocks the save; in update mode the entry's
			// own name does not count, so the name can be kept.
			if (scanResult.equals(bean.getName()) && (fingerLockBean == null || !scanResult.equals(fingerLockBean.getName()))) {
				//该设备已在列表中
				ToastDialogUtil.showToastWithDuration(this, R.string.NiYiTianJiaGaiSuoMC, Toast.LENGTH_SHORT);
				return;
			}
		}
		
		showSaveDialog();
	}
	
	/**
	 * Builds a full-screen popup over rootLayout with a single confirm button, because control_rel
	 * is hidden. The list is written only when that button is tapped.
	 */
	public void showSaveDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.dialog_system_private, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		TextView privateSetTV = (TextView) view.findViewById(R.id.priavte_set_tv);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		RelativeLayout controlRel = (RelativeLayout) view.findViewById(R.id.control_rel);
		
		TextView importantTv = (TextView) view.findViewById(R.id.private_important_tv);
		importantTv.setText(R.string.TiShi);
		
		if (fingerLockBean != null) {
			contentTv.setText(R.string.GengXinChengGong);
		} else {
			contentTv.setText(R.string.TianJiaChengGong);
		}
		
		privateSetTV.setVisibility(View.VISIBLE);
		privateSetTV.setText(R.string.QueDing);
		controlRel.setVisibility(View.GONE);
		privateSetTV.setOnClickListener(this);
		
		
        // Tapping the backdrop dismisses the popup without saving, and the screen stays open.
        view.findViewById(R.id.tran).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}
}
