/*
 * Shows device-reset instructions with an animated Wi-Fi guide, then starts Wi-Fi configuration on
 * the network the phone is connected to. When Next is tapped, onClick checks the runtime
 * permission, turns Wi-Fi on if needed and reads the current SSID. It looks up that SSID's
 * security mode in the scan results and opens VelbeVoVoiceWaveSelectWifiActivity with these
 * values. Both follow-up screens use request code 1113, and a 1114 result is passed back up the
 * activity stack.
 */
package com.sylato.yilianap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.velbevo.ysee.R;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class VelbeVoVoiceWaveActivity extends BaseActivity implements OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private View titleLine;

    private String ssid;
    private RelativeLayout titleContainer;
    private TextView nextButton;
    private TextView apResetText, resetTip2Text;
    private TextView tip1Text, tip2Text, tip3Text;
    /**
     * Kept across clicks: it is only overwritten when the SSID is longer than two characters and
     * matches a scan result, otherwise the previous value (0 on first use) is sent.
     */
    private int securityMode;
    private int addType;//新增加的设备类型
    private boolean lowPowerDevice;
    /**
     * Taken raw from the intent and passed on through StringUtil.encode to the Wi-Fi selection
     * screen.
     */
    private String scanResultType;
    /**
     * The value 247 lets Next continue without a connected Wi-Fi network; a missing extra gives
     * -1.
     */
    private int enterConfigWay;
    private TextView rightOptionText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permissions exist from API 23, so the request (code 3) is only made above API
        // 22.
        if (Build.VERSION.SDK_INT > 22) {
            PermissionHelper.requestPermission(this, 3);
        }
        setContentView(R.layout.velbevo_ap_reset);

        // Missing extras fall back to -1, false or null, and these are forwarded unchanged.
        addType =getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);
        scanResultType = getIntent().getStringExtra("SCANRESULT_STR");
        enterConfigWay =getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);

        // Must run before the model checks below, because resetTip2Text is only assigned inside
        // initViews.
        initViews();
        if(DeviceIconRes.isSpecialModel()){
            resetTip2Text.setText(R.string.DaYue10MiaoHouSBZZDDPZTDTSYDDPZ);
        }

        // For this model the tip views are looked up here and their texts replaced; apResetText
        // and resetTip2Text are set twice, so the second setText of each is what appears.
        if(DeviceFeatureFlags.isModel53Alt2()){
            tip1Text = (TextView) findViewById(R.id.tip1_tv);
            tip2Text = (TextView) findViewById(R.id.tip2_tv);
            tip3Text = (TextView) findViewById(R.id.tip3_tv);
            apResetText = (TextView) findViewById(R.id.ap_reset);
            apResetText.setText(""+getString(R.string.QingJiangSheXiangJiFuW));
            resetTip2Text.setText(""+getString(R.string.ZhangAnFuWeiJian5SFWSBDDSBFWCGZSDHLDSS));

            apResetText.setText(""+getString(R.string.QingJiangSheXiangJiFuW));
            resetTip2Text.setText(""+getString(R.string.AnXiaSheBeiKaiJiJZSDLDDLQKJWC));

            tip1Text.setText(""+getString(R.string.ZhangAnFuWeiJian5MFWSBSBFCDDDS));
            tip2Text.setText(""+getString(R.string.QingDengDaiZhiShiDengHLDSSFWCG));
            tip3Text.setText(""+getString(R.string.DianJiXiaYiBu));
        }
    }

    public void initViews() {
        titleContainer = (RelativeLayout) findViewById(R.id.title_father);

        // Model 40 keeps the title bar colour from the layout.
        if (!DeviceFeatureFlags.isModel40()) {
            titleContainer.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        // For model 53Alt2 the title keeps the text from the layout.
        if(!DeviceFeatureFlags.isModel53Alt2()){
            titleText.setText(getResources().getString(R.string.ZhiNengKuaiPei));
        }
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        // The whole left container handles back taps, not just the arrow image.
        findViewById(R.id.left_ll).setOnClickListener(this);

        GifImageView gifImageView = (GifImageView) findViewById(R.id.img);
        gifImageView.setImageResource(DeviceIconRes.getWifiAnimationIcon());

        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);
        resetTip2Text = (TextView) findViewById(R.id.ap_reset2);
        // Only model 46 shows the alternative-method option, so right2_tv is only clickable on
        // that model.
        if (DeviceFeatureFlags.isModel46()) {
            rightOptionText = (TextView) findViewById(R.id.right2_tv);
            rightOptionText.setVisibility(View.VISIBLE);
            rightOptionText.setOnClickListener(this);
            rightOptionText.setText(R.string.QiTaFangShi);
        }


    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.camera_reset_next:

                WifiManager wifiManager;
                NetworkInfo netInfo = null;
                Boolean granted = false;
                // On API 23 and up the helper's return value decides whether to continue; older
                // versions count as granted.
                if (Build.VERSION.SDK_INT > 22) {
                    granted =PermissionHelper.requestPermission(this, 3);
                }else {
                    granted = true;
                }



                AppLog.logDebugAt("", "requestPermission:"+granted + "  Build.VERSION.SDK_INT :"+Build.VERSION.SDK_INT );
                if(granted){

                    // netInfo is read before Wi-Fi is switched on, so if Wi-Fi was off this click
                    // still sees no connected network and stops at the SSID check.
                    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    netInfo = connManager.getActiveNetworkInfo();
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                }else{
                    // Without permission the flow stops here with a toast, and the user can tap
                    // Next again.
                    ToastDialogUtil.showToast(this, getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
                    return;
                }


                WifiAdmin mWifiAdmin = new WifiAdmin(this);
                ssid = mWifiAdmin.getCurrentSsid();

                // Requires a non-empty SSID and a connected active network, unless the screen was
                // entered with way 247.
                if ((StringUtil.isEmpty(ssid) || netInfo == null || !netInfo.isConnected()) && enterConfigWay != 247) {
                    ToastDialogUtil.showToastWithDuration(this, R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI, Toast.LENGTH_SHORT);
                    return;
                }
                // Takes the security mode of the first scan result whose SSID equals the current
                // one exactly.
                if (ssid.length() > 2) {
                    List<ScanResult> results = wifiManager.getScanResults();
                    for (ScanResult result : results) {
                        if (ssid.equals(result.SSID)) {
                            securityMode = WifiSecurityUtil.getWifiSecurityMode(result);
                            break;
                        }
                    }
                }

                Intent intent = new Intent(VelbeVoVoiceWaveActivity.this, VelbeVoVoiceWaveSelectWifiActivity.class);
                intent.putExtra("SSID_STR", ssid);
                // Overwrites the incoming entry way with 240 for the selection screen.
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("SECURITY_MODE", securityMode);
                intent.putExtra("SCANRESULT_STR", StringUtil.encode(scanResultType));
                // The same request code 1113 is used for the alternative-method screen, so one
                // onActivityResult check covers both flows.
                startActivityForResult(intent, 1113);

                break;
            case R.id.left_ll:

                finish();
                break;
            case R.id.right2_tv:
                // Opens the general add-device screen with hasAdd set, keeping the current device
                // type.
                Intent intent3 = new Intent(this, VelbeVoAddDeviceActivity.class);
                intent3.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent3.putExtra("hasAdd", true);
                startActivityForResult(intent3, 1113);
        }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果是配置完成的回调，需要传递下去结束activity
        if((resultCode == 1114) && (requestCode == 1113)){

            setResult(1114, data);
            finish();
        }
    }

}
