package com.sylato;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.widget.LoadingDialog;
import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * 设备设置界面，主要包含图像设置、录制设置等功能项
 */
public class DeviceIpcSettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener, BaseActivity.StateListener , ListCallback, PlaybackCallback {

	private ImageView alertToneIcon;
	private RelativeLayout doorSwitchLayout;
	private int quality;
	private int kapianTime;
	private String pr1;
	private String pr2;
	private RelativeLayout bottomLayout;
	private RelativeLayout contentLayout;
	private TextView nameText;
	private DeviceInfo deviceInfo;
	private RelativeLayout faceLayout;
	private RelativeLayout recordingTimeLayout;
	RelativeLayout cloudLayout;
	LoadingDialog displayMode2;

	private boolean alarmSent=false;
	public int alarmState = 0;
	public int retryCount = 0;
	private boolean cameraDialogShown =false;
	private boolean dateDialogShown =false;
	private boolean displayUnitsOn=false;
	private int initDisplayUnits=-1;

	boolean finished=true;

    private long lastActiveTime = 0L;

    private boolean captureDialogShown =false;

	/**
	 * Built from the string "0.1" rather than the float itself, so the step is exactly 0.1 and not
	 * the float's binary approximation (0.100000001490116...).
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1f));


	private void releaseResources() {
	}


	public int getMenuId() {
		return 36;
	}

	private void showRecordResolutionDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);

		title.setText(getString(com.velbevo.ysee.R.string.LuXiangFenBianLuSheZ));
		opt1.setText(getString(com.velbevo.ysee.R.string.BiaoQing));
		opt1.setVisibility(View.VISIBLE);
		opt2.setText(getString(com.velbevo.ysee.R.string.GaoQing));
		opt2.setVisibility(View.VISIBLE);

		// recordResolution 1 marks the first option and 0 the second; any other value leaves both
		// unmarked. The click handlers send the same mapping.
		if (deviceInfo.recordResolution == 1) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.recordResolution == 0) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setRecordResolution(deviceInfo.deviceUid, 1, deviceInfo.recordResolutionParam);
			// The settings are requested again after each change so the stored values can be
			// refreshed from the device.
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setRecordResolution(deviceInfo.deviceUid, 0, deviceInfo.recordResolutionParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}

	private void shareQrCode(String codeContent) {
		try {
			// Null or empty content returns without encoding or saving anything.
			if (codeContent == null || "".equals(codeContent) || codeContent.length() < 1) {
				return;
			}
			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);

			int width = wm.getDefaultDisplay().getWidth() - 200;

			// 配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter writer = new QRCodeWriter();
			// The requested size is the screen width less 200, so that once the 100-pixel border
			// is added on each side the saved image is about as wide as the screen; e.g. a
			// 1080-pixel screen requests an 880×880 matrix.
			BitMatrix matrix = writer.encode(codeContent, BarcodeFormat.QR_CODE, width, width, hints);
			// ZXing surrounds the code with a quiet zone; copying only the enclosing rectangle of
			// dark modules drops it, so the border added below is the only margin.
			int[] rec = matrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (matrix.get(i + rec[0], j + rec[1])) {
						resMatrix.set(i, j);
					}
				}
			}
			width = resMatrix.getWidth();
			int height = resMatrix.getHeight();

			// Row-major ARGB buffer indexed y * width + x: opaque black for set modules, opaque
			// white otherwise.
			int[] pixels = new int[width * height];

			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					if (resMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 100 pixels are added on each side; e.g. a 700-pixel code becomes a 900×900 bitmap.
			width = width + 200;
			height = height + 200;
			// 白色背景，四周各留 100 像素的边
			int[] background = new int[width * height];
			Arrays.fill(background, 0xffffffff);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The whole bitmap is filled white first, then the code is drawn at offset (100, 100)
			// with stride resWidth, the row length the pixel buffer was built with.
			bitmap.setPixels(background, 0, width, 0, 0, width, height);
			bitmap.setPixels(pixels, 0, resWidth, 100, 100, resWidth, resHeight);
			PhotoSaver photoSaver = new PhotoSaver(bitmap, deviceInfo,this,handler);
			photoSaver.saveImageToGallery();
			// The bitmap is recycled as soon as saveImageToGallery returns, so nothing may keep
			// using it after that call.
			bitmap.recycle();
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
	}

	private void showCameraModeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);
		TextView opt3 = view.findViewById(R.id.options03_tv);

		title.setText(getString(R.string.MoShi));
		opt1.setText(getString(R.string.PaiZhao));
		opt1.setVisibility(View.VISIBLE);
		opt2.setText(getString(R.string.LuXiang));
		opt2.setVisibility(View.VISIBLE);
		opt3.setText(getString(R.string.PaiZhao) + " + " + getString(R.string.LuXiang));
		opt3.setVisibility(View.VISIBLE);

		// cameraMode values 0, 1 and 2 match the three options in order; any other value
		// highlights none.
		if (deviceInfo.cameraMode == 0) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.cameraMode == 1) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.cameraMode == 2) {
			opt3.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setcameraMode(deviceInfo.deviceUid, 0);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setcameraMode(deviceInfo.deviceUid, 1);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt3.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setcameraMode(deviceInfo.deviceUid, 2);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}

	private void showCaptureCountDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);
		TextView opt3 = view.findViewById(R.id.options03_tv);
		TextView opt4 = view.findViewById(R.id.options04_tv);
		TextView opt5 = view.findViewById(R.id.options05_tv);

		title.setText(getString(R.string.PaiZhaoZhangShu));
		opt1.setText("1");
		opt1.setVisibility(View.VISIBLE);
		opt2.setText("2");
		opt2.setVisibility(View.VISIBLE);
		opt3.setText("3");
		opt3.setVisibility(View.VISIBLE);
		opt4.setText("4");
		opt4.setVisibility(View.VISIBLE);
		opt5.setText("5");
		opt5.setVisibility(View.VISIBLE);

		// captureCount 1 to 5 marks the option with the same number; values outside that range
		// highlight none.
		if (deviceInfo.captureCount == 1) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 2) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 3) {
			opt3.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 4) {
			opt4.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 5) {
			opt5.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			// captureParam is passed back unchanged alongside the new count.
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 1, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 2, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt3.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 3, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt4.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 4, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt5.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 5, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}

	private void showDateFormatDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);

		title.setText(getString(R.string.RiQiGeShiSheZhi));
		opt1.setText("12" + getString(R.string.XiaoShiZhi));
		opt1.setVisibility(View.VISIBLE);
		opt2.setText("24" + getString(R.string.XiaoShiZhi));
		opt2.setVisibility(View.VISIBLE);

		// timeFormat 1 is the option labelled 12 and 0 the one labelled 24. The second argument to
		// setDateFormateMode is always 1 here.
		if (deviceInfo.timeFormat == 1) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.timeFormat == 0) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setDateFormateMode(deviceInfo.deviceUid, 1, 1);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setDateFormateMode(deviceInfo.deviceUid, 1, 0);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}


	private void showLoadingDialog() {
		// A single LoadingDialog is created lazily and reused across calls.
		if (displayMode2== null) {
			displayMode2= new LoadingDialog(DeviceIpcSettingActivity.this);
		}

		displayMode2.setLoadingText(getString(com.velbevo.ysee.R.string.ZhengZaiJiaZai));
		displayMode2.show();
		displayMode2.setBackVisible(false);
		// Each call queues another message 1236 for 4 s later; earlier ones are not removed, so
		// repeated calls deliver several.
		handler.sendEmptyMessageDelayed(1236, 4000);
	}

	private void updateTimeDisplay() {
		// The null checks let this run before the views are bound.
		if (recordingTimeLayout != null) {
			// The layout is shown only when cfgMdtFlag is 1, and its text is refreshed only when
			// DeviceFeatureFlags.isModel58() is true.
			if (deviceInfo.cfgMdtFlag == 1) {
				recordingTimeLayout.setVisibility(View.VISIBLE);
				if (nameText != null) {
					if(DeviceFeatureFlags.isModel58()){
						String val = DateTimeUtil.formatDurationWithUnits(deviceInfo.mdtAlarmLimit);
						nameText.setText(val);
					}
				}
			} else {
				recordingTimeLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSystemInfo(DeviceSettings info) {}
	@Override
	public void onAccountInfo(String data, NvrVersionInfo info) {}
	@Override
	public void onStringConfigUpdate(String data, String key, String param1, String param2, String param3, String param4, String param5, byte[] payload) {}
	@Override
	public void onStreamDataEx(String data, byte[] streamData, int len, int type, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {}
	@Override
	public void onDeviceList(List<DeviceInfo> list) {}
	@Override
	public void onLoginResult(boolean success) {}
	@Override
	public void onDeviceResult(String uid, boolean success) {}
	@Override
	public void onSaveResult(boolean success) {}
	@Override
	public void onDeleteResult(boolean success) {}
	@Override
	public void onUpdateResult(boolean success) {}
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}
	@Override
	public void onStartTrackingTouch(SeekBar bar) {}

	private static boolean isEnabled() { return true; }

	/**
	 * Polls without sleeping until finished is true. activity must be assigned before start(), and
	 * finished must be set false first: it starts true, so the loop would stop after a single
	 * pass.
	 */
	class IdleTimeoutThread extends Thread {
			DeviceIpcSettingActivity activity;
        @Override
        public void run() {
            while(true){
                long nowTime=System.currentTimeMillis();
                if((nowTime-activity.lastActiveTime)>50*1000){

                    if(activity.alarmSent){

                    }else {

                    }
                }
                // After 60 s with no activity and no alarm sent, message 1 goes to the handler and
                // the loop is told to stop. While lastActiveTime is still 0, the very first pass
                // already exceeds 60 000 ms.
                if((nowTime-activity.lastActiveTime)>60*1000){
                    if(activity.alarmSent){


                    }else {

                        Message msg = new Message();
                        msg.what=1;
						activity.handler.sendMessage(msg);
                        activity.alarmSent=false;
						activity.finished=true;

                    }
                    // The idle clock restarts after every 60 s timeout, whether or not the message
                    // was sent.
                    activity.lastActiveTime=System.currentTimeMillis();}

                if(activity.finished){
                    break;
                }
            }
        }

    }
}
