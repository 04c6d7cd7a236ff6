/*
 * Shows a screen listing fixed data-plan packages under two tabs, where tapping a tab swaps the
 * two tabs' text colours. onCreate sets the layout, and initViews then wires the header back area
 * and both tab listeners. It also attaches a FlowMonthAdapter to the list and calls loadPackages,
 * which fills that adapter with eight hardcoded FlowMonthPackage entries. Tab clicks change
 * colours only, so the list contents are the same under either tab.
 */
package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.adapter.FlowMonthAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.FlowMonthPackage;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class FlowPackageActivity extends BaseActivity implements View.OnClickListener
 {
    /**
     * Header back arrow, made visible in initViews.
     */
    private ImageView backImage;
    private TextView titleView;
    private ListView packageList;//套餐列表
    
    private TextView flowTab;//流量套餐
    private TextView monthTab;
    private FlowMonthAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_package);
        // Must follow setContentView, because every findViewById lookup in initViews needs the
        // inflated layout.
        initViews();
    }
    
    public void initViews()
    {
        backImage = (ImageView)findViewById(R.id.back);
        titleView = (TextView)findViewById(R.id.title);
        
        titleView.setText(getResources().getString(R.string.LiuLiangTaoCan));
        
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        // The listener sits on the left_ll container rather than the image, so a tap anywhere in
        // that area closes the screen.
        findViewById(R.id.left_ll).setOnClickListener(this);
        
        flowTab = (TextView)findViewById(R.id.flow_tv);
        monthTab = (TextView)findViewById(R.id.month_tv);
        flowTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);

        packageList = (ListView)findViewById(R.id.package_lv);
        // The adapter starts empty and is attached before loadPackages, which reads this field and
        // would fail if called before this assignment.
        adapter = new FlowMonthAdapter(this);
        packageList.setAdapter(adapter);
        loadPackages();
    }
    
    private void loadPackages()
    {
        // Every field is a display-ready string, prices included with their currency sign, so no
        // number formatting happens here; insertion order is the order the rows appear.
        List<FlowMonthPackage> list = new ArrayList<>();
        FlowMonthPackage f1 = new FlowMonthPackage("8GB(三个月有效)","90天有效，8G流量，全国通用，可叠加套餐","¥199","¥640.0");
        FlowMonthPackage f2= new FlowMonthPackage("20GB(三个月有效)","90天有效，20G流量，全国通用，可叠加套餐","¥188","¥800.0");
        FlowMonthPackage f3= new FlowMonthPackage("1GB(十二个月有效)","90天有效，8G流量，全国通用，可叠加套餐","¥49","¥120.0");
        FlowMonthPackage f4 = new FlowMonthPackage("3GB(一个月有效)","90天有效，8G流量，全国通用，可叠加套餐","¥30","¥150.0");
        FlowMonthPackage f5 = new FlowMonthPackage("40GB(三个月有效)","90天有效，8G流量，全国通用，可叠加套餐","¥360","¥800.0");
        FlowMonthPackage f6= new FlowMonthPackage(" 三个月无限使用 ","90天有效，不限流量，全国通用，可叠加套餐","¥389","¥1110.0");
        FlowMonthPackage f7 = new FlowMonthPackage(" 半年无限使用 ","180天有效，不限流量，全国通用，可叠加套餐","¥669","¥2110.0");
        FlowMonthPackage f8 = new FlowMonthPackage(" 一年无限使用 ","360天有效，不限流量，全国通用，可叠加套餐","¥899","¥3010.0");
        list.add(f1);
        list.add(f2);
        list.add(f3);
        list.add(f4);
        list.add(f5);
        list.add(f6);
        list.add(f7);
        list.add(f8);
        // notifyDataSetChanged makes the ListView rebuild its rows from the list just handed over.
        adapter.setMonthPackages(list);
        adapter.notifyDataSetChanged();
    }
    
   

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll://返回
                FlowPackageActivity.this.finish();
                break;
            case R.id.flow_tv://流量套餐
                // The tapped tab gets ap_titile_color and the other gets keeperplus_flow_pakage,
                // which marks the selection; the package list is not touched.
                monthTab.setTextColor(getResources().getColor(R.color.keeperplus_flow_pakage));
                flowTab.setTextColor(getResources().getColor(R.color.ap_titile_color));
                break;
            case R.id.month_tv:
                // Mirror of the flow_tv case, with the colours swapped.
                monthTab.setTextColor(getResources().getColor(R.color.ap_titile_color));
                flowTab.setTextColor(getResources().getColor(R.color.keeperplus_flow_pakage));
                break;
            default:
                break;
        }
    }

}
