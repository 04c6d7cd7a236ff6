package com.velbevo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;
import com.lib.video.VideoPlayer;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VideoPlayer.Callback, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
		PTZCtlView.OnDirectionListener, PTZCtlView.OnLayoutListener
{
	PTZCtlView ptzCtlView;
	private LinearLayout bottomBar;
	private LiveFunctionAdapter functionAdapter;
	private boolean fileMode;
	private String deviceUid;
	private RelativeLayout videoContainer2;
	Object lock = new Object();
	private boolean isLandscape;
	int viewWidth;
	int viewHeight;
	int viewMode;
	private List<ListItem> menuItems;
	protected int currentIndex;
	boolean panelShown;
	private Handler ptzHandler;

	/**
	 * Runs off the UI thread. It prepares the decoder, converts the thumbnail to YUV420, and then
	 * posts 1238 so the UI can continue. deviceInfo2 must be set before start, or getThumbnail()
	 * throws.
	 */
	class DataLoadThread extends Thread
	{
		@Override
		public void run()
		{
			initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Rebuilds the whole menu from scratch. The order is sound, talk, playback, then record and
	 * snapshot (plus sound again in fileMode), then optional PTZ, music and light. Adapter
	 * positions follow this order, so item clicks depend on it.
	 */
	public void buildFullMenu()
	{
		this.menuItems.clear();
		String soundStr = getString(com.velbevo.ysee.R.string.ShengYin);
		ListItem soundItem = new ListItem();
		soundItem.isSound = true;
		soundItem.setTitle(soundStr);
		String talkStr = getString(com.velbevo.ysee.R.string.DuiJiang);
		ListItem talkItem = new ListItem();
		talkItem.isTalk = true;
		talkItem.setTitle(talkStr);
		// The four sound/talk combinations each set the icon and checked state. Only the all-off
		// case refreshes the button icons.
		if (!this.soundOn && !this.talkOn)
		{
			soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinoff);
			soundItem.soundChecked = false;
			soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiang);
			talkItem.talkChecked = this.talkOn;
			talkItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			updateButtonIcons();
		}
		else
		{
			if (this.soundOn && !this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.soundChecked = true;
				talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiang);
				talkItem.talkChecked = this.talkOn;
				talkItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			}
			if (!this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinoff);
				soundItem.soundChecked = false;
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiangon2);
				talkItem.talkChecked = this.talkOn;
				talkItem.setColorRes(com.velbevo.ysee.R.color.skin_text_color);
			}
			if (this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.soundChecked = true;
				talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiangon2);
				talkItem.talkChecked = this.talkOn;
				talkItem.setColorRes(com.velbevo.ysee.R.color.skin_text_color);
			}
		}

		this.menuItems.add(soundItem);
		this.menuItems.add(talkItem);

		String recordStr = getString(com.velbevo.ysee.R.string.HuiFang);
		ListItem recordItem1 = new ListItem(recordStr, com.velbevo.ysee.R.drawable.keeperlive_homecamera_huifang);
		recordItem1.isPlayback = true;
		recordItem1.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		this.menuItems.add(recordItem1);

		// buildRecordMenu appends to the same list and pushes it to the adapter early. The final
		// setItems below then replaces that with the full list.
		this.buildRecordMenu();

		// PTZ shows when any of three sources allows it. A null deviceInfo2 hides the PTZ, music
		// and light items.
		if (deviceInfo2 != null && 
			(this.hasPtzSupport || deviceInfo2.getPtzType() == 1 || DeviceFeatureFlags.hasPtzMenu()))
		{
			String ptzCtlStr = getString(com.velbevo.ysee.R.string.YunTai);
			ListItem ptzCtlItem = new ListItem(ptzCtlStr,com.velbevo.ysee.R.drawable.keeperlive_homecamera_yuntai);
			ptzCtlItem.isPtz = true;
			ptzCtlItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			this.menuItems.add(ptzCtlItem);
		}

		if(deviceInfo2 != null && (deviceInfo2.getVideoQuality() == 1 || deviceInfo2.getMusicType() == 1))
		{
			String musciStr = getString(com.velbevo.ysee.R.string.YinLe);
			ListItem musicItem = new ListItem(musciStr, com.velbevo.ysee.R.drawable.keeperlive_homecamera_yinyue);
			musicItem.isMusic = true;
			musicItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			// Outside Chinese locales, music appears only when musicType is 1. videoQuality 1
			// alone is not enough there.
			if (!UbiaApplication.isChinese())
			{
				if (deviceInfo2.getMusicType() == 1)
				{
					this.menuItems.add(musicItem);
				}
			}
			else
			{
				this.menuItems.add(musicItem);
			}
			
		}
		if (deviceInfo2 != null && deviceInfo2.getVideoMode() == 1)
		{
			ListItem zhaoItem = new ListItem("",com.velbevo.ysee.R.drawable.keeperlive_homecamera_kaideng);
			zhaoItem.isLight = true;
			zhaoItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			// Only lightMode 2 shows the light as on. Every other value shows it as off.
			if (deviceInfo2.lightMode == 2)
			{
				zhaoItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_kaideng);
				zhaoItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				zhaoItem.setTitle(getString(com.velbevo.ysee.R.string.YiDaKai));
			}
			else
			{
				zhaoItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_kaidengoff);
				zhaoItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				zhaoItem.setTitle(getString(com.velbevo.ysee.R.string.YiGuanBi));
			}
			
			this.menuItems.add(zhaoItem);
		}

		this.functionAdapter.setItems(this.menuItems);
	}

	/**
	 * Appends record and snapshot items without clearing the list, so callers clear it first, as
	 * buildFullMenu does. The record icon follows the recorder's live state, and null counts as
	 * not recording.
	 */
	public void buildRecordMenu()
	{
		String recordStr = getString(com.velbevo.ysee.R.string.LuXiang);
		getResources().getDrawable((com.velbevo.ysee.R.drawable.keeperlive_homecamera_luxiang));
		ListItem recordItem = new ListItem();
		recordItem.setTitle(recordStr);
		recordItem.isRecord = true;
		if (recorder!=null && recorder.isRecording()) {
			recordItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_luxiangon);
			recordItem.setColorRes(com.velbevo.ysee.R.color.skin_text_color);
		} else {
			recordItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_luxiang);
			recordItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		}

		String snapStr = getString(com.velbevo.ysee.R.string.ZhuaPai);
		ListItem snapItem = new ListItem(snapStr, com.velbevo.ysee.R.drawable.keeperlive_homecamera_zhuapai);
		snapItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		snapItem.isSnapshot = true;
		this.menuItems.add(recordItem);
		this.menuItems.add(snapItem);

		ListItem soundItem = new ListItem();
		soundItem.isSound = true;
		String soundStr = getString(com.velbevo.ysee.R.string.ShengYin);
		soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		soundItem.setTitle(soundStr);
		if (!this.soundOn && !this.talkOn)
		{
			updateButtonIcons();
		}
		else
		{
			if (this.soundOn && !this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				soundItem.soundChecked = true;
			}
			if (!this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinoff);
				soundItem.soundChecked = false;
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			}
			if (this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				soundItem.soundChecked = true;
			}
		}
		// The extra sound item is added only in fileMode. In the all-off case it keeps no icon id.
		if (this.fileMode)
		{
			this.menuItems.add(soundItem);
		}

		this.functionAdapter.setItems(this.menuItems);
	}

	@Override
	public void onDirection(final int direction)
	{
		// clickTime is taken before the throttle check, but lastClickTime only advances on an
		// accepted click. A burst of rapid clicks therefore yields one command per 400 ms window,
		// measured from the last accepted click.
		clickTime = System.currentTimeMillis();
		// ignore clicks that come less than 400 ms after the last one
		if(clickTime-lastClickTime <400)
		{
			return;
		}
		// Direction -1 carries no move. It is rejected after the throttle test, so it never resets
		// the 400 ms window.
		if(direction==-1)
		{
			return;
		}
		lastClickTime=clickTime;
		
		// For ptzType 1, the view directions 2, 3, 0 and 1 map to control codes 6, 3, 2 and 1. The
		// toast on a locked axis does not stop the command, which is sent anyway.
		if (deviceInfo2.getPtzType() == 1)
		{
			if (2 == direction)
			{
				if(deviceInfo2.getHorizontalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiShuiPingYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 6);
			}
			else if (3 == direction)
			{
				if(deviceInfo2.getHorizontalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiShuiPingYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 3);
			}
			else if (0 == direction)
			{
				if(deviceInfo2.getVerticalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiChuiZhiYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 2);
			}
			else if (1 == direction)
			{
				if(deviceInfo2.getVerticalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiChuiZhiYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 1);
			}
		}
		else if(DeviceFeatureFlags.usesRepeatedPtz())
		{
			sendPtzRepeat(direction);
		}
	}

	// queues the PTZ step ten times, 100 ms apart
	private void sendPtzRepeat(final int direction)
	{
		for(int i=0;i<10;i++)
		{
			ptzHandler.sendEmptyMessageDelayed(65507+direction, i*100);
		}
	}

	/**
	 * May be called from a decoder thread. The layout change is posted to the UI thread, and the
	 * size is captured into finals first.
	 */
	@Override
	public void onSizeChanged(int width, int height)
	{
		if (videoContainer2 != null)
		{
			final int frameWidth=width;
			final int frameHeight=height;
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					videoContainer2.getLayoutParams().width = frameWidth;
					videoContainer2.getLayoutParams().height = frameHeight;
					videoContainer2.requestLayout();
					videoContainer2.invalidate();
				}
			});

		}
	}


	/**
	 * Does nothing in landscape. Negative hasRecordDay leaves the panel as is, while zero and
	 * positive values pick the same modes: 102 when the bottom bar is gone, else 107 or 101 by
	 * flag.
	 */
	public void updateStatusOverlay()
	{
		if (this.isLandscape)
		{
			return;
		}
		if (deviceInfo2.hasRecordDay <= 0)
		{
			if (deviceInfo2.hasRecordDay == 0)
			{
				if (this.bottomBar.getVisibility() == View.GONE)
				{
					switchPanelMode(102);
				}
				else if (DeviceFeatureFlags.usesAltPanel())
				{
					switchPanelMode(107);
				}
				else
				{
					switchPanelMode(101);
				}
			}
		}
		else
		{
			if (this.bottomBar.getVisibility() == View.GONE)
			{
				switchPanelMode(102);
			}
			else if (DeviceFeatureFlags.usesAltPanel())
			{
				switchPanelMode(107);
			}
			else
			{
				switchPanelMode(101);
			}
		}
	}

	protected boolean hasPtzSupport;
	private DeviceInfo deviceInfo2;

	private boolean soundOn;
	private boolean talkOn;

	private long clickTime;
	private long lastClickTime;

	Mp4Recorder recorder;

	private class TimeComparator implements Comparator
	{
		@Override
		public int compare(Object obj1, Object obj2)
		{
			return this.compareByTime((RecordItem) obj1, (RecordItem) obj2);
		}

		/**
		 * Orders records by time, newest first; null items go last.
		 */
		public int compareByTime(RecordItem t1, RecordItem t2)
		{
			// Each null check goes before its field read, so no null item is ever dereferenced. A
			// null t2 sorts before t1 even when t1 is also null, so two nulls compare as -1 both
			// ways.
			if (t2 == null)
			{
				return -1;
			}
			else if (t1 == null)
			{
				return 1;
			}
			else if (t2.time - t1.time < 0)
			{
				return -1;
			}
			else if (t2.time - t1.time > 0)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
	}

	/**
	 * Polls until deviceMode is set. After 60 s without activity it posts message 123 to
	 * idleHandler once, sets deviceMode, and the loop then ends. lastActivityTime is reset on
	 * every timeout.
	 */
	class IdleTimeoutThread extends Thread
	{
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run()
		{
			// There is no sleep in this loop, so the thread spins at full speed until the timeout
			// fires.
			do
			{
				if (System.currentTimeMillis() - this.activity.lastActivityTime > (1 * 60 * 1000))
				{
					if (!this.activity.idleNotified)
					{
						Message localMessage = new Message();
						localMessage.what = 123;
						this.activity.idleHandler.sendMessage(localMessage);
						// idleNotified is written as false here, not true. The one-shot behaviour
						// rests only on deviceMode = true ending the loop.
						this.activity.idleNotified = false;
						this.activity.deviceMode = true;
					}
					this.activity.lastActivityTime = System.currentTimeMillis();
				}

			} while (!this.activity.deviceMode);
		}
	}
}
