/*
 * Drives a remote device's audio features from one screen: a device playlist, a Bluetooth input
 * panel, a network music list and a voice broadcast tab that records a clip and streams it to
 * groups of devices. Requests go out through the CPPPPIPCChannelManagement singleton. Replies
 * arrive on the VideoCallback set in registerCallbacks, which stores results in fields such as
 * currentMusic, currentNetworkMusic, deviceStatus and playState, then posts numbered messages to
 * messageHandler so that views change on the main thread. A once-per-second PlaybackProgressTask
 * advances the shown position between device reports. Voice clips are recorded to an AMR file,
 * played back locally through AmrDecoder and AudioTrack, and sent in fixed-size blocks on one
 * thread per device, with device groups read from DatabaseHelper. onCreate must resolve deviceInfo
 * before initViews, and onResume must register the callback before any reply can reach this
 * screen.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.ConnectionStatusCallback;
import com.recordSend.recorder.AudioRecorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.AddDeivceGroupActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.BluetoothMusicAdapter;
import com.sylato.adapter.VoiceAddAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.StatusBean;
import com.sylato.database.DatabaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioStreamUtil;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.DialogManager.DialogActionListener;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.MySeekbar;
import com.velbevo.ysee.R;

import io.kvh.media.amr.AmrDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothMusicActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener, VoiceAddAdapter.ItemActionListener {
	private LinearLayout musicTab;
	private LinearLayout bluetoothTab;
	private LinearLayout voiceTab;
	private LinearLayout networkMusicTab;
	private TextView categoryText,musicLibText, playTimeText, allTimeText;
	private ImageView backImage, music_icon_img, collectionImageMusic, downloadImageMusic, modeImageMusic, soundImageMusic, playPauseImage, soundCloseImage, soundOpenImage, musicLibImage;
	private AlwaysMarqueeTextView musicTitleText;
	private TextView titleText, musicSingerText;
	private ListView musicList,networkMusicList;
	private ListView voiceDeviceList;
	private Button recordButton;
	private Timer progressTimer;
	private SeekBar voiceSeekBar;
	private LinearLayout playLastLayout;
	private LinearLayout playPauseOkLayout;
	private LinearLayout playNextLayout;
	private LinearLayout voiceBroadcastLayout;
	private RelativeLayout voiceSeekBarLayout;
	private MySeekbar playSeekBar;
	private LinearLayout contentLayout;
	private LinearLayout btPlayPanelLayout;
	private ImageView btPlayImage;
	private SeekBar btVoiceSeekBar;
	private EditText deviceNameEdit,devicePwdEdit;
	private View spaceView;
	private VoiceAddAdapter voiceDeviceAdapter;
	private LinearLayout btPlayLastLayout;
	private LinearLayout btPlayPauseLayout;
	private LinearLayout btPlayNextLayout;
	private SeekBar btPlaySeekBar;
	private ImageView btSoundCloseImage;
	private ImageView btSoundOpenImage;
	private SeekBar sendSoundSeekBar;
	private DeviceInfo deviceInfo;
	String deviceUid;
	private BluetoothMusicAdapter musicAdapter;
	/**
	 * Static, so the list outlives this activity and is shared by every instance; it is cleared
	 * before page 0 is requested (messages 2 and 107) and each later page is appended to it by
	 * message 1.
	 */
	public static List<MenuItem> localMusicList = new ArrayList<MenuItem>();
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount; when it equals localMusicList.size()
	 * the list has been scrolled to its last row and the next page is fetched.
	 */
	private int lastVisibleIndex;
	private byte lastState = -1;
	private LinearLayout btMusicPlayPanel;
	private boolean isMusicTab = false;
	private boolean isBluetoothTab;
	private boolean isVoiceTab;
	/**
	 * Songs requested per page; pageNumber counts pages from 0 and is advanced by message 404.
	 */
	private final int pageSize = 5;
	private int pageNumber = 0;
	private int listOffset = 0;
	/**
	 * Collects the byte frames of onRecordFrame until the last one arrives; they are then parsed
	 * as a JSON song list by message 1, whose finally block empties the buffer. ByteBuffer.put
	 * throws BufferOverflowException once more than 20480 bytes are collected.
	 */
	ByteBuffer audioBuffer = ByteBuffer.allocateDirect(20480);
	/**
	 * Text form of the collected frames; the same object is posted to message 1 and emptied there
	 * after parsing.
	 */
	StringBuffer encodedAudio = new StringBuffer();
	public PlaybackInfo currentMusic;
	/**
	 * Last state from onPlayProgress; 0, 3 and 4 show the pause icon and make the play button send
	 * 1, while 1 and 2 show the play icon and make it send 0.
	 */
	private int playState;
	private List<AlbumItem> albumList;
	private StatusBean deviceStatus;
	/**
	 * System volume as read from AudioManager; sendVolume rescales it to 0..255 and voiceVolume to
	 * 0..15 for the two device sliders.
	 */
	private int systemVolume;
	private AudioManager audioManager;
	private int sendVolume;
	private int voiceVolume;
	/**
	 * Last slider value pushed to the device; both the playlist slider and the network slider
	 * write it, so it holds whichever was set last.
	 */
	private int savedVoice;
	/**
	 * Filled item by item by onItemChanged and handed to networkAdapter when the end flag arrives
	 * (message 997).
	 */
	private List<MenuItem> networkMusicItems = new ArrayList<MenuItem>();
	private List<MenuItem> pendingMusicItems = new ArrayList<MenuItem>();
	private LinearLayout networkPlayPanel;
	private RelativeLayout musicListLayout;
	private boolean isNetworkMusicTab = false;
	private BluetoothMusicAdapter networkAdapter;
	/**
	 * Runs the recording helpers (amplitude polling, transmit animation, stop task) on the main
	 * thread; stopRecording and onDestroy remove them.
	 */
	private Handler uiHandler = new Handler();
	private int idleCounter = 0;
	private ImageView collectionImage;
	private ImageView downloadImage;
	private ImageView modeImage;
	private ImageView soundImage;
	private LinearLayout networkPlayLastLayout;
	private LinearLayout networkPlayPauseLayout;
	private LinearLayout networkPlayNextLayout;
	private SeekBar networkVoiceSeekBar;
	private SeekBar networkPlaySeekBar;
	private TextView networkPlayTimeText;
	private TextView networkAllTimeText;
	private View networkSpaceView;
	private ImageView networkPlayPauseImage;
	private int musicPlayMode;
	private int networkPlayMode;
	/**
	 * PlaybackProgressTask only advances the playlist position while this is false, and message 5
	 * sets it false when the device reports getPlayState() 1; isNetworkPlaying works the same way
	 * for playState from message 996.
	 */
	private boolean isDevicePlaying = true;
	private boolean isNetworkPlaying = true;
	/**
	 * Prevents overlapping history requests; set when a request is sent, cleared when
	 * onItemChanged reports the end of the list or a failure.
	 */
	private boolean historyLoading;
	private AlwaysMarqueeTextView networkTitleText;
	private boolean playlistSelected;
	private RelativeLayout networkVoiceSeekBarLayout;
	/**
	 * Talk volume 0..255 taken from sendSoundSeekBar, starting at 200, and sent as one byte to
	 * PPPPStartTalk.
	 */
	int talkVolume;
	public MenuItem currentNetworkMusic;
	private boolean soundPanelShown;
	private boolean xmlyPanelShown;
	private String selectedGroupName;
	private TextView connetStatusText;
	DatabaseHelper groupDb = DatabaseHelper.getInstance(this);
	private List<String> groupNames = new ArrayList<String>();
	private Dialog groupDialog;
	private View recordPopup;
	private ImageView volumeImage;
	private boolean isPlayingRecord = false;
	/**
	 * 1 while idle and 2 while a recording is running; the record button's touch listener switches
	 * between them.
	 */
	private int recordState = 1;
	private long recordLimit = 0;
	/**
	 * Seconds left before the recording limit, counted down once per Chronometer tick by the
	 * listener set in setRecordLimit.
	 */
	private long remainingSeconds = 0;
	/**
	 * Held as a field so stopRecording can cancel it with removeCallbacks.
	 */
	private Runnable stopRecordingTask = new Runnable() {
		@Override
		public void run() {
			stopRecording();
		}
	};
	/**
	 * Polls the recorder level every 300 ms and reposts itself until stopRecording removes it.
	 */
	private Runnable amplitudeTask = new Runnable() {

		@Override
		public void run() {
			double amplitude = recorder.getAmplitude();
			updateAmplitudeIcon(amplitude);
			
			uiHandler.postDelayed(amplitudeTask, 300);
		}

	};
	private RelativeLayout sendVoiceRelativeLayout;
	private RelativeLayout sendVoiceParentRelativeLayout;
	private TextView voiceLenghtTxt;
	private ImageView device_voice_record_img;
	private ImageView voice_send_img;
	private Chronometer timedownChronometer;
	private long startTime;
	private long endTime;
	private MediaPlayer mediaPlayer;
	private ImageView sendVoiceImageView;
	int wifiFrame = 0;
	/**
	 * Steps the transmit animation through frames 0..3, one every 300 ms, by reposting itself
	 * until removed.
	 */
	private Runnable wifiAnimTask = new Runnable() {

		@Override
		public void run() {
			// 切换下一帧图片
			updateWifiAnim();
			wifiFrame++;
			if (wifiFrame >= 4) {
				wifiFrame = 0;
			}
			// 循环调度自己
			uiHandler.postDelayed(wifiAnimTask, 300);
		}
	};
	private String fileName;
	private AudioRecorder recorder;
	private boolean isTalking = false;
	private TextView voiceReciprocalTxt;

	private ImageView voiceState;

	/**
	 * Decoder handle from AmrDecoder.init in playRecording; each playback thread keeps its own
	 * copy so its finally block can free the right decoder.
	 */
	private long amrDecoderHandle;
	/**
	 * Keeps the block loop in sendAudioFile running; back navigation and onDestroy clear it, which
	 * ends sending after the current block.
	 */
	boolean isSending = false;
	/**
	 * Count the status refreshes sent by messages 105 (playlist) and 995 (network).
	 */
	private int retryCount;
	private int statusRetryCount;

	/**
	 * Resolves the device, loads its albums, asks for its play status and derives the starting
	 * slider volumes before the views are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_music);
		Random random = new Random();
		deviceUid = getIntent().getStringExtra("device_uid");
		// Later steps dereference deviceInfo, so the uid passed in must belong to a device known
		// to DeviceListFragment.
		deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
		albumList = (List<AlbumItem>) DoorBellLogUtil.getAlbumList(deviceInfo);
		// The reply comes back through onStatusInfo as message 2, which selects the tab that
		// matches the device's current input type.
		CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxpsystemVolume = audioManager.getStreamMaxVolume(AudioStreamUtil.getMasterStreamType(audioManager));
		systemVolume = audioManager.getStreamVolume(AudioStreamUtil.getMasterStreamType(audioManager));
		// Rescales the system volume to the device ranges, e.g. max 15 and current 9 give 9*255/15
		// = 153 and 9*15/15 = 9; max 7 and current 3 give 765/7 = 109 and 45/7 = 6 by integer
		// division.
		sendVolume = systemVolume * 255 / maxpsystemVolume;
		voiceVolume = systemVolume * 15 / maxpsystemVolume;
		initViews();
	}

	/**
	 * Each resume routes dispatcher replies here again and asks the device for the state of
	 * whichever tab is active, so data shown after returning from another screen is refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerCallbacks();
		if (isNetworkMusicTab) {
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
		}
		if (isMusicTab) {
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		}
		// History is loaded only for devices where getVideoQuality() is 1, the same test initViews
		// uses to show the network music tab.
		if (deviceInfo.getVideoQuality() == 1) {
			loadHistoryList();
		}
		refreshGroupList();
		// On connection state 2 the device is marked authorized, so the next bind of the group
		// list no longer counts it as offline.
		com.baidu.push.ConnectionStatusManager.getInstance().setCallback(new ConnectionStatusCallback() {

			@Override
			public void onConnectionStatus(final String uid, int state) {
				AppLog.logDebugSimple("DeviceInfoStatecallback  uid:" + uid + "  state:" + state);
				if (state == 2) {
					final DeviceInfo deviceByUid = DeviceListFragment.getDeviceByUid(uid);
					if (deviceByUid != null) {
						deviceByUid.bleTimeout = state;
						deviceByUid.isAuthorized = true;

					}
					// The status callback may arrive off the main thread, so the adapter is
					// refreshed through runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (groupAdapter != null) {
								groupAdapter.notifyDataSetChanged();
							}
						}
					});

				}

			}
		});
	}

	/**
	 * Records the playlist play mode and shows its icon: 2 order, 0 single, 1 single_one, 3
	 * random; other values leave the icon unchanged.
	 */
	private void setPlayModeIcon(int playOrder) {
		musicPlayMode = playOrder;
		if (musicPlayMode == 2) {
			modeImageMusic.setImageResource(R.drawable.music_order);
		} else if (musicPlayMode == 0) {
			modeImageMusic.setImageResource(R.drawable.music_single);
		} else if (musicPlayMode == 1) {
			modeImageMusic.setImageResource(R.drawable.music_single_one);
		} else if (musicPlayMode == 3) {
			modeImageMusic.setImageResource(R.drawable.music_random);
		}
	}

	/**
	 * Same as setPlayModeIcon for the network list, but with its own numbering: 0 order, 1 single,
	 * 2 single_one, 3 random.
	 */
	private void setNetworkModeIcon(int offset) {
		networkPlayMode = offset;
		if (networkPlayMode == 0) {
			modeImage.setImageResource(R.drawable.music_order);
		} else if (networkPlayMode == 1) {
			modeImage.setImageResource(R.drawable.music_single);
		} else if (networkPlayMode == 2) {
			modeImage.setImageResource(R.drawable.music_single_one);
		} else if (networkPlayMode == 3) {
			modeImage.setImageResource(R.drawable.music_random);
		}
	}

	/**
	 * Clears the list before asking, because onItemChanged appends each item as it arrives and a
	 * second overlapping request would mix two result sets.
	 */
	private void loadHistoryList() {
		if (!historyLoading) {
			historyLoading = true;
			networkMusicItems.clear();
			CPPPPIPCChannelManagement.getInstance().getHistoryPlayList(deviceInfo.deviceUid);
		}
	}

	/**
	 * Every callback only stores data and posts a code to messageHandler, so no view is touched
	 * from the callback's thread; codes with several sources (101, 102) share one toast.
	 */
	public void registerCallbacks() {
		MessageDispatcher.getInstance().setListener(new VideoCallback() {

			@Override
			public void onPlayProgress(int state) {
				playState = state;
				messageHandler.sendEmptyMessage(996);
				if (!messageHandler.hasMessages(995)) {
					messageHandler.sendEmptyMessageDelayed(995, 5000);
				}
			}

			@Override
			public void onTalkState(boolean isSuccess) {
				if (isSuccess) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onSnapshotState(boolean isSuccess) {
				if (!isSuccess) {
					messageHandler.sendEmptyMessage(222);
					messageHandler.sendEmptyMessage(224);
				}
			}

			@Override
			public void onItemSelected(MenuItem menuItem) {
				currentNetworkMusic = menuItem;
				messageHandler.sendEmptyMessage(994);
			}

			@Override
			public void onExtraState(boolean isSuccess) {
				if (isSuccess) {
					messageHandler.sendEmptyMessage(101);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onPowerState(boolean isSuccess) {
				if (isSuccess) {
					messageHandler.sendEmptyMessage(101);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onItemChanged(boolean isSuccess, MenuItem menuItem, boolean end) {
				if (!isSuccess) {
					historyLoading = false;
					messageHandler.sendEmptyMessage(102);
				} else {
					if (end) {
						historyLoading = false;
						messageHandler.sendEmptyMessage(997);
					} else {
						networkMusicItems.add(menuItem);
					}
				}
			}

			@Override
			public void onLockState(boolean isSuccess) {
				if (isSuccess) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onRecordState(boolean isSuccess) {
				messageHandler.sendEmptyMessage(1003);
				if (!isSuccess) {
					messageHandler.sendEmptyMessage(1004);
				}

			}

			@Override
			public void onRecordFrame(boolean isSuccess, boolean isLast, byte[] data) {
				if (isSuccess) {
					if (isLast) {
						audioBuffer.put(data);
						byte[] dst = new byte[audioBuffer.position()];
						// Rewinding with position(0) rather than flip keeps the limit at capacity;
						// the copy length comes from the position read just before.
						audioBuffer.position(0);
						audioBuffer.get(dst, 0, dst.length);
						encodedAudio.append(StringUtil.bytesToString(dst));
						Message msg = messageHandler.obtainMessage(1);
						msg.obj = encodedAudio;
						messageHandler.sendMessage(msg);
					} else {
						audioBuffer.put(data);
					}
				}
			}

			@Override
			public void onPlaybackInfo(boolean isSuccess, PlaybackInfo info) {
				// A 5-second playlist status refresh (message 105) is queued only when none is
				// pending, like the 995 path for network music.
				if (isSuccess) {
					currentMusic = info;
					messageHandler.sendEmptyMessage(5);
					if (!messageHandler.hasMessages(105)) {
						messageHandler.sendEmptyMessageDelayed(105, 5000);
					}

				}
			}

			@Override
			public void onStatusInfo(boolean isSuccess, StatusBean status) {
				if (isSuccess) {
					deviceStatus = status;
					messageHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onPlaybackState(boolean isSuccess) {
				if (isSuccess) {
					messageHandler.sendEmptyMessage(107);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onFullScreen(boolean isSuccess) {
				if (isSuccess) {
					messageHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onResetState(boolean isSuccess) {
				if (isSuccess) {
					CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
				} else {
					messageHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onAudioState(boolean isSuccess) {
				if (isSuccess) {
					messageHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onSyncState(boolean isSuccess) {
				if (!isSuccess) {
					messageHandler.sendEmptyMessage(102);
					messageHandler.sendEmptyMessage(104);
				}
			}

			@Override
			public void onVideoState(boolean isSuccess) {
				if (isSuccess) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				}
			}

			@Override
			public void onItemRemoved(boolean isSuccess, boolean last, MenuItem menuItem) {
			}

			@Override
			public void onMuteData(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onItemAdded(boolean isSuccess, boolean last, MenuItem menuItem) {
			}

			@Override
			public void onLockData(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onAudioFrame(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onVideoFrame(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onPowerFlag(boolean isSuccess) {
			}

			@Override
			public void onTalkFrame(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onPlaybackFrame(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onLinkState(boolean isSuccess) {
			}

			@Override
			public void onSnapshotFrame(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onSafeMode(boolean isSuccess) {
			}

			@Override
			public void onStreamData(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onExtraData(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onMuteState(boolean isSuccess) {
			}

			@Override
			public void onTextData(boolean isSuccess, boolean last, byte[] data) {
			}

			@Override
			public void onSavePower(boolean isSuccess) {
			}
		});
	}

	/**
	 * Binds every view and listener, then picks the starting tabs from getCT() and
	 * getVideoQuality(); deviceInfo must be set first.
	 */
	public void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getString(R.string.BenDiYinLe));
		musicTitleText = (AlwaysMarqueeTextView) findViewById(R.id.music_title_tv);
		musicSingerText = (TextView) findViewById(R.id.music_singer_tv);
		categoryText = (TextView) findViewById(R.id.bt_catory_tv);
		musicLibText = (TextView) findViewById(R.id.music_lib_tv);
		musicList = (ListView) findViewById(R.id.music_list);
		voiceDeviceList = (ListView) findViewById(R.id.voice_device_list);
		networkMusicList = (ListView) findViewById(R.id.xmly_music_list);
		// The network list uses its own adapter in selection mode, separate from the playlist
		// adapter created further down.
		networkAdapter = new BluetoothMusicAdapter(this);
		networkMusicList.setAdapter(networkAdapter);
		networkAdapter.setSelectionMode(true);
		networkMusicList.setOnItemClickListener(this);
		musicList.setOnItemClickListener(this);
		// Scroll events feed lastVisibleIndex, which drives paging of the device playlist.
		musicList.setOnScrollListener(this);
		recordButton = (Button) findViewById(R.id.bntRecord);
		collectionImageMusic = (ImageView) findViewById(R.id.music_collection_img);
		downloadImageMusic = (ImageView) findViewById(R.id.music_download_img);
		modeImageMusic = (ImageView) findViewById(R.id.music_mode_img);
		soundImageMusic = (ImageView) findViewById(R.id.music_sound_img);
		voiceSeekBar = (SeekBar) findViewById(R.id.music_voice_seekbar);
		playLastLayout = (LinearLayout) findViewById(R.id.play_last_ll);
		playPauseOkLayout = (LinearLayout) findViewById(R.id.play_pause_ok_ll);
		playNextLayout = (LinearLayout) findViewById(R.id.play_next_ll);
		playSeekBar = (MySeekbar) findViewById(R.id.music_play_seekbar);
		playTimeText = (TextView) findViewById(R.id.music_play_time_tv);
		allTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);
		musicTab = (LinearLayout) findViewById(R.id.music_ll);
		bluetoothTab = (LinearLayout) findViewById(R.id.bluetooth_ll);
		voiceTab = (LinearLayout) findViewById(R.id.voice_ll);
		music_icon_img = (ImageView) findViewById(R.id.music_icon_img);
		voiceBroadcastLayout = (LinearLayout) findViewById(R.id.bt_voice_broadcast_ll);
		btMusicPlayPanel = (LinearLayout) findViewById(R.id.bt_music_play_panel_ll);
		networkPlayPanel = (LinearLayout) findViewById(R.id.xmly_music_play_panel_ll);
		musicListLayout = (RelativeLayout) findViewById(R.id.music_list_rel);
		contentLayout = (LinearLayout) findViewById(R.id.ll);
		btPlayPanelLayout = (LinearLayout) findViewById(R.id.bt_play_panel_ll);
		btPlayImage = (ImageView) findViewById(R.id.control_bt_play_img);
		btPlayImage.setOnClickListener(this);
		deviceNameEdit = (EditText) findViewById(R.id.bt_device_name_edt);
		devicePwdEdit = (EditText) findViewById(R.id.bt_device_pwd_edt);
		btSoundCloseImage = (ImageView) findViewById(R.id.bt_sound_close_img);
		btSoundCloseImage.setOnClickListener(this);
		btVoiceSeekBar = (SeekBar) findViewById(R.id.bt_voice_seekbar);
		btSoundOpenImage = (ImageView) findViewById(R.id.bt_sound_open_img);
		btSoundOpenImage.setOnClickListener(this);
		btPlayLastLayout = (LinearLayout) findViewById(R.id.bt_play_last_ll);
		btPlayLastLayout.setOnClickListener(this);
		btPlayPauseLayout = (LinearLayout) findViewById(R.id.bt_play_pause_ok_ll);
		btPlayPauseLayout.setOnClickListener(this);
		btPlayNextLayout = (LinearLayout) findViewById(R.id.bt_play_next_ll);
		btPlayNextLayout.setOnClickListener(this);
		btPlaySeekBar = (SeekBar) findViewById(R.id.bt_play_seekbar);
		playPauseImage = (ImageView) findViewById(R.id.music_play_pause_ok_img);
		soundCloseImage = (ImageView) findViewById(R.id.sound_close_img);
		soundCloseImage.setOnClickListener(this);
		soundOpenImage = (ImageView) findViewById(R.id.sound_open_img);
		soundOpenImage.setOnClickListener(this);
		sendSoundSeekBar = (SeekBar) findViewById(R.id.send_sound_seekbar);
		musicLibImage = (ImageView) findViewById(R.id.music_lib_img);
		// The talk slider runs 0..255 and starts at 200, matching the initial talkVolume.
		sendSoundSeekBar.setMax(255);
		sendSoundSeekBar.setProgress(200);
		talkVolume = 200;
		voiceSeekBarLayout = (RelativeLayout) findViewById(R.id.voice_seek_bar_rel);
		musicAdapter = new BluetoothMusicAdapter(this);
		voiceDeviceAdapter = new VoiceAddAdapter(this);
		musicList.setAdapter(musicAdapter);
		voiceDeviceList.setAdapter(voiceDeviceAdapter);
		voiceState = (ImageView) findViewById(R.id.voice_state);
		if (voiceState != null) {
			// The state icon's drawable is started from a pre-draw listener, so the animation
			// begins once the view is about to draw; returning true lets that draw go ahead.
			final AnimationDrawable ad = (AnimationDrawable) voiceState.getDrawable();
			OnPreDrawListener opl = new OnPreDrawListener() {
				public boolean onPreDraw() {
					ad.start();
					return true;
				}
			};
			voiceState.getViewTreeObserver().addOnPreDrawListener(opl);
		}
		voiceReciprocalTxt = (TextView) findViewById(R.id.voice_reciprocal_txt);
		// Loads group names from the database before the list adapter receives them.
		refreshGroupList();
		voiceDeviceAdapter.setItems(groupNames);
		voiceDeviceAdapter.setListener(this);
		spaceView = findViewById(R.id.space_view);
		networkMusicTab = (LinearLayout) findViewById(R.id.network_music_ll);
		musicTab.setSelected(true);
		musicLibText.setText(getString(R.string.YinLeBoFangLieBiao));
		networkVoiceSeekBarLayout = (RelativeLayout) findViewById(R.id.xmly_voice_seek_bar_rel);
		networkTitleText = (AlwaysMarqueeTextView) findViewById(R.id.xmly_music_title_tv);
		networkPlayPauseImage = (ImageView) findViewById(R.id.xmly_music_play_pause_ok_img);
		collectionImage = (ImageView) findViewById(R.id.xmly_music_collection_img);
		downloadImage = (ImageView) findViewById(R.id.xmly_music_download_img);
		modeImage = (ImageView) findViewById(R.id.xmly_music_mode_img);
		soundImage = (ImageView) findViewById(R.id.xmly_music_sound_img);
		networkVoiceSeekBar = (SeekBar) findViewById(R.id.xmly_music_voice_seekbar);
		networkPlayLastLayout = (LinearLayout) findViewById(R.id.xmly_play_last_ll);
		networkPlayPauseLayout = (LinearLayout) findViewById(R.id.xmly_play_pause_ok_ll);
		networkPlayNextLayout = (LinearLayout) findViewById(R.id.xmly_play_next_ll);
		networkPlaySeekBar = (SeekBar) findViewById(R.id.xmly_music_play_seekbar);
		networkPlayTimeText = (TextView) findViewById(R.id.xmly_music_play_time_tv);
		networkAllTimeText = (TextView) findViewById(R.id.xmly_music_play_alltime_tv);
		networkSpaceView = findViewById(R.id.xmly_space_view);
		collectionImage.setOnClickListener(this);
		downloadImage.setOnClickListener(this);
		modeImage.setOnClickListener(this);
		soundImage.setOnClickListener(this);
		networkPlayLastLayout.setOnClickListener(this);
		networkPlayPauseLayout.setOnClickListener(this);
		networkPlayNextLayout.setOnClickListener(this);
		networkVoiceSeekBar.setMax(255);
		networkVoiceSeekBar.setProgress(deviceInfo.speakerVolume);
		connetStatusText = (TextView) findViewById(R.id.bt_connet_status_tv);
		if (DeviceFeatureFlags.isModel13Or16()) {
			musicLibImage.setVisibility(View.VISIBLE);
			musicLibImage.setOnClickListener(this);
			musicLibText.setVisibility(View.GONE);
		}else{
			musicLibText.setVisibility(View.VISIBLE);
			musicLibImage.setVisibility(View.GONE);
		}
		// Four layouts follow from the two flags: neither set shows only voice broadcast; only
		// getVideoQuality() 1 shows network music; only getCT() 1 shows the playlist with the
		// Bluetooth tab; both set keeps the layout as inflated and only starts the timer.
		if (deviceInfo.getCT() != 1 && deviceInfo.getVideoQuality() != 1) {
			musicList.setVisibility(View.GONE);
			btMusicPlayPanel.setVisibility(View.GONE);
			btPlayPanelLayout.setVisibility(View.GONE);
			musicTab.setVisibility(View.GONE);
			bluetoothTab.setVisibility(View.GONE);
			networkMusicTab.setVisibility(View.GONE);
			networkMusicList.setVisibility(View.GONE);
			networkPlayPanel.setVisibility(View.GONE);
			musicLibText.setVisibility(View.GONE);
			voiceDeviceList.setVisibility(View.VISIBLE);
			voiceBroadcastLayout.setVisibility(View.VISIBLE);
			voiceTab.setSelected(true);
			musicTab.setSelected(false);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(true);
			networkMusicTab.setSelected(false);
			isMusicTab = false;
			isBluetoothTab = false;
			isVoiceTab = true;
			isNetworkMusicTab = false;
			// showTab(2) fills in the voice layout; the flags are set again afterwards so only
			// isVoiceTab stays true.
			showTab(2);
			isMusicTab = false;
			isNetworkMusicTab = false;
			isBluetoothTab = false;
		} else if (deviceInfo.getCT() != 1 && deviceInfo.getVideoQuality() == 1) {
			musicList.setVisibility(View.GONE);
			btMusicPlayPanel.setVisibility(View.GONE);
			btPlayPanelLayout.setVisibility(View.GONE);
			musicTab.setVisibility(View.GONE);
			bluetoothTab.setVisibility(View.GONE);
			networkMusicList.setVisibility(View.VISIBLE);
			networkPlayPanel.setVisibility(View.VISIBLE);
			networkMusicTab.setVisibility(View.VISIBLE);
			networkMusicTab.setSelected(true);
			musicLibText.setText(getString(R.string.YinLeKu));
			isMusicTab = false;
			isNetworkMusicTab = true;
			isBluetoothTab = false;
			titleText.setText(getString(R.string.WangLuoYinLe));
			// The progress timer ticks every second from now on; the voice-only branch creates
			// none, which is why onDestroy checks progressTimer for null.
			progressTimer = new Timer();
			progressTask = new PlaybackProgressTask();
			progressTimer.schedule(progressTask, 0, 1000);
		} else if (deviceInfo.getCT() == 1 && deviceInfo.getVideoQuality() != 1) {
			musicList.setVisibility(View.VISIBLE);
			btMusicPlayPanel.setVisibility(View.VISIBLE);
			btPlayPanelLayout.setVisibility(View.GONE);
			musicTab.setVisibility(View.VISIBLE);
			// Builds whose version suffix is "13" hide the Bluetooth tab, and also ignore the
			// volume panel toggles and auto-hide messages.
			if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
				bluetoothTab.setVisibility(View.GONE);
			} else {
				bluetoothTab.setVisibility(View.VISIBLE);
			}
			networkMusicList.setVisibility(View.GONE);
			networkPlayPanel.setVisibility(View.GONE);
			networkMusicTab.setVisibility(View.GONE);
			musicLibText.setText(getString(R.string.YinLeBoFangLieBiao));
			progressTimer = new Timer();
			progressTask = new PlaybackProgressTask();
			progressTimer.schedule(progressTask, 0, 1000);
		} else {
			progressTimer = new Timer();
			progressTask = new PlaybackProgressTask();
			progressTimer.schedule(progressTask, 0, 1000);
		}
		findViewById(R.id.left_ll).setOnClickListener(this);
		musicLibText.setOnClickListener(this);
		collectionImageMusic.setOnClickListener(this);
		downloadImageMusic.setOnClickListener(this);
		modeImageMusic.setOnClickListener(this);
		soundImageMusic.setOnClickListener(this);
		playLastLayout.setOnClickListener(this);
		playPauseOkLayout.setOnClickListener(this);
		playNextLayout.setOnClickListener(this);
		musicTab.setOnClickListener(this);
		bluetoothTab.setOnClickListener(this);
		networkMusicTab.setOnClickListener(this);
		voiceTab.setOnClickListener(this);
		voiceSeekBar.setMax(15);
		networkVoiceSeekBar.setMax(255);
		networkVoiceSeekBar.setProgress(deviceInfo.speakerVolume);
		// A seek is sent only on release; with no current network track the bar snaps back to 0.
		networkPlaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (currentNetworkMusic != null) {
					CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(deviceUid, seekBar.getProgress());
				} else {
					seekBar.setProgress(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		networkVoiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the network volume bar schedules the panel to hide 10 seconds later
				// and pushes the 0..255 value to the device; moving it again cancels that pending
				// hide.
				messageHandler.sendEmptyMessageDelayed(1000, 10000);
				CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.deviceUid, networkVoiceSeekBar.getProgress());
				savedVoice = networkVoiceSeekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				messageHandler.removeMessages(1000);
			}
		});
		sendSoundSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// talkVolume is also updated on every progress change, so the value at release
				// only repeats the last one.
				talkVolume = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				talkVolume = progress;
			}
		});
		btPlaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		btVoiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Playlist volume runs 0..15 (setMax above); like the network bar, it hides 10 seconds
		// after release unless moved again.
		voiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				messageHandler.sendEmptyMessageDelayed(999, 10000);
				savedVoice = seekBar.getProgress();
				CPPPPIPCChannelManagement.getInstance().setBtPlayVoice(deviceUid, savedVoice);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				messageHandler.removeMessages(999);
			}
		});
		playSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek is sent on release, as the network bar's, using the progress at that moment.
				if (currentMusic != null) {
					CPPPPIPCChannelManagement.getInstance().setBtPlayProgress(deviceUid, currentMusic.getCurIndex(), seekBar.getProgress());
				} else {
					seekBar.setProgress(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also fires when message 5 or 1001 sets progress, so the elapsed-time text
				// follows both dragging and device updates.
				playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(progress, false));
			}
		});

		/***********************
		 * 声音采集
		 */
		// 获取"正在录音"提示按钮
		recordPopup = findViewById(R.id.rcChat_popup);
		volumeImage = (ImageView) findViewById(R.id.volume);
		sendVoiceParentRelativeLayout = (RelativeLayout) findViewById(R.id.send_voice_parent_rlayout);
		sendVoiceRelativeLayout = (RelativeLayout) findViewById(R.id.send_voice_rlayout);
		sendVoiceImageView = (ImageView) findViewById(R.id.send_voice_img);
		voiceLenghtTxt = (TextView) findViewById(R.id.voice_time_lenght_txt);
		device_voice_record_img = (ImageView) findViewById(R.id.send_voice_data_img);

		voice_send_img = (ImageView) findViewById(R.id.voice_send_img);
		voice_send_img.setOnClickListener(this);

		timedownChronometer = (Chronometer) findViewById(R.id.timedown);

		// Only the file name is kept; playback and sending read the clip from
		// UbiaApplication.downloadPath + "/hq_100/" + fileName.
		fileName = "MySound.amr";
		recorder = new AudioRecorder();
		// Press starts a recording when idle; the second test below is true for any action other
		// than ACTION_MOVE, so lift and cancel both end it.
		recordButton.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isPlayingRecord = false;
					final int[] location = new int[2];
					// 获取绑定按钮在屏幕的位置
					recordButton.getLocationInWindow(location);

					int by = location[1];
					int bx = location[0];
					if (recordState == 1) {
						
						System.out.println("2");
						System.out.println(event.getY() + "..." + by + "...." + event.getX() + "...." + bx);
						System.out.println("3");
						recordPopup.setVisibility(View.GONE);
						if (voiceState != null) {
							voiceState.setVisibility(View.VISIBLE);
						}
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 300);
						// Starting also begins amplitude polling; the 60-second limit is then
						// applied through the Chronometer ticks.
						startRecording(fileName);
						timedownChronometer.setVisibility(View.GONE);
						setRecordLimit(60);
						timedownChronometer.start();

						recordState = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
					isPlayingRecord = false;
					timedownChronometer.stop();
					if (recordState == 2) {
						recordPopup.setVisibility(View.GONE);
						timedownChronometer.setVisibility(View.GONE);
						if (voiceReciprocalTxt.getVisibility() == View.VISIBLE) {
							voiceReciprocalTxt.setVisibility(View.GONE);
						}
						if(voiceState != null){
							voiceState.setVisibility(View.GONE);
						}
						// After stopping, preparePlayback rebinds the clip bubble so it shows the
						// new duration and plays the new file.
						stopRecording();
						recordState = 1;
						preparePlayback(fileName);
					} else {
						// Reached when no recording was started; the bubble length is then taken
						// from startTime and endTime in whole seconds.
						stopRecording();
						endTime = SystemClock.currentThreadTimeMillis();
						recordState = 1;

						long time = ((endTime - startTime) / 1000);
						int int_time = (int) time;
						voiceLenghtTxt.setText(int_time + "''");
						setRecordWidth(int_time);

					}
				}

				// Returning false leaves the button's normal touch handling in place.
				return false;
			}
		});
		// Shows the clip left from an earlier session, if the file exists.
		preparePlayback(fileName);
	}
	
	@Override
	protected void onDestroy() {
		// The timer and the queued messages are cleared here, so progressTask stops at this point.
		super.onDestroy();
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		messageHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		// Clearing these flags makes the background playback and sending loops stop after their
		// current frame or block.
		isPlayingRecord = false;
		isSending = false;
		isTalking = false;
		try {
			// The player is stopped only while playing, then released and dropped so no later code
			// uses it.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the first album only; devices with getEK() above 12 get the typed call, with type 0
	 * when the album's position is 0 and 2 otherwise; an empty or missing list only shows a toast.
	 */
	public void playAlbum() {
		if (albumList != null && albumList.size() > 0) {
			AlbumItem albumItem = albumList.get(0);
			if(deviceInfo.getEK()>12){
				if (albumItem.getPosition() == 0) {
					CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(deviceUid, albumItem.getId(), 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(deviceUid, albumItem.getId(), 2);
				}
			}else{
				CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(deviceUid, albumItem.getId());
			}
		} else {
			showShortToast(R.string.WuGeQu);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_last_ll:
			// Previous, next and play/pause act only when deviceStatus type is 2, the type message
			// 2 links to the playlist tab; previous sends 3 and next sends 4.
			if (deviceStatus != null && deviceStatus.getType() == 2) {
				CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 3);
			}

			break;
		case R.id.play_next_ll:
			if (deviceStatus != null && deviceStatus.getType() == 2) {
				CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 4);
			}
			break;
		case R.id.play_pause_ok_ll:
			if (deviceStatus != null && deviceStatus.getType() == 2) {
				// getPlayState() 1 sends 2 and 0 sends 1; any other state, or no current track,
				// sends nothing.
				if (currentMusic != null && currentMusic.getPlayState() == 1) {
					CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 2);
				} else if (currentMusic != null && currentMusic.getPlayState() == 0) {
					CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 1);
				}
			}
			break;
		case R.id.music_lib_img:
		case R.id.music_lib_tv:
			if (isNetworkMusicTab) {
				// The first intent is always replaced: model 23 devices open
				// KeerPerMusicLibraryActivity, others MusicLibraryActivity.
				Intent intent = new Intent(this, KeerPerMusicLibraryActivity.class);
				if (DeviceFeatureFlags.isModel23()) {
					intent = new Intent(this, KeerPerMusicLibraryActivity.class);
				} else {
					intent = new Intent(this, MusicLibraryActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", deviceInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (isMusicTab) {
				Intent intent = new Intent(this, BtMusicPlayListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", deviceInfo);
				intent.putExtras(bundle);
				// Request code 1; onActivityResult reloads the album list whatever code or result
				// comes back.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.left_ll:
			isPlayingRecord = false;
			isSending = false;
			isTalking =  false;
			// && binds tighter than ||, so the exit dialog shows whenever a playlist track exists,
			// or a network track exists with playState other than 2; e.g. only a network track and
			// playState 2 exits at once with result 113.
			if (currentMusic != null || currentNetworkMusic != null && playState != 2) {
				showExitDialog();
			} else {
				setResult(113);
				finish();
			}
			break;
		case R.id.music_ll:
			musicTab.setSelected(true);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(false);
			networkMusicTab.setSelected(false);
			isMusicTab = true;
			isBluetoothTab = false;
			isVoiceTab = false;
			isNetworkMusicTab = false;
			playlistSelected = true;
			musicLibText.setText(getString(R.string.YinLeBoFangLieBiao));
			// Each tab switch sets the device input mode: 2 for the playlist, 3 for network music,
			// 1 for Bluetooth; the voice tab sends none.
			CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceUid, 2);
			showTab(0);
			break;
		case R.id.network_music_ll:
			musicTab.setSelected(false);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(false);
			networkMusicTab.setSelected(true);
			isNetworkMusicTab = true;
			isMusicTab = false;
			isBluetoothTab = false;
			isVoiceTab = false;
			musicLibText.setText(getString(R.string.YinLeKu));
			CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceUid, 3);
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
			showTab(3);
			break;
		case R.id.bluetooth_ll:
			musicTab.setSelected(false);
			bluetoothTab.setSelected(true);
			voiceTab.setSelected(false);
			networkMusicTab.setSelected(false);
			isMusicTab = false;
			isBluetoothTab = true;
			isVoiceTab = false;
			isNetworkMusicTab = false;
			collectionImageMusic.setVisibility(View.GONE);
			downloadImageMusic.setVisibility(View.GONE);
			CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceUid, 1);
			showTab(1);
			break;
		case R.id.voice_ll:
			musicTab.setSelected(false);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(true);
			networkMusicTab.setSelected(false);
			isMusicTab = false;
			isBluetoothTab = false;
			isVoiceTab = true;
			isNetworkMusicTab = false;
			showTab(2);
			break;
		case R.id.music_mode_img:
			// A press moves the playlist mode one step round 2, 0, 1, 3 and back to 2; the icon
			// changes only when the device reports the new mode through message 5.
			if (musicPlayMode == 2) {
				CPPPPIPCChannelManagement.getInstance().setBtPlayMode(deviceUid, 0);
			} else if (musicPlayMode == 0) {
				CPPPPIPCChannelManagement.getInstance().setBtPlayMode(deviceUid, 1);
			} else if (musicPlayMode == 1) {
				CPPPPIPCChannelManagement.getInstance().setBtPlayMode(deviceUid, 3);
			} else if (musicPlayMode == 3) {
				CPPPPIPCChannelManagement.getInstance().setBtPlayMode(deviceUid, 2);
			}

			break;
		case R.id.music_sound_img:
			if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
				return;
			}
			// Any pending hide is removed and a new one is queued 10 seconds out, so at most one
			// 999 waits at a time.
			soundPanelShown = !soundPanelShown;
			if (soundPanelShown) {
				messageHandler.removeMessages(999);
				voiceSeekBarLayout.setVisibility(View.VISIBLE);
				spaceView.setVisibility(View.GONE);
			} else {
				messageHandler.removeMessages(999);
				voiceSeekBarLayout.setVisibility(View.GONE);
				spaceView.setVisibility(View.VISIBLE);
			}
			messageHandler.sendEmptyMessageDelayed(999, 10000);
			break;
		case R.id.xmly_music_collection_img:
			if (currentNetworkMusic == null) {
				showShortToast(R.string.WuGeQu);
				return;
			}
			// isEnabled() serves as the favourite flag here and in message 994: true removes the
			// track from favourites, false adds it.
			if (currentNetworkMusic.isEnabled()) {
				List<Integer> musicList = new ArrayList<Integer>();
				musicList.add(currentNetworkMusic.getSortKey());
				CPPPPIPCChannelManagement.getInstance().delFavoriteTrack(deviceUid, musicList);
			} else {
				CPPPPIPCChannelManagement.getInstance().addFavoriteTrack(deviceUid, currentNetworkMusic.getSortKey(), currentNetworkMusic.getCaption(), currentNetworkMusic.getDuration());
			}
			break;
		case R.id.xmly_music_download_img:
			if (currentNetworkMusic == null) {
				showShortToast(R.string.WuGeQu);
				return;
			}
			// getDuration() serves as download state: 0 or 3 starts a download, 2 shows the
			// in-progress toast, and other values do nothing.
			if (currentNetworkMusic.getDuration() == 0 || currentNetworkMusic.getDuration() == 3) {
				CPPPPIPCChannelManagement.getInstance().downLoadXMLYMusic(deviceUid, currentNetworkMusic.getSortKey());
			} else if (currentNetworkMusic.getDuration() == 2) {
				ToastDialogUtil.showToast(this, R.string.ZhengZaiXiaZai);
				return;
			}
			break;
		case R.id.xmly_music_mode_img:
			if (currentNetworkMusic == null) {
				showShortToast(R.string.WuGeQu);
				return;
			}
			// Network modes cycle 0, 1, 2, 3 and back to 0; the icon follows when message 994
			// reports getOffset().
			if (networkPlayMode == 0) {
				CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 1);
			} else if (networkPlayMode == 1) {
				CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 2);
			} else if (networkPlayMode == 2) {
				CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 3);
			} else if (networkPlayMode == 3) {
				CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 0);
			}
			break;
		case R.id.xmly_music_sound_img:
			if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
				return;
			}
			xmlyPanelShown = !xmlyPanelShown;
			if (xmlyPanelShown) {
				messageHandler.removeMessages(1000);
				networkVoiceSeekBarLayout.setVisibility(View.VISIBLE);
				spaceView.setVisibility(View.GONE);
			} else {
				messageHandler.removeMessages(1000);
				networkVoiceSeekBarLayout.setVisibility(View.GONE);
				spaceView.setVisibility(View.VISIBLE);
			}
			messageHandler.sendEmptyMessageDelayed(1000, 10000);
			break;
		case R.id.xmly_play_last_ll:
			// With no current network track, previous, play/pause and next all start the first
			// album instead.
			if (currentNetworkMusic == null) {
				playAlbum();
				return;
			}
			CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 3);
			break;
		case R.id.xmly_play_pause_ok_ll:
			if (currentNetworkMusic == null) {
				playAlbum();
				return;
			}
			// Mirrors message 996: states that show the pause icon send 1, states that show the
			// play icon send 0.
			if (playState == 0 || playState == 3 || playState == 4) {

				CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
			} else if (playState == 1 || playState == 2) {
				CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 0);
			}
			break;
		case R.id.xmly_play_next_ll:
			if (currentNetworkMusic == null) {
				playAlbum();
				return;
			}
			CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 4);
			break;
		case R.id.voice_send_img:
			// Broadcasting needs at least one saved group; the dialog then picks which one.
			if (voiceDeviceAdapter.getItems().size() <= 0) {
				showShortToast(R.string.WuXuanZhongSheBei);
				return;
			}
			showGroupDialog();
			break;
		}
	}

	/**
	 * 0 shows the device playlist, 1 only the Bluetooth panel, 2 the voice groups, 3 the network
	 * list; case 1 hides only the list containers and leaves the other views as they were.
	 */
	private void showTab(int tab) {
		switch (tab) {
		case 0:
			musicListLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			btPlayPanelLayout.setVisibility(View.GONE);
			voiceBroadcastLayout.setVisibility(View.GONE);
			btMusicPlayPanel.setVisibility(View.VISIBLE);
			categoryText.setText(getString(R.string.BoFangLieBiao));
			if (DeviceFeatureFlags.isModel13Or16()) {
				musicLibImage.setVisibility(View.VISIBLE);
				musicLibText.setVisibility(View.GONE);
			}else{
				musicLibText.setVisibility(View.VISIBLE);
				musicLibImage.setVisibility(View.GONE);
			}
			networkPlayPanel.setVisibility(View.GONE);
			musicList.setVisibility(View.VISIBLE);
			networkMusicList.setVisibility(View.GONE);
			voiceDeviceList.setVisibility(View.GONE);
			music_icon_img.setImageResource(R.drawable.music_icon_music);
			titleText.setText(getString(R.string.BenDiYinLe));
			break;
		case 1:
			musicListLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			btPlayPanelLayout.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.LanYaBoFang));
			break;
		case 2:
			// Group names are reloaded from the database each time the voice tab opens, so groups
			// added on another screen appear.
			refreshGroupList();
			musicListLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			btPlayPanelLayout.setVisibility(View.GONE);
			musicList.setVisibility(View.GONE);
			voiceDeviceList.setVisibility(View.VISIBLE);
			voiceBroadcastLayout.setVisibility(View.VISIBLE);
			btMusicPlayPanel.setVisibility(View.GONE);
			categoryText.setText(getString(R.string.ZuHeFangAn));
			musicLibText.setVisibility(View.GONE);
			musicLibImage.setVisibility(View.GONE);
			networkPlayPanel.setVisibility(View.GONE);
			musicList.setVisibility(View.GONE);
			networkMusicList.setVisibility(View.GONE);
			voiceDeviceList.setVisibility(View.VISIBLE);
			music_icon_img.setImageResource(R.drawable.radio_icon_radio);
			titleText.setText(getString(R.string.YuYinGuangBo));
			break;
		case 3:
			musicListLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			btPlayPanelLayout.setVisibility(View.GONE);
			voiceBroadcastLayout.setVisibility(View.GONE);
			btMusicPlayPanel.setVisibility(View.GONE);
			categoryText.setText(getString(R.string.BoFangLieBiao));
			if (DeviceFeatureFlags.isModel13Or16()) {
				musicLibImage.setVisibility(View.VISIBLE);
				musicLibText.setVisibility(View.GONE);
			}else{
				musicLibText.setVisibility(View.VISIBLE);
				musicLibImage.setVisibility(View.GONE);
			}
			networkPlayPanel.setVisibility(View.VISIBLE);
			musicList.setVisibility(View.GONE);
			networkMusicList.setVisibility(View.VISIBLE);
			voiceDeviceList.setVisibility(View.GONE);
			music_icon_img.setImageResource(R.drawable.music_icon_music);
			titleText.setText(getString(R.string.WangLuoYinLe));
			break;
		}
	}

	private PlaybackProgressTask progressTask;

	/**
	 * Runs on the Timer thread and advances the shown position by one second per tick without
	 * asking the device; the active tab decides which track moves, and the UI change is posted as
	 * message 1001 or 1002.
	 */
	class PlaybackProgressTask extends TimerTask {

		@Override
		public void run() {
			if (isMusicTab) {
				// Stops at the track length, e.g. curSec 58 of secNs 60 ticks to 59, then 60, then
				// stays; at 60 message 1001 finds both time texts equal and asks the device for
				// fresh status.
				if (!isDevicePlaying && currentMusic != null && currentMusic.getCurSec() < currentMusic.getSecNs()) {
					currentMusic.setCurSec(currentMusic.getCurSec() + 1);
					messageHandler.sendEmptyMessage(1001);
				}
			} else if (isNetworkMusicTab) {
				// For network items getColor() is the elapsed second and getRank() the length, as
				// messages 994 and 1002 also read them.
				if (!isNetworkPlaying && currentNetworkMusic != null && currentNetworkMusic.getColor() < currentNetworkMusic.getRank()) {
					currentNetworkMusic.setColor(currentNetworkMusic.getColor() + 1);
					messageHandler.sendEmptyMessage(1002);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.xmly_music_list:
			// Clears every check mark, then marks the tapped row, so one row is checked at a time.
			Iterator<MenuItem> it = networkMusicItems.iterator();
			while (it.hasNext()) {
				MenuItem next = it.next();
				next.checked = false;

			}
			MenuItem item = (MenuItem) parent.getItemAtPosition(position);
			item.checked = true;
			// Until onItemSelected reports the full item, currentNetworkMusic holds only the sort
			// key.
			currentNetworkMusic = new MenuItem();
			currentNetworkMusic.setSortKey(item.getSortKey());
			networkAdapter.notifyDataSetChanged();
			// Devices with getEK() above 12 get the typed play call when the item has a position
			// other than -1; otherwise only the sort key is sent.
			if(deviceInfo.getEK()>12&&item.getPosition()!=-1){
				List<PlayListEntry> playlist = new ArrayList<PlayListEntry>();
				playlist.add(new PlayListEntry(item.getSortKey(), item.getPosition()));
				CPPPPIPCChannelManagement.getInstance().playSelectMusicsWitDifType(deviceUid, playlist);
			}else{
				List<Integer> musicList = new ArrayList<Integer>();
				musicList.add(item.getSortKey());
				CPPPPIPCChannelManagement.getInstance().playSelectMusics(deviceUid, musicList);
			}
			
			break;
		case R.id.music_list:
			Iterator<MenuItem> listIterator = localMusicList.iterator();
			while (listIterator.hasNext()) {
				MenuItem next = listIterator.next();
				next.checked = false;

			}
			MenuItem localMusicitem = (MenuItem) parent.getItemAtPosition(position);
			localMusicitem.checked = true;
			// A fresh PlaybackInfo carries only the index, so length and position stay at their
			// defaults until onPlaybackInfo reports them.
			currentMusic = new PlaybackInfo();
			currentMusic.setCurIndex(localMusicitem.getSortKey());
			musicAdapter.notifyDataSetChanged();
			CPPPPIPCChannelManagement.getInstance().selectBtPlayFile(deviceUid, localMusicitem.getSortKey());
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滚动到底部
		if (lastVisibleIndex == localMusicList.size() && scrollState == SCROLL_STATE_IDLE) {
			// e.g. 5 songs loaded, first visible row 2 and 3 rows visible give lastVisibleIndex 5;
			// when scrolling stops, the next page is requested.
			messageHandler.sendEmptyMessage(404);

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Equals the number of rows up to the bottom of the screen, compared above with
		// localMusicList.size().
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				StringBuffer strInfo = (StringBuffer) msg.obj;
				if (strInfo != null) {
					try {
						// Expects a JSON array of objects with "id" and "name"; the name loses its
						// last extension, e.g. "song.mp3" becomes "song" and "a.b.mp3" becomes
						// "a.b", while a name without a dot gives an empty caption.
						JSONArray row = new JSONArray(strInfo.toString());
						for (int i = 0; i < row.length(); ++i) {
							JSONObject obj = (JSONObject) row.get(i);
							MenuItem menuItem = new MenuItem();
							int index = obj.getInt("id");
							menuItem.setSortKey(index);
							String baseName = "";
							String caption = obj.getString("name");
							int delimIdx = caption.lastIndexOf(".");
							if (delimIdx >= 0) {
								baseName = caption.substring(0, delimIdx);
							}
							menuItem.setCaption(baseName);
							if (currentMusic != null && index == currentMusic.getCurIndex()) {
								menuItem.checked = true;
							}
							// Songs are appended, so each page adds to the rows already loaded and
							// the adapter gets the whole list.
							localMusicList.add(menuItem);
						}
						musicAdapter.setSongs(localMusicList);

					} catch (JSONException ex) {
						ex.printStackTrace();
					} finally {
						// Runs whether parsing succeeds or fails, so the next list starts from an
						// empty buffer and an empty text.
						audioBuffer.clear();
						audioBuffer.position(0);
						encodedAudio.delete(0, encodedAudio.length());
					}

				}
				break;
			case 2:
				// Device type 1 switches to the Bluetooth tab and type 2 to the playlist tab, both
				// only when getCT() is 1; type 3 switches to network music when getVideoQuality()
				// is 1; other types change nothing.
				switch (deviceStatus.getType()) {
				case 1:
					if (deviceInfo.getCT() == 1) {
						if (!isBluetoothTab) {
							musicTab.setSelected(false);
							bluetoothTab.setSelected(true);
							voiceTab.setSelected(false);
							networkMusicTab.setSelected(false);
							isMusicTab = false;
							isBluetoothTab = true;
							isVoiceTab = false;
							isNetworkMusicTab = false;
							collectionImageMusic.setVisibility(View.GONE);
							downloadImageMusic.setVisibility(View.GONE);
							showTab(1);
						}
						// State 1 shows the connected text; any other state shows not connected.
						if (deviceStatus.getState() == 1) {
							connetStatusText.setText(getString(R.string.VelbeVoJie));
						} else {
							connetStatusText.setText(getString(R.string.MeiYouLianJie));
						}

					}
					break;
				case 2:
					if (deviceInfo.getCT() == 1) {
						if (!isMusicTab) {
							musicTab.setSelected(true);
							bluetoothTab.setSelected(false);
							voiceTab.setSelected(false);
							networkMusicTab.setSelected(false);
							isMusicTab = true;
							isBluetoothTab = false;
							isVoiceTab = false;
							isNetworkMusicTab = false;
							playlistSelected = true;
							musicLibText.setText(getString(R.string.YinLeBoFangLieBiao));
							showTab(0);
						}
						// Reloads from page 0 and sets the volume slider from getMode() before
						// asking for status and the first page.
						localMusicList.clear();
						pageNumber = 0;
						voiceSeekBar.setProgress(deviceStatus.getMode());
						CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
						CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(deviceUid, pageNumber, pageSize);
					}

					break;
				case 3:
					if (deviceInfo.getVideoQuality() == 1) {
						if (!isNetworkMusicTab) {
							musicTab.setSelected(false);
							bluetoothTab.setSelected(false);
							voiceTab.setSelected(false);
							networkMusicTab.setSelected(true);
							isNetworkMusicTab = true;
							isMusicTab = false;
							isBluetoothTab = false;
							isVoiceTab = false;
							musicLibText.setText(getString(R.string.YinLeKu));
							showTab(3);
						}
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);

						// Same guard as loadHistoryList, so a history request already in flight is
						// not repeated.
						if (!historyLoading) {
							historyLoading = true;
							networkMusicItems.clear();
							CPPPPIPCChannelManagement.getInstance().getHistoryPlayList(deviceUid);
						}
					}

					break;
				}
				break;
			case 3:
				CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
				break;
			case 4:
				CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
				break;
			case 5:
				// getPlayState() 1 shows the pause icon and lets PlaybackProgressTask advance the
				// position between reports.
				if (currentMusic.getPlayState() == 1) {
					isDevicePlaying = false;
				} else {
					isDevicePlaying = true;
				}
				musicTitleText.setText(currentMusic.getBaseName());
				// Max is set before progress because SeekBar clamps progress to the current max.
				playSeekBar.setMax(currentMusic.getSecNs());
				playSeekBar.setProgress(currentMusic.getCurSec());
				playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentMusic.getCurSec(), false));
				allTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentMusic.getSecNs(), false));
				if (currentMusic.getPlayState() == 1) {
					playPauseImage.setImageResource(R.drawable.music_pause);
				} else {
					playPauseImage.setImageResource(R.drawable.music_play);
				}
				for (MenuItem item : localMusicList) {
					if (item.getSortKey() == currentMusic.getCurIndex()) {
						item.checked = true;
					} else {
						item.checked = false;
					}
				}
				musicAdapter.notifyDataSetChanged();
				setPlayModeIcon(currentMusic.getPlayOrder());
				break;
			case 101:
				showShortToast(R.string.CaoZuoChengGong);
				break;
			case 104:
				// After a failed sync the bar goes back to the position last reported for the
				// track.
				playSeekBar.setProgress(currentMusic.getCurSec());
				playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentMusic.getCurSec(), false));
				break;
			case 224:
				networkPlaySeekBar.setProgress(currentNetworkMusic.getColor());
				networkPlayTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentNetworkMusic.getColor(), false));
				break;
			case 404:
				// Each bottom-of-list event fetches one more page of pageSize songs.
				pageNumber++;
				CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(deviceUid, pageNumber, pageSize);
				break;
			case 102:
				showShortToast(R.string.CaoZuoShiBai);
				break;
			case 222:
				showShortToast(R.string.CaoZuoShiBai);
				break;
			case 993:
				networkPlaySeekBar.setProgress(currentNetworkMusic.getColor());
				networkPlayTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentNetworkMusic.getColor(), false));
				break;
			case 994:
				// Returns early because every later line reads the current network track.
				if(currentNetworkMusic==null){
					return;
				}
				for (MenuItem item : networkMusicItems) {
					if (item.getSortKey() == currentNetworkMusic.getSortKey()) {
						item.checked = true;
					} else {
						item.checked = false;

					}
				}
				if (currentNetworkMusic.getDuration() == 1) {
					downloadImage.setImageResource(R.drawable.music_details_download_press);
				} else {
					downloadImage.setImageResource(R.drawable.music_details_download);
				}
				networkTitleText.setText(currentNetworkMusic.getCaption());
				// Max before progress again, for the same clamping reason as in message 5.
				networkPlaySeekBar.setMax(currentNetworkMusic.getRank());
				networkPlaySeekBar.setProgress(currentNetworkMusic.getColor());
				networkPlayTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentNetworkMusic.getColor(), false));
				networkAllTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentNetworkMusic.getRank(), false));
				if (currentNetworkMusic.isEnabled()) {
					collectionImage.setImageResource(R.drawable.music_details_love_press);
				} else {
					collectionImage.setImageResource(R.drawable.music_details_love);
				}
				networkAdapter.notifyDataSetChanged();
				setNetworkModeIcon(currentNetworkMusic.getOffset());

				break;
			case 995:
				// Each 995 asks the device again for network play status and counts the request.
				if (statusRetryCount < Integer.MAX_VALUE) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
					statusRetryCount++;
				} else {
					showShortToast(R.string.ShuJuYiChangQingZhongXJRYLJM);
					statusRetryCount = 0;
				}
				break;
			case 996:
				if (playState == 0 || playState == 3 || playState == 4) {
					networkPlayPauseImage.setImageResource(R.drawable.music_pause);
					isNetworkPlaying = false;
				} else if (playState == 1 || playState == 2) {
					networkPlayPauseImage.setImageResource(R.drawable.music_play);
					isNetworkPlaying = true;
				}
				break;
			case 997:
				// Only the first matching item is marked; items in a fresh history list start
				// unchecked.
				if (currentNetworkMusic != null) {
					for (MenuItem item : networkMusicItems) {
						if (item.getSortKey() == currentNetworkMusic.getSortKey()) {
							item.checked = true;
							break;
						}
					}
				}
				networkAdapter.setSongs(networkMusicItems);
				break;
			case 998:
				CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
				break;
			case 999:
				if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
					return;
				}
				// Hides only a panel still on screen, so a panel already closed by its toggle is
				// left alone.
				if (voiceSeekBarLayout.isShown()) {
					soundPanelShown = false;
					voiceSeekBarLayout.setVisibility(View.GONE);
					spaceView.setVisibility(View.VISIBLE);
					removeMessages(999);
				}
				break;
			case 1000:
				if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
					return;
				}
				if (networkVoiceSeekBarLayout.isShown()) {
					xmlyPanelShown = false;
					networkVoiceSeekBarLayout.setVisibility(View.GONE);
					spaceView.setVisibility(View.VISIBLE);
					removeMessages(1000);
				}
				break;
			case 1001:
				playSeekBar.setMax(currentMusic.getSecNs());
				playSeekBar.setProgress(currentMusic.getCurSec());
				String cur = DateTimeUtil.formatDurationOptionalHours(currentMusic.getCurSec(), false);
				String all = DateTimeUtil.formatDurationOptionalHours(currentMusic.getSecNs(), false);
				playTimeText.setText(cur);
				allTimeText.setText(all);
				// When the elapsed text reaches the total text the track has run out locally, so
				// real status is requested.
				if (cur.equals(all)) {
					CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
				}
				break;
			case 1002:
				networkPlaySeekBar.setMax(currentNetworkMusic.getRank());
				networkPlaySeekBar.setProgress(currentNetworkMusic.getColor());
				String probarCur = DateTimeUtil.formatDurationOptionalHours(currentNetworkMusic.getColor(), false);
				String probarAll = DateTimeUtil.formatDurationOptionalHours(currentNetworkMusic.getRank(), false);
				networkPlayTimeText.setText(probarCur);
				networkAllTimeText.setText(probarAll);
				if (probarCur.equals(probarAll)) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				}
				break;
			case 1003:
				// After a record-state reply, the history list and network status are both
				// reloaded.
				loadHistoryList();
				CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				break;
			case 1004:
				showShortToast(R.string.CaoZuoShiBai);
				break;

			case 107:
				// After an input mode change succeeds, the playlist tab reloads from page 0 plus
				// status, and the Bluetooth tab reloads system status.
				if (isMusicTab) {
					pageNumber = 0;
					localMusicList.clear();
					CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
					CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(deviceUid, pageNumber, pageSize);
					CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
				} else if (isBluetoothTab) {
					CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
				}
				break;
			case 105:
				// Each 105 asks the device again for playlist status and counts the request.
				if (retryCount < Integer.MAX_VALUE) {
					CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
					retryCount++;
				} else {
					showShortToast(R.string.ShuJuYiChangQingZhongXJRYLJM);
					retryCount = 0;
				}
				break;
			default:
				break;
			}
		}
	};
	DialogActionListener dialogListener = new DialogActionListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onDismiss() {

		}

		// Re-sends the input mode for the tab in use: 2 for the playlist, 1 for Bluetooth; other
		// tabs send nothing.
		@Override
		public void onConfirm() {
			ToastDialogUtil.showToastWithDuration(BlueToothMusicActivity.this, getString(R.string.ZhengZaiQieHuanMoShiQSHDJ), Toast.LENGTH_SHORT);

			if (isMusicTab) {
				CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceUid, 2);

			} else if (isBluetoothTab) {
				CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceUid, 1);

			}
		}
	};

	/**
	 * The dialog is built once and reused; the show listener is set on every call so each opening
	 * loads the latest groupNames.
	 */
	private void showGroupDialog() {
		if (groupDialog == null) {
			groupDialog = new Dialog(this);
			groupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = groupDialog.getLayoutInflater().inflate(R.layout.item_send_broadcast_to_device_choose, null);
			groupDialog.setContentView(view);
			ListView deviceListView = (ListView) view.findViewById(R.id.send_broadcast_device_list);
			groupAdapter = new GroupListAdapter();
			groupAdapter.setGroupNames(groupNames);
			deviceListView.setAdapter(groupAdapter);
			TextView ok_txt = (TextView) view.findViewById(R.id.ok_txt);
			ImageView group_refresh = (ImageView) view.findViewById(R.id.group_refresh);
			group_refresh.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps within 1500 ms of the last accepted tap are ignored; e.g. taps at 0 ms
					// and 1000 ms start one restart, since lastClickTime only moves on an accepted
					// tap.
					selectedGroupName = groupAdapter.getSelectedGroup();
					currentClickTime = System.currentTimeMillis();
					if (currentClickTime - lastClickTime < 1500) {
						return;
					}
					lastClickTime = currentClickTime;
					ToastDialogUtil.showToast(BlueToothMusicActivity.this, "" + getText(R.string.ZhongXinLianJie));
					// restartDevices sleeps between devices, so it runs on its own thread.
					new Thread(new RestartDevicesTask()).start();
				}
			});
			ok_txt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedGroupName = groupAdapter.getSelectedGroup();
					List<DeviceInfo> list = Collections.synchronizedList(new ArrayList<DeviceInfo>());
					// Each row is one device in the group, with the group name in column 1 and the
					// uid in column 2; uids with no known device are skipped and all others get
					// the clip, online or not.
					Cursor cursor = groupDb.queryGroup(selectedGroupName);
					List<String> cursoruids = Collections.synchronizedList(new ArrayList<String>());
					while (cursor.moveToNext()) {
						String groupCursorName = cursor.getString(1);
						String groupCursoruid = cursor.getString(2);
						AppLog.logVerboseAt("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid=" + groupCursoruid);
						selectedGroupName = groupCursorName;
						cursoruids.add(groupCursoruid);
					}
					for (String uid : cursoruids) {
						DeviceInfo deviceInfo = DeviceListFragment.getDeviceByUid(uid);
						if (deviceInfo != null) {
							boolean isAuthorized = deviceInfo.isAuthorized;
							list.add(deviceInfo);
						}
					}
					sendVoiceToDevices(list);
					groupDialog.dismiss();
				}

			});
			TextView cancel_txt = (TextView) view.findViewById(R.id.cancel_txt);
			cancel_txt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					groupDialog.dismiss();
				}
			});
		}
		groupDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				groupAdapter.setGroupNames(groupNames);
			}
		});
		groupDialog.show();
	}

	/**
	 * isTalking blocks a second broadcast while one runs; one thread per device opens a talk
	 * session, streams the clip if the file exists, then closes the session.
	 */
	private void sendVoiceToDevices(final List<DeviceInfo> list) {
		if (!isTalking) {
			isTalking = true;
			isSending = false;
			// This short pause runs on the calling thread, before any device thread starts.
			SystemClock.sleep(100);
			for (final DeviceInfo device : list) {
				Thread t = new Thread(new Runnable() {

					@SuppressLint("SdCardPath")
					@Override
					public void run() {
						// The volume goes as one byte, e.g. 200 is 0xC8 after masking.
						CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(device.deviceUid, (byte)(talkVolume & 0xFF), (byte) 1);
						String fullFileName = UbiaApplication.downloadPath + "/hq_100/" + fileName;
						File pcmFile = new File(fullFileName);
						if (pcmFile.exists()) {
							try {
								sendAudioFile(fullFileName, device.deviceUid);
							} catch (Exception e) {
								// Any device thread that finishes clears isTalking, so a new
								// broadcast may start before the other threads are done.
								isTalking = false;
								e.printStackTrace();
							} finally {
								isTalking = false;
							}
						}
						isTalking = false;
						CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(device.deviceUid);
						SystemClock.sleep(2000);
					}
				});
				t.start();

			}
		} else {
			showShortToast(R.string.ZhengZaiZhiXingZhong);
		}
	}

	GroupListAdapter groupAdapter;

	long currentClickTime;

	long lastClickTime;

	/**
	 * Waits 500 ms, then restarts the devices collected in talkingDevices; exceptions are dropped.
	 */
	public class RestartDevicesTask implements Runnable {

		@Override
		public void run() {

			try {
				Thread.sleep(500);

				restartDevices();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Keeps its own copy of the group names; selectedGroup starts empty, so no row is selected
	 * until one is tapped.
	 */
	public class GroupListAdapter extends BaseAdapter {
		private List<String> groupNames = new ArrayList<String>();
		private String selectedGroup = "";

		@Override
		public Object getItem(int position) {
			return getGroupName(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setGroupNames(List<String> groupNames) {
			this.groupNames.clear();
			this.groupNames.addAll(groupNames);
			notifyDataSetChanged();
		}

		public int getCount() {
			return groupNames.size();
		}

		public String getGroupName(int position) {

			return groupNames.get(position);
		}

		/**
		 * Each bind of the selected row queries its devices again and refills talkingDevices with
		 * the unauthorized ones; if any exist, an icon appears that offers to send anyway.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(BlueToothMusicActivity.this, R.layout.item_devicelist_multichannel_sendgroup, null);
				holder = new ViewHolder();
				holder.onlineStateImage = (ImageView) convertView.findViewById(R.id.online_state_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.device_name_txt);
				holder.stateImage = (ImageView) convertView.findViewById(R.id.state_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String groupName = getGroupName(position);
			if (!selectedGroup.equals(groupName)) {
				holder.stateImage.setVisibility(View.VISIBLE);
			} else {
				holder.stateImage.setVisibility(View.VISIBLE);
			}
			holder.nameText.setText(groupName);
			if (selectedGroup.equals(groupName)) {
				holder.stateImage.setImageResource(R.drawable.guide_btn_choose);
				selectedGroupName = groupAdapter.getSelectedGroup();
				final List<DeviceInfo> list = Collections.synchronizedList(new ArrayList<DeviceInfo>());
				Cursor cursor = groupDb.queryGroup(selectedGroupName);
				List<String> cursoruids = Collections.synchronizedList(new ArrayList<String>());
				while (cursor.moveToNext()) {
					String groupCursorName = cursor.getString(1);
					String groupCursoruid = cursor.getString(2);
					AppLog.logVerboseAt("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid=" + groupCursoruid);
					selectedGroupName = groupCursorName;
					cursoruids.add(groupCursoruid);
				}

				boolean onlineState = true;
				// Cleared on each bind, so it holds only the unauthorized devices of the selected
				// group as last drawn.
				talkingDevices.clear();
				for (String uid : cursoruids) {
					DeviceInfo deviceInfo = DeviceListFragment.getDeviceByUid(uid);
					if (deviceInfo != null) {
						boolean isAuthorized = deviceInfo.isAuthorized;
						if (!isAuthorized) {
							talkingDevices.add(deviceInfo);
							onlineState = false;

						}
						list.add(deviceInfo);
					}
				}
				if (onlineState) {
					holder.onlineStateImage.setVisibility(View.GONE);

				} else {
					holder.onlineStateImage.setVisibility(View.VISIBLE);
					holder.onlineStateImage.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogManager.getInstance().showDeviceDeleteDialog(BlueToothMusicActivity.this, "" + getText(R.string.TiShi),
									"" + getText(R.string.YouSheBeiBuZaiXSFJXFS), new DialogActionListener() {

										@Override
										public void onDismiss() {
										}

										@Override
										public void onConfirm() {
											sendVoiceToDevices(list);
										}

										@Override
										public void onCancel() {
										}
									});
						}
					});
				}

			} else {
				holder.onlineStateImage.setVisibility(View.GONE);
				holder.stateImage.setImageResource(R.drawable.guide_btn_choose_un);
			}

			// A tap selects the row's group and rebinds all rows, which moves the check mark and
			// reruns the device query for the new selection.
			convertView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedGroup = groupName;
					notifyDataSetChanged();
				}

			});

			return convertView;
		}

		public String getSelectedGroup() {
			return selectedGroup;
		}

		class ViewHolder {
			ImageView stateImage;
			TextView nameText;
			ImageView onlineStateImage;

		}
	}

	/**
	 * Filled on the main thread by getView and read by restartDevices on a worker thread, hence
	 * the synchronized list.
	 */
	final List<DeviceInfo> talkingDevices = Collections.synchronizedList(new ArrayList<DeviceInfo>());

	@Override
	public void onAddClicked() {
		Intent intent = new Intent(this, AddDeivceGroupActivity.class);
		intent.setClass(this, AddDeivceGroupActivity.class);
		// An empty group name opens the group screen for a new group; onItemClicked passes an
		// existing name to edit it.
		intent.putExtra("groupName", "");
		startActivity(intent);
	}

	@Override
	public void onItemClicked(final String groupName1) {
		Intent intent = new Intent(this, AddDeivceGroupActivity.class);
		intent.setClass(this, AddDeivceGroupActivity.class);
		intent.putExtra("groupName", groupName1);
		startActivity(intent);
	}

	@Override
	public void onItemLongClicked(final String groupName) {
		DialogManager.getInstance().showDeviceDeleteDialog(this, "" + getText(R.string.ShanChuZu),
				getText(R.string.ShiFouQueRenShanCGZ) + groupName, new DialogActionListener() {

					@Override
					public void onDismiss() {

					}

					@Override
					public void onConfirm() {
						// After deleting, the names are reloaded so both the voice list and the
						// dialog adapter drop the group.
						groupDb.deleteGroup(groupName);
						refreshGroupList();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Rows hold one group and device pair each; the LinkedHashMap keeps one entry per name in
	 * first-seen order and empty names are dropped, e.g. rows (A,u1), (B,u2), (A,u3), ("",u4) give
	 * [A, B].
	 */
	public void refreshGroupList() {
		groupNames.clear();
		Cursor cursor = groupDb.queryAllGroups();

		Map<String, String> map = new LinkedHashMap<String, String>();
		while (cursor.moveToNext()) {
			String groupCursorName = cursor.getString(1);
			String groupCursoruid = cursor.getString(2);
			AppLog.logVerboseAt("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid=" + groupCursoruid);
			map.put(groupCursorName, "");
		}
		Set<String> keys = map.keySet();
		for (String groupMmae : keys) {
			if (!groupMmae.equals("")) {
				groupNames.add(groupMmae);
			}
		}
		if (groupAdapter != null)
			groupAdapter.setGroupNames(groupNames);
		if (groupNames != null) {
			voiceDeviceAdapter.setItems(groupNames);
		}

	}

	/**
	 * Level polling starts 300 ms after the recorder, and stopRecording must run to end it.
	 */
	private void startRecording(String filePath) {
		recorder.start(filePath);
		uiHandler.postDelayed(amplitudeTask, 300);
	}

	/**
	 * All three runnables are removed before the recorder stops so none fires after stopping; the
	 * level icon resets to its lowest image.
	 */
	private void stopRecording() {
		uiHandler.removeCallbacks(stopRecordingTask);
		uiHandler.removeCallbacks(amplitudeTask);
		uiHandler.removeCallbacks(wifiAnimTask);
		recorder.stop();
		volumeImage.setImageResource(R.drawable.amp1);
	}

	/**
	 * The level is truncated and mapped in pairs: 0-1 amp1 up to 10-11 amp6; 12 and above, and
	 * negative values, give amp7; e.g. 5.9 becomes 5 and shows amp3.
	 */
	private void updateAmplitudeIcon(double amplitude) {
		switch ((int) (amplitude)) {
		case 0:
		case 1:
			volumeImage.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volumeImage.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volumeImage.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volumeImage.setImageResource(R.drawable.amp6);
			break;
		default:
			volumeImage.setImageResource(R.drawable.amp7);
			break;
		}
	}

	/**
	 * Frames 0..3 pick the four transmit images in turn; other values leave the image as it is.
	 */
	private void updateWifiAnim() {
		switch (wifiFrame) {
		case 0:
			sendVoiceImageView.setImageResource(R.drawable.wifi03);
			break;
		case 1:
			sendVoiceImageView.setImageResource(R.drawable.wifi);
			break;
		case 2:
			sendVoiceImageView.setImageResource(R.drawable.wifi01);
			break;
		case 3:
			sendVoiceImageView.setImageResource(R.drawable.wifi02);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置录音的最大时间限制
	 *
	 * @param seconds
	 */
	private void setRecordLimit(long seconds) {
		// Each call replaces the tick listener, so only the latest limit counts down.
		recordLimit = seconds;
		remainingSeconds = seconds;
		// 设置Chronometer
		timedownChronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// recordState stays 2 after a timeout, so the later finger lift still runs the
				// normal stop path and preparePlayback.
				if (remainingSeconds <= 0) {
					showShortToast("录音时间到");
					timedownChronometer.stop();
					stopRecording();
					recordPopup.setVisibility(View.GONE);
					timedownChronometer.setVisibility(View.GONE);
					if(voiceState != null){
						voiceState.setVisibility(View.GONE);
					}
					voiceReciprocalTxt.setVisibility(View.GONE);
					stopRecording();
				} else {
					remainingSeconds--;
					// e.g. limit 60: after 51 ticks 9 seconds are left, the animated state icon
					// hides and the number countdown shows.
					if (remainingSeconds <= 9) {
						if (voiceState != null) {
							if (voiceState.getVisibility() != View.GONE) {
								voiceState.setVisibility(View.GONE);
							}
						}
						if (voiceReciprocalTxt.getVisibility() != View.VISIBLE) {
							voiceReciprocalTxt.setVisibility(View.VISIBLE);
						}
						voiceReciprocalTxt.setText("" + remainingSeconds);
					}
					updateCountdownText();
				}
			}
		});
	}

	/**
	 * 更新Chronometer显示的文本
	 */
	private void updateCountdownText() {

		// The Chronometer's own text is replaced by the remaining seconds on each tick.
		timedownChronometer.setText("录音时间剩余：" + remainingSeconds);
	}

	/**
	 * The path is built from the field fileName, not the parameter; if the file exists the bubble
	 * shows its duration, sized by setRecordWidth, and a touch toggles local playback.
	 */
	private void preparePlayback(String fileName) {
		final String fullFileName = UbiaApplication.downloadPath + "/hq_100/" + this.fileName;
		File pcmFile = new File(fullFileName);
		if (pcmFile.exists()) {
			sendVoiceParentRelativeLayout.setVisibility(View.VISIBLE);
			int time = getAmrDuration(pcmFile);
			voiceLenghtTxt.setText(time + "''");
			setRecordWidth(time);
			String audioName = pcmFile.getName();
			sendVoiceRelativeLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}
						try {
							// A touch while playing clears the flag, which ends the playback loop
							// after its current frame; otherwise playback starts on a new thread.
							if (isPlayingRecord) {
								isPlayingRecord = false;
							} else {
								isPlayingRecord = true;
								playRecording(fullFileName);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							uiHandler.removeCallbacks(wifiAnimTask);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
					} else {
					}
					return true;
				}
			});

		}

	}

	/**
	 * 根据录音时长设置录音条宽度
	 *
	 * @param time
	 */
	private void setRecordWidth(int time) {
		// Clips longer than 10 seconds grow by 8 per extra second from 280, e.g. 5 s gives 280, 30
		// s gives 440, 60 s gives 680; the value goes straight into LayoutParams.width, which is
		// in pixels.
		LayoutParams params = null;
		int WidthMinDp = 280;
		if (time > 10) {
			int num = (time - 10) * 8;
			WidthMinDp = 280 + num;
		} else if (time >= 55) {
			WidthMinDp = 450;
		} else {
			WidthMinDp = 280;
		}
		params = sendVoiceRelativeLayout.getLayoutParams();
		params.width = WidthMinDp;
		sendVoiceRelativeLayout.setLayoutParams(params);
	}

	/**
	 * 播放本地录音文件
	 *
	 * @param path
	 * @throws Exception
	 */
	private void playRecording(final String path) throws Exception {
		// Decodes and plays the clip on its own thread: 8 kHz mono 16-bit stream, 6-byte header
		// skipped, 32-byte blocks decoded to 160 samples each, looping while isPlayingRecord is
		// true.
		SystemClock.sleep(25);
		new Thread(new Runnable() {

			@Override
			public void run() {
				AudioTrack at = null;
				FileInputStream fis = null;
				long decoderHandle = 0;
				try {
					isPlayingRecord = true;

					amrDecoderHandle = AmrDecoder.init();
					decoderHandle = amrDecoderHandle;

					// The track buffer is twice the minimum the platform reports for this format.
					int minBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

					try {
						at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					try {
						at.play();
					} catch (Exception e) {
						e.printStackTrace();
					}

					fis = new FileInputStream(path);
					// available() is used as the file size and the whole file is read into one
					// array.
					int fileSize = fis.available();
					byte[] input = new byte[fileSize];
					fis.read(input);
					byte[] newdata = new byte[32];
					int ptr = 6;
					// 160 samples at 8000 Hz is 20 ms of sound per decoded block.
					short[] re = new short[160];
					uiHandler.postDelayed(wifiAnimTask, 300);
					while (isPlayingRecord) {
						System.arraycopy(input, ptr, newdata, 0, 32);
						AmrDecoder.decode(amrDecoderHandle, newdata, re);
						at.write(re, 0, re.length);
						ptr += 32;
						// Once fewer than 32 bytes are left, the last partial frame is copied. The
						// previously decoded samples in re are written again and the loop exits.
						if (ptr + 32 > fileSize) {
							int remaining = fileSize - ptr;
							System.arraycopy(input, ptr, newdata, 0, remaining);
							at.write(re, 0, re.length);
							break;
						}
						// A 15 ms pause between blocks, on top of the track's write.
						SystemClock.sleep(15);
					}
					isPlayingRecord = false;
					at.stop();
					fis.close();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit: stops the animation, clears the flag and frees the track
					// and decoder through the local handle copy.
					uiHandler.removeCallbacks(wifiAnimTask);
					isPlayingRecord = false;
					if (at != null) {
						at.release();
					}
					if (decoderHandle != 0) {
						AmrDecoder.exit(decoderHandle);
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Walks the file block by block: the header byte's bits 3..6 index packedSize, and pos moves
	 * by that entry plus one; each block counts 20 ms, and the seconds are rounded down plus one.
	 */
	private int getAmrDuration(File file) {
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];// 初始数据值
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// At end of file this sets the starting value that the block time is added to,
					// e.g. length 96006 and 3000 blocks give 96000/650 = 147 plus 60000 ms, so 61
					// is returned.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			duration += frameCount * 20;// 帧数*20
			randomAccessFile.close();
		} catch (IOException e) {
			// A file that cannot be opened or read reports 0 seconds.
			return 0;
		}
		long amr = duration / 1000;
		return (int) (amr + 1);
	}

	/**
	 * 文件发送
	 *
	 * @param filePath
	 * @throws Exception
	 */
	private void sendAudioFile(String filePath, String deviceUid) throws Exception {
		// Sends the clip in 320-byte blocks every 200 ms after the 6-byte header, each with flag
		// 0x90, until the end or until isSending is cleared, then closes the talk session.
		FileInputStream fis = new FileInputStream(filePath);
		int fileSize = fis.available();
		byte[] input = new byte[fileSize];
		fis.read(input);
		byte[] newdata = new byte[16 * 20];
		int ptr = 6;
		isSending = true;

		while (isSending && isSending) {
			if (ptr <= fileSize) {
				// The last partial block is copied over the front of the previous buffer, and only
				// "remaining" bytes are sent before the loop ends.
				if ((ptr + 16 * 20) > fileSize) {
					// e.g. a 1006-byte file sends full blocks at 6, 326 and 646; at 966 only 40
					// bytes are left, so 40 are sent and the loop ends.
					int remaining = fileSize - ptr;
					System.arraycopy(input, ptr, newdata, 0, remaining);
					CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, newdata, remaining, 0x90);
					break;
				} else {
					System.arraycopy(input, ptr, newdata, 0, 16 * 20);
					CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, newdata, newdata.length, 0x90);
				}
				// After a full block ptr moves on to the next one.
				ptr += 16 * 20;
			} else {
				int remaining = fileSize - (ptr - 16 * 20);
				System.arraycopy(input, ptr - 16 * 20, newdata, 0, remaining);
				CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, newdata, remaining, 0x90);
				break;
			}

			SystemClock.sleep(200);
		}
		CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
		fis.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads albums on any return, so playAlbum uses what the library or playlist screen left
		// behind.
		albumList = (List<AlbumItem>) DoorBellLogUtil.getAlbumList(deviceInfo);
	}

	/**
	 * For each collected device, disconnects it if marked unauthorized and then reconnects with
	 * its stored credentials, pausing 100 ms after each step.
	 */
	private void restartDevices() {
		int size = talkingDevices.size();
		for (int i = 0; i < size; i++) {
			DeviceInfo deviceInfo = talkingDevices.get(i);
			if (deviceInfo.isUnauthorized) {
				if(deviceInfo.isCamera){
					CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
				}else{
					CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
				}
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {

			}
			CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceInfo.uid, deviceInfo.deviceUid, deviceInfo.username, deviceInfo.password, "");
			try {
				Thread.sleep(100);
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Only devices with music features on model 40 follow the phone's volume: the playlist level
	 * is clamped to 0..15, the speaker level to 0..255, and both are sent.
	 */
	public void applyVolume() {
		if (deviceInfo.getVideoQuality() == 1 || deviceInfo.getCT() == 1) {
			if (DeviceFeatureFlags.isModel40()) {
				if (voiceVolume > 15) {
					voiceVolume = 15;
				}
				if (voiceVolume < 0) {
					voiceVolume = 0;
				}
				voiceSeekBar.setProgress(voiceVolume);
				savedVoice = voiceSeekBar.getProgress();

				CPPPPIPCChannelManagement.getInstance().setBtPlayVoice(deviceUid, savedVoice);
				if (sendVolume > 255) {
					sendVolume = 255;
				}
				if (sendVolume < 0) {
					sendVolume = 0;
				}
				networkVoiceSeekBar.setProgress(sendVolume);
				CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.deviceUid, networkVoiceSeekBar.getProgress());
				savedVoice = networkVoiceSeekBar.getProgress();
			}
		}

	}

	/**
	 * A full-screen popup: tapping the backdrop only dismisses it; cancel sends the stop commands
	 * for both players and exits with 113; ok leaves playback running and exits with 112.
	 */
	public void showExitDialog() {
		View rootView = LayoutInflater.from(this)
				.inflate(R.layout.dialog_exist_btmusic, null);
		final PopupWindow popup = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
		TextView ok = (TextView) rootView.findViewById(R.id.ok);
		rootView.findViewById(R.id.tran).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same command the play/pause button sends while the playlist reports
				// getPlayState() 1.
				CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 2);
				CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 2);
				popup.dismiss();
				setResult(113);
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				setResult(112);
				finish();
			}
		});
		popup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of back acts, with the same exit rule as the back button in the
		// title bar.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentMusic != null || currentNetworkMusic != null &&
					playState != 2) {
				showExitDialog();
			} else {
				setResult(113);
				finish();
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// The volume is read when the key arrives and rescaled as in onCreate before
			// applyVolume pushes it; false is returned without calling super.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxpsystemVolume = audioManager.getStreamMaxVolume(AudioStreamUtil.getMasterStreamType(audioManager));
			systemVolume = audioManager.getStreamVolume(AudioStreamUtil.getMasterStreamType(audioManager));
			sendVolume = systemVolume * 255 / maxpsystemVolume;
			voiceVolume = systemVolume * 15 / maxpsystemVolume;
			applyVolume();
			return false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxpsystemVolume = audioManager.getStreamMaxVolume(AudioStreamUtil.getMasterStreamType(audioManager));
			systemVolume = audioManager.getStreamVolume(AudioStreamUtil.getMasterStreamType(audioManager));
			sendVolume = systemVolume * 255 / maxpsystemVolume;
			voiceVolume = systemVolume * 15 / maxpsystemVolume;
			applyVolume();
			return false;
		}
		// All other keys are passed on.
		return super.dispatchKeyEvent(event);
	}

}
