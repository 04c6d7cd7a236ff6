/*
 * Lets the user choose which firmware parts to upgrade on one device, then follows the upgrade
 * until it succeeds, fails or times out. onCreate finds the device by the intent's uuid and uid
 * and shows one check box for each part whose flag bit in the NvrVersionInfo is 1. Confirming
 * packs the checked boxes into a bit mask and sends it; a second confirmation sends it again and
 * opens a progress dialog. From then on one Handler drives everything: timed polls of the last
 * update state, a simulated progress bar, and the result messages that the registered push
 * callback posts to it.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.push.PushCallback;
import com.baidu.push.PushManager;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.Random;

public class CheckUpdateFilesActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView backButton;
	private TextView titleView;
	NvrVersionInfo updateInfo;
	private CheckBox ubootCheck;
	private CheckBox envCheck;
	private CheckBox kernelCheck;
	private CheckBox rootfsCheck;
	private CheckBox configCheck;
	private CheckBox ipcupgCheck;
	private CheckBox allUpdateCheck;
	private int pollCount = 0;
	int value = 0;
	private DeviceInfo device;
	private ProgressBar progressBar;
	private TextView progressText;
	private AlertDialog progressDialog;
	/**
	 * Holds the callback this screen registers, read back from PushManager right after
	 * registering, so onDestroy can tell whether the manager still holds it.
	 */
	private PushCallback pushCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.SheBeiBanBenJianCeGX);
		setContentView(R.layout.activity_check_updatefile);
		// Extras read here: the NvrVersionInfo under "mUpdateType" and the device keys "dev_uuid"
		// and "dev_uid".
		updateInfo = (NvrVersionInfo) getIntent().getSerializableExtra(
				"mUpdateType");
		Bundle bundle = getIntent().getExtras();
		String devUuid = bundle.getString("dev_uuid");
		String devUid = bundle.getString("dev_uid");

		// Matches the device on both keys, ignoring case; the first match wins, so duplicates
		// beyond it are never seen.
		for (DeviceInfo info : DeviceListFragment.allDevices) {
			if (devUuid.equalsIgnoreCase(info.user) && devUid.equalsIgnoreCase(info.deviceUid)) {
				device = info;
				break;
			}
		}

		if (device == null) {
			ToastDialogUtil.showToast(CheckUpdateFilesActivity.this, "设备信息未读取到");
			finish();
			return;
		}

		initViews();
		registerPushCallback();
		// Must run after registerPushCallback, since it reads back the callback that call just
		// set.
		pushCallback = PushManager.getInstance().getCallback();

	}

	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.back);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(this.getResources().getString(R.string.SheBeiBanBenJianCeGX));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		ubootCheck = (CheckBox) findViewById(R.id.ck_IncludeUboot);
		envCheck = (CheckBox) findViewById(R.id.ck_IncludeEnv);
		kernelCheck = (CheckBox) findViewById(R.id.ck_IncludeKernel);
		rootfsCheck = (CheckBox) findViewById(R.id.ck_IncludeRootfs);
		configCheck = (CheckBox) findViewById(R.id.ck_IncludeConfig);
		ipcupgCheck = (CheckBox) findViewById(R.id.ck_IncludeIpcupg);
		allUpdateCheck = (CheckBox) findViewById(R.id.ck_IncludeAllUpdateFile);

		ubootCheck.setChecked(false);
		envCheck.setChecked(false);
		kernelCheck.setChecked(false);
		rootfsCheck.setChecked(false);
		configCheck.setChecked(false);
		ipcupgCheck.setChecked(false);
		allUpdateCheck.setChecked(false);

		ubootCheck.setOnCheckedChangeListener(this);
		envCheck.setOnCheckedChangeListener(this);
		kernelCheck.setOnCheckedChangeListener(this);
		rootfsCheck.setOnCheckedChangeListener(this);
		configCheck.setOnCheckedChangeListener(this);
		ipcupgCheck.setOnCheckedChangeListener(this);
		allUpdateCheck.setOnCheckedChangeListener(this);

		// Bits 0 to 6 of the update info decide which boxes appear, in the same order the confirm
		// handler shifts them into the mask; a box stays hidden unless its bit is exactly 1.
		if (updateInfo.getFlagBit6() == 1) {
			allUpdateCheck.setVisibility(View.VISIBLE);
		} else {
			allUpdateCheck.setVisibility(View.GONE);
		}
		if (updateInfo.getFlagBit0() == 1) {
			findViewById(R.id.line_IncludeUboot).setVisibility(View.VISIBLE);
			ubootCheck.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeUboot).setVisibility(View.GONE);
			ubootCheck.setVisibility(View.GONE);
		}
		if (updateInfo.getFlagBit1() == 1) {
			findViewById(R.id.line_IncludeEnv).setVisibility(View.VISIBLE);
			envCheck.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeEnv).setVisibility(View.GONE);
			envCheck.setVisibility(View.GONE);
		}
		if (updateInfo.getFlagBit2() == 1) {
			findViewById(R.id.line_IncludeKernel).setVisibility(View.VISIBLE);
			kernelCheck.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeKernel).setVisibility(View.GONE);
			kernelCheck.setVisibility(View.GONE);
		}
		if (updateInfo.getFlagBit3() == 1) {
			findViewById(R.id.line_IncludeRootfs).setVisibility(View.VISIBLE);
			rootfsCheck.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeRootfs).setVisibility(View.GONE);
			rootfsCheck.setVisibility(View.GONE);
		}
		if (updateInfo.getFlagBit4() == 1) {
			findViewById(R.id.line_IncludeConfig).setVisibility(View.VISIBLE);
			configCheck.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeConfig).setVisibility(View.GONE);
			configCheck.setVisibility(View.GONE);
		}
		if (updateInfo.getFlagBit5() == 1) {
			findViewById(R.id.line_IncludeIpcupg).setVisibility(View.VISIBLE);
			ipcupgCheck.setVisibility(View.VISIBLE);
			ipcupgCheck.setText(getText(R.string.YingYongWenJian) + "  "
					+ updateInfo.getUserKey());
		} else {
			findViewById(R.id.line_IncludeIpcupg).setVisibility(View.GONE);
			ipcupgCheck.setVisibility(View.GONE);
		}

		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

	}

	/**
	 * Keeps the all-update box exclusive. Checking it clears the six part boxes, and changing any
	 * part box unchecks it. Clearing a part box that was checked runs this method again for that
	 * box, and its else branch unchecks the all-update box. The method's last line then sets the
	 * tapped box back to the state the user chose, so the all-update box ends up checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button.getId() == R.id.ck_IncludeAllUpdateFile) {
			if (isChecked) {
				ubootCheck.setChecked(false);
				envCheck.setChecked(false);
				kernelCheck.setChecked(false);
				rootfsCheck.setChecked(false);
				configCheck.setChecked(false);
				ipcupgCheck.setChecked(false);
			}
		} else {
			allUpdateCheck.setChecked(false);
		}
		((CheckBox) this.findViewById(button.getId())).setChecked(isChecked);
	}

	@Override
	public void onClick(View view) {
		int flags = 0;
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_confirm:
			// Each flag is shifted into place and kept as a byte. Bit 6 is the highest one used, so
			// the mask stays positive in a byte and keeps its value in the int flags.
			byte uboot = (byte) (ubootCheck.isChecked() ? 0x01 : 0x00);
			// Each shift places one box at its bit position: env at bit 1, kernel at 2, rootfs at
			// 3, config at 4, ipcupg at 5, all at 6.
			byte env = (byte) ((envCheck.isChecked() ? 0x01 : 0x00) << 1);
			byte kernel = (byte) ((kernelCheck.isChecked() ? 0x01 : 0x00) << 2);
			byte rootfs = (byte) ((rootfsCheck.isChecked() ? 0x01 : 0x00) << 3);
			byte config = (byte) ((configCheck.isChecked() ? 0x01 : 0x00) << 4);
			byte ipcupg = (byte) ((ipcupgCheck.isChecked() ? 0x01 : 0x00) << 5);
			byte all = (byte) ((allUpdateCheck.isChecked() ? 0x01 : 0x00) << 6);

			// Example: with uboot and kernel checked, the mask is 0x01 | 0x04 = 0x05; with only
			// the all-update box checked it is 0x40.
			flags = uboot | env | kernel | rootfs | config | ipcupg | all;
			// The command is eight bytes; only byte 0 carries the mask and the other seven stay 0.
			byte[] to_cmdbuff = new byte[0x08];

			to_cmdbuff[0] = (byte) flags;
			value = flags; // the confirmation dialog sends this same mask
			if (flags == 0) {
				this.showShortToast(this.getText(R.string.QingXuanZeYaoShengJiDWJ)
						.toString());
				break;
			}

			// This first send always goes through CPPPPChannelManagement and is keyed by the
			// update info's device id, not by the matched device's uid.
			CPPPPChannelManagement.getInstance().setUpdatefileinfo(updateInfo.getDeviceId(),to_cmdbuff, 0);
			showConfirmDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the user to confirm the upgrade, naming the device uid and the update's user key. Only
	 * the confirm button starts the upgrade; cancel just closes the dialog.
	 */
	public void showConfirmDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		View dialogView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_update_netgate, null);
		dialog.setView(dialogView);

		TextView showInfo = (TextView) dialogView.findViewById(R.id.sys_show_tv);
		showInfo.setText(getText(R.string.QueRenDuiSheBei) + device.uid
				+ getText(R.string.JinXingGuJianShengJiXBBNRW) + updateInfo.getUserKey());
		TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
		TextView confirm = (TextView) dialogView.findViewById(R.id.name_change_ok);
		confirm.setText(getString(R.string.QueDing));

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mask of the boxes checked when confirm was tapped; the tap sends nothing
				// when it is 0, so the zero check below never fires.
				byte flags = (byte) value;
				byte[] to_cmdbuff = new byte[0x08];

				to_cmdbuff[0] = flags;
				if (flags == 0) {
					CheckUpdateFilesActivity.this.showShortToast(CheckUpdateFilesActivity.this.getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
					return;
				}

				(device.isCamera ? CPPPPChannelManagement.getInstance() : CPPPPIPCChannelManagement.getInstance()).setUpdatefileinfo(device.deviceUid, to_cmdbuff, 0);
				// The first state poll starts 30 seconds after the command is sent, which gives
				// the device time to begin before it is asked.
				handler.sendEmptyMessageDelayed(100, 30 * 1000);
				dialog.dismiss();
				showProgressDialog();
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

	/**
	 * Every step of the upgrade runs as a message here: 100 polls, 101 and 102 report failure, 103
	 * reports success, and 104 advances the progress bar. The Handler is created along with the
	 * activity, so these messages run on the main thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100: {
				// Poll the device for its last update state, giving up after 50 tries
				if (pollCount < 50) {
					// Example: the first poll is at 30 s and each later poll follows 2 s after the
					// one before. The fifty polls run from 30 s to 128 s, and the message at 130 s
					// finds the count at 50 and shows failure.
					this.sendEmptyMessageDelayed(100,2000);
					(device.isCamera ? CPPPPChannelManagement.getInstance() : CPPPPIPCChannelManagement.getInstance()).getLastUpdateState(device.deviceUid, 0);
					pollCount++;
				} else {
					this.removeMessages(100);
					this.removeMessages(104);
					showResultDialog(false);

					pollCount = 0;
				}
				break;
			}
			// Message 101 is posted when the push callback reports that the device did not
			// respond.
			case 101:
				this.removeMessages(104);
				this.removeMessages(100);
				showResultDialog(false);
				break;
			// Message 102 is posted when the device responded but reports a failed upgrade.
			case 102:
				showResultDialog(false);
				this.removeMessages(100);
				this.removeMessages(104);
				break;
			// 125 is the bar's maximum, set in showProgressDialog, so success fills the bar
			// completely.
			case 103:
				progressValue = 125;
				progressBar.setProgress(progressValue);
				progressText.setText("100%");
				this.removeMessages(104);
				this.removeMessages(100);
				showResultDialog(true);
				// Re-fetch the device's advanced info after a successful upgrade
				(device.isCamera ? CPPPPChannelManagement.getInstance() : CPPPPIPCChannelManagement.getInstance()).PPPPGetDevAdvanceInfoCTL(device.deviceUid, 0);
				break;
			// Advances the bar by a random 0, 1 or 2 every 2 seconds; the value does not track the
			// device's real progress.
			case 104: {
				Random r = new Random();
				int temp = r.nextInt(3);
				progressValue += temp;
				// Ticks stop once the value reaches 97. Example: at 95 plus 2 the value becomes
				// 97, so the dialog keeps showing 95% until a result arrives. The text prints the
				// raw value, so at 96 it reads "96%" while the bar, out of 125, is about 77% full.
				if (progressValue < 97) {
					progressBar.setProgress(progressValue);
					progressText.setText(progressValue + "%");
					this.sendEmptyMessageDelayed(104, 2000);
				}

				break;
			}

			default:
				break;
			}
		}
	};
	/**
	 * The bar's current value; showProgressDialog resets it to 0 and message 103 sets it to 125.
	 */
	private int progressValue = 0;

	/**
	 * A poll or progress tick left queued, or an update result that comes later through this
	 * screen's push callback, would show its dialog on a screen already gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// The callback is cleared only while the manager still holds the one this screen
		// registered, so a callback set later by another screen is left in place.
		if (PushManager.getInstance().getCallback() == pushCallback) PushManager.getInstance().setCallback(null);
	}

	/**
	 * Closes the progress dialog if one was opened, then shows a single-button dialog with the
	 * success text or, for false, the failure text with a red title.
	 */
	private void showResultDialog(boolean result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		String showTitle = getString(R.string.ShengJiChengGong);
		String showInfo = getString(R.string.SheBei) + device.uid
				+ getString(R.string.ShengJiChengGong);
		final AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
		View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.sys_title_tv);
		TextView tv = (TextView) dialogView.findViewById(R.id.sys_show_tv);
		if (!result) {
			showTitle = getString(R.string.ShengJiShiBai);
			title.setTextColor(getResources().getColor(R.color.red));
			showInfo = getString(R.string.SheBei) + device.uid
					+ getString(R.string.ShengJiShiBaiQingShaoHZS);
		}
		title.setText(showTitle);
		tv.setText(showInfo);
		tv.setSingleLine(false);
		tv.setGravity(Gravity.NO_GRAVITY);
		dialogView.findViewById(R.id.separator).setVisibility(View.GONE);
		TextView btnCancel = (TextView) dialogView
				.findViewById(R.id.name_change_cancel);
		btnCancel.setVisibility(View.GONE);
		TextView btnConfirm = (TextView) dialogView
				.findViewById(R.id.name_change_ok);
		btnConfirm.setText(getString(R.string.QueDing));

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Each call builds a new dialog and starts the bar at 0, with the first tick 2 seconds later.
	 * Touching outside the dialog does not close it, so it stays up until a result or the give-up
	 * path dismisses it.
	 */
	private void showProgressDialog() {
		progressValue = 0;
		progressDialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();

		View view = progressDialog.getLayoutInflater().inflate(R.layout.dialog_progress_value, null);
		progressDialog.setView(view);
		progressBar = (ProgressBar) view.findViewById(R.id.configure_pb);
		progressText = (TextView) view.findViewById(R.id.configure_tv);
		// The maximum of 125 means the simulated ticks, which stop below 97, never fill the bar;
		// only success does.
		progressBar.setMax(125);
		progressText.setText("0%");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		handler.sendEmptyMessageDelayed(104, 2000);
	}

	/**
	 * Replaces whatever callback PushManager held with one that maps the device's update report to
	 * a handler message. Only onPushState acts; the other three callbacks do nothing.
	 */
	private void registerPushCallback() {
		PushManager.getInstance().setCallback(new PushCallback() {

			@Override
			public void onPushState(boolean responded, boolean succeeded) {
				// Not responded posts 101, responded and succeeded posts 103, and responded but
				// failed posts 102; posting moves the result onto the handler's thread.
				if (responded) {
					if (succeeded) {
						handler.sendEmptyMessage(103);
					} else {
						handler.sendEmptyMessage(102);
					}
				} else {
					handler.sendEmptyMessage(101);
				}
			}

			@Override
			public void onStateChanged(boolean state) {

			}

			@Override
			public void onPushResult(boolean state, String message) {

			}

			@Override
			public void onCameraSettings(CameraSettings settings) {

			}
		});

	}
}
