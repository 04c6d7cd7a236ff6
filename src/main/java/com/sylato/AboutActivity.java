/*
 * Builds the About/help screen: it shows the app version, opens the help and privacy pages, links
 * to auto-start and battery settings, and offers a language picker. initViews wires each row's
 * click handler once, from onCreate. Picking a language stores the new code in ProfileStore under
 * "Language" and then posts message 999 to restartHandler, which relaunches MainActivity and ends
 * the process. A hidden burst of taps on the title opens a confirmation that sets or clears the
 * "ISSHOW_P2PMODE" preference and UbiaApplication.enableFlagV through setP2pMode.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.util.AutoStartHelper;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.NoNotifyHelpActivity;
import com.velbevo.QAHelpActivity;
import com.velbevo.view.AgreementDialog;
import com.velbevo.ysee.R;

import java.util.Locale;

public class AboutActivity extends BaseActivity {
	private TextView titleView;
	private TextView versionView;
	private ImageView backImage;

	private TextView currentLanguageView;
	/**
	 * Static, so one value is shared by every instance and read whenever initViews builds the
	 * title; -1 is the default, and only 1 switches the title to the BangZhu string.
	 */
	public static int displayMode=-1;
	/**
	 * Kept as a field so the option listeners and their confirmation callbacks can dismiss the
	 * list dialog built in showLanguageDialog.
	 */
	Dialog languageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to run before initViews, because every findViewById call there
		// returns null until the layout is inflated.
		super.onCreate(savedInstanceState);
		setTitle(R.string.GuanYu);
		setContentView(R.layout.menu_about);
		initViews();
	}

	/**
	 * Looks up the views from menu_about and attaches all click handlers; rows that depend on
	 * DeviceFeatureFlags or UbiaApplication.isChinese() are wired only when those checks pass, so
	 * their listeners do nothing on other builds.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.GuanYu));
		// The title starts as GuanYu and is overwritten with BangZhu when either isModel46() is
		// true or displayMode is 1; the later check wins only in the sense that both set the same
		// text.
		if(DeviceFeatureFlags.isModel46()){
			titleView.setText(getResources().getString(R.string.BangZhu));
		}
		if(displayMode==1){
			titleView.setText(getResources().getString(R.string.BangZhu));
		}
		// Tap counter built on clickCount and lastClickTime: each tap within 500 ms of the
		// previous one adds one, and a slower tap resets the count to 0 so the sequence starts
		// over on the next tap.
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap of a sequence only records its time; it has no interval to measure
				// yet.
				if (clickCount == 0) {
					clickCount++;
					lastClickTime = System.currentTimeMillis();
				} else {
					long spaceTime = System.currentTimeMillis() - lastClickTime;// 与上次点击间隔时间
					if (spaceTime < 500) {

						clickCount++;
						lastClickTime = System.currentTimeMillis();
						// The dialog opens once the count passes 7, i.e. on the eighth tap in a
						// row with every gap under 500 ms; since the count is not reset here, each
						// further fast tap opens it again.
						if (clickCount > 7) {
							DialogManager.getInstance().showDeviceDeleteDialog(
									AboutActivity.this, "开发者", "开启开发者模式",new DialogManager.DialogActionListener(){

										@Override
										public void onCancel() {
											// Cancel also acts: it clears the preference and the
											// flag through setP2pMode(false), rather than leaving
											// them as they were.
											setP2pMode(false);
											this.onDismiss();
										}

										@Override
										public void onConfirm() {
											setP2pMode(true);
											this.onDismiss();
										}

										@Override
										public void onDismiss() {

										}});
						}
					}else {
						// Reset to 0, not 1, so the slow tap itself does not start the next run;
						// the tap after it is treated as a first tap.
						clickCount = 0;
					}
				}
			}
		});
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		versionView = (TextView) findViewById(R.id.version_tv);
		
		findViewById(R.id.velbevo_introduction).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		
		
		
		
		// Reads versionName from this app's own PackageInfo; if the lookup throws, the label is
		// set to an empty string instead of leaving the layout's default text.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);;        
			
			String  version = packageInfo.versionName;  
			versionView.setText(version);
			// enableFlagV is read only here, when views are built, so toggling it through
			// setP2pMode does not change the label until the activity is created again.
			if(UbiaApplication.enableFlagV)
			{
				versionView.setText(version+"   -Dev");
			}
		} catch (Exception e) {
			e.printStackTrace();
			versionView.setText("");
		}
		/**
		 * 当前语言状态
		 */
		currentLanguageView = (TextView) findViewById(R.id.current_lan_tv);
		// The left header area closes this screen with finish(); backImage is only made visible
		// and given its drawable, with no listener of its own.
		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() { //返回按钮

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.change_language_rl);// 修改语言
		// The row is hidden but still given a listener, so showLanguageDialog is reached only if
		// something else makes the row visible.
		if(DeviceFeatureFlags.alwaysTrue2()){
			layout.setVisibility(View.GONE);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showLanguageDialog();
				}
			});
		}


		// Notification help, Q&A and privacy rows are shown and wired only for Chinese; otherwise
		// they keep their layout visibility and get no listeners.
		if(UbiaApplication.isChinese()) {
			RelativeLayout notify_rl = (RelativeLayout) findViewById(R.id.notify_rl);
			notify_rl.setVisibility(View.VISIBLE);
			notify_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AboutActivity.this, NoNotifyHelpActivity.class));
				}
			});

			RelativeLayout qa_rl = (RelativeLayout) findViewById(R.id.qa_rl);
			qa_rl.setVisibility(View.VISIBLE);
			qa_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AboutActivity.this, QAHelpActivity.class));
				}
			});

			RelativeLayout privacy_rl = (RelativeLayout) findViewById(R.id.private_rl);
			privacy_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPrivacyDialog();
				}
			});
			if (UbiaApplication.isChinese())
				privacy_rl.setVisibility(View.VISIBLE);
			else
				privacy_rl.setVisibility(View.GONE);
		}


		// Auto-start and battery rows are wired only when isModel46() is true.
		if(DeviceFeatureFlags.isModel46()){
			RelativeLayout ziqidong = (RelativeLayout) this.findViewById(R.id.ziqidongguanli_rl);
			ziqidong.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AutoStartHelper.jumpToAutoStartPage(AboutActivity.this);
				}
			});

			RelativeLayout dianchiguanli = (RelativeLayout) this.findViewById(R.id.dianchiguanli);
			// Below Android N the battery row is hidden, and its handler also checks the version,
			// so a tap does nothing on older systems.
			if (android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
				dianchiguanli.setVisibility(View.GONE);

			}
			dianchiguanli.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Intent intent = new Intent();
						String packageName = getPackageName();
						PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
						// If the app is already exempt from battery optimization, the general
						// exemption list opens; otherwise the system is asked to exempt this
						// package, named by the "package:" URI.
						if(pm.isIgnoringBatteryOptimizations(packageName)){
							intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
						}
						else{
							intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							intent.setData(Uri.parse("package:"+packageName));
						}
						// Started for a result with request code 39.
						startActivityForResult(intent,39);
					}
				}
			});
		}
	}



	/**
	 * Runs on the main thread's looper; only what == 999 is handled, and any other message is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler restartHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 999:
					Intent intent = new Intent(AboutActivity.this, MainActivity.class);
					// NEW_TASK | CLEAR_TASK starts MainActivity in a fresh task with the existing
					// activities removed, so nothing from the old stack survives the language
					// change.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					// The launch is requested before the process is killed, so that the new
					// MainActivity picks up the language saved just before the message was posted.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
					break;
			}
		};
	};


	/**
	 * 修改语言弹出Dialog
	 */
	private void showLanguageDialog() {

		// Builds a fresh transparent dialog on every call from the shared item_ipc_setting_choose
		// layout and shows fourteen options; each option, when tapped, closes the list, asks for
		// confirmation, and on confirm saves a language code and restarts through restartHandler.
		languageDialog = new Dialog(AboutActivity.this,R.style.Theme_Transparent);
		View menuView = languageDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		languageDialog.setContentView(menuView);
		TextView title_tv=menuView.findViewById(R.id.setting_title_tv);
		/**
		 * 简体中文
		 */
		TextView options1_tv=menuView.findViewById(R.id.options01_tv);
		/**
		 * 英文
		 */
		TextView options2_tv=menuView.findViewById(R.id.options02_tv);
		TextView options3_tv=menuView.findViewById(R.id.options03_tv);
		TextView options4_tv=menuView.findViewById(R.id.options04_tv);
		TextView options5_tv=menuView.findViewById(R.id.options05_tv);
		TextView options6_tv=menuView.findViewById(R.id.options06_tv);
		TextView options7_tv=menuView.findViewById(R.id.options07_tv);
		TextView options8_tv=menuView.findViewById(R.id.options08_tv);
		TextView options9_tv=menuView.findViewById(R.id.options09_tv);
		TextView options10_tv=menuView.findViewById(R.id.options10_tv);//俄文
		TextView options11_tv=menuView.findViewById(R.id.options11_tv);//葡文
		TextView options12_tv=menuView.findViewById(R.id.options12_tv);//韩文
		TextView options13_tv=menuView.findViewById(R.id.options13_tv);//波兰语
		TextView options14_tv=menuView.findViewById(R.id.options14_tv);//繁體中文
		// All fourteen option rows are forced visible, since the shared layout may hide some of
		// them by default.
		options1_tv.setVisibility(View.VISIBLE);
		options2_tv.setVisibility(View.VISIBLE);
		options3_tv.setVisibility(View.VISIBLE);
		options4_tv.setVisibility(View.VISIBLE);
		options5_tv.setVisibility(View.VISIBLE);
		options6_tv.setVisibility(View.VISIBLE);
		options7_tv.setVisibility(View.VISIBLE);
		options8_tv.setVisibility(View.VISIBLE);
		options9_tv.setVisibility(View.VISIBLE);
		options10_tv.setVisibility(View.VISIBLE);
		options11_tv.setVisibility(View.VISIBLE);
		options12_tv.setVisibility(View.VISIBLE);
		options13_tv.setVisibility(View.VISIBLE);
		options14_tv.setVisibility(View.VISIBLE);
		title_tv.setText(""+getString(R.string.QieHuanYuYan));
		options1_tv.setText(""+getString(R.string.JianTiZhongWen));
		options14_tv.setText(""+getString(R.string.FanTiZhongWen));
		options2_tv.setText(""+getString(R.string.English));
		options3_tv.setText(""+getString(R.string.TiếngViệt));
		options4_tv.setText(""+getString(R.string.Italiano));
		options5_tv.setText(""+getString(R.string.Français));
		options6_tv.setText(""+getString(R.string.Deutsch));
		options7_tv.setText(""+getString(R.string.Español));
		options8_tv.setText(""+getString(R.string.RiBenYu));
		options9_tv.setText(""+getString(R.string.GenSuiXiTong));
		options10_tv.setText(""+getString(R.string.Русскийязык));
		options11_tv.setText(""+getString(R.string.PuTaoYa));
		options12_tv.setText(""+getString(R.string.HanYu));
		options13_tv.setText(""+getString(R.string.BoLangYu));


		// Marks the current choice by comparing the stored language string with fixed codes; only
		// the first matching branch colors its option blue, and an unmatched value leaves every
		// option in its default color.
		String lang=UbiaApplication.getLanguage();
		if("zh-CN".equals(lang)){
			options1_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("English".equals(lang)){
			options2_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("pt".equals(lang)||"pt-BR".equals(lang)||"pt-PT".equals(lang)){
			options11_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("vi".equals(lang)){
			options3_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("Italy".equals(lang)){
			options4_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("France".equals(lang)){
			options5_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("de".equals(lang)){
			options6_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("es".equals(lang)){
			options7_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("Japan".equals(lang)){
			options8_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("ru".equals(lang)){
			options10_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("auto".equals(lang)){
			options9_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("kr".equals(lang)){
			options9_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("pl".equals(lang)){
			options13_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("pl".equals(lang)){
			options13_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if("zh-TW".equals(lang)||"zh-HK".equals(lang)){
			options14_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}





		// Every option handler follows the same order: dismiss the list first, then show the
		// confirmation, so the two dialogs never stack.
		options1_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								// Locale constants supply the ISO language part only:
								// SIMPLIFIED_CHINESE gives "zh", and likewise ENGLISH "en", ITALY
								// "it", FRANCE "fr", JAPAN "ja" and KOREA "ko"; the other options
								// write literal strings such as "pt", "pl" or "zh-TW".
								ProfileStore.getInstance().putString("Language",Locale.SIMPLIFIED_CHINESE.getLanguage());
								languageDialog.dismiss();
								// Saving comes before the restart message, so the value is already
								// written when the process is killed in handleMessage.
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options11_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","pt");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options13_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","pl");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});


		options2_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language",Locale.ENGLISH.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options3_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","vi");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options4_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language",Locale.ITALY.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options5_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language",Locale.FRANCE.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options6_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","de");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options7_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","es");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options8_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language", Locale.JAPAN.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options10_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","ru");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options12_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language",Locale.KOREA.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		options14_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								// This option stores a region-qualified code, unlike the
								// Locale-based options, which store only the language part.
								ProfileStore.getInstance().putString("Language","zh-TW");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});

		// Stores "auto", which the highlight check treats as the follow-system choice.
		options9_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				languageDialog.dismiss();
				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, ""+getText(R.string.QieHuanYuYan), ""+getText(R.string.QieHuanYuYanHouYingYJZQGHYYSFGH),new DialogManager.DialogActionListener(){

							@Override
							public void onCancel() {

								languageDialog.dismiss();
							}

							@Override
							public void onConfirm() {

								ProfileStore.getInstance().putString("Language","auto");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);

							}

							@Override
							public void onDismiss() {

							}});
			}});







		// The dialog is shown only after every listener is attached, so no option can be tapped
		// before its handler exists.
		languageDialog.show();
	}










	/**
	 * Tap-sequence state for the title listener; clickCount is compared against 7 and
	 * lastClickTime holds the previous tap's time in milliseconds.
	 */
	private int clickCount=0;
	private long lastTime;
	private long lastClickTime = 0;
	/**
	 * Writes the preference and the in-memory flag together so they match; only enabling shows a
	 * toast.
	 */
	private void setP2pMode(boolean is){
		if(is){
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE", true);
			UbiaApplication.enableFlagV=true;
			ToastDialogUtil.showToast(AboutActivity.this, "可以看到连接方式了！");
		}else {
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE", false);
			UbiaApplication.enableFlagV=false;
		}
	}

	/**
	 * Shows the agreement dialog, which can be dismissed by back or an outside touch. Agreeing
	 * saves true and calls Init on the channel manager. Disagreeing saves false and asks again:
	 * confirming reopens this dialog by a recursive call, and cancelling shuts down CameraSession
	 * and ends the process.
	 */
	public void  showPrivacyDialog(){
		AgreementDialog  agreementDialog =new AgreementDialog(AboutActivity.this);
		agreementDialog.setCancelable(true);
		agreementDialog.setCanceledOnTouchOutside(true);
		agreementDialog.setListener(new AgreementDialog.AgreementListener() {
			@Override
			public void onAgree() {
				ProfileStore.getInstance().putBoolean("SHOWAGREEMENT_HOME_PAGE", true);
				// Init runs on every agreement, including when agreement was already stored.
				CPPPPIPCChannelManagement.getInstance().Init();
			}

			@Override
			public void onDisagree() {
				ProfileStore.getInstance().putBoolean("SHOWAGREEMENT_HOME_PAGE", false);

				DialogManager.getInstance().showDeviceDeleteDialog(
						AboutActivity.this, "温馨提示", "您好，请您一定要同意本协议，如果不同意，本应用将不能为您服务,"+"很遗憾，我们不能为你提供服务"
						, new DialogManager.DialogActionListener() {

							@Override
							public void onCancel() {
								// uninit comes before killProcess so CameraSession can shut down
								// before the process ends.
								CameraSession.uninit();
								android.os.Process.killProcess(android.os.Process.myPid());//获取PID
								System.exit(0);//常规java、c#的标准退出法，返回值为0代表正常退出
							}

							@Override
							public void onConfirm() {
								// Reopening builds a new AgreementDialog, so the user stays in
								// this loop until they agree or cancel.
								showPrivacyDialog();
							}

							@Override
							public void onDismiss() {

							}
						});
			}
		});
		// For non-Chinese users the dialog is pointed at a separate agreement page; Chinese users
		// get the dialog's default content.
		if(!UbiaApplication.isChinese()){
			agreementDialog.setUrl("http://www.camera-vendor.example/enprivate.asp");
		}
		agreementDialog.show();
	}
}
