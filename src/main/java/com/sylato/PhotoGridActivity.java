/*
 * Shows a per-device photo album screen: buildPhotoMap turns each device in
 * DeviceListFragment.allDevices into a list of per-channel entries, and a PhotoDeviceAdapter
 * renders those lists. The right title button toggles an edit mode that swaps the bottom menu for
 * delete bars. Selection lives in two flags, isChecked on a device and isMuted on each entry, and
 * is copied into selectedByDevice by syncSelection or by the select-all branch. deleteSelected
 * then removes the matching folders under UbiaApplication.photoDir. buildPhotoMap must have run
 * before any selection pass, because every pass calls photosByDevice.get for each device and
 * iterates the result.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.DateListAdapter;
import kankan.wheel.widget.adapter.PhotoDeviceAdapter;

public class PhotoGridActivity extends BaseActivity implements View.OnClickListener
{

    private ListView         snapListView;
    private ListView         nvrListView;
    private DateListAdapter  gridAdapter;
    private PhotoDeviceAdapter nvrAdapter;
    private Button            deleteButton;
    private ImageView         backImage;
    private TextView          titleText;
    private TextView          rightText;

    private LinearLayout      photoEmptyLayout;
    private RelativeLayout topLayout;
    private List<RecordItem>  albums      = new ArrayList<RecordItem>();
    private boolean           allSelected = false;

    private RelativeLayout delBottomLayout ;
    
    private RelativeLayout  selectAllLayout;

    private ImageView       selectImage;
   
    private ArrayList<String> paths = new ArrayList<String>();
    private List<Integer> positions = new ArrayList<Integer>();
    
    private List<String> keys = new ArrayList<String>();
    
    private Map<String, DeviceInfo> devicesById = new HashMap<String,DeviceInfo>();
		
	private ArrayList<RecordItem> filteredAlbums = new ArrayList<RecordItem>();
	/**
	 * Keyed by deviceUid; filled once by buildPhotoMap with either per-channel entries or the
	 * device object itself, and only read afterwards.
	 */
	private Map<String ,List<DeviceInfo>> photosByDevice = new HashMap<String,List<DeviceInfo>>();
	private ArrayList<DeviceInfo> cachedPhotos = new ArrayList<DeviceInfo>();
	/**
	 * Keyed by deviceUid, holding the entries currently chosen for deletion; rebuilt by
	 * syncSelection or select-all, and cleared on leaving edit mode and after deleting.
	 */
	private Map<String ,List<DeviceInfo>> selectedByDevice = new HashMap<String,List<DeviceInfo>>();
	
	private ArrayList<RecordItem> albumList = new ArrayList<RecordItem>();
    /**
     * Passed to the adapter on every setData call, so the adapter's mode is only refreshed where
     * setData is called again.
     */
    private boolean editMode = false;
    
	private RelativeLayout bottomMenu;//底部menu
    private LinearLayout myDeviceLayout, demonstrationPointLayout, helpLayout, scenarioLayout;
    
    private LinearLayout haichlogPointLayout;

    /**
     * Read from the launching intent's "deviceInfo" extra.
     */
    private DeviceInfo deviceInfo;

  	 //要按时间由大到小来排序
    private TreeMap<String, ArrayList<RecordItem>>  sortedAlbums = new TreeMap<String, ArrayList<RecordItem>>(new Comparator()
    {
		@Override
		public int compare(Object object1, Object object2) {
			return this.compareKeys((String) object1, (String) object2);  
		}  
		
		public int compareKeys(String key1, String key2)
		{
				// Arguments are swapped, so iteration runs from the greatest key down: keys "1"
				// and "2" come out as "2" then "1".
				return key2.compareTo(key1);           	
		}  	
    });

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        deviceInfo=(DeviceInfo)getIntent().getSerializableExtra("deviceInfo");
        setContentView(R.layout.grid);
        snapListView = (ListView) findViewById(R.id.lv_device_snapt);
        
        // Must run before the setData call below and before any click or message handling, since
        // those assume a list exists for every device.
        buildPhotoMap();
        
        nvrListView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
        snapListView.setAdapter(gridAdapter);
        
        // The adapter is given the handler whose message codes are handled in handleMessage.
        nvrAdapter = new PhotoDeviceAdapter(this, handler);
        // The adapter is given the same device list this activity iterates, so both see the same
        // isChecked flags.
        nvrAdapter.setDevices(DeviceListFragment.allDevices);
        nvrListView.setAdapter(nvrAdapter);
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.WoDeXiangCe));
        rightText = (TextView) findViewById(R.id.right2_tv);
 		noDeviceImage = (ImageView) findViewById(R.id.no_device_div);

        rightText.setOnClickListener(this);
        photoEmptyLayout = (LinearLayout) findViewById(R.id.photo_empty);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top2);
        rightText.setVisibility(View.GONE);
        editMode = false;
        // Starts outside edit mode with an empty selection map.
        nvrAdapter.setData(photosByDevice ,selectedByDevice, editMode);

        cachedPhotos.clear();
        rightText.setText(getResources().getString(R.string.BianJi));
		// White text only for white-title brands that are not also plain-title; every other case
		// uses photo_right_color. The same rule is repeated after each edit toggle.
		if(DeviceFeatureFlags.isWhiteTitleBrand() && !DeviceFeatureFlags.isPlainTitleBrand()){
			rightText.setTextColor(getResources().getColor(R.color.white));
		}else{
			rightText.setTextColor(getResources().getColor(R.color.photo_right_color));
		}
        rightText.setOnClickListener(this);
        if (DeviceFeatureFlags.isPlainTitleBrand() || DeviceFeatureFlags.isBackIconBrand() || DeviceFeatureFlags.isBackArrowBrand()) {
			backImage.setImageResource(R.drawable.selector_back_img);		
		} else {
			backImage.setImageResource(R.drawable.selector_left_title);		
		}
        backImage.setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_ll).setOnClickListener(this);
        delBottomLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout);
        delBottomLayout.setVisibility(View.GONE);
        selectImage = (ImageView) findViewById(R.id.select_imgs);
        selectAllLayout = (RelativeLayout)findViewById(R.id.select_all_rel);
        selectAllLayout.setOnClickListener(this);
        

        deleteButton = (Button)findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        
		bottomMenu = (RelativeLayout) findViewById(R.id.bottom_menu);
        
        // Needs bottomMenu, which is looked up on the line above.
        updateBottomMenu();

        // This second delete bar is always shown and hidden together with delBottomLayout.
        delBottomLayout2 = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
        
        myDeviceLayout = (LinearLayout) findViewById(R.id.my_device);
        demonstrationPointLayout = (LinearLayout) findViewById(R.id.my_demonstration_point);
        demonstrationPointLayout.setOnClickListener(this);
        myDeviceLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) findViewById(R.id.help_ll);
        scenarioLayout = (LinearLayout) findViewById(R.id.scenario_ll);
		scenarioLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        // Each flavor branch hides or relabels the demonstration and help tabs; flavors that match
        // no branch keep the layout's defaults.
        if (UbiaApplication.flavorCode.equals("13")) {
            ImageView tabIcon = (ImageView) findViewById(R.id.demo_tab_iv);
            TextView tabText = (TextView) findViewById(R.id.demo_tab_tv);
            tabText.setText(getString(R.string.ChanPin));
            tabIcon.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
            tabText.setVisibility(View.GONE);
            demonstrationPointLayout.setVisibility(View.GONE);
    		scenarioLayout.setVisibility(View.GONE);
    		helpLayout.setVisibility(View.GONE);
        } else if (UbiaApplication.flavorCode.equals("16")) {
            ImageView tabIcon = (ImageView) findViewById(R.id.demo_tab_iv);
            TextView tabText = (TextView) findViewById(R.id.demo_tab_tv);
            if(UbiaApplication.isDemoTabHidden()){
                demonstrationPointLayout.setVisibility(View.GONE);
            }else{
                tabText.setText(getString(R.string.BangZhu));
                tabIcon.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
            }
        } else if (UbiaApplication.flavorCode.equals("27")) {
        	if(demonstrationPointLayout != null){
        		demonstrationPointLayout.setVisibility(View.GONE);
        	} 
		}else if (UbiaApplication.flavorCode.equals("32")) {
        	if(demonstrationPointLayout != null)
        		demonstrationPointLayout.setVisibility(View.GONE);
		} else if (UbiaApplication.flavorCode.equals("20") ||"42".equals(UbiaApplication.flavorCode) || DeviceFeatureFlags.isWhiteTitleBrand()) {
            ImageView tabIcon = (ImageView) findViewById(R.id.demo_tab_iv);
            TextView tabText = (TextView) findViewById(R.id.demo_tab_tv);
            tabText.setText(getString(R.string.BangZhu));
            tabIcon.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
		}else if("30".equals(UbiaApplication.flavorCode) || "31".equals(UbiaApplication.flavorCode)){
			 if("30".equals(UbiaApplication.flavorCode)){
					titleText.setText("Hisecure CAM");
			}else if("31".equals(UbiaApplication.flavorCode)){
				titleText.setText("Evervox SmartView");
			}
			titleText.setVisibility(View.VISIBLE);
			ImageView tabIcon = (ImageView) findViewById(R.id.demo_tab_iv);
            TextView tabText = (TextView) findViewById(R.id.demo_tab_tv);
            tabText.setText(getString(R.string.BangZhu));
            tabIcon.setImageResource(R.drawable.selector_help);
            titleText.setVisibility(View.VISIBLE);
		}
        
        // The event tab is made visible and clickable only for these three flavor codes.
        if (UbiaApplication.flavorCode.equals("23") || UbiaApplication.flavorCode.equals("29") || UbiaApplication.flavorCode.equals("56")) {
        	haichlogPointLayout = (LinearLayout) findViewById(R.id.my_haichlogo_point);
        	haichlogPointLayout.setOnClickListener(this);
        	ImageView tabIcon = (ImageView) findViewById(R.id.haichlog_tab_iv);
        	TextView tabText = (TextView) findViewById(R.id.haichlog_tab_tv);
        	tabText.setText(getString(R.string.ShiJian));
            tabIcon.setImageResource(R.drawable.home_tab_log);
            LinearLayout haichlogo_point=(LinearLayout) findViewById(R.id.my_haichlogo_point);
            haichlogo_point.setVisibility(View.VISIBLE);
        }
        
        // The image is visible when at least one device exists and hidden when the list is empty.
        if (DeviceListFragment.allDevices.size()!= 0) {
			noDeviceImage.setVisibility(View.VISIBLE);
		} else {
			noDeviceImage.setVisibility(View.GONE);
		}
        

    }
    
    /**
     * Restores the bottom menu to its brand default; called wherever the delete bars are hidden so
     * the two never show together.
     */
    private void updateBottomMenu(){
        if (DeviceFeatureFlags.isBottomMenuHidden()) {
		    bottomMenu.setVisibility(View.GONE);
		} else {
		    bottomMenu.setVisibility(View.VISIBLE);
		}
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        

        super.onDestroy();
    }

    private Handler         handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Cases 1111 and 1 behave the same: they push sortedAlbums to the grid adapter. When
            // the map is empty they show the empty-album layout and make the top bar INVISIBLE,
            // which keeps its space. Nothing here shows the top bar again when the map has
            // entries.
            case 1111:
            	gridAdapter.updateGroups(sortedAlbums);
                if (sortedAlbums.size() == 0)
                {
                    photoEmptyLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
            	gridAdapter.notifyDataSetChanged();
            	break;
            // Copies the flags into selectedByDevice, then compares selected and total entry
            // counts to set the select-all icon. Example: a four-channel camera with three ticked
            // plus a ticked non-camera device gives 4 against 5, so not all are selected. With no
            // devices, both counts are 0 and the icon shows as all selected.
            case 1112:
            	
            	syncSelection();
            	
            	Set<String> selectedDevices = selectedByDevice.keySet();
            	int selected = 0;
            	
            	if(selectedDevices != null)
                for (String deviceId : selectedDevices) {

               		// The get cannot return null here, because the loop iterates the map's own key
               		// set.
               		selected += selectedByDevice.get(deviceId).size();
					
				}
            	
            	int total = 0;
            	
            	Set<String> allDevices = photosByDevice.keySet();
            	
            	if(allDevices != null)
                for (String deviceId : allDevices) {
					
					total += photosByDevice.get(deviceId).size();
				}
            	if(selected == total){
            		allSelected = true;
                	selectImage.setImageResource(R.drawable.guide_btn_choose);
            	}else{
            		allSelected = false;
            		selectImage.setImageResource(R.drawable.guide_btn_choose_un);
            	}
            	
            	
            	break;
            case 1:
                gridAdapter.updateGroups(sortedAlbums);
                if (sortedAlbums.size() == 0)
                {
                    photoEmptyLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.INVISIBLE);
                }
                break;

            }
        }
    };

	private ImageView noDeviceImage;

	private RelativeLayout delBottomLayout2;
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
          case R.id.scenario_ll:
    			ToastDialogUtil.showToastWithDuration(this, getString(R.string.CiGongNengHaiWeiKaiF), Toast.LENGTH_SHORT);
    			break;
        case R.id.select_all_rel:

      	  
      	  // Flips the select-all state and applies it to every device and every entry. It then
      	  // rebuilds each device's selected list from the entry flags.
      	  allSelected = !allSelected;
      	  
      	  
      	  if(allSelected){
      		  selectImage.setImageResource(R.drawable.guide_btn_choose);
      		  // isMuted on each per-channel entry serves as that entry's selection flag, and
      		  // device.isChecked mirrors the whole-device state.
      		  for(DeviceInfo device: DeviceListFragment.allDevices){
      			device.isChecked = true;
      			for(DeviceInfo photo:photosByDevice.get(device.deviceUid)){
      				photo.isMuted = true;
      			}
      		  }
      		  
      	  }else{
      		  	selectImage.setImageResource(R.drawable.guide_btn_choose_un);
      		  for(DeviceInfo device: DeviceListFragment.allDevices){
        			device.isChecked = false;
        			for(DeviceInfo photo:photosByDevice.get(device.deviceUid)){
        				photo.isMuted = false;
        			}
        		  }
      	  }

  		// Only isMuted entries are collected. An existing list object is cleared and refilled
  		// rather than replaced.
  		for(DeviceInfo device: DeviceListFragment.allDevices){
  			
  			List<DeviceInfo> photos = new ArrayList<DeviceInfo>();
  			for(DeviceInfo photo: photosByDevice.get(device.deviceUid)){
  				if(photo.isMuted)
  					photos.add(photo);
  			}
  			
  			
			if(selectedByDevice.get(device.deviceUid) != null){
				selectedByDevice.get(device.deviceUid).clear();
				selectedByDevice.get(device.deviceUid).addAll(photos);
					
			}else{
				
				selectedByDevice.put(device.deviceUid, photos);
			}
		}
  		// Sends the rebuilt selection and the current mode to the adapter so the rows redraw.
  		nvrAdapter.setData(photosByDevice ,selectedByDevice, editMode);
  		  
  		break;
        case R.id.left_ll:
            finish();            
            break;
        case R.id.right2_tv:            
            // Leaving edit mode hides both delete bars, restores the menu and drops the whole
            // selection. Entering edit mode shows the delete bars only when there are devices, and
            // otherwise keeps the normal menu.
            if(editMode){
            	editMode =false;
            	delBottomLayout2.setVisibility(View.GONE);
                delBottomLayout.setVisibility(View.GONE);
            	updateBottomMenu();
            	selectedByDevice.clear();
            	// After leaving edit mode the label becomes XuanZe, while onCreate starts it as
            	// BianJi.
            	rightText.setText(getResources().getString(R.string.XuanZe));            	
            	
            }else{
                if (DeviceListFragment.allDevices.size()!= 0) {
                	delBottomLayout2.setVisibility(View.VISIBLE);
                    delBottomLayout.setVisibility(View.VISIBLE);
                    bottomMenu.setVisibility(View.GONE);
    			} else {
                    delBottomLayout.setVisibility(View.GONE);
                    delBottomLayout2.setVisibility(View.GONE);
    		        updateBottomMenu();
    			}        
                if (DeviceListFragment.allDevices.size() != 0) {
         			noDeviceImage.setVisibility(View.VISIBLE);
         		} else {
         			noDeviceImage.setVisibility(View.GONE);
         		}
            	editMode =true;
            	rightText.setText(getResources().getString(R.string.WanCheng));
            }
    		if(DeviceFeatureFlags.isWhiteTitleBrand() && !DeviceFeatureFlags.isPlainTitleBrand()){
    			rightText.setTextColor(getResources().getColor(R.color.white));
    		}else{
    			rightText.setTextColor(getResources().getColor(R.color.photo_right_color));
    		}
    		// Runs after either transition, so flags are cleared and the adapter receives the new
    		// editMode.
    		resetSelection();
            break;
        case R.id.delete:
        {
        	
        	// There is no break after this block, so control falls into default, which only
        	// breaks.
        	deleteSelected();
        	
        }
        	
        default:
            break;
        }
    }

    /*删除选中的相册*/
    public void deleteSelected()
    {
    	 
    	
    	// Devices with no entry in selectedByDevice, or an empty one, are skipped entirely, and
    	// their folders are left alone.
    	for(DeviceInfo device:DeviceListFragment.allDevices){
    		
    		List<DeviceInfo> photos = selectedByDevice.get(device.deviceUid);
    		if(photos != null && !photos.isEmpty()){
    			for(DeviceInfo photo: photos){
    				// The path is photoDir + uid + "/" + channel + "/"; for uid "abc" and channel
    				// 2 that is photoDir + "abc/2/". listFiles returns null when the path is
    				// missing or is not a directory, so those entries are skipped.
    				File file = new File(UbiaApplication.photoDir + device.deviceUid+ "/" +photo.getChannelIndex()+"/");
    				File flist[] = file.listFiles();
    				
    				if(flist != null){
    					for (File f : flist) {
     						// The files are removed first because File.delete does not remove a
     						// directory that still has entries.
     						f.delete();
     					}
    					
     					file.delete();
    				}
    			}
    			
    			// This step runs for any device with at least one selected entry. It deletes every
    			// entry directly inside the device folder, including channels that were not
    			// selected, and then the folder itself.
    			File file = new File(UbiaApplication.photoDir + device.deviceUid+ "/" );
				File flist[] = file.listFiles();
				if(flist != null && flist.length == 0)		
					file.delete();
				else if(flist != null && flist.length > 0){
					for (File f : flist) {
	 					f.delete();
	 				}
					file.delete();
				}
    		}
    	}
     	// After deletion, edit mode ends with an empty selection and the normal menu, the same end
     	// state as pressing the right button while in edit mode.
     	selectedByDevice.clear();
         
        editMode =false;
        rightText.setText(getResources().getString(R.string.XuanZe));

		resetSelection();
        
        delBottomLayout.setVisibility(View.GONE);
        delBottomLayout2.setVisibility(View.GONE);
        updateBottomMenu();
        
    }


    /**
     * Camera devices get one synthetic entry per channel, from 0 up to getCloudMode() minus 1,
     * each carrying the parent's deviceUid and its channel index. For example, a getCloudMode of 3
     * yields channels 0, 1 and 2, and a value of 0 or less yields an empty list. Non-camera
     * devices map to a list holding the device itself. A repeated deviceUid overwrites the earlier
     * list.
     */
    public void buildPhotoMap(){
    	
        for(DeviceInfo device: DeviceListFragment.allDevices){
        	
        	List<DeviceInfo> photos = new ArrayList<DeviceInfo>();
        	
        	if(device.isCamera){
        		
        		for(int i=0;i<device.getCloudMode();i++){
        			DeviceInfo photo = new DeviceInfo();
        			photo.deviceUid = device.deviceUid;
        			// The display label is the localized channel string followed by the index,
        			// such as the string plus "0" for the first channel.
        			photo.uid =getString(R.string.TongDao)+ i;
        			photo.setChannelIndex(i);
        			photos.add(photo);
        		}
        		
        		photosByDevice.put(device.deviceUid, photos);
        	}else{
        		photos.add(device);
        		photosByDevice.put(device.deviceUid, photos);
        	}
        		
        }
        
    }

	/**
	 * Clears both kinds of flag and the icon, but leaves selectedByDevice as it is. The adapter
	 * therefore still receives whatever that map held before.
	 */
	public void resetSelection()
	{
		for(DeviceInfo device: DeviceListFragment.allDevices){
			device.isChecked = false;
			for(DeviceInfo photo:photosByDevice.get(device.deviceUid)){
				photo.isMuted = false;
  		  }
		}
		allSelected = false;
		selectImage.setImageResource(R.drawable.guide_btn_choose_un);
		nvrAdapter.setData(photosByDevice ,selectedByDevice, editMode);

	}
	
	/**
	 * A checked device contributes all of its entries; an unchecked one contributes only the
	 * entries whose isMuted flag is set. For example, a four-channel camera that is unchecked,
	 * with channels 1 and 3 flagged, ends up with a two-entry list. Existing lists are refilled in
	 * place, and missing ones are created.
	 */
	public void syncSelection(){
		for(DeviceInfo device: DeviceListFragment.allDevices){
			if(device.isChecked){
				if(selectedByDevice.get(device.deviceUid) != null){
					selectedByDevice.get(device.deviceUid).clear();
					selectedByDevice.get(device.deviceUid).addAll(photosByDevice.get(device.deviceUid));
						
				}else{
					List<DeviceInfo> photos = new ArrayList<DeviceInfo>();
					photos.addAll(photosByDevice.get(device.deviceUid));
					selectedByDevice.put(device.deviceUid, photos);
				}
			}else{

				List<DeviceInfo> photos = new ArrayList<DeviceInfo>();
				for(DeviceInfo photo:photosByDevice.get(device.deviceUid)){
					if(photo.isMuted)
						photos.add(photo);
	  		  }

				if(selectedByDevice.get(device.deviceUid) != null){
					selectedByDevice.get(device.deviceUid).clear();
					selectedByDevice.get(device.deviceUid).addAll(photos);
						
				}else{
					selectedByDevice.put(device.deviceUid, photos);
				}
				
			}
		}
	}
    
    
}
