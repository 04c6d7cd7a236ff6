/*
 * Registration screen: it loads a captcha image and its authid when created, and on submit it
 * validates the form locally. It then requests a token for the username and sends the registration
 * with that token, the typed captcha and the stored authId. A failed registration shows a toast,
 * and failures after the token step also fetch a fresh captcha. The loading overlay is shown when
 * the token request starts and dismissed by the token failure handler or by either registration
 * callback.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylato.base.BaseActivity;
import com.sylato.util.CloudApi;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegsiterActivity extends BaseActivity implements OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText repasswordEdit;
	private EditText validCodeEdit;
	private ImageView validCodeImage;
	private ProgressBar progressBar;
	/**
	 * Library-wide loader singleton; displayOptions below keeps captcha images in memory between
	 * displays.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	/**
	 * Shared by the captcha request and the registration call; onTokenReceived stores the token on
	 * this instance before register, while the token itself is requested through a separate new
	 * CloudApi.
	 */
	private CloudApi validCodeService;
	private ProgressOverlay loadingDialog;
	/**
	 * Captcha id from the latest captcha response; each successful loadValidCode overwrites it, so
	 * registration sends the id of the most recently fetched image.
	 */
	protected String authId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.regisiter);
		setTitle(R.string.ZhuCe);
		Button registerButton = (Button) findViewById(R.id.regButton);
		registerButton.setOnClickListener(this);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();
		validCodeImage = (ImageView) findViewById(R.id.imgValidCode);
		validCodeImage.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.imgProgressBar);
		usernameEdit = (EditText) findViewById(R.id.reg_username);
		passwordEdit = (EditText) findViewById(R.id.reg_password);
		repasswordEdit = (EditText) findViewById(R.id.reg_repassword);
		validCodeEdit = (EditText) findViewById(R.id.edtValidCode);
		loadingDialog = new ProgressOverlay(this);
		validCodeService = new CloudApi();
		// Fetched at once so the image is ready before submit; needs progressBar, validCodeImage
		// and validCodeService assigned above.
		loadValidCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regButton:
			register();
			break;
		case R.id.imgValidCode:
			loadValidCode();
			break;

		default:
			break;
		}
	}

	private void register() {
		if(validateInput()){
			requestRegister();
		}
	}

	/**
	 * Checks stop at the first failure with a single toast. Values are untrimmed here, while
	 * onTokenReceived trims them before sending.
	 */
	private boolean validateInput() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String repassword = repasswordEdit.getText().toString();
		String validCode = validCodeEdit.getText().toString();
		if(username==null||username.equals("")){
			getHelper().showToast(R.string.ZhangHuBuKeWeiKong);
			return false;
		}
		// Length is tested before format, so a 25-character address gets the length toast, not the
		// format toast.
		if(username.length()>20){
			getHelper().showToast(R.string.ZhangHuZhangDuGuoZhang1_20W);
			return false;
		}
		if(!isValidEmail(username)){
			getHelper().showToast(R.string.ZhangHuGeShiCuoWu);
			return false;
		}
		if(password==null||password.equals("")){
			getHelper().showToast(R.string.MiMaBuKeWeiKong);
			return false;
		}
		// Bounds are inclusive: a 5-character password is rejected, 6 and 24 pass.
		if(password.length()<6||password.length()>24){
			getHelper().showToast(R.string.MiMaZhangDuCuoWu6_24W);
			return false;
		}
		if(repassword==null||repassword.equals("")){
			getHelper().showToast(R.string.QueRenMiMaBuKeWK);
			return false;
		}
		if(!password.equals(repassword)){
			getHelper().showToast(R.string.QueRenMiMaYuMiMBF);
			return false;
		}
		// The captcha only has to be non-empty here; the server decides whether it is correct.
		if(validCode!=null&&validCode.length()>0){
			return true;
		}
		getHelper().showToast(R.string.QingShuRuYanZhengMa);
		return false;
	}

	/**
	 * First network step: on success, Token and Token_secret are passed on, and optString gives ""
	 * for a missing key. A success with a status other than 200 returns without calling
	 * onTokenReceived.
	 */
	private void requestRegister() {
		new CloudApi().requestToken(usernameEdit.getText().toString().trim(), new com.loopj.android.http.JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts so the whole token-plus-register chain is covered.
				loadingDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
				if(statusCode != 200){
					return;
				}
				String serverToken = response.optString("Token");
				String serverSecret = response.optString("Token_secret");
				onTokenReceived(serverToken, serverSecret);
			}
			
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable error, JSONObject errorResponse) {
				error.printStackTrace();
				loadingDialog.dismiss();
				getHelper().showToast(R.string.ZhuCeShiBai);
			}
		});
		
	}

	/**
	 * Shows the spinner in place of the image until the load ends. Every success and failure path
	 * here makes the image visible again, so the user can tap it to call this method again.
	 */
	private void loadValidCode() {
		progressBar.setVisibility(View.VISIBLE);
		validCodeImage.setVisibility(View.GONE);
		validCodeService.requestValidCode(new com.loopj.android.http.JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String url = response.optString("url");
				// Saved for onTokenReceived, which sends it with the typed code.
				authId = response.optString("authid");
				AppLog.logDebugAt("url", url);
				imageLoader.displayImage(url, validCodeImage,
						displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
								validCodeImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								progressBar.setVisibility(View.GONE);
								validCodeImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable error,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				progressBar.setVisibility(View.GONE);
				validCodeImage.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Second step, run from the token callback: stores the token on validCodeService, then sends
	 * trimmed username, password and captcha with authId.
	 */
	protected void onTokenReceived(String token, String tokenSecret) {
		validCodeService.setToken(token, tokenSecret);
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String validCode = validCodeEdit.getText().toString().trim();
		validCodeService.register(username, password, validCode, authId, new com.loopj.android.http.JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response2) {
				super.onSuccess(statusCode, headers, response2);
				loadingDialog.dismiss();

				AppLog.logDebugAt("url", "return:"+response2.toString());
				String javascriptReturn=response2.toString();
				if (javascriptReturn != null) {
					boolean isSuccessfull = response2.optBoolean("state");
					int reason = response2.optInt("reason");
					
					// Only state true together with reason 112 counts as success; for example
					// state true with reason 0 takes the else branch. That branch loads a new
					// captcha and clears the typed code so it is entered against the new image.
					if(isSuccessfull && reason==112){
						getHelper().showToast(R.string.ZhuCeChengGong);
						finish();
					}else{
						String promatError = getResources().getString(R.string.ZhuCeShiBai);
						getHelper().showToastText(promatError);
						loadValidCode();
						AppLog.logDebugAt("url", "return:"+javascriptReturn);
						validCodeEdit.setText("");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable error,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				loadingDialog.dismiss();
				// A new captcha is fetched after a failed request as well.
				loadValidCode();
				getHelper().showToast(R.string.ZhuCeShiBai);
			}
		});
	}

	private boolean isValidEmail(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(username);
		return m.matches();
	}
}
