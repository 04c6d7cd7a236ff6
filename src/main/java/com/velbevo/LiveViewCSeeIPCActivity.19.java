package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaCodec;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.manager.ActionListener;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PopupPanel;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, com.lib.player.VideoPlayer.FrameSink,
		com.media.playback.OnPlaybackCallback, com.media.playback.OnSeekCallback,
		IRegisterIOTCListener, getCountBack, com.sylato.IpcCallbacks.DeviceCallback,
		com.sylato.IpcCallbacks.VideoCallback, ActionListener, com.sylato.util.AudioRecorder.AudioCallback,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	PopupPanel popupPanel;
	FrameLayout videoFrame;
	int containerSize;
	PTZCtlView ptzView;
	private boolean isResumed2;
	private RelativeLayout pirNumLayout;
	private String deviceUid;
	private ProgressOverlay progressView;
	private TextView irText;
	private TextView flashModeText;
	private TextView flipModeText;
	private TextView flipPutModeText;
	private AlertDialog deleteDialog;
	private AlertDialog exitDialog;
	private AlertDialog irLedDialog;
	private AlertDialog qrCodeDialog;
	private AlertDialog flipDialog;
	private AlertDialog installDialog;
	private ImageView iconView;
	private TextView motionDetectionText;
	Object lock = new Object();
	int pageIndex ;
	int mode ;
	public int channelIndex3;
	boolean controlsHidden;
	boolean touching;
	private List<ListItem> menuItems;
	int selectedIndex;
	private boolean hasFocus;
	private boolean lightMode;
	int displayRotation;
	Runnable pendingTask;
	private DeviceInfo deviceInfo2;
	private GLView glView;
	boolean rendering;
	boolean listening;
	float touchDownX;
	float touchDownY;
	public final int maxFrameSize;
	public MediaCodec decoder ;
	long lastFrameTime;

	// Converts the device thumbnail to bytes off the UI thread, then notifies the handler.
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			// The decoder is set up before the thumbnail is converted, so the handler sees both
			// ready when message 1238 arrives.
			deviceKey = com.sylato.util.MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			// Message 1238 is the signal the UI handler waits for. Changing the number here means
			// changing the handler too.
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Orders RecordItem entries by time, newest first, with nulls at the end. Used as a raw
	 * Comparator, so any element that is not a RecordItem fails the cast.
	 */
	private class TimeComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByTime((RecordItem) lhs, (RecordItem) rhs);
		}

		public int compareByTime(RecordItem lhs, RecordItem rhs) {
			// A null item always sorts after any non-null item. Two nulls return -1 here, so the
			// order between them depends on argument order.
			if (rhs == null) {
				return -1;
			}
			if (lhs == null) {
				return 1;
			}
			// Newer times sort first: a larger rhs.time gives a positive result, so lhs goes after
			// rhs. The difference is taken as long or int arithmetic, so very far apart times can
			// overflow and flip the sign.
			if (rhs.time-lhs.time < 0) {
				return -1;
			}
			if (rhs.time-lhs.time > 0) {
				return 1;
			}
			return 0;
		}
	}

	private void setMotionLevelText(int motionLevel){

		if (motionLevel == 0) {
			motionDetectionText.setText(getString(R.string.ZuiDi));
		} else if(motionLevel ==1){
			motionDetectionText.setText(getString(R.string.Di));
		} else if(motionLevel ==2){
			motionDetectionText.setText(getString(R.string.Zhong));
		}else if(motionLevel ==3){
			motionDetectionText.setText(getString(R.string.Gao));
		}else if(motionLevel ==4){
			motionDetectionText.setText(getString(R.string.ZuiGao));
		}
		// The switch is refreshed on every call, even when motionLevel is outside 0 to 4 and the
		// label is left as it was.
		setMotionSwitch(deviceInfo2.motionEnable == 1 ? true : false);

	}

	private void showMotionLevelDialog(){
		// This reuses the deleteDialog field, so opening this dialog replaces any earlier
		// reference held in it. The listeners below dismiss whatever the field points to when they
		// are clicked.
		deleteDialog = new AlertDialog.Builder(this).create();
		View view = deleteDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		deleteDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);
		TextView optionThird = (TextView) view.findViewById(R.id.options04_tv);
		TextView optionFour = (TextView) view.findViewById(R.id.options05_tv);

		settingText.setText(getString(R.string.YiDongZhenCe));
		optionZero.setText(getString(R.string.ZuiDi));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.Di));
		optionFirst.setVisibility(View.VISIBLE);

		optionSecond.setText(getString(R.string.Zhong));
		optionSecond.setVisibility(View.VISIBLE);

		optionThird.setText(getString(R.string.Gao));
		optionThird.setVisibility(View.VISIBLE);

		optionFour.setText(getString(R.string.ZuiGao));
		optionFour.setVisibility(View.VISIBLE);

		if(deviceInfo2.motionLevel == 0)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionLevel == 1)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionLevel == 2)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionLevel == 3)
			optionThird.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionLevel == 4)
			optionFour.setTextColor(getResources().getColor(R.color.blue_light));

		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(0);
				deleteDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(1);
				deleteDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(2);
				deleteDialog.dismiss();
			}
		});

		optionThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(3);
				deleteDialog.dismiss();
			}
		});

		optionFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(4);
				deleteDialog.dismiss();
			}
		});
		// The dialog is shown only while the activity is resumed. It is still built and its
		// reference kept either way.
		if(isResumed2)
			deleteDialog.show();
	}

	private void applyMotionLevel(int sensitivityLevel){
		// Unlike the other apply methods, there is no -1 check here. A level of -1 always differs
		// from 0 to 4 and goes on to send.
		if(deviceInfo2.motionLevel == sensitivityLevel)
			return;

		progressView.show();
		// The current motionEnable is sent unchanged, so this only changes the sensitivity. The
		// overlay stays up until a reply handled elsewhere hides it.
		CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid,sensitivityLevel,deviceInfo2.motionEnable);
	}

	private void setLightModeText(int lightMode){
		// Video mode 1 uses a different label set for the same light-mode codes 0 to 2. Any other
		// video mode falls to the second set.
		if(deviceInfo2.getVideoMode() == 1) {
			if (lightMode == 2) {
				irText.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (lightMode == 1) {
				irText.setText(getString(R.string.HongWaiYeShi));
			} else if (lightMode == 0) {
				irText.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {
			if (lightMode == 2) {
				irText.setText(getString(R.string.BaiTianMoShi));
			} else if (lightMode == 1) {
				irText.setText(getString(R.string.YeJianMoShi));
			} else if (lightMode == 0) {
				irText.setText(getString(R.string.ZiDong));
			}
		}
	}

	private void setFlashModeText(int flashMode){
		if (flashMode == 0) {
			flashModeText.setText(getString(R.string.ZiDong));
		} else if(flashMode == 1) {
			flashModeText.setText(getString(R.string.QiangKai));
		} else if(flashMode == 2) {
			flashModeText.setText(getString(R.string.QiangGuan));
		}
		// This is a separate if, not part of the chain. Code 3 is only ever checked here, so the
		// result is the same.
		if(flashMode == 3){
			flashModeText.setText(getString(R.string.Max));
		}
	}

	private void showLightModeDialog(){
		// Stored in exitDialog. Another dialog built into the same field before a click would be
		// dismissed in its place.
		exitDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = exitDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		exitDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);

		settingText.setText(getString(R.string.ChangJingMoShi));

		if(deviceInfo2.getVideoMode() == 1) {
			optionZero.setText(getString(R.string.QiangZhiBaiGuang));
			optionZero.setVisibility(View.VISIBLE);

			optionFirst.setText(getString(R.string.HongWaiYeShi));
			optionFirst.setVisibility(View.VISIBLE);

			optionSecond.setText(getString(R.string.ZhiNengQuanCai));
			optionSecond.setVisibility(View.VISIBLE);
		} else {
			optionZero.setText(getString(R.string.BaiTianMoShi));
			optionZero.setVisibility(View.VISIBLE);

			optionFirst.setText(getString(R.string.YeJianMoShi));
			optionFirst.setVisibility(View.VISIBLE);

			optionSecond.setText(getString(R.string.ZiDong));
			optionSecond.setVisibility(View.VISIBLE);
		}

		// The rows list light modes in reverse: the first row is mode 2 and the last is mode 0.
		// The click handlers below send the same reversed codes.
		if(deviceInfo2.irMode == 2)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.irMode == 1)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.irMode == 0)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));


		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLightMode(2);
				exitDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLightMode(1);
				exitDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLightMode(0);
				exitDialog.dismiss();
			}
		});

		if(isResumed2)
			exitDialog.show();
	}

	private void showIrLedDialog(){
		irLedDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = irLedDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		irLedDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);

		settingText.setText(getString(R.string.HongWaiDengMoShi));

		optionZero.setText(getString(R.string.ZiDong));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.QiangKai));
		optionFirst.setVisibility(View.VISIBLE);

		optionSecond.setText(getString(R.string.QiangGuan));
		optionSecond.setVisibility(View.VISIBLE);

		if(deviceInfo2.irLedMode == 0)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.irLedMode == 1)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.irLedMode == 2)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));


		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyIrLed(0);
				irLedDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyIrLed(1);
				irLedDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyIrLed(2);
				irLedDialog.dismiss();
			}
		});

		if(isResumed2)
			irLedDialog.show();
	}

	private void applyLightMode(int lightMode){
		// A value of -1 means the device has not reported its light mode, so no change is sent.
		// Picking the current mode also sends nothing, and the progress overlay is not shown.
		if(deviceInfo2.irMode == -1 || deviceInfo2.irMode == lightMode)
			return;
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo2.deviceUid,lightMode);
	}

	private void applyIrLed(int irLed){
		// As with light mode, -1 means the LED state is unknown, and the same value is not sent
		// again.
		if(deviceInfo2.irLedMode == -1 || deviceInfo2.irLedMode == irLed)
			return;
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetIRLedParam(deviceInfo2.deviceUid,irLed);
	}

	private void showQrCodeDialog(){
		qrCodeDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
		qrCodeDialog.setView(view);

		ImageView qrCodeIv = (ImageView) view.findViewById(R.id.fq_code_iv);
		// The QR image is produced from deviceUid. The dialog is shown only while resumed, as with
		// the other dialogs.
		showQrCode(deviceUid, qrCodeIv);
		if(isResumed2)
			qrCodeDialog.show();
	}

	private void setFlipModeText(int videoMode){
		if(videoMode == 0){
			flipModeText.setText(getString(R.string.ZhengChang));
		}else if(videoMode == 2){
			flipModeText.setText(getString(R.string.ShuiPingFanZhuan));
		}else if(videoMode == 1){
			flipModeText.setText(getString(R.string.ChuiZhiFanZhuan));
		}else if(videoMode == 3){
			flipModeText.setText(getString(R.string.TongShiFanZhuan));
		}
	}

	private void showFlipDialog(){
		flipDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = flipDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		flipDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);
		TextView optionThird = (TextView) view.findViewById(R.id.options04_tv);

		// getText is joined with +, so any styling on that text is lost and only its plain string
		// is used.
		settingText.setText(getString(R.string.YingXiangFanZhuan)+" "+getText(R.string.XuanZe));
		optionZero.setText(getString(R.string.ZhengChang));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.ShuiPingFanZhuan));
		optionFirst.setVisibility(View.VISIBLE);

		optionSecond.setText(getString(R.string.ChuiZhiFanZhuan));
		optionSecond.setVisibility(View.VISIBLE);

		optionThird.setText(getString(R.string.TongShiFanZhuan));
		optionThird.setVisibility(View.VISIBLE);

		if(deviceInfo2.flipMode == 0)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.flipMode == 2)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.flipMode == 1)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.flipMode == 3)
			optionThird.setTextColor(getResources().getColor(R.color.blue_light));


		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyVideoMode(0);
				flipDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 2 for the second row, not 1. See the mapping in setFlipModeText.
				applyVideoMode(2);
				flipDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyVideoMode(1);
				flipDialog.dismiss();
			}
		});

		optionThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyVideoMode(3);
				flipDialog.dismiss();
			}
		});

		if(isResumed2)
			flipDialog.show();
	}

	private void setLensModeText(int runtimeState){
		// The lens label may not be inflated on every layout, so null is skipped. Any state other
		// than 4 or 2 leaves the old text in place.
		if (flipPutModeText != null) {
			if (runtimeState == 4) {
				flipPutModeText.setText(getString(R.string.JingTouChaoQian));
			} else if (runtimeState == 2) {
				flipPutModeText.setText(getString(R.string.JingTouChaoXia));
			}
		}
	}

	private void showInstallDialog(){
		installDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = installDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		installDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);

		settingText.setText(getString(R.string.SheXiangJiAnZhuang)+" "+getText(R.string.XuanZe));
		optionZero.setText(getString(R.string.JingTouChaoQian));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.JingTouChaoXia));
		optionFirst.setVisibility(View.VISIBLE);

		// Install position uses runtime-state codes 4 and 2. Other values highlight neither row.
		if(deviceInfo2.getRuntimeState() == 4)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.getRuntimeState() == 2)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));

		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyInstallMode(4);
				installDialog.dismiss();
				// This reads the state back after applyInstallMode. If the db or deviceInfo2 was
				// null, that read returns the old value.
				if (glView != null)
					glView.setCameraPutModel(deviceInfo2.getRuntimeState());
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyInstallMode(2);
				installDialog.dismiss();
				if (glView != null)
					glView.setCameraPutModel(deviceInfo2.getRuntimeState());
			}
		});

		if(isResumed2)
			installDialog.show();
	}

	/**
	 * Install mode is stored locally and not sent to the camera, so no progress overlay is shown.
	 * The db write comes before the in-memory update, so both agree when the write succeeds.
	 */
	private void applyInstallMode(int runtimeState){
		DeviceDb deviceDb = DeviceDb.getInstance();
		if (deviceDb != null && deviceInfo2 != null) {
			deviceDb.setPutMode(deviceInfo2.deviceUid, runtimeState);
			deviceInfo2.setRuntimeState(runtimeState);
		}
		// This dereferences deviceInfo2 outside the null guard above, so a null deviceInfo2 throws
		// here.
		setLensModeText(deviceInfo2.getRuntimeState());
	}

	private void applyVideoMode(int videoMode){
		// -1 means the flip state is unknown. Only a real change shows the progress overlay and
		// goes to the device.
		if(deviceInfo2.flipMode == -1 || deviceInfo2.flipMode == videoMode)
			return;
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo2.deviceUid,videoMode);
	}
}
