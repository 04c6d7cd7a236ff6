/*
 * Shows monthly packages as rows with name, info, real price and price. setMonthPackages keeps the
 * given list itself and does not refresh the view, so the caller must call notifyDataSetChanged
 * afterwards. A null list shows no rows.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.FlowMonthPackage;
import com.velbevo.ysee.R;

import java.util.List;

public class FlowMonthAdapter extends BaseAdapter {
    private Context context;
    private List<FlowMonthPackage> monthPackages;

    /**
     * Stores the reference, so later changes to the caller's list appear on the next refresh.
     */
    public void setMonthPackages(List<FlowMonthPackage> monthPackages) {
        this.monthPackages = monthPackages;
    }

    public FlowMonthAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return monthPackages == null ? 0 : monthPackages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the package.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FlowMonthViewHolder flowMonthViewHolder;
        // New rows are inflated and tagged with their holder; recycled rows reuse the holder from
        // the tag.
        if(null == view){
            flowMonthViewHolder = new FlowMonthViewHolder();
            view = View.inflate(context, R.layout.item_flow_month, null);
            flowMonthViewHolder.nameText = view.findViewById(R.id.taocan_name_tv);
            flowMonthViewHolder.infoText = view.findViewById(R.id.taocan_info_tv);
            flowMonthViewHolder.realPriceText = view.findViewById(R.id.real_price_tv);
            flowMonthViewHolder.priceText = view.findViewById(R.id.price_tv);
            view.setTag(flowMonthViewHolder);
        }else{
            flowMonthViewHolder = (FlowMonthViewHolder) view.getTag();
        }
        // All four fields are set on each bind, so a recycled row never keeps a previous package's
        // text.
        flowMonthViewHolder.nameText.setText(monthPackages.get(position).name);
        flowMonthViewHolder.infoText.setText(monthPackages.get(position).info);
        flowMonthViewHolder.realPriceText.setText(monthPackages.get(position).realPrice);
        flowMonthViewHolder.priceText.setText(monthPackages.get(position).price);

        return view;
    }

    class FlowMonthViewHolder{
        TextView nameText;
        TextView infoText;
        TextView realPriceText;
        TextView priceText;
    }

}
