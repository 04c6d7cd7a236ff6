package com.velbevo;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.lib.video.FrameSource;
import com.media.video.OnMessageListener;
import com.media.video.OnVideoHeaderListener;
import com.player.Player;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.MediaUtil;
import com.sylato.util.AudioCallback;
import com.sylato.widget.PTZCtlView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, 
View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameSource.FrameSink, OnMessageListener, OnVideoHeaderListener, IRegisterIOTCListener, 
getCountBack, DeviceCallback, VideoCallback, ActionListener, AudioCallback, PTZCtlView.DirectionListener, PTZCtlView.StopListener, IndexListener
{
	FrameLayout frameLayout2;
	PTZCtlView ptzControlView;
	private String deviceUid;
	private boolean isActive;
	Object lock = new Object();
	public List items;
	int height;
	int mode;
	private int selectedIndex;
    private boolean connectChecked,connectPending;
	PresetAdapter presetAdapter;
	Player.Listener playerListener;
	private List<SearchResult> presetList;
	
	
	class DataLoadThread extends Thread{

		@Override
		public void run() {
			// Runs off the main thread. The bytes are handed over through the thumbnailBytes
			// field, which the 1238 message handler then reads.
			thumbnailBytes = MediaUtil.readBytes(deviceInfo2.getThumbnail());
			// tells the handler that the thumbnail bytes are ready
			mainHandler.sendEmptyMessage(1238);
		}
		
	}
	
	
	private  class RecordTimeComparator implements Comparator {
        
        @Override
        public int compare(Object obj1, Object obj2)
        {
            // Any element that is not a RecordItem throws ClassCastException here, because the raw
            // Comparator accepts any Object.
            RecordItem z1 = (RecordItem)obj1;
            RecordItem z2 = (RecordItem)obj2;
            
            return compareByTime(z1, z2);
            
        }
        
        // newest first, null items sorted to the end
        public int compareByTime(RecordItem obj1, RecordItem obj2)
        {
        	 
				   // A null obj2 is checked first, so when both items are null the result is -1,
				   // not 0.
				   if(obj2==null)return -1;
				   if(obj1==null)return 1;
            		 

            	// Sorts by descending time: a positive obj2 - obj1 puts obj1 after obj2. The
            	// subtraction can overflow for far-apart times; for example, with int times, 1 -
            	// Integer.MIN_VALUE wraps to a negative value and gives the wrong sign.
            	if(obj2.time-obj1.time<0){
         		   return -1;
         	   }else if(obj2.time-obj1.time>0){
         		   return 1;
         	   }else 
                return 0;
        }
        
    }
	
	
	 
	class PresetAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null presetList counts as empty. getItem and getView still read presetList
			// directly and rely on the count being zero in that case.
			return presetList== null? 0 : presetList.size();
		}

		@Override
		public Object getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PresetViewHolder holder;
			if(convertView==null){
				holder = new PresetViewHolder();
				convertView = View.inflate(LiveViewCseeCamPlusActivity.this, R.layout.item_preset_in_liveview, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.replaceView = (ImageView) convertView.findViewById(R.id.replace_tv);
				holder.renameView = (ImageView) convertView.findViewById(R.id.rename_tv);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			}else{
				holder = (PresetViewHolder) convertView.getTag();
			}
			final SearchResult result = presetList.get(position);
			holder.nameView.setText(result.getName());
			// The listeners are set again on every bind, so a recycled row acts on the
			// SearchResult at its current position.
			holder.replaceView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                   // Replace and delete are allowed only while connectChecked is true. Each one
                   // clears the flag, so a second tap does nothing until something sets the flag
                   // again.
                   if(!connectChecked) return;
					CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, result.getName(), result.getIndex());
	                   connectChecked = false;
	                   connectPending = true;

				}
			});
			holder.renameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showEditPresetDialog(result.getName(), result);
	                   // Rename opens a dialog instead of sending a command, so it does not check
	                   // or clear connectChecked.
	                   connectPending = false;

				}
			});
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if(!connectChecked) return;
					CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, result.getIndex());
					 connectChecked = false;

				}
			});
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, result.getIndex());
					// The highlight follows the list position, not the preset index. If the list
					// is reordered or shrinks, a different row or no row stays highlighted.
					selectedIndex = position;
	                   AppLog.d("preset"," go preset "+ position);
	                   // Redraws every row so the old selection loses its highlight color and the
	                   // new one gains it.
	                   presetAdapter.notifyDataSetChanged();
	                   
				}
			});
			// Both branches set the color and the selected state, because a recycled convertView
			// may still carry the previous row's highlight.
			if(selectedIndex==position){
				holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
				holder.nameView.setSelected(true);
			}else{
				holder.nameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.nameView.setSelected(false);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class PresetViewHolder{
			TextView nameView;
			ImageView replaceView;
			ImageView renameView;
			ImageView deleteView;
		}
		
	}
	
	
}
