/*
 * Splash screen that shows a launch image picked by the app's version suffix, then routes to the
 * next screen. The image is either a wide background scrolled sideways by handler ticks, which a
 * skip button can cut short, or a static picture followed by a fixed delay. navigateAfterSplash is
 * the common exit. It opens MainActivity for non-smart-lock apps. Otherwise it opens
 * SmartLockLoginActivity, unless a saved login entry asks for auto-login, in which case it starts
 * a CloudApi verify-code and login chain answered through onFlag and onState. The handler, the
 * scroll fields written by resizeBackground and the saved credentials are the state these methods
 * share.
 */
package com.sylato;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.manager.ConfigHolder;
import com.sylato.manager.callback.FlagCallback;
import com.sylato.manager.callback.StateCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

/**
 * Acts as its own CloudApi listener: navigateAfterSplash registers it for the verify-code result
 * (onFlag) and the login result (onState) before starting the request.
 */
public class SplashActivity extends BaseActivity implements FlagCallback, StateCallback {

    /**
     * Skip button; tapping it stops the scroll ticks and navigates at once. It has a listener only
     * on the scrolling path in onCreate.
     */
    private ImageView skipImage;
    /**
     * Wide background that the scroll ticks move with scrollTo; resizeBackground sets its layout
     * width to the bitmap width so there is content to scroll.
     */
    private ImageView bgImage;
    /**
     * Static background used by the fixed-delay variants in place of the scrolling set of views.
     */
    private ImageView noAnimBgImage;
    private ImageView logoImage;
    /**
     * Filled from the saved login entry in navigateAfterSplash and read later in onFlag
     * to start the login.
     */
    private String userName, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The landscape lock applies only in the main process; the isModelSetN2 branch of
        // showLaunchImage checks the orientation itself for the other case.
        if (UbiaApplication.isMainProcess) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature before content is added, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        bgImage = (ImageView) findViewById(R.id.start_page_bg_img);
        noAnimBgImage = (ImageView) findViewById(R.id.start_page_noanim_bg_img);
        logoImage = (ImageView) findViewById(R.id.text_logo);
        skipImage = (ImageView) findViewById(R.id.skip_img);
        UbiaApplication.getInstance();
        // The layout's skip image is the default; non-Chinese locales switch to the English
        // selector.
        if (!UbiaApplication.isChinese()) {
            skipImage.setImageResource(R.drawable.selector_loading_skip_en);
        }
        UbiaApplication.enableFlagW = true;
        // These builds show no launch image and navigate straight away.
        if (UbiaApplication.oemCode.equals("46")||
                DeviceFeatureFlags.isModel57()||
                DeviceFeatureFlags.isModel58()) {
            navigateAfterSplash();
        } else {
            // Runs before the first scroll tick so resizeBackground has already set scrollLimit
            // and scrollStep when the tick reads them.
            showLaunchImage();
            // isModelSetM2 builds return here: no scroll tick starts and the skip button gets no
            // listener, so any navigation comes from a delayed runnable posted in showLaunchImage.
            if (DeviceFeatureFlags.isModelSetM2()) {
                return;
            }
            handler.sendEmptyMessage(101);
            skipImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Drops the pending tick so the scroll loop cannot call navigateAfterSplash a
                    // second time after the skip.
                    handler.removeMessages(101);
                    AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                    navigateAfterSplash();
                }
            });
        }
    }

    /**
     * Message codes for the handler; onCreate and onClick use the literal 101, which must stay
     * equal to scrollMessage.
     */
    private final int scrollMessage = 101;
    private final int timeoutMessage = 102;
    /**
     * Built with no Looper argument during activity construction, so it runs on the main thread,
     * where the views it scrolls live.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case scrollMessage:
                    // Step per tick is scrollStep / 80 in integer division, at least 1 px. For example, a 1920 px
                    // wide bitmap on a 1080 px wide screen gives scrollLimit 840 and scrollStep
                    // 280. That is 3 px per tick, so about 280 ticks of 15 ms, roughly 4.2 s. If
                    // resizeBackground was not called, scrollLimit stays 0 and the first tick goes
                    // straight to navigateAfterSplash.
                    scrollOffset += Math.max(1, scrollStep / 80);
                    // Each tick reschedules itself 15 ms later until the offset reaches
                    // scrollLimit, so the scroll is a chain of single delayed messages, not a
                    // repeating timer.
                    if (scrollOffset < scrollLimit) {
                        bgImage.scrollTo(scrollOffset, 0);
                        sendEmptyMessageDelayed(scrollMessage, 15);
                    } else {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                        // Clears any tick still queued so no further scrolling runs on the
                        // finishing activity.
                        removeMessages(scrollMessage);
                    }
                    break;
                case timeoutMessage:
                    // Fires 5 s after an auto-login starts if onState has not cancelled it, and
                    // falls back to manual login.
                    goToSmartLockLogin();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clears the verify-code listener so a late result does not call back into this finishing
     * activity, and removes every handler message, including the timeout and scroll ticks, before
     * leaving.
     */
    public void goToSmartLockLogin(){
        CloudApi.getInstance().setVerifyCodeListener((FlagCallback) null);
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(SplashActivity.this, SmartLockLoginActivity.class));
        finish();
    }

    private void navigateAfterSplash() {
        // Runs on every route out of the splash, so the config user name is "admin" before any
        // next screen starts.
        ConfigHolder.getInstance().getConfig().setUserName("admin");
        if (UbiaApplication.isSmartLockApp) {
            if (DeviceFeatureFlags.isModel56()) {
                // The same constant is both the ProfileStore key and the separator. An entry of
                // the form name + separator + pw + separator + TRUE splits into three parts and
                // takes the auto-login path.
                String saveLocalUser = ProfileStore.getInstance().getString(AppConstants.RE_LOGIN_ACTION);
                if (!StringUtil.isEmpty(saveLocalUser)) {
                    // Safety net: if no login result arrives within 5 s, the timeout message opens
                    // the smart-lock login. onState and goToSmartLockLogin cancel it.
                    handler.sendEmptyMessageDelayed(timeoutMessage, 5000);
                    // Saved entry holds user name, password and the auto-login flag
                    String[] loginInfo = saveLocalUser.split(AppConstants.RE_LOGIN_ACTION);
                    userName = loginInfo[0];
                    password = loginInfo[1];
                    // Entries with fewer than three parts, or whose third part is not exactly
                    // "TRUE" (case-sensitive), go to manual login.
                    if (loginInfo.length >= 3) {
                        if ("TRUE".equals(loginInfo[2])) {
                            // Both listeners must be registered before fetchVerifyCode, so the
                            // result reaches onFlag and then onState.
                            CloudApi.getInstance().setVerifyCodeListener(this);
                            CloudApi.getInstance().setLoginListener(this);
                            CloudApi.getInstance().fetchVerifyCode();
                        } else {
                            goToSmartLockLogin();
                        }
                    } else {
                        goToSmartLockLogin();
                    }
                } else {
                    goToSmartLockLogin();
                }
            } else {
                goToSmartLockLogin();
            }
        } else {
            // Apps that are not smart-lock apps skip login here entirely.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * The visibility lines first set up the scrolling layout as the default. Then the first
     * matching branch wins. Suffixes 30, 31, 14, 16 and 27 keep the scrolling layout and call
     * resizeBackground with the same drawable they display. The other branches hide the scrolling
     * views, show noAnimBgImage and post navigateAfterSplash after a delay. A suffix matching no
     * branch keeps the layout's own images.
     */
    private void showLaunchImage() {
        logoImage.setVisibility(View.VISIBLE);
        bgImage.setVisibility(View.VISIBLE);
        skipImage.setVisibility(View.VISIBLE);
        noAnimBgImage.setVisibility(View.GONE);

        try {
            // The suffix is compared as the argument of equals on string literals, so a null
            // suffix matches no branch instead of throwing.
            String versionSuffix = UbiaApplication.getInstance().getVersionSuffix();
            if ("30".equals(versionSuffix) || "31".equals(versionSuffix)) {
                // Measures the same drawable that bgImage shows, so the scroll limit matches the
                // picture actually displayed.
                resizeBackground(R.drawable.star_page_bg);
                bgImage.setImageResource(R.drawable.star_page_bg);
                logoImage.setImageResource(R.drawable.home_loading_logo_02);
            } else if ("14".equals(versionSuffix)) {
                resizeBackground(R.drawable.star_page_bg);
                bgImage.setImageResource(R.drawable.star_page_bg);
                logoImage.setImageResource(R.drawable.icon_144);
            } else if ("15".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.yes_loading_1080);
                // Static variants navigate through this one-shot runnable after 1000 ms rather
                // than through the scroll loop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("16".equals(versionSuffix)) {
                resizeBackground(R.drawable.loading_1080);
                logoImage.setImageResource(R.drawable.loading_logo_brasalix);
                bgImage.setImageResource(R.drawable.loading_1080);
            } else if ("27".equals(versionSuffix)) {
                resizeBackground(R.drawable.loading_1080);
                logoImage.setImageResource(R.drawable.manshijie_loading_logo_03);
                bgImage.setImageResource(R.drawable.loading_1080);
            } else if ("53".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.loading_1080);
                // Suffix 53 swaps the logo for the welcome image and shows it again over the
                // static background, with a longer 2100 ms delay.
                logoImage.setImageResource(R.drawable.guide_connect_welcome);
                logoImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 2100);
            } else if (DeviceFeatureFlags.isModelSetQ()) {
                // 1080P背景图片
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                if ("28".equals(versionSuffix)) {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                } else if ("43".equals(versionSuffix)) {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                } else if ("47".equals(versionSuffix)) {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                } else if ("48".equals(versionSuffix)) {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                } else if ("45".equals(versionSuffix)) {
                    logoImage.setImageResource(R.drawable.home_loading_logo_02);
                    logoImage.setVisibility(View.VISIBLE);
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                } else {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("20".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.ineye_logo);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.ineye_loading_1080);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("23".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.loading_1080_haich);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("56".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                // 1080P图片
                noAnimBgImage.setImageResource(R.drawable.loading_1080);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("29".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                // 1080P图片
                noAnimBgImage.setImageResource(R.drawable.loading_1080_pa);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("13".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("32".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("57".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if ("58".equals(versionSuffix)) {
                logoImage.setImageResource(R.drawable.icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            } else if (DeviceFeatureFlags.isModelSetN2()) {
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                if (!UbiaApplication.isMainProcess
                        && getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080);
                } else {
                    noAnimBgImage.setImageResource(R.drawable.loading_1080_landscape);
                }
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        navigateAfterSplash();
                    }
                }, 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll geometry in pixels, written by resizeBackground and read and advanced by the handler
     * ticks; all values stay 0 until resizeBackground runs.
     */
    private int scrollLimit = 0, scrollOffset = 0;
    private int screenWidth = 0, screenHeight = 0, bitmapWidth = 0, scrollStep = 0;

    /**
     * Decodes the drawable only to read its width, then widens bgImage to that width so the part
     * beyond the screen can be scrolled into view.
     */
    private void resizeBackground(int resourceId) {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        bitmapWidth = tmpBitmap.getWidth();
        ViewGroup.LayoutParams params = bgImage.getLayoutParams();
        params.width = bitmapWidth;
        bgImage.setLayoutParams(params);
        // A bitmap no wider than the screen gives a limit of 0 or below, so the first tick already
        // meets the limit and navigates. For example, a 1080 px bitmap on a 1080 px screen gives
        // 0.
        scrollLimit = bitmapWidth - screenWidth;
        // Integer division, for example 840 / 3 = 280; the handler further divides by 80, giving 3
        // px per tick.
        scrollStep = scrollLimit / 3;
    }

    @Override
    public void onFlag(boolean autoResult) {
        if (autoResult) {
            if (!StringUtil.isEmpty(password) && !StringUtil.isEmpty(userName)) {
                CloudApi.getInstance().login(userName, password);
            }
        } else {
            goToSmartLockLogin();
        }
    }

    @Override
    public void onState(boolean loginResult) {
        // Removes every pending message first, so the 5 s timeout cannot open the login screen
        // after a result has arrived; the verify-code listener is cleared for the same reason.
        handler.removeCallbacksAndMessages(null);
        CloudApi.getInstance().setVerifyCodeListener((FlagCallback) null);
        if (loginResult) {
            ToastDialogUtil.showToastWithDuration(SplashActivity.this, getString(R.string.DengLuChengGong), Toast.LENGTH_SHORT);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            goToSmartLockLogin();
        }
    }
}
