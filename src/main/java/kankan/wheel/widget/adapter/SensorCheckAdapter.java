/*
 * Each row is a bare CheckBox labelled with the sensor name. Host decides whether a row is
 * checked, from the sensor's defence index in alarm-area mode and from its preset index otherwise.
 * Ticks go back to Host.setSensorChecked. The adapter keeps no checked state of its own, so a
 * redrawn row shows whatever Host answers at that moment.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.util.StringUtil;

import java.util.List;

/**
 * The sensors of a device, one check box a row, on the screen that edits a defence area or a
 * preset: a sensor is checked when it belongs to the area (or preset) being edited, and ticking
 * or clearing it asks the screen to add or remove it.
 */
public class SensorCheckAdapter extends BaseAdapter {

	/** The editing screen: which area or preset is edited, and what a tick asks for. */
	public interface Host {
		boolean isAlarmAreaMode();

		boolean isDefenceIndexMatch(int index);

		void setSensorChecked(sSensorInfoType sensor, boolean checked);
	}

	private final Context context;
	private final Host host;
	private final List<sSensorInfoType> sensors;
	private final boolean editable;

	/** editable: whether rows can be ticked; nvr: the screen edits a channel of an NVR. */
	public SensorCheckAdapter(Context context, Host host, List<sSensorInfoType> sensors, boolean editable, boolean nvr) {
		this.context = context;
		this.host = host;
		this.sensors = sensors;
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return sensors.size();
	}

	@Override
	public Object getItem(int position) {
		return sensors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is a CheckBox.
		CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		final sSensorInfoType sensor = sensors.get(position);
		// setChecked fires the change listener, so without this a recycled row would report its
		// old sensor as changed while it is being bound.
		box.setOnCheckedChangeListener(null);
		box.setText(StringUtil.toDisplayString(StringUtil.bytesToString(sensor.getName())));
		// Which index is tested depends on the screen's mode at bind time.
		int index = host.isAlarmAreaMode() ? sensor.getbDefenceIndex() : sensor.getbPresetIndex();
		box.setChecked(host.isDefenceIndexMatch(index));
		// A disabled box still shows its checked state.
		box.setEnabled(editable);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// checked is the new state after the user's tap.
				host.setSensorChecked(sensor, checked);
			}
		});
		return box;
	}
}
