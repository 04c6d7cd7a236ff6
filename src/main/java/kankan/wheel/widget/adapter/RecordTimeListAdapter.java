/*
 * Shows recording time entries as rows with a name and an on/off switch icon, and turns a switch
 * tap into a change of the item plus a call to one of two activities. The constructor takes a
 * RecodeTimeListActivity and setIpcActivity adds a RecodeTimeListInIpcActivity; a tap calls the
 * first if it is non-null, otherwise the second. The items list is held by reference and changed
 * in place by taps.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.RecodeTimeListActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.List;

public class RecordTimeListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<RecordTimeSettingItem> items;
	/**
	 * When non-null this activity gets every switch callback, even if ipcActivity is also set.
	 */
	private RecodeTimeListActivity activity;
	private RecodeTimeListInIpcActivity ipcActivity;
	
	public RecordTimeListAdapter(Context context, RecodeTimeListActivity activity, List<RecordTimeSettingItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.activity = activity;
	}
	
	public void setIpcActivity(RecodeTimeListInIpcActivity ipcActivity)
	{
		this.ipcActivity = ipcActivity;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (this) {
			TimeRecordViewHolder timeViewHolder = null;
			if (convertView == null) {
				timeViewHolder = new TimeRecordViewHolder();
				convertView = inflater.inflate(R.layout.timezone_item, null);
				timeViewHolder.timeText = (TextView) convertView.findViewById(R.id.txtTimezonetime);
				timeViewHolder.enableIcon=(ImageView)convertView.findViewById(R.id.txtTimezonetime_enable_iv);
				timeViewHolder.enableLayout=(RelativeLayout)convertView.findViewById(R.id.recordsetting_enable_change_rl);
				timeViewHolder.indicator=(ImageView)convertView.findViewById(R.id.img_iv);
				convertView.setTag(timeViewHolder);
			} else {
				timeViewHolder = (TimeRecordViewHolder) convertView.getTag();
			}
			// The first row hides its img_iv indicator and every other row shows it.
			if(position==0){
				timeViewHolder.indicator.setVisibility(View.GONE);
			}else{
				timeViewHolder.indicator.setVisibility(View.VISIBLE);
			}
			
			final RecordTimeSettingItem item = items.get(position);
			
			// A new listener per bind carries the current position, and it is attached only to the
			// switch icon.
			SwitchClickListener switchClickListener=new SwitchClickListener(position);
			timeViewHolder.enableIcon.setOnClickListener(switchClickListener);
			// The icon follows is_enable at bind time; a tap changes the flag but does not set the
			// image here.
			if(item.isIs_enable()){
                timeViewHolder.enableIcon.setImageResource(R.drawable.setting_switch_on);
            }else{
                timeViewHolder.enableIcon.setImageResource(R.drawable.setting_switch_off);
            }
			timeViewHolder.timeText.setText(item.getName());
		}
		return convertView;
	}
	
	private class SwitchClickListener implements android.view.View.OnClickListener{
		
		private int position = 0;
		
		public SwitchClickListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Flips is_enable on the stored item, then passes the item, its position and the new
			// value to the activity; for example an item that was on becomes off and the activity
			// receives false.
			final RecordTimeSettingItem sersonBean = items.get(position);
			boolean enable=!sersonBean.isIs_enable();
			items.get(position).setIs_enable(enable);
			// sersonBean and items.get(position) are the same object, so the logged value is the
			// one already flipped.
			AppLog.logVerboseAt("deviceinfo", "position ="+position+"   sersonBean.enable = " + sersonBean.isIs_enable());
			if(activity!=null){
				activity.setItemEnabled(sersonBean, position,enable);
			}else if(ipcActivity!=null){
				ipcActivity.updateRecordBit(sersonBean, position, enable);
			}
			
		}
	}
	
	
	

	public final class TimeRecordViewHolder {
		TextView timeText;
		ImageView enableIcon;
		RelativeLayout enableLayout;
		ImageView indicator;
	}
}
