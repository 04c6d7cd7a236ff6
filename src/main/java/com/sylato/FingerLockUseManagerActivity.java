/*
 * Lists the users stored on one lock device and lets the user add, edit and delete them. Device
 * replies come in through two singleton dispatchers whose listeners are set in onResume.
 * StatusDispatcher delivers status codes, and ControlDispatcher delivers user entries and
 * operation results. Both are turned into message codes for messageHandler, which shows toasts and
 * refetches the list on the main thread. User entries collect in list until an end-of-fetch
 * callback hands them to the adapter and empties the buffer. After a user is added, the entry
 * whose id matches uid opens the detail screen as the refetched list arrives.
 */
package com.sylato;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.FingerLockUserAdapter;
import com.sylato.adapter.SmartLockUserAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.FingerLockItem;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.StatusDispatcher;
import com.sylato.manager.callback.IntCallback;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.util.DensityUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class FingerLockUseManagerActivity extends BaseActivity implements
		OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backImg;
	private DeviceInfo deviceInfo;
	private Dialog addUserDialog;
	private String userName;
	/**
	 * The user that the open dialog or the delete popup acts on: a fresh bean in add mode, or the
	 * entry that was tapped for deletion.
	 */
	private FingerLockBean currentUser;
	/**
	 * Delete confirmation popup, built by showDeletePopup and then reshown while it is hidden.
	 */
	private PopupWindow popupWindow;
	private boolean alarmOn;
	private SmartLockUserAdapter smartlockAdapter;
	private SwipeRecyclerView mrecyclerview;
	private RelativeLayout mShareuser;
	private TextView mAddname;
	private FingerLockUserAdapter adapter;

	/**
	 * Buffer that fills one callback at a time during a fetch; it is cleared before each fetch
	 * request and again after its entries are handed to the adapter on message 1110.
	 */
	private List<FingerLockBean> list=new ArrayList<>();

	/**
	 * Chooses edit over add when the name dialog is confirmed; the dialog's dismiss listener sets
	 * it back to false whenever the dialog closes.
	 */
	private boolean isEdit;// 修改呢

	private LoadingDialog loadingDialog;
	private ProgressBar progressBar;
	//添加后要显示的uid
    private int uid=-2222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_lock_user);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a DeviceInfo under "mDeviceInfo"; with no extras,
		// getExtras returns null and this line throws.
		deviceInfo = (DeviceInfo) extras.getSerializable("mDeviceInfo");
		// Sets the channel sleep time for this device to 200 while this screen is in use.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceInfo.deviceUid,
				200);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both listeners are reinstalled and a fresh fetch is started on every resume, so coming
		// back from the detail screen reloads the list.
		registerUserEventListener();
		registerOperationCallback();
		list.clear();
		CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(deviceInfo.deviceUid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the pending new-user id once the screen leaves the foreground, including when the
		// detail screen it opened takes over.
		uid = -2222;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the status listener so StatusDispatcher no longer posts codes to this activity's
		// handler.
		StatusDispatcher.getInstance().setListener(null);
		messageHandler.removeCallbacks(null);
		uid=-2222;
	}

	public void registerOperationCallback() {
		StatusDispatcher.getInstance().setListener(new IntCallback() {
			@Override
			public void onStatus(int status) {
				// Each status code is passed on unchanged as the message code; handleMessage acts
				// on -401, -400 and 0 to 6 and ignores any other value.
				messageHandler.sendEmptyMessage(status);
			}
		});
	}

	public void registerUserEventListener() {
		// One listener receives every user result, and each kind is mapped to a message code from
		// 1110 to 1116 for messageHandler.
		ControlDispatcher.getInstance().setListener(new RecordCallback() {
			@Override
			public void onFingerLock(boolean isSuccess, FingerLockBean bean) {
				// isSuccess true marks the end of a list fetch; false carries one user entry.
				if (isSuccess)
					messageHandler.sendEmptyMessage(1110);
				else {
					// The entry is appended on the callback's thread, while handleMessage reads
					// and clears the same list on the main thread.
					list.add(bean);
					// Example: after onRecordProgress stores uid 7, the refetch delivers entries
					// one by one and the one with userId 7 opens the detail screen; uid is then
					// set to -222, so no later entry matches.
					if (uid == bean.getUserId()) {
						Intent intent = new Intent(FingerLockUseManagerActivity.this,
								FingerLockUseLockDetailManagerActivity.class);
						intent.putExtra("FingerLockBean", bean);
						intent.putExtra("mDeviceInfo",deviceInfo);
						startActivity(intent);
						uid = -222;
					}
						// Views may only be changed on the UI thread, so the progress bar is
						// hidden through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);

							}
						});
				}
			}

			@Override
			public void onRecordProgress(boolean isSuccess, int uid) {
				if (isSuccess) {
					// Remembers the id reported with a successful add so the refetch started by
					// message 1111 can open that user's detail screen.
					FingerLockUseManagerActivity.this.uid=uid;
					messageHandler.sendEmptyMessage(1111);
				} else
					messageHandler.sendEmptyMessage(1112);
			}

			@Override
			public void onRecordStart(boolean isSuccess) {
				if (isSuccess)
					messageHandler.sendEmptyMessage(1113);
				else
					messageHandler.sendEmptyMessage(1114);
			}

			@Override
			public void onRecordStop(boolean isSuccess) {
				if (isSuccess)
					messageHandler.sendEmptyMessage(1115);
				else
					messageHandler.sendEmptyMessage(1116);
			}

			@Override
			public void onRecordPause(boolean isSuccess) {
			}
		});
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. Codes -401, -400 and 0 to 6 come from StatusDispatcher, and 1110
	 * to 1116 come from the user callbacks.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each of the status codes -401, -400 and 0 to 6 shows one toast and closes the
			// loading dialog if it is open; only code 0 also refetches the user list.
			case -401:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.ZhiWenYiCunZai,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case -400:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.ZhiWenSuoZhengZaiLuRZ,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 0:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.LuRuChengGong,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				// The buffer is emptied before the refetch so new entries are not appended to old
				// ones.
				list.clear();
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(deviceInfo.deviceUid);
				break;
			case 1:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.LuRuChaoShi,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 2:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.YouXiangTongZhiWen,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 3:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.WeiZhiCuoWu,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 4:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.YongHuQuXiaoLuRu,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 5:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.LuRuZhong,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 6:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.YongHuYiCunZai,
						Toast.LENGTH_SHORT);
				dismissLoadingDialog();
				break;
			case 1110:
				progressBar.setVisibility(View.GONE);
				// In mode 1 the smart-lock adapter is filled; in any other mode, adapter is filled
				// only if it has been created.
				if (deviceInfo.getSasMode()==1){
					smartlockAdapter.setItems(list);
				}else if (adapter != null) {
					adapter.setFingerLocks(list);
				}
				// Emptied after the handover, so the next fetch starts from zero entries.
				list.clear();
				break;
			case 1111:
				// A successful add refetches the list; that refetch is what lets onFingerLock find
				// the entry that matches uid.
				list.clear();
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.TianJiaChengGong, Toast.LENGTH_SHORT);
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(deviceInfo.deviceUid);
				break;
			case 1112:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.TianJiaShiBai,
						Toast.LENGTH_SHORT);
				break;
			case 1113:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.XiuGaiChengGong,
						Toast.LENGTH_SHORT);
				// Refetches so the list shows the change.
				list.clear();
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(deviceInfo.deviceUid);
				break;
			case 1114:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.XiuGaiShiBai,
						Toast.LENGTH_SHORT);
				break;
			case 1115:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.ShanChuChengGong,
						Toast.LENGTH_SHORT);
				list.clear();
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(deviceInfo.deviceUid);
				break;
			case 1116:
				ToastDialogUtil.showToastWithDuration(FingerLockUseManagerActivity.this,
						R.string.ShanChuShiBai,
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	public void initViews() {
		// Mode 1 inflates the smart-lock layout and creates only smartlockAdapter. Any other mode
		// leaves adapter unset, so message 1110 then skips it.
		if (deviceInfo.getSasMode()==1){   //智能锁
			ViewStub viewStub = (ViewStub) findViewById(R.id.smartlock_add_management_viewstub);
			if (viewStub != null) {
				viewStub.inflate();
			}
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(getString(R.string.ZhiNengSuoYongHuGuanL));
			mrecyclerview = (SwipeRecyclerView) findViewById(R.id.swipe_recycleview);
			mrecyclerview.setSwipeItemMenuEnabled(true);
			mShareuser = (RelativeLayout) findViewById(R.id.smartlock_share_user_rel);
			mAddname = (TextView) findViewById(R.id.add_name_tv);
			mAddname.setText(R.string.ChuangJianXinZhiWnHuoMM);
			smartlockAdapter = new SmartLockUserAdapter(this);
			smartlockAdapter.setListener(smartLockListener);
			mrecyclerview.setLayoutManager(new LinearLayoutManager(this));
			mrecyclerview.setAdapter(smartlockAdapter);
			mShareuser.setOnClickListener(this);
		}
		// The title bar parts from here on are set up in every mode.
		findViewById(R.id.title_line).setVisibility(View.VISIBLE);
		backImg = (ImageView) findViewById(R.id.back);
		backImg.setImageResource(R.drawable.selector_back_img);
		backImg.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// The progress bar is hidden by the first user entry or by the end-of-fetch message 1110.
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
	}

	/**
	 * Does nothing unless a loading dialog exists and is showing, so every status case can call it
	 * without checking first.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * 智能锁的监听
	 */
	SmartLockUserAdapter.SmartLockUserListener smartLockListener =new SmartLockUserAdapter.SmartLockUserListener() {
		// Opens the detail screen for the tapped user, passing the bean and the device under the
		// same extra keys used everywhere in this class.
		@Override
		public void onItemClick(FingerLockBean bean) {
			//跳转下一个界面
			Intent intent = new Intent(FingerLockUseManagerActivity.this,
					FingerLockUseLockDetailManagerActivity.class);
			intent.putExtra("FingerLockBean", bean);
			intent.putExtra("mDeviceInfo", deviceInfo);
			startActivity(intent);
		}

		@Override
		public void onDelete(FingerLockBean bean) {
			// currentUser is read only when the confirm button is pressed, so a reused popup
			// deletes the user tapped most recently.
			currentUser=bean;
			// The first delete builds the popup through showDeletePopup; later deletes reshow the
			// same popup while it is hidden.
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.showAtLocation((View) findViewById(R.id.root_rel),
						Gravity.CENTER, 0, 0);
			} else {
				showDeletePopup();
			}
		}
	};

	/**
	 * 指纹锁用户列表的监听
	 */
	FingerLockUserAdapter.FingerLockUserListener userListener=new FingerLockUserAdapter.FingerLockUserListener() {
		// Editing from the list goes to the detail screen, not to the name dialog.
		@Override
		public void onEdit(FingerLockBean bean) {
			//跳转下一个界面
			Intent intent = new Intent(FingerLockUseManagerActivity.this,
					FingerLockUseLockDetailManagerActivity.class);
			intent.putExtra("FingerLockBean", bean);
			intent.putExtra("mDeviceInfo", deviceInfo);
			startActivity(intent);
		}

		@Override
		public void onDelete(FingerLockBean bean) {
			currentUser=bean;
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.showAtLocation((View) findViewById(R.id.root_rel),
						Gravity.CENTER, 0, 0);
			} else {
				showDeletePopup();
			}
		}

		@Override
		public void onRegister(FingerLockBean bean) {

		}
	};

	@Override
	public void onClick(View arg0) {
		// The new-user row and the smart-lock share row both open the name dialog in add mode.
		switch (arg0.getId()) {
		case R.id.new_user_ll:
		case R.id.smartlock_share_user_rel:
			isEdit = false;
			showUserEditDialog();
			break;
		case R.id.left_ll:
			finish();
			break;
		}
	}

	/**
	 * Builds a new dialog on each call; when confirmed, it sends the entered name to the device as
	 * an add or an edit, depending on isEdit.
	 */
	private void showUserEditDialog() {
		addUserDialog = new Dialog(this, R.style.Theme_Transparent);

		LayoutInflater menuInflater = addUserDialog.getLayoutInflater();

		final View layout = menuInflater.inflate(
				R.layout.item_gateway_name_change, null);

		addUserDialog.setCanceledOnTouchOutside(true);

		addUserDialog.setContentView(layout);

		TextView title = (TextView) layout.findViewById(R.id.setting_title_tv);

		final EditText nameEditText = (EditText) layout
				.findViewById(R.id.gateway_name_et);

		RelativeLayout alarmRel = (RelativeLayout) layout
				.findViewById(R.id.alarm_user_rel);
		// The alarm row and the password field are hidden, so alarmOn comes only from
		// currentUser.alarmEnabled, and the password comes only from what the edit branch fills
		// in.
		alarmRel.setVisibility(View.GONE);

		final ImageView alarmImg = (ImageView) layout
				.findViewById(R.id.alarm_user_img);

		ImageView spaceImg = (ImageView) layout.findViewById(R.id.img_space);
		LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) spaceImg.getLayoutParams();
		// 10 dp is converted to pixels for the screen's density and used as the spacer's top
		// margin.
		int topMargin = DensityUtil.dip2px(FingerLockUseManagerActivity.this, 10);
		spaceParams.topMargin = topMargin;

		final EditText pwdEt = (EditText) layout
				.findViewById(R.id.finger_pwd_et);
		pwdEt.setVisibility(View.GONE);

		TextView mcancel = (TextView) layout.findViewById(R.id.name_change_cancel);

		TextView mNMOk = (TextView) layout.findViewById(R.id.name_change_ok);

		alarmOn = false;
		if (!isEdit) {
			// Add mode starts from a new bean, so alarmOn takes whatever alarmEnabled that bean
			// starts with.
			currentUser=new FingerLockBean();
		}

		if (currentUser != null) {
			if (currentUser.alarmEnabled) {
				alarmOn = true;
				alarmImg.setImageResource(R.drawable.add_icon_save_password_normal);
			} else {
				alarmOn = false;
				alarmImg.setImageResource(R.drawable.add_icon_save_password);
			}
		} 
		alarmImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmOn = !alarmOn;
				if (alarmOn) {
					alarmImg.setImageResource(R.drawable.add_icon_save_password_normal);
				} else {
					alarmImg.setImageResource(R.drawable.add_icon_save_password);
				}
			}
		});

		if (isEdit) {
			if (currentUser != null) {
				nameEditText.setText(currentUser.getName());
				pwdEt.setText(currentUser.getPassword());
			}
			title.setText(getString(R.string.XiuGaiZhiWenSuoYongHMC));
		} else {
			title.setText(getString(R.string.XinJianYongHuMing));
		}

		mNMOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userName = nameEditText.getText().toString().trim();
				// A trimmed name must be non-empty and pass StringUtil.isInvalid's check;
				// otherwise a toast is shown and the dialog stays open.
				if (userName.length() == 0 || StringUtil.isInvalid(userName)) {
					getHelper().showToast(R.string.QingShuRuMingCheng);
					return;
				}
				// The limit counts encoded bytes, not characters. Android's default charset is
				// UTF-8, so ten CJK characters (30 bytes) are accepted and eleven (33 bytes) are
				// rejected; at most 31 bytes pass.
				if (userName.getBytes().length >= 32) {
					getHelper().showToast(R.string.MingZiGuoZhangQingZhongXSR);
					return;
				}
				currentUser.alarmEnabled = alarmOn;
				if (isEdit) {
					if (currentUser != null) {
						// The payload has three key entries carrying the password text and five id
						// entries; the type byte is 1 when alarmOn is set and 2 otherwise.
						FingerLockItem[] fingerLockItemarray = new FingerLockItem[3];
						for (int i = 0; i < 3; i++) {
							FingerLockItem item = new FingerLockItem();
							item.key = pwdEt.getText().toString();
							item.keyType = (byte) (alarmOn ? 1 : 2);
							fingerLockItemarray[i] = item;
						}
						FingerLockItem[] fingerLockItemPWDarray = new FingerLockItem[5];
						for (int i = 0; i < 5; i++) {
							FingerLockItem item = new FingerLockItem();
							item.idType = (byte) (alarmOn ? 1 : 2);
							fingerLockItemPWDarray[i] = item;
						}
						currentUser.setFingerLockKeys(fingerLockItemarray);
						currentUser.setFingerLockIds(fingerLockItemPWDarray);
						currentUser.setName(userName);
						currentUser.setPassword(pwdEt.getText().toString());
						CPPPPIPCChannelManagement.getInstance().editFingerLockUser(
								deviceInfo.deviceUid, currentUser);
					}
				} else {
					// Builds the same payload as the edit branch, but sends it with
					// addFingerLockUser for the new bean.
					FingerLockItem[] fingerLockItemarray = new FingerLockItem[3];
					for (int i = 0; i < 3; i++) {
						FingerLockItem item = new FingerLockItem();
						item.key = pwdEt.getText().toString();
						item.keyType = (byte) (alarmOn ? 1 : 2);
						fingerLockItemarray[i] = item;
					}
					FingerLockItem[] fingerLockItemPWDarray = new FingerLockItem[5];
					for (int i = 0; i < 5; i++) {
						FingerLockItem item = new FingerLockItem();
						item.idType = (byte) (alarmOn ? 1 : 2);
						fingerLockItemPWDarray[i] = item;
					}
					currentUser.setFingerLockKeys(fingerLockItemarray);
					currentUser.setFingerLockIds(fingerLockItemPWDarray);
					currentUser.setName(userName);
					currentUser.setPassword(pwdEt.getText().toString());
					CPPPPIPCChannelManagement.getInstance().addFingerLockUser(
						deviceInfo.deviceUid, currentUser);


				}
				// Dismissing triggers the listener below, which puts isEdit back to false.
				addUserDialog.dismiss();
			}
		});




		mcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addUserDialog.dismiss();
				addUserDialog = null;
			}
		});

		addUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Any way of closing the dialog returns it to add mode for the next time it opens.
				isEdit = false;
			}
		});

		addUserDialog.show();

	}

	/**
	 * Creates a full-screen, focusable popup, keeps it in popupWindow for reuse, and shows it
	 * centred over root_rel.
	 */
	public void showDeletePopup() {
		View menuView = LayoutInflater.from(this).inflate(
				R.layout.popup_create_group_d, null);
		TextView title=(TextView) menuView.findViewById(R.id.delsonsertxt);
		title.setText(R.string.ShanChuZhiWenSuoYongH);
		Button cansle = (Button) menuView
				.findViewById(R.id.popup_create_group_cancel_d);
		Button sure = (Button) menuView
				.findViewById(R.id.popup_create_group_create_d);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		// Tapping the background image or the cancel button only closes the popup; only the
		// confirm button sends a delete.
		menuView.findViewById(R.id.tran_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends a delete for currentUser's id; the list is refetched only when message
				// 1115 arrives.
				if (deviceInfo != null && currentUser != null)
					CPPPPIPCChannelManagement.getInstance().delFingerLockUser(deviceInfo.deviceUid,currentUser.getUserId());
				popupWindow.dismiss();
			}
		});
		cansle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list, the fetch buffer, and not the adapter's items.
		FingerLockBean bean = list.get(position);
		Intent intent = new Intent(FingerLockUseManagerActivity.this,
				FingerLockUseLockDetailManagerActivity.class);
		intent.putExtra("FingerLockBean", bean);
		intent.putExtra("mDeviceInfo", deviceInfo);
		startActivity(intent);
	}

}
