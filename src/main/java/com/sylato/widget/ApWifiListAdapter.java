/*
 * Binds a list of ChannelInfo entries to list rows. Each row shows the entry's name with its index
 * and a percent sign, a check image when the entry is enabled, and a divider on every row but the
 * last. setWifiList replaces the whole list. When clickable is false, tapping a row makes it the
 * only enabled entry and hands it to the hosting activity, whose class is chosen by velbeVoMode,
 * so the Context passed in must be that activity.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.ChannelInfo;
import com.sylato.keeperap.keerperApDeviceWifiListActivity;
import com.sylato.yilianap.VelbeVoSelectWifiActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApWifiListAdapter extends BaseAdapter {

	class ViewHolder {
		public ImageView selectImg;
		public TextView nameText;
		public LinearLayout rootLayout;
		public View divider;
	}

	private Context context;
	/**
	 * The adapter's own list. setWifiList clears and refills it, so later changes to the caller's
	 * list are not seen here. The ChannelInfo objects themselves are shared, and taps change their
	 * enabled flags.
	 */
	private List<ChannelInfo> wifiList = new ArrayList<ChannelInfo>();

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Defaults to false, which gives rows the tap handler; true binds rows without setting one.
	 */
	private boolean clickable;

	public void setWifiList(List<ChannelInfo> wifiList) {
		this.wifiList.clear();
		this.wifiList.addAll(wifiList);
		notifyDataSetChanged();
	}

	public void setVelbeVoMode(boolean velbeVoMode) {
		this.velbeVoMode = velbeVoMode;
	}

	public ApWifiListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Picks which activity class the tap handler casts the context to; false means
	 * keerperApDeviceWifiListActivity.
	 */
	private boolean velbeVoMode;

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ChannelInfo info; 

		// Child views are looked up only when a row is freshly inflated; recycled rows reuse the
		// holder stored as the view's tag.
		if( convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_keerper_ap_wifi, null);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.cur_select_img);
			holder.divider = convertView.findViewById(R.id.line222);
			holder.nameText = (TextView) convertView.findViewById(R.id.gateway_name_tv);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = wifiList.get(position);


		// For three entries, positions 0 and 1 show the divider and position 2 hides it. Both
		// branches set visibility because a recycled row keeps its old state.
		if (position == wifiList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		if( info.enabled) {
			holder.selectImg.setVisibility(View.VISIBLE);
		} else {
			holder.selectImg.setVisibility(View.GONE);
		}


		// For example, name "Home" with index 80 is shown as "Home(80%)".
		holder.nameText.setText(info.name+"("+info.index+"%)");

		if (!clickable) {
			// A new listener is set on each bind so that it captures this row's info.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clear every selection, then toggle the tapped entry and pass it to the hosting activity
					Iterator<ChannelInfo> l = wifiList.iterator();
					while(l.hasNext()) {
						ChannelInfo item = l.next();
						item.enabled = false;
					}
					
					
					// The loop above cleared info's flag along with the others when info is still
					// in the list, so this leaves the tapped entry as the single enabled one.
					info.enabled = !info.enabled;
					
					if(velbeVoMode) {
						((VelbeVoSelectWifiActivity)context).selectedWifi = info;
						((VelbeVoSelectWifiActivity)context).refreshWifiFields();
					} else {
						((keerperApDeviceWifiListActivity)context).selectedDevice = info;
						((keerperApDeviceWifiListActivity)context).refreshPwdField();
					}
					
					
					// Redraws the rows so the check image moves to the new selection.
					notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}

}
