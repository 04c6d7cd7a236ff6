/*
 * Shows the music play list of one device and lets the user replay a track, refresh the list or
 * open the music library. onCreate finds the device by the uid passed in the intent, and onResume
 * asks the channel manager for the history play list and registers a callback with the message
 * dispatcher. The callback appends each incoming item to musicList and posts numbered messages to
 * the handler. The handler turns those messages into toasts, refreshes, finishing the screen, or a
 * switch between the empty-list tips and the list. isLoading is set when a request goes out and
 * cleared by the final item or a failure callback, so requests never overlap.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.manager.MessageDispatcher;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.MusicListAdapter;

/**
 * 设备音乐播放列表
 */
public class MusicPlayListActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "MusicPlayListActivity";
    private TextView titleView;
    private ImageView backImage;
    private ImageView refreshImage;

    private LinearLayout noMusicTipsLayout;
    private RelativeLayout musicListLayout;

    private TextView goMusicLibraryText;
    private ListView musicListView;
    private ProgressBar loadingBar;
    private MusicListAdapter adapter;
    /**
     * Filled item by item from onItemChanged and read by the handler when message 101 arrives. The
     * same list is handed to the adapter, so row positions index into it directly.
     */
    private List<MenuItem> musicList = new ArrayList<>();

    private DeviceInfo deviceInfo = null;
    /**
     * Set in loadHistoryPlayList and cleared only in onItemChanged, on the end marker or on
     * failure. If neither callback ever arrives, later loads and refreshes are skipped.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play_list);
        initViews();
        // Must run after initViews because it sets the adapter on musicListView, which initViews
        // looks up.
        loadDeviceInfo();
    }

    /**
     * Sends at most one request at a time; deviceInfo must already be resolved, because its
     * deviceUid is read without a null check.
     */
    private void loadHistoryPlayList() {
        if (!isLoading) {
            isLoading = true;
            CPPPPIPCChannelManagement.getInstance().getHistoryPlayList(deviceInfo.deviceUid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading only while the list is empty keeps the list already shown when the user comes
        // back from another screen, such as the music library.
        if (musicList.size() <= 0) {
            loadHistoryPlayList();
        }
        // A fresh callback is registered on every resume, so this screen handles the dispatcher's
        // events while it is in front.
        MessageDispatcher.getInstance().setListener(new VideoCallback() {
            @Override
            public void onItemChanged(boolean b, MenuItem menuItem, boolean b1) {
                // b false means the request failed (message 102, which closes the screen). b true
                // with b1 true is the end marker (message 101); b true with b1 false adds one
                // track. For example, three tracks followed by the marker leave three items in
                // musicList, and 101 then shows the list.
                if (b) {
                    if (b1) {
                        isLoading = false;
                        handler.sendEmptyMessage(101);
                    } else {
                        musicList.add(menuItem);
                    }
                } else {
                    isLoading = false;
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onItemAdded(boolean bSuccess, boolean b, MenuItem menuItem) {

            }

            @Override
            public void onItemSelected(MenuItem menuItem) {

            }

            @Override
            public void onPlayProgress(int i) {

            }

            @Override
            public void onAudioState(boolean b) {

            }

            @Override
            public void onPlaybackInfo(boolean b, PlaybackInfo playbackInfo) {

            }

            @Override
            public void onStatusInfo(boolean b, StatusBean statusBean) {

            }

            @Override
            public void onVideoState(boolean bSuccess) {
                // Success posts 100, which shows a success toast and reloads the list; failure
                // posts 103, which only shows a failure toast. onTalkState and onRecordState
                // follow the same rule.
                if (bSuccess) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onTalkState(boolean bSuccess) {
                if (bSuccess) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(103);
                }
            }


            @Override
            public void onVideoFrame(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onSnapshotState(boolean b) {

            }

            @Override
            public void onItemRemoved(boolean b, boolean b1, MenuItem menuItem) {

            }


            @Override
            public void onAudioFrame(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onTalkFrame(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onRecordFrame(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onPlaybackFrame(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onPlaybackState(boolean b) {

            }

            @Override
            public void onSnapshotFrame(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onExtraState(boolean b) {

            }

            @Override
            public void onStreamData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onMuteState(boolean b) {

            }

            @Override
            public void onExtraData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onLockData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onLockState(boolean b) {

            }

            @Override
            public void onMuteData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onPowerState(boolean b) {

            }

            @Override
            public void onPowerFlag(boolean b) {

            }

            @Override
            public void onTextData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onRecordState(boolean bSuccess) {

                if (bSuccess) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onResetState(boolean b) {

            }

            @Override
            public void onLinkState(boolean bSuccess) {
                // Any link state change posts 104 to reload the list; a failed link also posts 103
                // for the failure toast.
                handler.sendEmptyMessage(104);
                if (!bSuccess) {
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onSyncState(boolean b) {

            }

            @Override
            public void onSafeMode(boolean b) {

            }

            @Override
            public void onSavePower(boolean b) {

            }

            @Override
            public void onFullScreen(boolean b) {

            }
        });
    }

    /**
     * Sets up the title bar, where the left area closes the screen and the right image refreshes,
     * and looks up the views that the handler later shows and hides.
     */
    private void initViews() {
        backImage = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.BoFangLieBiao));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        refreshImage = findViewById(R.id.right_image);
        refreshImage.setImageResource(R.drawable.selector_refresh_img);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.setOnClickListener(this);
        noMusicTipsLayout = findViewById(R.id.ll_no_music_list_tips);
        goMusicLibraryText = findViewById(R.id.go_music_library_tv);
        goMusicLibraryText.setOnClickListener(this);

        musicListLayout = findViewById(R.id.music_list_rl);
        musicListView = findViewById(R.id.music_play_list);
        loadingBar = findViewById(R.id.ListprogressBar);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device is asked to play a one-element list holding the sort key of the
                // tapped row. position matches musicList because the adapter is given that same
                // list.
                List<Integer> idList = new ArrayList<>();
                idList.add(musicList.get(position).getSortKey());
                CPPPPIPCChannelManagement.getInstance().playSelectMusics(deviceInfo.deviceUid, idList);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_image:
                refreshList();
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.go_music_library_tv:
                // The resolved DeviceInfo is passed as a Serializable under the key "deviceInfo",
                // unlike the "dev_uid" string this screen itself reads.
                Intent intent = new Intent(this, MusicLibraryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceInfo", deviceInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void refreshList() {
        // The list is cleared before the request is sent. If a request is already pending, the
        // refresh is ignored and the pending load keeps filling the list.
        if (isLoading) {
            return;
        }
        // The spinner stays visible until message 101 hides it. The adapter is given the cleared
        // list so that old rows disappear while the reload runs.
        loadingBar.setVisibility(View.VISIBLE);
        musicList.clear();
        adapter.setTracks(musicList);
        loadHistoryPlayList();
    }

    /**
     * Takes the first device in DeviceListFragment.allDevices whose uid matches "dev_uid",
     * ignoring case. With no match it shows an error toast and finishes, and no adapter is
     * created.
     */
    private void loadDeviceInfo() {
        Bundle bundle = getIntent().getExtras();
        String uid = bundle.getString("dev_uid");
        for (DeviceInfo deviceInfo1 : DeviceListFragment.allDevices) {
            if (uid.equalsIgnoreCase(deviceInfo1.deviceUid)) {
                deviceInfo = deviceInfo1;
                break;
            }
        }
        if (deviceInfo == null) {
            showShortToast(R.string.ShuJuYiChang);
            finish();
            return;
        }
        adapter = new MusicListAdapter(this, deviceInfo.deviceUid);
        musicListView.setAdapter(adapter);

    }

    /**
     * Runs the callback's results on the thread that created the activity, so the views and the
     * adapter are only touched there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 100 comes from a successful video, talk or record action; the list is
                // reloaded to show the result.
                case 100:
                    showShortToast(R.string.CaoZuoChengGong);
                    refreshList();
                    break;
                case 103:
                    showShortToast(R.string.CaoZuoShiBai);
                    break;
                // Message 102 comes from a failed list request; the screen closes after the error
                // toast.
                case 102:
                    showShortToast(R.string.ShuJuYiChang);
                    finish();
                    break;
                case 104:
                    refreshList();
                    break;
                // Message 101 means the whole list has arrived. An empty list shows the tips
                // layout with its link to the music library; otherwise the adapter gets the
                // collected tracks and the list layout is shown.
                case 101:
                    loadingBar.setVisibility(View.GONE);
                    if (musicList.size() <= 0) {
                        noMusicTipsLayout.setVisibility(View.VISIBLE);
                        musicListLayout.setVisibility(View.GONE);
                    } else {
                        adapter.setTracks(musicList);
                        noMusicTipsLayout.setVisibility(View.GONE);
                        musicListLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
