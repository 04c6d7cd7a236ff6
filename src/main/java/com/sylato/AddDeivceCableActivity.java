/*
 * Shows the cable setup layout, whose title bar back control finishes the screen and whose next
 * button opens AddDeivceIpcLanSearchActivity.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class AddDeivceCableActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "AddDeivceCableActivity";
    private ImageView backImage;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_cable);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        // The title comes from a string resource, so it follows the device language.
        titleView.setText(getResources().getString(R.string.PeiZhiXinSheXiangJi));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        findViewById(R.id.next_step_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            // This screen is not finished here, so it stays on the stack and returning from
            // AddDeivceIpcLanSearchActivity lands back on it.
            case R.id.next_step_tv:
                startActivity(new Intent(this, AddDeivceIpcLanSearchActivity.class));
                break;
        }
    }

}
