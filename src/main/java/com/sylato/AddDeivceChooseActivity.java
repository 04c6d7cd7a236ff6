/*
 * Offers three ways to add a camera, and each button opens its own setup screen while this chooser
 * stays on the stack beneath it. The title bar back control finishes the chooser.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class AddDeivceChooseActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "AddDeivceChooseActivity";
    private ImageView backImage;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_choose);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        // The title is set from a string resource here rather than in the layout.
        titleView.setText(getResources().getString(R.string.TianJiaSheXiangJi));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        findViewById(R.id.add_new_camera_tv).setOnClickListener(this);
        findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
        findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No branch calls finish after starting a screen, so going back from any of them returns
        // here.
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            // add_new_camera_tv leads to AddDeivceResetActivity, and add_using_camera_tv leads to
            // AddDeivceCableActivity, which in turn opens AddDeivceIpcLanSearchActivity.
            // automatic_configuration_tv leads to CameraResetActivity.
            case R.id.add_new_camera_tv://新摄像机
                startActivity(new Intent(this, AddDeivceResetActivity.class));
                break;
            case R.id.add_using_camera_tv://已在使用摄像机
                startActivity(new Intent(this, AddDeivceCableActivity.class));
                break;
            case R.id.automatic_configuration_tv://自动化
                startActivity(new Intent(this, CameraResetActivity.class));
                break;
        }

    }
}
