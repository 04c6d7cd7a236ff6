/*
 * Shows firmware version information for the device in the device extra and offers an upgrade
 * button behind a confirmation dialog. onCreate resolves a CameraSession from the device through
 * ConfigResolver, binds the version and memo views, hides the upgrade button and runs
 * startLoading, which shows the overlay around setupViews. Clicks on the back area finish the
 * screen, and clicks on the button open the confirmation. The handler shows a message for what
 * -1999 and passes every other message to Handler's default handling.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.ConfigResolver;
import com.sylato.util.ConfirmCallback;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

public class CameraUpgradeActivity extends BaseActivity implements View.OnClickListener {

	private CameraSession controller;
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			// The payload is read before the switch; getData never returns null, so this works for
			// any message, though data itself may be null.
			Bundle respBundle = msg.getData();
			byte[] data = respBundle.getByteArray("data");
			switch (msg.what) {
			case -1999:
				getHelper().showMessage(R.string.WuFaLianJieDaoSheXJ);
				break;
			default:
				super.handleMessage(msg);
			}
		};
	};
	private ProgressOverlay loadingDialog;
	private TextView currentVersionText;
	private TextView newVersionText;
	private Button upgradeButton;
	private DeviceInfo device;
	private TextView memoText;
	private boolean upgradeStarted = false;
	private boolean upgradeDone = false;
	private String pendingVersion = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.SheXiangJiShengJiShaoHJZQDY3FZ);
		setContentView(R.layout.camera_upgrade);
		loadingDialog = new ProgressOverlay(this);
		device = (DeviceInfo) getIntent().getSerializableExtra("device");
		controller = ConfigResolver.resolve(device);
		currentVersionText = (TextView) findViewById(R.id.tvCurrentVersionNo);
		newVersionText = (TextView) findViewById(R.id.tvNewVersionNo);
		memoText = (TextView) findViewById(R.id.tvCameraUpgradeMemo);
		upgradeButton = (Button) findViewById(R.id.btnUpgrade);
		// The button starts hidden, and GONE also removes it from the layout.
		upgradeButton.setVisibility(View.GONE);
		upgradeButton.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this); // the back control onClick handles
		startLoading();
	}
	
	
	private void startLoading() {
		// The loading overlay is shown here and dismissed once view setup has finished.
		loadingDialog.show();
		setupViews();
		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.btnUpgrade:
			confirmUpgrade();
			break;
		default:
			break;
		}
	}

	private void confirmUpgrade() {
		// The callback receives isYes for the user's choice in the dialog.
		getHelper().showConfirmDialog(getString(R.string.TiShi), getString(R.string.QueDingJinXingGuJianSJ), new ConfirmCallback() {
			
			@Override
			public void onConfirm(boolean isYes) {
			}
		});
		
	}

	protected void onDestroy() {
		super.onDestroy();
		if(controller != null){
		}
	};
	
	private  void setupViews(){}
}
