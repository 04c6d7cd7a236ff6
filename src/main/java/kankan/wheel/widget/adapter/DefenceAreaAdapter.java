/*
 * Binds a list of defence-area records to checkable rows in a list view, reusing row views through
 * a view holder stored in each view's tag. getView fills each row's name from the record's UTF-8
 * name bytes and hides the check icon. A click on the row toggles that icon, while lifting a
 * finger from the same row reports the area at that position to the activity passed in the
 * constructor. The record list is held by reference, so the count and lookups follow whatever that
 * list holds when they run.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType;
import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DefenceAreaAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private List<sDefenceAreaInfoType> areas;
	private BaseActivity callback;
	
	public DefenceAreaAdapter(Context context, BaseActivity activity, List<sDefenceAreaInfoType> areas) {
		this.inflater = LayoutInflater.from(context);
		this.areas = areas;
		this.callback = activity;
	}
	
	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the area record, so callers who need the record must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		synchronized (this) {
			final DefenceAreaViewHolder holder;
			if(convertView == null) {
				holder = new DefenceAreaViewHolder();
				convertView = inflater.inflate(R.layout.item_sensorlist_check, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_sensor_name);
				holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_rl);
				holder.stateIcon = (ImageView)convertView.findViewById(R.id.check_state);
				convertView.setTag(holder);
			} else {
				holder = (DefenceAreaViewHolder)convertView.getTag();
			}
			final sDefenceAreaInfoType area = areas.get(position);
			DefenceAreaTouchListener listener = new DefenceAreaTouchListener(position);		
			// Each bind hides the icon again, so a toggled check lasts only until the row is bound
			// again, for example after scrolling away and back.
			holder.stateIcon.setVisibility(View.GONE);
			// The touch listener returns false, so the same gesture still reaches the click
			// listener below, and one tap both reports the area and toggles the icon.
			holder.itemLayout.setOnTouchListener(listener);
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.stateIcon.getVisibility() == View.VISIBLE){
						holder.stateIcon.setVisibility(View.GONE);
					}
					else{
						holder.stateIcon.setVisibility(View.VISIBLE);
					}
				}
			});
			try {
				// If the charset is rejected, the name is left as a recycled row last set it.
				holder.nameView.setText(new String(area.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	private class DefenceAreaTouchListener implements View.OnTouchListener {
		private int position = 0;
		
		public DefenceAreaTouchListener(int pos) {
			this.position = pos;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reporting only on finger-up gives one callback per tap rather than one per down or
			// move event, and the record is looked up by the stored position at that moment.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				sDefenceAreaInfoType sensor = areas.get(position);
				callback.onDefenceAreaInfoUpdate(sensor);
			}
			return false;
		}
		
	}
	
	public final class DefenceAreaViewHolder{
		TextView nameView;
		RelativeLayout itemLayout;
		ImageView stateIcon;
	}
}
