package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DialogManager;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.SelectTimezoneYLianIpcActivity;
import com.velbevo.ysee.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SensorCallback, ListCallback, PlaybackCallback {
	private ProgressOverlay loadingDialog;
	private TextView infoTv;
	private TextView eventNotificationText; //推送模式显示
	private RelativeLayout settingRow;
	private TextView nameText;
	private DeviceInfo deviceInfo;
	private EditTextDrawable wifiPasswordEdit;
	String deviceUid;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	RelativeLayout rl_video_settings;
	RelativeLayout rl_video_mode;
	private boolean hasLoaded=false;
	private boolean isBusy=false;
	/**
	 * -1 means no mode is known; 0–3 index the push-mode options.
	 */
	private int alarmModeIndex=-1; //推送模式
	/**
	 * Sent with every sensitivity request; 1 makes applySensitivity call setMotionSwitch(true),
	 * any other value setMotionSwitch(false).
	 */
	private int modeValue=1;
	private int lightMode=-1; //移动侦测灵敏度
	private int lastIndex=-1; //时区索引值
	public  int alarmState=0;
	public  int retryCount=0;
	private int irParam=-1; //夜视参数
	private int infraredLightMode=-1; //灯光的模式
	boolean finished=true;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList=new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	private boolean finishWithResult=false;
	/**
	 * Built from the string "0.1", so the step is exactly 0.1. new BigDecimal(0.1f) would hold
	 * 0.100000001490116119384765625.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1f));
	
	/**
	 * 定时器
	 */
	class IdleTimeoutThread extends Thread{
		DeviceIpcSettingActivity activity;
		@Override
		public void run() {
			while(true){
				long now = System.currentTimeMillis();
				if(now - activity.lastActiveTime > 50*1000){
					if(!activity.alarmSent){
						
					}
				}
				// After 60 000 ms with no activity it posts what=1 once, sets finished so the loop
				// ends, and resets lastActiveTime so the check does not fire again on the next
				// pass.
				if(now-activity.lastActiveTime>60*1000){//超过60秒无响应则通知handler
					if(!activity.alarmSent){
						Message message = new Message();
						message.what = 1;
						activity.handler.sendMessage(message);
						activity.alarmSent=false;
						activity.finished=true;
					}
					activity.lastActiveTime = System.currentTimeMillis();
				}
				if(activity.finished){//如果完成了还没超时就结束了
					break;
				}
			}
		}
	}
	
	/**
	 * 夜视设置
	 * @param value
	 */
  private void setIrParam(int value) {
       // -1 means the value is not known yet, and nothing is sent until it is. A value equal to
       // the current one is not resent.
       if(irParam!=-1&&irParam!=value){
       	if(loadingDialog!=null && loadingDialog.canShow()){
       		loadingDialog.show();
       	}
            CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo.deviceUid, value);
       }
	 
}
    /**
     * 设置灯光亮度模式
     * @param value
     */
	private void setIrLedParam(int value) {
	     // Same guard as setIrParam: -1 blocks the request, and an unchanged mode is not resent.
	     if(infraredLightMode!=-1&&infraredLightMode!=value){
	     	if(loadingDialog!=null && loadingDialog.canShow()){
	     		loadingDialog.show();
	     	}
	          CPPPPIPCChannelManagement.getInstance().SetIRLedParam(deviceInfo.deviceUid, value);
	     }
		
	}
	/**
	 * 更新推送模式信息
	 */
	private void  updatePushModeLabel(int mode){
		// Modes outside 0–3 leave the label as it was.
		if(mode==0){
			eventNotificationText.setText(getString(R.string.TuiSongJingYin));
		}else if(mode==1){
			eventNotificationText.setText(getString(R.string.TuiSongLingSheng));
		}else if(mode==2){
			eventNotificationText.setText(getString(R.string.TuiSongZhenDong));
		}else if(mode==3){
			eventNotificationText.setText(getString(R.string.ZhenDongHeLingSheng));
		}
	}
	
 /**
  *推送模式设置
  */
	private void showPushModeDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		LayoutInflater inflater=dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.item_ipc_setting_choose, null);
		
		dialog.setView(view);
		
		TextView title=(TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv01=(TextView) view.findViewById(R.id.options01_tv);
		TextView tv02=(TextView) view.findViewById(R.id.options02_tv);
		TextView tv03=(TextView) view.findViewById(R.id.options03_tv);
		TextView tv04=(TextView) view.findViewById(R.id.options04_tv);
		
		title.setText(getString(R.string.ShiJianTongZhi));
		
		
		tv01.setText(getString(R.string.TuiSongJingYin));
		tv01.setVisibility(View.VISIBLE);
		tv02.setText(getString(R.string.TuiSongLingSheng));
		tv02.setVisibility(View.VISIBLE);
		tv03.setText(getString(R.string.TuiSongZhenDong));
		tv03.setVisibility(View.VISIBLE);
		tv04.setText(getString(R.string.ZhenDongHeLingSheng));
		tv04.setVisibility(View.VISIBLE);
		
		// -1 highlights no option. The option order matches updatePushModeLabel, and each option's
		// index is sent as the mode.
		if(alarmModeIndex==0){ //1
			tv01.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmModeIndex==1){ //2
			tv02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmModeIndex==2){ //3
			tv03.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmModeIndex==3){ //4
			tv04.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		tv01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(0);
				dialog.dismiss();
			}
		});
		tv02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(1);
				dialog.dismiss();
			}
		});
		tv03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(2);
				dialog.dismiss();
			}
		});
		tv04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 设置警报模式
	 * @param value
	 */
  private void setAlarmMode(final int value) {
	  // Sent even when the chosen mode equals alarmModeIndex, unlike the sensitivity and
	  // night-vision setters.
	  if(loadingDialog!=null && loadingDialog.canShow()){
  		loadingDialog.show();
  	}
     CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo.deviceUid, value);
}
	
  /**
   * 应用灵敏度
   */
  private void applySensitivity(int value){
     if(value==0){
      	infoTv.setText(getString(R.string.ZuiDi));
      	lightMode=0;
      }else if(value==1){
      	lightMode=1;
      	infoTv.setText(getString(R.string.Di));
      }else if(value==2){
      	lightMode=2;
      	infoTv.setText(getString(R.string.Zhong));
      }else if(value==3){
      	lightMode=3;
      	infoTv.setText(getString(R.string.Gao));
      }else if(value==4){
      	lightMode=4;
      	infoTv.setText(getString(R.string.ZuiGao));
      }
     // Runs for any value, including values outside 0–4, which leave lightMode and the label
     // untouched.
     if(modeValue==1){
				setMotionSwitch(true);		
			}else{
				setMotionSwitch(false);		
			}
  }
   /**
   * 移动侦测的灵敏度
   */
  private void showSensitivityDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		LayoutInflater inflater=dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.item_ipc_setting_choose, null);
		
		dialog.setView(view);
		
		TextView title=(TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv01=(TextView) view.findViewById(R.id.options01_tv);
		TextView tv02=(TextView) view.findViewById(R.id.options02_tv);
		TextView tv03=(TextView) view.findViewById(R.id.options03_tv);
		TextView tv04=(TextView) view.findViewById(R.id.options04_tv);
		TextView tv05=(TextView) view.findViewById(R.id.options05_tv);
		
		title.setText(getString(R.string.YiDongZhenCe));
		
		tv01.setText(getString(R.string.ZuiDi));
		tv01.setVisibility(View.VISIBLE);
		tv02.setText(getString(R.string.Di));
		tv02.setVisibility(View.VISIBLE);
		tv03.setText(getString(R.string.Zhong));
		tv03.setVisibility(View.VISIBLE);
		tv04.setText(getString(R.string.Gao));
		tv04.setVisibility(View.VISIBLE);
		tv05.setText(getString(R.string.ZuiGao));
		tv05.setVisibility(View.VISIBLE);
	
		// A lightMode of -1 highlights nothing. Options 0–4 map to the same labels as
		// applySensitivity.
		if(lightMode==0){ //1
			tv01.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==1){ //2
			tv02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==2){ //3
			tv03.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==3){ //4
			tv04.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==4){ //5
			tv05.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		tv01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(0);
				dialog.dismiss();
			}
		});
		tv02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(1);
				dialog.dismiss();
			}
		});
		tv03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(2);
				dialog.dismiss();
			}
		});
		tv04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(3);
				dialog.dismiss();
			}
		});
		tv05.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(4);
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		
	}
  /**
   * 设置灵敏度
   * @param i
   */
	private void setMotionSensitivity(int i) {
		// An unchanged sensitivity is not resent. modeValue is sent along with it, and lightMode
		// itself is not updated here.
		if(lightMode!=i){
			if(loadingDialog!=null && loadingDialog.canShow()){
        		loadingDialog.show();
        	}
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid, i, modeValue);
		}
		
	}
	
	/**
	 * 选择时区
	 */
	private void openTimezoneSelector() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// deviceInfo.user goes under "dev_uuid" and the UID under "dev_uid". lastIndex is passed
		// as it is and stays -1 until set.
		bundle.putString("dev_uuid", deviceInfo.user);
		bundle.putString("dev_uid", deviceInfo.deviceUid);
		bundle.putInt("TimezoneIndex", lastIndex);
		intent.putExtras(bundle);
		intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
		startActivityForResult(intent, 0);
	}
	
	  /**
	   * 确认是否要格式化sd卡
	   */
	private void confirmFormatSd() {
		DialogManager.getInstance().showDeviceDeleteDialog(this,getString(R.string.JingGao), getString(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX), new DialogManager.DeviceDeleteListener() {
			
			@Override
			public void onExit() {
				// Runs only on confirmation; the cancel and dismiss callbacks do nothing.
				CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onDismiss() {
				
			}
		});
	
	}
	
	/**
	 * 确认是否移除摄像头
	 */
	private void confirmCameraReset() {
		DialogManager.getInstance().showDeviceDeleteDialog(this,getString(R.string.JingGao), getString(R.string.ShiFouYiChuSheXiangJ), new DialogManager.DeviceDeleteListener() {
			
			@Override
			public void onExit() {
				removeDevice();
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onDismiss() {
				
			}
		});
		
	
	}
	
	/**
	 * 设备自检确认
	 */
   public void confirmPtzSelfCheck() {
		DialogManager.getInstance().showDeviceDeleteDialog(this,getString(R.string.JingGao), getString(R.string.ShiFouYunTaiZiJian), new DialogManager.DeviceDeleteListener() {
			
			@Override
			public void onExit() {
				CPPPPIPCChannelManagement.getInstance().ptzCheckSelf(deviceInfo.deviceUid);
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onDismiss() {
				
			}
		});
	
	}
 /**
  * 清除设备数据
  * @param deviceInfo
  * @param db
  */
public void clearDeviceData(DeviceInfo deviceInfo,DeviceDb db){
		SQLiteDatabase sqlDb = db.getReadableDb();
		String[] columns = { "_id", "dev_uid", "file_path", "time" };
		String DEV_UID = "dev_uid = ";
		String selection = DEV_UID + "?";
		// The lookup uses the trimmed UID, while the row deletions below pass the UID as it is.
		String[] selectionArgs = { deviceInfo.deviceUid.trim() };
		String groupBy = null;
		String having = null;
		// This form of SQLiteDatabase.query has no separate limit argument, so LIMIT rides on the
		// ORDER BY clause. At most four rows, lowest _id first, are read and have their files
		// deleted.
		String orderBy = "_id LIMIT 4";
		Cursor cursor = sqlDb.query("snapshot", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			String filePath = cursor.getString(2);
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();// delete Snapshot image
			}
		}
		// The device leaves the list and its snapshot and device rows are deleted before the
		// cursor closes. The cursor has been fully read by then.
		DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
		db.deleteSnapshot(deviceInfo.deviceUid);
		db.deleteDevice(deviceInfo.deviceUid);
		cursor.close();
		sqlDb.close();
		
		// Result code 3 is set only when finishWithResult is true; otherwise the activity finishes
		// without setting a result.
		if (finishWithResult) {
			setResult(3);
		}
		finish();
	 }

	/**
	 * 删除摄像头
	 */
	private void removeDevice(){
		DeviceInfo deviceInfo = this.deviceInfo;
		// Rebuilds the UID from its own bytes and writes it back into the shared deviceInfo, so
		// later readers of this object see the rebuilt value.
		deviceInfo.deviceUid = StringUtil.bytesToString(deviceInfo.deviceUid.getBytes());
		//获取数据库实例
		DeviceDb db = DeviceDb.getInstance();
		//判断登录状态
		if (!DeviceListFragment.isLoggedIn()) { //没有登录判断
			clearDeviceData(deviceInfo,db);
		} else {
			// Local data is cleared first. The finish() inside does not return from here, so the
			// cloud delete still runs afterwards.
			clearDeviceData(deviceInfo,db);
			CloudApi.getInstance().deleteDevice(deviceInfo.deviceUid);
		}
	}
	


	
	private void showWifiConfigDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		LayoutInflater inflater=dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.manage_device_wifi, null);
		dialog.setView(view);
		
		final Spinner spinWiFiSSID = (Spinner) view.findViewById(R.id.spinWiFiSSID);
		final TextView txtWiFiSignal = (TextView) view.findViewById(R.id.txtWiFiSignal);
		final TextView txtWiFiSecurity = (TextView) view.findViewById(R.id.txtWiFiSecurity);
		wifiPasswordEdit = (EditTextDrawable) view.findViewById(R.id.edtWiFiPassword);
		
		new PasswordVisibilityHelper(this, wifiPasswordEdit)
		.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		 
		
		TextView ok=(TextView) view.findViewById(R.id.name_change_ok);
		TextView cancel=(TextView) view.findViewById(R.id.name_change_cancel);
		
		
		//Fill the spinner (SSID) with the device's available wifi access points.
		String[] array_spinner=new String[wifiApList.size()];
		// The spinner entries keep wifiApList order, so a spinner position indexes wifiApList
		// directly.
		for (int i = 0; i < wifiApList.size(); i++)
		{
			String tempStr = decodeSsid(wifiApList.get(i).ssid);
			array_spinner[i] = tempStr;
		}
		
		//Used to disable spinWiFiSSID on call to onSelectedItemChanged because there's no items on the list.
		if (1 > wifiApList.size())
		{
			spinWiFiSSID.setEnabled(false);
			ok.setEnabled(false);
		}

		ArrayAdapter<String> array_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
		array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinWiFiSSID.setAdapter(array_adapter);//Set the adapter
		spinWiFiSSID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()   
		{ 
		    @Override
		    public void onItemSelected( AdapterView<?> parent, View view, int position, long id)   
		    {
		    	AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(position);
		    	// The OK handler reads enctype from this field. Spinner reports the initial item
		    	// too, so the field is set once the dialog lays out with a non-empty list.
		    	DeviceIpcSettingActivity.this.wifiAp=wifiAp;      
		    	//show wifi signal
		        int currentSignalLevel = 0;
		    	
				currentSignalLevel = (int)wifiAp.signal ;	
   
		        txtWiFiSignal.setText(currentSignalLevel + " %");
		        //show security key

		        String securityKey = "Unknown";
		        if(wifiAp.enctype == 2) {
		        	securityKey = "WEP";
		        }
		        else if(wifiAp.enctype == 3) {
		        	securityKey = "WPA TKIP";
		        }
		        else if(wifiAp.enctype == 4) {
		        	securityKey = "WPA AES";
		        }
		        else if(wifiAp.enctype == 5) {
		        	securityKey = "WPA2 TKIP";
		        }
		        else if(wifiAp.enctype == 6) {
		        	securityKey = "WPA2 AES";
		        }
		        else if(wifiAp.enctype == 1) {
		        	securityKey = "None";
		        }
		        else if(wifiAp.enctype == 0) {
		        	securityKey = "Open";
		        }
		        else if(wifiAp.enctype == 7) {
		        	securityKey = "WPA PSK TKIP";
		        }
		        else if(wifiAp.enctype == 8) {
		        	securityKey = "WPA PSK AES";
		        }
		        else if(wifiAp.enctype == 9) {
		        	securityKey = "WPA2 PSK TKIP";
		        }
		        else if(wifiAp.enctype == 10) {
		        	securityKey = "WPA2 PSK AES";
		        }
		        txtWiFiSecurity.setText(securityKey);
			}
	 
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0)   
		    {
		    	
		    }
		 });
		float pixelDensity = getResources().getDisplayMetrics().density;
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   	String pwd = wifiPasswordEdit.getText().toString();
				// Types 1 through 10 require a password of at least 8 characters. Type 0 and any
				// other value skip both checks.
				if(wifiAp.enctype>0&&wifiAp.enctype<11){//需要密码的加密方式
			    	if (pwd.length()<= 0){
			    		showShortToast(R.string.QingShuRuWiFiMM);
			    		
			    		return;
			    	}
			    	else if (pwd.length() < 8){
			    		showShortToast(R.string.QingShuRu8WeiWiFiMM);
			    		
			    		return;
			    	}
				}
			
		    	AVIOCTRLDEFs.SWifiAp select_wifiAp = wifiApList.get(spinWiFiSSID.getSelectedItemPosition());
		    	byte[] tmpSsid = select_wifiAp.ssid;
    			
    			String is_ssid = StringUtil.normalize( decodeSsid(tmpSsid));   			
    			AppLog.d("test", " new String(var3.ssid) = " + is_ssid);
    			
		    	CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo.deviceUid, is_ssid, pwd, select_wifiAp.mode, select_wifiAp.enctype);
		    	
       			// Two delayed messages follow the request: 222 after 500 ms, then 1112 with arg1=2
       			// after 1000 ms.
       			handler.sendEmptyMessageDelayed(222, 500);	        			
       			Message msg = new Message();
       			msg.what = 1112;
       			msg.arg1 = 2;
       			handler.sendMessageDelayed(msg, 1000);
				
				dialog.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
}
