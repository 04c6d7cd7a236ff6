/*
 * Shows a fixed list of three package rows, styling the first as in use and the others as used. No
 * data is bound: each row gets only its text colors, the status label's background and the status
 * text, chosen by whether its position is 0.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbevo.ysee.R;

public class FlowPackageAdapter extends BaseAdapter {
    private Context context;

    public FlowPackageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always three rows, regardless of any data.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId both return the position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FlowPackageViewHolder flowPackageViewHolder;
        // A new row is inflated and tagged with its holder; a recycled row takes its holder from
        // the tag.
        if(null == view){
            flowPackageViewHolder = new FlowPackageViewHolder();
            view = View.inflate(context, R.layout.item_flow_pakg, null);
            flowPackageViewHolder.nameText = view.findViewById(R.id.pakge_name_tv);
            flowPackageViewHolder.validDateText = view.findViewById(R.id.valid_date_tv);
            flowPackageViewHolder.usingText = view.findViewById(R.id.using_tv);
            view.setTag(flowPackageViewHolder);
        }else{
            flowPackageViewHolder = (FlowPackageViewHolder) view.getTag();
        }
        // Every position but 0 gets gray text, the yishiyongkuan background and one label;
        // position 0 gets skin_text_color, the shiyongzhong background and the other label. Both
        // branches set all three views, so a recycled row never keeps the other style.
        if (i != 0) {
            flowPackageViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
            flowPackageViewHolder.validDateText.setTextColor(context.getResources().getColor(R.color.gray));
            flowPackageViewHolder.usingText.setTextColor(context.getResources().getColor(R.color.gray));
            flowPackageViewHolder.usingText.setBackgroundResource(R.drawable.keeperlive_4g1_yishiyongkuan);
            flowPackageViewHolder.usingText.setText("已使用");
        } else {
            flowPackageViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            flowPackageViewHolder.validDateText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            flowPackageViewHolder.usingText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            flowPackageViewHolder.usingText.setBackgroundResource(R.drawable.keeperlive_4g1_shiyongzhong);
            flowPackageViewHolder.usingText.setText("使用中");
        }

        return view;
    }

    class FlowPackageViewHolder{
        TextView nameText;
        TextView validDateText;
        TextView usingText;
    }

}
