/*
 * Searches one camera device's recorded events over a time range, lists them by date, and plays a
 * chosen event back with video, audio, seek, pause and close controls. The filter popup gets
 * EventHandler and reports its choice as message 1001, which picks the device and calls
 * queryEvents. Channel callbacks (onTimedData, onRecordStatus) are turned into EventHandler
 * messages that fill the shared events list and redraw the adapter. Tapping a row starts remote
 * playback; onFrameData and onQuality post messages 99 and 797 to playbackHandler, which draws the
 * latest decoded frame and tracks mediaState, while onRawData queues audio packets for
 * AudioPlayer. The fragment registers for callbacks in onResume and when shown, and unregisters in
 * onPause and when hidden.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EventScreeningPopup;
import com.velbevo.ysee.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventPlaybackFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, getCountBack, CameraCallbacks.VideoCallback {
	/**
	 * Synchronized list of EventRecord objects. It is the same instance the EventAdapter reads, so
	 * any change shows after notifyDataSetChanged; queryEvents clears it and message 793 appends
	 * to it. It is a raw List, so reads need a cast.
	 */
	public List events;
	private LinearLayout emptyTipLayout;
	private LinearLayout eventCountLayout;
	private ListView eventList;
	private TextView searchTimeText;
	private TextView eventCountText;

	private ProgressDialog progressDialog;
	private TextView nowTimeText;
	private TextView totalTimeText;
	private SeekBar seekBar;
	private ProgressBar progressBar;
	private ProgressBar listProgressBar;
	private ImageView pauseButton;
	private ImageView closeButton;

	private FrameLayout monitorLayout;
	private ImageButton fullScreenButton;

	private ImageView leftButton;
	private TextView titleText;
	private ImageView filterButton;
	private ImageView cameraButton;

	private EventScreeningPopup filterPopup;
	/**
	 * True from queryEvents until a 793 message with a non-positive first value ends the search.
	 * The 15-second fallback in queryEvents only touches the UI while this is still true.
	 */
	private Boolean searching;
	/**
	 * Search bounds in milliseconds, as received in the 1001 bundle. They preset the next filter
	 * popup and are formatted into the result header; queryEvents converts them to seconds for the
	 * device.
	 */
	private long startTime;
	private long endTime;

	private DeviceInfo device;
	private EventRecord selectedEvent;

	/**
	 * Start time in seconds of the selected record. It is passed to every Start/Stop/Seek/Pause
	 * call, and a nonzero value tells stopPlayback that a playback was started.
	 */
	private long playbackTime;
	private EventHandler handler;
	private Handler playbackHandler;
	private EventAdapter adapter;

	/**
	 * Chooses where message 1001 takes the uid from: the popup bundle when true, defaultUid when
	 * false.
	 */
	private boolean useDeviceUid;
	private boolean horizontal;
	private String defaultUid;
	private long lastFrameTime;
	private long currentTime;
	/**
	 * List position of the highlighted row, or -1 for none. onItemClick uses it to clear the old
	 * highlight before setting a new one.
	 */
	int selectedIndex;
	/**
	 * Starts true and becomes false only at the end of onCreateView, so setUseDeviceUid reopens
	 * the popup only once the views exist.
	 */
	private boolean viewCreated;
	/**
	 * Uid that every channel call and audio call uses. It stays empty until the first 1001 message
	 * sets it.
	 */
	private String playbackUid;
	/**
	 * Filter values from the last 1001 message; -1 until then. They preset the next filter popup.
	 */
	private int eventType;
	private int eventOrigin;
	
	/**
	 * Last timesec drawn by message 99. The time label and seek bar are rewritten only when the
	 * second changes, not on every frame.
	 */
	private long lastSecond;

	private int deviceIndex;
	/**
	 * Single shared fragment that getInstance hands out.
	 */
	public static EventPlaybackFragment instance;
	/**
	 * Duration in seconds of the selected record. It is used as the seek bar maximum and the
	 * total-time label; it is 0 before any selection.
	 */
	private int totalDuration;
	/**
	 * Maps a list position to the date whose header that row shows; see EventAdapter.getView.
	 * queryEvents clears it together with events.
	 */
	private Map<Integer, String> dateLabels;
	int currentSecond = 0;
	/**
	 * Set after the user releases the seek bar. onFrameData drops every frame until one with type
	 * 1 arrives, so no frames from before the seek are shown.
	 */
	private boolean seeking;

	/**
	 * Click times in milliseconds used by onItemClick to ignore taps that come within one second
	 * of the last accepted tap.
	 */
	long clickTime;
	long lastClickTime;

	public EventPlaybackFragment() {
		startTime = 0;
		endTime = 0;
		playbackUid = "";
		eventType = -1;
		deviceIndex = -1;
		events = Collections.synchronizedList(new ArrayList());
		searching = false;
		dateLabels = new HashMap<Integer, String>();
		currentSecond = 0;
		viewCreated = true;
		lastSecond = 0;
		eventOrigin = -1;
		lastClickTime = 0;
		clickTime = 0;
		selectedIndex = -1;
		lastFrameTime = System.currentTimeMillis();
		// These fields are declared further down; they are initialised here with the rest of the
		// defaults.
		channelStatus = -1;
		mediaState = MediaState.STOPPED;
		monitor = null;
		audioMuted = false;
		seeking = false;

		// Handles three messages. 98 shows the toast after PhotoSaver (which is given this
		// handler) stores a snapshot. 99 draws a frame and advances the time display. 797 applies
		// a playback command result from onQuality.
		playbackHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					Bundle bundle = msg.getData();
					bundle.getByteArray("data");

					if (msg.what == 98) {
						ToastDialogUtil.showToast(getActivity(), getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
					} else if (msg.what == 99) {
						int timesec = bundle.getInt("timesec");
						// Draws currentFrame, the latest bitmap decoded in onFrameData, rather
						// than the data in the bundle. This lets a frame that failed to decode
						// still show the last good picture.
						if (currentFrame != null) {
							monitor.receiveFrameData(currentFrame);
							try {
								Thread.sleep(5); // sleep 5ms
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// 运行界面刷新的时间秒
						if (nowTimeText != null && lastSecond != timesec) {
							String ss = formatTime(timesec + 1);
							AppLog.logDebugAt("ddd", "  timesec =" + timesec + "ss = texttime =" + ss);
							
							lastSecond = timesec;
							nowTimeText.setText(ss + "");
							seekBar.setProgress(timesec);
							// The spinner shown by setupPlaybackControls is hidden when the first
							// new second arrives.
							progressBar.setVisibility(View.GONE);
							seekBar.setProgress(timesec);
							currentSecond = timesec;

						}
					} else if (msg.what == 797) {
						int type = bundle.getInt("paramType");
						int result = bundle.getInt("result");
						// A result of -1 resets to stopped whatever the paramType, and rewinds the
						// label and seek bar to zero.
						if (result == -1) {
							
							mediaState = MediaState.STOPPED;
							updatePauseButton();
							nowTimeText.setText(formatTime(0));
							seekBar.setProgress(0);
							return;
						} else {
							// Type 0 toggles between playing and paused; 6 and 16 mark playing; 7
							// sets episodeEnd, which stops countback from pausing or resuming.
							// Type 16 also cancels the five-second timeoutRunnable.
							switch (type) {
							case 0:
								AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_PAUSE");
								if (mediaState == MediaState.PLAYING) {
									mediaState = MediaState.PAUSED;
								} else if (mediaState == MediaState.PAUSED) {
									mediaState = MediaState.PLAYING;
								}
								updatePauseButton();
								break;
							case 1:
								AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
								break;
							case 6:
								mediaState = MediaState.PLAYING;
								updatePauseButton();
								break;
							case 7:
								AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
								episodeEnd = true;
								break;
							case 16:
								AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
								if (mediaState != MediaState.PLAYING) {
									removeCallbacks(timeoutRunnable);
									mediaState = MediaState.PLAYING;
									updatePauseButton();
								}
								break;
							}
						}
					}

					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Uid used for playback when useDeviceUid is false; message 1001 copies it into playbackUid.
	 */
	public void setDefaultUid(String uid) {
		defaultUid = uid;
	}

	/**
	 * When the views already exist, the popup is opened again so its device list visibility
	 * matches the new flag.
	 */
	public void setUseDeviceUid(boolean b) {
		useDeviceUid = b;
		if (!viewCreated && filterButton != null && (handler != null)) {
			showFilterPopup();
		}
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance after that.
	 */
	public static EventPlaybackFragment getInstance() {
		Log.i("IOTCamera", "====into  eventDeviceFragment camera====");
		if (instance == null) {
			instance = new EventPlaybackFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.CaiDan);
		// Audio path: onRawData enqueues packets into this queue, and the AudioPlayer built on it
		// reads them. Both are created before onResume registers the callbacks.
		audioPlayer = new PacketQueue();
		audioHelper = new AudioPlayer(audioPlayer);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("IOTCamera", "====into  eventDeviceFragment camera= onStart===");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_screening_event, null);
		// The handler must exist before showFilterPopup below, because the popup receives it and
		// case 1001 reads its result.
		handler = new EventHandler();
		leftButton = ((ImageView) view.findViewById(R.id.back));
		leftButton.setImageResource(R.drawable.title_bar_guide_top_menu_press);
		leftButton.setVisibility(View.VISIBLE);
		titleText = ((TextView) view.findViewById(R.id.title));
		titleText.setText(getResources().getString(R.string.ShiJianHuiFang));
		filterButton = ((ImageView) view.findViewById(R.id.right_image2));
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setImageResource(R.drawable.selector_screening_event);
		filterButton.setOnClickListener(this);
		cameraButton = ((ImageView) view.findViewById(R.id.right_image));
		cameraButton.setImageResource(R.drawable.selector_live_camera_img);
		cameraButton.setOnClickListener(this);
		cameraButton.setVisibility(View.GONE);
		emptyTipLayout = ((LinearLayout) view.findViewById(R.id.event_no_tip_ll));
		view.findViewById(R.id.left_ll).setOnClickListener(this);
		eventCountLayout = ((LinearLayout) view.findViewById(R.id.ll_event_count));
		searchTimeText = ((TextView) view.findViewById(R.id.tv_event_searchtime));
		eventCountText = ((TextView) view.findViewById(R.id.tv_event_count));
		eventList = ((ListView) view.findViewById(R.id.lstEventList));
		// The adapter wraps the events list itself rather than a copy.
		adapter = new EventAdapter(getActivity(), events);
		eventList.setAdapter(adapter);
		// The filter popup opens by itself each time the view is built, so a search is the first
		// step on this screen.
		if (filterButton != null) {
			showFilterPopup();
		}
		eventList.setOnItemClickListener(this);
		nowTimeText = ((TextView) view.findViewById(R.id.nowTime));
		totalTimeText = ((TextView) view.findViewById(R.id.totalTime));
		seekBar = ((SeekBar) view.findViewById(R.id.seek_bar));
		progressBar = ((ProgressBar) view.findViewById(R.id.progress));
		listProgressBar = ((ProgressBar) view.findViewById(R.id.listprogress));
		monitor = ((Monitor) view.findViewById(R.id.monitorLayout1));
		// totalDuration is 0 here until a record is selected.
		seekBar.setMax(totalDuration);
		pauseButton = ((ImageView) view.findViewById(R.id.pause));
		closeButton = ((ImageView) view.findViewById(R.id.close_palyback));
		monitorLayout = ((FrameLayout) view.findViewById(R.id.monitorLayout));
		fullScreenButton = ((ImageButton) view.findViewById(R.id.iv_full_screen));
		fullScreenButton.setOnClickListener(this);
		viewCreated = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

	}

	/**
	 * Builds a new popup each time, preset with the current range, type and origin. Whether it
	 * lists devices follows useDeviceUid.
	 */
	public void showFilterPopup() {

		filterPopup = new EventScreeningPopup(getActivity(), filterButton, handler, startTime, endTime,
				eventType, eventOrigin);
		filterPopup.showAsDropDown(filterButton);
		filterPopup.setShowDeviceList(useDeviceUid);
	}

	@Override
	public void onDestroyView() {
		dismissPopup(filterPopup);
		frameDecoder.release(); // the native decoder the frames went through; made again by the next frame
		super.onDestroyView();
	}

	private void dismissPopup(PopupWindow popupWindow) {
		if ((popupWindow != null) && (popupWindow.isShowing())) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: full screen opens the landscape player, right_image2 opens the
		// filter, right_image saves a snapshot, and left_ll toggles the main menu.
		int id = v.getId();
		if (id == R.id.iv_full_screen) {
			openLandscapePlayback();// 打开横屏回放界面

		}
		else if (id == R.id.right_image2) {
			showFilterPopup();

		} else if (id == R.id.right_image) {
			// Saves the last decoded frame. PhotoSaver gets playbackHandler, whose message 98
			// shows the saved-photo toast.
			PhotoSaver saver = new PhotoSaver(currentFrame, device, getActivity(), playbackHandler);
			saver.saveImageToSystem();
		} else if (id == R.id.left_ll) {
			if (getActivity() == null) {
				return;
			}
			if (getActivity() instanceof MainActivity) {

				// Any playback that is not stopped is ended and audio stopped before the menu
				// opens, so the remote stream is not left running.
				if (mediaState != MediaState.STOPPED) {
					CPPPPChannelManagement.getInstance().StopPlayBack(playbackUid, playbackTime, 0);
					stopAudio();
				}
				((MainActivity) getActivity()).toggleMenu();
			}
		}

	}

	/**
	 * Hands the device, record, uid and state to PlayBackLandscapeActivity through its static
	 * fields before starting it. Local audio is paused here, and onResume unpauses it on return.
	 */
	private void openLandscapePlayback() {
		PlayBackLandscapeActivity.mDeviceInfo = device;
		PlayBackLandscapeActivity.mPlaybackInfo = selectedEvent;
		PlayBackLandscapeActivity.mDeviceUID = playbackUid;
		PlayBackLandscapeActivity.mPlayState = mediaState;
		AppLog.logVerboseAt("SAvEvent", " mMediaState = " + mediaState);
		audioHelper.paused = true;
		startActivity(new Intent(getActivity(), PlayBackLandscapeActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The offline toast only warns; the tap is still processed.
		if (device != null && device.bleTimeout != 2) {//设备不在线
			ToastDialogUtil.showToast(getActivity(), R.string.DangQianSheBeiBuZaiX);
		}
		if (events.size() == 0 || events.size() < index) {
			return;
		}
		if (itemClickLocked) {
			return;
		}

		// Debounce: with an accepted tap at 10,000 ms, a tap at 10,600 ms is ignored because 600 <
		// 1000. lastClickTime moves only on accepted taps, so a burst is timed from the last
		// accepted tap.
		clickTime = System.currentTimeMillis();

		if ((clickTime - lastClickTime) < 1000) {
			return;
		}
		lastClickTime = clickTime;

		// The old highlight is cleared before the index is checked, so a negative index still
		// removes it.
		if (selectedIndex >= 0) {
			((EventRecord) events.get(selectedIndex)).highlighted = false;
		}

		if (index < 0) {
			return;
		}
		
		eventCountLayout.setVisibility(View.GONE);
		monitorLayout.setVisibility(View.VISIBLE);
		cameraButton.setVisibility(View.VISIBLE);
		// The record's startTime becomes playbackTime and its duration becomes the seek bar range.
		EventRecord eventRecord = (EventRecord) events.get(index);
		selectedEvent = eventRecord;
		playbackTime = selectedEvent.startTime;
		totalDuration = eventRecord.duration;
		selectedIndex = index;
		selectedEvent.highlighted = true;
		seekBar.setMax(totalDuration);// 设定最大值
		monitor.setMaxZoom(3f);
		totalTimeText.setText(formatTime(totalDuration));
		setupPlaybackControls();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Starts remote playback of the record and then the audio thread for the same uid.
		CPPPPChannelManagement.getInstance().StartPlayBack(playbackUid, playbackTime, 0);
		startAudio();
		monitor.mEnableDither = true;
		if (device != null) {
			monitor.attachCamera(device.getThumbnail());
		} else {
			monitor.attachCamera(null);
		}

		// Playback is counted as stopped until a 797 reply of type 6 or 16 marks it playing. After
		// 5 seconds timeoutRunnable toasts if it is still stopped and channelStatus is negative.
		mediaState = MediaState.STOPPED;
		playbackHandler.postDelayed(timeoutRunnable, 5000L);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Synchronized on the fragment, like the audio start/stop blocks. It detaches the monitor,
	 * stops audio and the remote stream only when a record was started (playbackTime nonzero), and
	 * swaps the player back for the result header.
	 */
	private synchronized void stopPlayback() {// 退出监视

		AppLog.logVerboseAt("SAvEvent", "quit = true");
		if (monitor != null) {
			monitor.deattachCamera();
		}
		AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
		if (playbackTime != 0) {
			stopAudio();
			CPPPPChannelManagement.getInstance().StopPlayBack(playbackUid, playbackTime, 0);
		}
		monitorLayout.setVisibility(View.GONE);
		eventCountLayout.setVisibility(View.VISIBLE);
		cameraButton.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState =" + mediaState);
		monitor.setMaxZoom(3f);
		totalTimeText.setText(formatTime(totalDuration));
		updatePauseButton();
		horizontal = true;
		monitor.setIsHorizontal(horizontal);
		monitor.setHandle(handler);
		monitor.setMaxZoom(3f);
		monitor.mEnableDither = true;
		if (device != null) {
			monitor.attachCamera(device.getThumbnail());
		}
		audioHelper.paused = false;
		
		CPPPPChannelManagement.getInstance().setPlayInterface(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows the empty-result tip when the list is null or empty, and hides it otherwise.
	 */
	private void updateEmptyTip() {
		if (events != null && events.size() > 0) {
			emptyTipLayout.setVisibility(View.GONE);
		} else {
			emptyTipLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears old results and date labels, converts the ms bounds to seconds (for example 90,000 ms
	 * becomes 90 s) and asks the device for its event list. Results arrive through onTimedData as
	 * 793 messages. If the search has not ended after 15 seconds, the header is shown with
	 * whatever count has arrived.
	 */
	private void queryEvents(long fromTime, long toTime, int type) {
		if (playbackUid != null) {
			events.clear();
			dateLabels.clear();
			this.adapter.notifyDataSetChanged();
			Calendar calendarFrom = Calendar.getInstance();
			Calendar calendarTo = Calendar.getInstance();
			calendarFrom.setTimeInMillis(fromTime);
			calendarTo.setTimeInMillis(toTime);
			long fromSecond = calendarFrom.getTimeInMillis() / 1000L;
			long toSecond = calendarTo.getTimeInMillis() / 1000L;
			CPPPPChannelManagement.getInstance().GetEventList(playbackUid, fromSecond, toSecond, type, 0, 0);
			this.adapter.notifyDataSetChanged();
			searching = true;
			this.handler.postDelayed(new Runnable() {
				public void run() {
					if (EventPlaybackFragment.this.searching) {
						EventPlaybackFragment.this.eventCountLayout.setVisibility(View.VISIBLE);
						EventPlaybackFragment.this.updateEmptyTip();
						EventPlaybackFragment.this.searchTimeText.setText(DateTimeUtil
								.formatWithPattern(EventPlaybackFragment.this.startTime, "MM/dd/HH:mm")
								+ "~"
								+ DateTimeUtil.formatWithPattern(EventPlaybackFragment.this.endTime, "MM/dd/HH:mm"));
						EventPlaybackFragment.this.eventCountText.setText("" + EventPlaybackFragment.this
								.getText(R.string.ShaiXuanJieGuoGong)
								+ EventPlaybackFragment.this.events.size());
					}
				}
			}, 15000L);
		}
	}

	/**
	 * Shows the pause icon only while playing; paused and stopped both show the play icon.
	 */
	private void updatePauseButton() {
		if (mediaState == MediaState.PLAYING) {
			pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}

	}

	/**
	 * Shows the loading spinner and sets the seek, pause and close listeners again on each
	 * selection.
	 */
	private void setupPlaybackControls() {
		progressBar.setVisibility(View.VISIBLE);
		seekBar.setMax(totalDuration);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the absolute time playbackTime + offset and also passes the offset; for
				// example, playbackTime 5000 and progress 30 send 5030 and 30. Queued audio is
				// cleared and stale frames are dropped until a type 1 frame arrives.
				int value = seekBar.getProgress();
				CPPPPChannelManagement.getInstance().SeekPlayBack(playbackUid, playbackTime + value, (long) value, 0);
				seeking = true;
				audioPlayer.clear();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pause and resume take effect right away through setStopPlaybacking, without
				// waiting for a 797 reply. A tap while stopped changes nothing except refreshing
				// the icon.
				if (mediaState == MediaState.PLAYING) {
					mediaState = MediaState.PAUSED;
					audioHelper.paused = true;
					CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, true);
				} else if (mediaState == MediaState.PAUSED) {
					mediaState = MediaState.PLAYING;
					audioHelper.paused = false;
					CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, false);
				}

				updatePauseButton();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlayback();
			}
		});

	}

	/**
	 * List adapter over the shared events list. Each row shows a date header, the record type
	 * label, the device uid and the start time.
	 */
	private class EventAdapter extends BaseAdapter {
		private Context context;
		private List<EventRecord> items;

		public EventAdapter(Context context, List<EventRecord> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its ViewHolder tag, so each field must be set on every call,
		 * including header and highlight visibility.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = null;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				itemView = LayoutInflater.from(this.context).inflate(R.layout.item_event_list, null);
				viewHolder.titleLayout = ((LinearLayout) itemView.findViewById(R.id.ll_event_title));
				viewHolder.dayText = ((TextView) itemView.findViewById(R.id.tv_event_day));
				viewHolder.weekdayText = ((TextView) itemView.findViewById(R.id.tv_event_weekday));
				viewHolder.nameText = ((TextView) itemView.findViewById(R.id.tv_event_name));
				viewHolder.deviceText = ((TextView) itemView.findViewById(R.id.tv_device_name));
				viewHolder.timeText = ((TextView) itemView.findViewById(R.id.tv_event_time));
				viewHolder.backgroundImage = ((ImageView) itemView.findViewById(R.id.imgview_background));
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				itemView = convertView;
			}
			EventRecord eventRecord = this.items.get(position);
			// startTime is in seconds, so it is multiplied by 1000 for the formatter. The first 10
			// characters of "yyyy-MM-dd HH:mm:ss" are the yyyy-MM-dd date.
			String eventTime = DateTimeUtil.formatWithPattern(eventRecord.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String strDate = eventTime.substring(0, 10);
			// The first position drawn for a date claims that date's header by storing it in
			// dateLabels. Later rows with the same date hide the header unless they are the stored
			// position, so redrawing keeps the header on the same row.
			if (!EventPlaybackFragment.this.dateLabels.containsValue(strDate)) {
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				viewHolder.dayText.setText(strDate);
				EventPlaybackFragment.this.dateLabels.put(position, strDate);
			} else if (EventPlaybackFragment.this.dateLabels.containsKey(position)) {
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				viewHolder.dayText.setText(strDate);
			} else {
				viewHolder.titleLayout.setVisibility(View.GONE);
			}
			if (eventRecord.highlighted) {
				viewHolder.backgroundImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.backgroundImage.setVisibility(View.GONE);
			}

			viewHolder.nameText.setText(AlarmMessages.getRecordTypeLabel(this.context,
					eventRecord.eventType, false));
			viewHolder.deviceText.setText(device.uid);
			viewHolder.timeText.setText(eventTime);

			return itemView;
		}

		class ViewHolder {
			LinearLayout titleLayout;
			TextView dayText;
			TextView weekdayText;
			TextView nameText;

			TextView deviceText;
			TextView timeText;

			ImageView backgroundImage;

		}
	}

	/**
	 * Receives the filter result (1001), search records (793), and status messages forwarded by
	 * onRecordStatus, and updates the list screen from them.
	 */
	class EventHandler extends Handler {
		EventHandler() {
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:// 更新搜索结果
				Bundle bundle = msg.getData();
				EventPlaybackFragment.this.startTime = bundle.getLong("startTime");
				EventPlaybackFragment.this.endTime = bundle.getLong("endTime");
				// The uid comes from the popup only when the device list is shown; otherwise the
				// preset default uid is searched.
				if (EventPlaybackFragment.this.useDeviceUid) {
					EventPlaybackFragment.this.playbackUid = bundle.getString("deviceUid");
				} else {
					EventPlaybackFragment.this.playbackUid = EventPlaybackFragment.this.defaultUid;
				}
				EventPlaybackFragment.this.eventType = bundle.getInt("eventType");
				EventPlaybackFragment.this.eventOrigin = bundle.getInt("eventOrigin");
				EventPlaybackFragment.this.eventCountLayout.setVisibility(View.GONE);
				EventPlaybackFragment.this.emptyTipLayout.setVisibility(View.GONE);
				// device is assigned on each pass, and the loop stops at the first uid that
				// matches ignoring case. deviceIndex takes that device's deviceType.
				for (Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices.iterator(); iterator.hasNext();) {
					EventPlaybackFragment.this.device = iterator.next();
					if (!EventPlaybackFragment.this.playbackUid.equalsIgnoreCase(EventPlaybackFragment.this.device.deviceUid)) {
						continue;
					}
					EventPlaybackFragment.this.deviceIndex = EventPlaybackFragment.this.device.deviceType;
					break;
				}
				EventPlaybackFragment.this.dismissPopup(EventPlaybackFragment.this.filterPopup);
				EventPlaybackFragment.this.queryEvents(EventPlaybackFragment.this.startTime, EventPlaybackFragment.this.endTime,
						EventPlaybackFragment.this.eventType);
				break;
			case 8:// 更新搜索结果
				EventPlaybackFragment.this.eventCountLayout.setVisibility(View.VISIBLE);
				EventPlaybackFragment.this.searchTimeText.setText(DateTimeUtil.formatWithPattern(
						EventPlaybackFragment.this.startTime, "MM/dd/HH:mm")
						+ "~"
						+ DateTimeUtil.formatWithPattern(EventPlaybackFragment.this.endTime, "MM/dd/HH:mm"));
				EventPlaybackFragment.this.eventCountText.setText("" + EventPlaybackFragment.this
						.getText(R.string.ShaiXuanJieGuoGong)
						+ EventPlaybackFragment.this.events.size());
				EventPlaybackFragment.this.updateEmptyTip();
				EventPlaybackFragment.this.adapter.notifyDataSetChanged();
				break;
			// Only msgparam values 3, 5, 6, 7 and 8 show the connection toast and end playback;
			// any other value is ignored.
			case 0:// 连接异常
				Bundle bundle_ = msg.getData();
				int msgparam = bundle_.getInt("msgparam");
				if ((msgparam == 5) || (msgparam == 3) || (msgparam == 6) || (msgparam == 7) || (msgparam == 8)) {
					Toast.makeText(EventPlaybackFragment.this.getActivity(),
							EventPlaybackFragment.this.getActivity().getText(R.string.LianJieShiBai),
							Toast.LENGTH_SHORT).show();
					EventPlaybackFragment.this.stopPlayback();
				}
				break;
			case 793:// 接受搜索结果
				Bundle bundle2 = msg.getData();
				// Key trace from onTimedData: its timestamp becomes the record's startTime, its
				// duration argument becomes eventType, channel becomes fileSize, fileType becomes
				// length, and eventTypeFlags becomes end. "status" is never put, so Bundle.getInt
				// returns 0.
				int event = bundle2.getInt("datein_sec");
				int eventType = bundle2.getInt("event");
				int status = bundle2.getInt("status");
				int date = bundle2.getInt("filesize");
				int length = bundle2.getInt("length");
				bundle2.getInt("count");
				int end = bundle2.getInt("end");
				AppLog.logVerboseAt("SAvEvent", "index + var3size = " + event + "  ,status =" + status
						+ " ,length = " + length + " ,end = " + end + "    ,list.size() ="
						+ EventPlaybackFragment.this.events.size());
				if (event > 0) {// 数据值
					// Records are only collected here. Sorting and the UI refresh wait for the
					// last record so the list is redrawn once.
					// This uses the five-argument constructor, so duration stays 0 for records
					// built from search results.
					EventPlaybackFragment.this.events.add(new EventRecord(eventType, event, status, (short) length,
							date));
					// A nonzero end closes the batch: the list is sorted newest first and redrawn
					// once.
					if (end == 0) {// 如果征集还未结束时
						return;
					}
					Collections.sort(EventPlaybackFragment.this.events);
					EventPlaybackFragment.this.eventCountLayout.setVisibility(View.VISIBLE);
					EventPlaybackFragment.this.updateEmptyTip();
					EventPlaybackFragment.this.searchTimeText.setText(DateTimeUtil.formatWithPattern(
							EventPlaybackFragment.this.startTime, "MM/dd/HH/mm")
							+ "~"
							+ DateTimeUtil.formatWithPattern(EventPlaybackFragment.this.endTime, "MM/dd/HH/mm"));
					EventPlaybackFragment.this.eventCountText.setText("" + EventPlaybackFragment.this
							.getText(R.string.ShaiXuanJieGuoGong)
							+ EventPlaybackFragment.this.events.size());
					EventPlaybackFragment.this.adapter.notifyDataSetChanged();
					if ((EventPlaybackFragment.this.progressDialog != null)
							&& (EventPlaybackFragment.this.progressDialog.isShowing())) {
						EventPlaybackFragment.this.progressDialog.dismiss();
					}
				} else {// 没有有效数据，搜索结束
					// A non-positive first value ends the search. searching is cleared so the
					// 15-second fallback does nothing, and an empty result shows a toast.
					Collections.sort(EventPlaybackFragment.this.events);
					EventPlaybackFragment.this.eventCountLayout.setVisibility(View.VISIBLE);
					EventPlaybackFragment.this.updateEmptyTip();
					EventPlaybackFragment.this.searchTimeText.setText(DateTimeUtil.formatWithPattern(
							EventPlaybackFragment.this.startTime, "MM/dd/HH/mm")
							+ "~"
							+ DateTimeUtil.formatWithPattern(EventPlaybackFragment.this.endTime, "MM/dd/HH/mm"));
					EventPlaybackFragment.this.eventCountText.setText("" + EventPlaybackFragment.this
							.getText(R.string.ShaiXuanJieGuoGong)
							+ EventPlaybackFragment.this.events.size());
					EventPlaybackFragment.this.adapter.notifyDataSetChanged();
					EventPlaybackFragment.this.searching = false;
					if (EventPlaybackFragment.this.events.size() == 0) {
						ToastDialogUtil.showToast(EventPlaybackFragment.this.getActivity(), R.string.WeiZhaoDaoRenHeJiL);
					}
					if ((EventPlaybackFragment.this.progressDialog != null)
							&& (EventPlaybackFragment.this.progressDialog.isShowing())) {
						EventPlaybackFragment.this.progressDialog.dismiss();
					}
				}
				break;
			// These status codes only refresh the header, count and empty tip from the current
			// list.
			case 6:
			case 5:
			case 4:
			case 3:
				EventPlaybackFragment.this.eventCountLayout.setVisibility(View.VISIBLE);
				EventPlaybackFragment.this.searchTimeText.setText(DateTimeUtil.formatWithPattern(
						EventPlaybackFragment.this.startTime, "MM/dd/HH:mm")
						+ "~"
						+ DateTimeUtil.formatWithPattern(EventPlaybackFragment.this.endTime, "MM/dd/HH:mm"));
				EventPlaybackFragment.this.eventCountText.setText("" + EventPlaybackFragment.this
						.getText(R.string.ShaiXuanJieGuoGong)
						+ EventPlaybackFragment.this.events.size());
				EventPlaybackFragment.this.updateEmptyTip();
				EventPlaybackFragment.this.adapter.notifyDataSetChanged();
				break;
			case 2:// 接受搜索结果
				Bundle bundle1 = msg.getData();
				bundle1.getByteArray("data");
				int sessionChannel = bundle1.getInt("sessionChannel");
				// onRecordStatus never puts sessionChannel, and Bundle.getInt returns 0 for a
				// missing key, so its messages take this branch.
				if (sessionChannel == 0) {
					EventPlaybackFragment.this.eventCountLayout.setVisibility(View.VISIBLE);
					EventPlaybackFragment.this.searchTimeText.setText(DateTimeUtil.formatWithPattern(
							EventPlaybackFragment.this.startTime, "MM/dd/HH:mm")
							+ "~"
							+ DateTimeUtil.formatWithPattern(EventPlaybackFragment.this.endTime, "MM/dd/HH:mm"));
					EventPlaybackFragment.this.eventCountText.setText("" + EventPlaybackFragment.this
							.getText(R.string.ShaiXuanJieGuoGong)
							+ EventPlaybackFragment.this.events.size());
					EventPlaybackFragment.this.updateEmptyTip();
					EventPlaybackFragment.this.adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * One recorded event. Comparable sorts newest first, and Serializable lets it be passed as a
	 * whole.
	 */
	public static class EventRecord implements Serializable, Comparable {
		public String name;
		public int eventId;
		public short duration;
		public boolean viewed;
		public int startTime;
		public int endTime;
		public int eventType;
		public short length;
		public int index;
		public int status;
		public int fileSize;
		public boolean highlighted;

		/**
		 * Random id given to each record when it is built.
		 */
		private UUID uuid;

		@Override
		public int compareTo(Object another) {
			EventRecord mEventInfo = (EventRecord) another;
			return compareStartTime(mEventInfo);
		}

		/**
		 * duration is endTime - startTime cast to short; for example, 100 and 160 give 60. A
		 * difference above 32767 does not fit in a short and wraps.
		 */
		public EventRecord(int eventID, int eventType, int startTime, int endTime, int status, int reserved) {
			eventId = -1;
			viewed = false;
			highlighted = false;
			this.uuid = UUID.randomUUID();
			eventId = eventID;
			this.eventType = eventType;
			this.startTime = startTime;
			this.endTime = endTime;
			this.status = status;
			duration = (short) (endTime - startTime);
		}

		/**
		 * Used for search results: the third argument is stored as index, and duration is set
		 * equal to length.
		 */
		public EventRecord(int eventType, int startTime, int index, short length, int fileSize) {
			eventId = -1;
			viewed = false;
			highlighted = false;
			uuid = UUID.randomUUID();
			this.eventType = eventType;
			this.startTime = startTime;
			this.index = index;
			this.length = length;
			this.duration = length;
			this.fileSize = fileSize;
		}

		/**
		 * Finds the parent device by uid and returns its sub-device whose getDg() equals eventId,
		 * or null when none does. Records from the five-argument constructor keep eventId -1.
		 */
		public DeviceInfo findRecordInfo(String uid) {
			DeviceInfo parentDevice = DeviceListFragment.getDeviceByUid(uid);
			for (DeviceInfo subDevice : parentDevice.getSubDevices()) {
				if (subDevice.getDg() == this.eventId) {
					return subDevice;
				}
			}
			return null;
		}

		/**
		 * Sorts newest first: a record with a later startTime returns -1 and comes before one with
		 * an earlier startTime. Equal start times return 0.
		 */
		public int compareStartTime(EventRecord other)
    	{
      // The values are compared directly, so no subtraction can overflow.
      if (this.startTime > other.startTime) {
        return -1;
      }if (this.startTime < other.startTime) {
    	  return 1;
      }
      return 0;
    	}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			stopPlayback();
			CPPPPChannelManagement.getInstance().setPlayInterface(null);
		} else {
			CPPPPChannelManagement.getInstance().setPlayInterface(this);
		}
	}

	@Override
	public void onPause() {
		audioHelper.paused = true;
		CPPPPChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		super.onPause();
	}

	Boolean audioStarted;
	/**
	 * Set by a 797 reply of type 7; while true, countback neither pauses nor resumes the stream.
	 */
	protected boolean episodeEnd;
	/**
	 * Holds one of the MediaState values. It is changed by 797 replies, the pause button and
	 * onItemClick.
	 */
	private int mediaState;				//回放状态
	private Monitor monitor;
	private int channelStatus;
	/**
	 * Posted 5 seconds after StartPlayBack. It is removed when a type 16 reply arrives while not
	 * playing, and otherwise refreshes the pause icon and toasts in the case described at
	 * onItemClick.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		public void run() {
			if (channelStatus < 0) {
				if (mediaState == MediaState.STOPPED) {
					mediaState = MediaState.STOPPED;
					ToastDialogUtil.showToast(getActivity(), R.string.WuFaHuoQuYuanChengLX);

				}
			}
			updatePauseButton();
		}
	};

	private float downX = 0f;
	private float downY = 0f;
	private boolean audioMuted;

	private float lastX = 0f;
	private float lastY = 0f;

	private boolean playing = false;
	Bitmap[] frames = new Bitmap[2];
	boolean frameReady = false;
	int[] widthHolder = new int[1];
	int[] heightHolder = new int[1];
	/**
	 * Shared between onFrameData, which writes it, and message 99 and the snapshot button, which
	 * read it.
	 */
	Bitmap currentFrame = null;
	private final com.sylato.vr.VideoDecoder frameDecoder = new com.sylato.vr.VideoDecoder(true);
	int frameCount = 0;
	private AudioPlayer audioHelper;
	private PacketQueue audioPlayer;
	/**
	 * While true, onItemClick ignores every tap.
	 */
	private boolean itemClickLocked = false;

	/**
	 * Called from countback; it pauses the remote stream only when the host is MainActivity.
	 */
	private void pausePlayback() {
		if (getActivity() instanceof MainActivity) {
			
			CPPPPChannelManagement.getInstance().PausePlayPlayBack(playbackUid, playbackTime, 0);
			playing = false;
		}
	}

	private void resumePlayback() {
		CPPPPChannelManagement.getInstance().PauseResumePlayBack(playbackUid, playbackTime, 0);
	}

	

	/**
	 * State for countback: the count at the last pause or resume, and how many qualifying calls
	 * have come since then.
	 */
	int lastCountback = 0;
	int countbackStreak = 0;
	private int pendingIndex=0;
	/**
	 * Drops every frame while seeking until one with type 1 arrives. It decodes with codec 4 for
	 * H.265 and 1 otherwise, then posts message 99 even when decoding fails, so the last good
	 * frame is drawn again. The audio helper is given timeSec before the seeking check, so this
	 * happens for every frame.
	 */
	@Override
	public void onFrameData(String did, byte[] data, int type, int size,
			int channel, int timeSec, int flags, AVFrame frame) {

		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("size", size);

		bundle.putInt("timesec", timeSec);
		bundle.putInt("type", type);

		this.audioHelper.setTimestamp(timeSec);

		if (type == 1) {
			seeking = false;
		}

		if (seeking) {
			return;
		}
		currentTime = System.currentTimeMillis();
		if (currentTime - lastFrameTime >= 1000) {
			lastFrameTime = currentTime;
		}
		Bitmap picture = frameDecoder.decodeToBitmap(frame.isH265 ? 4 : 1, 0, false, data, null);
		if (picture != null) currentFrame = picture; // the picture message 99 shows and a snapshot saves

		Message message = new Message();
		message.what = 99;
		message.setData(bundle);
		playbackHandler.sendMessage(message);

	}

	/**
	 * These channel callbacks are not used by this screen and do nothing.
	 */
	@Override
	public void onDeviceInfo(String did, String info, int value1, int value2, int value3) {
		
	}

	@Override
	public void onDeviceConfig(String did, String text1, String text2, int value1,
			int value2, int value3, int value4, int value5, int value6, int value7, int value8,
			int value9, int value10, int value11, int value12, int value13, int value14,
			int value15, int value16, int value17, int value18, int value19, int value20,
			int value21, int value22, int value23, int value24, int value25, int value26, int value27) {
		
	}

	/**
	 * Forwards a command result to playbackHandler as message 797, where paramType selects the
	 * state change.
	 */
	@Override
	public void onQuality(String did, int paramType, int result) {
		 Bundle bundle = new Bundle();
		 bundle.putInt("paramType", paramType);
		 bundle.putInt("result", result);
		 Message message = new Message();
		 message.what = 797;
		 message.setData(bundle);
		 playbackHandler.sendMessage(message);
	}

	/**
	 * Forwards what unchanged as the EventHandler message code, with param as msgparam. Device
	 * status codes therefore go through the same switch as 0, 2–8 and the other cases.
	 */
	@Override
	public void onRecordStatus(String did, int what, int param) {

		AppLog.logDebugAt("test", "type:" + what + " param:" + param);
		Bundle bundle = new Bundle();
		Message message = new Message();
		message.what = what;
		bundle.putInt("msgparam", param);
		bundle.putString("did", did);
		message.setData(bundle);
		this.handler.sendMessage(message);
	}

	@Override
	public void onRecording(boolean enabled) {
		
	}

	@Override
	public void onStreamData(String did, byte[] data, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7) {
		
	}

	@Override
	public void onStreamDataEx(String did, byte[] data, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7, int value8) {
		
	}

	@Override
	public void onMotion(boolean enabled) {
		
	}

	@Override
	public void onSpeaker(boolean enabled) {
		
	}

	@Override
	public void onDeviceStatus(String did, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7) {
		
	}

	@Override
	public void onResult(int result) {
		
	}

	@Override
	public void onDeviceSettings(String did, String text1, String text2, int value1,
			int value2, int value3, int value4, int value5, int value6, int value7, int value8,
			int value9, int value10, int value11, int value12, int value13, int value14,
			int value15, int value16, int value17, int value18, int value19, int value20,
			int value21, int value22, int value23, int value24, int value25, int value26,
			byte[] data, String text3, String text4, String text5, String text6,
			String text7, int value27) {
		
	}

	@Override
	public void onStatusFlag(String did, int value, boolean flag) {
		
	}

	@Override
	public void onPlaybackData(String did, byte[] data, int value) {
		
	}

	/**
	 * Repackages one search record as message 793; see the key trace in EventHandler. The
	 * timestamp is cast to int, so only its low 32 bits are kept.
	 */
	@Override
	public void onTimedData(String did, byte[] recordingFile, int freeChunkSliceCount,
			long timestampMillis, int duration, int channel, int fileType, int eventTypeFlags) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", recordingFile);
		bundle.putInt("datein_sec", (int)timestampMillis);
		bundle.putInt("event", duration);
		bundle.putInt("filesize", channel);
		bundle.putInt("length", fileType);
		bundle.putInt("count", freeChunkSliceCount);
		bundle.putInt("end", eventTypeFlags);
		Message message = new Message();
		message.what = 793;
		message.setData(bundle);
		this.handler.sendMessage(message);
	}
	/**
	 * Formats seconds as HH:MM:SS. For example, 3725 gives minute 62, hour 1, minute 2, second
	 * 3725 - 3600 - 120 = 5, so "01:02:05". Zero, negative input or more than 99 hours (360000 s
	 * or more) returns "00:00:00".
	 */
	public static String formatTime(int secondCount) {
		String timeStr = "00:00:00";
		int minute;
		if (secondCount <= 0)
			return timeStr;
		else {
			minute = secondCount / 60;
			if (minute < 60) {
				timeStr = "00:" + padTwoDigits(minute) + ":" + padTwoDigits(secondCount % 60);
			} else {
				int hour = minute / 60;
				if (hour > 99)
					return "00:00:00";
				minute = minute % 60;
				int second = secondCount - hour * 3600 - minute * 60;
				timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0–9 with a leading zero; negatives and values of 10 or more are returned as they are.
	 */
	public static String padTwoDigits(int digit) {
		if (digit >= 0 && digit < 10)
			return "0" + Integer.toString(digit);
		return "" + digit;
	}

	/**
	 * Playback states held in mediaState as plain ints.
	 */
	private static class MediaState {
		static int PLAYING = 1;
		static int PAUSED = 2;
		static int STOPPED = 3;
	}

	@Override
	public void onRecordData(String did, byte[] rawData, int duration, int type, int eventType, int width, int height, int timeStamp, int fps) {
		
	}

	/**
	 * Clears queued packets, starts the player, then asks the channel manager to start audio for
	 * playbackUid. This is synchronized on the fragment so it cannot interleave with stopAudio.
	 */
	protected void startAudio() {
		Log.i("onTouch", "button_say.StartAudio");

		synchronized (this) {
			audioPlayer.clear();
			audioHelper.start();
			audioHelper.setContext(getActivity());
			audioHelper.paused = false;
			CPPPPChannelManagement.getInstance().PPPPStartAudio_Thread(playbackUid, 0);
		}
		audioStarted = true;

	}

	/**
	 * Reverses startAudio: stops the player, drops queued packets, then stops the channel audio
	 * thread for the same uid.
	 */
	protected void stopAudio() {
		audioStarted = false;
		synchronized (this) {
			audioHelper.stop();
			audioPlayer.clear();
			CPPPPChannelManagement.getInstance().PPPPStopAudioThread_Audio(playbackUid, 0);
		}
	
	}

	/**
	 * Packets are dropped while the player is not running. Otherwise each packet is wrapped with a
	 * header holding its length, timestamp, a fixed marker value and action as the codec, then
	 * queued.
	 */
	@Override
	public void onRawData(byte[] data, int len, int action, long timeStamp) {

		if (!audioHelper.isPlaying()) {
			return;
		}
		PacketHeader header = new PacketHeader();

		DataPacket packet = new DataPacket();
		header.length = len;
		header.timestamp = timeStamp;
		header.marker = 0xff00ff;
		packet.header = header;
		packet.data = data;
		header.codec = action;
		this.audioPlayer.enqueue(packet);

	}

	/**
	 * Applies hysteresis. A count above 300 and above lastCountback, or below 150 and below it,
	 * raises the streak; the eleventh such call pauses or resumes and saves the count. Example:
	 * after a pause saved 320, eleven calls under 150 resume. Counts from 150 to 300 change
	 * nothing.
	 */
	@Override
	public void countback(int count) {

		if (count > 300) {
			if (count > lastCountback) {
				countbackStreak++;
				if (countbackStreak > 10) {
					lastCountback = count;
					countbackStreak = 0;
					if (!episodeEnd) {
						pausePlayback();
					}
				}
			}

			
		} else if (count < 150) {
			if (count < lastCountback) {
				countbackStreak++;
				if (countbackStreak > 10) {
					lastCountback = count;
					countbackStreak = 0;
					if (!episodeEnd) {
						resumePlayback();
					}
				}
			}

		}
	}
	

	@Override
	public void TimeTickback(int count) {
		
	}
};
