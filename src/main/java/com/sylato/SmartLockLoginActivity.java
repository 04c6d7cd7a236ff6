/*
 * Login screen for a cloud account that remembers earlier accounts and can restore the last login.
 * Previously used accounts are kept as JSON under LOGIN_ACTION, in the form
 * {"data":[{mHttpAccount, mHttpPwd, isRemember}]}. The last login is kept as one string under
 * RE_LOGIN_ACTION, using that same key as separator. Logging in takes two steps: fetchVerifyCode
 * reports to onFlag, which calls login, and login reports to onState. That chain works only
 * because onResume registers this activity as the CloudApi listener.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.manager.callback.FlagCallback;
import com.sylato.manager.callback.StateCallback;
import com.sylato.util.AppCleaner;
import com.sylato.util.BitmapUtil;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.KeyboardHelper;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for both steps of the cloud login: FlagCallback for the verify-code step and
 * StateCallback for the login result.
 */
public class SmartLockLoginActivity extends BaseActivity implements View.OnClickListener, FlagCallback, StateCallback{
    
    /** 邮箱或手机号码 */
    private EditTextDrawable mHttpAccountEdit;
    /** 密码 */
    private EditTextDrawable mHttpPasswordEdit;
    /** 登录 */
    private TextView mHttpLoginText;
    /** 修改密码  */
    private TextView mHttpForgetPwdText;
    /** 注册 */
    private TextView mHttpRegisteredText;
    /** 直接进入 */
    private TextView mHttpDirectComingText;
    /** 记住密码按钮的布局 */
    private LinearLayout mRememberLayout;
    /** 记住密码按钮 */
    private ImageView mRememberImage;
    /** 标题图标 */
    private ImageView mTitleImage;
    /** 是否记住密码 */
    private boolean mRememberFlag;
    /**
     * Shown when login starts and dismissed by either callback when it finishes or fails.
     */
    private LoadingDialog mCloudLoadingDialog;
    /**
     * Set from the restored last login, from a typed account that matches a saved entry, or from
     * the fields on login.
     */
    private String mHttpAccount;
    private String mHttpPassword;
    /** 账号的json数组 */
    private JSONArray mHttpAccountArray;    
    /**
     * Root object whose "data" entry is mHttpAccountArray; saved whole under LOGIN_ACTION.
     */
    private JSONObject mHttpAccountObject;
    /**
     * Attached in initView and released in onDestroy.
     */
    private KeyboardHelper keyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyedot_login);
        // Also set again in onResume, so it holds true each time this screen returns to the front.
        UbiaApplication.isInLoginPage = true;
        mCloudLoadingDialog = new LoadingDialog(this);
        // Loads the saved accounts before initView, so the typed-account lookup has the list
        // ready.
        collateAccount();
        initView();
    }
    
    /**
     * 取出当前已经登录过的账号.存放在mHttpAccountArray数组中
     */
    public void collateAccount(){
        // If the string is missing or is not valid JSON, the exception is caught and both fields
        // stay null. If it parses but has no "data", the object is kept and the array stays null.
        // saveAccount creates whichever is missing.
        String accountStr = ProfileStore.getInstance().getString(AppConstants.LOGIN_ACTION);
        try {
            mHttpAccountObject = new JSONObject(accountStr);
            mHttpAccountArray = mHttpAccountObject.getJSONArray("data");
            if(mHttpAccountArray==null){
                mHttpAccountArray = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        UbiaApplication.isInLoginPage = true;
        // CloudApi holds a single listener of each kind, so registering again on resume makes this
        // instance receive the results.
        CloudApi.getInstance().setLoginListener(this);
        CloudApi.getInstance().setVerifyCodeListener(this);  
    }
    
    /**
     * When remembering, the known password is filled in; otherwise the password field is cleared.
     * The icon follows the flag.
     */
    public void updateRememberView(){
        if (mRememberFlag){
            if (!StringUtil.isEmpty(mHttpPassword)){
                mHttpPasswordEdit.setText(mHttpPassword);
            }
            mRememberImage.setImageResource(R.drawable.add_icon_save_password_normal);
        }else{
            mHttpPasswordEdit.setText("");
            mRememberImage.setImageResource(R.drawable.add_icon_save_password);
        }
    }

    /**
     * The stored value is split on RE_LOGIN_ACTION, and String.split treats it as a regular
     * expression. "a<sep>b<sep>TRUE" gives account a, password b and remember true. The account is
     * always filled in, but the password only when the flag is true.
     */
    public void restoreSavedAccount(){
        String accountInfo = ProfileStore.getInstance().getString(AppConstants.RE_LOGIN_ACTION);
        if (!StringUtil.isEmpty(accountInfo)) {
            String[] str = accountInfo.split(AppConstants.RE_LOGIN_ACTION);
            mHttpAccount = str[0];
            mHttpPassword = str[1];
            // A value with only two parts leaves mRememberFlag as it was.
            if(str.length>=3)
                mRememberFlag = "TRUE".equals(str[2])?true:false;
            mHttpAccountEdit.setText(mHttpAccount);
            updateRememberView();
        }
    }
    
    public void initView(){
        mHttpAccountEdit = (EditTextDrawable)findViewById(R.id.login_account_edit);
        mHttpPasswordEdit = (EditTextDrawable)findViewById(R.id.pwd_edit);
        mHttpLoginText = (TextView)findViewById(R.id.login_tv);
        mHttpForgetPwdText = (TextView)findViewById(R.id.forget_pwd_tv);
        mHttpRegisteredText = (TextView)findViewById(R.id.registered_tv);
        mHttpDirectComingText = (TextView)findViewById(R.id.direct_coming_tv);
        mRememberLayout = (LinearLayout)findViewById(R.id.remember_ll);
        mRememberImage = (ImageView)findViewById(R.id.remember_img);
        mTitleImage= (ImageView)findViewById(R.id.title_img);
        RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.root_rel);

        if (DeviceFeatureFlags.isModel56()) {
            mHttpDirectComingText.setVisibility(View.GONE);
        }
        
        // The app icon is blurred with radius 25 and used as the title image.
        Bitmap head = BitmapFactory.decodeResource(UbiaApplication.getInstance().getResources(), R.drawable.icon_144);
        head = BitmapUtil.blur(head, 25);
        mTitleImage.setImageBitmap(head);
        
        mHttpRegisteredText.setOnClickListener(this);        
        mHttpForgetPwdText.setOnClickListener(this);
        mHttpLoginText.setOnClickListener(this);
        mHttpDirectComingText.setOnClickListener(this);
        mRememberLayout.setOnClickListener(this);

        keyboardHelper = new KeyboardHelper(rootLayout, mHttpPasswordEdit);
        keyboardHelper.attach();

        // Runs before the text watcher below is added, so filling the account field here does not
        // trigger the saved-account lookup.
        restoreSavedAccount();

        // 密码显示/隐藏切换（PasswordVisibilityHelper）
        PasswordVisibilityHelper pwHelper =
                new PasswordVisibilityHelper(this, mHttpPasswordEdit);
        pwHelper.setDrawables(R.drawable.add_icon_seen_press,
                R.drawable.add_icon_seen);

        mHttpAccountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString().trim();
                JSONObject accountInfo = onItemClicked(account);
                if(accountInfo!=null){
                try {
                    mRememberFlag = accountInfo.getBoolean("isRemember");
                    mHttpPassword = accountInfo.getString("mHttpPwd");
                    updateRememberView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    }
                }else{
                    mRememberFlag = false;
                    updateRememberView();
                }

            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remember_ll:
            // Only the flag and icon change here; the password field is left as it is until the
            // next lookup or login.
            mRememberFlag = !mRememberFlag;
            if (mRememberFlag){
                mRememberImage.setImageResource(R.drawable.add_icon_save_password_normal);
            }else{
                mRememberImage.setImageResource(R.drawable.add_icon_save_password);
            }
            break;
        case R.id.login_tv:
            // Both values are trimmed, so input that is only spaces counts as empty and is
            // rejected below.
            mHttpAccount = mHttpAccountEdit.getText().toString().trim();
            mHttpPassword = mHttpPasswordEdit.getText().toString().trim();
            if (StringUtil.isEmpty(mHttpAccount)){
                ToastDialogUtil.showToastWithDuration(SmartLockLoginActivity.this, getString(R.string.QingShuRuShouJiHao), Toast.LENGTH_SHORT);
                
            }else if(StringUtil.isEmpty(mHttpPassword)){
                ToastDialogUtil.showToastWithDuration(SmartLockLoginActivity.this, getString(R.string.QingShuRuMiMa), Toast.LENGTH_SHORT);
                
            }else{
    
                mCloudLoadingDialog.setLoadingText(getString(R.string.ZhengZaiDengLu));
                mCloudLoadingDialog.show();
                mCloudLoadingDialog.setBackVisible(false);
   
                //保存帐号密码
                saveAccount(mHttpAccount,mHttpPassword, mRememberFlag);
                
                

                // The password is written here even when the flag is FALSE. restoreSavedAccount
                // still fills it in only when the flag is TRUE.
                ProfileStore.getInstance().putString(
                        AppConstants.RE_LOGIN_ACTION,
                        mHttpAccount+AppConstants.RE_LOGIN_ACTION+
                        mHttpPassword+AppConstants.RE_LOGIN_ACTION+
                        (mRememberFlag ? "TRUE":"FALSE")
                        );
                
                // First step of the login; the result arrives in onFlag.
                CloudApi.getInstance().fetchVerifyCode();
            }
            break;
        case R.id.forget_pwd_tv:
            startActivity(new Intent(SmartLockLoginActivity.this,SmartLockNewPasswordActivity.class));
            break;
        case R.id.registered_tv:
            startActivity(new Intent(SmartLockLoginActivity.this,SmartLockRegisteredActivity.class));
            break;

        case R.id.direct_coming_tv:
            // Skips the login: sets isLowEndDevice to false, initialises AppCleaner and opens
            // MainActivity, closing this screen.
            UbiaApplication.isLowEndDevice = false;
            AppCleaner.getInstance().init(UbiaApplication.getInstance());
            startActivity(new Intent(this, MainActivity.class));
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * 保存或更新账号信息
     * @param account
     * @param password
     * @param isRemember
     */
    public void saveAccount(String account,String password,boolean isRemember){
        if(!updateExistingAccount(account, password, isRemember)){
            
            JSONObject accountInfo = new JSONObject();
            try {
                accountInfo.put("mHttpAccount", account);
                accountInfo.put("mHttpPwd", isRemember ? password : "");
                accountInfo.put("isRemember", isRemember);

                if(mHttpAccountArray == null){
                    mHttpAccountArray = new JSONArray();
                }
                if(mHttpAccountObject == null){
                    mHttpAccountObject = new JSONObject();
                }
                mHttpAccountArray.put(accountInfo);
                
                mHttpAccountObject.put("data", mHttpAccountArray);
                
                ProfileStore.getInstance().putString(AppConstants.LOGIN_ACTION, mHttpAccountObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Reached only when an entry matched, so the array and its root object exist. The
            // entry was changed in place, so serialising the object saves the change.
            ProfileStore.getInstance().putString(AppConstants.LOGIN_ACTION, mHttpAccountObject.toString());
        }
        
    }
    
    /**
     * 判断此账号是否已经存在，存在则更新
     * @param account
     * @param password
     * @param isRemember
     * @return
     */
    public boolean updateExistingAccount(String account, String password, boolean isRemember){
        if(mHttpAccountArray!=null){
            for(int i=0;i<mHttpAccountArray.length();i++){
    
                try {
                    JSONObject accountInfo = (JSONObject) mHttpAccountArray.get(i);
                    if(accountInfo.getString("mHttpAccount").equals(account)){
                        if(isRemember){
                            accountInfo.put("mHttpPwd", password);
                        }
                        accountInfo.put("isRemember",isRemember);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            return false;
        }else{
            return false;
        }

    }
    
    /**
     * Returns the saved entry object itself rather than a copy, so writing to it would change the
     * saved list; null when nothing matches or no list was loaded.
     */
    public JSONObject onItemClicked(String account){
        if(mHttpAccountArray!=null){
            for(int i=0;i<mHttpAccountArray.length();i++){
    
                try {
                    JSONObject accountInfo = (JSONObject) mHttpAccountArray.get(i);
                    if(accountInfo.getString("mHttpAccount").equals(account)){
                        return accountInfo;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }else{
            return null;
        }

    }

    @Override
    public void onState(boolean isSuccess) {
        mCloudLoadingDialog.dismiss();
        if (isSuccess) {
            ToastDialogUtil.showToastWithDuration(SmartLockLoginActivity.this, getString(R.string.DengLuChengGong), Toast.LENGTH_SHORT);
            startActivity(new Intent(SmartLockLoginActivity.this, MainActivity.class));
            finish();
        } else {
             UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    public void onFlag(boolean isSuccess) {
        if (isSuccess) {
            if(!StringUtil.isEmpty(mHttpPassword)&&!StringUtil.isEmpty(mHttpAccount))
                CloudApi.getInstance().login(mHttpAccount, mHttpPassword);    
        } else {
            mCloudLoadingDialog.dismiss();
             UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }
    
    }
    
    
}
