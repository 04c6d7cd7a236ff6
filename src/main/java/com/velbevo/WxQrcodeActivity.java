/*
 * Renders a QR code of one of two fixed follow links, chosen by a feature flag, into an ImageView.
 * The save button places that code on a screen-sized white image and hands it to PhotoSaver.
 * messageHandler's case 98 then shows a success toast and tries to launch WeChat. When the user is
 * logged in, onCreate also registers push info for the device through one of two channel managers,
 * chosen by device.isCamera. onItemClicked sets qrcodeBitmap and the save click reads it.
 */
package com.velbevo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.Hashtable;

public class WxQrcodeActivity extends BaseActivity implements OnClickListener {

    private ImageView qrcodeView;
    private TextView titleView;
    private ImageView backView;
    
    /**
     * Size requested from the encoder; the drawn bitmap is cropped to the code's enclosing
     * rectangle, so it is usually smaller.
     */
    private int qrcodeWidth=820;
    private int qrcodeHeight=820;
    /**
     * Stays null until onItemClicked succeeds; saving then only shows a failure toast.
     */
    private Bitmap qrcodeBitmap=null;

    private DeviceInfo device;
    String uid;
    /**
     * Set true at the end of onCreate and false in onResume, which runs after onCreate, so it is
     * false whenever the screen is shown.
     */
    private boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxqrcode);

        ((TextView) findViewById(R.id.save_qrcode_tv)).setOnClickListener(this);
        
        qrcodeView = (ImageView)findViewById(R.id.fq_code_iv);

        backView = (ImageView) findViewById(R.id.back);
        backView.setImageResource(R.drawable.selector_back_img);
        titleView = (TextView) findViewById(R.id.title);
        backView.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        
        Bundle mBundle = getIntent().getExtras();
        uid = mBundle.getString("uid");
        // When logged in, the uid must match a known device, because device.isCamera is read below
        // without a check.
        device = DeviceListFragment.getDeviceByUid(uid);

        // Assigned after the field initializer at its declaration has run, so this value replaces
        // the empty string.
        deviceKey = uid + "-----" + CPPPPIPCChannelManagement.getInstance().getMac();

        // The flag only selects which link is encoded; both go through the same rendering path.
        if (DeviceFeatureFlags.isModel23Or56Or29Alt()) {
            String weixin = "http://weixin.qq.com/r/YOUR_ACCOUNT_CODE";
            onItemClicked(weixin);
        } else {
            String weixin = "https://weixin.qq.com/r/YOUR_OTHER_ACCOUNT_CODE";
            onItemClicked(weixin);
        }
        
        // Push is registered only for a logged-in user: camera devices use CPPPPChannelManagement,
        // others the IPC manager, both with the same push URL and the current CloudApi.token.
        if (DeviceListFragment.isLoggedIn()) {
            if (device.isCamera)
                CPPPPChannelManagement.getInstance().setPushInfo(device.deviceUid,
                        AppConstants.PUSH_MSG_URL, CloudApi.token);
            else
                CPPPPIPCChannelManagement.getInstance().setPushInfo(device.deviceUid,
                        AppConstants.PUSH_MSG_URL, CloudApi.token);
        }
        active = true;
        }
    @Override
    protected void onResume() {
        super.onResume();
        active = false;
    }

    public void onItemClicked(String qrContent) {
        try {
            // Null or empty content hides the image and leaves any earlier qrcodeBitmap in place.
            if(qrContent==null || "".equals(qrContent) || qrContent.length()<1) {
                qrcodeView.setVisibility(View.GONE);
                return;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // The UTF-8 hint sets the character set used to encode the link text; the resulting
            // matrix is 820 by 820 including the white margin.
            BitMatrix matrix = qrCodeWriter.encode(qrContent, BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeHeight, hst);
            // The rectangle is {left, top, width, height} of the set modules; copying from it
            // strips the margin, e.g. {40, 40, 740, 740} yields a 741×741 matrix read from offset
            // 40.
            int[] rec = matrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (matrix.get(i + rec[0], j + rec[1]))
                        resMatrix.set(i, j);
                }
            }

            int w = resMatrix.getWidth();
            int h = resMatrix.getHeight();
            int[] data = new int[w * h];
            // Rows loop over w and columns over h, which relies on the crop being square, as a QR
            // code's enclosing rectangle is.
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < h; x++) {
                    // Set modules become opaque black and the rest opaque white, stored row by row
                    // at y*w+x.
                    if (resMatrix.get(x, y))
                        data[y * w + x] = 0xff000000;
                    else
                        data[y * w + x] = 0xffffffff;
                }
            }
            Bitmap bm = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            bm.setPixels(data, 0, w, 0, 0, w, h);
            qrcodeView.setImageBitmap(bm);
            qrcodeView.setVisibility(View.VISIBLE);
            
            qrcodeBitmap=bm;
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    String deviceKey = "";
    // 处理保存截图和微信关注结果的消息
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // After a successful save, WeChat's launcher activity is started by explicit
            // component; when it is not installed, the ActivityNotFoundException is caught and a
            // hint toast is shown.
            case 98:
                ToastDialogUtil.showToast(WxQrcodeActivity.this, getText(R.string.BaoCunJieTuChengGong));
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName comp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(comp);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    ToastDialogUtil.showToast(WxQrcodeActivity.this,"检查到您手机没有安装微信，请安装后使用该功能");
                }
                break;
            case 99:
                break;
            case 997:
                ToastDialogUtil.showToast(WxQrcodeActivity.this,"您已经绑定微信，可以收到微信消息");
                // Reveals the sub_tv view and routes its clicks to this activity's onClick.
                findViewById(R.id.sub_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.sub_tv).setOnClickListener(WxQrcodeActivity.this);
                break;
            case 998:
                ToastDialogUtil.showToast(WxQrcodeActivity.this,"未获取到相关关注信息");
                break;
            case 999:
                ToastDialogUtil.showToast(WxQrcodeActivity.this,"未获到您的关注信息，请关注公众号");
                break;
            }
        }

    };
    
    @Override
    public void onClick(View entry) {
        switch (entry.getId()) {
        case 98:
            ToastDialogUtil.showToast(this, getText(R.string.BaoCunJieTuChengGong));
            break;
        case R.id.save_qrcode_tv:
            // The saved image is screen-sized with the code centred: a 741-pixel code on a
            // 1080×1920 display is placed at (169, 589). The code must fit within the screen,
            // since a negative offset would make setPixels throw.
            if(qrcodeBitmap!=null){
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // These deprecated calls give the display size in pixels.
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                
                
               
                int bitmapWidth = qrcodeBitmap.getWidth();  
                int bitmapHeight = qrcodeBitmap.getHeight();
                
                int[] argb = new int[bitmapWidth * bitmapHeight];
                
                qrcodeBitmap.getPixels(argb, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);//从位图中读取ARGB值
                
                Bitmap sc = Bitmap.createBitmap(width, height, Config.ARGB_8888);//设置白色背景
                Canvas cs = new Canvas(sc);   
                Paint paint=new Paint();
                paint.setColor(Color.WHITE);
                cs.drawRect(0, 0, sc.getWidth(), sc.getHeight(), paint);
                
                sc.setPixels(argb, 0, bitmapWidth, (width-bitmapWidth)/2, (height-bitmapHeight)/2, bitmapWidth, bitmapHeight);
                
                if(sc!=null){
                    // messageHandler is passed to the saver; its case 98 reports a successful
                    // save.
                    PhotoSaver photoSaver = new PhotoSaver(sc, device, WxQrcodeActivity.this, messageHandler);
                    photoSaver.saveImageToGallery();
                }
            }else{
                // Reached when no QR bitmap was ever rendered.
                ToastDialogUtil.showToast(this, R.string.CaoZuoShiBai);
            }
            break;
        case R.id.left_ll:
            finish();
            break;
        }
        
    }
}
