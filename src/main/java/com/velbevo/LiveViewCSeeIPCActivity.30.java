package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.view.GestureDetector.OnGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.media.decoder.VideoDecoder.FrameSink;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.Callbacks.DeviceCallback;
import com.sylato.Callbacks.VideoCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.SearchResult;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.MediaUtil;
import com.sylato.widget.PTZCtlView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements
		OnGestureListener, OnClickListener, OnTouchListener,
		OnItemClickListener, OnItemLongClickListener, ViewFactory,
		FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener, getCountBack, DeviceCallback,
		VideoCallback, ActionListener , AudioCallback ,
		PTZCtlView.OnControlListener, PTZCtlView.SizeChangeListener{

	PTZCtlView ptzView;
	private String deviceUid;
	private ImageView iconView;
	Object lock = new Object();

	int videoHeight;
	int pageIndex ;
	int mode;

	private int selectedPreset;
	private boolean mIsConnected ;
	private boolean mIsRetrying;
	PresetListAdapter adapter;

	boolean flagR;
	boolean flagAj;
	private List<SearchResult> presetList;

	
	/**
	 * Runs decoder setup and the thumbnail conversion off the UI thread, then posts message 1238
	 * so the UI side learns only after deviceKey is assigned.
	 */
	class DataLoadThread extends Thread
	{
		@Override
		public void run() {
			
			initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
		
	}

	/**按时间从新到旧排序，空项排在最后 */
	private class TimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTime((RecordItem) o1, (RecordItem) o2);
		}

		public int compareByTime(RecordItem z1, RecordItem z2) {

			// z2 is checked before z1, so a null second argument sorts the first one ahead even
			// when both are null.
			if (z2 == null) {
				return -1;
			}
			if (z1 == null) {
				return 1;
			}
			// A positive result puts z2 first, so larger times come earlier. For example,
			// z1.time=200 and z2.time=100 give 100-200<0, which returns -1 and places z1 first.
			if (z2.time - z1.time < 0) {
				return -1;
			} else if (z2.time - z1.time > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}


	class PresetListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list reports zero rows, so the adapter can be attached before presets arrive.
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return presetList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is just the position, so ids change whenever the list is reordered or
			// shrinks.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			PresetViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new PresetViewHolder();
				view = View.inflate(LiveViewCSeeIPCActivity.this, R.layout.item_preset_in_liveview, null);
				viewHolder.nameText = (TextView) view.findViewById(R.id.preset_name_tv);
				viewHolder.replaceButton = (ImageView) view.findViewById(R.id.replace_tv);
				viewHolder.renameButton = (ImageView) view.findViewById(R.id.rename_tv);
				viewHolder.deleteButton = (ImageView) view.findViewById(R.id.del_tv);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (PresetViewHolder) view.getTag();
			}
			// The listener is rebuilt on every bind because recycled rows must capture the current
			// preset and position, not the ones they were first inflated for.
			final SearchResult preset =  presetList.get(position);
			viewHolder.nameText.setText(preset.getName());
			OnClickListener presetClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					
					case R.id.replace_tv:
						// Replace and delete are sent only while connected. Sending clears
						// mIsConnected, so further replace or delete taps are ignored until it is
						// set true again.
						if(!mIsConnected){
							return;
						}
						CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, preset.getName(), preset.getIndex());
						mIsConnected = false;
						mIsRetrying  = true;
						break;
						
					// Rename does not check the connection and does not clear mIsConnected.
					case R.id.rename_tv:
						showEditPresetDialog(preset.getName(), preset);
						mIsRetrying  = false;
						break;
						
					case R.id.del_tv:
						if(!mIsConnected){
							return;
						}
						CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, preset.getIndex());
						mIsConnected = false;
						break;
						
					case R.id.preset_name_tv:
						CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, preset.getIndex());
						// Storing the selection and refreshing every row lets getView move the
						// highlight to the new preset.
						selectedPreset = position;
						AppLog.logVerboseAt("preset", " go preset " + position);
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}

				}
			};

			viewHolder.replaceButton.setOnClickListener(presetClickListener);
			viewHolder.renameButton.setOnClickListener(presetClickListener);
			viewHolder.deleteButton.setOnClickListener(presetClickListener);
			viewHolder.nameText.setOnClickListener(presetClickListener);
			// Both branches reset the color and the selected state, because a recycled row may
			// still carry the previous highlight.
			if (selectedPreset == position) {
				viewHolder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
				viewHolder.nameText.setSelected(true);
			} else {
				viewHolder.nameText.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				viewHolder.nameText.setSelected(false);
			}
			return view;
		}

		class PresetViewHolder {
			TextView nameText;
			ImageView replaceButton;
			ImageView renameButton;
			ImageView deleteButton;
		}
	}

}
