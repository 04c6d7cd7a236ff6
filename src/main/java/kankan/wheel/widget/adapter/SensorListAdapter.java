/*
 * Shows sensor records as rows with delete, edit and link controls, each of which passes the
 * tapped record to the owning sensor-list activity. getView reuses rows through a view holder
 * stored in the tag, attaches new touch listeners that carry the row position, and sets the name
 * from the record's UTF-8 bytes. The mode string from setMode decides whether a row is drawn in
 * add-only form. Each listener looks the record up again when the finger lifts, so it acts on
 * whatever the shared list holds at that index then.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.sylato.SensorListActivity;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SensorListAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private List<SMsgAVIoctrlSensorDataInfoStruct> items;
	/**
	 * Starts empty rather than null so the equals check in getView cannot throw before setMode is
	 * called; passing null to setMode would make that check throw.
	 */
	private String mode = "";
	private SensorListActivity activity;
	
	public SensorListAdapter(Context context, SensorListActivity activity, List<SMsgAVIoctrlSensorDataInfoStruct> sensors) {
		this.inflater = LayoutInflater.from(context);
		this.items = sensors;
		this.activity = activity;
	}
	
	/**
	 * Only read in getView, so rows already on screen change only after the list is redrawn, for
	 * example through notifyDataSetChanged.
	 */
	public void setMode(String mode){
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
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
			final SensorListViewHolder holder;
			if(convertView == null) {
				holder = new SensorListViewHolder();
				// This uses the same layout as SensorSettingAdapter, where btn_delet and btn_edit
				// are ImageViews and btn_liandong a Button.
				convertView = inflater.inflate(R.layout.setting_sersonlist_item, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.btn_delet);
				holder.editButton = (ImageView)convertView.findViewById(R.id.btn_edit);
				holder.linkButton = (Button)convertView.findViewById(R.id.btn_liandong);
				convertView.setTag(holder);
			} else {
				holder = (SensorListViewHolder)convertView.getTag();
			}
			SMsgAVIoctrlSensorDataInfoStruct item = items.get(position);
			// New listeners replace those from the row's previous bind, so a recycled row reports
			// its current position, not the one it was inflated for.
			DeleteTouchListener deletelistener = new DeleteTouchListener(position);
			holder.deleteButton.setOnTouchListener(deletelistener);		
			EditTouchListener editlistener = new EditTouchListener(position);
			holder.editButton.setOnTouchListener(editlistener);		
			LinkTouchListener linklistener = new LinkTouchListener(position);
			holder.linkButton.setOnTouchListener(linklistener);		
			
			// In "Alarm" mode delete and edit are hidden and the link button is relabelled with
			// the TianJia string, leaving it as the one action, which calls linkSensor.
			if(mode.equals("Alarm")) { //只添加，不编辑和删除
				holder.deleteButton.setVisibility(View.GONE);
				holder.linkButton.setVisibility(View.VISIBLE);
				holder.editButton.setVisibility(View.GONE);
				holder.linkButton.setText(activity.getText(R.string.TianJia));
			}
			try {
				// Malformed UTF-8 bytes become replacement characters instead of throwing; the
				// catch only covers a rejected charset name, in which case a recycled row keeps
				// its previous name.
				holder.nameView.setText(new String(item.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	private class DeleteTouchListener implements View.OnTouchListener {
		private int position = 0;
		
		public DeleteTouchListener(int pos) {
			this.position = pos;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reacting only on finger-up gives one call per tap; returning false leaves the event
			// unconsumed, so the view's own pressed and click handling still runs.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				SMsgAVIoctrlSensorDataInfoStruct item = items.get(position);
				activity.showDeletePopup(item);
			}
			return false;
		}
		
	}
	
	private class EditTouchListener implements View.OnTouchListener {
		private int position = 0;
		
		public EditTouchListener(int pos) {
			this.position = pos;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same finger-up rule as the delete listener, routed to showEditPopup.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				SMsgAVIoctrlSensorDataInfoStruct item = items.get(position);
				activity.showEditPopup(item);
			}
			return false;
		}
	}
	
	private class LinkTouchListener implements View.OnTouchListener {
		private int position = 0;
		
		public LinkTouchListener(int pos) {
			this.position = pos;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same finger-up rule, routed to linkSensor, which is the add action in "Alarm" mode.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				SMsgAVIoctrlSensorDataInfoStruct item = items.get(position);
				activity.linkSensor(item);
			}
			return false;
		}
		
	}
	
	public final class SensorListViewHolder{
		TextView nameView;
		ImageView deleteButton;
		ImageView editButton;
		Button linkButton;
	}
}
