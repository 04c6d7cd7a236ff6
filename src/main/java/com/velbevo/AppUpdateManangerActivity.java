/*
 * Shows the installed version name, keeps a saved on/off flag for automatic update checks, and
 * checks for a newer release when the user taps the check row. The check runs on a worker thread
 * that downloads a JSON document, reads versionName, versionIntroduce and versionCode, and
 * compares the code with the installed one. It reports back to the main-thread handler with a
 * message code, and the handler either shows a toast or opens the update dialog. The latest*
 * fields are written by the worker before message 4 is posted, and the dialog reads them from
 * those fields.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.ProfileStore;
import com.velbevo.ysee.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AppUpdateManangerActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView autoCheckImage;
	private ImageView backImage;// 返回键
	private TextView titleView, currentVersionView;// titleView标题，currentVersionView当前版本号
	private String currentVersion; // 当前版本号名称
	private int latestVersionCode; // 最新版本的版本码
	private String latestVersionName; // 最新版本号
	private String latestVersionIntro; // 版本的更新介绍
	/**
	 * Set only when message 4 arrives and never cleared. After that, tapping the check row reopens
	 * the dialog from the cached fields instead of downloading again.
	 */
	private boolean updateReady = false;

	/**
	 * 是否自动检查更新，true：是，false：否
	 */
	private boolean autoCheckUpdate;

	/**
	 * Message codes: 1 means the download or read failed, 2 means the remote versionCode is not
	 * newer, 3 means parsing or the package lookup failed, and 4 means a newer version was found.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AppUpdateManangerActivity.this, getString(R.string.HuoQuShengJiXinXiSB),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AppUpdateManangerActivity.this, getString(R.string.DangQianYiShiZuiXinBB),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AppUpdateManangerActivity.this, getString(R.string.ShuJuYiChang),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				updateReady = true;
				// The reply can arrive after the user has left the screen, and a dialog cannot be
				// attached to a finishing or destroyed activity's window.
				if (!isFinishing() && !isDestroyed()) showUpdateDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		String packageName = getPackageName();
		try {
			// If the lookup fails, currentVersion stays null and the version label gets no text.
			currentVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
			Log.i("kk", currentVersion+"==currentVersion=="+packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must run after currentVersion is read, because it copies that value into the label. It
		// also creates autoCheckImage, which the next two lines use.
		initViews();
		//默认不进行自动更新检查
		autoCheckUpdate = ProfileStore.getInstance().getBooleanOrDefault("IS_AUTO_CHECK_UPDATE", false);
		setSwitchImage(autoCheckImage, autoCheckUpdate);
	}

	/** 初始化控件和数据 */
	private void initViews() {
		autoCheckImage = (ImageView) findViewById(R.id.auto_checkUpdate_img);
		autoCheckImage.setOnClickListener(this);
		
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.JianChaGengXin));
		currentVersionView = (TextView) findViewById(R.id.currentversion_tv);
		currentVersionView.setText(currentVersion);

		findViewById(R.id.check_update_rl).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
	}


	/**
	 * 设置开关状态
	 * 
	 * @param imageView
	 *            开关控件
	 * @param state
	 *            开关状态
	 */
	private void setSwitchImage(ImageView imageView, boolean state) {
		if (state) {
			imageView.setImageResource(R.drawable.setting_switch_on);
		} else {
			imageView.setImageResource(R.drawable.setting_switch_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
			
		case R.id.auto_checkUpdate_img:
			// Flips the flag, persists it immediately and redraws the switch, so the stored value
			// always matches what is shown.
			autoCheckUpdate = !autoCheckUpdate;
			saveAutoCheckSetting();
			setSwitchImage(autoCheckImage, autoCheckUpdate);
			break;
		case R.id.check_update_rl:
			if (updateReady) {
				showUpdateDialog();
			} else {
				// Networking cannot run on the main thread, so each tap made before an update is
				// found starts a new worker.
				new UpdateCheckThread().start();
			}
			break;

		default:
			break;
		}
	}

	/** 保存自动检查更新设置 */
	private void saveAutoCheckSetting() {
		ProfileStore.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", autoCheckUpdate);
		setSwitchImage(autoCheckImage, autoCheckUpdate);
	}

	/**
	 * Expects onItemClicked to have filled latestVersionName and latestVersionIntro. The intro is
	 * rendered as HTML, and both buttons only dismiss the dialog.
	 */
	private void showUpdateDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		View v = dlg.getLayoutInflater().inflate(R.layout.item_update_info, null);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setView(v);
		TextView tv_describle = (TextView) v.findViewById(R.id.update_describe_tv);
		TextView tv_versionName = (TextView) v.findViewById(R.id.update_version_name_tv);
		TextView tv_no = (TextView) v.findViewById(R.id.name_change_cancel);
		TextView tv_yes = (TextView) v.findViewById(R.id.name_change_ok);
		tv_versionName.setText(latestVersionName);
		tv_describle.setText(Html.fromHtml(latestVersionIntro));
		
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();	
			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.show();

	}

	
	/**
	 * Runs on the worker thread. A missing key, a non-integer versionCode or malformed JSON lands
	 * in the catch and posts 3. For example, remote 12 against installed 11 posts 4, while remote
	 * 11 against installed 11 posts 2.
	 */
	private void onItemClicked(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			latestVersionName = obj.getString("versionName");
			latestVersionIntro = obj.getString("versionIntroduce");
			latestVersionCode = obj.getInt("versionCode");
			
			int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Log.i("eee", currentVersionCode+"===currentVersionCode==="+latestVersionCode);
			if (latestVersionCode > currentVersionCode) {
				handler.sendEmptyMessage(4);
			}else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	class UpdateCheckThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				URL url;
				// The URL used is updateListUrl when UbiaApplication.isChinese() is true, and
				// overseasUpdateListUrl otherwise.
				url = new URL(UbiaApplication.overseasUpdateListUrl);				
			
				if (UbiaApplication.isChinese()) {
					url = new URL(UbiaApplication.updateListUrl);
				} else {
					url = new URL(UbiaApplication.overseasUpdateListUrl);
				}
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream in = connection.getInputStream();
				// The response is decoded as gb2312. Lines are joined without separators, which
				// does not affect JSON parsing.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "gb2312"));
				String line;
				StringBuffer sb = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				onItemClicked(sb.toString());
			} catch (Exception e) {
				// Catches failures in building the URL, connecting or reading. Exceptions inside
				// onItemClicked are caught there and post 3 instead.
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	
}
