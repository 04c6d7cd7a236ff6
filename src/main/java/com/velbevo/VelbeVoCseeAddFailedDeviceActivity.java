/*
 * Shows a connection-failed help page with a title and four troubleshooting tips taken from string
 * resources. Both buttons restart the add flow with the fixed type 4081, entry code 240 and the
 * shared DeviceIconRes.deviceId as the scan result. OK opens the add-device menu and Cancel opens
 * the AP reset screen. Each button then sets P2PGlobals.restartAddFlow, returns 1114 to this
 * screen's caller and finishes. A 1114 result from a child screen is relayed upward in the same
 * way as on the add menu.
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

public class VelbeVoCseeAddFailedDeviceActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backIcon;

    private TextView titleView; //头部的标题

    private TextView tipTitleView;

    private TextView tip1View;

    private TextView tip2View;

    private TextView tip3View;

    private TextView tip4View;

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
        // This layout is shared with the help screen; showTipTexts dereferences the five tip
        // views, so they must exist in it.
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
        tip1View = (TextView) findViewById(R.id.tip1_tv);
        tip2View = (TextView) findViewById(R.id.tip2_tv);
        tip3View = (TextView) findViewById(R.id.tip3_tv);
        tipTitleView = (TextView) findViewById(R.id.tip_title_tv);
        tip4View = (TextView) findViewById(R.id.tip4_tv);
        // showTipTexts is called only after all five tip views are looked up, because it writes to
        // each of them.
        showTipTexts();

        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
    }

    private void showTipTexts()
    {
        String tips = "" + getString(R.string.LianJieBuChengGong);
        tipTitleView.setText(tips);

        tips = "" + getString(R.string.QingChaKanWangLuoZKSFLH);
        tip1View.setText(tips);

        tips = "" + getString(R.string.QingJiangLuYouQiShouJHSBJLKJ);
        tip2View.setText(tips);

        tips = "" + getString(R.string.JianChaWiFiMMSFSRZQQFDXX);
        tip3View.setText(tips);

        tips = "" + getString(R.string.QingQueRenSheBeiXuanZDS24GWIFIWLCSBWFSY5GWIFIWL);
        tip4View.setText(tips);

        // Every tip view is made visible here, whatever the layout sets as its default visibility.
        tip2View.setVisibility(View.VISIBLE);
        tip3View.setVisibility(View.VISIBLE);
        tipTitleView.setVisibility(View.VISIBLE);
        tip1View.setVisibility(View.VISIBLE);
        tip4View.setVisibility(View.VISIBLE);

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
                // The outgoing values are fixed rather than taken from this screen's own extras,
                // so the new flow always starts as type 4081 with entry code 240.
                intent = new Intent(this, VelbeVoAddDeviceActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent.putExtra("SCANRESULT_STR", DeviceIconRes.deviceId);
                startActivityForResult(intent, 1113);
                // The shared flag is set and 1114 is returned before finishing, so a caller that
                // relays 1114 also closes and the new flow replaces the old screens.
                P2PGlobals.restartAddFlow = true;
                setResult(1114);
                finish();
                break;
            case R.id.btnCancel:
                // Cancel follows the same steps as OK; only the target changes, to the AP reset
                // screen.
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
        // A 1114 result is passed upward with its data, or without data when data is null, and
        // this screen finishes. Any other result leaves it open.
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
