/*
 * Settings screen that loads saved on/off flags from ProfileStore, shows each one as a switch
 * image and an on/off label, and writes a flag back whenever its switch is tapped. All clicks go
 * through one onClick switch on the view id, and each toggle flips a field, calls its save method
 * to persist it and refresh the label, then redraws the switch image. A version check runs on
 * CheckUpdateThread; onItemClicked parses the reply and reports to the main thread through
 * messageHandler codes, caching the parsed version in fields for showUpdateDialog. Runs of taps on
 * the title or company text turn hidden debug and connection-mode options on or off.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MoreActivity extends BaseActivity implements View.OnClickListener{
    
	private TextView currentVersionTv;
	private String currentVersion;
	/**
	 * title控件
	 */
	private TextView titleText;
	private ImageView backImage;
	/** 调试模式组件 */
	private RelativeLayout debugModelLayout;	
    private TextView notDisturbText;
    private boolean notDisturb;
    private TextView pushMuteText;
    private boolean pushMute;
    private TextView autoCheckUpdateText;
    private boolean autoCheckUpdate;

    private TextView vibrateModelText;
    private boolean vibrateModel;
    
    private TextView detailLabText;
    private boolean  thumbnailModel;
    /**
     * Counts title taps toward toggling debug mode; there is no time limit between taps, and
     * setDebugMode resets it to 0.
     */
    private int titleClickCount;
    /**
     * 调试模式
     */
    private boolean debugModel = true;
    
    private ImageView debugModelImage;
    private ImageView notDisturbImage;
    private ImageView pushMuteImage;
    private ImageView vibrateModelImage;
    private ImageView detailLabImage;
    private ImageView autoCheckUpdateImage;
    private ImageView pushBackgroundImage;
    private boolean runInBackground;
    private ImageView mobileDataImage;
    /**
     * Not read from storage, so it starts false each time the screen opens, and the first tap asks
     * for mobile data to be switched on.
     */
    private boolean mobileDataEnabled;
    private ConnectivityManager connectivityManager;
    private String updateVersionName;
    private String updateIntroduce;
    private int updateVersionCode;
    /**
     * Set only when the server reports a newer version; while it is false, each tap on the check
     * row starts a new network request.
     */
    private boolean updateInfoLoaded = false;
    /**
     * Number of company-text taps in the current fast run; each counted tap must come within 500
     * ms of the one before it.
     */
    private int companyClickCount = 0;
    /**
     * Time in milliseconds of the last counted company-text tap, compared with the time of the
     * next tap.
     */
    private long lastCompanyClickTime = 0;
    private long pendingTimestamp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.GuanYu);
		setContentView(R.layout.activity_more);
		// Kept for invokeBooleanGetter and invokeBooleanSetter, which look up methods on this
		// object's class.
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		 // 当前应用的版本名称
        String packageName = this.getPackageName();
        try {
			// currentVersion must be set before initViews, which copies it into currentVersionTv;
			// if the lookup fails, it stays null.
			PackageInfo info = this.getPackageManager().getPackageInfo(packageName, 0);
			 currentVersion = info.versionName;	
			Log.i("kk", currentVersion+"==currentVersion=="+packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initViews must run before the refresh calls below, because they write into the TextViews
		// it finds.
		initViews();
		notDisturb =ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED");
		refreshNotDisturbText();
		pushMute =ProfileStore.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");
		refreshPushMuteText();
		vibrateModel = ProfileStore.getInstance().getBoolean("IS_VIBRATE_CHECKED");
		refreshVibrateText();	
		thumbnailModel =ProfileStore.getInstance().getBoolean("IS_THUMBNAIL_CHECKED");
		refreshDetailLabText();
		// These three flags read as false when their key is missing, since getBooleanOrDefault is
		// given false.
		autoCheckUpdate = ProfileStore.getInstance().getBooleanOrDefault("IS_AUTO_CHECK_UPDATE", false);
		runInBackground = ProfileStore.getInstance().getBooleanOrDefault("IS_RUNINBACKGROUND", false);
		debugModel =ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false);
		// Writes back the pushMute value just read, so the key holds that value afterwards.
		ProfileStore.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", pushMute);
		//自动检查更新
		refreshAutoCheckText();
		
		// Switch images are drawn only after every flag is loaded; mobileDataImage is not set
		// here, so it keeps its image from the layout.
		setSwitchImage(notDisturbImage,notDisturb);
		setSwitchImage(pushMuteImage,pushMute);
		setSwitchImage(vibrateModelImage,vibrateModel);
		setSwitchImage(detailLabImage,thumbnailModel);	
		setSwitchImage(autoCheckUpdateImage,autoCheckUpdate);
		setSwitchImage(pushBackgroundImage,runInBackground);	
		setSwitchImage(debugModelImage,debugModel);
		
		// Shows the debug row when the saved flag is on; this method never hides it.
		if(debugModel){
			debugModelLayout.setVisibility(View.VISIBLE);
		}
	}
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.GengDuo));
        titleText.setOnClickListener(this);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		currentVersionTv  = (TextView) findViewById(R.id.currentversion_tv);
		currentVersionTv.setText(currentVersion);
		notDisturbText = (TextView) findViewById(R.id.not_disturb_tv);
		pushMuteText = (TextView) findViewById(R.id.pushmute_tv);
		vibrateModelText = (TextView) findViewById(R.id.vibrate_model_tv);
		detailLabText =(TextView)findViewById(R.id.detaillab_tv);
		autoCheckUpdateText = (TextView) findViewById(R.id.auto_check_update_tv);
		// Taps on the toggle rows registered here reach the default case of onClick, so a switch
		// changes only when its image view is tapped.
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.about_rl).setOnClickListener(this);//关于
		findViewById(R.id.menu_detaillab_rl).setOnClickListener(this);//微缩略图
		findViewById(R.id.not_disturb_rl).setOnClickListener(this);//消息免打扰
		findViewById(R.id.pushmute_rl).setOnClickListener(this);//本地推送
		findViewById(R.id.vibrate_model_rl).setOnClickListener(this);//震动
		findViewById(R.id.check_update_rl).setOnClickListener(this);//检查版本
		findViewById(R.id.auto_check_update_rl).setOnClickListener(this);
		findViewById(R.id.pushbackground_rl).setOnClickListener(this);
		debugModelLayout = (RelativeLayout)findViewById(R.id.debug_model_rl);
		findViewById(R.id.mobile_data_choice).setOnClickListener(this);
		pushBackgroundImage = (ImageView)findViewById(R.id.pushbackground_img);
		pushBackgroundImage.setOnClickListener(this);
		notDisturbImage = (ImageView)findViewById(R.id.not_disturb_img);
		notDisturbImage.setOnClickListener(this);
		pushMuteImage = (ImageView)findViewById(R.id.pushmute_img);//本地推送
		pushMuteImage.setOnClickListener(this);
		vibrateModelImage = (ImageView)findViewById(R.id.vibrate_model_img);
		vibrateModelImage.setOnClickListener(this);
		detailLabImage =(ImageView)findViewById(R.id.detaillab_img);
		detailLabImage.setOnClickListener(this);
		autoCheckUpdateImage = (ImageView)findViewById(R.id.auto_checkUpdate_img);
		autoCheckUpdateImage.setOnClickListener(this);//自动更新
		mobileDataImage = (ImageView)findViewById(R.id.auto_control_grps_img);
		mobileDataImage.setOnClickListener(this);
		debugModelImage = (ImageView)findViewById(R.id.debug_model_img);
		debugModelImage.setOnClickListener(this);//调试模式

		// Shows the version name from a second package lookup, and blanks the field if that lookup
		// throws.
		TextView versionView = (TextView)findViewById(R.id.version_tv);
        try {
			versionView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
			versionView.setText("");
		}
	}
	/**
	 * Changes only the drawable; the caller is responsible for persisting the flag.
	 */
	private void setSwitchImage(ImageView imageView,boolean isChecked){
		if(isChecked){
			imageView.setImageResource(R.drawable.setting_switch_on);
		}else{
			imageView.setImageResource(R.drawable.setting_switch_off);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.about_rl://关于
			startActivity(new Intent(this,AboutActivity.class));
			break;
		// Each toggle flips its field, then saves it, then redraws, so the stored value, the label
		// and the switch image all match after one tap.
		case R.id.not_disturb_img://消息免打扰
			notDisturb = !notDisturb;
			saveNotDisturbSetting();
			setSwitchImage(notDisturbImage,notDisturb);
			break;
		case R.id.pushmute_img://本地推送
			pushMute = !pushMute;
			savePushMuteSetting();
			setSwitchImage(pushMuteImage,pushMute);
			break;
		case R.id.pushbackground_img://后台推送
			runInBackground = !runInBackground;
			saveBackgroundSetting();
			setSwitchImage(pushBackgroundImage, runInBackground);
			break;
		case R.id.vibrate_model_img://震动
			vibrateModel = !vibrateModel;
			saveVibrateSetting();
			setSwitchImage(vibrateModelImage,vibrateModel);
			break;
		case R.id.debug_model_img:
			debugModel = !debugModel;
			saveDebugModelSetting();
			setSwitchImage(debugModelImage,debugModel);
			break;
		case R.id.detaillab_img://微缩略图
			thumbnailModel = !thumbnailModel;
			saveThumbnailSetting();
			setSwitchImage(detailLabImage,thumbnailModel);
			break;
		case R.id.check_update_rl:
			// Cached info from an earlier successful check is shown without another request;
			// otherwise a fresh background check runs.
			if(updateInfoLoaded) {
				showUpdateDialog();
			} else {
				new CheckUpdateThread().start();
			}
			break;
		case R.id.auto_checkUpdate_img:
			autoCheckUpdate = !autoCheckUpdate;
			saveAutoCheckSetting();
			setSwitchImage(autoCheckUpdateImage, autoCheckUpdate);
			break;
		case R.id.auto_control_grps_img:
			mobileDataEnabled = !mobileDataEnabled;
			// Calls the setter only when the current system state differs from the requested one;
			// the getter returns false if reflection fails, so turning on still tries the setter
			// while turning off skips it. The image follows the requested state even if the setter
			// has no effect.
			if (mobileDataEnabled) {
                 if (!invokeBooleanGetter("getMobileDataEnabled")) {
                      invokeBooleanSetter("setMobileDataEnabled", true);
                 }
        } else {
                 if (invokeBooleanGetter("getMobileDataEnabled")) {
                        invokeBooleanSetter("setMobileDataEnabled", false);
                 }
        }
			setSwitchImage(mobileDataImage,mobileDataEnabled);
			break;
		case R.id.txtCompany://连按后
			// Example: taps at 0, 300 and 600 ms give counts 1, 2 and 3; the eleventh tap within
			// 500 ms of the one before makes the count 11, which is over 10, so the mode opens,
			// and each further fast tap opens it again with another toast. A gap of 500 ms or more
			// closes the mode and resets the count to 0 without counting that tap.
			long currentTime = System.currentTimeMillis();
			if (companyClickCount == 0) {//第一次
				companyClickCount++;
				lastCompanyClickTime = currentTime;
			}else{
				if(currentTime - lastCompanyClickTime < 500){
					companyClickCount++;
					lastCompanyClickTime = currentTime;
					if(companyClickCount>10){//连续点击超过10下
						showP2pMode(true);
					}
				}else{
					showP2pMode(false);//还原
					companyClickCount = 0;
				}
			}
			break;
		case R.id.title://连按后
			// Turning debug off takes 5 taps and turning it on takes 10, because the threshold
			// depends on the current mode; the tap that crosses it calls setDebugMode, which
			// resets the count.
			if(debugModel){
				titleClickCount ++;
				if(titleClickCount>=5){
					setDebugMode(false);
				}
			}else{
				titleClickCount ++;
				if(titleClickCount>=10){
					setDebugMode(true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message codes posted from the update thread, handled on the main thread. 1 means the
	 * download failed, 2 means already up to date, 3 means the reply could not be parsed, and 4
	 * means a newer version exists, so the info is cached and the dialog shown if the screen is still open.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MoreActivity.this, getString(com.velbevo.ysee.R.string.HuoQuShengJiXinXiSB), Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				Toast.makeText(MoreActivity.this, getString(com.velbevo.ysee.R.string.DangQianYiShiZuiXinBB), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MoreActivity.this, getString(com.velbevo.ysee.R.string.ShuJuYiChang), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				updateInfoLoaded = true;
				// The check may finish after the screen is closed, so the dialog is skipped then,
				// while the cached info still serves later taps on this instance.
				if (!isFinishing() && !isDestroyed()) showUpdateDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs on CheckUpdateThread. The reply must be JSON with versionName, versionIntroduce and
	 * versionCode; a missing key or bad text throws and gives code 3. Example: installed code 12
	 * and server code 13 give code 4; 13 against 13 gives code 2. The fields are filled before the
	 * message is posted, so the handler finds them set.
	 */
	private void onItemClicked(String str) {
		try {
			JSONObject jObject = new JSONObject(str);
			updateVersionName = jObject.getString("versionName");
			updateIntroduce = jObject.getString("versionIntroduce");
			updateVersionCode = jObject.getInt("versionCode");
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			if ((packageInfo.versionCode <updateVersionCode)) {
				messageHandler.sendEmptyMessage(4);
			} else {
				messageHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(3);
		}
	}
	
	private void showUpdateDialog() {
		// Builds the dialog from updateVersionName and updateIntroduce, which case 4 or an earlier
		// check has already filled.
		final AlertDialog dialog = new  AlertDialog.Builder(MoreActivity.this).create();
		View  view = dialog.getLayoutInflater().inflate(R.layout.item_update_info, null);
		// Touching outside the dialog does not close it, so the user must press one of its two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(view);
		TextView describeTv = (TextView) view.findViewById(R.id.update_describe_tv);
		TextView versionNameTv = (TextView) view.findViewById(R.id.update_version_name_tv);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		versionNameTv.setText(updateVersionName);		
		// The introduction is rendered as HTML, so tags in the server text are formatted rather
		// than shown as text.
		describeTv.setText(Html.fromHtml(updateIntroduce));
		// Both buttons only dismiss the dialog; neither starts a download.
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	class CheckUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();
			URL url1;
			try {
				 url1 = new URL(UbiaApplication.overseasUpdateListUrl);
				 // The address is chosen by language, and the overseas address assigned just above
				 // is replaced in either branch.
				 if(UbiaApplication.isChinese())
					 url1 = new URL(UbiaApplication.updateListUrl);
				 else
					
					 url1 = new URL(UbiaApplication.overseasUpdateListUrl);
					
				HttpURLConnection urlCon1 = (HttpURLConnection) url1.openConnection();
				InputStream  inputStream= urlCon1.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "gb2312"));
				String line = null;
				StringBuffer result = new StringBuffer();
				while ((line = bufferedReader.readLine()) != null) {
					result.append(line);
				}
				onItemClicked( result.toString());
			} catch (Exception e) {
				// Any exception while opening or reading the connection gives code 1; parse errors
				// are caught inside onItemClicked and give code 3 instead.
				messageHandler.sendEmptyMessage(1);
			}
		}
	}
	

	/**
	 * 保存不语音提示的数据
	 */
	private  void saveNotDisturbSetting() {
		// The key spelling is also used by onCreate, so both must change together.
		ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED", notDisturb);
		Log.i("IOTCamera", "设置swhChangeMessageIn = "+!notDisturb);
		refreshNotDisturbText();
	}
	/**
	 * 保存推送开关
	 */
	private  void savePushMuteSetting() {
		ProfileStore.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", pushMute);
		Log.i("IOTCamera", "设置PushMute = "+pushMute);
		refreshPushMuteText();
	}
	/*
	 * 保存后台推送开关
	 */
	private void saveBackgroundSetting(){
		// Background and debug flags have no label on this screen, so these save methods refresh
		// nothing.
		ProfileStore.getInstance().putBoolean("IS_RUNINBACKGROUND", runInBackground);
		Log.i("IOTCamera", "设置后台推送Push = "+runInBackground);
	}
	
	/**
	 * 保存震动配置
	 */
	private void saveVibrateSetting() {
		ProfileStore.getInstance().putBoolean("IS_VIBRATE_CHECKED", vibrateModel);
		Log.i("IOTCamera", "设置VibrateModel = "+vibrateModel);
		refreshVibrateText();
	
	}
	/**
	 * 保存Detaillab开关
	 */
	private void saveThumbnailSetting() {
		ProfileStore.getInstance().putBoolean("IS_THUMBNAIL_CHECKED", thumbnailModel);
		Log.i("IOTCamera", "设置Detaillab = "+thumbnailModel);
		refreshDetailLabText();
		// Sends a broadcast with this action after the thumbnail flag changes, so receivers
		// registered for it can react.
		Intent refreshIntent =new Intent();
		refreshIntent.setAction("action.refreshFriend");
		sendBroadcast(refreshIntent);
	}
	
	private void saveAutoCheckSetting() {
		ProfileStore.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", autoCheckUpdate);
		Log.i("IOTCamera", "设置autoCheckUpdate = " + autoCheckUpdate);
		refreshAutoCheckText();
	}
	private void saveDebugModelSetting(){
		ProfileStore.getInstance().putBoolean("IS_DEBUG_MODEL", debugModel);
		Log.i("IOTCamera", "设置DebugModel = " + debugModel);
	}
	
	/**
	 * 刷新不语音提示文本状态
	 */
	private void refreshNotDisturbText(){
		// Each refresh method shows the DaKai string when its flag is on and the GuanBi string
		// when it is off.
		if(notDisturb){
			notDisturbText.setText(getString(R.string.DaKai));
		}else{
			notDisturbText.setText(getString(R.string.GuanBi));
		}
	}
	/**
	 * 刷新推送文本状态
	 */
	private void refreshPushMuteText(){
		if(pushMute){
			pushMuteText.setText(getString(R.string.DaKai));
		}else{
			pushMuteText.setText(getString(R.string.GuanBi));
		}
	}
	
	/**
	 * 刷新震动文本状态
	 */
	private void refreshVibrateText(){
		if(vibrateModel){
			vibrateModelText.setText(getString(R.string.DaKai));
		}else{
			vibrateModelText.setText(getString(R.string.GuanBi));
		}
	}
	/**
	 * 刷新大图小图文本状态
	 */
	private void refreshDetailLabText() {
		if(thumbnailModel){
			detailLabText.setText(getString(R.string.DaKai));
		}else{
			detailLabText.setText(getString(R.string.GuanBi));
		}		
	}
	
	private void refreshAutoCheckText(){
		if(autoCheckUpdate){
			autoCheckUpdateText.setText(getString(R.string.DaKai));
		}else{
			autoCheckUpdateText.setText(getString(R.string.GuanBi));
		}
	}
	
	private void showP2pMode(boolean isOpen) {
		if (isOpen) {
			// Sets both the stored key and the static UbiaApplication field, so code that reads
			// either one sees the new value.
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE", true);
			UbiaApplication.isShowP2pMode = true;
			ToastDialogUtil.showToast(this, "可以看到连接方式了！");
		} else {
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE", false);
			UbiaApplication.isShowP2pMode = false;
		}
	}
	
	//开启自动移动网络调用
		private boolean invokeBooleanGetter(String methodName) {
			// Looks up a public method with no arguments by name on the manager's runtime class
			// and unboxes its result; any exception is printed and false is returned.
			Class classType = connectivityManager.getClass();
			boolean reVal = false;
			try {
				Method getMobileDataEnabledMethod = classType.getMethod(methodName);
				reVal = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reVal;
		}
		
	private void invokeBooleanSetter(String methodName, boolean enabled) {
		Class classType = connectivityManager.getClass();
		// The lookup matches only a method with one boolean parameter; if it is missing or the
		// call throws, the error is printed and nothing else happens.
		Class[] classArgs = new Class[1];
		classArgs[0] = boolean.class;
		try {
			Method method = classType.getMethod(methodName, classArgs);
			method.invoke(connectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows or hides the debug row, shows a toast, persists the flag, redraws the switch and
	 * clears the title tap count, so the next toggle needs a full new run of taps.
	 */
	private void setDebugMode(boolean isOpen){
		debugModel = isOpen;
		if(isOpen){
			debugModelLayout.setVisibility(View.VISIBLE);
			showLongToast(R.string.NinYiDaKaiDiaoShiMS);
		}else{
			debugModelLayout.setVisibility(View.GONE);
			showLongToast(R.string.NinYiGuanBiDiaoShiMS);
		}
		saveDebugModelSetting();	
		setSwitchImage(debugModelImage,debugModel);
		titleClickCount = 0;
	}
	
}
