/*
 * Binds a list of DeviceInfo entries to list rows. Each row shows an icon, the entry's uid as its
 * name and a switch image. setDevices copies the given entries into the adapter's own list and
 * refreshes. getView builds a row, or recycles one through a holder stored in the view tag, and
 * sets its three views from the entry's isDoorbell, video quality and isLimited fields.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSceneAdapter extends BaseAdapter
{
	private Context context;
	private List<DeviceInfo> devices;

	public DeviceSceneAdapter(Context context)
	{
		this.context = context;
		devices = new ArrayList<DeviceInfo>();
	}

	/**
	 * Copies into the owned list, so later changes to the caller's list do not show until the next
	 * call. A null argument makes addAll throw NullPointerException.
	 */
	public void setDevices(List<DeviceInfo> devices)
	{
		this.devices.clear();
		this.devices.addAll(devices);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return devices.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is only the row position, so it does not stay with a device once setDevices
		// reorders or replaces entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SceneViewHolder holder;
		if(convertView == null)
		{
			holder = new SceneViewHolder();
			convertView = View.inflate(context, R.layout.item_keeperplus_scenes, null);
			holder.deviceImage = (ImageView) convertView.findViewById(R.id.device_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
			holder.controlImage = (ImageView) convertView.findViewById(R.id.control_img);
			convertView.setTag(holder);
		}
		else
			holder = (SceneViewHolder) convertView.getTag();

		DeviceInfo device = devices.get(position);
		// The icon is chosen in order: isDoorbell wins, then a video quality of exactly 1, then
		// the default. Each of the three has its own isLimited variant, so six images are
		// possible.
		if (device.isDoorbell)
		{
			if (device.isLimited)
				holder.deviceImage.setImageResource(R.drawable.keeperlive_main2_menlingoff);
			else
				holder.deviceImage.setImageResource(R.drawable.keeperlive_main2_menling);
		}
		else if (device.getVideoQuality() == 1)
		{
			if (device.isLimited)
				holder.deviceImage.setImageResource(R.drawable.keeperlive_main2_yinyueoff);
			else
				holder.deviceImage.setImageResource(R.drawable.keeperlive_main2_yinyue);
		}
		else
		{
			if (device.isLimited)
				holder.deviceImage.setImageResource(R.drawable.keeperlive_main2_shebeioff);
			else
				holder.deviceImage.setImageResource(R.drawable.keeperlive_main2_shebei);
		}
		
		holder.nameText.setText(device.uid);
		// The switch image is set on every bind, so a recycled row never keeps the previous
		// device's state.
		if (device.isLimited)
			holder.controlImage.setImageResource(R.drawable.setting_switch_off);
		else
			holder.controlImage.setImageResource(R.drawable.setting_switch_on);				
		return convertView;
	}

	class SceneViewHolder
	{
		ImageView deviceImage;
		TextView nameText;
		ImageView controlImage;
	}
}
