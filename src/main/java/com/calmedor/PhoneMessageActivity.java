/*
 * Shows an incoming-call screen for a device alarm. onCreate reads the AlarmMessage extra, starts
 * a looping ring sound, looks up the device, applies its stored flags and wires three buttons. The
 * two answer buttons stop the ring, fill a Bundle with the device's connection details and open a
 * live view, using the first authorized sub-device for NVR hosts. The decline button puts the
 * doorbell to sleep. A background thread polls every 100 ms, refreshing the snapshot and ending
 * the call once this screen loses the top or the ring limit passes, while a receiver reacts to
 * screen-off, home key and the cancel broadcast.
 */
package com.calmedor;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.CameraSession;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LogUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.LiveViewCseeCamPlusActivity;
import com.velbevo.LiveViewDeDianIPCActivity;
import com.velbevo.LiveViewHuntIPCActivity;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.LiveViewYLianNvrMultiActivity;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

//来电铃声
public class PhoneMessageActivity extends BaseActivity
{
	/**
	 * Created in onItemClicked; every path that stops it also releases it and sets it to null, so
	 * each later null check skips a player that is already gone.
	 */
	MediaPlayer ringtonePlayer;
	DeviceInfo device;
	ImageView snapshotView;
	/**
	 * Keeps the polling thread looping. It is cleared by the second answer button, decline,
	 * timeout and stopPlayback, and the thread sees the change on its next 100 ms pass.
	 */
	protected boolean alive;
	/**
	 * Number of 100 ms polling passes before the call times out. The test is x > ringDuration, so
	 * the default 200 ends the call on pass 201, about 20 seconds in.
	 */
	int ringDuration = 200;
	/**
	 * Static, so it is shared by every instance of this screen; true while one call screen is up,
	 * which makes later launches finish at once.
	 */
	protected static boolean alarmShowing;
	/**
	 * True only in the instance that set alarmShowing, so a duplicate that finished immediately
	 * does not clear the flag in onDestroy while the first screen is still showing.
	 */
	private boolean ownsAlarm;
	/**
	 * Created on a background thread and only when the device has an SD card, so it can still be
	 * null when a download is attempted; each download call checks for that.
	 */
	private CloudSaveHelper snapshotUploader;

