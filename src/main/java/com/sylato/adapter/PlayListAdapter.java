/*
 * Shows RecordFile entries as rows of the item_history_event layout. Each row has the start time
 * of day, a type name from the record, a play-state image and an icon picked by event type.
 * setItems copies the list and refreshes. setDeviceInfo supplies the zone that getItemTitle
 * formats in; it is read at each bind, so setting it later takes effect on the next redraw.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordFile;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends BaseAdapter
{
	private List<RecordFile> items;
	private Context context;
	private DeviceInfo deviceInfo;

	public PlayListAdapter(Context context)
	{
		this.context = context;
		items  = new ArrayList<RecordFile>();
	}

	/**
	 * Copies into the owned list. A null argument throws NullPointerException from addAll.
	 */
	public void setItems(List<RecordFile> items)
	{
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlayViewHolder holder;
		if(convertView == null)
		{
			holder = new PlayViewHolder();
			convertView = View.inflate(context, R.layout.item_history_event, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.doorbell_time_tv);
			holder.titleText = (TextView) convertView.findViewById(R.id.history_event_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.event_img_iv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.history_event_arrow_iv);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rel_root);
			// The white background is set once, when a row is inflated. Recycled rows keep it
			// because nothing else here changes it.
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			convertView.setTag(holder);
		}
		else
			holder = (PlayViewHolder) convertView.getTag();

		final RecordFile item = items.get(position);

		holder.timeText.setText(getItemTitle(item));
		// locked chooses one of the two play-state images on every bind, so a recycled row never
		// carries the previous record's state.
		if (item.locked)
			holder.arrow.setImageResource(R.drawable.keeperlive_yinyue_zanting);
		else
			holder.arrow.setImageResource(R.drawable.keeperlive_yinyue_bofang);
		
		String titleStr = item.getTypeName(context, item.eventType);
		holder.titleText.setText(titleStr);

		// Event types fall into three icons. Codes 0, 5, 7, 43 and 44 take the first, the listed
		// alarm codes take the second, and any other code, such as 1, takes the default. The icon
		// is set as the background, not as the image content.
		switch (item.eventType)
		{
			case 0:
			case 5:
			case 7:
			case 43:
			case 44:
			{
				holder.icon.setBackgroundResource(R.drawable.doorbell_button_eventmotion);
			}
			break;
			case 2:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 15:
			case 17:
			case 39:
			case 46:
			case 47:
			case 48:
			case 49:
			case 51:
			case 52:
			case 53:
			case 54:
			case 127:
			{
				holder.icon.setBackgroundResource(R.drawable.doorbell_button_eventalarm);
			}
			break;
			default:
			{
				holder.icon.setBackgroundResource(R.drawable.keeperlive_xiaoxijilu_menling);
			}
			break;
		}

		return convertView;
	}

	class PlayViewHolder
	{
		TextView timeText;
		TextView titleText;
		ImageView icon;
		ImageView arrow;
		View bottomLine;
		RelativeLayout rootLayout;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo){
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Formats eventStartTime as a time of day in the device's zone. If setDeviceInfo was never
	 * called, getTimeZone receives null.
	 */
	public String getItemTitle(RecordFile rf)
	{
		return DateTimeUtil.formatTimeOfDayInZone(rf.eventStartTime,
                DeviceFeatureFlags.getTimeZone(deviceInfo));
	}
}
