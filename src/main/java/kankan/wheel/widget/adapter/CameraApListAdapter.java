/*
 * Binds a list of CameraInfo entries to list rows: the count and items come straight from the list
 * passed in, and each row is inflated once and then refilled whenever it is reused.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.CameraInfo;
import com.velbevo.ysee.R;

import java.util.List;

/** Lists the camera hotspots found by a Wi-Fi scan: each row shows the hotspot name and its kind. */
public class CameraApListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CameraInfo> aps;

	/**
	 * Holds the caller's list itself, not a copy, so getCount and getView read whatever it holds
	 * at the time.
	 */
	public CameraApListAdapter(Context context, List<CameraInfo> aps) {
		this.inflater = LayoutInflater.from(context);
		this.aps = aps;
	}

	@Override
	public int getCount() {
		return aps.size();
	}

	@Override
	public Object getItem(int position) {
		return aps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; fresh or reused, every row has both texts set again
		// below, so no earlier hotspot's name lingers.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_ap, parent, false);
		}
		CameraInfo ap = aps.get(position);
		((TextView) convertView.findViewById(R.id.tv_ap_name)).setText(ap.name);
		((TextView) convertView.findViewById(R.id.tv_ap_type)).setText(ap.type);
		return convertView;
	}
}
