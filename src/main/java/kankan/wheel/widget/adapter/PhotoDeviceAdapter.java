/*
 * Lists devices for the photo screens; a camera row can expand into a nested list of its ipcs, and
 * in select mode taps toggle selection instead of opening a photo page. setDevices fills the rows
 * without refreshing, while setData supplies two maps keyed by deviceUid, every ipc of a device
 * and the currently selected ipcs, plus the mode, and then refreshes. getView and the listeners
 * read both maps, so setData has to come before rows are drawn. Selection lives in the DeviceInfo
 * flags isChecked and isMuted, is copied into selectedIpcMap, and each selection change sends
 * message 1112 to the handler given at construction. Each row bind builds a new IpcAdapter, which
 * starts a BackgroundTask to load its ipcs' thumbnails.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.ShowIPCPhotoActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.FileUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ScrollViewOfListView;
import com.velbevo.PhotoForSingleDeviceActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoDeviceAdapter extends BaseAdapter {
	
	/**
	 * setDevices replaces this list's contents in place but does not notify, so a later setData or
	 * notifyDataSetChanged is what redraws the rows.
	 */
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	private Context context;

	private Handler handler;

	/**
	 * deviceUid to all ipcs of that device; getView hands the entry to IpcAdapter.bind, whose
	 * addAll needs it to be non-null for each device shown.
	 */
	private Map<String, List<DeviceInfo>> ipcListMap;

	/**
	 * deviceUid to the ipcs chosen so far; toggleSelection and ipc taps clear and refill an
	 * existing list in place and only put a new list when none exists.
	 */
	private Map<String, List<DeviceInfo>> selectedIpcMap;

	private boolean selectMode = false;

	public PhotoDeviceAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The maps are kept by reference, so selection written here is seen by whoever passed
	 * selectedIpcMap in.
	 */
	public void setData(Map<String, List<DeviceInfo>> ipcListMap, Map<String, List<DeviceInfo>> selectedIpcMap, boolean selectMode) {
		this.ipcListMap = ipcListMap;
		this.selectedIpcMap = selectedIpcMap;
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	public void setDevices(List<DeviceInfo> deviceList) {
		devices.clear();
		devices.addAll(deviceList);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder deviceViewHolder;
		View view;
		// Inflated rows cache their child views in a DeviceViewHolder stored as the tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			deviceViewHolder = new DeviceViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_photo_device, null);
			deviceViewHolder.name = (TextView) view.findViewById(R.id.tv_device_name);
			deviceViewHolder.selectIcon = (ImageView) view.findViewById(R.id.rb_state);
			deviceViewHolder.stateLayout = (LinearLayout) view.findViewById(R.id.rb_state_ll);
			deviceViewHolder.divider = view.findViewById(R.id.divider_iv);
			deviceViewHolder.space = view.findViewById(R.id.view_space);
			deviceViewHolder.nvrIcon = (ImageView) view.findViewById(R.id.nvr_ipc_img);
			deviceViewHolder.ipcList = (ScrollViewOfListView) view.findViewById(R.id.ipc_list);
			deviceViewHolder.distance = view.findViewById(R.id.ipc_distance);
			deviceViewHolder.divider = view.findViewById(R.id.divider_iv);
			deviceViewHolder.leftView = view.findViewById(R.id.left_view);
			view.setTag(deviceViewHolder);
		} else {
			deviceViewHolder = (DeviceViewHolder) convertView.getTag();
			view = convertView;
		}
		final DeviceInfo device = devices.get(position);

		deviceViewHolder.name.setText(device.uid);

		// isExpanded is used here as the expanded flag for a camera's nested ipc list.
		if (device.isExpanded && device.isCamera) {
			deviceViewHolder.ipcList.setVisibility(View.VISIBLE);
			// The down arrow marks an open ipc list; the distance and divider views are shown and
			// hidden together with it.
			deviceViewHolder.nvrIcon.setImageResource(R.drawable.setting_list_arrow_down);
			deviceViewHolder.distance.setVisibility(View.VISIBLE);
			deviceViewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			deviceViewHolder.ipcList.setVisibility(View.GONE);
			deviceViewHolder.nvrIcon.setImageResource(R.drawable.selector_account_arrow);
			deviceViewHolder.distance.setVisibility(View.GONE);
			deviceViewHolder.divider.setVisibility(View.GONE);
		}

		deviceViewHolder.name.setVisibility(View.VISIBLE);
		if (device.isCamera) {
			deviceViewHolder.nvrIcon.setVisibility(View.VISIBLE);
		} else {
			deviceViewHolder.nvrIcon.setVisibility(View.VISIBLE);
		}

		// 若是选择模式，则不可进入查看图片
		if (selectMode) {
			deviceViewHolder.leftView.setVisibility(View.GONE);
			deviceViewHolder.selectIcon.setVisibility(View.VISIBLE);
			deviceViewHolder.space.setVisibility(View.VISIBLE);
		} else {
			deviceViewHolder.leftView.setVisibility(View.VISIBLE);
			deviceViewHolder.selectIcon.setVisibility(View.GONE);
			deviceViewHolder.space.setVisibility(View.GONE);
		}

		// The name tap and the whole-row tap below share the same guard and the same three
		// outcomes, only tested in a different order; since the branches exclude each other the
		// result is identical.
		deviceViewHolder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择模式未开启时点击进入查看图片，NVR点击则展开或收起
				if (device.getCloudMode() == 0 && device.isCamera) {
					// When getCloudMode() is 0 a camera row is forced collapsed and the MeiSheBei
					// toast is shown; no refresh is requested here.
					device.isExpanded = false;
					ToastDialogUtil.showToastWithDuration(context, context.getString(R.string.MeiSheBei), 0);
					return;
				}
				if (!device.isCamera && !selectMode) {
					Intent intent = new Intent(context, PhotoForSingleDeviceActivity.class);
					// DeviceInfo goes into the intent as an extra, so it has to be Parcelable or
					// Serializable.
					intent.putExtra("deviceInfo", device);
					context.startActivity(intent);
				} else if (device.isCamera) {
					device.isExpanded = !device.isExpanded;
					notifyDataSetChanged();
				}
				// 非NVR且选择模式开启时，效果与点击右侧选择框一致
				else if (!device.isCamera && selectMode) {
					// After the toggle the refresh redraws the select icons, and message 1112 goes
					// to the handler.
					toggleSelection(device);
					notifyDataSetChanged();
					handler.sendEmptyMessage(1112);
				}
			}

		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择模式未开启时点击进入查看图片，NVR点击则展开或收起
				if (device.getCloudMode() == 0 && device.isCamera) {
					device.isExpanded = false;
					ToastDialogUtil.showToastWithDuration(context, context.getString(R.string.MeiSheBei), 0);
					return;
				}
				if (device.isCamera) {
					device.isExpanded = !device.isExpanded;
					notifyDataSetChanged();
				} else if (!device.isCamera && !selectMode) {
					Intent intent = new Intent(context, PhotoForSingleDeviceActivity.class);
					intent.putExtra("deviceInfo", device);
					context.startActivity(intent);
				} else if (!device.isCamera && selectMode) {
					toggleSelection(device);
					notifyDataSetChanged();
					handler.sendEmptyMessage(1112);
				}
			}

		});
		// isChecked drives the row's select icon; for a camera it is also set by ipc taps
		// depending on whether the selected count reaches getCloudMode().
		if (device.isChecked) {
			deviceViewHolder.selectIcon.setImageResource(R.drawable.guide_btn_choose);
		} else {
			deviceViewHolder.selectIcon.setImageResource(R.drawable.guide_btn_choose_un);
		}
		deviceViewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a camera, its isChecked flag flips and its ipcs take the same state; the
				// handler's 1112 rebuilds selectedIpcMap from both. Other devices go through
				// toggleSelection.
				if (device.isCamera) {
					device.isChecked = !device.isChecked;
					// Copies the camera's new state onto each ipc in its ipcListMap entry, so one
					// tap selects or clears them all.
					for (DeviceInfo ipc : ipcListMap.get(device.deviceUid)) ipc.isMuted = device.isChecked;
				} else {
					toggleSelection(device);
				}
				notifyDataSetChanged();
				handler.sendEmptyMessage(1112);
			}
		});
		// A fresh IpcAdapter per bind holds this device's ipcs and the device as parent, so ipc
		// taps can update the parent's isChecked.
		IpcAdapter ipcAdapter = new IpcAdapter();
		//获取属于此NVR的ipc列表  deviceInfo.deviceUid主键
		ipcAdapter.bind(ipcListMap.get(device.deviceUid), device);
		deviceViewHolder.ipcList.setAdapter(ipcAdapter);
		return view;
	}

	/**
	 * For a non-camera device the device itself is the only entry in its selected list: both flags
	 * flip, and the list becomes just this device when isMuted turns true or is emptied when it
	 * turns false. The two flags flip together, so they match afterwards only if they matched
	 * before.
	 */
	private void toggleSelection(DeviceInfo device) {
		device.isChecked = !device.isChecked;
		device.isMuted = !device.isMuted;
		// ipcList放的是被选中的ipc
		if (device.isMuted) { // 选中单个
			// An existing list is reused in place, so other holders of that list see the change.
			if (selectedIpcMap.get(device.deviceUid) != null) {
				selectedIpcMap.get(device.deviceUid).clear();
				selectedIpcMap.get(device.deviceUid).add(device);
			} else {
				List<DeviceInfo> ipcList = new ArrayList<DeviceInfo>();
				ipcList.add(device);
				selectedIpcMap.put(device.deviceUid, ipcList);
			}
		} else {
			if (selectedIpcMap.get(device.deviceUid) != null) {
				selectedIpcMap.get(device.deviceUid).clear();
			}
		}
	}

	/**
	 * Adapter for one device's nested ipc list; it uses selectMode, selectedIpcMap, context and
	 * handler from the enclosing adapter.
	 */
	class IpcAdapter extends BaseAdapter {
		private List<DeviceInfo> ipcs = new ArrayList<DeviceInfo>();
		private DeviceInfo parentDevice;

		/**
		 * Copies the list, stores the parent and starts a thumbnail load; the task runs after bind
		 * returns, so a loaded thumbnail appears when a row is next bound.
		 */
		public void bind(List<DeviceInfo> data, DeviceInfo parentDevice) {
			ipcs.clear();
			ipcs.addAll(data);
			this.parentDevice = parentDevice;
			new BackgroundTask().execute(ipcs);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ipcs.size();
		}

		@Override
		public Object getItem(int position) {
			return ipcs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			IpcViewHolder ipcViewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_ipc, null);
				ipcViewHolder = new IpcViewHolder();
				ipcViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.rb_state);
				ipcViewHolder.thumb = (ImageView) convertView.findViewById(R.id.ipc_img);
				ipcViewHolder.nameText = (TextView) convertView.findViewById(R.id.ipc_name_tv);
				ipcViewHolder.divider = convertView.findViewById(R.id.divider_line);
				ipcViewHolder.spaceView = convertView.findViewById(R.id.view_space);
				convertView.setTag(ipcViewHolder);
			} else {
				ipcViewHolder = (IpcViewHolder) convertView.getTag();
			}
			final DeviceInfo device = ipcs.get(position);
			// Only the first ipc row shows its divider_line.
			if(position != 0){
				ipcViewHolder.divider.setVisibility(View.GONE);
			}
			else{
				ipcViewHolder.divider.setVisibility(View.VISIBLE);
			}
			if (device.getThumbnail() != null) {
				ipcViewHolder.thumb.setImageBitmap(device.getThumbnail());
			} else {
				ipcViewHolder.thumb.setImageResource(R.drawable.timeline_searchresults_video_default);
			}
			ipcViewHolder.nameText.setText(device.uid);
			if (selectMode) {
				ipcViewHolder.selectIcon.setVisibility(View.VISIBLE);
				ipcViewHolder.spaceView.setVisibility(View.VISIBLE);
			} else {
				ipcViewHolder.selectIcon.setVisibility(View.GONE);
				ipcViewHolder.spaceView.setVisibility(View.GONE);
			}
			// 如果nvr设置被选中
			if (parentDevice.isChecked) {
				// A checked parent forces each ipc it binds to selected; clearing them is left to
				// the parent's stateLayout tap, which copies its own state onto every ipc.
				device.isMuted = true;
			}
			if (device.isMuted) {
				ipcViewHolder.selectIcon.setImageResource(R.drawable.guide_btn_choose);
			} else {
				ipcViewHolder.selectIcon.setImageResource(R.drawable.guide_btn_choose_un);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!selectMode) {
						Intent intent = new Intent(context, ShowIPCPhotoActivity.class);
						intent.putExtra("deviceInfo", device);
						context.startActivity(intent);
					} else {
						// Flips this ipc, then rebuilds the parent's selected list from every ipc
						// in this adapter whose isMuted is true.
						device.isMuted = !device.isMuted;
						List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
						for (DeviceInfo deviceInfo : ipcs) {
							if (deviceInfo.isMuted) {
								devices.add(deviceInfo);
							}
						}
						if (selectedIpcMap.get(parentDevice.deviceUid) != null) {
							selectedIpcMap.get(parentDevice.deviceUid).clear();
							selectedIpcMap.get(parentDevice.deviceUid).addAll(devices);
						} else {
							selectedIpcMap.put(parentDevice.deviceUid, devices);
						}
						// 如果表中所有IPC被选中，则将NVR设为选中
						if (selectedIpcMap.get(parentDevice.deviceUid).size() == parentDevice.getCloudMode()) {
							// The parent is checked when the selected count equals getCloudMode();
							// for example with getCloudMode() 3, choosing the third of three ipcs
							// checks it and then unchoosing any one unchecks it.
							parentDevice.isChecked = true;
						} else {
							parentDevice.isChecked = false;
						}
						handler.sendEmptyMessage(1112);
						// Refreshing the outer adapter redraws the parent's select icon, and that
						// rebind also builds a new nested adapter.
						PhotoDeviceAdapter.this.notifyDataSetChanged();
					}

				}
			});
			return convertView;
		}

		class IpcViewHolder {
			ImageView selectIcon;
			ImageView thumb;
			TextView nameText;
			View divider;
			View spaceView;
		}
	}

	/**
	 * Reads each ipc's thumbnail with FileUtil off the main thread and stores it on the
	 * DeviceInfo; it reports no progress and no result, so getView picks the bitmap up on a later
	 * bind.
	 */
	private class BackgroundTask extends AsyncTask<List<DeviceInfo>, Integer, Void> {

		@Override
		protected Void doInBackground(List<DeviceInfo>... ipcs) {
			for (DeviceInfo ipc : ipcs[0]) {
				// 设置ipc或nvc缩略图
				Bitmap preview = FileUtil.readThumbnail(ipc);
				ipc.loadThumbnail(preview);
			}
			return null;
		}

	}

	private class DeviceViewHolder {
		ImageView selectIcon;
		TextView name;
		ImageView nvrIcon;
		LinearLayout stateLayout;
		ScrollViewOfListView ipcList;
		// 展开IPC列表时显示的间隔
		View distance;
		View divider;
		View space;
		View leftView;
	}
}
