/*
 * Lists IPC devices found by a LAN search and lets the user pick valid ones. setItems copies the
 * results as given and marks nothing itself. getView colours the UID blue when it is absent from
 * the history loaded at construction and from the first 100 device-table rows, black otherwise,
 * and red whenever iscamera is false. Tapping a valid row that is not yet added toggles its
 * selection in the hosting AddDeivceIpcLanSearchActivity's selectedResults list and posts a count
 * message, so the context passed in must be that activity.
 */
package com.sylato.adapter;

import android.annotation.SuppressLint;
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
import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class DeviceListAdapter3 extends BaseAdapter{

	private List<LanSearchResult> results = new ArrayList<LanSearchResult>();
	private Context context;
	private String adminUser = "admin";
	private String adminPassword = "admin";
	private boolean selectMode = false;
	private int selectedCount = 0;
	/**
	 * Filled once from search_history by the constructor, with only deviceUid set; later changes
	 * to that table are not seen here.
	 */
	private List<DeviceInfo> HistoryitemLists = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	private Handler handler;
	/**
	 * Message.what value sent with each selection-count message from a row tap.
	 */
	private final int selectMessage = 1111;

	public DeviceListAdapter3(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		loadSearchHistory();
	}

	/**
	 * Reads up to 1000 search_history rows ordered by _id, keeps only the dev_uid column, then
	 * closes the cursor and the database.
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
	 * Returns false as soon as a history UID matches; otherwise the result is the inverse of
	 * isUidInDatabase, which queries the device table on every call.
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
	 * isCheck and iscamera are used exactly as they arrive on each result; this method sets
	 * neither.
	 */
	public void setItems(List<LanSearchResult> results) {
		this.results.clear();
		for (int i = 0; i < results.size(); i++) {
			LanSearchResult result = results.get(i);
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
		// A position past the end returns the boxed Integer 0 instead of throwing, so a caller
		// casting the result to LanSearchResult must check the position first.
		if(position < results.size()){
			return results.get(position);
		}else{
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lan_search_ipc_list, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			holder.chooseImage = (ImageView) convertView.findViewById(R.id.choose_iv);
			holder.ipText = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			holder.hasAddText = (TextView) convertView.findViewById(R.id.has_add_iv);
			holder.itemRoot = (LinearLayout) convertView.findViewById(R.id.item_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LanSearchResult item = results.get(position);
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
			// This runs after the new-or-known colour choice, so an invalid device is red whatever
			// its history state.
			if(!item.iscamera){
				holder.nameText.setTextColor(Color.alpha(0));
				holder.nameText.setTextColor(context.getResources().getColor(R.color.red));
			}

			holder.ipText.setText("IP:" + item.IP);
			if(item.isCheck){ //已添加的设备不可再选
				holder.hasAddText.setVisibility(View.VISIBLE);
			} else {
				holder.hasAddText.setVisibility(View.GONE);
			}
			if(!item.iscamera){ //如果是无效设备
				holder.hasAddText.setText(context.getText(R.string.WuXiaoSheBei));
				holder.hasAddText.setTextColor(context.getResources().getColor(R.color.red));
				// An invalid device shows the label even when isCheck is false, overriding the
				// visibility set above. A valid one keeps that visibility and only gets the YiJia
				// text.
				holder.hasAddText.setVisibility(View.VISIBLE);
			}else{
				holder.hasAddText.setText(context.getText(R.string.YiJia));
				holder.hasAddText.setTextColor(context.getResources().getColor(R.color.bg_color_pop));
			}

			// The choose icon is shown only for a selected row that is not yet added, so an added
			// row never shows it.
			if(item.isSelect&&!item.isCheck){
				holder.chooseImage.setVisibility(View.VISIBLE);
			}else{
				holder.chooseImage.setVisibility(View.GONE);
			}

		}
		// A new listener is attached on every bind, so a recycled view acts on the item now bound
		// to it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item!=null){

					// The invalid device toast returns, so an invalid item never toggles its
					// selection.
					if(!item.iscamera){
						ToastDialogUtil.showToast(context, R.string.SheBeiWuXiaoBuShiKYDSB);
						return;
					}
					if(item.isCheck){
						ToastDialogUtil.showToast(context, R.string.GaiSheYingJiYiCunZQSRLYGBH);
				}else{
						item.isSelect = !item.isSelect;
						// selectedCount is recounted from zero as the number of already-added rows
						// on each tap.
						selectedCount = 0;
						for (LanSearchResult result : results) {
							if (result.isCheck) {
								selectedCount++;
							}
						}
						if (item.isSelect) {
							((AddDeivceIpcLanSearchActivity) context).selectedResults.add(item);
						} else {
							((AddDeivceIpcLanSearchActivity) context).selectedResults.remove(item);
						}
						Message message = new Message();
						// For example, one added row and two selected rows give obj = 1 + 2 = 3.
						message.obj = selectedCount+((AddDeivceIpcLanSearchActivity) context).selectedResults.size();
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
		// whose dev_uid equals uid, closing the cursor and the database on both return paths.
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
	 * Kept in the row's tag, so the child views are looked up only when a row view is first
	 * inflated.
	 */
	class ViewHolder {
		LinearLayout itemRoot;
		TextView nameText;
		ImageView chooseImage;
		TextView hasAddText;
		TextView ipText;
	}

}
