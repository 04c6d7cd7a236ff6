/*
 * Generates a lock password for the device passed in the launching intent: a live password from
 * the next button, or a time-limited one after the user picks a time window. LivePwdPopup reports
 * the chosen window back through handler, as message 0xFF whose data holds startTime and endTime
 * in milliseconds. generateLockPwd works out the start second, date and time strings and the
 * validity in hours on a background thread, then calls PasswordUtil. It then switches to the UI
 * thread to show the result, the expiry from PasswordUtil.expireTime and, for time-limited
 * passwords, PasswordUtil.tokenCode. The worker thread and the UI thread share the generatedPwd
 * field and PasswordUtil's static fields.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.PasswordUtil;
import com.sylato.util.StringUtil;
import com.sylato.widget.LivePwdPopup;
import com.velbevo.ysee.R;

public class FingerLockPwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private RelativeLayout rootLayout;

	private TextView bornTimelinessPwdText;
	private TextView bornLivePwdText;
	private EditText timeEdit;//限时密码有效时间
	private TextView nextButton;

	private DeviceInfo deviceInfo;
	private FingerLockBean fingerLockBean;
	private TextView livePwdText;//展示的密码
	private TextView tokenText;//验证码
	private TextView tokenText2;
	private TextView fingerLockTimeText;
	private TextView timeText2;

	private String generatedPwd = "";

	//活体密码的有效时间
	private LivePwdPopup popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_lock_born_pwd);

		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		// Both extras must be present, because fingerLockBean supplies the verify code to both
		// generation calls.
		fingerLockBean = (FingerLockBean) getIntent().getSerializableExtra("mFingerLockBean");

		initViews();
	}

	public void initViews() {
		backButton = (ImageView) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.ShengChengMiMa));
		backButton.setImageResource(R.drawable.selector_back_img);
		rootLayout = (RelativeLayout) this.findViewById(R.id.root_rel);
		backButton.setVisibility(View.VISIBLE);

		this.findViewById(R.id.left_ll).setOnClickListener(this);
		fingerLockTimeText = (TextView) this.findViewById(R.id.finger_lock_time_tv);
		bornLivePwdText = (TextView) this.findViewById(R.id.born_live_pwd_tv);
		tokenText = (TextView) this.findViewById(R.id.token_tv);
		tokenText2 = (TextView) this.findViewById(R.id.token_tv2);
		livePwdText = (TextView) this.findViewById(R.id.live_pwd_tv);

		nextButton = (TextView) this.findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);

		bornTimelinessPwdText = (TextView) this.findViewById(R.id.born_Timeliness_pwd);
		bornTimelinessPwdText.setOnClickListener(this);

		timeText2 = (TextView) this.findViewById(R.id.time_tv2);
		timeEdit = (EditText) this.findViewById(R.id.time_tv);
		timeEdit.setVisibility(View.GONE);
		timeText2.setVisibility(View.GONE);
	}

	public void showPopup(){
		// The popup drops down below the title and gets this activity's handler, so the chosen
		// time range comes back through handleMessage.
		popupWindow = new LivePwdPopup(this, titleText, handler,-1L,-1L);
		popupWindow.showAsDropDown(titleText);
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with this code are handled. The popup is dismissed first, then a
			// time-limited password is generated for the chosen range.
			if (msg.what == 0xFF){
				popupWindow.dismissPopup(popupWindow);
				Bundle data = msg.getData();
				long startTime = data.getLong("startTime");
				long endTime = data.getLong("endTime");
				generateLockPwd(false, startTime, endTime);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.camera_reset_next:
				// A negative start time makes generateLockPwd use its defaults: start now and stay
				// valid for 24 hours.
				generateLockPwd(true, -1, -1);
				break;
			case R.id.born_Timeliness_pwd:
				//弹出选择时间的窗口
				showPopup();
				break;
		}
	}

	public void generateLockPwd(final boolean isLivePwd, final long startTime, final long endTime) {
		int passTime = Integer.parseInt(timeEdit.getText().toString().trim());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long unixTime = System.currentTimeMillis() / 1000;
				String timeDay = DateTimeUtil.formatDate(System.currentTimeMillis());
				String timeHour = DateTimeUtil.formatSecondsAsTimeOfDay((int) (System.currentTimeMillis() / 1000));
				int mExpiredTime = 0;
				long mStartTime = 0L;
				//此时活体密码和限时密码共用
				if(startTime<0){
					//未传时间：表示使用默认时间（从当前开始，到第二天的这个时间为收效时间）
					mStartTime = System.currentTimeMillis()/1000;
					// In the default case the date and time strings come from the current clock,
					// matching mStartTime set just above.
					timeDay = DateTimeUtil.formatDate(System.currentTimeMillis());
					timeHour = DateTimeUtil.formatSecondsAsTimeOfDay((int) (System.currentTimeMillis() / 1000));
					//有效期为24小时
					mExpiredTime = 24;
				}else{
					// The popup gives milliseconds, but the password calls take seconds, so the
					// start is divided by 1000 here and below.
					mStartTime = startTime/1000;
					timeDay = DateTimeUtil.formatDate(startTime);
					timeHour = DateTimeUtil.formatSecondsAsTimeOfDay((int) (startTime / 1000));
					// Validity is in whole hours and integer division rounds down: a 7,200,000 ms
					// window gives 7200 s and so 2 hours, while a 90-minute window gives 1.
					mExpiredTime = (int)((endTime-startTime)/1000/3600);
				}

				AppLog.logDebugSimple("mExpiredTime:"+mExpiredTime+"  timeDay:"+timeDay+"   timeHour:"+timeHour);
				if (isLivePwd) {
					// Both branches pass the same identifier, keys, start second, verify code and
					// the same date-T-time string twice. The live branch ends with a fixed 120
					// where the time-limited branch passes mExpiredTime.
					generatedPwd = PasswordUtil.generateLivePwd(1000115,
							"YOUR_DEVICE_KEY",
							(int)mStartTime,
							"YOUR_COEFFICIENT_KEY",
							"YOUR_K_VALUE",
							fingerLockBean.getVerifyCode(),
							timeDay + "T" + timeHour,
							timeDay + "T" + timeHour,
							120);
				} else {
					generatedPwd = PasswordUtil.generateTimelinessPwd(1000115,
							"YOUR_DEVICE_KEY",
							(int)mStartTime,
							"YOUR_COEFFICIENT_KEY",
							"YOUR_K_VALUE",
							fingerLockBean.getVerifyCode(),
							timeDay + "T" + timeHour,
							timeDay + "T" + timeHour,
							mExpiredTime);// 密码有效时间,单位为小时
				}

				// Views may only be changed on the main thread, so the result is shown through
				// runOnUiThread, reading generatedPwd as set by this worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// An empty result leaves every view as it was, so the user sees no change.
						if (!StringUtil.isEmpty(generatedPwd)) {
							// The expiry string is split at its T into a date part and a time
							// part, which are shown below joined by a space.
							String[] timeTemp = PasswordUtil.expireTime.split("T");
							fingerLockTimeText.setVisibility(View.VISIBLE);
							livePwdText.setVisibility(View.VISIBLE);
							bornLivePwdText.setVisibility(View.VISIBLE);
							if (isLivePwd) {
								timeText2.setVisibility(View.GONE);
								timeEdit.setVisibility(View.GONE);
								tokenText.setVisibility(View.GONE);
								tokenText2.setVisibility(View.GONE);
								bornLivePwdText.setText(R.string.NiBenCiDeDongTaiMMW);
							}else{
								timeText2.setVisibility(View.VISIBLE);
								timeEdit.setVisibility(View.VISIBLE);
								tokenText.setVisibility(View.VISIBLE);
								tokenText2.setVisibility(View.VISIBLE);
								// Only time-limited passwords show the token that PasswordUtil
								// leaves in tokenCode after generation.
								tokenText2.setText(PasswordUtil.tokenCode);
								bornLivePwdText.setText(R.string.NiBenCiDeShiXiaoMMW);
							}
							timeEdit.setVisibility(View.GONE);
							timeText2.setVisibility(View.GONE);
							fingerLockTimeText.setText(getString(R.string.DaoQiShiJian)+timeTemp[0]+" "+timeTemp[1]);
							livePwdText.setText(generatedPwd);
						}
					}
				});
			}
		}).start();
	}


}
