/*
 * Handles adding a device that is reported offline. It reads the add type, scan result, added flag
 * and entry-way code from the launching intent, then shows an offline hint and a direct-add link.
 * updateTipImage takes the setup method code from the scan result, and goToConnect uses that code
 * when Next is tapped to open either the AP reset screen or the sound-wave screen. The direct link
 * skips setup and opens a device info screen. Only a 1114 result for request 1113 is passed back
 * to the caller.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.StringUtil;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.velbevo.ysee.R;

public class VelbevoDeviceAddWithOfflineActivity extends BaseActivity implements View.OnClickListener
{

    private RelativeLayout titleFatherLayout; //头部的父布局

    private View titleLineView; //头部与下面界面的分割线

    private ImageView backIcon; //头部的返回键

    private TextView titleView; //头部的标题

    private TextView nextButton; //下一步

    private TextView directTextView;

    private View directLineView;

    private RelativeLayout directLayout;

    private TextView deviceOfflineTextView; //设备不在线的提示

    private int enterConfigWay;  //进入配网的标识

    private boolean hasAdd;

    private String scanResult; //扫码结果的字符串或者UID

    private RelativeLayout animLayout;

    private int addType; // 添加类

    /**
     * Never read from the intent, so both setup routes forward false.
     */
    private boolean isLowPowerDevice = false; //是否为低功耗

    private ImageView tipBgImage;

    /**
     * tipCode stays "" when scanResult is null, which makes goToConnect take the sound-wave route.
     */
    private String defaultText = "";

    private String tipCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velbevo_add_device_offline);
        addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        scanResult = this.getIntent().getStringExtra("SCANRESULT_STR");
        hasAdd = this.getIntent().getBooleanExtra("hasAdd", false);
        enterConfigWay = this.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        initView();
    }

    public void initView()
    {
        titleFatherLayout = (RelativeLayout) findViewById(R.id.title_father);
        if (!DeviceFeatureFlags.isModel40())
        {
            // On models where isModel40 is false, the header gets the AP title color; otherwise it
            // keeps its layout background.
            titleFatherLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        titleLineView = findViewById(R.id.title_line);
        backIcon = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.TianJiaSheBei));
        backIcon.setImageResource(R.drawable.selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);
        deviceOfflineTextView = (TextView) findViewById(R.id.device_offline_tv);
        deviceOfflineTextView.setVisibility(View.VISIBLE);


        directTextView = (TextView) findViewById(R.id.direct_tv);
        directTextView.setText(R.string.BuXuYaoPeiZhiZhiJTJSB);
        directLineView = findViewById(R.id.view_line);
        TextPaint paint = directTextView.getPaint();
        // Measures the full text width in pixels with the view's own paint and gives that width to
        // the underline view, so the line spans exactly the link text.
        int w = (int) Layout.getDesiredWidth(directTextView.getText().toString(), 0, directTextView.getText().length(), paint);
        directLineView.getLayoutParams().width = w;

        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim3);
        directLayout = (RelativeLayout) findViewById(R.id.direct_ll);
        directLayout.setVisibility(View.VISIBLE);
        directLayout.setOnClickListener(this);

        tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv3);
        // The status icon is set before the scan result is parsed; updateTipImage sets it again
        // only when scanResult is not null.
        tipBgImage.setImageResource(DeviceIconRes.getDeviceStatusIcon());
        updateTipImage();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.left_ll: //头部返回键
                this.finish();
                break;
            case R.id.camera_reset_next: // 下一步
                goToConnect();
                break;
            case R.id.direct_ll:
                // On the Y model set the direct link opens the Velbevo-specific info screen;
                // otherwise it opens the general one. Both get the formatted scan result.
                if(DeviceFeatureFlags.isModelSetY()){
                    intent = new Intent(this, ConfigAddVelbevoDeviceInfoActivity.class);
                } else {
                    intent = new Intent(this, ConfigAddDeviceInfoActivity.class);
                }

                // Both info screens receive the formatted scan result and the caller's type, entry
                // code and added flag unchanged.
                intent.putExtra("SCANRESULT_STR", StringUtil.formatScanResult(scanResult));
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent.putExtra("hasAdd", hasAdd);
                startActivityForResult(intent, 1113);
            default:
                break;
        }
    }

    private void updateTipImage()
    {
        if (scanResult == null)
            return;

        // 扫码结果第21位表示配网方式
        if (scanResult.length() == 20)
        {
            tipCode = "S";
        }
        else if (scanResult.length() >= 21)
        {
            tipCode = scanResult.substring(20, 21);
        }
        else
        {
            tipCode = "S";
        }
        tipBgImage.setImageResource(DeviceIconRes.getDeviceStatusIcon());
    }

    public void goToConnect()
    {
        Intent intent;
        // Only an exact "A" picks the AP route; "S", "" and any other character fall through to
        // sound-wave setup.
        if (tipCode.equals("A"))
        {
            // AP连接
            intent = new Intent(this, VelbeVoApResetActivity.class);
            // The AP route does not send the added flag, while the sound-wave route always sends
            // true.
            intent.putExtra("isLowPowerDevice", isLowPowerDevice);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SCANRESULT_STR", StringUtil.formatScanResult(scanResult));
            startActivityForResult(intent, 1113);
        }
        else
        {
            // 声波配网
            intent = new Intent(this, VelbeVoVoiceWaveActivity.class);
            intent.putExtra("hasAdd", true);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("isLowPowerDevice", isLowPowerDevice);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SCANRESULT_STR", StringUtil.formatScanResult(scanResult));
            startActivityForResult(intent, 1113);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Unlike the add menu, this screen relays 1114 only when it comes from request 1113; any
        // other result leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113 && resultCode == 1114)
        {
            setResult(resultCode, data);
            finish();
        }
    }
}
