/*
 * Renders the media items of one history list, sorted, as rows with a time, a description, an
 * event icon, an arrow and an optional snapshot image. getView branches on item type. Type 56 on a
 * device with cfgFlagW 1, and type 62 on a device with cfgPosDev 1, get reading-style rows with a
 * snapshot taken from the item's cached bitmap or from a file under the snapshot path. Any type
 * other than 62 that fails the first test gets a zoned date-time and an AlarmMessages description
 * and icon. formatTime and formatDay turn item times into text in the device's time zone, and on
 * model 40 matching rows open DoorBellPictureActivity on click.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylato.DoorBellPictureActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.util.AlarmMessages;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.FileUtil;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryEventAdapter extends BaseAdapter
{
	private List<MediaItem> events;
	private Context context;
	/**
	 * Set to true in the constructor and not changed anywhere in this class, so setEvents sorts
	 * every list it receives.
	 */
	private boolean sortEnabled;
	private DeviceInfo deviceInfo;

	public HistoryEventAdapter(Context context)
	{
		this.context = context;
		events  = new ArrayList<MediaItem>();
		sortEnabled = true;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo){
		this.deviceInfo = deviceInfo;
	}

	public void setEvents(List<MediaItem> items)
	{
		events.clear();
		events.addAll(items);
		// Sorts the adapter's own copy by MediaItem's natural ordering and leaves the caller's
		// list order as it was.
		if(sortEnabled)
			Collections.sort(events);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return events.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return events.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		EventViewHolder holder;
		if(convertView == null)
		{
			holder = new EventViewHolder();
			convertView = View.inflate(context, R.layout.item_history_event, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.doorbell_time_tv);
			holder.eventText = (TextView) convertView.findViewById(R.id.history_event_tv);
			holder.eventIcon = (ImageView) convertView.findViewById(R.id.event_img_iv);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.history_event_arrow_iv);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.human_head_img);
			convertView.setTag(holder);
		}
		else
			holder = (EventViewHolder) convertView.getTag();
		
		final MediaItem item = events.get(position);
		if(null != item){
			// On model 40 the time label first gets the time of day, and only the last row shows
			// the bottom divider. The branches below may overwrite the time label.
			if (DeviceFeatureFlags.isModel40()){
				holder.timeText.setText(formatTime(item)); //时分秒
				if(position == events.size()-1)
				{
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.bottomLine.setVisibility(View.GONE);
				}
			}
			if(item.getType() == 56 && null != deviceInfo && deviceInfo.cfgFlagW == 1) { // a temperature device; other logs of 56 read as the rest
				if(null != deviceInfo
						&& deviceInfo.cfgFlagW == 1) {
					// The text is the temperature, a tab, then the formatDay result.
					holder.timeText.setText(item.getTemperatureText()+"\t"+formatDay(item));
					holder.headIcon.setVisibility(View.VISIBLE);
					// Colors and icon are set on both paths because a recycled row keeps whatever
					// colors were last applied to it.
					if(item.fever){
						holder.timeText.setTextColor(Color.RED);
						holder.eventText.setTextColor(Color.RED);
						holder.eventIcon.setImageResource(R.drawable.fever);
						holder.eventText.setText(R.string.FaRe);
					}else{
						holder.eventIcon.setImageResource(R.drawable.normothermia);
						holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
						holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
						holder.eventText.setText(R.string.TiWenZhengChang);
					}
					// A cached bitmap is used only while the reference is live and not recycled.
					// Otherwise the image is looked up at snapshotPath, then deviceUid, a slash,
					// the item's seconds and .jpg.
					if(null == item.thumbnailRef || null == item.thumbnailRef.get()
							|| item.thumbnailRef.get().isRecycled()){
						File picFile = FileUtil.getFile(UbiaApplication.snapshotPath+deviceInfo.deviceUid+"/"+item.getTimeSeconds()+".jpg", 4);
						if(null != picFile){
							// Glide shows a thumbnail at 0.2 of full size before the full image,
							// and a transparent drawable both while loading and on error.
							Glide.with(context)
									.asBitmap()
									.load(picFile)
									.thumbnail(0.2f)
									.apply(new RequestOptions().placeholder(R.drawable.full_transparent)
									.error(R.drawable.full_transparent))
									.into(holder.headIcon);
						}else{
							// Hidden only for this bind; the next bind of a matching row sets it
							// visible again.
							holder.headIcon.setVisibility(View.GONE);
						}

					}else{
						holder.headIcon.setImageBitmap(item.thumbnailRef.get());
					}

				}else{
					holder.headIcon.setVisibility(View.GONE);
				}

			} else if(item.getType() == 62){
                if(null != deviceInfo
                        && deviceInfo.cfgPosDev == 1) {
                    // level is divided as a float, so 2537 shows as 25.37 and 50 as 0.5.
                    holder.timeText.setText(item.status+"  "+(float) item.level/100+"  "+formatDay(item));
                    holder.headIcon.setVisibility(View.VISIBLE);

                    // A positive signal turns the row red, sets the alarm icon and shows bufferA
                    // as text. Zero or below resets the colors and clears the text.
                    if(item.signal>0){
                        holder.timeText.setTextColor(Color.RED);
                        holder.eventText.setTextColor(Color.RED);
                        holder.eventIcon.setImageResource(R.drawable.doorbell_button_eventalarm);
                        holder.eventText.setText(""+StringUtil.toText(item.bufferA));
                    }else{
                        holder.eventIcon.setImageResource(R.drawable.home_drawer_about);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
                        holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
                        holder.eventText.setText("");
                    }
                    if(null == item.thumbnailRef || null == item.thumbnailRef.get()
                            || item.thumbnailRef.get().isRecycled()){
                        // This file name uses item.time as it is, while formatTime and formatDay
                        // divide item.time by 1000 for type 62.
                        File picFile = FileUtil.getFile(UbiaApplication.snapshotPath+deviceInfo.deviceUid+"/"+item.time+".jpg", 4);
                        if(null != picFile){
                            Glide.with(context)
                                    .asBitmap()
                                    .load(picFile)
                                    .thumbnail(0.2f)
                                    .apply(new RequestOptions().placeholder(R.drawable.full_transparent)
                                    .error(R.drawable.full_transparent))
                                    .into(holder.headIcon);
                        }else{
                            holder.headIcon.setVisibility(View.GONE);
                        }

                    }else{
                        holder.headIcon.setImageBitmap(item.thumbnailRef.get());
                    }

                }else{
                    holder.headIcon.setVisibility(View.GONE);
                }
            }
			else
			{
				// The int seconds value is multiplied by the long 1000L, so the result is computed
				// as a long and does not overflow int.
				String timerStr = DateTimeUtil.formatDateTimeInZone(item.getTimeSeconds() * 1000L,
						DeviceFeatureFlags.getTimeZone(deviceInfo));
				holder.timeText.setText(timerStr);
				holder.headIcon.setVisibility(View.GONE);
				holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
				holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
				
				String eventStr = AlarmMessages.getAlarmDescription(context, item.getType(), item.name);
				holder.eventText.setText(eventStr);

				// Priorities other than 1, 2 and 3 set no icon, so a recycled row keeps the icon
				// of the item it last showed.
				switch (AlarmMessages.getAlarmPriority(item.getType()))
				{
					case 1:
						holder.eventIcon.setImageResource(R.drawable.doorbell_button_eventbell);
						break;
					case 2:
						holder.eventIcon.setImageResource(R.drawable.doorbell_button_eventmotion);
						break;
					case 3:
						holder.eventIcon.setImageResource(R.drawable.doorbell_button_eventalarm);
						break;
				}

			}

			// The arrow shows for snapshot codes, tested in the mode used when the device is a
			// doorbell or getSasMode() returns 1. It also shows for channel 1 and for every type
			// 56 item.
			if(AlarmMessages.isSnapshotCode((deviceInfo.isDoorbell || deviceInfo.getSasMode() == 1), item.getType())
					|| item.channel == 1 || item.getType() == 56)
			{
				holder.arrowIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.arrowIcon.setVisibility(View.GONE);
			}

			// The click listener is set only on matching rows and cleared on other rows on this
			// path.
			if((DeviceFeatureFlags.isModel40())&&(null != deviceInfo)){
				if(AlarmMessages.isSnapshotCode((deviceInfo.isDoorbell || (deviceInfo.getSasMode() == 1)),
						item.getType())){
					// item is final, so each listener opens the entry bound at that moment. The
					// activity gets the item and the device under the keys mDoorBellLog and
					// mDeviceInfo.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(context, DoorBellPictureActivity.class);
							i.putExtra("mDoorBellLog", item);
							i.putExtra("mDeviceInfo",deviceInfo);
							context.startActivity(i);
						}
					});
				}
				else
				{
					convertView.setOnClickListener(null);
					convertView.setClickable(false);
				}
			}
		}
		return convertView;
	}

	class EventViewHolder
	{
		TextView timeText;
		TextView eventText;
		ImageView eventIcon;
		ImageView arrowIcon;
		ImageView headIcon;
		View bottomLine;
	}
	/**
	 * Returns the time of day in the device's zone. Type 62 items divide time by 1000 with integer
	 * division (90500 gives 90); other items use getTimeSeconds.
	 */
	public String formatTime(MediaItem item) {
		int seconds = item.getTimeSeconds();
		if (item.type == 62) {
			seconds = (int) (item.time / 1000);
		}
		return DateTimeUtil.formatTimeOfDayInZone(seconds,
                DeviceFeatureFlags.getTimeZone(deviceInfo));
	}

	/**
	 * Labels a time relative to the start of today in the device's zone: the JinTian string plus
	 * the time of day, the ZuoTian string plus the time of day, or a full date-time.
	 */
	public String formatDay(MediaItem item) {
		long seconds = item.getTimeSeconds();
		if (item.type == 62) {
			seconds = (item.time / 1000);
		}
		int todayTime = DateTimeUtil.todayStartSeconds(
				DeviceFeatureFlags.getTimeZone(deviceInfo));
		// With today's start T, seconds from T through T+86400 inclusive count as JinTian, and
		// T-86400 through T-1 as ZuoTian. Anything else gets the full format; for example, T-3600
		// gives ZuoTian plus the time of day.
		if (seconds >= todayTime && (seconds <= todayTime + 24 * 60 * 60)) {
			return context.getString(R.string.JinTian) + " " + formatTime(item);
		} else if (seconds < todayTime && (seconds >= todayTime - 24 * 60 * 60)) {
			return context.getString(R.string.ZuoTian) + " " + formatTime(item);
		} else {
			return DateTimeUtil.formatDateTimeInZone(seconds * 1000L,
                    DeviceFeatureFlags.getTimeZone(deviceInfo));
		}
	}
}
