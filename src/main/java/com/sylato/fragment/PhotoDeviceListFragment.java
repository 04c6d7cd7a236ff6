/*
 * Lists the devices held in DeviceListFragment.allDevices and opens CameraPhotoListActivity for
 * the tapped one, passing its DeviceInfo under the deviceInfo extra. The adapter keeps a reference
 * to that same list object, and the click handler indexes into allDevices directly, so a row
 * position and a list index always refer to the same device.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.CameraPhotoListActivity;
import com.sylato.base.UiHelperFragment;
import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.List;

public class PhotoDeviceListFragment extends UiHelperFragment implements AdapterView.OnItemClickListener {
	private ListView deviceListView;
	private DeviceListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.list, null);
		deviceListView = (ListView) view.findViewById(R.id.list);
		return view;
	}
	
	/**
	 * The adapter is attached here rather than in onCreateView, which runs first and has already
	 * assigned deviceListView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new DeviceListAdapter(getActivity(), DeviceListFragment.allDevices);
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceInfo deviceInfo = DeviceListFragment.allDevices.get(position);
		Intent i = new Intent(getActivity(), CameraPhotoListActivity.class);
		i.putExtra("deviceInfo", deviceInfo);
		startActivity(i);
	}

	/**
	 * Each row shows the device's uid and mac with a thumbnail, and inflated rows are reused
	 * through a ViewHolder stored in the view's tag.
	 */
	private class DeviceListAdapter extends BaseAdapter {
        
        private Context                     context;
        private List<DeviceInfo>            devices;
        protected        ImageLoader             imageLoader = ImageLoader.getInstance();
        private          DisplayImageOptions            displayOptions;
 
        public DeviceListAdapter(Context context, List<DeviceInfo> devices){
            this.context = context;
            this.devices = devices;
    		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_pics_defualt)
    				.showImageForEmptyUri(R.drawable.home_pics_defualt)
    				.showImageOnFail(R.drawable.home_pics_defualt)
    				.build();
        }
 
        @Override
        public int getCount() {
            return devices.size();
        }
 
        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            // The row id is just its position in the list.
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
 
            ViewHolder holder = null;
            DeviceInfo deviceInfo = devices.get(position);
 
            if(convertView == null){
 
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_device_list_item, null);
                holder.primaryText = (TextView)convertView.findViewById(R.id.cuepointListItemPrimary);
                holder.secondaryText = (TextView)convertView.findViewById(R.id.cuepointListItemSecondary);
                holder.thumbnail = (ImageView)convertView.findViewById(R.id.cuepointListItemThumbnail);
 
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
 
            holder.primaryText.setText(deviceInfo.uid);
            holder.secondaryText.setText(deviceInfo.mac);
            // Any pending load for this recycled ImageView is cancelled first, so a load started
            // for an earlier row cannot overwrite the image set below.
            imageLoader.cancelDisplayTask(holder.thumbnail);
            if (deviceInfo.getThumbnail() != null) {
                holder.thumbnail.setImageBitmap(deviceInfo.getThumbnail());
            } else if (new File(deviceInfo.getSnapshotPath()).exists()){
				String imagePath = "file://" + deviceInfo.getSnapshotPath();
				imageLoader.displayImage(imagePath, holder.thumbnail, displayOptions);
			} else {
				holder.thumbnail.setImageResource(R.drawable.home_pics_defualt);
			}
            return convertView;
        }
 
        class ViewHolder {
            public TextView primaryText;
            public TextView secondaryText;
            public ImageView thumbnail;
        }
 
    }

}
