/*
 * Runs the app's main screen: a sliding side menu beside a content area that shows either the
 * device list or event playback. It also drives the login token refresh, background handling and
 * process shutdown. onCreate restores a re-login session, may start the refresh cycle, builds the
 * layout through setupMainLayout, registers broadcast receivers and may start push services and a
 * foreground service. onResume turns an intent carrying a device uid into a live-view launch after
 * starting that device's P2P session. timerHandler carries two delayed messages shared by many
 * methods: 1991 repeats the token refresh, and 2991 fires exitDelay after the app leaves the
 * foreground. Logout, back-key exit and server errors end at SmartLockLoginActivity or at
 * shutdownApp, which frees every device channel and ends the process.
 */
package com.sylato;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.StartBroadcastReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.keeplife.LivePlayerService;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LoadLibConfig;
import com.sylato.base.AppConstants;
import com.sylato.base.VideoThumbnailDownloader;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.StorageQuota;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.LeftMenuFragment;
import com.sylato.manager.ConfigHolder;
import com.sylato.manager.TrafficListenerHub;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.FlagCallback;
import com.sylato.manager.callback.IntValueCallback;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.OnlineCallback;
import com.sylato.manager.callback.StateCallback;
import com.sylato.util.AppCleaner;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.ConfirmCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceUtil;
import com.sylato.util.DialogManager;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.UiHelper;
import com.sylato.widget.MainSlidingMenu;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.calmedor.AlarmMessage;
import com.calmedor.PhoneMessageActivity;
import com.velbevo.DataTrafficMaxTipActivity;
import com.velbevo.LiveViewCseeCamPlusActivity;
import com.velbevo.LiveViewDeDianIPCActivity;
import com.velbevo.LiveViewHuntIPCActivity;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.LiveViewYLianNvrMultiActivity;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseSlidingActivity
		implements FlagCallback, IntValueCallback, StateCallback {
	private final int reservedA = 0x65;
	/**
	 * Delay between posts of message 1991 in timerHandler. The handler, onCreate, onState and
	 * onIntValue all re-arm with it, so each refresh waits 3,000,000 ms.
	 */
	private static long heartbeatInterval = 50 * 60 * 1000L;// 令牌刷新间隔 50分钟
	/**
	 * Delay for message 2991. About 120,000 ms after the screen goes off or the app leaves the
	 * foreground, the handler moves the task back and disconnects devices, unless onResume removes
	 * the message first.
	 */
	private static long   exitDelay   = 120 * 1000L; // 延迟退出时长 120秒
	private static String TAG = "MainActivity";
	private LeftMenuFragment menuFragment;
	/**
	 * Filled by parseVersionInfo from the update JSON and compared with the installed versionCode
	 * to decide whether the update dialog opens.
	 */
	private int versionCode; // 服务器上的版本号
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown exits only when the next
	 * press comes within 2000 ms of it.
	 */
	private long lastBackPressTime;// 上次退出时间
	private int reservedB = 0;
	private ActivityManager.RunningAppProcessInfo processInfo;
	private int processUid;
    private int reservedC = 0;
	private int reservedD = 0;
    private int reservedE = 0;
	private int reservedF = 0;
	/**
	 * versionName and versionIntroduce are written on the update thread by parseVersionInfo and
	 * read by showUpdateDialog after message 4 reaches the main thread.
	 */
	private String versionName;// 服务器上的版本名
	private String versionIntroduce;// 版本介绍

	private static int stateCode;

	private Fragment pendingFragment;
	/**
	 * userName and userPassword are set only on the re-login path in onCreate and stay null
	 * otherwise, so onFlag's emptiness check skips the login call for a normal start.
	 */
	private String   userName;// 登陆名
	private String   userPassword;// 密码
	/**
	 * Rebuilt in setupMainLayout and again in each onResume; used for the logout confirmation and
	 * the back-press toast.
	 */
	private UiHelper tipDialog;

	/**
	 * Static, so it outlives activity instances. systemEventReceiver sets it on home, lock,
	 * screen-off and call cancel, onResume clears it, and message 2991 and the network branch
	 * check it.
	 */
	public static boolean isBackgroundRunning;
	private   Bundle      savedState;
	private   boolean     restartLogin;

	/**
	 * Registered in onCreate with the same system actions that systemEventReceiver gets, and
	 * unregistered in onDestroy.
	 */
	StartBroadcastReceiver pushReceiver = new StartBroadcastReceiver();

	/**检查所需权限*/
	public static void initActivity(Activity activity){
		PermissionHelper.requestMultiPermissions(activity);
	}
	/**配置谷歌FCM与小米推送*/
	private void initPushServices() {

		// Any exception thrown while setting up push is swallowed, so a failing push library
		// leaves the activity running without push.
		try {
			cn.jpush.android.api.JPushInterface.init(getApplicationContext());
			// UbiaApplication.enableFlagV2 records whether Google Play services reported SUCCESS;
			// only in that case is the Firebase instance ID requested.
			if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
					!= ConnectionResult.SUCCESS) {
				UbiaApplication.enableFlagV2 = false;
			} else {
				GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
				UbiaApplication.enableFlagV2 = true;

				FirebaseInstanceId.getInstance().getInstanceId()
						.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
							@Override
							public void onComplete(@NonNull Task<InstanceIdResult> task) {
								// The listener runs asynchronously. A failed task is only logged,
								// and a successful one logs whether the token is empty, not the
								// token itself.
								if (!task.isSuccessful()) {

									Log.w(TAG, "FCM getInstanceId failed",
											task.getException());
									return;
								}
								// Get the Instance ID token
								String token = task.getResult().getToken();
								AppLog.logDebugSimple(
										"FCM token>>>>>>>>" + (TextUtils.isEmpty(token) ? "empty" : "received"));
							}
						});

			}

			AppLog.logDebugAt("", "FCM 谷歌 服务 googleserviceFlag :"
					+ UbiaApplication.enableFlagV2);
			// Push registration is done on TaskExecutor, so the process lookup in isMainProcess
			// and the registration call stay off the UI thread.
			TaskExecutor.INSTANCE.execute(new Runnable() {
				                   @Override
				                   public void run() {
					                   UbiaApplication.enableFlagW2 = false;
					                   if (isMainProcess() || !UbiaApplication.enableFlagW2) {
						                   MiPushClient.registerPush(
								                   MainActivity.this,
								                   "YOUR_MIPUSH_APP_ID",
								                   "YOUR_MIPUSH_APP_KEY");
					               }

				}
			               });

		}
        catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The IPC channel manager is initialised before anything else uses it; onResume calls Init
		// again on every resume.
		CPPPPIPCChannelManagement.getInstance().Init();

		// Applied before setBehindContentView, setupMainLayout and every getString call below, so
		// those resources resolve after the locale is set.
		UbiaApplication.getInstance().applyLocale(this);

		AppLog.logErrorAt("",
				"MainActivity life   onCreate ");

		// Sets the view behind the sliding content; setupMainLayout later puts LeftMenuFragment
		// into its menu_frame container.
		setBehindContentView(R.layout.menu_frame);
		// 重新登陆界面过来，登陆成功
		restartLogin = getIntent().getBooleanExtra("reStartLogin", false);
		CloudApi.getInstance().setUserIdListener(this);
		// Re-login path: the flag is cleared at once and the server URL is re-initialised before
		// any request is made.
		if (restartLogin) {// 重新登陆成功，请求token
			restartLogin = false;
			UbiaApplication.enableFlagW = true;
			CloudApi.initServerUrl();

			String userSession = ProfileStore.getInstance()
					.getString(AppConstants.RE_LOGIN_ACTION);
			if (!StringUtil.isEmpty(userSession)) {

				// The stored session is name and password joined by the same RE_LOGIN_ACTION
				// constant used as its key. The value must contain that separator; otherwise the
				// array has one element and reading user[1] throws.
				String[] user = userSession.split(AppConstants.RE_LOGIN_ACTION);
				userName = user[0];
				userPassword = user[1];
				// Listeners are set before fetchVerifyCode so its answer calls back into this
				// activity; onFlag then logs in with the saved name and password.
				CloudApi.getInstance().setLoginListener(this);
				CloudApi.getInstance().setVerifyCodeListener(this);
				CloudApi.getInstance().fetchVerifyCode();

			}
		}
		// 已登录则定时刷新令牌
		if (isLoginReady()) {

			// Starts the token refresh cycle right away when a token already exists; otherwise it
			// starts from onState after a login.
			timerHandler.sendEmptyMessageDelayed(1991, heartbeatInterval);
			// onState removes every pending 1991 before posting its own, so the message posted
			// just above is replaced and only one refresh stays queued.
			onState(true);
		}

		// A non-null bundle means the system restored this activity after ending its process; here
		// it is only logged.
		if (savedInstanceState != null) {
			AppLog.logErrorAt("",
					"===============savedInstanceState ........"
					+ "程序被系统回收,需要重新登录!");
		}

		// Stored before setupMainLayout, which reads savedState to choose between creating a new
		// menu fragment and finding the restored one.
		savedState = savedInstanceState;

		setupMainLayout();
		// 配置ImageLoader
		initImageLoader(getApplicationContext());

		// setupMainLayout registers systemEventReceiver for the same system actions, so each of
		// these broadcasts reaches both pushReceiver and that receiver.
		IntentFilter intentFilter = new IntentFilter();

		// 注册广播
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 网络状态变化
		intentFilter.addAction(
				WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);// 网络连接变化

		intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);// 时间增加

		intentFilter.addAction("android.intent.phone.cancel");

		intentFilter.addAction(Intent.ACTION_TIME_TICK);

		this.registerReceiver(pushReceiver, intentFilter);

		// These window flags let the activity show above the lock screen, dismiss the keyguard and
		// turn the screen on when it comes to the front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		boolean isX86=UbiaApplication.isX86_64;

		// On an x86_64 build the dialog offers no way to continue: confirm and cancel both finish
		// the activity and end the process, and dismiss does nothing.
		if(isX86){
			DialogManager.getInstance().showDeviceDeleteDialog(this,  
					getString(R.string.TiShi),  
					getString(
							R.string.BaoQianDangQianShouJiJGWFZCGYYQTC),  
					new DialogManager.DialogActionListener() {
						@Override
						public void onConfirm() {
							MainActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());  
							System.exit(0);
						}
						@Override
						public void onCancel() {
							MainActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());  
							System.exit(0);
						}
						@Override
						public void onDismiss() {
						}
					});  
		}
        // The extra libraries and push services load only after the stored agreement flag is true
        // or on the special platform; otherwise neither runs.
        if ((
				ProfileStore.getInstance().getBooleanOrDefault("SHOWAGREEMENT_HOME_PAGE", false))
            || (DeviceFeatureFlags.isPlatformSpecial())) {
			/** 加载浏览视频库 */
            LoadLibConfig.loadOtherAPI(this);
			/** 加载推送 */
            initPushServices();
        }

		// 开启前台服务
		if (!LivePlayerService.isRunning) {// 服务没有运行-启动service
			// From API 26 startForegroundService is required for a service started this way, and
			// the platform then requires the service to call startForeground soon after it starts.
			Intent service = new Intent(this,
					LivePlayerService.class);
			service.putExtra("Foreground", "This is a foreground service.");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(service);// 启动前台服务
			} else {
				startService(service);// 启动普通服务
			}
		} else {
			Toast.makeText(this, "前台服务正在运行中...", Toast.LENGTH_SHORT).show();
		}
	}
	/**是不是主进程*/
	private boolean isMainProcess() {
		// Returns true only when an entry has this process's pid and a name equal to the package
		// name; a secondary process named with a suffix after the package name does not match.
		ActivityManager activityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
			if (info.pid == myPid && mainProcessName.equals(info.processName))
				return true;
		}
		return false;
	}

	/**
	 * 配置ImageLoader
	 * @param context
	 */
	public static void initImageLoader(Context context) {


		// The memory cache is one eighth of the app's memory class, in whole megabytes. For
		// example, memoryClass 192 gives 24, times 1,048,576 = 25,165,824 bytes. Dividing first
		// truncates, so 20 gives 2 MB.
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			final ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			final int memoryClass = am.getMemoryClass();

			memoryCacheSize = memoryClass / 8;

			memoryCacheSize *= 1024 * 1024;
		} else {
			// Fallback of 3 MB for versions before ECLAIR, where the memory class is not queried.
			memoryCacheSize = 3 * 1024 * 1024;
		}
		// Three loader threads, one decoded size per image in memory, thumbnails fetched through
		// VideoThumbnailDownloader, and disk files named by the MD5 of their key.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.memoryCacheSize(memoryCacheSize)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new VideoThumbnailDownloader(context))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator());

		// The disk cache lives in launchImgPath with no size limit, so files there are never
		// evicted by this cache.
		File diskcache = new File(UbiaApplication.launchImgPath);
		builder.diskCache(new UnlimitedDiskCache(diskcache));
		// LIFO makes the most recently requested image load first, which suits a list that scrolls
		// fast.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoaderConfiguration config = builder.build();

		// ImageLoader is a process-wide singleton; this method is static so it can configure it
		// from any Context.
		ImageLoader.getInstance().init(config);
	}

	private void setupMainLayout() {

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActivityManager activityManager = (ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		processInfo = procInfos.get(0);
		processUid = processInfo.uid;

		// On a fresh start a new menu fragment is added. After restoration the fragment manager
		// has already re-added it, so it is looked up by id, and no second copy is created.
		if (savedState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			menuFragment = new LeftMenuFragment();
			transaction.replace(R.id.menu_frame, menuFragment);
			transaction.commit();
		} else {// 从内存恢复

			menuFragment = (LeftMenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		if (DeviceFeatureFlags.isModel40() || DeviceFeatureFlags.isModel57()
				|| DeviceFeatureFlags.isModel58()
				|| DeviceFeatureFlags.isModel53Alt2()) {
			// 禁止左右滑动
			getSlidingMenu().setTouchModeAbove(2);
		} else {
			// 边缘左右滑动
			getSlidingMenu().setTouchModeAbove(0);
		}
		// 显示阴影宽度
		MainSlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// 阴影图像
		menu.setShadowDrawable(R.drawable.shadow);
		// 滑动时菜单的大小
		menu.setBehindOffsetRes(
				R.dimen.slidingmenu_offset);
		// The same fade degree is used for the menu and for its offset while sliding.
		menu.setFadeDegree(0.35f);
		menu.setOffsetFadeDegree(0.35f);
		// content_frame must be set before the transactions below, which place fragments into
		// R.id.content_frame.
		setContentView(R.layout.content_frame);
		Log.i("IOTCamera", "onCreate 登陆成功！！！！");


		// Resets static UI state shared with the fragments, because those statics can keep values
		// from an earlier instance in the same process.
		LeftMenuFragment.selectedTag = "private";
		DeviceListFragment.isEditMode2 = false;
		// When enableFlagZ is set, the device list is filtered by valueY and CameraSession is
		// initialised at once; onResume later uses the same pair and clears enableFlagZ.
		if (UbiaApplication.enableFlagZ) {
			DeviceListFragment.getInstance()
					.setFilterText(UbiaApplication.valueY);
			CameraSession.initImmediately();

		}
		Intent intent = getIntent();

		// The isToEvent extra opens event playback first. Otherwise the device list is shown with
		// fragmentSwitchListener, which it can call to switch to playback. currentFragment is
		// recorded so switchContent can hide it later.
		if( intent.getBooleanExtra("isToEvent", false)){
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, EventPlaybackFragment.getInstance())
					.commit();
			currentFragment = EventPlaybackFragment.getInstance();
		}else{
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, DeviceListFragment.getInstance())
					.commit();
			DeviceListFragment.getInstance().setListener(fragmentSwitchListener);
			currentFragment = DeviceListFragment.getInstance();
		}


		tipDialog = new UiHelper(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refreshFriend");
		// These two actions are only sent from inside the app, so they are registered through
		// registerAppReceiver rather than exported.
		registerAppReceiver(refreshFriendReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action.doLogout");
		registerAppReceiver(logoutReceiver, filter2);

		IntentFilter filterSystem = new IntentFilter();
		filterSystem.addAction("android.intent.action.languageChange");// 语言切换
		filterSystem.addAction("android.intent.action.SCREEN_ON");// 屏幕状态监听
		filterSystem.addAction("android.intent.action.SCREEN_OFF");// 屏幕状态监听
		filterSystem.addAction("android.intent.action.USER_PRESENT");// 屏幕状态监听之已解锁
		filterSystem.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");// 关闭系统对话框，电源管理，主页，多窗口
		filterSystem.addAction("android.intent.action.BATTERY_CHANGED");// 电池状态监听
		filterSystem
				.addAction("android.net.wifi.STATE_CHANGE");// 系统广播监控系统网络状态
		filterSystem.addAction(
				"android.net.wifi.p2p.CONNECTION_STATE_CHANGE");// 系统广播监控系统网络状态
		filterSystem.addAction("android.location.PROVIDERS_CHANGED");// 定位状态变化
		filterSystem.addAction("android.intent.action.TIME_TICK");// 时间增加
		filterSystem.addAction("android.intent.phone.cancel");// 取消接听电话
		filterSystem.addAction("android.intent.action.TIME_TICK");// 时间增加

		// System broadcasts go through the plain two-argument registerReceiver; onDestroy
		// unregisters this receiver with the other three.
		this.registerReceiver(systemEventReceiver, filterSystem);

		// Checked only while enableFlagX is true, and the flag is cleared before the check starts,
		// so a later setupMainLayout skips it until something sets the flag again.
		if ((ProfileStore.getInstance()
				.getBooleanOrDefault("IS_AUTO_CHECK_UPDATE", false))
				&& (UbiaApplication.enableFlagX)) {
			UbiaApplication.enableFlagX = false;
			checkForUpdate();
		}

		// Each switch is read with a default of false and written back, so a key that was missing
		// before now exists with false.
		boolean noDisturb = ProfileStore.getInstance()
				.getBooleanOrDefault("IS_NODISTRUB_CHECKED", false);
		boolean pushMute = ProfileStore.getInstance()
				.getBooleanOrDefault("IS_PUSHMUTE_CHECKED", false);
		boolean vibrate = ProfileStore.getInstance()
				.getBooleanOrDefault("IS_VIBRATE_CHECKED", false);
		boolean thumbnail = ProfileStore.getInstance()
				.getBooleanOrDefault("IS_THUMBNAIL_CHECKED", false);
		boolean autoUpdate = ProfileStore.getInstance()
				.getBooleanOrDefault("IS_AUTO_CHECK_UPDATE", false);

		boolean runInBackground = ProfileStore.getInstance()
				.getBooleanOrDefault("IS_RUNINBACKGROUND", false);
		UbiaApplication.enableFlagV = ProfileStore.getInstance()
				.getBooleanOrDefault("ISSHOW_P2PMODE", false);
		// 同步按钮状态
		ProfileStore.getInstance()
				.putBoolean("IS_NODISTRUB_CHECKED", noDisturb);
		ProfileStore.getInstance()
				.putBoolean("IS_PUSHMUTE_CHECKED", pushMute);
		ProfileStore.getInstance()
				.putBoolean("IS_VIBRATE_CHECKED", vibrate);
		ProfileStore.getInstance()
				.putBoolean("IS_THUMBNAIL_CHECKED", thumbnail);
		ProfileStore.getInstance()
				.putBoolean("IS_AUTO_CHECK_UPDATE", autoUpdate);
		ProfileStore.getInstance()
				.putBoolean("IS_RUNINBACKGROUND", runInBackground);

		// The traffic limit defaults to 1 when never set. Both the capacity and the lowSpace flag
		// are set before TrafficMonitor.start runs.
		StorageQuota.setCapacity(ProfileStore.getInstance()
				.getIntOrDefault("MOBLIE_TRAFFIC_MAXSIZE", 1));

		StorageQuota.lowSpace = ProfileStore.getInstance()
				.getBoolean("NETWORK_TRAFFIC_MONITORING");
		com.sylato.manager.TrafficMonitor.start();


	}
	/**注册只接收本应用内部广播的接收器*/
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the flag keeps other apps from delivering these actions to the receiver;
		// older versions register without it.
		if (Build.VERSION.SDK_INT >= 33) {
			// 4 = Context.RECEIVER_NOT_EXPORTED
			this.registerReceiver(receiver, filter, 4);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	/**框架切换*/
	public void switchContent(Fragment fragment, String tag) {

		// The "doLogout" tag only opens the confirmation dialog; no fragment change happens.
		if ("doLogout".equals(tag)) {
			showLogoutConfirm();
			return;
		}
		// A null fragment tagged "toLeft" just toggles the sliding menu.
		if (fragment == null) {
			if ("toLeft".equals(tag)) {

				getSlidingMenu().toggle();
				return;
			}
		}
		Log.i("IOTCamera", "switchContent>>>>>>>>>>>>>");
		pendingFragment = fragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments are hidden and shown rather than replaced, so each keeps its state; a fragment
		// is added only the first time it is shown.
		if (currentFragment != fragment) {
			if (currentFragment == null) {
				transaction.add(R.id.content_frame, fragment).commit();
			} else {

				if (fragment.isAdded() == false) {
					transaction.hide(currentFragment)
							.add(R.id.content_frame, fragment)
							.commit();
				} else {
					transaction.hide(currentFragment)
							.show(fragment)
							.commit();
				}
			}

			currentFragment = fragment;
		} else {

			// Choosing the fragment already shown does nothing, except that DeviceListFragment is
			// committed again with replace.
			if (fragment.equals(DeviceListFragment.getInstance())) {

				transaction.replace(R.id.content_frame, fragment)
						.commit();
			}
		}
		// Closes the sliding menu after every switch so the chosen content is visible.
		getSlidingMenu().showContent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new extras visible to onResume, which runs after onNewIntent and
		// reads getIntent().
		setIntent(intent);
		AppLog.logDebugDirectAt("IOTCamera",
				"onNewIntent  成功！！！！" + intent);

	}


	@Override
	public void onResume() {

		super.onResume();

		Log.i("IOTCamera", "onResume 登陆成功！！！！");
		AppLog.logErrorAt("",
				"MainActivity life   onResume ");
 
		// Locks the screen to landscape when the application flag isMainProcess is set.
		if(UbiaApplication.isMainProcess){

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Removing 2991 cancels a pending background exit, so returning within exitDelay keeps the
		// app in the foreground.
		timerHandler.removeMessages(2991);
		ProfileStore.getInstance().putBoolean(
				("FRONT_GROUND_ACTIVITY"), true);
		CPPPPIPCChannelManagement.getInstance().Init();

		sendBroadcast(new Intent("finishOnePixelActivity"));

		isBackgroundRunning = false;

		DeviceUtil.init(UbiaApplication.getInstance());

		DeviceListFragment.isEditMode2 = false;

		tipDialog = new UiHelper(this);

		// Intent-launch path: an intent whose extras name a known device opens that device's live
		// view directly.
		if (getIntent()!= null
				&&getIntent().getExtras() != null
				) {

			Boolean isAlarmMessageResume = getIntent().getExtras()
				.getBoolean("NotificationManager");
            String dev_uid = getIntent().getExtras().getString("dev_uid");

            // The camera list is rebuilt before getDeviceByUid so the lookup sees current devices;
            // an unknown uid returns null and skips the launch.
            DeviceListFragment.getInstance().initCameraList();
			DeviceInfo deviceInfo = DeviceListFragment.getDeviceByUid(dev_uid);
			Log.i("IOTCamera", "onResume 登陆成功！！！！:" + dev_uid);
			if ((dev_uid != null && deviceInfo != null)
					) {

				Bundle bundle = new Bundle();
				int contact_type = getIntent()
						.getExtras()
						.getInt("channel",
								0);
				String dev_uuid = getIntent()
						.getExtras()
						.getString("dev_uid");
				DeviceListFragment.getInstance().setFilterText(dev_uuid);

				DeviceListFragment.getInstance().setHasPendingUpdate(true);
				Intent intent = new Intent();
				bundle.putString("dev_uid", dev_uuid);
				bundle.putString("dev_uuid", dev_uuid);

				bundle.putString("dev_uuid_deal", dev_uuid);
				bundle.putBoolean("NotificationManager",
						true);

				AppLog.logDebugSimple("  channel:"
						+ contact_type
						+ "      dev_uid:"
						+ dev_uid
						+ "  "
						+ "deviceInfo.connectionStatus:"
						+ (deviceInfo.bleTimeout));
				// Camera devices use the first authorized sub-device, or the device itself when
				// none is. For example, sub-devices [A unauthorized, B authorized, C authorized]
				// pick B. subDevice is reset to null on each pass, so without a match the loop
				// ends with null.
				if (deviceInfo.isCamera) {
					// 优先选择已授权的子设备
					DeviceInfo subDevice = null;
					for (int i = 0, len = deviceInfo.getSubDevices()
							.size(); i < len; i++) {
						subDevice = deviceInfo.getSubDevices()
								.get(i);
						if (subDevice.isAuthorized) {
							break;
						}
						subDevice = null;
					}
					if (subDevice == null) {
						subDevice = deviceInfo;
					}
					// These puts overwrite the dev_uid and dev_uuid values written earlier with
					// the chosen sub-device's fields.
					bundle.putString("dev_uid",
							subDevice.deviceUid);
					bundle.putString("dev_uuid",
							subDevice.user);// 给uuid

					bundle.putString("dev_nickName",
							subDevice.uid);
					bundle.putString("conn_status",
							subDevice.bleAddress);//给通讯环境;
					bundle.putString("view_acc",
							subDevice.username);
					bundle.putString("view_pwd",
							subDevice.password);
					bundle.putInt("nvrChannel",
							subDevice.getChannel());
					bundle.putInt("camera_channel",
							subDevice.getChannel());

					int nvrChannel = subDevice.getChannel();
					intent.putExtras(bundle);

					DeviceListFragment.getInstance()
							.selectPlayChannel(
									dev_uuid,
									nvrChannel);

					// A P2P session is started only when bleTimeout is not 2; with 2 the live view
					// opens without starting one here.
					if (deviceInfo.bleTimeout != 2) {
						CPPPPChannelManagement.getInstance().StartPPPP(
								subDevice.uid,
								subDevice.deviceUid,
								subDevice.username,
								subDevice.password,
								"");
					}
					intent.setClass(this,
							LiveViewYLianNvrMultiActivity.class);
					CPPPPChannelManagement.getInstance()
							.setConversionNvrChannel(
									subDevice.deviceUid, 0,
									subDevice.getChannel(), 2,
									0, 0);

					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				} else {
					// Non-camera devices start an IPC session and pick the live-view class by
					// model flag. Models 57 and 58 share the hunt view, and every other model uses
					// the CSee view.
					DeviceListFragment.getInstance()
							.setFilterText(deviceInfo.deviceUid);
					intent.putExtras(bundle);
					if (deviceInfo.bleTimeout != 2) {
						CPPPPIPCChannelManagement.getInstance()
								.StartPPPP("",
										deviceInfo.deviceUid,
										deviceInfo.username,
										deviceInfo.password,
										"", true);
					}
					if (DeviceFeatureFlags.isModel53Alt3()) {
						intent.setClass(this,
								LiveViewCseeCamPlusActivity.class);
					} else if (DeviceFeatureFlags.isModel56()) {
						intent.setClass(this,
								LiveViewDeDianIPCActivity.class);
					} else if (DeviceFeatureFlags.isModel57()) {
						intent.setClass(this,
								LiveViewHuntIPCActivity.class);
					} else if (DeviceFeatureFlags.isModel58()) {
						intent.setClass(this,
								LiveViewHuntIPCActivity.class);
					} else {
						intent.setClass(this,
								LiveViewCSeeIPCActivity.class);
					}
				}
				startActivity(intent);
				// Clearing the intent stops a later onResume from launching the same live view
				// again; the null check at the top of this block allows for that.
				setIntent(null);
				Log.i("IOTCamera",
						"onResume 登陆成功！！！！进入直播 startActivity:"
								+ intent);
			}
		}

		// Opens the call screen for the device uid in valueY. valueY is captured into the
		// AlarmMessage before it is cleared.
		if (UbiaApplication.enableFlagZ) {
			DeviceListFragment.getInstance()
					.setFilterText(UbiaApplication.valueY);
			DeviceListFragment.getInstance().initCameraList();
			DeviceListFragment.getInstance().setHasPendingUpdate(true);
			AlarmMessage msg = new AlarmMessage("", UbiaApplication.valueY,
					"");
			msg.setFrontGround(false);
			Intent intent = new Intent(this, PhoneMessageActivity.class)
					.putExtra("alarmMessage",
							msg);
			intent.setClass(this, PhoneMessageActivity.class);
			intent.putExtra("alarmMessage", msg);
			UbiaApplication.valueY = ("");
			overridePendingTransition(0, 0);
			this.startActivity(intent);
		}
		// Cleared whether or not the branch ran, so the call screen opens at most once for each
		// time the flag is set.
		UbiaApplication.enableFlagZ = false;
		// Installed on every resume. Any change report opens the traffic tip screen on the UI
		// thread, whatever the boolean value.
		TrafficListenerHub.getInstance().setListener(new OnlineCallback() {
			@Override
			public void onOverweightChanged(boolean isOverweight) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(MainActivity.this,
								DataTrafficMaxTipActivity.class));
					}
				});
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.logErrorAt("",
				"MainActivity life   onPause ");

	}

	/**
	 * The device list passes a device uid, and playback shows it. commitAllowingStateLoss does not
	 * throw if this arrives after onSaveInstanceState, unlike the commit calls in switchContent.
	 */
	public DeviceListFragment.StringCallback fragmentSwitchListener = new DeviceListFragment.StringCallback() {
		@Override
		public void onResult(String result) {
			EventPlaybackFragment fragment = EventPlaybackFragment.getInstance();
			fragment.setDefaultUid(result);
			fragment.setUseDeviceUid(false);
			if (currentFragment != fragment) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();

				if(currentFragment == null){
					transaction.add(R.id.content_frame, fragment).commitAllowingStateLoss();

				}else{
					if (fragment.isAdded() == false) {
						transaction.hide(currentFragment)
								.add(R.id.content_frame, fragment)
								.commitAllowingStateLoss();
					} else {
						transaction.hide(currentFragment)
								.show(fragment)
								.commitAllowingStateLoss();
					}
				}


				// Keeps the menu's page index in step with the shown fragment; onKeyDown treats
				// any page other than 0 as away from the device list.
				menuFragment.setCurrentPage(7);

				currentFragment = fragment;
			}
		}
	};

	/**
	 * On confirm, config and device list are cleared on the UI thread, shutdownApp runs on a
	 * worker, and the login screen is started before this thread ends the process.
	 */
	private void showLogoutConfirm() {
		tipDialog.showConfirmDialog(getString(R.string.TiShi),
				getString(R.string.QueDingTuiChuDengLu),
				new ConfirmCallback() {
					@Override
					public void onConfirm(boolean whether) {
						if (whether) {

							ConfigHolder.getInstance()
									.getConfig().clear();
							ConfigHolder.getInstance().setConfig(null);
							DeviceListFragment.allDevices.clear();
							DeviceListFragment.isEditMode2 = false;

							TaskExecutor.INSTANCE
									.execute(new Runnable() {
										@Override
										public void run() {

											shutdownApp();
											DeviceListFragment.allDevices.clear();
											if (DeviceListFragment.instance != null) {

												DeviceListFragment.instance = null;
												Log.i("IOTCamera",
														"MainCameraFragment.mainCameraFragment is finish");
											}
										}
									});
							Intent intent = new Intent(MainActivity.this,
									SmartLockLoginActivity.class);
							startActivity(intent);
							overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							finish();

							android.os.Process.killProcess(
									android.os.Process.myPid());
							System.exit(0);
						}
					}
				});
	}

	/**
	 * Same cleanup as confirmed logout but without a dialog; it is triggered by logoutReceiver.
	 * The process ends inside shutdownApp on the worker thread.
	 */
	private void logout() {
		ConfigHolder.getInstance().getConfig().clear();
		ConfigHolder.getInstance().setConfig(null);
		DeviceListFragment.allDevices.clear();
		DeviceListFragment.isEditMode2 = false;
		TaskExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				shutdownApp();

				DeviceListFragment.allDevices.clear();
				if (DeviceListFragment.instance != null) {

					DeviceListFragment.instance = null;
					Log.i("IOTCamera",
							"MainCameraFragment.mainCameraFragment is finish");
				}

			}
		});
		Log.i("IOTCamera", "quit...................2");
		this.finish();
		startActivity(new Intent(MainActivity.this,
				SmartLockLoginActivity.class));
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	// 退出APP后台倒计时2分钟
	private void startBackgroundTimer() {
		// Removing before posting restarts the window instead of stacking messages. For example,
		// screen-off followed by lock leaves one 2991 firing 120 s after the second call.
		timerHandler.removeMessages(2991);
		timerHandler.sendEmptyMessageDelayed(2991, exitDelay);
		P2PGlobals.runState = 0;
	}

	// 释放资源
	private void releaseResourcesOnBackground() {

		// Home and call-cancel take this path. It restarts the exit timer like
		// startBackgroundTimer, destroys the BLE manager, and puts each low-power device to sleep
		// and frees it at once.
		timerHandler.removeMessages(2991);
		timerHandler.sendEmptyMessageDelayed(2991, exitDelay);
		com.clj.ble.BleManager.getInstance().destroy();
		DeviceListFragment instance = DeviceListFragment.instance;
		for (DeviceInfo dev : instance.allDevices) {
			CameraSession existCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(
					dev.deviceUid);
			if ((existCamera != null) && (existCamera.isLowPowerDevice())) {
				dev.resetToDefaultBle();
				CPPPPIPCChannelManagement.getInstance().makeDoorBellSleep(dev.deviceUid);
				CPPPPIPCChannelManagement.getInstance().FreeDoolBell(dev.deviceUid);
			}
		}
		if (DeviceListFragment.instance != null) {
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			// Notifications 0 and 1 are cancelled while the app is in the background.
			mNotificationManager.cancel(0);
			mNotificationManager.cancel(1);
		}
		P2PGlobals.runState = 0;
	}

	/**
	 * Called from worker threads on logout and exit. It resets stored state, quiets devices, frees
	 * every channel and ends the process; nothing after killProcess runs.
	 */
	private void shutdownApp() {
		if (UbiaApplication.isLowEndDevice) {
			AppCleaner.getInstance().clean(UbiaApplication.getInstance());
		}

		ProfileStore.getInstance()
				.putString(("WEATHERCODE"), "");
		ProfileStore.getInstance().putBoolean(
				("FRONT_GROUND_ACTIVITY"), false);


		ProfileStore.getInstance().putInt("WEATHER_RANGE_MAX",
				-999);

		ProfileStore.getInstance().putInt("WEATHER_RANGE_MIN",
				-999);

		ProfileStore.getInstance().putInt("WEATHER_RANGE_MAX",
				-999);

		ProfileStore.getInstance().putInt("WEATHER_RANGE_MIN",
				-999);



		// Dropping every timer message means no token refresh or background exit fires during
		// teardown.
		timerHandler.removeCallbacksAndMessages(null);
		com.clj.ble.BleManager.getInstance().destroy();
		DeviceListFragment instance = DeviceListFragment.instance;
		for (DeviceInfo dev : instance.allDevices) {
			CameraSession existCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(
					dev.deviceUid);
			if (existCamera != null) {
				if (existCamera.isLowPowerDevice()) {
					dev.resetToDefaultBle();
					CPPPPIPCChannelManagement.getInstance().makeDoorBellSleep(dev.deviceUid);
				}
			}
		}
		if (DeviceListFragment.instance != null) {
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancel(0);
			mNotificationManager.cancel(1);
		}

		// Each device returns to its default link state (isAuthorized false, isUnauthorized true,
		// bleMode 0, bleTimeout -1) before both channel managers free its uid.
		for (DeviceInfo dev : DeviceListFragment.instance.allDevices) {
			getResources();
			dev.bleAddress = "";
			dev.isAuthorized = false;
			dev.isUnauthorized = true;

			//初始值都是关闭
			dev.isShared = false;
			dev.bleMode = 0;
			dev.bleTimeout = -1;

			CPPPPIPCChannelManagement.getInstance().Free(dev.deviceUid);
			CPPPPChannelManagement.getInstance().Free(dev.deviceUid);

		}
		if (timerHandler != null) {
			timerHandler.removeMessages(2991);
		}

		// CameraSession is uninitialised only after every device channel has been freed.
		CameraSession.uninit();

		P2PGlobals.runState = 0;

		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(
				1514);

		System.out.println("MainActivity kill process");
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}

	@Override
	public void recreate() {
		super.recreate();
		AppLog.logDebugSimple("生命周期=======>>>");

	}

	/**
	 * Null until setupMainLayout commits the first fragment; switchContent and
	 * fragmentSwitchListener use it to know what to hide.
	 */
	private Fragment currentFragment = null;

	/**
	 * Reloads the device list through the static DeviceListFragment.instance, which must be set
	 * when this action arrives.
	 */
	private BroadcastReceiver refreshFriendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshFriend")) {
				Log.i("MainActivity", "BroadcastReceiver 重新加载");

				DeviceListFragment.instance.reload();

			}
		}
	};

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.doLogout")) {
				Log.i("MainActivity", "BroadcastReceiver 退出登录");

				logout();

			}
		}
	};

	/**
	 * The "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS says which system key closed the dialogs.
	 * It is acted on only while the app is still in the foreground.
	 */
	private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
		// 短按Home键
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		// 最近任务键
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			String reason = intent.getStringExtra(SYSTEM_REASON);

			AppLog.logErrorAt("",
					"应用 action：" + action + "  reason:" + reason
							+ "  isBackgroundRunning：" + isBackgroundRunning
			);

			// Home clears the filter and frees devices at once. Lock, dream and fs_gesture only
			// mark the app as in the background and start the 120 s timer. recentapps does
			// nothing.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				if (!isBackgroundRunning) {
					// 表示按了home键,程序到了后台
					if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
						UbiaApplication.valueY = "";
						DeviceListFragment.getInstance()
								.setFilterText(UbiaApplication.valueY);
						AppLog.logErrorAt("",
								"应用退到后台");
						ProfileStore.getInstance()
								.putBoolean("FRONT_GROUND_ACTIVITY",
										false);
						// ->切后台
						isBackgroundRunning = true;

						releaseResourcesOnBackground();

					} else if (TextUtils.equals(reason,
							SYSTEM_RECENT_APPS)) {
						// 表示长按home键,显示最近使用的程序列表
					} else if (TextUtils.equals(reason, "lock")) {
						ProfileStore.getInstance()
								.putBoolean("FRONT_GROUND_ACTIVITY",
										false);
						// ->切后台
						isBackgroundRunning = true;
						startBackgroundTimer();

					} else if (TextUtils.equals(reason, "dream")) {
						ProfileStore.getInstance()
								.putBoolean("FRONT_GROUND_ACTIVITY",
										false);
						// ->切后台
						isBackgroundRunning = true;
						startBackgroundTimer();
					} else if (TextUtils.equals(reason, "fs_gesture")) {

						ProfileStore.getInstance()
								.putBoolean("FRONT_GROUND_ACTIVITY",
										false);
						// ->切后台

						isBackgroundRunning = true;
						startBackgroundTimer();

					}
				}
			}

			// The platform's networkInfo extra drives this branch. Only a Wi-Fi disconnect just
			// logs; a connected network, a non-Wi-Fi disconnect or a missing extra all call
			// disconnectAllDevices.
			if ((action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
					|| (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))) {
				if (!isBackgroundRunning) {

					NetworkInfo info = (NetworkInfo) intent.getExtras()
							.get("networkInfo");
					if (info != null) {
						if (info.isConnected()) {
							if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
								AppLog.logDebugAt("WIFI_STATE_CHANGED_ACTION", "网络连接 可用!");
								disconnectAllDevices();
							}
						} else if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {

							AppLog.logDebugAt("WIFI_STATE_CHANGED_ACTION", "网络连接不可用");
							if (info.getType() == ConnectivityManager.TYPE_WIFI) {
								AppLog.logDebugAt("WIFI_STATE_CHANGED_ACTION",
										"网络连接 Connetcing to NETWORK_WIFI!");
							} else {
								disconnectAllDevices();
								AppLog.logDebugAt("WIFI_STATE_CHANGED_ACTION",
										"网络连接 Connetcing to NETWORK_2GOR3G!");
							}
						}
					} else {
						AppLog.logDebugAt("WIFI_STATE_CHANGED_ACTION",
								"网络连接 Connetcing to activeNetInfo=null!");
						disconnectAllDevices();
					}
				}

			}

			// 监听屏幕变化
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// 开屏
				AppLog.logErrorAt("",
						"应用 开屏");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// 锁屏
				AppLog.logErrorAt("",
						"应用 MMMMMMm锁屏");
				// Screen-off marks the app as in the background and waits exitDelay before
				// releasing. A cancelled call releases at once through
				// releaseResourcesOnBackground.
				ProfileStore.getInstance()
						.putBoolean("FRONT_GROUND_ACTIVITY",
								false);
				// ->切后台
				isBackgroundRunning = true;
				startBackgroundTimer();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// 解锁
				AppLog.logErrorAt("",
						"应用 解锁");
			} else if ("android.intent.phone.cancel".equals(action)) {
				// 取消电话
				AppLog.logErrorAt("",
						"应用 取消接听电话");
				ProfileStore.getInstance()
						.putBoolean("FRONT_GROUND_ACTIVITY",
								false);
				// ->切后台
				isBackgroundRunning = true;
				releaseResourcesOnBackground();
			}

		}
	};



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending background exit is dropped and the app marked as in the background before
		// the four receivers registered in onCreate and setupMainLayout are unregistered.
		timerHandler.removeMessages(2991);

		AppLog.logErrorAt("",
				"MainActivity life   onDestroy ");
		ProfileStore.getInstance().putBoolean(
				("FRONT_GROUND_ACTIVITY"), false);
		isBackgroundRunning = true;
		unregisterReceiver(refreshFriendReceiver);
		unregisterReceiver(logoutReceiver);
		unregisterReceiver(pushReceiver);
		unregisterReceiver(systemEventReceiver);
		AppLog.logErrorAt("",
				"=============onDestroy=================");

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

		AppLog.logErrorAt("IOTCamera",
				"MainActivity>>>>>>>>>>>>>onDestroy quit,exit 5");
		timerHandler.removeCallbacksAndMessages(null);

		shutdownApp();
	}

	/**
	 * Created with no Looper argument on the main thread, so results posted by the update thread
	 * run here on the UI thread. Message 3 shows a data error, 4 the update dialog, and 2 has no
	 * case.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3: {
					Toast.makeText(MainActivity.this,
							getString(R.string.ShuJuYiChang),
							Toast.LENGTH_SHORT)
							.show();
					break;
				}
				case 4: {
					showUpdateDialog();
					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * Bound to the main thread's looper, so both delayed messages run on the UI thread.
	 */
	public Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1991:
					// Any other queued 1991 is removed before one new one is posted, so at most
					// one refresh is ever pending. For example, a 1991 from onCreate and one from
					// onState collapse into a single 50-minute cycle.
					timerHandler.removeMessages(1991);

					CloudApi.getInstance().requestTokenByCode();
					// 50 * 60 * 1000 = 3,000,000 ms. The next refresh is posted whatever the
					// result of requestTokenByCode; onIntValue removes 1991 again when the server
					// answers with an error.
					timerHandler.sendEmptyMessageDelayed(1991,
							heartbeatInterval);
					break;
				// If the user returned, onResume removed this message or cleared
				// isBackgroundRunning. Otherwise the finish broadcast also reaches stopped
				// packages, the filter is cleared, the task moves back and every device is
				// disconnected.
				case 2991:

					timerHandler.removeMessages(2991);
					// ->切后台
					if (isBackgroundRunning) {

						Intent intent = new Intent();
						intent.setAction("action.eyedot.finishBroadcastReceiver");
						intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						sendBroadcast(intent);
						UbiaApplication.valueY = "";
						MainActivity.this.moveTaskToBack(true);
						DeviceListFragment.getInstance()
								.setFilterText(UbiaApplication.valueY);

						disconnectAllDevices();
					}

					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onState(boolean state) {
		// A successful login re-arms the 1991 refresh, points the cloud device and camera
		// callbacks at the device list, and loads the list; only model 56 also fetches the unread
		// count.
		if (state) {

			timerHandler.removeMessages(1991);
			timerHandler.sendEmptyMessageDelayed(1991, heartbeatInterval);
			CloudApi.getInstance().setDeviceListener(
					(ListCallback) DeviceListFragment.getInstance());
			CloudApi.getInstance().setCameraListener(
					(DeviceListCallback) DeviceListFragment.getInstance());
			CloudApi.getInstance().loadDeviceList(false);
			if (DeviceFeatureFlags.isModel56()) {
				CloudApi.getInstance().getUnreadCount();
			}
		} else {
			// NEW_TASK with CLEAR_TASK removes this activity and everything above it from the back
			// stack before the login screen opens.
			Intent intent = new Intent(this, SmartLockLoginActivity.class);

			intent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);


		}

	}

	@Override
	public void onIntValue(int code) {
		// Each token answer first drops the pending refresh. Code 0 re-arms it for 3,000,000 ms;
		// any other code shows the error, opens the login screen and ends the process.
		timerHandler.removeMessages(1991);
		if (code != 0) {
			UbiaApplication.getInstance()
					.showErrorToast(code);
				Intent intent = new Intent(this, SmartLockLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);

		} else {
			timerHandler.sendEmptyMessageDelayed(1991, heartbeatInterval);

		}
	}

	@Override
	public void onFlag(boolean state) {
		// true logs in only when both saved fields are non-empty, as on the re-login path. false
		// drops all timer messages and opens the login screen in a cleared task.
		if (state) {

			if (!StringUtil.isEmpty(userPassword)
					&& !StringUtil.isEmpty(userName)) {
				CloudApi.getInstance().login(userName, userPassword);
			}
		} else {
			timerHandler.removeCallbacksAndMessages(null);

			Intent intent = new Intent(this, SmartLockLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i("IOTCamera",
				"main>>>>>>>>>>>>>quit");
		// With version suffix "56", a key press first closes the network panel if hideNetworkPanel
		// reports it was open.
		if (UbiaApplication.versionSuffix.equals("56")) {
			if (DeviceListFragment.getInstance()
					.hideNetworkPanel()) {
				return true;
			}
		}

		// Back is handled in order: close the open menu, return to the device list from any other
		// page, then require a second press within 2000 ms.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			if (getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().toggle();
				return true;
			}
			if (menuFragment.getCurrentPage() != 0) {
				switchContent(DeviceListFragment.getInstance(),
						"MainCameraFragment");
				menuFragment.setCurrentPage(0);
				return true;
			}

			long currentTime = new Date().getTime();
			// For example, presses at 10,000 and 11,500 ms differ by 1,500, which is at most 2000,
			// so the app exits. At 10,000 and 12,500 the toast shows again and 12,500 becomes the
			// new reference.
			if (currentTime - lastBackPressTime > 2000L) {
				tipDialog.showShortToast(R.string.ZaiAnYiCiTuiChuYY);
				this.lastBackPressTime = currentTime;
			} else {

				// With IS_RUNINBACKGROUND set, the app moves its task back and keeps running.
				if (ProfileStore.getInstance().getBooleanOrDefault(
						"IS_RUNINBACKGROUND", false)) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.this.moveTaskToBack(true);
						}
					});

					if (DeviceListFragment.allDevices.size() > 0) {
						MainActivity.this.moveTaskToBack(true);
					}
				} else {

					// Without it, a progress dialog shows while shutdownApp runs on one worker. A
					// second worker ends the process after 4 s in case the first has not.
					showExitProgress();
					ProfileStore.getInstance().putBoolean(
							("FRONT_GROUND_ACTIVITY"), false);

					TaskExecutor.INSTANCE.execute(new Runnable() {
						@Override
						public void run() {
							shutdownApp();
							android.os.Process.killProcess(
									android.os.Process.myPid());
							System.exit(0);
						}
					});

					TaskExecutor.INSTANCE.execute(new Runnable() {
						@Override
						public void run() {

							ProfileStore.getInstance().putBoolean(
									("FRONT_GROUND_ACTIVITY"), false);
							timerHandler.removeCallbacksAndMessages(null);

							SystemClock.sleep(4 * 1000L);

							android.os.Process.killProcess(
									android.os.Process.myPid());
							System.exit(0);
						}
					});

				}

			}

			return true;
		}
		// Every key is consumed, including keys other than back, and onKeyUp does the same.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	public void showExitProgress() {
		// Cannot be cancelled by touching outside; it stays up until the process ends.
		ProgressDialog exitAppProgress = new ProgressDialog(this);
		exitAppProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog提示信息
		exitAppProgress.setMessage(getText(R.string.TuiChuDengLu).toString());
		// 点击对话框外部不可取消
		exitAppProgress.setCanceledOnTouchOutside(false);
		// 让ProgressDialog显示
		exitAppProgress.show();

	}
	private void checkForUpdate() {
		// The version request runs on its own thread because network I/O on the main thread is
		// refused by the platform.
		VersionCheckThread versionCheckThread = new VersionCheckThread();
		versionCheckThread.start();
	}
	class VersionCheckThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				URL update = new URL(UbiaApplication.overseasUpdateListUrl);

				// Chinese-language users get updateListUrl and everyone else
				// overseasUpdateListUrl.
				String updateUrl = UbiaApplication.isChinese() ?
						UbiaApplication.updateListUrl : UbiaApplication.overseasUpdateListUrl;
				URL url = new URL(updateUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream urlStream = connection.getInputStream();
				// The response is decoded as gb2312, and its lines are joined without separators
				// before JSON parsing.
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlStream,"gb2312"));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				String content = sb.toString();
				// Parsing runs on this worker thread; its outcome reaches the UI only through
				// updateHandler messages.
				parseVersionInfo(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parseVersionInfo(String json) {
		try {
			// Bad JSON or a missing versionName, versionIntroduce or versionCode throws and posts
			// message 3.
			JSONObject jsonObject = new JSONObject(json);
			versionName = jsonObject.getString("versionName");
			versionIntroduce = jsonObject.getString("versionIntroduce");
			versionCode = jsonObject.getInt("versionCode");
			int localVersionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			// For example, server 25 against installed 24 posts 4 and opens the dialog. Equal or
			// lower versions post 2, which updateHandler ignores.
			if (versionCode > localVersionCode) {
				updateHandler.sendEmptyMessage(4);
			} else {
				updateHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateHandler.sendEmptyMessage(3);
		}
	}

	private void showUpdateDialog() {
		// Both buttons only dismiss the dialog. Html.fromHtml renders markup in the server's
		// introduction text.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View dialogView = dialog.getLayoutInflater().inflate(
				R.layout.item_update_info, (ViewGroup) null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(dialogView);
		TextView introduce = (TextView) dialogView
				.findViewById(R.id.update_describe_tv);
		TextView version = (TextView) dialogView
				.findViewById(R.id.update_version_name_tv);

		TextView cancel = (TextView) dialogView
				.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) dialogView.findViewById(R.id.name_change_ok);
		version.setText(versionName);
		introduce.setText(Html.fromHtml(versionIntroduce));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AppLog.logErrorAt("",
				"=============onSaveInstanceState=================");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		AppLog.logErrorAt("",
				"=============onRestoreInstanceState=================");
	}

	public boolean isLoginReady() {
		// Both must hold: a non-empty cloud token and the isLowEndDevice flag. Otherwise onCreate
		// does not start the refresh cycle itself.
		return (!StringUtil.isEmpty(CloudApi.token))
				&& UbiaApplication.isLowEndDevice;
	}

	/**
	 * static synchronized takes the class lock, so calls from the receiver and the timer do not
	 * interleave.
	 */
	private static synchronized void disconnectAllDevices() {

		AppLog.logDebugSimple("quitAllOnlineDevice>>>>>>>>>>>>>>");
		for (int i = 0; i < DeviceListFragment.allDevices.size(); i++) {
			DeviceInfo dev = DeviceListFragment.allDevices.get(i);
			//门铃断开连接
			CameraSession doorbellCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(
					dev.deviceUid);
			// For each device, either channel manager whose session has connectionStatus 2 resets
			// the device's link state and frees the session. The IPC doorbell session also gets
			// notify code 7.
			if (doorbellCamera != null) {
				if (doorbellCamera.connectionStatus == 2) {
					dev.resetToFallbackBle();
					CPPPPIPCChannelManagement.getInstance().FreeDoolBell(dev.deviceUid);
					doorbellCamera.deviceStatePPPPMsgNotify(7);
				}
			}
			//RF设备断开连接
			CameraSession RFCamera = CPPPPChannelManagement.getInstance().getexistCamera(dev.deviceUid);
			if (RFCamera != null) {
				if (RFCamera.connectionStatus == 2) {
					dev.resetToFallbackBle();
					CPPPPChannelManagement.getInstance().FreeDoolBell(dev.deviceUid);
				}
			}
		}
	}

}