	private LoadingDialog progressDialog = null;
	private boolean frontGround = false;
	/**
	 * Built during construction with no looper argument, so it runs on the main thread and the
	 * bitmap is set on the UI. Message code 5 must carry a Bitmap; any other code is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 5:
					snapshotView.setImageBitmap((Bitmap) msg.obj);
					break;
			}
		}};
		
		/**
		 * A stored choice of 0 plays the bundled bell sound, 2 gives a player with zero volume,
		 * and any other value, including a missing setting read as 0 or otherwise, follows the
		 * branches below.
		 */
		private void onItemClicked(String iosp2p_id)
		{ 
			// Pick the ring sound chosen for this device
			int selectedIndex = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE" + iosp2p_id);
			if(selectedIndex == 0)
			{
				ringtonePlayer = MediaPlayer.create(this, R.raw.bell_ringing);
			}
			else if(selectedIndex == 2)//如果选择的是无，就静音处理
			{
				ringtonePlayer =new MediaPlayer();
				ringtonePlayer.setVolume(0,0);
			}
			else
			{
				ringtonePlayer = MediaPlayer.create(this, 
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			}
			
			
			// MediaPlayer.create returns null when the sound cannot be prepared, so looping and
			// start are only applied when a player exists.
			if (ringtonePlayer != null)
			{
				ringtonePlayer.setLooping(true);
				ringtonePlayer.start();
			}
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonemessage);
		// Only one call screen at a time. A second launch while one is showing closes at once
		// and skips all setup, including receiver registration; onDestroy tolerates that.
		if(alarmShowing)
		{
			finish();
			return;
		}
		alarmShowing = true;
		ownsAlarm = true;
		
		// Show over the lock screen and turn the screen on
		int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		Window win = getWindow();
		win.addFlags(flags);
		// The window flags act when the window is shown; wakeScreen also lights a dark screen at
		// once through a wake lock and drops the keyguard.
		wakeScreen();

		// On DeDian builds a stored ring-time choice of 0 to 4 maps to 150, 300, 600, 1200 or 3000
		// passes, about 15 s up to 5 min at 100 ms each. Any other stored value gives 200, and a
		// missing setting reads as 0, so 150.
		if(DeviceFeatureFlags.isDeDianBuild())
		{
			switch(ProfileStore.getInstance().getIntOrDefault("DEDIAN_RINGTIME", 0))
			{
				case 0:
					ringDuration = 150;
					break;
				case 1:
					ringDuration = 300;
					break;
				case 2:
					ringDuration = 600;
					break;
				case 3:
					ringDuration = 1200;
					break;
				case 4:
					ringDuration = 3000;
					break;
				default:
					ringDuration = 200;
					break;
			}
		}


		progressDialog = new LoadingDialog(this);
		progressDialog.setCancelable(true);

		// Must be true before the polling thread below starts, or its loop would exit on the first
		// check.
		alive = true;

		AlarmMessage alarmMessage = (AlarmMessage)getIntent().getSerializableExtra("alarmMessage");
		// Without the extra the method stops here, so no ring, buttons, thread or receiver are set
		// up. onDestroy copes with the receiver never having been registered.
		if(alarmMessage == null)  return;
		
		LogUtil.logVerboseAt("deviceinfo", "deviceinfo = "+alarmMessage.getDeviceUid() + "   "+
				alarmMessage.getAlarmTime()+"   "+alarmMessage.getAlarmType()+"   alarmMessage.isFrontGround()："+alarmMessage.isFrontGround());

		// The ring starts before the device lookup. If the device is then not found, finish leads
		// to onDestroy, which stops and releases the player.
		onItemClicked(alarmMessage.getDeviceUid());

		// Refreshes the shared device list from the database so the lookup below searches current
		// entries.
		DeviceListFragment.loadDevicesFromDb();
		device = DeviceListFragment.getDeviceByUid(alarmMessage.getDeviceUid());		
		// Kept for the decline button, which sends the cancel broadcast only when this flag is
		// false.
		frontGround = alarmMessage.isFrontGround();

		if (device == null) {
			Log.d("PhoneMessageActivity", "deviceInfo not found");
			finish();
			return;
		}
	
		// The helper is built off the main thread. Until that thread finishes, snapshotUploader is
		// null, and the download calls that find it null are skipped; the polling thread retries
		// every two seconds.
		if (device.hasSdCard()) {
			new Thread(
					new Runnable() {

						@Override
						public void run() {
							snapshotUploader = CloudSaveHelper.create(device.
									deviceUid);
							snapshotUploader.setHandler(handler);
						}
					}).start();
		}
		
		// An empty stored value skips this block. Otherwise the decoded bytes are read at fixed
		// offsets, with little-endian ints at 100 and 40, and passed to the device's flag,
		// capability, SD-status and version setters.
		String flagsStr = ProfileStore.getInstance().getString(device.deviceUid + "DEVICE_ADVANCE_DATA");
		if (!flagsStr.equals("")){
			byte[] b = StringUtil.decodeToBytes(flagsStr);
			if (device != null) {
				device.parseFlagsB(b[106]);
				device.parseFlagsC(b[107]);
				device.parseFlagsA(b[75]);
				int flags1 = Packet.byteArrayToInt_Little(b, 100);
				device.parseCapabilityBits(flags1, b[105]);
				device.setSdStatus(Packet.byteArrayToInt_Little(b, 40));
				// Copies the single byte at offset 79 into a one-element array, reads it through
				// byteArrayToInt_Little and narrows the result back to a byte for the version.
				byte[] oo = new byte[1];
				System.arraycopy(b, 79, oo, 0, oo.length);
				int oo10 = Packet.byteArrayToInt_Little(oo);
    			device.setDeviceVersion((byte) oo10);
			}
		}	
		
		// Title is the device's uid field followed by the localized incoming-call text.
		TextView deviceNameTV = (TextView) findViewById(R.id.camera_name_tv);
		deviceNameTV.setText(device.uid+getString(R.string.LaiDianHuJiao));
		((Button) findViewById(R.id.seeJB)).setOnClickListener(new View.OnClickListener() {
			
			// First answer button. Unlike the second, it neither finishes nor clears alive, so the
			// polling thread keeps running and closes this screen once the live view becomes the
			// top activity.
			@Override
			public void onClick(View v) {
				if (ringtonePlayer != null)	{
					ringtonePlayer.stop();
					ringtonePlayer.release();
					ringtonePlayer = null;
				}
				Bundle bundleinfo=new Bundle();
				Intent intent = new Intent();
				// Both keys get deviceUid here. For NVR hosts they are overwritten below with the
				// chosen entry's values, and dev_uuid then takes the user field.
				bundleinfo.putString("dev_uuid", device.deviceUid);
				bundleinfo.putString("dev_uid", device.deviceUid);
				bundleinfo.putString("dev_nickName", device.uid);
				bundleinfo.putString("view_acc", device.username);
				bundleinfo.putString("view_pwd", device.password);
				bundleinfo.putInt("camera_channel", device.getDeviceType());
				bundleinfo.putInt("isdoolbeel", 100);
				// isReceiveCall is added only when the build supports incoming calls and the
				// device's SAS mode is 1; otherwise the key is absent.
				if(DeviceFeatureFlags.supportsIncomingCall())
				{
					if(device.getSasMode() == 1)
						bundleinfo.putInt("isReceiveCall", 1);
				}


				int channel = 0;
				LogUtil.logDebugSimple("  channel:"+channel+"      dev_uid:"+device.deviceUid
						+ "  deviceInfo.isNvrHost:"+device.isCamera);
				// When isCamera is set, the multi-channel NVR live view is used. The first
				// sub-device marked authorized is played, falling back to the device itself when
				// none is authorized or the list is empty.
				if (device.isCamera)
				{
					DeviceInfo listInfo = null;
					for(int i = 0; i < device.getSubDevices().size(); i++)
					{
						DeviceInfo sub = device.getSubDevices().get(i);
						if(sub.isAuthorized)
						{
							listInfo = sub;
							break;
						}
					}
					if(listInfo == null)
						listInfo = device;

					bundleinfo.putString("dev_uid", listInfo.deviceUid);
					bundleinfo.putString("dev_uuid", listInfo.user);
					bundleinfo.putString("dev_nickName", listInfo.uid);
					bundleinfo.putString("conn_status", listInfo.bleAddress);
					bundleinfo.putString("view_acc", listInfo.username);
					bundleinfo.putString("view_pwd", listInfo.password);
					bundleinfo.putInt("nvrChannel", listInfo.getNvrChannel());
					bundleinfo.putInt("camera_channel", listInfo.getNvrChannel());
					channel = listInfo.getNvrChannel();
					intent.putExtras(bundleinfo);
					// The channel is selected, the connection started and the NVR conversion
					// channel set, and only after all three does startActivity run at the end of
					// the listener.
					DeviceListFragment.getInstance().selectPlayChannel(listInfo.deviceUid, channel);
					CPPPPChannelManagement.getInstance().StartPPPP(listInfo.uid,listInfo.deviceUid,listInfo.username,listInfo.password, "");						
					intent.setClass(PhoneMessageActivity.this, LiveViewYLianNvrMultiActivity.class);
					CPPPPChannelManagement.getInstance().setConversionNvrChannel(listInfo.deviceUid, 0,
							listInfo.getNvrChannel(), 2, 0, 0);		
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				}	
				else
				{
					intent.putExtras(bundleinfo);
					// This branch marks the session as started from a push; the second button's
					// matching branch does not call setStartFromPush.
					CPPPPIPCChannelManagement.getInstance().setStartFromPush(device.deviceUid);	
					// The live view class follows the build flavor in this order. Hunt and StuCam
					// builds share one activity, and any other build gets the CSee IPC view.
					if(DeviceFeatureFlags.isCseeCamPlusBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewCseeCamPlusActivity.class);
					else if(DeviceFeatureFlags.isDeDianBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewDeDianIPCActivity.class);
					else if(DeviceFeatureFlags.isHuntBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewHuntIPCActivity.class);
					else if(DeviceFeatureFlags.isStuCamBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewHuntIPCActivity.class);
					else	
						intent.setClass(PhoneMessageActivity.this,LiveViewCSeeIPCActivity.class);
				}
				startActivity(intent);
			}
		});
		
		((ImageButton) findViewById(R.id.seeLV)).setOnClickListener(new View.OnClickListener() {
			
			// Second answer button, which opens the live view and then finishes this screen. When
			// isModel14Or10Or46Alt holds, it starts the livestream with argument 1 first and
			// always uses the IPC live view, even for NVR hosts.
			@Override
			public void onClick(View v) {
				
				if (ringtonePlayer != null)
				{
					ringtonePlayer.stop();
					ringtonePlayer.release();
					ringtonePlayer = null;
				}

				if (DeviceFeatureFlags.isModel14Or10Or46Alt()) {
					CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(device.deviceUid, 1);
					Bundle bundleinfo = new Bundle();
					bundleinfo.putString("dev_uid", device.deviceUid);
					bundleinfo.putString("dev_uuid", device.deviceUid);
					bundleinfo.putString("dev_nickName", device.uid);
					bundleinfo.putString("conn_status", device.bleAddress);
					bundleinfo.putString("view_acc", device.username);
					bundleinfo.putString("view_pwd", device.password);
					bundleinfo.putInt("camera_channel", device.getDeviceType());
					bundleinfo.putInt("isdoolbeel", 100);
					if (DeviceFeatureFlags.supportsIncomingCall()) {
						if (device.getSasMode() == 1)
							bundleinfo.putInt("isReceiveCall", 1);
					}
					CPPPPIPCChannelManagement.getInstance().setStartFromPush(device.deviceUid);
					Intent intent = new Intent();
					intent.putExtras(bundleinfo);
					if (DeviceFeatureFlags.isCseeCamPlusBuild())
						intent.setClass(PhoneMessageActivity.this, LiveViewCseeCamPlusActivity.class);
					else if (DeviceFeatureFlags.isDeDianBuild())
						intent.setClass(PhoneMessageActivity.this, LiveViewDeDianIPCActivity.class);
					else if (DeviceFeatureFlags.isHuntBuild())
						intent.setClass(PhoneMessageActivity.this, LiveViewHuntIPCActivity.class);
					else if (DeviceFeatureFlags.isStuCamBuild())
						intent.setClass(PhoneMessageActivity.this, LiveViewHuntIPCActivity.class);
					else
						intent.setClass(PhoneMessageActivity.this, LiveViewCSeeIPCActivity.class);
					startActivity(intent);
					DeviceListFragment.getInstance().setFilterText("");
					// alive is cleared before finish so the polling thread stops instead of
					// finishing the screen again. alarmShowing is left to onDestroy, which clears
					// it because this instance owns it.
					alive = false;
					finish();
					return;
				}

				Bundle bundleinfo=new Bundle();
				bundleinfo.putString("dev_uid", device.deviceUid);
				bundleinfo.putString("dev_uuid", device.deviceUid);
				bundleinfo.putString("dev_nickName", device.uid);
				bundleinfo.putString("conn_status", device.bleAddress);
				bundleinfo.putString("view_acc", device.username);
				bundleinfo.putString("view_pwd", device.password);
				bundleinfo.putInt("camera_channel", device.getDeviceType());
				bundleinfo.putInt("isdoolbeel", 100);
				if(DeviceFeatureFlags.supportsIncomingCall())
				{
					if(device.getSasMode() == 1)
						bundleinfo.putInt("isReceiveCall", 1);
				}

				Intent intent = new Intent();
				int channel = 0;
				LogUtil.logDebugSimple("  channel:"+channel+"      dev_uid:"+device.deviceUid
						+ "  deviceInfo.isNvrHost:"+device.isCamera);
				// Same sub-device choice and connection order as the first answer button.
				if (device.isCamera)
				{
					DeviceInfo listInfo = null;
					for(int i = 0; i < device.getSubDevices().size(); i++)
					{
						DeviceInfo sub = device.getSubDevices().get(i);
						if(sub.isAuthorized)
						{
							listInfo = sub;
							break;
						}
					}
					if(listInfo == null)
						listInfo = device;

					bundleinfo.putString("dev_uid", listInfo.deviceUid);
					bundleinfo.putString("dev_uuid", listInfo.user);
					bundleinfo.putString("dev_nickName", listInfo.uid);
					bundleinfo.putString("conn_status", listInfo.bleAddress);
					bundleinfo.putString("view_acc", listInfo.username);
					bundleinfo.putString("view_pwd", listInfo.password);
					bundleinfo.putInt("nvrChannel", listInfo.getNvrChannel());
					bundleinfo.putInt("camera_channel", listInfo.getNvrChannel());
					channel = listInfo.getNvrChannel();
					intent.putExtras(bundleinfo);
					DeviceListFragment.getInstance().selectPlayChannel(listInfo.deviceUid, channel);
					CPPPPChannelManagement.getInstance().StartPPPP(listInfo.uid, listInfo.deviceUid, listInfo.username, listInfo.password, "");
					intent.setClass(PhoneMessageActivity.this, LiveViewYLianNvrMultiActivity.class);
					CPPPPChannelManagement.getInstance().setConversionNvrChannel(listInfo.deviceUid, 0,
							listInfo.getNvrChannel(), 2, 0, 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				}
				else
				{
					intent.putExtras(bundleinfo);
					if(DeviceFeatureFlags.isCseeCamPlusBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewCseeCamPlusActivity.class);
					else if(DeviceFeatureFlags.isDeDianBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewDeDianIPCActivity.class);
					else if(DeviceFeatureFlags.isHuntBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewHuntIPCActivity.class);
					else if(DeviceFeatureFlags.isStuCamBuild())
						intent.setClass(PhoneMessageActivity.this,LiveViewHuntIPCActivity.class);
					else
						intent.setClass(PhoneMessageActivity.this,LiveViewCSeeIPCActivity.class);
				}
				startActivity(intent);
				DeviceListFragment.getInstance().setFilterText("");
				alive = false;
				finish();
			}
		});
		
		((ImageButton) findViewById(R.id.caneJB)).setOnClickListener(new View.OnClickListener() {
			
			// Decline stops the ring, sleeps the doorbell and stops its livestreams. This screen's
			// own receiver handles the cancel action by moving the task back and clearing
			// notifications.
			@Override
			public void onClick(View v) {
				if (ringtonePlayer != null){
					ringtonePlayer.stop();
					ringtonePlayer.release();
					ringtonePlayer = null;
				}
				CPPPPIPCChannelManagement.getInstance().makeDoorBellSleep(device.deviceUid);
				CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(device.deviceUid);
				DeviceListFragment.getInstance().setFilterText("");
				alive = false;
				Intent intent = new Intent();
				if(frontGround)
				{//如果点击前app在前台,取消通话,不退回到后台
				}
				else//如果app在后台就退回到后台,并取消通话
				{
					intent.setAction("android.intent.phone.cancel");					
					sendBroadcast(intent);
				}				
				// Cleared directly here as well as in onDestroy.
				alarmShowing = false;
				finish();
			}
		});

		snapshotView = (ImageView)findViewById(R.id.camerasnap_iv);

		// Polling thread: x counts 100 ms passes and drives both the two-second refresh and the
		// timeout below.
		new Thread()
		{
			@Override
			public void run()
			{
				int x = 0;
				while(alive)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Once another activity is on top, for example the live view opened by the
					// first answer button, the call screen ends itself.
					if(!DeviceListFragment.isTopActivity(PhoneMessageActivity.this.getClass().getSimpleName()))
					{
						if (ringtonePlayer != null)
						{
							ringtonePlayer.stop();
							ringtonePlayer.release();
							ringtonePlayer = null;
						}
						alarmShowing = false;
						alive = false;
						finish();
						break;
					}
										
					x++;
					// Every 20 passes (about 2 s), fetch the ring snapshot again and re-send the live
					// command to a connected low-power device that is not yet showing.
					if(x % 20 == 0)
					{
						// The path is deviceUid/snapshot/<compact date>.jpg. The seconds value is
						// multiplied by 1000L in long arithmetic, since in int any value above
						// 2,147,483 seconds would overflow.
						if(device.hasSdCard() && snapshotUploader != null)
							snapshotUploader.download(device.deviceUid +"/snapshot/"+ DateTimeUtil.formatDateCompact( P2PGlobals.timestampSeconds* 1000L) + ".jpg");
						
						CameraSession oldSession = CPPPPIPCChannelManagement.getInstance().getexistCamera(device.deviceUid);
						// StartLiveCmd is re-sent only for a low-power session whose
						// connectionStatus equals 2 and that is not yet showing.
						if(oldSession != null && oldSession.isLowPowerDevice())
						{
							if(oldSession.connectionStatus == 2 && !oldSession.isShowing())
							{
								CPPPPIPCChannelManagement.getInstance().StartLiveCmd(device.deviceUid, 1);
							}
						}
					}

					// Timeout. The teardown stops the streams, sleeps the doorbell, waits, then
					// stops the connection, and the cancel broadcast is sent without the
					// frontGround check that decline uses.
					if(x > ringDuration)
					{
						if (ringtonePlayer != null)
						{
							ringtonePlayer.stop();
							ringtonePlayer.release();
							ringtonePlayer = null;
						}
						CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(device.deviceUid);
						CPPPPIPCChannelManagement.getInstance().makeDoorBellSleep(device.deviceUid);
						// SystemClock.sleep blocks only this background thread, so StopPPPP runs
						// one second after the sleep command rather than at once.
						SystemClock.sleep(1000);
						CPPPPIPCChannelManagement.getInstance().StopPPPP(device.deviceUid);
						alive = false;
						Intent intent = new Intent();
						intent.setAction("android.intent.phone.cancel");					
						sendBroadcast(intent);
						alarmShowing = false;
						finish();
						break;
					}
				}
			}}.start();
		// Registered last, so every early return above skips it; the catch in onDestroy covers
		// that case.
		IntentFilter filter = null;  
		filter = new IntentFilter();  
		filter.addAction("android.intent.action.SCREEN_ON");  
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("android.intent.phone.cancel");
		registerReceiver(homeKeyReceiver, filter); 

		// First snapshot fetch, skipped when the helper thread has not created snapshotUploader
		// yet.
		if(device.hasSdCard() && snapshotUploader != null)
			snapshotUploader.download(device.deviceUid + "/snapshot/" + DateTimeUtil.formatDateCompact(P2PGlobals.timestampSeconds * 1000L) + ".jpg");
	}
	
