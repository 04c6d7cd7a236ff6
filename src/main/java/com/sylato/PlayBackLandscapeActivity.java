/*
 * Plays back a recorded event from a remote camera in landscape, driven by callbacks from the
 * channel manager. Video frames and status reports become messages 99 and 797 on a UI-thread
 * handler, which updates the monitor view, the elapsed-time label, the seek bar and the play
 * state. Raw data packets are queued for an AudioPlayer started in onCreate and stopped in
 * onDestroy. The static fields mPlaybackInfo, mDeviceInfo, mDeviceUID and mPlaybackChannel must be
 * set before the screen starts, because initStatus, the callbacks and the controls read them.
 * Counts reported to countback pause and resume the remote stream, and a seek drops frames and
 * buffered packets until a frame with codec 1 arrives.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

@SuppressLint("NewApi")
public class PlayBackLandscapeActivity extends BaseActivity implements
		View.OnClickListener, IRegisterIOTCListener, getCountBack, CameraCallbacks.VideoCallback {
	/**
	 * Play states are plain ints compared against the static mPlayState. While mPlayState holds
	 * any other value, such as its default 0, the pause button ignores taps.
	 */
	private static class PlayState {
		static int PLAYING = 1;
		static int PAUSED = 2;
		static int FAILED = 3;
	}

	/**
	 * Last timestamp shown on the seek bar; message 99 updates it only when the timestamp changes.
	 */
	int currentSecond = 0;



    /**
     * 播放/暂停按钮
     */
    private ImageView mIvPause;
    /**
     * 全屏按钮
     */
    private ImageButton mIvFullScreen;
    /**
     * 标题栏
     */
    private RelativeLayout mTitlell;
    /**
     * 返回按钮
     */
    private ImageView mIvLeft;
    /**
     * Video Title
     */
    private TextView mTvTitle;

    private TextView nowTime;
    private TextView TotoalTime;
    private SeekBar mSeekBar;
	/**
	 * Start time of the record. A seek sends mBaseTime plus the seek bar progress as the absolute
	 * position, and pause and resume send it unchanged.
	 */
	private long mBaseTime;
	private int mStartOffset = 0;
	private int mTotoalTime;
	/**
	 * Set from outside before launch. When it is null, initStatus does nothing, so the seek bar
	 * and pause listeners are never installed.
	 */
	public static EventPlaybackFragment.EventRecord mPlaybackInfo;
	/**
	 * Read without a null check in initStatus and onFrameData, so it must be set whenever
	 * mPlaybackInfo is.
	 */
	public static DeviceInfo mDeviceInfo;
	public static int mPlaybackChannel;
	public static String mDeviceUID = "";
	private long currentFrameTime;
	private long lastTimeSec;
	private long lastFrameTime = System.currentTimeMillis();
	private Monitor mMonitor = null;
	/**
	 * Static, so its value carries over between instances of this screen. It is changed by message
	 * 797, the pause button and timeoutTask.
	 */
	public static int mPlayState;
	private boolean rec_flag = false;
	private boolean bHorizontal = false;
	private int gethorstate = -1;
	Bitmap[] mBitmaps = new Bitmap[2];
	boolean bHasFrame = false;
	int[] mframetime = new int[1];
	int[] mframesize = new int[1];
	int mbuf_count = 0;
	Bitmap mBitmap = null;
	/**
	 * True from a seek until the next frame with codecId 1; onFrameData drops frames that arrive
	 * in between.
	 */
	private boolean bSeek = false;
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity.
	 * onFrameData and onQuality post to it so that views are only touched there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle b = msg.getData();
				byte[] mImg = b.getByteArray("data");
				switch (msg.what) {
				// Frame message: hands mBitmap to the monitor when it is set, then updates the
				// label and the seek bar only when the timestamp differs from the last one shown.
				// Example: timesec 59 sets progress 59 and shows 00:01:00, because the label uses
				// timesec + 1.
				case 99: {
					int timesec = b.getInt("timesec");
					if (mBitmap != null) {
						mMonitor.receiveFrameData(mBitmap);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}


					if (nowTime != null) {
                        if(lastTimeSec != timesec) {
                            String texttime = formatTime(timesec + 1);
                            AppLog.logDebugAt("ddd", "  timesec =" + timesec + "ss = texttime =" + texttime);
                            lastTimeSec = timesec;
                            nowTime.setText("" + texttime);
                            mSeekBar.setProgress(timesec);
                            currentSecond = timesec;
                        }
					}
					break;
				}
				// Status message from onQuality. paramType picks the state change, and result is
				// only logged.
				case 797: {
					int paramType = b.getInt("paramType");
					int result = b.getInt("result");
					switch (paramType) {
					case 16: // playback started
						System.out.println("AVIOCTRL_RECORD_PLAY_START mPlaybackChannel =" + result);
						if (mPlayState != PlayState.PLAYING) {
							// Cancels a pending timeoutTask so that a playback which did start is
							// not later reported as failed.
							removeCallbacks(timeoutTask);
							mPlayState = PlayState.PLAYING;
							updatePlayButton();
						}
						break;
					case 5:
					case 6:
						mPlayState = PlayState.PLAYING;
						updatePlayButton();
						break;
					case 1: // playback stopped
						AppLog.logVerboseAt("deviceinfo","AVIOCTRL_RECORD_PLAY_STOP");
						mPlayState = PlayState.PLAYING;
						updatePlayButton();
						break;
					case 7: // playback reached the end
						AppLog.logVerboseAt("deviceinfo","AVIOCTRL_RECORD_PLAY_END");
						// Stops countback from sending any further pause or resume requests.
						finished = true;

						break;
					}
					break;
				}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * If playback has not reached PLAYING when this runs, it marks it FAILED and shows a toast.
	 * The start report in message 797 removes it from the handler.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayState != PlayState.PLAYING) {
				mPlayState = PlayState.FAILED;
				ToastDialogUtil.showToast(PlayBackLandscapeActivity.this,
						R.string.WuFaHuoQuYuanChengLX);
			}
			updatePlayButton();
		}
	};
	/**
	 * Posted by onRecordStatus through runOnUiThread. It detaches the monitor and closes the
	 * screen.
	 */
	private Runnable OfflineEvent = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(
					PlayBackLandscapeActivity.this,
					getText(R.string.DangQianSheBeiBuZaiX),
					Toast.LENGTH_SHORT).show();
			quitPlayback();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_back_landscape);
		initView();
		initStatus();

		// The queue is created first and handed to the AudioPlayer, so onRawData as producer and
		// the player as consumer share one instance.
		m_currentQueue = new PacketQueue();
		mPlayer = new AudioPlayer(m_currentQueue);

		m_currentQueue.clear();

		mPlayer.start();
		mPlayer.setContext(this);
		mPlayer.paused = false;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
        mIvLeft = (ImageView) findViewById(R.id.back);
        mIvLeft.setImageResource(R.drawable.selector_back_img);
        mIvLeft.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvTitle.setText(getResources().getString(R.string.ShiJianHuiFang));
		findViewById(R.id.left_ll).setOnClickListener(this);
		mTitlell = (RelativeLayout) findViewById(R.id.live_title);
		// mutate keeps the alpha change from affecting other users of the same background
		// drawable.
		mTitlell.getBackground().mutate().setAlpha(58);
		nowTime = (TextView) findViewById(R.id.nowTime);
		TotoalTime = (TextView) findViewById(R.id.totalTime);
		mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		mMonitor = (Monitor) findViewById(R.id.monitorLayout);
		// mTotoalTime is still 0 here because initStatus runs afterwards; setupListeners later
		// sets the real maximum.
		mSeekBar.setMax(mTotoalTime);
		mIvPause= (ImageView) findViewById(R.id.pause);
		mIvFullScreen = (ImageButton) findViewById(R.id.iv_full_screen);
		mIvFullScreen.setOnClickListener(this);
	}


	@SuppressWarnings("deprecation")
	private void initStatus() {
		if (mPlaybackInfo != null) {
			mBaseTime = mPlaybackInfo.startTime;
			mTotoalTime = mPlaybackInfo.duration;
			// The duration passes through Packet's little-endian short conversion and back, and
			// that result replaces the value assigned on the line above.
			byte tmp[] = Packet.shortToByteArray_Little(mPlaybackInfo.duration);
			mTotoalTime = Packet.byteArrayToShort_Little(tmp, 0);
			mMonitor.setMaxZoom(3f);
			// Shows duration + 1 to match the elapsed-time label, which also adds one.
			TotoalTime.setText(formatTime(mTotoalTime + 1));
			setupListeners();

			bHorizontal = true;
			mMonitor.setIsHorizontal(bHorizontal);
			mMonitor.setHandle(mHandler);
			mMonitor.setMaxZoom(3f);
			mMonitor.mEnableDither = true;
			mMonitor.attachCamera(mDeviceInfo.getThumbnail());
			CPPPPChannelManagement.getInstance().setPlayInterface(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The full-screen button and the back area both leave the same way: detach the monitor,
		// then finish.
		if (id == R.id.iv_full_screen||id == R.id.left_ll) {
			quitPlayback();
			finish();
		}
	}

	private void quitPlayback() {
		AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(1)");
		if (null != mMonitor) {
			mMonitor.deattachCamera();
		}
	}
	private void updatePlayButton() {
		if (mPlayState == PlayState.PLAYING) {
			mIvPause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			mIvPause.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}

	private void setupListeners() {
		mSeekBar.setMax(mTotoalTime);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					// Seeks only when the user releases the thumb. Example: mBaseTime 1000 and
					// progress 30 send absolute 1030 and offset 30. bSeek then drops frames, and
					// clearing the queue drops buffered packets, until a codecId 1 frame arrives.
					public void onStopTrackingTouch(SeekBar seekBar) {
						int val = seekBar.getProgress();
						CPPPPChannelManagement.getInstance().SeekPlayBack(
								mDeviceUID, mBaseTime+ (long) val,
								(long) val, mPlaybackChannel);
						bSeek = true;
						m_currentQueue.clear();
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});
		mIvPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only PLAYING and PAUSED toggle. Each toggle mutes or unmutes the audio player
				// and tells the channel manager to stop or continue. Any other state only
				// refreshes the button.
				if (mPlayState == PlayState.PLAYING) {
					mPlayState = PlayState.PAUSED;

					mPlayer.paused = true;
					CPPPPChannelManagement.getInstance().setStopPlaybacking(mDeviceUID, true);

				} else if (mPlayState == PlayState.PAUSED) {
					mPlayState = PlayState.PLAYING;

					mPlayer.paused = false;
					CPPPPChannelManagement.getInstance().setStopPlaybacking(mDeviceUID, false);

				}
				updatePlayButton();
			}
		});
		updatePlayButton();
	}

	/**
	 * Called only from countback to hold the remote stream while the buffer is large. The pause
	 * button uses setStopPlaybacking instead.
	 */
	private void pausePlayback() {
		CPPPPChannelManagement.getInstance().PausePlayPlayBack(mDeviceUID,
				mBaseTime, mPlaybackChannel);
	}

	private void resumePlayback() {
		CPPPPChannelManagement.getInstance().PauseResumePlayBack(mDeviceUID,
				mBaseTime, mPlaybackChannel);
	}

	/**
	 * Formats seconds as HH:MM:SS. Example: 75 gives 00:01:15, and 3725 gives hour 1, minute 2 and
	 * second 3725 - 3600 - 120 = 5, so 01:02:05. Zero, negative values and anything of 100 hours
	 * or more (from 360000 seconds) return 00:00:00.
	 */
	public static String formatTime(int time) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		String sTime = "00:00:00";
		if (time <= 0) {
			return sTime;
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				sTime = "00:" + twoDigitString(minute) + ":"
						+ twoDigitString(second);
				return sTime;
			} else {
				hour = minute / 60;
				if (hour > 99) {
					return sTime;
				}
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				sTime = twoDigitString(hour) + ":" + twoDigitString(minute)
						+ ":" + twoDigitString(second);
				return sTime;
			}
		}
	}

	/**
	 * Pads 0 to 9 with a leading zero; other values are returned as plain digits. For example, 7
	 * gives 07, 123 gives 123 and -3 gives -3.
	 */
	public static String twoDigitString(int number) {
		String sNumber = "";
		if (number >= 0 && number < 10) {
			sNumber = "0" + Integer.toString(number);
			return sNumber;
		}
		sNumber = "" + number;
		return sNumber;
	}

	@Override
	protected void onPause() {
		// Audio is muted when the screen leaves the foreground; onResume unmutes it unless the user
		// paused playback.
		mPlayer.paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayer.paused = mPlayState == PlayState.PAUSED;
	}

	@Override
	protected void onDestroy() {
		// The audio thread started in onCreate ends with the screen, however it is left.
		mPlayer.stop();
		super.onDestroy();
	}


	@Override
	public void onFrameData(String did, byte[] buf, int codecId, int buflen,
			int width, int timestamp, int height, AVFrame AVFrame) {
		// Frames are ignored unless this screen is on top and they come from the device being
		// played.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
				&& did.equals(mDeviceInfo.deviceUid)) {
			Bundle b = new Bundle();
			b.putByteArray("data", buf);
			b.putInt("size", buflen);
			b.putInt("timesec", 	timestamp);
			b.putInt("type", codecId);
			// The audio player receives every frame's timestamp, including frames dropped below
			// during a seek.
			mPlayer.setTimestamp(timestamp);
			// A frame with codecId 1 ends the seek window, so that frame and the ones after it are
			// shown.
			if (codecId == 1)
				bSeek = false;
			// frames still in flight from before a seek are dropped
			if (bSeek)
				return;
			currentFrameTime = System.currentTimeMillis();
			if (currentFrameTime - lastFrameTime >= 1000)
				lastFrameTime = currentFrameTime;
			Message msg = new Message();
			msg.what = 99;
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onQuality(String did, int paramType, int result) {
		// Forwards every status report, whatever its device id, to the handler as message 797.
		Bundle b = new Bundle();
		b.putInt("paramType", paramType);
		b.putInt("result", result);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onRecordStatus(String did, int type, int param) {
		AppLog.logDebugAt("BSMsgNotifyData", "PPPPMsgNotify  did:"+did+" type:"+type+" param:"+param);
		// Only type 0 with param 3, 5, 6, 7 or 8 closes the screen; other reports are only logged.
		if (type == 0){
			if(param == 5 || param == 3 ||param ==6 || param == 7 ||param == 8)
				runOnUiThread(OfflineEvent);
		}
	}

	@Override
	public void onRawData(byte[] data, int length, int framrno, long timestamp) {
		// Packets are dropped while the screen is not on top or the audio player is not playing.
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) return;
		if(!mPlayer.isPlaying())return;

		PacketHeader pbuf;
		DataPacket packet = new DataPacket();
		pbuf = new PacketHeader();

		pbuf.length = length;
		pbuf.timestamp = timestamp;
		pbuf.marker = 0x00FF00FF;

		packet.header = pbuf;
		packet.data = data;
		// The header's codec field carries the frame number passed in, not a codec id.
		packet.header.codec = framrno;

		m_currentQueue.enqueue(packet);
	}

	/**
	 * State for countback. nPrevCount is the count at the last pause or resume. nCounter is shared
	 * by both branches and is not reset by calls that match neither, so qualifying calls need not
	 * be consecutive.
	 */
	int nPrevCount = 0;
	int nCounter = 0;
	/**
	 * Pauses the remote playback while the buffered count keeps growing
	 * and resumes it once the count has drained.
	 */
	@Override
	public void countback(int count) {
		// Example: starting from nPrevCount 0, the eleventh call with a count over 300 pauses and
		// stores that count, say 310. After that, the eleventh call with a count under 150 and
		// below 310 resumes. Counts from 150 to 300 do nothing.
		if (count > 300) {
			if (count > nPrevCount) {
				++nCounter;
				if (nCounter > 10) {
					nPrevCount = count;
					nCounter = 0;

					if (!finished)
						pausePlayback();
				}
			}
		} else if (count < 150 && count < nPrevCount) {
			++nCounter;
			if (nCounter > 10) {
				nPrevCount = count;
				nCounter = 0;

				if (!finished)
					resumePlayback();
			}
		}
	}

	/**
	 * These callbacks are left empty; in this screen video arrives through onFrameData, packets
	 * through onRawData and status through onQuality and onRecordStatus.
	 */
	@Override
	public void TimeTickback(int n) {

	}

	@Override
	public void onRecording(boolean isRecording) {

	}

	@Override
	public void onMotion(boolean isMotion) {

	}

	@Override
	public void onSpeaker(boolean isSpeaker) {

	}

	@Override
	public void onRecordData(String did, byte[] buf, int buflen, int width,
							 int height, int timestamp, int codecId, int resverd1, int reserved2) {

	}

	@Override
	public void onStreamData(String did, byte[] buf, int buflen, int width,
							   int height, int timestamp, int codecId, int resverd1, int reserved2) {

	}

	@Override
	public void onTimedData(String did, byte[] buf, int buflen, long timestamp,
							  int width, int height, int codecId, int frameType) {

	}

	@Override
	public void onDeviceInfo(String did, String name, int nNoDevAdmin,
							 int nNoDevViewer, int nNoDevOnline) {

	}

	@Override
	public void onDeviceStatus(String did, int Online, int Battery, int ExtCharging, int IntCharging, int Temperature, int Humidity, int GPIO) {

	}

	@Override
	public void onStatusFlag(String did, int Status, boolean SDcardStatus) {

	}

	@Override
	public void onDeviceConfig(String did, String strDevNick,
								   String strFwVer, int sd_type, int sd_total, int sd_free, int show_ir,
								   int show_ss, int show_fosd, int show_fliptype, int sensor_w,
								   int sensor_h, int ir_opmode, int support_motorcut, int bIsLandScape,
								   int new_smartwifi, int support_39g, int main_stream_vga,
								   int sub_stream_vga, int support_filp, int support_bypass, int output_timestamp, int support_remote, int support_motor, int repose_x, int repose_y, int show_alarmrec, int sd_status, int recycle_rec, int attr_reserved) {

	}

	@Override
	public void onDeviceSettings(String did, String resolution,
								 String av_recodec, int primisc, int capmotion, int relay_op, int tz,
								 int power_freq, int vstd, int show_btmp, int md_x, int md_y,
								 int nightmode, int flip_type, int periodical_rec, int periodical_time,
								 int poweron_relay, int imgquality, int pir_open, int pirsen, int sdrec,
								 int show_time_fosd, int show_browser_fosd, int chlid, int streamno,
								 int recmode, int recTypeLen, int tutkStatus, int reservedParam, byte[] recType,
								 String wifiName, String wifiEncryption, String wifiMode,
								 String wifiID, String wifiAuthkey, int wifiChannel) {
	}

	@Override
	public void onPlaybackData(String did, byte[] buf, int buflen) {

	}

	@Override
	public void onStreamDataEx(String did, byte[] buf, int buflen, int width,
							   int height, int timestamp, int codecId, int fourCC, int serialNo,
							   int bIsSupportAPIVersion) {

	}

	@Override
	public void onResult(int nResult) {

	}

	/**
	 * Set when message 797 reports paramType 7. Nothing here clears it, so once it is set
	 * countback stops pausing and resuming.
	 */
	protected boolean finished;
	/**
	 * Shared by onRawData, which enqueues packets, and by the AudioPlayer built over it; a seek
	 * clears it.
	 */
	private PacketQueue m_currentQueue = null;
	private AudioPlayer mPlayer = null;

}
