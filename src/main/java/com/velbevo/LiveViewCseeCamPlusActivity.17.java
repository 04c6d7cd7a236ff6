package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.app.StateMonitor;
import com.lib.api.FrameSource;
import com.media.api.OnPlaybackCallback;
import com.media.api.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.Callbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.EventItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

// A class file for displaying video activity screens
@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameSource.FrameSink, OnPlaybackCallback,
		OnSeekCallback, IRegisterIOTCListener, getCountBack, Callbacks.DeviceCallback, Callbacks.VideoCallback,
		ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener,
		IndexListener {

	FrameLayout videoFrame;
	MediaPlayer mediaPlayer;
	protected MediaPacket alarmNoteInfo;
	MyHorizontalScrollView timeScrollView;
	PTZCtlView ptzControlView;
	private boolean activityVisible;
	private boolean btMusicShown;
	private boolean dataLoaded;
	private ProgressOverlay loadingDialog2;
	private String deviceUid;
	private ImageView ivProtectionSwitch;
	private ImageView ivMotionSwitch;
	private RelativeLayout layoutMotionSensitivity;
	private TextView tvMotionSensitivity;
	private TextView tvNightMode;
	private TextView tvIrMode;
	private TextView tvRotation;
	private byte[] recordTimeParams;
	private RelativeLayout layoutRecordSchedule;
	private TextView tvRecordMode;
	private AlertDialog recordModeDialog;
	private boolean isActive;
	private boolean dataReceived;
	private AlertDialog motionSensitivityDialog;
	private AlertDialog nightModeDialog;
	private AlertDialog irModeDialog;
	private AlertDialog qrCodeDialog;
	TextView tv_txzs_close;
	RelativeLayout rl2_txzs_close_jl;
	Object syncLock = new Object();
	public List items;
	int channel;
	int quality;
	boolean flag;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfoEvent;
	private boolean showSnapShot;
	private List<EventItem> eventList;
	private DeviceInfo deviceInfo2;
	StateMonitor.Listener stateListener;
	protected BackgroundThread backgroundThread;

	/**
	 * The dialog is built every time but shown only while activityVisible, so a call made when the
	 * activity is not visible builds the dialog and discards it.
	 */
	private void showRecordDialog() {
		recordModeDialog = new AlertDialog.Builder(this).create();
		View view = recordModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		recordModeDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_qiangzhibaiguan = view.findViewById(R.id.options01_tv);
		TextView tv_hongwaiyeshi = view.findViewById(R.id.options02_tv);
		TextView tv_zhinengquancai = view.findViewById(R.id.options03_tv);
		tv_tishi.setText(getString(R.string.LuXiangSheZhi));
		tv_qiangzhibaiguan.setText(getString(R.string.GuanBi));
		// Each row used here is made visible explicitly; rows not set keep the visibility given by
		// the shared layout.
		tv_qiangzhibaiguan.setVisibility(View.VISIBLE);
		tv_hongwaiyeshi.setText(getString(R.string.QuanTianHouLuXiang));
		tv_hongwaiyeshi.setVisibility(View.VISIBLE);
		tv_zhinengquancai.setText(getString(R.string.BaoJingLuXiang));
		tv_zhinengquancai.setVisibility(View.VISIBLE);
		// Only the row matching the current value is highlighted; a value outside 0 to 2 leaves
		// all rows plain.
		if (deviceInfo2.eventSlotU == 0) {
			tv_qiangzhibaiguan.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotU == 1) {
			tv_hongwaiyeshi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotU == 2) {
			tv_zhinengquancai.setTextColor(getResources().getColor(R.color.blue_light));
		}

		// the chosen record mode goes into the first 4 bytes of the record parameters
		tv_qiangzhibaiguan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recordTimeParams != null) {
					// Only the first 4 bytes are overwritten, little-endian; the rest of the last
					// received parameter block is sent back unchanged. With no block received yet,
					// nothing is sent and the dialog just closes.
					System.arraycopy(Packet.intToByteArray_Little(0), 0, recordTimeParams, 0, 4);
					CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, recordTimeParams, 64);
					loadingDialog2.show();
				}
				recordModeDialog.dismiss();
			}
		});


		tv_hongwaiyeshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recordTimeParams != null) {
					// Code 7 is what the "all day" row writes. For example,
					// Packet.intToByteArray_Little(7) puts 7 in byte 0 and zeros in bytes 1 to 3.
					System.arraycopy(Packet.intToByteArray_Little(7), 0, recordTimeParams, 0, 4);
					CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, recordTimeParams, 64);
					loadingDialog2.show();
				}
				recordModeDialog.dismiss();
			}
		});

		tv_zhinengquancai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recordTimeParams != null) {
					// Code 3 is what the "alarm" row writes.
					System.arraycopy(Packet.intToByteArray_Little(3), 0, recordTimeParams, 0, 4);
					CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, recordTimeParams, 64);
					loadingDialog2.show();
				}
				recordModeDialog.dismiss();
			}
		});
		if (activityVisible) {
			recordModeDialog.show();
		}
	}

	/**
	 * The thumbnail is converted off the main thread; the main handler is told through message
	 * 1238 only after thumbnailBytes is assigned.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			thumbnailBytes = MediaUtil.toBytes(deviceInfo2.getThumbnail());
			mainHandler.sendEmptyMessage(1238);
		}
	}

	// newest first, null entries last
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareItems((RecordItem) o1, (RecordItem) o2);
		}

		public int compareItems(RecordItem item1, RecordItem item2) {
			if (item2 == null) {
				return -1;
			}
			if (item1 == null) {
				return 1;
			}
			if (item2.time - item1.time < 0L) {
				return -1;
			}
			if (item2.time - item1.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Only code 1 shows the record schedule row; codes 0 and 2 hide it, and other codes change
	 * nothing.
	 */
	private void updateProtectionText(int param) {
		if (param == 0) {//关闭
			tvRecordMode.setText(getString(R.string.GuanBi));
			layoutRecordSchedule.setVisibility(View.GONE);
		} else if (param == 1) {//全天候录像
			layoutRecordSchedule.setVisibility(View.VISIBLE);
			tvRecordMode.setText(getString(R.string.QuanTianHouLuXiang));
		} else if (param == 2) {//报警录像
			tvRecordMode.setText(getString(R.string.BaoJingLuXiang));
			layoutRecordSchedule.setVisibility(View.GONE);
		}
	}

	/**
	 * Codes are inverted: 0 means on and sets isActive, and 1 means off. Any other code only
	 * updates isActive and logs.
	 */
	private void updateProtectionSwitch(int param, boolean happen) {
		// isActive is set before the null check on the image, so it tracks the code even when the
		// switch view is absent.
		isActive = param == 0;
		AppLog.logDebugAt("", "protectionType:" + param);
		if (param == 1) {//关闭 code 1
			if (ivProtectionSwitch != null)
				ivProtectionSwitch.setImageResource(R.drawable.setting_switch_off);
			// The sound plays only for a change that happened after data was received, so the
			// initial state shown on load stays silent.
			if (happen && dataReceived && DeviceFeatureFlags.isSoundEnabled()) {
				mediaPlayer = MediaPlayer.create(this, UbiaApplication.getSwitchOffSound());
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		} else if (param == 0) {//打开 code 0
			if (ivProtectionSwitch != null)
				ivProtectionSwitch.setImageResource(R.drawable.setting_switch_on);
			if (happen && dataReceived && DeviceFeatureFlags.isSoundEnabled()) {
				mediaPlayer = MediaPlayer.create(this, UbiaApplication.getSwitchOnSound());
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		}
	}

	/**
	 * param fills the first field of the message and the remaining fields are zero.
	 */
	private void sendSensorAlarmParam(int param) {
		loadingDialog2.show();
		byte[] bytes = AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(param, 0, 0, 0, Packet.intToByteArray_Little(0));
		CPPPPIPCChannelManagement.getInstance().Write433Data(deviceInfo2.deviceUid, 8458, bytes, 16);
	}

	/**
	 * This flips the on/off flag cfgEi and resends the current sensitivity eventSlotS with it. Any
	 * cfgEi other than 0 counts as on, so it is sent as 0.
	 */
	private void toggleMotionDetect() {
		loadingDialog2.show();
		if (deviceInfo2.cfgEi == 0) {//打开
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.eventSlotS, 1);
		} else {//关闭
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.eventSlotS, 0);
		}
	}

	/**
	 * The sensitivity row is shown only while motion detection is on.
	 */
	private void updateMotionSwitch(boolean param) {
		if (param) {//打开
			ivMotionSwitch.setImageResource(R.drawable.setting_switch_on);
			layoutMotionSensitivity.setVisibility(View.VISIBLE);
		} else {//关闭
			ivMotionSwitch.setImageResource(R.drawable.setting_switch_off);
			layoutMotionSensitivity.setVisibility(View.GONE);
		}
	}

	//移动侦测
	private void updateMotionSensitivity(int param) {
		// Levels 0 to 4 run from lowest to highest. Any other value leaves the text as it was.
		if (param == 0) {
			tvMotionSensitivity.setText(getString(R.string.ZuiDi));
		} else if (param == 1) {
			tvMotionSensitivity.setText(getString(R.string.Di));
		} else if (param == 2) {
			tvMotionSensitivity.setText(getString(R.string.Zhong));
		} else if (param == 3) {
			tvMotionSensitivity.setText(getString(R.string.Gao));
		} else if (param == 4) {
			tvMotionSensitivity.setText(getString(R.string.ZuiGao));
		}
		// The switch and the sensitivity row visibility are re-derived from cfgEi on every
		// sensitivity update. Only cfgEi == 1 counts as on.
		updateMotionSwitch(deviceInfo2.cfgEi == 1);
	}

	private void showMotionSensitivityDialog() {
		motionSensitivityDialog = new AlertDialog.Builder(this).create();
		View view = motionSensitivityDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		motionSensitivityDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_zuidi = view.findViewById(R.id.options01_tv);
		TextView tv_di = view.findViewById(R.id.options02_tv);
		TextView tv_zhong = view.findViewById(R.id.options03_tv);
		TextView tv_gao = view.findViewById(R.id.options04_tv);
		TextView tv_zuigao = view.findViewById(R.id.options05_tv);
		tv_tishi.setText(getString(R.string.YiDongZhenCe));
		tv_zuidi.setText(getString(R.string.ZuiDi));
		tv_zuidi.setVisibility(View.VISIBLE);
		tv_di.setText(getString(R.string.Di));
		tv_di.setVisibility(View.VISIBLE);
		tv_zhong.setText(getString(R.string.Zhong));
		tv_zhong.setVisibility(View.VISIBLE);
		tv_gao.setText(getString(R.string.Gao));
		tv_gao.setVisibility(View.VISIBLE);
		tv_zuigao.setText(getString(R.string.ZuiGao));
		tv_zuigao.setVisibility(View.VISIBLE);
		// The highlight follows eventSlotS, the same field setMotionSensitivity compares against.
		if (deviceInfo2.eventSlotS == 0) {
			tv_zuidi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotS == 1) {
			tv_di.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotS == 2) {
			tv_zhong.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotS == 3) {
			tv_gao.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotS == 4) {
			tv_zuigao.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv_zuidi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(0);
				motionSensitivityDialog.dismiss();
			}
		});

		tv_di.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(1);
				motionSensitivityDialog.dismiss();
			}
		});

		tv_zhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(2);
				motionSensitivityDialog.dismiss();
			}
		});


		tv_gao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(3);
				motionSensitivityDialog.dismiss();
			}
		});

		tv_zuigao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(4);
				motionSensitivityDialog.dismiss();
			}
		});
		if (activityVisible) {
			motionSensitivityDialog.show();
		}
	}

	/**
	 * No request and no loading overlay are made when the chosen level equals the current one. The
	 * current cfgEi is sent unchanged with the new level.
	 */
	private void setMotionSensitivity(int param) {
		if (deviceInfo2.eventSlotS != param) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, param, deviceInfo2.cfgEi);
		}
	}

	/**
	 * Model type 1 uses different labels for the same codes 2, 1 and 0. The stored and sent values
	 * do not depend on the model.
	 */
	private void updateNightMode(int param) {
		if (deviceInfo2.getModelType() == 1) {
			if (param == 2) {
				tvNightMode.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (param == 1) {
				tvNightMode.setText(getString(R.string.HongWaiYeShi));
			} else if (param == 0) {
				tvNightMode.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {
			if (param == 2) {
				tvNightMode.setText(getString(R.string.BaiTianMoShi));
			} else if (param == 1) {
				tvNightMode.setText(getString(R.string.YeJianMoShi));
			} else if (param == 0) {
				tvNightMode.setText(getString(R.string.ZiDong));
			}
		}
	}

	private void updateIrMode(int param) {
		if (param == 0) {
			tvIrMode.setText(getString(R.string.ZiDong));
		} else if (param == 1) {
			tvIrMode.setText(getString(R.string.QiangKai));
		} else if (param == 2) {
			tvIrMode.setText(getString(R.string.QiangGuan));
		}
		// Code 3 can only be displayed here; the dialog offers only 0 to 2.
		if (param == 3) {
			tvIrMode.setText(getString(R.string.Max));
		}
	}


	private void showNightModeDialog() {
		nightModeDialog = new AlertDialog.Builder(this).create();
		View view = nightModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		nightModeDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_qiangzhibaiguang = view.findViewById(R.id.options01_tv);
		TextView tv_hongwaiyeshi = view.findViewById(R.id.options02_tv);
		TextView tv_zhinengquancai = view.findViewById(R.id.options03_tv);
		tv_tishi.setText(getString(R.string.ChangJingMoShi));

		if (deviceInfo2.getModelType() == 1) {
			tv_qiangzhibaiguang.setText(getString(R.string.QiangZhiBaiGuang));
			tv_qiangzhibaiguang.setVisibility(View.VISIBLE);
			tv_hongwaiyeshi.setText(getString(R.string.HongWaiYeShi));
			tv_hongwaiyeshi.setVisibility(View.VISIBLE);
			tv_zhinengquancai.setText(getString(R.string.ZhiNengQuanCai));
			tv_zhinengquancai.setVisibility(View.VISIBLE);
		} else {
			tv_qiangzhibaiguang.setText(getString(R.string.BaiTianMoShi));
			tv_qiangzhibaiguang.setVisibility(View.VISIBLE);
			tv_hongwaiyeshi.setText(getString(R.string.YeJianMoShi));
			tv_hongwaiyeshi.setVisibility(View.VISIBLE);
			tv_zhinengquancai.setText(getString(R.string.ZiDong));
			tv_zhinengquancai.setVisibility(View.VISIBLE);
		}

		// The rows are listed in the order 2, 1, 0, so the first row maps to code 2, matching
		// setNightMode below.
		if (deviceInfo2.eventSlotW == 2) {
			tv_qiangzhibaiguang.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotW == 1) {
			tv_hongwaiyeshi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.eventSlotW == 0) {
			tv_zhinengquancai.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv_qiangzhibaiguang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNightMode(2);
				nightModeDialog.dismiss();
			}
		});


		tv_hongwaiyeshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNightMode(1);
				nightModeDialog.dismiss();
			}
		});

		tv_zhinengquancai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNightMode(0);
				nightModeDialog.dismiss();
			}
		});
		if (activityVisible) {
			nightModeDialog.show();
		}
	}

	private void showIrModeDialog() {
		irModeDialog = new AlertDialog.Builder(this).create();
		View view = irModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		irModeDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_qiangzhibaiguang = view.findViewById(R.id.options01_tv);
		TextView tv_hongwaiyeshi = view.findViewById(R.id.options02_tv);
		TextView tv_zhinengquancai = view.findViewById(R.id.options03_tv);
		tv_tishi.setText(getString(R.string.HongWaiDengMoShi));

		tv_qiangzhibaiguang.setText(getString(R.string.ZiDong));
		tv_qiangzhibaiguang.setVisibility(View.VISIBLE);
		tv_hongwaiyeshi.setText(getString(R.string.QiangKai));
		tv_hongwaiyeshi.setVisibility(View.VISIBLE);
		tv_zhinengquancai.setText(getString(R.string.QiangGuan));
		tv_zhinengquancai.setVisibility(View.VISIBLE);

		// The first row maps to 0 (auto), the second to 1 and the third to 2, the same codes
		// passed to setIrLed.
		if (deviceInfo2.cfgEj == 0) {
			tv_qiangzhibaiguang.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.cfgEj == 1) {
			tv_hongwaiyeshi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.cfgEj == 2) {
			tv_zhinengquancai.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv_qiangzhibaiguang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIrLed(0);
				irModeDialog.dismiss();
			}
		});


		tv_hongwaiyeshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIrLed(1);
				irModeDialog.dismiss();
			}
		});

		tv_zhinengquancai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIrLed(2);
				irModeDialog.dismiss();
			}
		});
		if (activityVisible) {
			irModeDialog.show();
		}
	}

	// -1 means the current mode is not known yet
	private void setNightMode(int param) {
		if (deviceInfo2.eventSlotW != -1 && deviceInfo2.eventSlotW != param) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo2.deviceUid, param);
		}
	}

	/**
	 * Same rule as setNightMode: cfgEj of -1 means unknown, and an unchanged value sends nothing.
	 */
	private void setIrLed(int param) {
		if (deviceInfo2.cfgEj != -1 && deviceInfo2.cfgEj != param) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetIRLedParam(deviceInfo2.deviceUid, param);
		}
	}

	/**
	 * The QR code is drawn for deviceUid, not deviceInfo2.deviceUid.
	 */
	private void showQrCodeDialog() {
		qrCodeDialog = new AlertDialog.Builder(this).create();
		View view = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
		qrCodeDialog.setView(view);
		ImageView qrImage = view.findViewById(R.id.fq_code_iv);
		showQrCode(deviceUid, qrImage);
		if (activityVisible) {
			qrCodeDialog.show();
		}
	}

	/**
	 * Code 2 is the horizontal flip and 1 the vertical flip; the checks are not in numeric order.
	 */
	private void updateRotationText(int param) {
		if (param == 0) {//正常
			tvRotation.setText(getString(R.string.ZhengChang));
		} else if (param == 2) {//水平翻转
			tvRotation.setText(getString(R.string.ShuiPingFanZhuan));
		} else if (param == 1) {//垂直翻转
			tvRotation.setText(getString(R.string.ChuiZhiFanZhuan));
		} else if (param == 3) {//水平加垂直翻转
			tvRotation.setText(getString(R.string.TongShiFanZhuan));
		}
	}


}
