/*
 * Lets a user reset an account password using a phone number, an SMS verification code and a new
 * password. A tap on send-code starts a 300-second countdown thread. That thread relabels the
 * button each second and blocks further sends until it ends. If CloudApi.verifyCode is still
 * empty, the code is fetched first and onFlag then sends the SMS to the saved phone. The submit
 * button checks the fields and calls resetPassword, and the outcome arrives in onResult. onResume
 * registers this activity as the reset and verify-code listener.
 */
package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.manager.callback.BooleanCallback;
import com.sylato.manager.callback.FlagCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.KeyboardHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskThread;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.ysee.R;

public class SmartLockNewPasswordActivity extends BaseActivity implements OnClickListener, BooleanCallback, FlagCallback {
	private ImageView backView;
	private TextView returnText;
	private TextView registeredText;
	
	private EditTextDrawable accountEdit;
	private EditTextDrawable newPwdEdit;
	private EditTextDrawable yzmEdit;
	private TextView sendCodeText;
	
	/**
	 * Number captured on the last send-code tap; onFlag reads it later, so editing the field
	 * afterwards does not change where the SMS goes.
	 */
	private String phone;
	
	/**
	 * Seconds left in the resend lockout, decremented by the worker thread and reset to 300 on
	 * each accepted send.
	 */
	private int countdown = 300;
	private TaskThread countDownThread;
	/**
	 * Cleared when a countdown starts and set again only by the worker once countdown reaches
	 * zero, so taps during the countdown send nothing.
	 */
	private boolean canSend = true;
	
	private KeyboardHelper keyboardHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_set_pwd);
		initViews();
		
		
	}
	public void initViews(){
		View titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);//隐藏标题栏下方分割线
		backView = (ImageView)findViewById(R.id.back);
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(this.getString(R.string.SheZhiMiMa));//标题栏文字
		View backLL = findViewById(R.id.left_ll);
		backLL.setOnClickListener(this);
		accountEdit = (EditTextDrawable) findViewById(R.id.login_account_edit);
		yzmEdit = (EditTextDrawable) findViewById(R.id.yzm_edit);
		newPwdEdit = (EditTextDrawable) findViewById(R.id.new_pwd_edit);
		registeredText = (TextView) findViewById(R.id.registered_tv);
		returnText = (TextView) findViewById(R.id.return_tv);
		sendCodeText = (TextView) findViewById(R.id.send_code_tv);
        sendCodeText.setOnClickListener(this);
        registeredText.setOnClickListener(this);
        returnText.setOnClickListener(this);
        LinearLayout rootView = (LinearLayout)findViewById(R.id.root_ll);
        // Pairs the root layout with the new-password field; onDestroy releases what attach sets
        // up here.
        keyboardHelper = new KeyboardHelper(rootView,newPwdEdit);
        keyboardHelper.attach();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(keyboardHelper != null)
			keyboardHelper.release();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.return_tv:
				finish();
				break;
			case R.id.registered_tv:
				String acc = accountEdit.getText().toString().trim();
				String yzm = yzmEdit.getText().toString().trim();
				String nPwd = newPwdEdit.getText().toString().trim();
				// Checks run in field order and stop at the first failure, so one click shows at
				// most one toast, and resetPassword runs only when all three pass.
				if(StringUtil.isEmpty(acc) || !StringUtil.isPhone(acc)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuShouJiHao), Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(yzm)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuYanZhengMa), Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(nPwd)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuXinMiMa), Toast.LENGTH_SHORT);
				}else{
					CloudApi.getInstance().resetPassword(acc, yzm, nPwd);
				}
				
				break;
			case R.id.send_code_tv:
				phone = accountEdit.getText().toString().trim();
				if(StringUtil.isEmpty(phone)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuShouJiHao), Toast.LENGTH_SHORT);
					return;
				}
				if(canSend){
					countdown = 300;//5分钟
					canSend = false;
					// With no cached verify code the SMS is not sent here; it waits until onFlag
					// reports true after fetchVerifyCode.
					if(StringUtil.isEmpty(CloudApi.verifyCode)){
						CloudApi.getInstance().fetchVerifyCode();
					}else{
						//send
						CloudApi.getInstance().sendSmsCode(phone);
					}
					countDownThread = new TaskThread() {
						@Override
						public void doWork() {
							// Example: starting at 300, the label steps from 300 S toward 1 S once
							// a second, so sending stays locked for about five minutes; each
							// posted runnable reads countdown when it runs on the UI thread.
							while(countdown > 0){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sendCodeText.setText(countdown + " S");
									}
								});
								countdown--;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sendCodeText.setText(R.string.FaSongYanZhengMa);
								}
							});
							// Sending is re-enabled only after the button text has been restored.
							canSend = true;
						}
					};
					countDownThread.start();
				}
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both listeners are set on every resume, so reset and verify-code results reach this
		// activity while it is in the foreground.
		CloudApi.getInstance().setPwdResetListener(this);
		CloudApi.getInstance().setVerifyCodeListener(this);
	}
	@Override
	public void onResult(boolean result) {
		// Both branches go through runOnUiThread so the toast and finish run on the main thread
		// whatever thread delivers the result; failure shows the error for CloudApi.errCode as
		// read at that moment.
		if(result){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialogUtil.showToastWithDuration(SmartLockNewPasswordActivity.this, getString(R.string.XiuGaiChengGong), Toast.LENGTH_SHORT);
					finish();
				}
			});
			
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
				}
			});
		}
	}
	
	@Override
	public void onFlag(boolean result) {
		// A false flag sends nothing, and the button stays locked until the countdown finishes.
		if(result){
			CloudApi.getInstance().sendSmsCode(phone);
		}
	}
}
