/*
 * Shows DeviceConfig entries, one row per entry with its text and a select image. setItems copies
 * the given list and refreshes. getView reuses row views through a ViewHolder tag and shows the
 * image only for entries whose enabled flag is set.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.DeviceConfig;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class WeekRepeatAdapter extends BaseAdapter{

    private TreeMap<String, Boolean> selection = new TreeMap<String, Boolean>();
	private List<DeviceConfig> items = new ArrayList<DeviceConfig>();
	private Context context;
	public WeekRepeatAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This copies the list, so later changes to the caller's list are not shown until setItems
	 * runs again.
	 */
	public void setItems(List<DeviceConfig> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_smart_locak_repeat_time, null);
			holder.repeatText = (TextView) convertView.findViewById(R.id.repeat_time_tv);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceConfig item = items.get(position);
		// Visibility is set in both branches, so a recycled row never keeps the image from the
		// entry it showed before.
		if(item.enabled){
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}
		holder.repeatText.setText(item.text);

		return convertView;
	}

	class ViewHolder {
		TextView repeatText;
		ImageView selectImage;
	}

}
