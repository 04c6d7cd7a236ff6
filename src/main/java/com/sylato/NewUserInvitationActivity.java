/*
 * Shows a QR-code invitation that lets another user join the device named by the "dev_uid" extra,
 * and keeps it in step with push events from the device. onCreate reads the intent extras and
 * builds the first code, starting a 300-second countdown unless in NVR mode; checkDevice and
 * onResume then install the push callback. The callback runs on a background path, so it forwards
 * each event as a message code (990 to 993) to messageHandler, which changes countdown, tipMessage
 * and the timingVisible, canSave and qrValid flags. refreshViews turns those flags into the
 * visible layout.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.KeyOperationCallback;
import com.baidu.push.KeyOperationManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.Hashtable;

/**
 * @Description: 邀请新用户
 */
public class NewUserInvitationActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Views found in initViews; the ImageView shows either the generated code or a placeholder
     * once the code is no longer valid.
     */
    private ImageView backImage, invitationCodeImage; // 返回按钮，邀请码
    private TextView bottomText, overdueTipText, refreshText, saveQrcodeText; // bottom_tv，过期提示,重新生成,保存图片

    private DeviceInfo deviceInfo;
    private String deviceUid, nickName = ""; // 设备uid，昵称
    private String gatewayNewName = ""; // 网关新名称
    private LinearLayout timingPromptLayout; // 带倒计时的提示
    /**
     * Read from the "haichiNVR" extra; when true no countdown runs and the code never expires
     * locally.
     */
    private boolean isNvrMode; // NVR模式不显示倒计时
    /**
     * Size requested from the QR encoder before the quiet zone is cropped, so the shown bitmap is
     * usually smaller than 646 by 646.
     */
    private int qrWidth = 646; // 二维码宽度
    private int qrHeight = 646; // 二维码高度
    /**
     * Lifetime in seconds of each generated code; 300 seconds formats as "05:00".
     */
    private int maxCountdown = 300; // 二维码有效期总时间
    /**
     * Both are scratch values written by formatCountdown on every call.
     */
    private int countdownMinutes = 0; // 二维码有效期分钟
    private int countdownSeconds = 0; // 二维码有效期秒
    /**
     * Seconds left, decremented once a second by countdownTask; push events for expiry, scan or
     * occupation force it to 0.
     */
    private int countdown = maxCountdown; // 二维码有效期剩余时间
    /**
     * Last bitmap produced by onItemClicked; save_qrcode_tv reads it to build the saved image.
     */
    private Bitmap qrBitmap = null;
    private CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement
            .getInstance();
    /**
     * Text shown under the placeholder once the code stops being valid; empty means countdownTask
     * may still set the expiry message.
     */
    private String tipMessage = ""; // 过期提示语
    /**
     * timingVisible picks the layout in refreshViews, canSave gates the save button, and qrValid
     * false makes messageHandler ignore later scan and occupied events.
     */
    private boolean timingVisible = true, canSave = false,
            tempUserCreated = false, qrValid = true;

    /**
     * Source of the invitation events; setCallback is called again on every register, so each call
     * puts a fresh listener in place.
     */
    private KeyOperationManager pushClient = KeyOperationManager.getInstance();
    private String deviceName = ""; // 设备名称

    @SuppressLint({"NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_invitation);
        nickName = getIntent().getStringExtra("nikeName");
        deviceName = getIntent().getStringExtra("deviceName");
        gatewayNewName = getIntent().getStringExtra("gatewayNewName");
        deviceUid = getIntent().getStringExtra("dev_uid");
        // The extras must be read before initViews, because it builds the QR content from
        // nickName, deviceName, gatewayNewName and deviceUid.
        isNvrMode = getIntent().getBooleanExtra("haichiNVR", false);
        // May be null when the list holds no device with this uid; checkDevice then shows a toast
        // and registers no callback.
        deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
        initViews();
        checkDevice();

    }

    /**
     * @Description: 初始化视图，邀请码生成
     */
    private void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title); // title
        titleText.setText(getString(R.string.ErWeiMaYaoQing));

        invitationCodeImage = (ImageView) findViewById(R.id.invitation_code_iv);
        bottomText = (TextView) findViewById(R.id.bottom_tv); // bottom_tv
        // Shows "05:00" from the initial countdown before the code is built.
        bottomText.setText(formatCountdown()); // 格式化倒计时
        timingPromptLayout = (LinearLayout) findViewById(R.id.timing_prompt_ll);
        if (isNvrMode) { // NVR模式不显示倒计时
            timingPromptLayout.setVisibility(View.GONE);
        }
        overdueTipText = (TextView) findViewById(R.id.overdue_tip_tv);
        refreshText = (TextView) findViewById(R.id.refresh_tv);
        saveQrcodeText = (TextView) findViewById(R.id.save_qrcode_tv);
        if (DeviceFeatureFlags.isModel40()) {
            saveQrcodeText
                    .setBackgroundResource(R.drawable.selector_velbevo_btn);
        }

        refreshText.setOnClickListener(this);
        saveQrcodeText.setOnClickListener(this);

        // 创建二维码
        if (isNvrMode) {
            // NVR content separates its fields with "=", while the other formats use "-"; for
            // example uid ABC and nickname bob give "jyPrefix=ABC=bob=" followed by
            // gatewayNewName.
            onItemClicked("jyPrefix=" + deviceUid + "=" + nickName.trim() + "="
                    + gatewayNewName);
        } else {
            // With the flag on, "-WTW" is appended after the device name; otherwise the content
            // ends at the device name.
            if (DeviceFeatureFlags.useQrSuffix()) { // 二维码内容带后缀
                AppLog.logDebugAt("createQRImage",
                        "createQRImage:" + "1111");
                onItemClicked("jyPrefix-" + deviceUid + "-" + nickName.trim()
                        + "-" + deviceName + "-WTW");
            } else {
                onItemClicked("jyPrefix-" + deviceUid + "-" + nickName.trim()
                        + "-" + deviceName); // 生成 二维码
            }
        }
        // Resets the lifetime for the first code so the label reads "05:00" and the first tick one
        // second later shows "04:59".
        countdown = maxCountdown; // 二维码过期时间，5分钟
        bottomText.setText(formatCountdown());
        canSave = true;
        timingVisible = true;
        if (!isNvrMode) {
            // Starts the one-second tick chain; countdownTask reposts itself until countdown
            // reaches 0, so it must be posted only once per code.
            messageHandler.postDelayed(countdownTask, 1000); // 执行定时器，1秒
            refreshViews();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending tick and message, and the null lets sendToScreen discard push events
        // that arrive after the screen is gone.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    /**
     * 设备为空时提示连接设备，否则注册推送回调
     */
    private void checkDevice() {
        if (deviceInfo == null) {
            ToastDialogUtil.showToast(this, R.string.QingLianJieDaoSheBei);
            return;
        }
        registerPushCallback();
    }

    @Override
    protected void onResume() {
        // Installed again on every resume so this screen's listener is the current one even after
        // another screen set its own.
        registerPushCallback();
        super.onResume();
    }

    /** Hands a push event to messageHandler; once onDestroy has dropped the handler, the event is ignored. */
    private void sendToScreen(int what, Object obj) {
        Handler handler = messageHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    private void registerPushCallback() {
        // Only the four invitation events are acted on; the user-management callbacks are left
        // empty.
        pushClient.setCallback(new KeyOperationCallback() {

            @Override
            public void onCreateTempUser(String format, int count) {
                // The format string is passed on as the new nickname used in the rebuilt code.
                sendToScreen(990, format);
            }

            @Override
            public void onInvitationCodeExpired(boolean success) {
                sendToScreen(991, null);

            }

            @Override
            public void onInvitationCodeScanned() {
                sendToScreen(992, null);
            }

            @Override
            public void onInvitationCodeOccupied() {
                sendToScreen(993, null);
            }

            @Override
            public void onUserInfo(UserInfo user) {
            }

            @Override
            public void onGetUserList(UserInfo user, boolean success) {
            }

            @Override
            public void onUserInfo2(UserInfo2 user, boolean success) {
            }

            @Override
            public void onDeleteUser(boolean success) {
            }

            @Override
            public void onModifyUser(boolean success) {
            }

            @Override
            public void onChangeUserState(boolean success) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Code 98 shows the photo-saved toast; 99 and 899 are accepted and ignored.
                case 98:
                    CharSequence savePic = getText(R.string.ZhaoPianYiBaoCunDaoWDXC);
                    ToastDialogUtil.showToast(NewUserInvitationActivity.this,
                            savePic);
                    break;

                case 99:
                    break;
                case 899:
                    break;

                case 990:
                    // A new temporary user name has arrived, typically after refresh_tv was
                    // pressed; the code is rebuilt from it and the lifetime starts again at 300
                    // seconds.
                    String gat = (String) msg.obj;
                    if (DeviceFeatureFlags.useQrSuffix()) { // 二维码内容带后缀
                        AppLog
                                .logDebugAt(
                                        "createQRImage",
                                        "createQRImage:" + "22222");
                        onItemClicked("jyPrefix-" + deviceUid + "-"
                                + gat.trim() + "-" + deviceName + "-WTW");
                    } else {
                        onItemClicked("jyPrefix-" + deviceUid + "-"
                                + gat.trim() + "-" + deviceName); // 生成 二维码
                    }
                    countdown = maxCountdown; // 二维码过期时间，5分钟
                    bottomText.setText(formatCountdown());
                    // Posts a new tick chain; 991, 993 and expiry have already stopped the
                    // previous chain, so normally only one runs at a time.
                    messageHandler.postDelayed(countdownTask, 1000); // 执行定时器，1秒
                    canSave = true;
                    timingVisible = true;
                    refreshViews();
                    break;
                // Device reports the code as expired: the timer stops, qrValid goes false so later
                // scan or occupied events are ignored, and saving is disabled.
                case 991:
                    tipMessage = getString(R.string.GaiYaoQingMaYiChaoSQSX);
                    removeCallbacks(countdownTask);
                    countdown = 0;
                    timingVisible = false;
                    qrValid = false;
                    canSave = false;
                    refreshViews();
                    return;
                // A scan counts only while the code is still valid; then the screen shows the
                // success text and closes.
                case 992:
                    if (!qrValid) {
                        return;
                    }
                    tipMessage = getString(R.string.YiYouYongHuSaoMaCG);
                    countdown = 0;
                    timingVisible = false;
                    removeCallbacks(countdownTask);
                    refreshViews();
                    finish(); // 扫码成功后关闭页面
                    return;
                case 993:
                    if (!qrValid) {
                        return;
                    }
                    // Stops the tick chain, so the local countdown cannot overwrite this
                    // message.
                    removeCallbacks(countdownTask);
                    tipMessage = getString(R.string.GaiYaoQingMaYiBeiQTYQMFG);
                    countdown = 0;
                    timingVisible = false;
                    canSave = false;
                    refreshViews();
                    return;
                default:
                    return;
            }

        }

        ;
    };

    Runnable countdownTask = new Runnable() { // 倒计时定时器

        // One tick: lowers countdown, updates the label, and either reposts itself for the next
        // second or, at 0, marks the code expired.
        public void run() {

            countdown = countdown - 1;
            bottomText.setText(formatCountdown());

            // Re-registers the push listener on every fifth second counting from 300: at 296, 291
            // and so on down to 1.
            if (countdown % 5 == 1) { // 每5秒重新注册一次回调
                registerPushCallback();
            }
            if (countdown == 0) {
                // A message already set by a push event is kept; only a plain timeout shows the
                // expiry text.
                if (tipMessage.equals("")) {
                    tipMessage = getString(R.string.GaiYaoQingMaYiChaoSQSX);
                }
                messageHandler.removeCallbacks(countdownTask);
                qrValid = false;
                timingVisible = false;
                canSave = false;
                refreshViews();
            } else {
                messageHandler.postDelayed(this, 1000); // 执行定时器，1秒
            }

        }
    };

    @Override
    public void onClick(View v) { // 点击事件
        switch (v.getId()) {
            case R.id.left_ll:
                // Stops the tick chain before leaving so no tick runs after finish.
                if (countdown > 0) {
                    messageHandler.removeCallbacks(countdownTask);
                }
                finish();
                break;
            // Asks the device for a new temporary user named gatewayNewName with an empty
            // password; the new code is drawn later when the 990 message arrives, so this branch
            // only shows the pending text and re-registers the callback.
            case R.id.refresh_tv: // 重新生成二维码
                boolean forceRequest = tempUserCreated;
                String pass = "";
                final UserInfo userInfo = new UserInfo(gatewayNewName, pass);
                channelManager.createTempUserNew(deviceUid, userInfo);

                tipMessage = "";
                overdueTipText.setText(getString(R.string.ZhengZaiZhongXinShenQingYQMQSH));
                // Set back to true so scan and occupied events for the requested code are handled
                // again.
                qrValid = true;
                checkDevice();
                tempUserCreated = true;
                break;
            case R.id.save_qrcode_tv: // 保存图片
                // Only possible while the current code is still valid; after expiry or occupation
                // the button is hidden and canSave is false.
                if (canSave) {
                    if (qrBitmap != null) {
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(
                                displayMetrics);
                        // Canvas size is the full default display, so the saved picture matches
                        // the screen.
                        int mLayoutWidth = windowManager.getDefaultDisplay()
                                .getWidth();
                        int mLayoutHeight = windowManager.getDefaultDisplay()
                                .getHeight();

                        int mWidth = qrBitmap.getWidth();
                        int mHeight = qrBitmap.getHeight();
                        int[] mPixels = new int[mWidth * mHeight];
                        qrBitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth,
                                mHeight);

                        // The QR pixels are copied onto a white canvas of screen size, centred;
                        // for a 1080 by 1920 display and a 600 by 600 code the top-left corner is
                        // at (240, 660).
                        Bitmap donBitmap = Bitmap.createBitmap(mLayoutWidth,
                                mLayoutHeight, Bitmap.Config.ARGB_8888);
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        Canvas iconCanvas = new Canvas(donBitmap);
                        iconCanvas
                                .drawRect(0, 0, donBitmap.getWidth(),
                                        donBitmap.getHeight(), paint); // draw

                        donBitmap.setPixels(mPixels, 0, mWidth,
                                (mLayoutWidth - mWidth) / 2,
                                (mLayoutHeight - mHeight) / 2, mWidth, mHeight);
                        if (donBitmap != null) {
                            // Writes the composed picture to the gallery and gets messageHandler
                            // so it can post back to this screen.
                            PhotoSaver photoSaver = new PhotoSaver(donBitmap,
                                    deviceInfo, this, messageHandler); // 保存图片
                            photoSaver.saveImageToGallery();
                        }
                    } else {
                        ToastDialogUtil.showToast(this, R.string.CaoZuoShiBai);
                    }
                }
                break;
        }
    }

    /**
     * Turns content into a black-on-white QR bitmap with the quiet zone cut off and shows it;
     * empty content hides the image instead.
     */
    public void onItemClicked(String content) { // 生成二维码
        try {
            if ((content == null) || "".equals(content) || (content.length() < 1)) { // 内容为空时隐藏二维码
                invitationCodeImage.setVisibility(View.GONE);
                return;
            }

            AppLog.logDebugAt("createQRImage",
                    "createQRImage");
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 is set so that non-ASCII nicknames and device names encode correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 二维码字符集
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);

            // The array holds left, top, width and height of the area that has dark modules, so
            // the border around the pattern can be cut away.
            int[] rec = bitMatrix.getEnclosingRectangle(); // 获取二维码图案的属性
            int resWidth = rec[2] + 1; // 宽度
            int resHeight = rec[3] + 1; // 高度
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            // Copies only the enclosing rectangle into resMatrix, shifted by its left and top
            // offset, so the code fills the bitmap edge to edge.
            for (int i = 0; i < resWidth; i++) { // 双层循环，裁掉二维码外围空白
                for (int j = 0; j < resHeight; j++) {
                    if (bitMatrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }

            int width = resMatrix.getWidth();
            int height = resMatrix.getHeight();
            int[] pixels = new int[width * height];

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // BitMatrix.get takes column then row, so x walks rows and y columns; the
                    // index x * width + y uses width as the row length, which fits the square
                    // matrix that a QR code gives.
                    if (resMatrix.get(y, x) == true) { // 判断二维码轨迹，填充识别部分像素
                        pixels[x * width + y] = 0xff000000;
                    } else {
                        // -1 is 0xffffffff, opaque white.
                        pixels[x * width + y] = -1; // 设置画布背景颜色
                    }
                }
            }

            // 生成二维码图片的格式，生成二维码位图
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            invitationCodeImage.setImageBitmap(bitmap);

            qrBitmap = bitmap;
            invitationCodeImage.setVisibility(View.VISIBLE);

        } catch (WriterException e) {
            // On encoding failure the previous bitmap and qrBitmap stay in place.
            e.printStackTrace();
        }
    }

    /**
     * 刷新视图
     */
    private void refreshViews() {
        // True while the countdown runs: timer and save button shown. False: tip, refresh button
        // and the placeholder image, so the old code can no longer be scanned from the screen.
        if (timingVisible) {
            timingPromptLayout.setVisibility(View.VISIBLE);
            overdueTipText.setVisibility(View.GONE);
            refreshText.setVisibility(View.GONE);
            saveQrcodeText.setVisibility(View.VISIBLE);
        } else {
            timingPromptLayout.setVisibility(View.GONE);
            overdueTipText.setText(tipMessage);
            overdueTipText.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.VISIBLE);
            saveQrcodeText.setVisibility(View.GONE);
            invitationCodeImage
                    .setImageResource(R.drawable.setting_pics_code_default);
        }
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.user_list_root);

    }

    /**
     * Splits countdown into two-digit minutes and seconds; for example 75 gives 1 minute and 15
     * seconds, shown as "01:15", and 0 shows "00:00".
     */
    private String formatCountdown() {
        countdownMinutes = countdown / 60;
        countdownSeconds = countdown - 60 * countdownMinutes;
        String minuteStr = "0" + countdownMinutes;
        String secondStr = "0" + countdownSeconds;
        minuteStr = (countdownMinutes < 10) ? minuteStr : String
                .valueOf(countdownMinutes);
        secondStr = (countdownSeconds < 10) ? secondStr : String
                .valueOf(countdownSeconds);
        return minuteStr + ":" + secondStr;
    }

}
