/*
 * Entry screen for sharing a lock: it keeps the device uid and name from its launch intent and
 * passes them on to SmartLockShareUserScanQRCodeActivity when confirm is tapped. It closes itself
 * on the back row, or when that activity returns result code 1 for request code 0.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class SmartLockShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView confirm_tv;
    private ImageView back;
    private String dev_uid, deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_share);
        // Both extras may be null if absent; they are only forwarded, never read here.
        dev_uid = getIntent().getStringExtra("dev_uid");
        deviceName = getIntent().getStringExtra("deviceName");
        initViews();
    }

    public void initViews() {
        // 初始化部分控件
        findViewById(R.id.title_line).setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.FenXiangGuanLi));
        findViewById(R.id.left_ll).setOnClickListener(this);

        confirm_tv = (TextView) findViewById(R.id.comfirm_tv);
        confirm_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_tv:
                Intent intent1 = new Intent(SmartLockShareActivity.this, SmartLockShareUserScanQRCodeActivity.class);
                intent1.putExtra("dev_uid", dev_uid);
                intent1.putExtra("deviceName", deviceName);
                // Request code 0 is matched in onActivityResult.
                startActivityForResult(intent1,0);
                break;
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 closes this screen; any other result leaves it open.
        if (requestCode == 0 && resultCode == 1){
            finish();
        }
    }
}
