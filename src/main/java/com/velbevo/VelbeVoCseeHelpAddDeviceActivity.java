/*
 * Shows a help page with OK and Cancel buttons over the same layout as the connection-failed
 * screen, without filling in any tip text. OK opens the add-device menu and Cancel opens the AP
 * reset screen. Both send the fixed type 4081, entry code 240 and the shared
 * DeviceIconRes.deviceId as the scan result. Each button then sets P2PGlobals.restartAddFlow,
 * returns 1114 to the caller and finishes. A 1114 result from a child screen is relayed upward and
 * this screen closes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceIconRes;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

public class VelbeVoCseeHelpAddDeviceActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backIcon;

    private TextView titleView; //头部的标题

    Button okButton;

    Button cancelButton;

    private boolean hasAdd;

    private int addType; // 添加类型

    private boolean isLowPowerDevice; //是否低功耗设备

    private int enterConfigWay;  //进入配网的标识

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Unlike the failed screen, the tip views in this layout keep whatever text and visibility
        // the layout gives them.
        setContentView(R.layout.velbevo_add_device_csee_help_activity);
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
        titleView.setText("");
        backIcon.setImageResource(R.drawable.selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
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
            case R.id.btnOK:
                intent = new Intent(this, VelbeVoAddDeviceActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent.putExtra("SCANRESULT_STR", DeviceIconRes.deviceId);
                // The launched screen's result never returns here, because this screen finishes
                // right after starting it.
                startActivityForResult(intent, 1113);

                // The shared restart flag is set and 1114 is returned, so callers that relay 1114
                // unwind too.
                P2PGlobals.restartAddFlow = true;
                setResult(1114);
                finish();
                break;
            case R.id.btnCancel:
                // Cancel mirrors OK but opens the AP reset screen.
                intent = new Intent(this, VelbeVoApResetActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent.putExtra("SCANRESULT_STR", DeviceIconRes.deviceId);
                startActivityForResult(intent, 1113);

                P2PGlobals.restartAddFlow = true;
                setResult(1114);
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Trace with result 1114: the result, with or without data, is passed to the caller and
        // this screen finishes. Other results leave it open.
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
