/*
 * Lists the time zones from the TimeZoneList string array and, when a row is tapped, sends the
 * chosen zone's index and an hour and minute derived from its text to the device named by dev_uid,
 * then closes. onCreate reads the device id, current zone index and NVR channel from the extras.
 * initViews then loads the array, attaches the inner adapter and scrolls near the current zone.
 * The adapter reads the activity's timezones array and timezoneIndex, highlights the current row,
 * and each row's click handler does the parsing and the call to CPPPPChannelManagement.
 */
package com.sylato;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

public class Select_Timezone_Activity extends BaseActivity implements View.OnClickListener {


	private ListView timezoneListView;
	private String[] timezones;
	private TextView titleView;
	private ImageView backIcon;
	/**
	 * Read from the extras in onCreate and used by every row's click handler; timezoneIndex also
	 * picks the highlighted row.
	 */
	String deviceUid;
	int timezoneIndex;
	/**
	 * nvrChannel is -1 when the extra is absent and is passed as the last argument of
	 * SetTimeZoneParam.
	 */
	private int nvrChannel, nvrConversionChannel;

	/**
	 * Exists before initViews assigns timezones; until then getCount returns 0, so the list shows
	 * nothing.
	 */
	TimezoneAdapter adapter = new TimezoneAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ShiQu);
		setContentView(R.layout.activity_select_timezone_list);
		// The intent must carry extras, because the bundle is used without a null check; a missing
		// TimezoneIndex reads as 0.
		Bundle bundle = getIntent().getExtras();
		deviceUid = bundle.getString("dev_uid");
		timezoneIndex = bundle.getInt("TimezoneIndex");
		nvrChannel = bundle.getInt("nvrChannel", -1);
		nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);

		AppLog.logVerbose("test", "mTimezoneIndex =" + timezoneIndex);
		initViews();
	}

	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.ShiQu));

		backIcon.setImageResource(R.drawable.selector_back_img);
		backIcon.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		timezoneListView = (ListView) findViewById(R.id.timezonelistview);
		// A tap on the row itself only closes the screen; the zone change happens in the listener
		// that getView sets on each row's changeLayout.
		timezoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Select_Timezone_Activity.this.finish();
			}
		});
		timezones = getResources().getStringArray(R.array.TimeZoneList);
		 
		timezoneListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Scroll so the current zone is a few rows below the top, unless it is near the end
		if(timezoneIndex<(timezones.length-7)){
			// With 100 zones, for example, the cutoff is 93: index 40 selects row 35, while index
			// 95 selects row 95 itself.
			timezoneListView.setSelection(timezoneIndex-5);
		}else{
			timezoneListView.setSelection(timezoneIndex);	
		}
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		}
		
	}

	class TimezoneAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return timezones == null ? 0 : timezones.length;
		}

		@Override
		public Object getItem(int position) {
			return timezones[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			View view = convertView;
			// Rows are recycled: a view and holder are inflated only when convertView is null,
			// otherwise the holder kept in the tag is reused, so every property below must be set
			// on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(Select_Timezone_Activity.this,
						R.layout.item_time_zone, null);
				holder.nameText = (TextView) view
						.findViewById(R.id.timezoneName);
				holder.timeText = (TextView) view
						.findViewById(R.id.timezoneTime);
				holder.changeLayout = (RelativeLayout) view
						.findViewById(R.id.time_zone_change_rl);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String singleName = timezones[position];

			// The first 13 characters hold the offset, the rest the zone name
			holder.timeText.setText("" + singleName.subSequence(0, 13));
			// Each array entry must be at least 13 characters long, or subSequence throws.
			holder.nameText.setText(""
					+ singleName.subSequence(13, singleName.length()));
			holder.changeLayout.setTag(position);
			// A new listener is attached on each bind so that the captured position matches the
			// row the recycled view now shows.
			holder.changeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int hour = 0;
					int min = 0;
					// Tapping the current zone skips the device call and only closes the screen.
					if (position != timezoneIndex) {
						AppLog.logVerbose("test", "mTimezoneIndex ="
								+ timezoneIndex + "   position =" + position);
						 
						// Characters 6–7 are parsed as the hour and 9–10 as the minutes; non-digit
						// text there makes parseInt throw NumberFormatException.
						hour = Integer.parseInt(""
								+ timezones[position].subSequence(6, 8));

						min = Integer.parseInt(""
								+ timezones[position].subSequence(9, 11));
						 
						// The sign handling depends on the row index: hour 05 at position 20 gives
						// |5−12| = 7, while the same hour at position 40 gives |5+12| = 17.
						if (position < 34) {
							hour = hour - 12;
							hour = Math.abs(hour);
						} else {
							hour = hour + 12;
							hour = Math.abs(hour);
						}
						
						// Minutes become hundredths of an hour, truncated toward zero: 30 gives
						// 50, 45 gives 75, and 20 gives 33.
						min = (int) (((float) min) * 100 / 60);

						// The zone is identified to the device by its array index, together with
						// the derived hour and minute and the NVR channel.
						CPPPPChannelManagement.getInstance().SetTimeZoneParam(
								deviceUid, position, hour, min, nvrChannel);
						
						Log.i("deviceinfo", "Hour =" + hour + "   min =" + min
								+ "    this.mPostition = " + position + "   "
								+ timezones[position] + "" + "  time = "
								+ timezones[position].subSequence(6, 8)
								+ "  time = "
								+ timezones[position].subSequence(9, 11));
					}
					Select_Timezone_Activity.this.finish();
				}
			});

			// Colours are set in both branches because a recycled view would otherwise keep the
			// highlight of the row it showed before.
			if (timezoneIndex == position) {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.blue_light));
				holder.timeText.setTextColor(getResources().getColor(
						R.color.blue_light));
			} else {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.grgray));
				holder.timeText.setTextColor(getResources().getColor(
						R.color.grgray));
			}

			return view;
		}

		class ViewHolder {
			RelativeLayout changeLayout;
			TextView nameText;
			TextView timeText;
		}
	};
}
