package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.lib.render.Renderer.FrameSink;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.Callbacks.DeviceCallback;
import com.sylato.Callbacks.VideoCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.MenuItem;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.MediaUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PTZCtlView.SizeChangeListener;
import com.sylato.widget.PTZCtlView.TouchMoveListener;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements
		OnGestureListener,
 OnClickListener,
OnTouchListener, OnItemClickListener,
		OnItemLongClickListener, ViewFactory,FrameSink,OnPlaybackCallback,OnSeekCallback,IRegisterIOTCListener,getCountBack,DeviceCallback,VideoCallback,ActionListener,AudioCallback,SizeChangeListener,TouchMoveListener
		 {

    int frameCount;
    private boolean idleNotified;
    private ImageView autoGetNetIcon;
    private long lastActivityTime;

    class  DataLoadThread extends Thread{


        @Override
        public void run() {

            // Runs off the UI thread because decoder setup and thumbnail conversion can be slow.
            initMediaDecoder();

            deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            // Message 1238 is sent only after deviceKey has been assigned, so the handler sees the
            // converted thumbnail.
            uiHandler.sendEmptyMessage(1238);
        }
    }

    private Handler idleHandler;

    private boolean zoomPending;
    private String deviceUid;
    Object lock = new Object();
    private Handler ptzHandler;
    private MenuItem musicInfo;
    private Handler musicHandler;
    private int musicPollCount;

    // Advances the track position once per tick; at the end of the track it polls the device for its status.
    class PlayStatusTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {

            // Progress only advances while playState is 0 and a track is loaded; in any other
            // state the tick does nothing.
            if(activity.playState == 0 &&  activity.musicInfo != null)
            {
                // getColor() serves as the elapsed position and getRank() as its upper bound. Each
                // tick adds one until the two are equal.
                if(activity.musicInfo.getColor() < activity.musicInfo.getRank())
                {
                    activity.musicInfo.setColor(activity.musicInfo.getColor() + 1);
                    // Message 104 asks musicHandler to redraw the position after each step.
                    activity.musicHandler.sendEmptyMessage(104);
                    // Once the position moves again, the poll counter is cleared so that the next
                    // end of track gets a fresh set of status requests.
                    if(activity.musicPollCount > 0)
                        activity.musicPollCount = 0;
                }else
                {
                    // At the end of the track the device is asked for its play status at most 20
                    // times. After that the task stays silent until the position moves again.
                    if(activity.musicPollCount < 20)
                    {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(
                                activity.deviceUid);
                        activity.musicPollCount++;
                    }
                }
            }
        }

    }

    private class StringListAdapter extends BaseAdapter{
        private Context context;

        private List<String> items = new ArrayList<String>();

        public StringListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;

        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning false for every row makes the list display-only: rows ignore clicks and
         * selection.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // New rows are inflated once and their views are cached in a ViewHolder tag. Recycled
            // rows reuse the tag and skip findViewById.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.subtitleView = (TextView) convertView
                        .findViewById(R.id.tvSubTitle);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The "" prefix turns the item into text and prints "null" for a null entry instead of
            // failing.
            holder.titleView.setText("" + getItem(position));

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
        }
    }
    TextView statusText;
    private boolean talkOn;
    private byte[] deviceKey;
    private final int channelIndex2;
    private final int channelIndex3;
    private int playMode;
    int mode;
    int videoHeight;
    private int playState;
    private boolean voiceMuted;
    private int zoomLevel;









    public class TapGestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {

            // Each single tap toggles talk on or off. Returning false leaves the event open to
            // other handlers.
            if (!talkOn) {
                startTalk2();
            } else {
                stopTalk();
            }
            return false;
        }

    }
    AVIOCTRLDEFs.SWifiAp wifiAp;

    /**
     * Sorts newest first: a larger time comes before a smaller one. For example, r0.time 200 and
     * r1.time 100 give sub -100, so the result is -1 and r0 is placed first.
     */
    private class TimeComparator implements Comparator {

        public int compare(Object obj0, Object obj1) {
            RecordItem r0 = (RecordItem) obj0;
            RecordItem r1 = (RecordItem) obj1;
            return compareByTime(r0, r1);
        }

        public int compareByTime(RecordItem r0, RecordItem r1) {
            // A null item compares as greater than a non-null one, so nulls end up at the end of
            // the list.
            if (r1 == null) {
                return -1;
            }
            if (r0 == null) {
                return 1;
            }
            long sub = r1.time - r0.time;
            if (sub < 0) {
                return -1;
            } else if (sub > 0) {
                return 1;
            }

            return 0;
        }
    }

    boolean flagR;

    private Handler uiHandler;
    public List itemList;
    boolean deviceMode;
    int pageIndex;
    int selectedYear;
    private com.sylato.bean.DeviceInfo deviceInfo2;

    boolean flagAj;

    private class MusicControlClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.music_voice_ll:
                    // Muting is only a local toggle. refreshVoiceState() applies it.
                    voiceMuted = !voiceMuted;
                    refreshVoiceState();
                    break;
                case R.id.music_ku:
                    Intent it = new Intent(LiveViewCSeeIPCActivity.this, MusicLibraryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo",  deviceInfo2);
                    it.putExtras(bundle);
                    startActivity(it);
                    break;
                case R.id.musci_menu:
                    Intent intent = new Intent();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("dev_uid", deviceInfo2.uid);
                    intent.putExtras(dataBundle);
                    intent.setClass(LiveViewCSeeIPCActivity.this, MusicPlayListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.music_collection_img:
                    // Every music action except voice, library and playlist needs a loaded track.
                    // Without one the user gets a toast and nothing is sent.
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }

                    // isEnabled() marks the track as already a favourite, so pressing removes it
                    // by sort key; otherwise the track is added with its caption and duration.
                    if(musicInfo.isEnabled())
                    {
                        List<Integer> sortKetList = new ArrayList<Integer>();
                        sortKetList.add(musicInfo.getSortKey());
                        CPPPPIPCChannelManagement.getInstance().delFavoriteTrack(deviceUid, sortKetList);
                    }else
                    {
                        CPPPPIPCChannelManagement.getInstance().addFavoriteTrack(deviceUid, musicInfo.getSortKey(), musicInfo.getCaption(), musicInfo.getDuration());
                    }
                    break;
                case R.id.music_play_mode_ll://改变播放模式
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    // Play mode cycles 0 → 1 → 2 → 3 → 0. Any other value sends no request. The
                    // local playMode is not changed here.
                    if(playMode == 0)
                    {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 1);
                    }else if(playMode == 1)
                    {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 2);
                    }else if(playMode == 2)
                    {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 3);
                    }else if(playMode == 3)
                    {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 0);
                    }

                    break;

                case R.id.play_next_ll:
                    //下一首
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    // Command 4 requests the next track. Command 3 is used for the previous one.
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(
                            deviceUid, 4);

                    break;

                case R.id.play_pause_ok_ll:
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    // Command 1 is sent only from states 0, 3 or 4. In state 1 or any other state
                    // the button sends nothing.
                    if(playState == 0 || playState == 3 || playState == 4)
                    {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(
                                deviceUid, 1);
                    }else if(playState != 1)
                    {
                        int state = playState;
                    }
                    break;
                case R.id.play_last_ll:
                    //上一首
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(
                            deviceUid, 3);

                    break;


            }
        }
    }


    private class ZoomClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image_control_narrow_llayout:
                case R.id.csee_control_narrow_img:// 缩小
                    // Zoom buttons only act on devices whose getPtzType() is 1.
                    if (deviceInfo2 != null && deviceInfo2.getPtzType() == 1) {

                        zoomPending = true;
                        // With no positive maxZoom the limit is 40; otherwise it is maxZoom. The
                        // zoom-out command 23 is sent both below the limit and exactly at it, but
                        // not above it.
                        if ((zoomLevel < 40 && deviceInfo2.maxZoom <= 0)
                                || (zoomLevel <= deviceInfo2.maxZoom
                                && deviceInfo2.maxZoom > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            23);
                            // Message 105 follows 300 ms after the command so ptzHandler can act
                            // once the camera has started moving.
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        } else if ((zoomLevel == 40 && deviceInfo2.maxZoom <= 0)
                                || (zoomLevel == deviceInfo2.maxZoom && deviceInfo2.maxZoom > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            23);
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        }

                    }

                    break;
                case R.id.image_control_amplification_llayout:
                case R.id.csee_control_amplification_img:// 放大
                    // zoomPending is set here before the device checks, so it becomes true even
                    // when no command is sent. On the zoom-out path it is set only inside the
                    // check.
                    zoomPending = true;
                    if (deviceInfo2 != null && deviceInfo2.getPtzType() == 1) {
                        // Same limits as zoom-out: 40 when maxZoom is not positive, otherwise
                        // maxZoom. Command 24 is sent both below and at the limit.
                        if ((zoomLevel < 40 && deviceInfo2.maxZoom <= 0)
                                || (zoomLevel <= deviceInfo2.maxZoom
                                && deviceInfo2.maxZoom > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            24);
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        } else if ((zoomLevel == 40 && deviceInfo2.maxZoom <= 0)
                                || (zoomLevel == deviceInfo2.maxZoom && deviceInfo2.maxZoom > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            24);
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        }
                    }

                    break;
            }
        }
    }
    PTZCtlView ptzView;

    public int selectedCount;

    class IdleTimeoutThread extends Thread {
        LiveViewCSeeIPCActivity activity;

        /**
         * Polls without sleeping until deviceMode becomes true.
         */
        public void run() {
            do {
                // After more than 60 000 ms with no recorded activity, message 123 is posted once.
                // deviceMode is then set, which ends the loop.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
                    if (!activity.idleNotified) {
                        Message m = new Message();
                        m.what = 123;
                        activity.idleHandler.sendMessage(m);
                        // idleNotified is reset to false rather than set, so it never blocks the
                        // message; the loop stops only because deviceMode is set on the next line.
                        activity.idleNotified = false;
                        activity.deviceMode = true;
                    }
                    // The inactivity clock is restarted whenever the timeout is reached.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.deviceMode);
        }
    }
}
