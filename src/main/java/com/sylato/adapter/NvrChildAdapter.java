/*
 * Lists DeviceInfo entries as rows that show the uid with a channel label and number, plus a text
 * for the recording setting chosen by getCloudState. setItems copies the given list and triggers a
 * redraw. getView inflates a new row or reuses a recycled one through its ViewHolder, then fills
 * both text fields.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class NvrChildAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> items = new ArrayList<DeviceInfo>();

    public NvrChildAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DeviceInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is reassigned to the new row, so one variable serves both paths and is
        // returned at the end.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_setting_nvr_child, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.nvr_child_name_tv);
            viewHolder.recordModelText = (TextView) convertView.findViewById(R.id.nvr_child_record_model_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo deviceInfo = items.get(position);
        // For example, uid "cam" with getDg() returning 2 gives "cam(", then the localized channel
        // word, then "2)".
        viewHolder.nameText.setText(deviceInfo.uid + "(" + context.getString(R.string.TongDao) + deviceInfo.getDg() + ")");
        // Starts empty, so a state outside 0 to 6 shows a blank label instead of text left on a
        // recycled row.
        String recordModel = "";
        // Each case picks a localized string resource, and the switch has no default branch.
        switch (deviceInfo.getCloudState()){
            case 0://关闭
                recordModel = context.getString(R.string.GuanBi);
                break;
            case 1://移动侦测
                recordModel = context.getString(R.string.YiDongZhenCe);
                break;
            case 2://报警录像
                recordModel = context.getString(R.string.BaoJingLuXiang);
                break;
            case 3://移动侦测、报警录像
                recordModel = context.getString(R.string.YiDongHeBaoJing);
                break;
            case 4://全天后、移动侦测
                recordModel = context.getString(R.string.QuanTianHouHeYiDong);
                break;
            case 5://全天后、报警录像
                recordModel = context.getString(R.string.QuanTianHouHeBaoJing);
                break;
            case 6://全天后
                recordModel = context.getString(R.string.QuanTianHou);
                break;
        }
        viewHolder.recordModelText.setText(recordModel);
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView recordModelText;
    }
}