	/**
	 * Back is swallowed so it never closes the call screen; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	  
		LogUtil.logErrorAt("", "onKeyDown keyCode:"+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	 /**
		 * 唤醒屏幕(用于报警时)
		 */
		public static void  wakeScreen(){
			// Uses the application context. A dark screen is lit by a bright wake lock with
			// ACQUIRE_CAUSES_WAKEUP that is released right after acquire, so it only triggers the
			// wake-up. The keyguard lock is then re-enabled and disabled, leaving the keyguard
			// dismissed.
			Context context =UbiaApplication.getInstance().getApplicationContext();
			//点亮屏幕
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (!isScreenOn)
			{
				PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
				wakeLock.acquire(10000);
				wakeLock.release();
			}
			//解锁屏幕
			KeyguardManager mKeyguardManager = (KeyguardManager)UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE); 
			 KeyguardManager.KeyguardLock keyguardLock = mKeyguardManager.newKeyguardLock("unLock");
			 keyguardLock.reenableKeyguard();
			 keyguardLock.disableKeyguard();

		}
		
		
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		try {
			unregisterReceiver(homeKeyReceiver);  
		} catch (IllegalArgumentException e) {
			// not registered when onCreate returned early
		}
		if (ringtonePlayer != null){
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		// Only the owner clears the shared flag, so a duplicate launch cannot clear it for the
		// screen still showing.
		if (ownsAlarm)
			alarmShowing = false;
	}

	/**
	 * Used by the receiver for home key, lock and screen off. It stops showing the stream instead
	 * of sleeping the doorbell, and it leaves alarmShowing to onDestroy after finish.
	 */
	private void stopPlayback(DeviceInfo deviceInfo)
	{
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceInfo.deviceUid);
		CPPPPIPCChannelManagement.getInstance().StopShow(deviceInfo.deviceUid);
		DeviceListFragment.getInstance().setFilterText("");
		alive = false;
		finish();
	}
	
	/**
	 * The reason extra is compared with TextUtils.equals, which accepts a null reason, so
	 * broadcasts without one fall through those checks.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() 
	{  
		String SYSTEM_REASON = "reason";  
	    String SYSTEM_HOME_KEY = "homekey";  
	    String SYSTEM_RECENT_APPS = "recentapps";
		@Override  
		public void onReceive(Context context, Intent intent)
		{  
			String action = intent.getAction();
			String reason = intent.getStringExtra(SYSTEM_REASON); 
			LogUtil.logErrorAt("", "Phone 应用 action："+action+"  reason:"+reason+"  isBackgroundRunning："+MainActivity.isBackgroundRunning);
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				if (TextUtils.equals(reason,SYSTEM_HOME_KEY)) 
				{  
                    LogUtil.logErrorAt("", "Phone 应用退到后台"); 
                    stopPlayback(device);
                    Boolean isFrontGround = ProfileStore.getInstance().getBooleanOrDefault("FRONT_GROUND_ACTIVITY", false);
				}
				else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS))
				{  
					//recent apps  
				}
				else if(TextUtils.equals(reason, "lock"))
				{  // lock  
					stopPlayback(device);
				}
			}
			
		    if(Intent.ACTION_SCREEN_ON.equals(action)) 
		    {  
		    	LogUtil.logErrorAt("", "Phone 应用 开屏");
		    }
		    else if(Intent.ACTION_SCREEN_OFF.equals(action))
		    {  
		    	LogUtil.logErrorAt("", "Phone 应用 MMMMMMm锁屏");
		    	stopPlayback(device);
		    	
		    }
		    else if(Intent.ACTION_USER_PRESENT.equals(action))
		    {//解锁   
		    	LogUtil.logErrorAt("", "Phone 应用 解锁");
		    }
		    else if("android.intent.phone.cancel".equals(action))
		    {
		    	LogUtil.logErrorAt("", "Phone 应用 取消接听电话");
		    	// Clears the stored foreground flag before sending the whole task to the
		    	// background without finishing it.
		    	ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", false);
		    	PhoneMessageActivity.this.moveTaskToBack(true);//程序不退出,只是进入后台
		    	cancelNotifications();
		    }
		}  
	};
	
	/**
	 * Every listed device with a low-power session is reset to its fallback BLE state and its
	 * doorbell freed. Notification ids 0 and 1 are cancelled only while the list fragment instance
	 * exists, whereas the pending count is zeroed and id 1514 cancelled every time.
	 */
	private void cancelNotifications()
	{
		for (DeviceInfo tmp : DeviceListFragment.deviceList)
		{
			CameraSession oldSession = CPPPPIPCChannelManagement.getInstance().getexistCamera(tmp.deviceUid);
			if(oldSession != null && oldSession.isLowPowerDevice())
			{
				tmp.resetToFallbackBle();
				CPPPPIPCChannelManagement.getInstance().FreeDoolBell(tmp.deviceUid);
			}
		} 
		if (DeviceListFragment.instance != null)
		{
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(0);
			nm.cancel(1);
		}
		
		P2PGlobals.pendingNotifications = 0;

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1514);
	}
	
	/**
	 * With a device, the base class's reconnectDevice is called in place of super.onResume. The
	 * stream is then restarted on every resume, including the first one after onCreate, using the
	 * same sub-device choice as the answer buttons for NVR hosts and the livestream with argument
	 * 1 otherwise.
	 */
	@Override
	protected void onResume()
	{		
		if (device != null)
		{
			super.reconnectDevice(device);
		}
		else
			super.onResume();
		
		if (device == null)
			return;
		
		if (device.isCamera)
		{
			DeviceInfo listInfo = null;
			for(int i = 0; i < device.getSubDevices().size(); i++)
			{
				DeviceInfo sub = device.getSubDevices().get(i);
				if(sub.isAuthorized)
				{
					listInfo = sub;
					break;
				}
			}
			if(listInfo == null)
				listInfo = device;
			
			int channel = listInfo.getNvrChannel();
			DeviceListFragment.getInstance().selectPlayChannel(listInfo.deviceUid, channel);
			CPPPPChannelManagement.getInstance().StartPPPP(listInfo.uid,listInfo.deviceUid,listInfo.username,listInfo.password, "");			
			CPPPPChannelManagement.getInstance().setConversionNvrChannel(listInfo.deviceUid, 0,
					listInfo.getNvrChannel(), 2, 0, 0);		
		}	
		else
		{
			CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(device.deviceUid, 1);
		}
	}
}
