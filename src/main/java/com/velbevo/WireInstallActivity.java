/*
 * Shows the wired-connection step of adding a device. The two config extras are passed on to the
 * QR scanner opened by the next button. A result of 1114 from the scanner is relayed to this
 * screen's caller, and this screen closes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

public class WireInstallActivity extends BaseActivity implements OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private int configWay;
    private int addType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Eyedot);
        setContentView(R.layout.camera_reset);
        
        // Both extras become -1 when absent and are forwarded unchanged to the scanner.
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        
        initViews();
    }
    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.YouXianLianJie));
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.tv).setVisibility(View.GONE);
        // Hides one of the two device illustrations: 177 hides the ipc image and 4081 hides the
        // nvr image, while any other value leaves both visible.
        if(configWay==177){
            findViewById(R.id.add_connections_ipc_iv).setVisibility(View.GONE);
        }else if(configWay==4081){
            findViewById(R.id.add_connections_nvr_iv).setVisibility(View.GONE);
        }
        findViewById(R.id.camera_reset_next).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.left_ll:
            finish();
            break;
        case R.id.camera_reset_next:
            Intent intent = new Intent(this,CaptureActivity.class);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            // Request code 1113 is matched again in onActivityResult.
            startActivityForResult(intent, 1113);
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1113){
            // Only result 1114 is forwarded with the scanner's data before closing; any other
            // result, such as backing out of the scanner, leaves this screen open.
            if(resultCode==1114){
                setResult(1114, data);
                finish();
            }
        }
    }
}
