/*
 * Shows the timezone list from a string-array resource for one channel of a recorder, and closes
 * the screen on any row tap. The current entry, taken from the "TimezoneIndex" extra, is
 * highlighted. When a different entry is tapped, its offset text is parsed and sent through
 * CPPPPChannelManagement, together with the channel number from the "nvrChannel" extra. initViews
 * must load timezoneNames before the list asks for rows, because the inner adapter reads that
 * field and timezoneIndex straight from the activity.
 */
package com.velbevo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

public class SelectTimezoneYLianNvrChildActivity extends BaseActivity implements
        OnClickListener
{
    private TextView titleView;
    private ImageView backView;
    
    private ListView timezoneListView;
    String devUid;
    /**
     * Reads the enclosing activity's timezoneNames and timezoneIndex on every call instead of
     * keeping a copy.
     */
    NvrTimezoneAdapter adapter = new NvrTimezoneAdapter();
    /**
     * Stays null until initViews runs; getCount reports zero rows while it is null.
     */
    private String[] timezoneNames;
    int timezoneIndex;
    private int nvrChannel;//网络视频录像机通道
    private int nvrConversionChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ShiQu);
        setContentView(R.layout.activity_select_timezone_list);

        // Extras are required here: mBundle is used without a null check.
        Bundle mBundle = getIntent().getExtras();
        devUid = mBundle.getString("dev_uid");
        // Becomes -1 when the extra is missing, and is passed unchanged to SetTimeZoneParam as the
        // channel.
        nvrChannel = mBundle.getInt("nvrChannel", -1);
        nvrConversionChannel = mBundle.getInt("nvrConversionChannel",-1);
        timezoneIndex = mBundle.getInt("TimezoneIndex");

        AppLog.logVerboseAt("test", "mTimezoneIndex =" + timezoneIndex);
        
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews()
    {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);

        titleView.setText(getResources().getString(R.string.ShiQu));
        
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        timezoneListView = (ListView) findViewById(R.id.timezonelistview);
        timezoneListView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                // Only closes the screen; no setting is sent from here, only from the zoneLayout
                // click listener built in getView.
                finish();
            }

        });

        timezoneNames = getResources().getStringArray(R.array.TimeZoneList);
        
        timezoneListView.setAdapter(adapter);
        
        adapter.notifyDataSetChanged();

        // Unless the current entry is among the last seven, the list is scrolled five rows above
        // it so the entry appears part way down: an index of 12 in a 40-entry array scrolls to row
        // 7.
        if (timezoneIndex < (timezoneNames.length - 7))
        {
            timezoneListView.setSelection(timezoneIndex - 5);
        }
        else
        {
            timezoneListView.setSelection(timezoneIndex);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.left_ll:
            finish();
            break;
        }
    }

    class NvrTimezoneAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return timezoneNames == null?0:timezoneNames.length;
        }

        @Override
        public Object getItem(int position)
        {
            return timezoneNames[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
        	NvrTimezoneViewHolder viewHolder;
            // A row view is inflated only when none is supplied for reuse; the holder stored as
            // its tag keeps the child views for later binds.
            if (convertView == null)
            {
                viewHolder = new NvrTimezoneViewHolder();
                convertView = View.inflate(SelectTimezoneYLianNvrChildActivity.this, R.layout.item_time_zone, null);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.timezoneName);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.timezoneTime);
                viewHolder.zoneLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (NvrTimezoneViewHolder) convertView.getTag();
            }

                String StrTimezone = timezoneNames[position];
                // Splits each entry at character 13, the time column before and the name after;
                // shorter entries make subSequence throw.
                viewHolder.timeView.setText("" + StrTimezone.subSequence(0, 13));
                viewHolder.nameView.setText("" + StrTimezone.subSequence(13, StrTimezone.length()));

                viewHolder.zoneLayout.setTag(position);

            // A new listener is set on every bind so the final position it captures is the row's
            // current one, not the one from an earlier use of the view.
            viewHolder.zoneLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // No parameter is sent when the tapped entry is already the current one; the
                    // screen still closes.
                    if (position != timezoneIndex)
                    {
                        AppLog.logVerboseAt("test", "mTimezoneIndex =" + timezoneIndex + "   position =" + position);

                        // Characters 6–7 of the entry are read as the hour and 9–10 as the
                        // minutes; parseInt failures are not caught.
                        String Hour = ("" + timezoneNames[position].subSequence(6, 8));
                        int hour = Integer.parseInt(Hour);
                        int mintue = 0;

                        String min = ("" + timezoneNames[position].subSequence(9, 11));
                        int mim = Integer.parseInt(min);
                        int realHour = 0;

                        // 按列表位置换算小时偏移
                        if (position < 34)
                        {
                            // Entries before position 34 send |hour − 12| and later ones |hour +
                            // 12|; e.g. a parsed hour of 3 sends 9 at position 20 and 15 at
                            // position 50.
                            realHour = hour - 12;
                            realHour = Math.abs(realHour);
                        }
                        else
                        {
                            realHour = hour + 12;
                            realHour = Math.abs(realHour);
                        }
                        // 设置
                        float fm = mim * 100.0F / 60.0F;
                        // Truncates minutes scaled to hundredths of an hour: 30 gives 50, 15 gives
                        // 25, 40 gives 66.67 and so 66.
                        mintue = (int) fm;

                        // Sends uid, list position, converted hour, minute hundredths and the
                        // recorder channel; finish follows without waiting on any outcome.
                        CPPPPChannelManagement.getInstance().SetTimeZoneParam(

                                devUid, position, realHour, mintue,nvrChannel);
                        Log.i("deviceinfo", "Hour =" + realHour + "   min =" + mintue + "    this.mPostition = "
                                + position
                                + "   " + timezoneNames[position] + "  time = " + timezoneNames[position].subSequence(6, 8)
                                
                                + "  time = " + timezoneNames[position].subSequence(9, 11));

                    }
                    finish();
                }
            });

           
            // Highlight and reset are both applied, so a recycled row never keeps another entry's
            // highlight.
            if (timezoneIndex == position)
            {
            	viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
            	viewHolder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
            }
            else
            {
            	viewHolder.nameView.setTextColor(getResources().getColor(R.color.grgray));
            	viewHolder.timeView.setTextColor(getResources().getColor(R.color.grgray));
            }

            return convertView;
        }
        /**
         * Per-row cache of the three child views, attached to the row as its tag.
         */
        class NvrTimezoneViewHolder {
            RelativeLayout zoneLayout;
            TextView nameView;
            TextView timeView;
        }
    }
}
