/*
 * Builds the side menu: it inflates the left-pane layout, shows or hides rows by device-model
 * flags and the low-end flag on UbiaApplication, and routes each row click either to a new
 * activity or, for logout, to MainActivity.switchContent. A page number is stored through
 * setCurrentPage, and switchPage only acts on page 3, which opens the photo grid. Quitting runs as
 * a chain: showQuitDialog confirms, showProgressDialog puts up a spinner, and a task on
 * TaskExecutor may open the smart-lock login before it calls exitApp, which uninitialises the
 * camera session and kills the process.
 */
package com.sylato.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylato.AboutActivity;
import com.sylato.CameraSession;
import com.sylato.MainActivity;
import com.sylato.NotifyDBLogActivity;
import com.sylato.PhotoGridActivity;
import com.sylato.SmartLockLoginActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.TaskExecutor;
import com.sylato.util.UiHelper;
import com.velbevo.AlarmPushManagementActivity;
import com.velbevo.AppUpdateManangerActivity;
import com.velbevo.NetWorkTrafficManangerActivity;
import com.velbevo.WxQrcodeActivity;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	static public String selectedTag;
	private View settingView;
	private View fetchPhotoView;
	private View alarmPushView;
	private View checkUpdateView;
	private View aboutView;
	private View quitView;
	private View wxView;
	private View dblogView;
	private View cameraRowView;
	private View extraRowView;
	private View spareRowView;

	private View footerView;
	private ImageView avatarImage;
	private ImageView backImage;
	private UiHelper avatarHelper;
	private int currentPage = 0;
	private List<Object> pendingItems = new ArrayList<Object>();
	/**
	 * Called from the fetch-photo click just before detachView(fetchPhotoView), so every row goes
	 * through attachView and then the chosen row goes through detachView.
	 */
	protected void initViews() {
		attachView(settingView);
		attachView(fetchPhotoView);
		attachView(alarmPushView);
		attachView(checkUpdateView);
		attachView(aboutView);
		attachView(quitView);
		attachView(dblogView);
		attachView(cameraRowView);
		attachView(wxView);
		attachView(extraRowView);
		attachView(spareRowView);
		attachView(footerView);
		
	}

	// Hook for showing a menu row; currently does nothing
	private void attachView(View viewObj) {
	}
	
	// Hook for hiding a menu row; currently does nothing
	private void detachView(View view){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("IOTCamera", "MenuFragment onCreateView>>>>>>>>>>>>>>>>>>>>>>");
		View view = inflater.inflate(
				R.layout.fragment_left_pane, container, false);
		// avatarImage and backImage are looked up before anything else because updateBackImage,
		// called next, writes into backImage and needs it assigned.
		avatarImage = (ImageView) view.findViewById(R.id.avatar);
		backImage = (ImageView) view.findViewById(R.id.menu_back_img);
		updateBackImage();
		// The helper is created once per fragment instance and kept when onCreateView runs again
		// for a new view.
		if (avatarHelper == null) {
			avatarHelper = new UiHelper(getActivity());
		}
		
		view.findViewById(R.id.velbevo_setting).setOnClickListener(this);
		view.findViewById(R.id.velbevo_fetch_photo).setOnClickListener(this);
		// The fetch-photo row is forced visible whatever visibility the layout declares.
		view.findViewById(R.id.velbevo_fetch_photo).setVisibility(View.VISIBLE);
		view.findViewById(R.id.velbevo_alerm_push).setOnClickListener(this);
		view.findViewById(R.id.velbevo_check_update).setOnClickListener(this);
		view.findViewById(R.id.velbevo_about).setOnClickListener(this);
		view.findViewById(R.id.velbevo_quit).setOnClickListener(this);
		
		// The camera_wx_rl row may be absent from the layout, so it is wired only when found, then
		// shown only on low-end devices and otherwise set to GONE so it takes no space.
		View v = view.findViewById(R.id.camera_wx_rl);
		if (v != null) {
			v.setOnClickListener(this);
			if (UbiaApplication.isLowEndDevice)
				view.findViewById(R.id.camera_wx_rl).setVisibility(View.VISIBLE);
			else
				view.findViewById(R.id.camera_wx_rl).setVisibility(View.GONE);
		}
		// The check-update row shows only when isModelDeniedFlag is true.
		if (DeviceFeatureFlags.isModelDeniedFlag()) {
			view.findViewById(R.id.velbevo_check_update).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.velbevo_check_update).setVisibility(View.GONE);
		}
		if (DeviceFeatureFlags.isModel46()) {
			// The dblog row shows, with its click listener, only under model 46.
			FrameLayout ll = (FrameLayout) view.findViewById(R.id.velbevo_fetch_dblog);
			ll.setOnClickListener(this);
			ll.setVisibility(View.VISIBLE);
			// On a low-end device under model 46 the quit row is also forced visible; in every
			// other case its visibility is left as the layout sets it.
			if (UbiaApplication.isLowEndDevice)
				view.findViewById(R.id.velbevo_quit).setVisibility(View.VISIBLE);
		}
		// The alarm-push row is visible only when isModelSetH is true.
		if (!DeviceFeatureFlags.isModelSetH()) {
			view.findViewById(R.id.velbevo_alerm_push).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.velbevo_alerm_push).setVisibility(
					View.VISIBLE);
		}
		return view;
	}
	/**
	 * Compares UbiaApplication.versionSuffix against a fixed chain of suffixes, with isModelSetQ
	 * checked partway through the chain; every matched branch sets icon_144, and a suffix that
	 * matches none leaves backImage unchanged. It must run after onCreateView has assigned
	 * backImage.
	 */
	public void updateBackImage() {
		if (UbiaApplication.versionSuffix.equals("14")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("12")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("13")) {
			// The language check picks between two branches that both set icon_144.
			if (UbiaApplication.getInstance().isChinese()) 
				backImage.setImageResource(R.drawable.icon_144);
			else
				backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("15")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("16")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("27")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("20")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("30") || UbiaApplication.versionSuffix.equals("31")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("23")) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("56")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (UbiaApplication.versionSuffix.equals("29")) {
			backImage.setImageResource(R.drawable.icon_144);
		} else if (DeviceFeatureFlags.isModelSetQ()) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("33") || UbiaApplication.versionSuffix.equals("42")) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("36")) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("37")) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("38")) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("39")) {
			backImage.setImageResource(R.drawable.icon_144);		
		} else if (UbiaApplication.versionSuffix.equals("10")) {
			backImage.setImageResource(R.drawable.icon_144);		
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public int getCurrentPage(){
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
	
	private final Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};

	
	/**
	 * Records pageId as the current page; only page 3 starts PhotoGridActivity, and any other id
	 * is just stored, so with the default page 0 nothing visible happens.
	 */
	private void switchPage(int pageId){
		setCurrentPage(pageId);
		if (pageId == 3){
			Intent i = new Intent(getActivity(), PhotoGridActivity.class);
			startActivity(i);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("menu", "requestCode:"+requestCode+",resultCode:"+resultCode);
	}
	
	/**
	 * Replays switchPage with the stored page, so when that page is 3 the photo grid is opened
	 * again.
	 */
	public void refreshCurrentPage() {
		switchPage(currentPage);
	}	
	 
	/**
	 * Returns quietly when the fragment is detached or the host is not a MainActivity; otherwise
	 * the host handles newContent and the tag, which may come with a null fragment.
	 */
	private void showFragment(Fragment newContent,String mTag){
		if (getActivity() == null){
			return;
		}
		if (getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).switchContent(newContent,mTag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_wx_rl:
			// Takes the first device of DeviceListFragment.allDevices; with an empty list the
			// click is ignored. The chosen uid goes both into the intent extra and into
			// P2PGlobals.currentUid.
			DeviceInfo deviceInfo = DeviceListFragment.allDevices.isEmpty() ? null
					: DeviceListFragment.allDevices.get(0);
			if (deviceInfo != null) {
				Intent i = new Intent(getActivity(), WxQrcodeActivity.class);
				i.putExtra("uid", deviceInfo.deviceUid);
				startActivity(i);
				P2PGlobals.currentUid = deviceInfo.deviceUid;
			}
			break;
		case R.id.velbevo_fetch_dblog:
			// Opens the notification log with an extra whose key and value are both DBLOG, and
			// asks for no transition animation.
			Bundle b = new Bundle();
			b.putString("DBLOG", "DBLOG");
			Intent ii = new Intent();
			ii.putExtras(b);
			ii.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			ii.setClass(getActivity(), NotifyDBLogActivity.class);
			startActivity(ii);		
			break;
		case R.id.velbevo_setting:
			Intent setting_intent = new Intent(getActivity(), NetWorkTrafficManangerActivity.class);
			startActivity(setting_intent);
			break;
		case R.id.velbevo_fetch_photo:
			// Going through switchPage also sets currentPage to 3, so a later refreshCurrentPage
			// reopens the photo grid.
			switchPage(3);
			initViews();
			detachView(fetchPhotoView);
			break;
		case R.id.velbevo_alerm_push:
			Intent intent = new Intent(getActivity(), AlarmPushManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.velbevo_check_update:
			Intent update_intent = new Intent(getActivity(), AppUpdateManangerActivity.class);
			startActivity(update_intent);
			break;
		case R.id.velbevo_about:
			Intent about_intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(about_intent);
			break;
		case R.id.velbevo_quit:
			// A logged-in user is logged out through MainActivity with a null fragment and the
			// doLogout tag; only a logged-out user reaches the quit confirmation.
			if (DeviceListFragment.isLoggedIn()) { showFragment(null, "doLogout"); break; }
			showQuitDialog();
			break;
		default:
			break;

		}
	}
	
	/**
	 * Builds a two-button confirmation in which cancel only dismisses the dialog and confirm
	 * starts the shutdown chain.
	 */
	public void showQuitDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setMessage(getText(R.string.QueDingTuiChuMa));
        alertDialog.setPositiveButton(getText(R.string.TuiChu),
                        new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        // The confirmation is dismissed and the spinner shown on
                                        // the click thread before the shutdown work is handed to
                                        // TaskExecutor.
                                        dialog.dismiss();
                                        showProgressDialog();
					TaskExecutor.INSTANCE.execute(
                                        new Runnable() {

							@Override
							public void run() {
								// Under model 56 with a logged-in user, the smart-lock login is
								// started in a new task that clears the current one; after that
								// check, exitApp runs whatever its result.
								if (DeviceFeatureFlags.isModel56()
										&& DeviceListFragment.isLoggedIn() ) {
									Intent onekeyIntent = new Intent(LeftMenuFragment.this.getActivity(),
											SmartLockLoginActivity.class);
									onekeyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(onekeyIntent);
								}

								exitApp();
							}
						});
                                }
                        });
        alertDialog.setNegativeButton(getText(R.string.QuXiao),
                        new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                }
                        });
        alertDialog.create().show();
	
	}
	
	/**
	 * Ends the app: cancels notifications 0 and 1 when DeviceListFragment.instance exists,
	 * uninitialises CameraSession, finishes the host activity and then kills its own process. It
	 * calls getActivity without a null check, so the fragment must still be attached.
	 */
	private void exitApp(){
    	AppLog.logDebugDirectAt("IOTCamera", "MainActivity>>>>>>>>>>>>>quit");
		if (DeviceListFragment.instance != null) {
			NotificationManager notificationManager = (NotificationManager) getActivity()
					.getSystemService(getActivity().NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			notificationManager.cancel(1);
		}
		// CameraSession is uninitialised before the kill because no code in this process runs once
		// killProcess takes effect.
		CameraSession.uninit();

		getActivity().finish();

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
    }

	/**
	 * The spinner lives only in a local variable, so nothing in this class dismisses it. Touches
	 * outside it do not close it, and it stays up while the shutdown task runs.
	 */
	public void showProgressDialog() {
		ProgressDialog progress = new ProgressDialog(getActivity());
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(getText(R.string.TuiChuDengLu).toString());
		progress.setCanceledOnTouchOutside(false);
		progress.show();

	}

}
