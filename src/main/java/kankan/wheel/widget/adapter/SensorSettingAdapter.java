/*
 * Binds sensor records to settings rows that offer delete, edit and link actions, each reporting a
 * sensor to the BaseActivity given in the constructor. Delete and edit use click listeners that
 * capture the bound record object, while link uses a touch listener that keeps only the position
 * and reads the list again when the finger lifts. Rows are reused through a view holder stored in
 * the view tag, and the leading icon is hidden on the first row only. Names are built from the
 * record's name bytes through StringUtil.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.base.BaseActivity;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.util.List;

public class SensorSettingAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private List<sSensorInfoType> sensors;
	/**
	 * Compared with "Alarm" in getView; with the empty default that branch is skipped and the
	 * buttons keep the visibility the layout gives them.
	 */
	private String mode = "";
	private BaseActivity callback;
	
	public SensorSettingAdapter(Context context, BaseActivity activity, List<sSensorInfoType> sensors) {
		this.inflater = LayoutInflater.from(context);
		this.sensors = sensors;
		this.callback = activity;
	}
	
	@Override
	public int getCount() {
		return this.sensors.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (this) {
			SensorSettingViewHolder holder;
			if(convertView == null) {
				holder = new SensorSettingViewHolder();
				convertView = inflater.inflate(R.layout.setting_sersonlist_item, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.btn_delet);
				holder.editButton = (ImageView)convertView.findViewById(R.id.btn_edit);
				holder.linkButton = (Button)convertView.findViewById(R.id.btn_liandong);
				holder.icon = (ImageView)convertView.findViewById(R.id.img_iv);
				convertView.setTag(holder);
			} else {
				holder = (SensorSettingViewHolder)convertView.getTag();
			}
			// Both branches set visibility because rows are recycled: a view first used for
			// position 0 would otherwise keep its icon hidden when reused, say, for position 7.
			if(position == 0) {
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
			}
			final sSensorInfoType sensor = sensors.get(position);
			
			// Each bind replaces this listener with one that captures this binding's sensor, so a
			// recycled row never reports the record it showed before; delete goes to
			// onSensorInfoSet and edit to onSensorInfoUpdate.
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSensorInfoSet(sensor);
				}
			});
			holder.editButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onSensorInfoUpdate(sensor);
				}
			});
			// Unlike the click listeners above, this one stores only the position and fetches the
			// sensor from the list when touched.
			SensorTouchListener listener = new SensorTouchListener(position);
			holder.linkButton.setOnTouchListener(listener);		
			
			if(mode.equals("Alarm")) { //只添加，不编辑和删除
				holder.deleteButton.setVisibility(View.GONE);
				holder.linkButton.setVisibility(View.VISIBLE);
				holder.editButton.setVisibility(View.GONE);
				holder.linkButton.setText(callback.getText(R.string.TianJia));
			}
			holder.nameView.setText(StringUtil.toDisplayString(StringUtil.bytesToString(sensor.getName())));
			// Registering even an empty listener makes the name view clickable, so taps on the
			// name are taken by it and do nothing.
			holder.nameView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}

		return convertView;
	}

	private class SensorTouchListener implements View.OnTouchListener {
		private int position = 0;
		
		public SensorTouchListener(int pos) {
			this.position = pos;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reports once per tap on finger-up and returns false so the button's normal touch
			// handling goes on.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				sSensorInfoType sensor = sensors.get(position);
				callback.onSensorInfo(sensor);
			}
			return false;
		}
		
	}
	
	public final class SensorSettingViewHolder{
		TextView nameView;
		ImageView deleteButton;
		ImageView editButton;
		Button linkButton;
		ImageView icon;
	}
}
