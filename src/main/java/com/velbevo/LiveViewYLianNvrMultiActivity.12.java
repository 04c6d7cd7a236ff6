package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.FileUtil;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements
		OnGestureListener, OnClickListener, ViewFactory,
		VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener, getCountBack,
		CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,
		ActionListener, AudioRecorder.AudioCallback {

	RelativeLayout rootLayout;

	private FrameLayout alarmFrame;

	MyHorizontalScrollView timelineScroll;

	int firstSlotIndex, frameCount;

	int currentYear;

	private String deviceUid;

	private int channel;

	private ProgressOverlay playbackController;

	int displayMode;

	Resources resources;

	AudioFrameQueue anchorHolder = null;

	boolean needsStop = false;

	int retryCount = 0;

	int errorCode = 0;

	int retryCount2 = 0;

	int audioParam = 0;

	int audioCodec = 0;

	int displayMode2 = 0;

	int cachedFrameCountH = 0;

	public int position2 = 0;

	private int selectedPresetIndex = -1;

	private boolean isPresetReady = true;

	private boolean isPresetCancelled = false;

	private boolean isPlaybackBusy = false;

	private int[] location = new int[2];

	private boolean isNvrSession;

	private int channelSwitchState;

	CPPPPChannelManagement channelManager;

	/** 设备 */
	private DeviceInfo currentDevice;
	private DeviceInfo pendingCamera;
	private DeviceInfo nvrDevice;
	private boolean soundOn = false;
	private Monitor monitorView;
	private int gridCellCount;

	PresetAdapter presetAdapter;

	Bitmap tempImage;

	private boolean channelReady;
	boolean isLongPressed;

	/** 预置位 */
	private List<SearchResult> presetList;

	int channelCount;

	private boolean isLiveStreamActive;
	private List<DeviceInfo> channelDevices;
	private int activeMonitorIndex;
	private boolean canSwitchChannel;

	private Handler messageHandler;

	/**
	 * Orders records newest first: with o1.time 5 and o2.time 9 it returns 1, so o1 sorts after
	 * o2. A null record sorts after every non-null one.
	 */
	private class TimeComparator implements Comparator {
		public TimeComparator() {

		}

		public int compare(Object o1, Object o2) { // 实现接口中的方法

			return compareByTime((RecordItem) o1, (RecordItem) o2);
		}

		public int compareByTime(RecordItem o1, RecordItem o2) {
			if (o2 == null)
				return -1;
			if (o1 == null)
				return 1;
			// The sign of o2.time minus o1.time decides the order, so equal times give 0 and keep
			// their relative order under a stable sort.
			if (o2.time - o1.time < 0) {
				return -1;
			}
			if (o2.time - o1.time > 0) {
				return 1;
			}
			return 0;

		}
	}

	private class StringListAdapter extends BaseAdapter {
		private List<String> dataList = new ArrayList<String>();
		private Context mContext;

		public StringListAdapter(Context context, List<String> data) {
			this.mContext = context;
			this.dataList = data;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * No row can be selected or clicked; the list only displays text.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * set the contentview for listview
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			StringListHolder holder;
			if (convertView == null) {
				holder = new StringListHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_item, null);
				holder.text = (TextView) view.findViewById(R.id.tvTitle);
				holder.des = (TextView) view.findViewById(R.id.tvSubTitle);
				view.setTag(holder);
			} else {
				view = convertView;// if not null load from cache
				holder = (StringListHolder) view.getTag();
			}

			holder.text.setText(getItem(position) + "");
			return view;
		}

		class StringListHolder {
			TextView text;
			TextView des;
		}

	}
	private class ViewPagerAdapter extends PagerAdapter {
		List<View> views;
		private int flag = 0;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据刷新后强制重建页面
			if (flag > 0) {
				flag--;
				return POSITION_NONE;
			} else
				return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms the rebuild counter before the base call, because the base call is what
			// triggers the getItemPosition queries.
			flag = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

	}

	public class LiveGestureListener extends SimpleOnGestureListener {

		private Context context;

		LiveGestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "DOWN " + e.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "SHOW " + e.getAction());
		}

		/**
		 * 点击事件
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "SINGLE UP " + e.getAction());
			// A tap toggles talk only on devices whose talk mode is non-zero. With mode 0, a tap
			// does nothing.
			if (currentDevice.getTalkMode() != 0) {
				if (!soundOn) {
					startTalk();
				} else {
					stopTalk();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			AppLog.logVerboseAt("setOnTouchListener", "SCROLL " + e2.getAction());
			
			return false;
		}

		/**
		 * 长按事件
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "LONG " + e.getAction());
			CameraSession camera = channelManager.getexistCamera(deviceUid);

			// A long press is refused while a timeline playback is busy and the camera has no live
			// stream.
			if (camera != null && !camera.isStartLiveStream() && isPlaybackBusy) {
				showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
			} else {
				isLongPressed = true;
				// needsStop records whether sound was already on when the press began. startTalk
				// is called on both branches.
				needsStop = soundOn ? true : false;
				if (soundOn) {
					startTalk();
				} else {
					if (!soundOn && currentDevice.getTalkMode() != 0) {
						showShortToast(R.string.SheBeiZhiChiShuangGongDJ);
					}
					startTalk();
				}
			}
		}
	}

	/**
	 * 预置位适配器
	 */
	class PresetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null preset list gives an empty adapter, so getItem and getView are never called
			// for it.
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PresetHolder holder;
			if (convertView == null) {
				holder = new PresetHolder();

				convertView = View.inflate(LiveViewYLianNvrMultiActivity.this,
						R.layout.item_preset_in_liveview, null);

				holder.nameView = (TextView) convertView
						.findViewById(R.id.preset_name_tv);
				holder.replaceView = (ImageView) convertView
						.findViewById(R.id.replace_tv);
				holder.renameView = (ImageView) convertView
						.findViewById(R.id.rename_tv);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			} else {
				holder = (PresetHolder) convertView.getTag();
			}

			final SearchResult preset = presetList.get(position);

			holder.nameView.setText(preset.getName());

			holder.replaceView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replace and delete are ignored until isPresetReady is set true again; both
					// clear it once the request is sent.
					if (!isPresetReady) {
						return;
					}

					channelManager.replacePreset(deviceUid, channel,
							preset.getName(), preset.getIndex());
					isPresetReady = false;
					// A replace marks the operation as cancellable, and a rename clears that mark.
					isPresetCancelled = true;
				}
			});

			holder.renameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditPresetDialog(preset.getName(), preset);
					isPresetCancelled = false;
				}
			});

			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isPresetReady) {
						return;
					}

					channelManager.delPresetOne(deviceUid, channel,
							preset.getIndex());
					isPresetReady = false;
				}
			});

			holder.nameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					channelManager.goPreset(deviceUid, channel,
							preset.getIndex());
					// The selected position is stored before the repaint, so the refresh
					// highlights the tapped preset in blue.
					selectedPresetIndex = position;
					AppLog.logVerboseAt("preset", " go preset "+ position);
					presetAdapter.notifyDataSetChanged();
				}
			});

			if (selectedPresetIndex == position) {
				holder.nameView.setTextColor(getResources().getColor(
						R.color.blue_light));
				holder.nameView.setSelected(true);
			} else {
				holder.nameView.setTextColor(getResources().getColor(
						R.color.font_style_colors_home));
				holder.nameView.setSelected(false);
			}

			return convertView;
		}
		
		class PresetHolder {
			TextView nameView;
			ImageView replaceView;
			ImageView renameView;
			ImageView deleteView;
		}
	}
	
	public class NvrGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;//得到布局
		/**4,每个条目的高度 */
		private int itemHeight ;
		/**2，当前是第几页*/
		private int flag ;
		/**3,当前所有的页面数目，最后一页单独计算*/
		private int flagsum ;
		

		public NvrGridAdapter(int flag,Context mContext,int flagsum,int itemHeight) {
			super();
			this.flag = flag;
			this.inflater = LayoutInflater.from(mContext);//实例化layoutInflater
			this.itemHeight=itemHeight;
			this.flagsum=flagsum;
		}

		@Override
		public int getCount() {
			// A flag of -1 means one grid holding every child device. Otherwise flag is a page
			// number and gridCellCount must be non-zero. Example: 10 children, gridCellCount 4,
			// flagsum 3. Pages 0 and 1 get 4 cells. On page 2, 10 / 4 equals 2, so it gets 10 - 2
			// * 4 = 2 cells.
			if (flag != -1) {
				if (nvrDevice.getChildDevices().size() / gridCellCount != flag) {
					return gridCellCount;
				} else {
					return (nvrDevice.getChildDevices().size())-(flagsum-1) * (gridCellCount);
				}
			}
			return  nvrDevice.getChildDevices().size();
		}

		@Override
		public Object getItem(int position) {
			return nvrDevice.getChildDevices().size() >= 0 ? nvrDevice
					.getChildDevices().get(position + (flag) * (4)) : null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GridHolder gridHolder;
			if (convertView == null) {
				gridHolder = new GridHolder();
				convertView = inflater.inflate(R.layout.item_nvr_child_grid_in_live, null);
				// Height and width are forced on both fresh and recycled cells, because a recycled
				// view may carry the size it had in another grid.
				AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
				if(params==null){
					params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);//布局的实例化
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				gridHolder.photoView= (ImageView) convertView
						.findViewById(R.id.nvr_child_photo_iv);
				gridHolder.intervalView= (ImageView) convertView.findViewById(R.id.interval_iv);
				gridHolder.connStateView = (ImageView) convertView.findViewById(R.id.con_state_iv);
				gridHolder.statusView= (ImageView) convertView
						.findViewById(R.id.connection_status_iv);//在线状态标识
				gridHolder.nameView = (TextView) convertView.findViewById(R.id.nvr_child_name_tv);
				gridHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_nvr_child_grid_rl);
				gridHolder.photoView.setClickable(true);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();
				AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
				if(params==null){
					params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);//布局的实例化
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params); 
			}
			// The top divider is shown on every cell but the first, so no line sits above the
			// grid.
			if (position != 0) {
				gridHolder.intervalView.setBackgroundColor(getResources().getColor(R.color.gray_light));//设置顶部的分割线颜色
				gridHolder.intervalView.setVisibility(View.VISIBLE);
			} else {
				gridHolder.intervalView.setVisibility(View.GONE);
			}

			// Index into the full child list. Example: gridCellCount 4, page 1, position 2 gives
			// child 6.
			int visibleTotal = gridCellCount * flag + position;
			// A cell is bound only when it is being added as the next child of a parent that has
			// already been laid out. In every other call the view keeps its earlier content and
			// listeners.
			if (parent.getChildCount() == position && parent.getHeight()>0) {
				gridHolder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
				// Protects the last, partly filled page from reading past the end of the child
				// list.
				if (visibleTotal < nvrDevice.getChildDevices().size()) {
					
					DeviceInfo nvrDev = (DeviceInfo) nvrDevice.getChildDevices().get(visibleTotal); 
					nvrDev.isCamera = true;
					AppLog.logDebugSimple("  mDevice.getiChannel():" + currentDevice.getChannel() + " nvrDev.getiChannel():" +
							nvrDev.getChannel() + "   position=" + position);
					if (nvrDev.online) {//已建立连接
						nvrDev.loadThumbnail(FileUtil.loadDeviceThumbnail(nvrDev));
						
						gridHolder.statusView.setImageResource(R.drawable.home_icon_online01);
					} else if(nvrDev.getAuthFlag() == 2) { 
						
						gridHolder.connStateView.setImageResource(R.drawable.home_icon_password);
						gridHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						gridHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					} else {
						
						gridHolder.connStateView.setImageResource(R.drawable.home_icon_off_line);
						gridHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						gridHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					}

					
					
					// A stored thumbnail replaces whatever image the connection-state branch above
					// set.
					if (nvrDev.getThumbnail() != null) {
						gridHolder.photoView.setImageBitmap(nvrDev.getThumbnail());
					} else {
						gridHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
					}
					
					gridHolder.photoView.setTag(nvrDev);
					gridHolder.nameView.setText(getString(R.string.TongDao)+nvrDev.getChannel() + "("
							+ nvrDev.uid + ")");
					// Photo, name and the whole cell share one listener, so a tap anywhere on the
					// cell switches to this channel.
					OnClickListener listener = new GridItemClickListener(
							gridHolder, nvrDev);
					gridHolder.photoView.setOnClickListener(listener);//设置条目点击事件
					convertView.setOnClickListener(listener);
					gridHolder.nameView.setOnClickListener(listener);

				}
			}

			return convertView;
		}
		class GridHolder {
			ImageView photoView;
			TextView nameView;
			ImageView intervalView;
			ImageView statusView;
			ImageView connStateView;
			RelativeLayout itemLayout;
		}

		class GridItemClickListener implements OnClickListener {

			private GridHolder holder;
			private DeviceInfo channel;

			public GridItemClickListener(GridHolder holder2,
					DeviceInfo nvrDevice) {
				this.holder = holder2;
				this.channel = nvrDevice;
			}

			@Override
			public void onClick(View v) {
				// The checks run in this order. If the NVR itself is offline, the screen is
				// closed. An auth flag of 2 opens the password dialog before the online check, so
				// a channel that needs a password is never reported as merely offline.
				if (!nvrDevice.online) {
					showShortToast(R.string.SheBeiYiLiXianQingJCWLZTBZXLJSB);
					finish();
					return;
				}
				if (channel.getAuthFlag() == 2) {
					showChangePwdDialog(channel);
					return;
				}
				
				if (!channel.online) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				// Throttles switching. The flag is cleared here, and message 999 is posted 3 s
				// later.
				if (!canSwitchChannel) {
					 showShortToast(R.string.CaoZuoPinFanQingShaoHZS);
					return;
				}
				if (channel.getChannel() == currentDevice.getChannel()) {
					showShortToast(R.string.TongDaoXiangTongWuXuQH);
					return;
				} 

				// When several channels are shown, a channel already on screen in another cell is
				// refused.
				boolean set =false ;
				if (!isLiveStreamActive) {
					for (DeviceInfo dev : channelDevices) {
						if (dev.getChannel() == channel.getChannel()) {
							showShortToast(R.string.TongDaoXiangTongWuXuQH);
							set = true;
							break;
						}
					}
					if (set) {
						return;
					}
				}
				
				canSwitchChannel = false;
				messageHandler.sendEmptyMessageDelayed(999, 3000);
				System.gc();
				pendingCamera = channel;
				
				channelReady = false;

				// Records the centre of the tapped thumbnail in screen coordinates before the
				// progress overlay is shown.
				holder.photoView.getLocationOnScreen(location);
				location[0] += holder.photoView.getMeasuredWidth() / 2f; 
				location[1] += holder.photoView.getMeasuredHeight() / 2f;
				playbackController.show();

				
				// The snapshot is taken while the current stream is still running, before it is
				// stopped below.
				saveSnapshot();
				if (isNvrSession) {
					channelManager.StopAllPPPPLivestream(deviceUid, currentDevice.getChannel());
					channelManager.StopPPPPLivestreamFromNvr(deviceUid, currentDevice.getChannel());
					// Channel 0 has no separate session channel to exit.
					if (currentDevice.getChannel() != 0) {
						channelManager.exitSessionChannel(deviceUid, currentDevice.getChannel());
					}
					
					if (!isLiveStreamActive) {
						replaceChannelAt(pendingCamera);
					} else {
						channelManager.creatSessionChannel(pendingCamera.deviceUid, pendingCamera.getChannel(), pendingCamera.getChannel());
						monitorView.setChannel(pendingCamera.getChannel());
						monitorView.attachCamera(pendingCamera.getThumbnail());
						// activeMonitorIndex counts from 1, so the list slot is one lower.
						channelDevices.set(activeMonitorIndex - 1, pendingCamera);
						channelManager.StartPPPPLivestreamFromNvr(pendingCamera.deviceUid, 1, pendingCamera.getChannel());
						// Message 1016 fires 6 s after the new stream starts, and
						// channelSwitchState is reset at the same time.
						messageHandler.sendEmptyMessageDelayed(1016, 6000);
						channelSwitchState = 0;
					}
				} else {
					// In a non-NVR session the new channel is opened and mapped before the stream
					// is started on the current channel number.
					channelManager.creatSessionChannel(deviceUid, pendingCamera.getChannel(), pendingCamera.getChannel());
					channelManager.setConversionNvrChannel(channel.deviceUid, LiveViewYLianNvrMultiActivity.this.channel, channel.getChannel(), 2, 0, 0);
					channelManager.StartPPPPLivestreamFromNvr(channel.deviceUid, 2 ,currentDevice.getChannel());
					
				}
			}

		}

	}


}
