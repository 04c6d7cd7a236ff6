/*
 * Shows the add-device menu and opens the setup screen for the option the user taps, always with
 * request code 1113. onCreate reads the add type, the added flag and the entry-way code from the
 * launching intent, and initView wires the rows. When addType is 177 on models where isModel14Or10
 * is true, the sound-wave and AP rows and several indicator views are hidden. Taps on the QR row
 * get no listener in that case either. When a started screen returns result code 1114, that code
 * and its data are passed to this screen's caller and this screen finishes, so a finished add
 * unwinds the chain.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatch_UID_Activity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveSelectWifiActivity;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;
import object.p2pipcam.system.P2PGlobals;

// 添加设备界面
public class VelbeVoAddDeviceActivity extends BaseActivity implements View.OnClickListener

{
    private RelativeLayout wifiConfigLayout; //声波配网

    private RelativeLayout apConfigLayout; // AP配网

    private RelativeLayout qrConfigLayout; //扫描二维码配网

    private RelativeLayout scanSearchLayout; // 扫描添加

    private RelativeLayout lanSearchLayout; // 局域网搜索ipc

    private RelativeLayout handInputUidLayout; //手动输入UID

    private ImageView backIcon;

    private TextView titleView; //头部的标题

    /**
     * Only the manual UID route forwards this value as received. The scan and sound-wave routes
     * always send true, and the other routes send no flag.
     */
    private boolean hasAdd;

    /**
     * Holds -1 when the caller sent none. The value 177 picks the device LAN search screen and, on
     * models where isModel14Or10 is true, the reduced layout.
     */
    private int addType; // 添加类型

    private boolean isLowPowerDevice; //是否低功耗设备

    /**
     * Holds -1 when absent. Only the manual UID route forwards it; every other route sends its own
     * fixed code.
     */
    private int enterConfigWay;  //进入配网的标识

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velbevo_add_device_activity);
        // The extras are read before initView because initView branches on addType.
        addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        hasAdd = this.getIntent().getBooleanExtra("hasAdd", false);
        isLowPowerDevice = this.getIntent().getBooleanExtra("isLowPowerDevice", false);
        enterConfigWay = this.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        initView();
    }

    /**
     * 初始化UI效果
     */
    public void initView()
    {
        backIcon = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        // On models where isModel53Alt2 is true, the header title is left empty.
        if (!DeviceFeatureFlags.isModel53Alt2())
        {
            titleView.setText(getResources().getString(R.string.TianJiaSheBei));
        }
        else
        {
            titleView.setText("");
        }
        backIcon.setImageResource(R.drawable.selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        wifiConfigLayout = (RelativeLayout) findViewById(R.id.wifi_config_rel);
        apConfigLayout = (RelativeLayout) findViewById(R.id.ap_config_rel);
        qrConfigLayout = (RelativeLayout) findViewById(R.id.qr_config_rel);
        lanSearchLayout = (RelativeLayout) findViewById(R.id.lan_search_rel);
        handInputUidLayout = (RelativeLayout) findViewById(R.id.hand_input_uid_rel);
        // 隐藏声波和AP配网的布局
        if (addType == 177 && DeviceFeatureFlags.isModel14Or10())
        {
            // The hidden rows also get no click listener, so in this mode only the scan, LAN
            // search and manual UID rows respond.
            wifiConfigLayout.setVisibility(View.GONE);
            apConfigLayout.setVisibility(View.GONE);
            findViewById(R.id.ap_tv).setVisibility(View.GONE);
            findViewById(R.id.device_uid_div).setVisibility(View.GONE);
            findViewById(R.id.device_name_div).setVisibility(View.GONE);
            findViewById(R.id.device_indicate).setVisibility(View.GONE);
        }
        else
        {
            wifiConfigLayout.setOnClickListener(this);
            apConfigLayout.setOnClickListener(this);
            // findViewById returns null when the id is not in the inflated layout, so the QR row
            // is treated as optional here, unlike the sound-wave and AP rows.
            if (qrConfigLayout != null)
                qrConfigLayout.setOnClickListener(this);
        }

        // The scan row is looked up after the branch, so it gets its listener in both modes
        // whenever the layout has it.
        scanSearchLayout = (RelativeLayout) findViewById(R.id.scan_search_rel);
        if (scanSearchLayout != null && scanSearchLayout != null)
        {
            scanSearchLayout.setOnClickListener(this);
        }
        if (DeviceFeatureFlags.isModel53Alt2())
        {
            ((TextView) findViewById(R.id.device_name2)).setText(getString(R.string.ReDianNeiWangZhiLian));
        }
        // These two rows are wired with no null check, so the layout must contain lan_search_rel
        // and hand_input_uid_rel.
        lanSearchLayout.setOnClickListener(this);
        handInputUidLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onClick(View arg0)
    {
        Intent intent;
        switch (arg0.getId())
        {
            case R.id.left_ll: //头部左边返回键
                this.finish();
                break;
            case R.id.scan_search_rel:
                //跳转到扫码界面
                intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(intent, 1113);
                // This screen finishes right after launching the scanner, so unlike the other
                // routes it does not stay on the stack to relay the scanner's result.
                finish();
                break;

            case R.id.wifi_config_rel: //声波配网
                intent = new Intent(VelbeVoAddDeviceActivity.this, VelbeVoVoiceWaveActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(intent, 1113);
                break;
            case R.id.lan_search_rel:
                // Only addType 177 is passed on as it is. Any other value, including the default
                // -1, opens the IPC search screen with the fixed type 4081.
                if (addType == 177)
                {
                    intent = new Intent(this, AddDeivceLanSearchActivity.class);
                    intent.putExtra("ADDTYPE_CONFIG_STR", 177);
                    startActivityForResult(intent, 1113);

                }
                else
                {
                    intent = new Intent(this, AddDeivceIpcLanSearchActivity.class);
                    intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                    startActivityForResult(intent, 1113);
                }
                break;
            case R.id.ap_config_rel: //AP模式配网
                // On models where isModel53Alt2 is true, the AP route opens the connect screen
                // with code 247; otherwise it opens the reset screen with code 242. Both routes
                // forward addType.
                if (DeviceFeatureFlags.isModel53Alt2())
                {
                    intent = new Intent(this, VelbeVoApConnectActivity.class);
                    intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
                    startActivityForResult(intent, 1113);
                }
                else
                {
                    intent = new Intent(this, VelbeVoApResetActivity.class);
                    intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                    startActivityForResult(intent, 1113);
                }
                break;
            case R.id.qr_config_rel: //扫描二维码配网

                intent = new Intent(this, VelbeVoVoiceWaveSelectWifiActivity.class);
                // The shared Wi-Fi name and password are cleared before the selection screen
                // opens, so it does not start from values left by an earlier attempt.
                P2PGlobals.configWifiSsid = "";
                P2PGlobals.configWifiPassword = "";
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 249);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                startActivityForResult(intent, 1113);
                break;

            case R.id.hand_input_uid_rel:
                // The manual UID route passes the caller's entry-way code and added flag through
                // unchanged instead of fixed values.
                intent = new Intent(this, AddDeivceMatch_UID_Activity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent.putExtra("hasAdd", hasAdd);
                startActivityForResult(intent, 1113);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Trace with request 1113 and result 1114: the first block sets the result and finishes.
        // The second block matches too and sets 1114 again with the same data, or without data
        // when data is null. A 1114 result from any request code reaches the second block, and
        // every other result leaves this screen open.
        if (requestCode == 1113 && resultCode == 1114)
        {
            setResult(resultCode, data);
            finish();
        }
        if (resultCode == 1114)
        {
            if (data != null)
            {
                setResult(1114, data);
            }
            else
            {
                setResult(1114);
            }
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
