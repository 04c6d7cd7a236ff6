/*
 * Reset step of the access-point setup: it shows a looping reset animation, turns Wi-Fi on if
 * needed, and reads the phone's IP through WifiAdmin once in onCreate. The next button opens
 * KeerperApConnectActivity and passes that IP as "INT_IP_STR". A 1114 result for request 1113 is
 * forwarded to this activity's caller and the screen finishes, so a completed setup further on
 * closes this screen as well.
 */
package com.sylato.keeperap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.WifiAdmin;
import com.velbevo.ysee.R;

public class KeerperApResetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private View titleLine;
    private ImageView backButton;
    private TextView titleView;
    private TextView nextButton;
    private AnimationDrawable animation;
    private ImageView animImage;
    private int ipAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keerper_ap_reset);
        // Turns Wi-Fi on when it is off, before the address is read.
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiAdmin admin = new WifiAdmin(this);
        // Captured once here and forwarded unchanged on every next tap.
        ipAddress =  admin.getIpAddress();
        initViews();
    }

    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_father);
        if (!DeviceFeatureFlags.isModel40())
            titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.APLianJie));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);
        animImage = (ImageView) findViewById(R.id.tip_bg_iv);
        animImage.setBackgroundResource(R.drawable.keerper_reset_anim);
        animation = (AnimationDrawable) animImage.getBackground();
        // Started immediately, so the reset animation plays for as long as the screen is shown.
        animation.start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.camera_reset_next:
                Intent intent = new Intent(KeerperApResetActivity.this, KeerperApConnectActivity.class);
                intent.putExtra("INT_IP_STR", ipAddress);
                // Request 1113 is what onActivityResult checks for when deciding whether to close
                // this screen.
                startActivityForResult(intent, 1113);
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1114 && requestCode == 1113) {
            setResult(1114, data);
            finish();
        }
    }
}
