/*
 * Feeds a list with rows for Bluetooth LE devices from the FastBle library, one row per BleDevice.
 * setDevices copies the caller's devices into the adapter's own list and asks for a redraw.
 * getView then fills a recycled row through a ViewHolder with the device name, its MAC and an
 * "added" marker driven by the device's a flag.
 */
package com.sylato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BleDeviceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list, which setDevices empties and refills.
	 */
	private List<BleDevice> devices = new ArrayList<BleDevice>();
	private final int tag = 1111;

	public BleDeviceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies element by element, so a later change to the caller's list leaves the rows alone
	 * until setDevices is called again.
	 */
	public void setDevices(List<BleDevice> devices) {
		this.devices.clear();
		for (int i = 0; i < devices.size(); i++) {
			this.devices.add(devices.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < devices.size())
			return devices.get(position);
		else
			return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The first use of a row inflates the layout and caches its child views in a ViewHolder
		// stored as the view's tag. Recycled rows reuse that holder, so each field below has to be
		// set on every call or another device's values would show.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_lan_search_ipc_list, null);
			viewHolder.deviceNameTv = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			viewHolder.chooseIv = (ImageView) convertView.findViewById(R.id.choose_iv);
			viewHolder.deviceIpTv = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			viewHolder.addedTv = (TextView) convertView.findViewById(R.id.has_add_iv);
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root);
			viewHolder.statusIv = (ImageView) convertView.findViewById(R.id.item_root_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BleDevice device = devices.get(position);
		// Both views are forced visible on each bind because a recycled row may carry any
		// visibility.
		viewHolder.rootLayout.setVisibility(View.VISIBLE);
		viewHolder.statusIv.setVisibility(View.VISIBLE);

		if (device != null) {
			String name = device.getName();
			// A null or blank name falls back to the WeiZhi2 string resource.
			if (name != null && !StringUtil.isEmpty(name))
				viewHolder.deviceNameTv.setText(device.getName());
			else
				viewHolder.deviceNameTv.setText(context.getString(R.string.WeiZhi2));
			viewHolder.deviceNameTv.setTextColor(Color.TRANSPARENT);
			viewHolder.deviceNameTv.setTextColor(R.color.txt_black);
			viewHolder.deviceIpTv.setText("MAC:" + device.getMac());
			// addedTv is set in both directions because a recycled row may come from a device in
			// the other state.
			if (device.a)
				viewHolder.addedTv.setVisibility(View.VISIBLE);
			else
				viewHolder.addedTv.setVisibility(View.GONE);

		}
		return convertView;
	}

	class ViewHolder {
		TextView deviceNameTv;
		TextView deviceIpTv;
		TextView addedTv;
		ImageView chooseIv;
		ImageView statusIv;
		LinearLayout rootLayout;
	}


}
