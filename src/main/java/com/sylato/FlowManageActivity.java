/*
 * Shows a device's data-flow screen. It lowers the device channel's sleep time to 200 on each
 * resume and restores it to 10 on destroy, and its recharge button opens FlowPackageActivity. The
 * bar value is fixed at 30 out of 100, and the refresh button has no action.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.FlowPackageAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.widget.MySeekbar;
import com.velbevo.ysee.R;

public class FlowManageActivity extends BaseActivity implements OnClickListener {

    private ImageView backImg;
    private TextView cardNumTv;
    private TextView timeOutTv;
    private TextView refreshTv;
    private TextView restFlowTv;
    private TextView totalFlowTv;
    private MySeekbar flowSeekbar;
    private TextView rechargeTv;
    private ListView pacageLv;
    private FlowPackageAdapter adapter;
    private DeviceInfo deviceInfo;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_manage);
        Bundle bundle = getIntent().getExtras();
        // Expects the DeviceInfo under "deviceInfo"; with no extras, getExtras returns null and
        // this line throws.
        deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceInfo != null) {
            // Applied again on every resume, and restored to 10 only in onDestroy, so the value
            // stays at 200 while the screen is paused.
            CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceInfo.deviceUid, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceInfo != null) {
            //线程等待时间需要恢复
            CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceInfo.deviceUid, 10);
        }
    }

    public void initViews() {
        backImg = (ImageView) findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.LiuLiangGuanLi));
        backImg.setImageResource(R.drawable.selector_back_img);
        backImg.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        cardNumTv = (TextView) findViewById(R.id.card_num_tv);
        timeOutTv = (TextView) findViewById(R.id.time_out_tv);
        refreshTv = (TextView) findViewById(R.id.refresh_tv);
        refreshTv.setOnClickListener(this);
        restFlowTv = (TextView) findViewById(R.id.rest_flow_tv);
        totalFlowTv = (TextView) findViewById(R.id.total_flow_tv);
        flowSeekbar = (MySeekbar) findViewById(R.id.flow_seekbar);
        rechargeTv = (TextView) findViewById(R.id.recharge_renewal_tv);
        rechargeTv.setOnClickListener(this);
        pacageLv = (ListView) findViewById(R.id.pacage_lv);
        adapter = new FlowPackageAdapter(this);
        pacageLv.setAdapter(adapter);

        // On a 0 to 100 scale, progress 30 draws the bar 30% full regardless of any real data.
        flowSeekbar.setMax(100);
        // TODO:流量
        flowSeekbar.setProgress(30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_tv:
                // Tapping refresh does nothing.
                break;
            case R.id.recharge_renewal_tv:
                startActivity(new Intent(this, FlowPackageActivity.class));
                break;
            case R.id.left_ll:
                finish();
                break;
        }

    }

}
