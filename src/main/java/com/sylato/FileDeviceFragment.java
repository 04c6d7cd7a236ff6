/*
 * Shows every device in the shared DeviceListFragment.allDevices list as a row with its uid, mac
 * and BLE address plus a thumbnail. onCreateView only inflates the list layout and keeps the
 * ListView. onActivityCreated later builds DeviceFileAdapter over that list and attaches it, so
 * the ListView field must already be set by then. Each row's image comes from the device's
 * in-memory bitmap, then its snapshot file on disk, then a default drawable.
 */
package com.sylato;

import android.content.Context;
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
import com.sylato.base.BaseFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.List;

public class FileDeviceFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	private DeviceFileAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without a parent; the framework attaches the returned view to the
		// fragment's container itself.
		View view = View.inflate(getActivity(), R.layout.list, null);

		listView = (ListView) view.findViewById(R.id.list);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText(R.string.CaiDan);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The adapter keeps this list reference rather than a copy, so getCount and getView always
		// read the shared list's current contents.
		adapter = new DeviceFileAdapter(getActivity(), DeviceListFragment.allDevices);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private class DeviceFileAdapter extends BaseAdapter {

		protected ImageLoader imageLoader = ImageLoader.getInstance();

		private Context context;

		private List<DeviceInfo> devices;

		private DisplayImageOptions displayOptions;

		public DeviceFileAdapter(Context context, List<DeviceInfo> devices) {

			this.context = context;
			this.devices = devices;
			// The same default drawable is used while loading, for an empty URI and on a load
			// failure, so a row never stays blank while ImageLoader works.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_pics_defualt)
					.showImageForEmptyUri(R.drawable.home_pics_defualt)
					.showImageOnFail(R.drawable.home_pics_defualt).build();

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
			// Row ids are just positions, so an id changes when the list order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			View v = convertView;

			DeviceInfo info = devices.get(position);

			// A null convertView means no row can be recycled, so a new one is inflated and its
			// child views are cached in a ViewHolder tag; recycled rows reuse that tag instead of
			// calling findViewById again.
			if (convertView == null) {

				holder = new ViewHolder();

				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.photo_device_list_item, null);

				holder.primaryText = (TextView) v
						.findViewById(R.id.cuepointListItemPrimary);
				holder.secondaryText = (TextView) v
						.findViewById(R.id.cuepointListItemSecondary);
				holder.thirdText = (TextView) v
						.findViewById(R.id.cuepointListItemThird);
				holder.thumbnail = (ImageView) v
						.findViewById(R.id.cuepointListItemThumbnail);

				v.setTag(holder);

			} else

				holder = (ViewHolder) v.getTag();

			holder.primaryText.setText(info.uid);
			holder.secondaryText.setText(info.mac);
			holder.thirdText.setText(info.bleAddress);

			// Every branch sets the thumbnail, so a recycled row never keeps the previous device's
			// picture.
			if (info.getThumbnail() != null)
				holder.thumbnail.setImageBitmap(info.getThumbnail());
			else {
				// 检查存储
				if (new File(info.getSnapshotPath()).exists()) {

					imageLoader.displayImage("file://" + info.getSnapshotPath(),
							holder.thumbnail, displayOptions);

				} else {

					holder.thumbnail.setImageResource(R.drawable.home_pics_defualt);
				}

			}

			return v;
		}

		/**
		 * Holds the row's child views so getView can fill a recycled row without looking them up
		 * again.
		 */
		class ViewHolder {

			public TextView primaryText;
			public TextView secondaryText;
			public TextView thirdText;
			public ImageView thumbnail;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

}
