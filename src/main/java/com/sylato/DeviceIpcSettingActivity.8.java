package com.sylato;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

public class DeviceIpcSettingActivity extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        com.sylato.CameraCallbacks.DeviceCallback,ListCallback,PlaybackCallback {

	private DeviceInfo deviceInfo;
	private TextView nameText;
	RelativeLayout autoStatusLayout,delayLayout;

	private TextView pirChangeLevelText2,delayValueTv;
	private boolean settingsChanged;
	private int pirLevel;
	 LoadingDialog displayMode2;
	 private RelativeLayout switchLayout;
	 private RelativeLayout switchLayout2;

	private int alarmState2 = -1;

	public int retryCount = 0;
	private boolean dataReady = false;// 数据准备完毕
	private boolean autoGetStatusActive = false;


	public void showPirSensitiveDialog(){
		final AlertDialog builder = new AlertDialog.Builder(this).create();
        View view = builder.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        builder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView options3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView options4 = (TextView) view.findViewById(R.id.options04_tv);
		TextView options5 = (TextView) view.findViewById(R.id.options05_tv);
		TextView options6 = (TextView) view.findViewById(R.id.options06_tv);

		// Only the title depends on the model; the six levels stay the same.
		if(DeviceFeatureFlags.isModel46()){
			title.setText(getString(R.string.PaiHuaiJianCe));
		}else {
			title.setText(getString(R.string.HongWaiBaoJingLingMinDDJ));
		}

		// Option n stands for level 2*(n-1), from 0 to 10. Each click stores that level in
		// pirLevel and sends the same value.
		options1.setText("0 's");
		options1.setVisibility(View.VISIBLE);
		options2.setText("2 's");
		options2.setVisibility(View.VISIBLE);
		options3.setText("4 's");
		options3.setVisibility(View.VISIBLE);
		options4.setText("6 's");
		options4.setVisibility(View.VISIBLE);
		options5.setText("8 's");
		options5.setVisibility(View.VISIBLE);
		options6.setText("10 's");
		options6.setVisibility(View.VISIBLE);
         
        // The label must hold a plain integer, because Integer.parseInt throws
        // NumberFormatException on empty or other text. Only 0, 2, 4, 6, 8 and 10 highlight an
        // option; any other value leaves all six plain.
        int mvalgual = Integer.parseInt(pirChangeLevelText2.getText().toString().trim());
        switch (mvalgual) {
		case 0:
			options1.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		case 2:
			options2.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		
		case 4:
			options3.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 6:
			options4.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 8:
			options5.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		case 10:
			options6.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;

		default:
			break;
		}

		options1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 0;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 0);
				builder.dismiss();
			}
		});
		options2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 2;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 2);
				builder.dismiss();
			}
		});
		options3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 4;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 4);
				builder.dismiss();
			}
		});
		options4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 6;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 6);
				builder.dismiss();
			}
		});
		options5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 8;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 8);
				builder.dismiss();
			}
		});

		options6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 10;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 10);
				builder.dismiss();
			}
		});
        builder.show();
	}

	public void showLanguageDialog(){
		final AlertDialog builder = new AlertDialog.Builder(this).create();

		View view = builder.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		builder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options2 = (TextView) view.findViewById(R.id.options02_tv);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.TiShiYinYuYan);
		options1.setVisibility(View.VISIBLE);
		options1.setText(R.string.YingWen);

		options2.setVisibility(View.VISIBLE);
		// Only the label changes with the package; this option still sends language value 1.
		if(DeviceFeatureFlags.isWtwPackage()){
			options2.setText("日本語");
		}else {
			options2.setText(R.string.QiTa);
		}

		// A cfgBitX of 0 highlights the first option and 1 the second, matching the values each
		// option sends. Other values highlight neither.
		switch (deviceInfo.cfgBitX){
			case 0:
				options1.setTextColor(this.getResources().getColor(R.color.blue_light));
				break;
			case 1:
				options2.setTextColor(this.getResources().getColor(R.color.blue_light));
				break;
			default:
				break;
		}

		options1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CPPPPIPCChannelManagement.getInstance().SwitchLanguage(
						deviceInfo.deviceUid,
						0);
				// Settings are requested right after the switch, within the same click and before
				// the dialog closes.
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				builder.dismiss();
			}
		});
		options2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CPPPPIPCChannelManagement.getInstance().SwitchLanguage(
						deviceInfo.deviceUid,
						1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				builder.dismiss();
			}
		});
		builder.show();
	}
 //设置PIR sensor检侧时间
	public void showPirDelayDialog(){
		final AlertDialog builder = new AlertDialog.Builder(this).create();

		View view = builder.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		builder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView ps = (TextView) view
				.findViewById(R.id.setting_title_hint_tv);
		TextView options1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView options3 = (TextView) view.findViewById(R.id.options03_tv);
	    TextView options4 = (TextView) view.findViewById(R.id.options04_tv);
	    TextView options5 = (TextView) view.findViewById(R.id.options05_tv);
	    
		// Only the title depends on the model; the five delays stay the same.
		if(DeviceFeatureFlags.isModel46()){
			title.setText(getString(R.string.PaiHuaiJianCeShiYan));
		}else {
			title.setText(getString(R.string.HongWaiBaoJingShiYan));
		}
		options1.setText(getString(R.string.s30));
		options1.setVisibility(View.VISIBLE);
		options2.setText(getString(R.string.min1));
		options2.setVisibility(View.VISIBLE);
	    options3.setText(getString(R.string.min5));
	    options3.setVisibility(View.VISIBLE);
	    options4.setText(getString(R.string.min10));
	    options4.setVisibility(View.VISIBLE);
	    options5.setText(getString(R.string.min15));
	    options5.setVisibility(View.VISIBLE);
		
		// The label holds the delay in seconds and must parse as an integer. The options map to 30
		// s = 30, 1 min = 60, 5 min = 300, 10 min = 600 and 15 min = 900; any other value
		// highlights nothing.
		int mval = Integer.parseInt(delayValueTv.getText().toString().trim());
		 switch (mval) {
		case 30:
			options1.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		case 60:
			options2.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		
		case 300:
			options3.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 600:
			options4.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 900:
			options5.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;

		default:
			break;
		}
		options1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 30;
				// The same seconds go into pirMirror first and are then sent with a fixed 0 as the
				// third argument. 900 is the largest value and fits in a short, whose limit is
				// 32767.
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.eventSlotV , 0,(short)30);

				builder.dismiss();
			}
		});
		options2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 60;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.eventSlotV , 0,(short)60);
				builder.dismiss();
			}
		});
		options3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 300;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.eventSlotV , 0,(short)300);
				builder.dismiss();
			}
		});
		options4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 600;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.eventSlotV , 0,(short)600);
				builder.dismiss();
			}
		});
		options5.setOnClickListener(new View.OnClickListener() {

			@Override
		public void onClick(View arg0) {
               deviceInfo.pirMirror = 900;
		        CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.eventSlotV , 0,(short)900);
		        builder.dismiss();
		}
	});
		builder.show();
	}
	
	
	public boolean checkAutoStatusAllowed() {
		if(!super.checkPermission(deviceInfo) ){
			return false;
		}
		// A permission failure returns false without a toast from this method, while active
		// automatic status fetching shows one.
		if (this.autoGetStatusActive) {
			ToastDialogUtil.showToast(this, R.string.ZiDongHuoQuZhuangTaiBKXG);
			return false;
		}
		return true;
	}

	public boolean checkDeviceReady() {
		// The null check must stay first, since every later check reads deviceInfo. Only the
		// authorization and data-ready failures show a toast here.
		if (deviceInfo == null) {
			return false;
		}
		if(!super.checkPermission(deviceInfo)){
			return false;
		}
		if (!deviceInfo.isAuthorized) {
			showShortToast(R.string.DangQianSheBeiBuZaiX);
			return false;
		}
		if (!this.dataReady) {
			showShortToast(R.string.SheBeiXinXiHuoQuZ);
			return false;
		}
		return true;
	}


	// Polls the last active time; after 60s without an alarm it notifies the handler and stops.
	class IdleTimeoutThread extends Thread {
		
		DeviceIpcSettingActivity activity;
		
		@Override
		public void run(){
		
			while(true) {
				long currentTime = System.currentTimeMillis();
				if(currentTime - activity.lastActiveTime > 50*1000) {
					boolean sent = activity.alarmSent;
				}
				// Times are in milliseconds, so 60*1000 = 60000 is one minute.
				if(currentTime - activity.lastActiveTime > 60*1000) {

					if(!activity.alarmSent) {
						Message m = new Message();
						// The handler receives what = 1 for the idle timeout.
						m.what = 1;
						activity.handler.sendMessage(m);
						activity.alarmSent = false;
						activity.finished = true;
					}
					// Moving the mark to now restarts the 60 s window, so the check can pass at
					// most once per window.
					activity.lastActiveTime = System.currentTimeMillis();
				}
				// The loop ends only once finished is set, which happens right after message 1 is
				// posted.
				if(activity.finished) break;
			}
		}
	}
 
	
}
