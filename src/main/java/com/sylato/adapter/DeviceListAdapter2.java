/*
 * Lists NVR devices found by a LAN search and lets the user pick which ones to add. setDevices
 * copies the results and marks each one already known to DeviceListFragment as added. getView
 * colours each UID blue when it is in neither the search_history rows loaded at construction nor
 * the first 100 device-table rows, and black otherwise. Tapping a row that is not yet added
 * toggles its selection, mirrors it in the hosting AddDeivceLanSearchActivity's selectedDevices
 * list and posts a count message to the handler, so the context passed in must be that activity.
 */
package com.sylato.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceListAdapter2 extends BaseAdapter{

	private List<LanSerchNVRResult> results = new ArrayList<LanSerchNVRResult>();
	private List<LanSearchResult> lanResults = new ArrayList<LanSearchResult>();
	/**
	 * Filled once from search_history by the constructor, with only deviceUid set on each entry;
	 * later changes to that table are not seen by this adapter.
	 */
	private List<DeviceInfo> HistoryitemLists = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	private Context context;
	private String adminUser = "admin";
	private String adminPassword = "admin";
	private boolean selectMode = false;
	private int selectedCount = 0;
	private Handler handler;
	/**
	 * Message.what value sent with each selection-count message from a row tap.
	 */
	private final int selectMessage = 2009;

	public DeviceListAdapter2(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		loadSearchHistory();
	}
	/**
	 * Reads up to 1000 search_history rows ordered by _id and keeps only dev_uid (column index 1)
	 * of each, then closes the cursor and the database it opened.
	 */
	private void loadSearchHistory(){
		SQLiteDatabase db = DeviceDb.getInstance().getReadableDb();
		String[] columns = new String[5];
		columns[0] = "_id";
		columns[1] = "dev_uid";
		columns[2] = "search_event_type";
		columns[3] = "search_start_time";
		columns[4] = "search_stop_time";
		final Cursor c = db.query("search_history", columns, null, null, null,null, "_id LIMIT 1000");
		while (c.moveToNext())
	    {
			String strUID = c.getString(1);
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.deviceUid = strUID;
			this.HistoryitemLists.add(deviceInfo);
	    }
        c.close();
		db.close();
	}
	/**
	 * A UID is new only when no history entry matches it and isUidInDatabase returns false. A
	 * history match returns false at once; any other UID runs a device-table query on every call.
	 */
	private boolean isNewUid(String strUID)
	{
		boolean flag = false;
		for(DeviceInfo info :  HistoryitemLists){
			if(strUID.equals(info.deviceUid))
				return false;
		}
		flag = !isUidInDatabase(strUID);
		return flag;
	}
	/**
	 * Replaces the rows with the given results in the same order. Each result's isCheck is set
	 * from DeviceListFragment.containsUid2, so added devices are flagged on the result objects
	 * themselves before the refresh.
	 */
	public void setDevices(List<LanSerchNVRResult> results) {
		this.results.clear();
		for (int i = 0; i < results.size(); i++) {
			LanSerchNVRResult result = results.get(i);
			if (!DeviceListFragment.containsUid2(result.UID)){
				result.isCheck = false;
			}else{
				result.isCheck = true;
			}
			this.results.add(result);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_deivce_list, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			holder.chooseImage = (ImageView) convertView.findViewById(R.id.choose_iv);
			holder.finalDivider = convertView.findViewById(R.id.final_divider);
			holder.ipText = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			holder.hasAddText = (TextView) convertView.findViewById(R.id.has_add_iv);
			holder.itemRoot = (LinearLayout) convertView.findViewById(R.id.item_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the bottom divider; the GONE branch hides it again on a recycled
		// view that was last before.
		if (position == results.size() - 1){
			holder.finalDivider.setVisibility(View.VISIBLE);
		} else {
			holder.finalDivider.setVisibility(View.GONE);
		}
		LanSerchNVRResult item = results.get(position);
		holder.itemRoot.setVisibility(View.VISIBLE);
		if(item!=null){
			holder.nameText.setText(item.UID);
			if(isNewUid(item.UID))
			{
				holder.nameText.setTextColor(context.getResources().getColor(R.color.blue_light));
			}else{
				holder.nameText.setTextColor(Color.alpha(0));
				holder.nameText.setTextColor(context.getResources().getColor(R.color.txt_black));
			}

			holder.ipText.setText("IP:" + item.IP);
			if(item.isCheck){ //已添加的设备不可再选
				holder.hasAddText.setVisibility(View.VISIBLE);
				holder.chooseImage.setVisibility(View.GONE);
			} else {
				holder.hasAddText.setVisibility(View.GONE);
				holder.chooseImage.setVisibility(View.VISIBLE);

			}
			if(item.isSelect){
				holder.chooseImage.setImageResource(R.drawable.guide_btn_choose);
			}else{
				holder.chooseImage.setImageResource(R.drawable.guide_btn_choose_un);
			}

		}
		// A new listener is attached on every bind, so a recycled view acts on the item now bound
		// to it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item!=null){
					if(item.isCheck){

						ToastDialogUtil.showToast(context, R.string.GaiSheYingJiYiCunZQSRLYGBH);
					}else{
						item.isSelect = !item.isSelect;
						// selectedCount is recounted from zero as the number of already-added
						// rows, and the message adds the activity's selection size to it. For
						// example, two added rows and one newly selected row give obj = 3.
						selectedCount = 0;
						for (LanSerchNVRResult result : results) {
							if (result.isCheck) {
								selectedCount++;
							}
						}
						// The activity's selectedDevices list holds the selection, not this
						// adapter; the cast throws ClassCastException for any other context type.
						if (item.isSelect) {
							((AddDeivceLanSearchActivity) context).selectedDevices.add(item);
						} else {
							((AddDeivceLanSearchActivity) context).selectedDevices.remove(item);
						}
						Message message = new Message();
						message.obj = selectedCount+((AddDeivceLanSearchActivity) context).selectedDevices.size();
						message.what = selectMessage;
						handler.sendMessage(message);
						notifyDataSetChanged();
					}
				}
			}

		});
		return convertView;
	}

	/***
	 * 判断是否在数据库存在
	 */
	protected boolean isUidInDatabase(String uid)
	{
		// Scans at most the first 100 device rows ordered by _id and returns true at the first row
		// whose dev_uid equals uid. The other columns are read, but only dev_uid decides the
		// result.
		context.getResources();
		SQLiteDatabase db = DeviceDb.getInstance().getReadableDb();
		String[] columns = new String[13];
		columns[0] = "_id";
	    columns[1] = "dev_nickName";
	    columns[2] = "dev_uid";
	    columns[3] = "dev_name";
	    columns[4] = "dev_pwd";
	    columns[5] = "view_acc";
	    columns[6] = "view_pwd";
	    columns[7] = "event_notification";
	    columns[8] = "camera_channel";
	    columns[9] = "snapshot";
	    columns[10] = "ask_format_sdcard";
	    columns[11] = "camera_public";
	    columns[12] = "is_harassment";

	    Cursor cursor = db.query("device", columns, null, null, null, null, "_id LIMIT 100");
	    while(cursor.moveToNext())
	    {
	    	long id = cursor.getLong(0);
	    	String nickName = cursor.getString(1);
	    	String deviceUid = cursor.getString(2);
	    	String viewAccount = cursor.getString(5);
	    	String viewPassword = cursor.getString(6);
	    	int eventNotification = cursor.getInt(7);
	    	int cameraChannel = cursor.getInt(8);
	    	byte[] snapshot = cursor.getBlob(9);
	    	int askFormatSdcard = cursor.getInt(10);
	    	int cameraPublic = cursor.getInt(11);
	    	int isHarassment = cursor.getInt(12);
	    	DeviceInfo deviceInfo = new DeviceInfo(id, deviceUid, nickName, deviceUid, viewAccount, viewPassword, "", eventNotification, cameraChannel, null);
	    	// The empty if body lets a non-matching row continue the loop; a match closes the
	    	// cursor and the database before returning.
	    	if(!deviceInfo.deviceUid.equals(uid));
	    	else{
	    		cursor.close();
	    		db.close();
	    		return true;
	    	}
	    }
	    cursor.close();
	    db.close();
	    return false;
	}
	/**
	 * Kept in the row's tag, so findViewById runs only when a row view is first inflated.
	 */
	class ViewHolder {
		LinearLayout itemRoot;
		TextView nameText;
		TextView ipText;
		ImageView chooseImage;
		TextView hasAddText;
		View finalDivider;
	}
}
