/*
 * Registers a new account from phone number, SMS code, nickname, email and password. A tap on
 * send-code starts a 300-second countdown thread that relabels the button and blocks resends. If
 * CloudApi.verifyCode is empty, the code is fetched first and onFlag then sends the SMS. The
 * submit button checks all fields and calls register, and the result comes back through onResult.
 * onDestroy ends the countdown thread by forcing countdown negative and interrupting it.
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
import com.sylato.manager.callback.FlagCallback;
import com.sylato.manager.callback.ResultCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.KeyboardHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskThread;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.ysee.R;

public class SmartLockRegisteredActivity extends BaseActivity implements OnClickListener, FlagCallback, ResultCallback{
	private ImageView backView;
	private EditTextDrawable accountEdit;
	private EditTextDrawable nicknameEdit;
	private EditTextDrawable emailEdit;
	private EditTextDrawable pwdEdit;
	private EditTextDrawable yzmEdit;
	private TextView loginText;
	private TextView sendCodeText;
	
	/**
	 * Seconds left before another code may be sent; reset to 300 per accepted send and set to -1
	 * in onDestroy to end the loop.
	 */
	private int countdown = 300;
	private TaskThread countDownThread;
	/**
	 * Cleared when a countdown starts and restored only by the worker when it ends, so repeated
	 * taps send nothing meanwhile.
	 */
	private boolean canSend = true;
	
	/**
	 * Number saved on the send-code tap and used later by onFlag, independent of later edits to
	 * the field.
	 */
	private String phone;
	
	private KeyboardHelper keyboardHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_registered);
		initViews();
	}
	public void initViews(){
		View titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);//隐藏标题栏下方分割线
		backView = (ImageView)findViewById(R.id.back);
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(this.getString(R.string.ZhuCe));//标题栏文字
		View backLL = findViewById(R.id.left_ll);
		backLL.setOnClickListener(this);
		accountEdit = (EditTextDrawable) findViewById(R.id.login_account_edit);
		nicknameEdit = (EditTextDrawable) findViewById(R.id.nickname_edit);
		emailEdit = (EditTextDrawable) findViewById(R.id.email_edit);
		pwdEdit = (EditTextDrawable) findViewById(R.id.pwd_edit);
		yzmEdit = (EditTextDrawable) findViewById(R.id.yzm_edit);
		sendCodeText = (TextView) findViewById(R.id.send_code_tv);
		loginText = (TextView) findViewById(R.id.login_tv);
        sendCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        LinearLayout rootView = (LinearLayout)findViewById(R.id.root_ll);
        // Pairs the root layout with the email field; onDestroy releases what attach sets up here.
        keyboardHelper = new KeyboardHelper(rootView,emailEdit);
        keyboardHelper.attach();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.login_tv:
				String acc = accountEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString().trim();
				String email = emailEdit.getText().toString().trim();
				String name = nicknameEdit.getText().toString().trim();
				String yzm = yzmEdit.getText().toString().trim();
				// Checks run in the order phone, code, nickname, email, password and stop at the
				// first failure. Note register takes its arguments as account, nickname, email,
				// password, code, not in this checking order.
				if(StringUtil.isEmpty(acc) || !StringUtil.isPhone(acc)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuShouJiHao), Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(yzm)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuYanZhengMa), Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(name)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuShouNiCheng), Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(email) || !StringUtil.isEmail(email)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuYouXiang), Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(pwd)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuMiMa), Toast.LENGTH_SHORT);
				}else{
					CloudApi.getInstance().register(acc, name, email, pwd, yzm);
				}
				break;
			case R.id.send_code_tv:
				phone = accountEdit.getText().toString().trim();
				// Both empty and malformed numbers are rejected before the lockout starts, so a
				// bad number never consumes the countdown.
				if(StringUtil.isEmpty(phone) || !StringUtil.isPhone(phone)){
					ToastDialogUtil.showToastWithDuration(this, this.getString(R.string.QingShuRuShouJiHao), Toast.LENGTH_SHORT);
					return;
				}
				if(canSend){
					countdown = 300;//5分钟
					canSend = false;
					// With no cached verify code the SMS waits for onFlag after fetchVerifyCode;
					// otherwise it is sent at once.
					if(StringUtil.isEmpty(CloudApi.verifyCode)){
						CloudApi.getInstance().fetchVerifyCode();
					}else{
						//send
						CloudApi.getInstance().sendSmsCode(phone);
					}
					countDownThread = new TaskThread() {
						@Override
						public void doWork() {
							// Example: from 300, the label steps toward 1 S once a second, about
							// five minutes in all; each runnable reads countdown when the UI
							// thread runs it.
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
							// Resends unlock only after the button text is restored.
							canSend = true;
						}
					};
					countDownThread.start();
				}
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting countdown to -1 makes the loop test fail, and interrupt wakes a pending sleep;
		// the caught InterruptedException lets the loop re-check and exit, after which the worker
		// still posts the label reset and sets canSend.
		if(countDownThread != null){
			countdown = -1;
			countDownThread.interrupt();
			countDownThread = null;
		}
		if(keyboardHelper != null)
			keyboardHelper.release();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set on every resume so register and verify-code results reach this
		// activity while it is in the foreground.
		CloudApi.getInstance().setRegisterListener(this);
		CloudApi.getInstance().setVerifyCodeListener(this);
	}
	
	@Override
	public void onResult(boolean result) {
		// runOnUiThread keeps the toast and finish on the main thread whatever thread reports;
		// failure shows the error for CloudApi.errCode as read then.
		if(result){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialogUtil.showToastWithDuration(SmartLockRegisteredActivity.this, getString(R.string.ZhuCeChengGong), Toast.LENGTH_SHORT);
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
		// A false flag sends no SMS; the button remains locked until the countdown ends.
		if(result){
			CloudApi.getInstance().sendSmsCode(phone);
		}
	}
}
