/*
 * Shows a list of two device types that can be added and, on a tap, opens VelbeVoVoiceWaveActivity
 * carrying the add type this screen received. onCreate reads the intent extras. initViews then
 * builds the list with its adapter and click listener, and only after that does loadDeviceTypes
 * fill the list, since it hands its data to the adapter that initViews creates. When the launched
 * screen replies with result code 1114 to request 1113, that result and its data are passed back
 * to this screen's caller and this screen closes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.adapter.SmartLockTypeAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelItem;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceAddTypeManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;

    private SwipeRecyclerView recyclerView;

    private SmartLockTypeAdapter deviceTypeAdapter;

    private int addType;
    private  int enterConfigWay;

    /**
     * Backing list for the adapter; it starts empty for each instance and onCreate appends the two
     * entries once.
     */
    private List<ChannelItem> deviceTypes = new ArrayList<ChannelItem>();

    private boolean hasAdd, isLowPowerDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devicetypeselect);

        // Missing int extras default to -1 and missing booleans to false; of these four values
        // only addType is forwarded to the next screen.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        isLowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
        initViews();
        loadDeviceTypes();
    }

    /**
     * Builds the entries in display order, door lock (type 3) then doorbell (type 2), and passes
     * them to the adapter, so it must run after initViews.
     */
    private void loadDeviceTypes() {

        ChannelItem item_get_mas = new ChannelItem();
        item_get_mas.setName("" + getString(R.string.ZhiNengMenSuo));
        item_get_mas.setIconResId(R.drawable.eyedot_home_pics_door_lock);
        item_get_mas.setType(3);
        deviceTypes.add(item_get_mas);

        ChannelItem item_get_bell = new ChannelItem();
        item_get_bell.setName("" + getString(R.string.ZhiNengMenLing));
        item_get_bell.setIconResId(R.drawable.add_pics_doorbell);
        item_get_bell.setType(2);
        deviceTypes.add(item_get_bell);

        deviceTypeAdapter.setData(deviceTypes);
    }

    /**
     * The selected ChannelItem is not read, so either entry opens the same screen with the same
     * extras: hasAdd true, the received addType, and the fixed config-way value 0xf0 rather than
     * enterConfigWay.
     */
    SmartLockTypeAdapter.OnTypeClickListener itemClickListener = new SmartLockTypeAdapter.OnTypeClickListener() {
        @Override
        public void onTypeSelected(ChannelItem type) {
            Intent intent = new Intent(SelectDeviceAddTypeManagerActivity.this, VelbeVoVoiceWaveActivity.class);
            intent.putExtra("hasAdd", true);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 0xf0);

            // Request code 1113 is what onActivityResult checks to recognise the reply to this
            // launch.
            startActivityForResult(intent, 1113);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run before loadDeviceTypes, which calls setData on the adapter created here; the back
     * area left_ll is routed to onClick.
     */
    public void initViews() {
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(getString(R.string.TianJiaSheBei));

        recyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_recycleview);
        deviceTypeAdapter = new SmartLockTypeAdapter(this);
        deviceTypeAdapter.setOnTypeClickListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceTypeAdapter);
        findViewById(R.id.title_line).setVisibility(View.VISIBLE);
        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setImageResource(R.drawable.selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Any other pair of codes leaves this screen open, so backing out of the launched screen,
     * which yields a cancelled result, returns here to choose again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1114 && requestCode == 1113){
            setResult(1114, data);
            finish();
        }

    }
}
