/*
 * Holds the caller's list of zone structs without copying it and uses each position as the row id.
 * getView inflates item_alarm_zone only when no recycled row is given, then rebinds the name, the
 * switch state and three listeners every time. Each listener passes the zone object, not its
 * position, to AlarmAreaListActivity.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.sylato.AlarmAreaListActivity;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * List adapter for alarm zones: a row shows the zone name and its alarm switch; the switch flips the
 * zone, a tap on the row opens the zone's action menu and a long press asks to delete it.
 */
public class AlarmZoneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private AlarmAreaListActivity host;
	private List<SMsgAVIoctrlAlarmZoneInfoStruct> zones;

	public AlarmZoneAdapter(Context context, AlarmAreaListActivity host, List<SMsgAVIoctrlAlarmZoneInfoStruct> zones) {
		this.inflater = LayoutInflater.from(context);
		this.host = host;
		this.zones = zones;
	}

	@Override
	public int getCount() {
		// Counts the list as it is now, because the adapter holds it by reference.
		return zones.size();
	}

	@Override
	public Object getItem(int position) {
		return zones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_alarm_zone, null);
		}
		// final lets the listeners below capture this position's zone; a recycled row gets new
		// listeners on every bind.
		final SMsgAVIoctrlAlarmZoneInfoStruct zone = zones.get(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_zone_name);
		CheckBox enableBox = (CheckBox) convertView.findViewById(R.id.cb_zone_enable);
		try {
			// trim removes every character up to U+0020, so NUL padding at the end of the name
			// bytes disappears too.
			nameView.setText(new String(zone.getName(), "UTF-8").trim());
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on every Java platform, so this branch is not reached.
			e.printStackTrace();
		}
		enableBox.setOnClickListener(null);
		// Only the value 1 shows as checked; any other value shows as unchecked.
		enableBox.setChecked(zone.getZoneAlarmEnabe() == 1);
		enableBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already flipped by the time this runs; the host receives the zone,
				// not the new state.
				host.toggleZoneEnabled(zone);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.showWaitDialog(zone);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				host.showDeletePopup(zone);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return convertView;
	}
}
