/*
 * Shows the zones from the TimeZoneList array resource and reads or changes the time zone of the
 * NVR named by the dev_uid extra. onResume registers a callback with NvrChannelListenerHub and
 * requests the zone through CPPPPChannelManagement; replies reach messageHandler, which highlights
 * and scrolls to the current entry. Tapping the change area of an entry other than the current one
 * turns its text into an hour and minute value and sends them with its position, and a successful
 * set closes the screen. findTimezoneIndex and getView's click handler parse hour and minute from
 * the same fixed character positions of each entry.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sylato.manager.NvrChannelListenerHub;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

public class NvrTimezoneActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private TextView titleView;
	private ListView timezoneList;
	
	private String [] timezoneNames;
	
	String devUid ;
	
	/**
	 * Position of the device's current zone in timezoneNames; the reply callback writes it and the
	 * adapter reads it for highlighting. It is 0 until a reply arrives.
	 */
	int selectedIndex ;
	
	/**
	 * Created with the activity, before timezoneNames is loaded, which is why getCount treats a
	 * null array as empty.
	 */
	TimezoneAdapter adapter = new TimezoneAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ShiQu);
		setContentView(R.layout.activity_select_timezone_list);
		
		devUid = getIntent().getStringExtra("dev_uid");
		if(devUid == null){
			ToastDialogUtil.showToast(NvrTimezoneActivity.this, getString(R.string.ShuJuYiChang));	
			finish();
			return ;
		}
		initViews();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {			
			@Override
			public void onTimeZoneSet(boolean succ) {
				if(succ){
					messageHandler.sendEmptyMessage(102);
				}else{
					messageHandler.sendEmptyMessage(103);
				}
			}
			
			@Override
			public void onTimeZoneResult(int timeV, int timeM, int index) {
				// All three values at -1 mark a failed read.
				if(timeV == -1 && timeM == -1 && index == -1){
					messageHandler.sendEmptyMessage(101);
				}else{
					Message msg = new Message();
					msg.arg1 = timeV;
					msg.arg2 = timeM;
					msg.what = 100;
					// The reported index is stored at once; message 100 then checks it against the
					// offset carried in arg1 and arg2.
					selectedIndex = index;
					messageHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onRecordTypeSet(boolean success) {
			}
			
			@Override
			public void onRecordTypeResult(int channel, int recordType, boolean success) {
			}
			
			@Override
			public void onConversionResult(String devUid, boolean succes) {
				
			}

			@Override
			public void onEventSearched(String response, EventPlaybackFragment.EventRecord record, boolean more) {
				
			}
		});
		CPPPPChannelManagement.getInstance().getNvrTimeZone(devUid);
	}
	
	/**
	 * 根据获取的时区参数，反向查找当前时区名字的索引
	 */
	private int findTimezoneIndex(int timeV , int timeM){
		// Each entry needs two digits at positions 6–7 and 9–10, or parseInt throws. Entries below
		// index 34 subtract 12 from the hour field and later ones add 12, and the sign is dropped:
		// an hour field of 05 gives 7 below index 34 and 17 from 34 on. Minutes become hundredths
		// of an hour (30 becomes 50), and the first entry matching both wins, with -1 if none
		// matches.
		for(int i = 0; i < timezoneNames.length; i++){
			int offset0 = Integer.parseInt(timezoneNames[i].subSequence(6, 8) + "");
			int offsetM0 = Integer.parseInt(timezoneNames[i].subSequence(9, 11) + "");
			
			int len = 0;
			if(i < 34){
				offset0 -= 12;
				len = Math.abs(offset0);
			}else{
				offset0 += 12;
				len = Math.abs(offset0);
			}
			
			if(timeV == len && timeM == (int)(100* offsetM0 / 60f)){
				return i ;
			}
		}
		return -1;
	}

	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.ShiQu));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		timezoneList = (ListView) findViewById(R.id.timezonelistview);
		
		// Tapping a row outside its change area only closes the screen; changes go through the
		// click listener set in getView.
		timezoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
		
		timezoneNames = getResources().getStringArray(R.array.TimeZoneList);
		timezoneList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		}
	}
	
	class TimezoneAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return timezoneNames == null ? 0 : timezoneNames.length;
		}

		@Override
		public Object getItem(int position) {
			return timezoneNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(NvrTimezoneActivity.this, R.layout.item_time_zone, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.timezoneName);
				holder.timeView = (TextView) convertView.findViewById(R.id.timezoneTime);
				holder.changeLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String timezone = timezoneNames[position];
			// The first 13 characters show as the offset text and the rest as the name, so every
			// entry needs at least 13 characters.
			holder.timeView.setText(timezone.subSequence(0, 13)+"");
			holder.nameView.setText(timezone.subSequence(13, timezone.length())+"");
			holder.changeLayout.setTag(position);
			holder.changeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the current zone sends nothing. Otherwise the same conversion as in
					// findTimezoneIndex applies: an hour field of 08 and a minute field of 45
					// below index 34 send 4 and 75, with the position as the index.
					if(position != selectedIndex){
						AppLog.logVerboseAt("test","mTimezoneIndex ="+selectedIndex+"   position ="+position);
						int offset0 = Integer.parseInt(timezoneNames[position].subSequence(6, 8) + "");
						int offsetM0 = Integer.parseInt(timezoneNames[position].subSequence(9, 11) + "");
						
						int len = 0;
						if(position < 34){
							offset0 -= 12;
							len = Math.abs(offset0);

						}else{
							offset0 += 12;
							len = Math.abs(offset0);
	
						}
						int timeM = (int)(100* offsetM0 / 60f);
						CPPPPChannelManagement.getInstance().setNvrTimeZone(devUid, len, timeM ,position);
					}
				}
			});
			
			// The highlight depends on selectedIndex, so notifyDataSetChanged after a reply
			// recolours the rows; both branches set colours so recycled rows never keep an old
			// highlight.
			if(selectedIndex == position){
				holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
				holder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
			}else{
				holder.nameView.setTextColor(getResources().getColor(R.color.grgray));
				holder.timeView.setTextColor(getResources().getColor(R.color.grgray));
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView nameView ;
			TextView timeView ;
			RelativeLayout changeLayout ;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
			{
				// Looks up an index from the reported offset and replaces the device's index
				// when either the hour or minute field differs. An entry that shares both fields
				// keeps the reported index.
				int index = findTimezoneIndex(msg.arg1  , msg.arg2);
				// Both indices must lie inside the array before their text is parsed; when the
				// lookup fails, the reported index is kept.
				if (index >= 0 && selectedIndex >= 0 && selectedIndex < timezoneNames.length) {
					if (Integer.parseInt(timezoneNames[index].subSequence(6, 8) + "") != Integer.parseInt(timezoneNames[selectedIndex].subSequence(6, 8) + "")
					 || Integer.parseInt(timezoneNames[index].subSequence(9, 11) + "") != Integer.parseInt(timezoneNames[selectedIndex].subSequence(9, 11) + "")) {
						selectedIndex = index;	
					}
				}
				
				// A negative index leaves the list unscrolled and nothing highlighted.
				if(selectedIndex >= 0){
					timezoneList.setSelection(selectedIndex);
					adapter.notifyDataSetChanged();
				}
			}
				break;
			case 101:
				showShortToast(R.string.HuoQuShuJuShiBai);
				break;
			// A successful set closes the screen; a failure (103) keeps it open for another
			// choice.
			case 102:
				showShortToast(R.string.XiuGaiChengGong);
				finish();
				break;
			case 103:
				showShortToast(R.string.XiuGaiShiBai);
				break;
			}
		}
		
	};
	
}
