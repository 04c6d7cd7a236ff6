/*
 * Creates or edits a named group of devices, stored as one database row per member UID. onCreate
 * reads the group's rows, clears the fg flag on every device in the shared
 * DeviceListFragment.allDevices, sets it on members and fills selectedDevices for the main list.
 * The add button opens a popup whose DeviceSelectAdapter starts from those flags and tracks ticks
 * in its own UID list; OK writes the ticks back into fg and rebuilds selectedDevices. Finish
 * deletes the group's rows and inserts the selection under the edited name. Since fg lives on
 * shared DeviceInfo objects, other screens see these changes.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceGroupActivity extends BaseActivity implements OnClickListener
{
	private static String TAG = "AddDeivceGroupActivity";
	
	private ImageView backImage;
	private TextView titleText;
	private PopupWindow popupWindow;
	private View popupView;
	private TextView finishButton;
	private EditText groupNameEdit;
	private ListView deviceListView;
	private LinearLayout addGroupLayout;
	GroupDeviceAdapter groupAdapter;
	DeviceSelectAdapter selectAdapter;
	private String groupName;
	private boolean confirmed = false;
	/**
	 * Set to allDevices at the end of onCreate, so the popup lists the same shared list object,
	 * not a copy.
	 */
	private List<DeviceInfo> candidateDevices = new ArrayList<DeviceInfo>();
	/**
	 * UIDs read from the group's rows in onCreate; used only to find the initial members.
	 */
	List<String> selectedUids = new ArrayList<String>();
	/**
	 * Current members shown in the main list and saved on finish; after the popup's OK they follow
	 * allDevices order.
	 */
	List<DeviceInfo> selectedDevices = new ArrayList<DeviceInfo>();
	protected DatabaseHelper deviceDb;
	List<DeviceInfo> allDevices;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)    
	{   
		super.onCreate(savedInstanceState);   		
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		// An absent extra means a new group; the empty name then decides both the finish branch
		// and whether the edit box is filled.
		if (groupName == null) {
			groupName="";
		}
		setContentView(R.layout.activity_add_groupdevice);
		deviceDb = DatabaseHelper.getInstance(UbiaApplication.getApplicationInstance());
		
		// Column 1 holds the group name and column 2 a member UID, one row per device; groupName
		// is replaced by the stored name.
		Cursor cursor = deviceDb.queryGroup(groupName);
		while (cursor.moveToNext()){
			String gr_name = cursor.getString(1);
			String uid = cursor.getString(2);
			groupName = gr_name;
			selectedUids.add(uid);
		}
		
		allDevices = DeviceListFragment.allDevices;

		// Clears fg on every shared device first, so only this group's members end up flagged.
		for (DeviceInfo md:allDevices){
			if (md!=null){
				md.setFg(false);
			}
		}

		for (String uid:selectedUids) {
			// UIDs with no matching device are skipped, so a stored member that no longer exists
			// is not shown and is dropped on the next save.
			DeviceInfo md = DeviceListFragment.getDeviceByUid(uid);
			if (md!=null) {
				md.setFg(true);
				selectedDevices.add(md);
			}
		}
		
		initViews();
		candidateDevices = allDevices;
	}
	
	private void initViews()
	{
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.title);
		
		titleText.setText(getResources().getString(R.string.TianJiaZuHe));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		finishButton = (TextView)findViewById(R.id.finish_bt);
		finishButton.setOnClickListener(this);
		if (DeviceFeatureFlags.isModel42()) {
			finishButton.setTextColor(getResources().getColor(R.color.white));
		}
		groupNameEdit = (EditText)findViewById(R.id.groupname_et);
		deviceListView = (ListView)findViewById(R.id.list);

		groupAdapter = new GroupDeviceAdapter();
		deviceListView.setAdapter(groupAdapter);
		groupAdapter.setItems(selectedDevices);
		
		addGroupLayout = (LinearLayout)findViewById(R.id.addgroup_iv_ll);
		addGroupLayout.setOnClickListener(this);

		if (!groupName.equals("")){
			groupNameEdit.setText(""+groupName);
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.left_ll:
			{
				finish();
				break;
			}
			case R.id.finish_bt:
			{
				// When editing, the rows under the old name are deleted before the edited text
				// becomes the name, so renaming group A to B moves its members to B. The
				// empty-name check below runs only for a new group.
				if (groupName != null && !groupName.equals("")){
					
					deviceDb.deleteGroup(groupName);
					groupName = ""+groupNameEdit.getText();
					
				}else{
					
					groupName = ""+groupNameEdit.getText();

					if (groupName.equals("")){
						showShortToast(""+getText(R.string.QingShuRuMingCheng));
						return;
					}
					// For a new group, deleting any rows already under the typed name makes saving
					// replace that group instead of adding to it.
					deviceDb.deleteGroup(groupName);	
				}
				DeviceInfo md;
				// One row is inserted per selected device; with nothing selected no rows are
				// inserted and the group has no stored rows.
				for (int i = 0; i < selectedDevices.size(); i++) {
					md = selectedDevices.get(i);
					deviceDb.addGroupDevice(groupName,md.deviceUid);
					
					AppLog.logDebugSimple("组数据  groupName:"+groupName+" md.UID: "+md.deviceUid);		
					
				}
				finish();
				break;
			}
			case R.id.addgroup_iv_ll:
			{
				
				showDevicePopup();
				
				// showDevicePopup builds a new popup and adapter each time, so ticks not confirmed
				// with OK are lost when it is opened again.
				popupWindow.showAtLocation((View) findViewById(R.id.addgroup_iv_ll), Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	/**
	 * Shows member names. setItems copies the given list, so clearing selectedDevices later does
	 * not change the rows until setItems is called again.
	 */
	class GroupDeviceAdapter extends BaseAdapter {

		private List<DeviceInfo> items = new ArrayList<DeviceInfo>();

		public void setItems(List<DeviceInfo> var) {
			items.clear();
			items.addAll(var);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupItemHolder gih;
			// Rows are recycled, and the holder kept in the view's tag avoids a findViewById on
			// each bind.
			if (convertView == null) {
				convertView = View.inflate(AddDeivceGroupActivity.this,
						R.layout.item_grouplist, null);
				gih = new GroupItemHolder();
				gih.nameText = (TextView) convertView
						.findViewById(R.id.device_name_tv);
				convertView.setTag(gih);
			} else {
				gih = (GroupItemHolder) convertView.getTag();
			}
			DeviceInfo md = items.get(position);
			if (md != null) {
				gih.nameText.setText(md.nickName);
			}
			return convertView;
		}

		class GroupItemHolder {
			public TextView nameText;
		}
	}
	
	
/**
 * Popup list of all devices with a tick per device. Ticks are kept in checkedUids and reach
 * DeviceInfo.fg only when OK is pressed.
 */
public class DeviceSelectAdapter extends BaseAdapter {

		
		private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		
		private List<String> checkedUids = new ArrayList<String>();

		/**
		 * Copies the devices and rebuilds checkedUids from their fg flags, so the popup opens with
		 * the current members ticked.
		 */
		public void setDevices(List<DeviceInfo> var){
			
			devices.clear();
			
			devices.addAll(var);
			
			checkedUids.clear();
			
			for (DeviceInfo md:var){
				if(md.isFg()){
					checkedUids.add(md.deviceUid);
				}
			}
			
			notifyDataSetChanged();
		}
		
		
		@Override
		public int getCount() {
			
			return devices.size();
		}

		
		@Override
		public Object getItem(int position) {
			
			return getDevice(position);
		}
		
		public DeviceInfo getDevice(int position){
			return devices.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		/**
		 * Returns the live list, which the OK handler reads while building the new selection.
		 */
		private List<String> getSelectedUids(){
			return checkedUids;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			DeviceItemHolder ih;
			
			if(convertView == null){
				
				convertView = View.inflate(AddDeivceGroupActivity.this, R.layout.item_devicelist_multichannel, null);
				
				ih = new DeviceItemHolder();
				
				ih.nameText = (TextView) convertView.findViewById(R.id.device_name_txt);
				
				ih.stateImage = (ImageView) convertView.findViewById(R.id.state_img);
				
				convertView.setTag(ih);
			}else{
				
				ih = (DeviceItemHolder)convertView.getTag();
			}
			
			final DeviceInfo md = getDevice(position);
			
			String s = md.nickName;
			 
			// Devices that are not authorized get the offline label added to their name.
			if(!md.isAuthorized){
				s+="("+AddDeivceGroupActivity.this.getString(R.string.LiXian)+")";
				ih.stateImage.setVisibility(View.VISIBLE);
			}else{
				ih.stateImage.setVisibility(View.VISIBLE);
			}
			
			ih.nameText.setText(s);
			
			if(checkedUids.contains(md.deviceUid)){
				ih.stateImage.setImageResource(R.drawable.guide_btn_choose);
			}else{
				ih.stateImage.setImageResource(R.drawable.guide_btn_choose_un);
			}
			
			// A new listener is bound on every bind because a recycled row can show a different
			// device. A tap removes the first matching UID or adds it, then redraws the ticks.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(checkedUids.contains(md.deviceUid)){
						for(int i=0;i<checkedUids.size();i++){
							if(md.deviceUid.equals(checkedUids.get(i))){
								checkedUids.remove(i);
								break;
							}
						}
					}else{
						checkedUids.add(md.deviceUid);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		
		class DeviceItemHolder{
			
			TextView nameText;
			ImageView stateImage;
		}
		
	}
	
	
	
	private void showDevicePopup(){		
		
		popupView = LayoutInflater.from(this).inflate(R.layout.dialog_add_device, null);
		// The popup fills the screen and is focusable, so it receives key events while shown.
		popupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		ListView deviceListView = (ListView) popupView.findViewById(R.id.rsp_device_lv);
		
		selectAdapter = new DeviceSelectAdapter();
		selectAdapter.setDevices(candidateDevices);
		deviceListView.setAdapter(selectAdapter);
		popupView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.cancel_txt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.ok_txt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = true;
				popupWindow.dismiss();
				List<DeviceInfo> candidateDevices2 = new ArrayList<DeviceInfo>();
				
				// Walks allDevices rather than the tick list, so the new selection follows list
				// order: ticking C then A in a list A, B, C gives A, C. Every device's fg is reset
				// first, leaving only ticked ones flagged.
				for (DeviceInfo md2:allDevices){
					md2.setFg(false);
					for (String uid:selectAdapter.getSelectedUids()){
						if (md2.deviceUid.equals(uid)){
							md2.setFg(true);
							candidateDevices2.add(md2);
							break;
						}
					}
				}

				selectedDevices.clear();
				selectedDevices.addAll(candidateDevices2);

				// setItems copies selectedDevices into the main list's adapter and refreshes it.
				groupAdapter.setItems(selectedDevices);
			}
		});
		
		// the first outside touch only arms the interceptor; the next one dismisses
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					popupWindow.setTouchInterceptor(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
								popupWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	
}
