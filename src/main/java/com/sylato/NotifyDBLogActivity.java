/*
 * Lists the stored push-notification records for all devices and opens the alarm screen for a
 * tapped row. onCreate creates the adapter before initViews attaches it to the list, then
 * loadRecords reads the alarm table once, drops repeated entries, and hands the list to the
 * adapter.
 */
package com.sylato;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.adapter.LoginLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmLogBean;
import com.sylato.database.DatabaseHelper;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyDBLogActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView listView;
	private TextView titleText;
	private ImageView backImage;
	private List<AlarmLogBean> dataList = new ArrayList<AlarmLogBean>();
	/**
	 * Maps createtime joined with did to the content last kept for that key, so identical repeats
	 * can be skipped.
	 */
	private HashMap<String, String> dedupMap = new HashMap<String, String>();
	private LoginLogAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_management);
		adapter=new LoginLogAdapter(this);
		initViews();
		loadRecords();
	}
	/** 
	* 加载通知消息数据库中的推送记录
	*/ 
	@SuppressWarnings("deprecation")
	private void loadRecords() {
		
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
		// Rows arrive in the order queryAlarms returns them; a null cursor leaves the list empty.
		Cursor cursor = dbHelper.queryAlarms();
		if (cursor != null) {
			int index = 0;
            while (cursor.moveToNext()) {
            	index ++;
            	// index counts every row read, skipped duplicates included, so at most the first
            	// 300 rows are considered for the list.
            	if(index <= 300){
            		String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
    				String content = cursor.getString(cursor.getColumnIndex("content"));
    				String did = cursor.getString(cursor.getColumnIndex("did"));
    				
    				
    				AlarmLogBean record = new AlarmLogBean();
    				record.setContent(content);
    				record.setCreateTime(createTime);
    				record.setDid(did);
    				// A row is skipped only when an earlier row had the same time, device and
    				// content; for the same time and device with different content the row is kept
    				// and the map stores the new content.
    				if(dedupMap.get(createTime+did) != null && content.equals(dedupMap.get(createTime+did))){
    					continue;
    				}else{
    					dedupMap.put(createTime+did, content);
    				}
    				dataList.add(record);
            	}
            	else
            	{
            		String createTime_ = cursor.getString(cursor.getColumnIndex("createtime"));
            		String content_= cursor.getString(cursor.getColumnIndex("content"));
            	}
            	
				
			}
			cursor.close();
			dbHelper.close();
		}
		// Given once after loading, so records added later show only when the screen is opened
		// again.
		adapter.setItems(dataList);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the collections when the screen is destroyed; nothing reads them afterwards.
		dedupMap.clear();
		dataList.clear();
		dedupMap = null;
		dataList = null;
	}


	private void initViews() {
		
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleText = ((TextView) findViewById(R.id.title));
		titleText.setText(getString(R.string.XiaoXiJiLu));
		backImage.setVisibility(View.VISIBLE);
		listView = (ListView)findViewById(R.id.push_management_msg_lv);
		listView.setAdapter(adapter);
		// A row opens the alarm screen for its device and event, without the alarm sound.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Builds the extra from the row's content and device id, with 0 as the third
				// argument.
				AlarmLogBean row = (AlarmLogBean) adapter.getItem(position);
				startActivity(new android.content.Intent().setClassName(NotifyDBLogActivity.this, "com.baidu.push.AlarmMessageActivity")
						.putExtra("alarmMessage", new com.sylato.bean.FileInfoBean(row.getContent(), row.getDid(), 0)));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;

		default:
			break;
		}
		
	}
}
