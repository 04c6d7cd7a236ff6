/*
 * Lets the user view and change the recording mode of each channel (sub-device) of one NVR taken
 * from DeviceListFragment.allDevices. onResume registers a callback with NvrChannelListenerHub and
 * asks CPPPPChannelManagement for every channel's record type. Replies that carry one channel
 * update that sub-device's cloud state, and a final successful reply shows the list through
 * messageHandler. Tapping a row opens a four-checkbox dialog whose ticks are folded into the
 * choices array, and the confirm button turns that array into a record-type code and sends it. A
 * successful set dismisses the dialog and queries the whole list again, and the refreshing flag
 * blocks the refresh button while a query is outstanding.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.adapter.NvrChildAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrChannelListenerHub;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

public class NvrChildRecordSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{
	private ImageView backImage;
	private TextView titleView;
	private ImageView rightImage;
	private TextView suggestTextView;
	private ListView listView;
	private String devUid;
	
	private NvrChildAdapter adapter;
	
	private  DeviceInfo device ;
	
	private AlertDialog settingDialog ;
	
	private CheckBox checkBox01,checkBox02,checkBox03,checkBox04;
	
	private boolean allSelected;
	
	private ImageView selectAllImage;
	/**
	 * True while a record-type query is outstanding. It starts true because onResume queries at
	 * once, and the first onRecordTypeResult callback of any kind clears it.
	 */
	private boolean refreshing=true;
	
	
	private int [] choices = {-1,0,0,0};	//每个元素对应一个复选框：第一个为 0 表示勾选关闭，-1 表示未勾选；其余为 0 表示未勾选，1 为移动侦测，2 为报警录像，6 为全天候
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nvr_child_recode_setting);
		
		devUid = this.getIntent().getStringExtra("dev_uid");
		
		// A device is chosen only when both its user and its deviceUid equal the dev_uid extra,
		// ignoring case; the first such entry wins.
		for(DeviceInfo dev : DeviceListFragment.allDevices){//找到这个设备
			if(devUid.equalsIgnoreCase(dev.user) && devUid.equalsIgnoreCase(dev.deviceUid)){
				device = dev;
				break;
			}
		}
		
		// Every later step reads device, so without a match the screen shows a toast and closes.
		if(device == null){
			showShortToast(R.string.ShuJuYiChang);
			finish();
			return ;
		}
		
		initViews();
	}
	
	private void requestRecordType(){
		// With no sub-devices no query is sent and the empty-list message is shown; refreshing
		// then stays true, so the refresh button does nothing.
		if(device.getSubDevices().size() > 0){
			CPPPPChannelManagement.getInstance().getNvrChildRecordType(device.deviceUid);
		}else{
			suggestTextView.setText(getString(R.string.LuXiangJiSheBeiLieBWK));	
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering on each resume passes this screen's callback to the hub; only the two
		// record-type methods act, and the others are empty.
		NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {
			
			@Override
			public void onRecordTypeSet(boolean success) {
				if(success){
					messageHandler.sendEmptyMessage(102);
				}else{
					messageHandler.sendEmptyMessage(103);
				}
			}
			
			@Override
			public void onRecordTypeResult(int channel, int recordState, boolean success) {
				refreshing = false;
				if(success){
					// A success reply means the channel states are in, so message 100 shows the
					// list built from the sub-devices.
					messageHandler.sendEmptyMessage(100);
				}else{
					// Channel and state both at -1 mark a failed query; any other reply with the
					// success flag false carries one channel's state.
					if(channel == -1 && recordState ==-1){
						messageHandler.sendEmptyMessage(101);
					}else{
						// Matches the channel against each sub-device's dg and stores the state as
						// its cloud state; only the first match is updated and an unknown channel
						// is ignored. These writes run in the callback, not on the handler.
						for(int i = 0;i < device.getSubDevices().size(); i++){
							if(device.getSubDevices().get(i).getDg() == channel){
								 device.getSubDevices().get(i).setCloudState(recordState);
								 break ;
							}
						}
					}
				}
			}
			
			
			@Override
			public void onConversionResult(String devUid, boolean succes) {
				
			}

			@Override
			public void onTimeZoneResult(int timeV, int timeM, int index) {
				
			}

			@Override
			public void onTimeZoneSet(boolean succ) {
				
			}

			@Override
			public void onEventSearched(String response, EventPlaybackFragment.EventRecord record, boolean more) {
				
			}
		});
		requestRecordType();
	}
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				suggestTextView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setItems(device.getSubDevices());
				break;
			case 101:
				suggestTextView.setText(getString(R.string.HuoQuShuJuShiBai));	
				break;
			case 102:
				{
					// Queries again after a successful change so the list shows the new states;
					// refreshing is raised to block the refresh button until the reply arrives.
					refreshing = true;
					suggestTextView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					suggestTextView.setText(getString(R.string.ZhengZaiShuaXinLieBiao));
					// The dialog stays open while a set is in flight, so it is closed here; on
					// failure (103) it is left open for another try.
					if(settingDialog.isShowing()){
						settingDialog.dismiss();
					}
					showShortToast(R.string.XiuGaiChengGong);
					CPPPPChannelManagement.getInstance().getNvrChildRecordType(device.deviceUid);
				}
				break;
			case 103:
				showShortToast(R.string.XiuGaiShiBai);
				break;
			}
		}
		
	};

	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		suggestTextView = (TextView) findViewById(R.id.data_suggest_tv);
		rightImage = (ImageView) findViewById(R.id.right_image2);
		
		titleView.setText(getResources().getString(R.string.LuXiangSheZhi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setImageResource(R.drawable.selector_search_img);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		
		TextView nvrIDTv = (TextView) findViewById(R.id.nvr_id_tv);
		nvrIDTv.setText("NVR ID:"+devUid);
		
		
		listView = (ListView) findViewById(R.id.lv_deivce_list);
		adapter = new NvrChildAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right_image2:
			// Ignores taps while a query is outstanding, so this button starts at most one query
			// at a time.
			if(refreshing){
				return ;
			}
			refreshing = true;
			suggestTextView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			suggestTextView.setText(getString(R.string.ZhengZaiShuaXinLieBiao));	
			CPPPPChannelManagement.getInstance().getNvrChildRecordType(device.deviceUid);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes getSubDevices directly, the same list handed to the adapter in
		// message 100.
		showSettingDialog(device.getSubDevices().get(position));
	}

	
	/**
	 * Restores the no-box-ticked state; choices is shared by every dialog this screen opens.
	 */
	private void resetChoices(){
		choices[0] = -1;
		choices[1] = 0;
		choices[2] = 0;
		choices[3] = 0;
	}
	
	private void showSettingDialog(final  DeviceInfo device){
		// Reset first, because the setChecked calls below fire onCheckedChanged and rebuild
		// choices from the channel's current state.
		resetChoices();
		settingDialog = new AlertDialog.Builder(this).create();
		TextView tvSetting;
		LayoutInflater inflater = settingDialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.item_camera_setting_choose, null);
		settingDialog.setView(contentView);
		
		RelativeLayout selectAllLayout = (RelativeLayout) contentView.findViewById(R.id.select_all_rel);
		selectAllImage = (ImageView) contentView.findViewById(R.id.select_imgs);
		Button btnComfirm = (Button) contentView.findViewById(R.id.comfirm);
		tvSetting= (TextView) contentView.findViewById(R.id.setting_title_tv);
		checkBox01 = (CheckBox) contentView.findViewById(R.id.options01_tv);
		checkBox02 = (CheckBox) contentView.findViewById(R.id.options02_tv);
		checkBox03 = (CheckBox) contentView.findViewById(R.id.options03_tv);
		checkBox04 = (CheckBox) contentView.findViewById(R.id.options04_tv);
		
		// Listeners are attached before the initial ticks are set, so those ticks also fill
		// choices and update the select-all image.
		checkBox01.setOnCheckedChangeListener(this);
		checkBox02.setOnCheckedChangeListener(this);
		checkBox03.setOnCheckedChangeListener(this);
		checkBox04.setOnCheckedChangeListener(this);
		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each setChecked below fires onCheckedChanged, which recomputes allSelected and
				// the select-all image from choices, so the final state follows the boxes rather
				// than this toggle. Ticking the mode boxes also unticks the close box.
				allSelected = !allSelected;
				if(allSelected){
					if(checkBox01.isChecked()){
						allSelected = false;
					}
					checkBox02.setChecked(true);
					checkBox03.setChecked(true);
					checkBox04.setChecked(true);
					selectAllImage.setImageResource(R.drawable.guide_btn_choose);
				}else{
					checkBox02.setChecked(false);
					checkBox03.setChecked(false);
					checkBox04.setChecked(false);
					selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
				}
			}
		});
		
		btnComfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getSelectedOption returns -1 when close is ticked; otherwise it returns the sum
				// of the mode values: 1 motion, 2 alarm, 3 both, 6 all-day alone, 7 motion plus
				// all-day, 8 alarm plus all-day, 9 all three. Sums 7 and 8 are sent as 4 and 5, 6
				// and 9 both send 6, and 0 (nothing ticked) only shows a prompt.
				if(getSelectedOption() ==-1){
					applyRecordType(device.getDg(), 0,device.getCloudState());//关闭录像
				}else if(getSelectedOption() ==1){
					applyRecordType(device.getDg(), 1,device.getCloudState());//移动侦测
				}else if(getSelectedOption() ==2){
					applyRecordType(device.getDg(), 2,device.getCloudState());//报警录像
				}else if(getSelectedOption() ==3){
					applyRecordType(device.getDg(), 3,device.getCloudState());//移动侦测+报警录像
				}else if(getSelectedOption() == 6){
					applyRecordType(device.getDg(), 6,device.getCloudState());//全天候
				}else if(getSelectedOption() == 7){ //定时+移动侦测
					applyRecordType(device.getDg(), 4,device.getCloudState());
				}else if(getSelectedOption() == 8){ //定时+报警
					applyRecordType(device.getDg(), 5,device.getCloudState());
				}else if(getSelectedOption() == 9){ //全选
					applyRecordType(device.getDg(), 6,device.getCloudState());
				}else {
					ToastDialogUtil.showToastWithDuration(NvrChildRecordSettingActivity.this, getString(R.string.QingXuanZeLuXiangMoS), 0);
				}
			}
		});
		
		tvSetting.setText(getString(R.string.LuXiangSheZhi)+"("+getString(R.string.TongDao)+device.getDg()+")");
		checkBox01.setText(getString(R.string.GuanBi));
		checkBox01.setVisibility(View.VISIBLE);
		
		checkBox02.setText(getString(R.string.YiDongZhenCe));
		checkBox02.setVisibility(View.VISIBLE);
		
		checkBox03.setText(getString(R.string.BaoJingLuXiang));
		checkBox03.setVisibility(View.VISIBLE);
		
		checkBox04.setText(getString(R.string.QuanTianHou));
		checkBox04.setVisibility(View.VISIBLE);
		
		// Pre-ticks the boxes for the stored code, the reverse of the confirm mapping: 4 ticks
		// motion and all-day, 5 ticks alarm and all-day, 6 ticks all three. Any other code leaves
		// every box clear.
		if(device.getCloudState() == 0){//关闭，勾选对应的复选框
			checkBox01.setChecked(true);
			checkBox01.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(device.getCloudState()  == 1) {//移动侦测
			checkBox02.setChecked(true);
			checkBox02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(device.getCloudState() == 2) {//报警录像
			checkBox03.setChecked(true);
			checkBox03.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(device.getCloudState() == 6) {//全天候
			checkBox02.setChecked(true);
			checkBox03.setChecked(true);
			checkBox04.setChecked(true);
			
			checkBox04.setTextColor(getResources().getColor(R.color.blue_light));
			checkBox03.setTextColor(getResources().getColor(R.color.blue_light));
			checkBox02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(device.getCloudState() == 3){	//移动侦测+报警录像
			checkBox02.setChecked(true);
			checkBox03.setChecked(true);
			
			checkBox02.setTextColor(getResources().getColor(R.color.blue_light));
			checkBox03.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(device.getCloudState() == 4){ //移动侦测,全天候
			checkBox02.setChecked(true);
			checkBox04.setChecked(true);
			
			checkBox04.setTextColor(getResources().getColor(R.color.blue_light));
			checkBox02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(device.getCloudState() == 5){ //报警，全天候
			checkBox03.setChecked(true);
			checkBox04.setChecked(true);
			
			checkBox04.setTextColor(getResources().getColor(R.color.blue_light));
			checkBox03.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		settingDialog.show();
	}
	
	/**
	 * When the chosen code equals the channel's current cloud state, no request is sent and the
	 * dialog just closes. Otherwise the code is sent with the screen's devUid, and the dialog
	 * stays open until message 102 or 103.
	 */
	private void applyRecordType(int channel , int recordType ,int curType){
		if(recordType == curType){
			settingDialog.dismiss();
			return ;
		}
		CPPPPChannelManagement.getInstance().setNvrChildRecordType(devUid, channel, recordType);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.options01_tv:
			if(isChecked){
				checkBox01.setTextColor(getResources().getColor(R.color.blue_light));
				// Close excludes the modes: ticking it zeroes every mode slot and unticks the
				// three mode boxes, and those unticks re-enter this method and clear their slots
				// again.
				choices[0] =  0;
				for(int i = 1; i < 4; i++){
					choices[i] = 0;
				}
				checkBox02.setChecked(false);
				checkBox03.setChecked(false);
				checkBox04.setChecked(false);
				
				checkBox02.setTextColor(getResources().getColor(R.color.gray_record));
				checkBox03.setTextColor(getResources().getColor(R.color.gray_record));
				checkBox04.setTextColor(getResources().getColor(R.color.gray_record));
			}else{
				choices[0] = -1;
				checkBox01.setTextColor(getResources().getColor(R.color.gray_record));
			}
			break;
		case R.id.options02_tv:
			if(isChecked){
				// Ticking any mode box unticks close, whose own callback also sets choices[0] back
				// to -1.
				if(checkBox01.isChecked()){
					checkBox01.setChecked(false);
				}
				checkBox02.setTextColor(getResources().getColor(R.color.blue_light));
				checkBox01.setTextColor(getResources().getColor(R.color.gray_record));
				choices[0] = -1;
				choices[1] = 1;
			}else{
				choices[1] = 0;
				checkBox02.setTextColor(getResources().getColor(R.color.gray_record));
			}
			break;
		case R.id.options03_tv:
			if(isChecked){
				if(checkBox01.isChecked()){
					checkBox01.setChecked(false);
				}
				checkBox03.setTextColor(getResources().getColor(R.color.blue_light));
				checkBox01.setTextColor(getResources().getColor(R.color.gray_record));
				choices[0] = -1;
				choices[2] = 2;
			}else{
				choices[2] = 0;
				checkBox03.setTextColor(getResources().getColor(R.color.gray_record));
			}
			break;
		case R.id.options04_tv:
			if(isChecked){
				if(checkBox01.isChecked()){
					checkBox01.setChecked(false);
				}
				checkBox04.setTextColor(getResources().getColor(R.color.blue_light));
				checkBox01.setTextColor(getResources().getColor(R.color.gray_record));
				choices[0] = -1;
				choices[3] = 6;
			}else{
				choices[3] = 0;
				checkBox04.setTextColor(getResources().getColor(R.color.gray_record));
			}
			break;

		default:
			break;
		}
		// allSelected and its image turn on only when all three mode boxes are ticked, the only
		// way the sum reaches 9.
		if(getSelectedOption() != -1 && getSelectedOption() == 9){
			allSelected =true;
			selectAllImage.setImageResource(R.drawable.guide_btn_choose);
		}else {
			allSelected = false;
			selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
		}
	}
	
	/**
	 * Starts at 1 and adds every slot, so with choices[0] at -1 the result is the sum of the three
	 * mode slots; for example {-1,1,0,6} gives 1-1+1+0+6 = 7. When close is ticked, the check on
	 * choices[0] returns -1 on the first pass.
	 */
	public int getSelectedOption() {
		int result = 1;
		for(int i = 0; i < choices.length; i++){
			if(choices[0] != -1){
				return -1;
			}
			result += choices[i];
		}
		return result;
	}
}
