/*
 * Runs a music screen that browses, searches and controls playback on one connected device from
 * two sources: a network library and the device's local Bluetooth list. Network content comes from
 * CommonRequest calls and from HTTP chart requests on worker threads. Device replies arrive
 * through a VideoCallback registered with MessageDispatcher in onResume. Most callbacks just store
 * the reply in a field and post a numbered message to handler, whose handleMessage updates the
 * views and issues follow-up device requests. A one-second TimerTask advances the shown position
 * between status replies. isNetworkMode and isBluetoothMode, set by the tabs and by the reported
 * source type, decide which controls and updates apply.
 */
package com.velbevo;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.adapter.MusicLibraryAdapter;
import com.sylato.adapter.MusicListAdapter;
import com.sylato.adapter.SearchHistoryAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlbumCategory;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioStreamUtil;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.StringUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.MySeekbar;
import com.sylato.widget.ProgressOverlay;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.velbevo.adapter.AlbumAdapter;
import com.velbevo.adapter.PlaylistAdapter;
import com.velbevo.ysee.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.adapter.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, scroll and grid-item listeners itself. Every device call goes through the
 * CPPPPIPCChannelManagement singleton with deviceInfo.deviceUid, so deviceInfo must be set in
 * onCreate before anything else runs.
 */
public class MusicLibraryKeeperPlusActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Created in initViews and passed only to categoryAdapter; nothing else in this class reads
     * it.
     */
    private LoadingDialog loadingDialog;
    private ListView musicListView;
    private URL billboardUrl;
    private PlaylistAdapter albumAdapter;
    /**
     * Grid category currently chosen; initCategories sets it to the first entry. Its position is
     * compared with each fetched song's id, so tracks from an album of another category are
     * dropped.
     */
    private CustomAlbum selectedCategory;
    private ListView singleMusicListView;
    private MusicLibraryAdapter singleMusicAdapter;
    private TextView musicNameText;
    private TextView singerNameText;
    private PopupWindow loadingPopup;
    /**
     * True after an album is opened in singleMusicListView and false after a category click;
     * cancelling a search reads it to decide which of the two lists to show again.
     */
    private boolean inAlbumView;
    /**
     * Last StatusBean from onStatusInfo, null until the first reply. Its type picks the control
     * path: type 3 drives the network player and type 2 the Bluetooth player in the click and seek
     * handlers.
     */
    private StatusBean playSourceStatus;
    private RelativeLayout networkMusicLayout;
    private RelativeLayout localMusicLayout;
    private LinearLayout noMusicTipsLayout;
    private RelativeLayout musicListLayout;
    private ListView playListView;
    private ProgressBar listProgressBar;
    private kankan.wheel.widget.adapter.MusicListAdapter btPlayListAdapter;
    private ProgressOverlay loadingIndicator;
    /**
     * Last PlaybackInfo from onPlaybackInfo for the Bluetooth player. PlaybackProgressTask
     * increments its current second on the timer thread between replies.
     */
    private PlaybackInfo playbackStatus;
    /**
     * Bluetooth play order as last reported, set by updateBtPlayOrder and stepped by the
     * play-order button. It uses a different numbering from playMode.
     */
    private int playOrderMode;
    /**
     * Set together with isBluetoothMode by the tabs, onCreate and message 2. The two flags are
     * normally opposite and decide which status poll loop, timer branch and controls are active.
     */
    private boolean isNetworkMode;
    private boolean isBluetoothMode;
    private AudioManager audioManager;
    /**
     * Current system volume read in onCreate and changeVolume; it feeds speakParam (range 0 to
     * 255) and btVoiceParam (range 0 to 15), which applyVolume clamps before sending.
     */
    private float currentVolume;
    private float speakParam;
    private float btVoiceParam;
    /**
     * At most one chart fetch is tracked here. It is interrupted, which marks it cancelled, before
     * a replacement is started, so message 105 drops stale results.
     */
    private BillboardFetchThread billboardThread;
    private LinearLayout lastLayout;
    private LinearLayout nextLayout;
    private AnimationDrawable playingAnimation;
    /**
     * Zero-based page index of the Bluetooth list; reset to 0 when the local tab opens and
     * incremented by message 406 before each further request of 10 entries.
     */
    private int btListPage;
    /**
     * Counts the five-second Bluetooth status polls of message 8. The toast is shown and the count
     * reset only once it reaches Integer.MAX_VALUE.
     */
    private int btPlayStatusPollCount;
    private TextView playTimeText;
    private TextView totalTimeText;
    private MySeekbar progressSeekBar;
    private ImageView playOrderImage;
    private TextView playOrderText;
    private ImageView lastImage;
    private ImageView playPauseImage;
    private ImageView nextImage;
    private ImageView musicAnimImage;
    /**
     * Last state from onPlayProgress. Message 101 and togglePlayPause read it: 1 or 2 allow
     * resuming, and 0, 3 or 4 count as playing.
     */
    private int playerState;
    /**
     * Track shown for the network player, set by list taps and by onItemSelected. Its color field
     * is used as elapsed seconds and its rank as the duration, both by the seek bar and by the
     * timer.
     */
    private MenuItem currentTrack;
    /**
     * Album open in the single-song list. It is null after a category click, and both track
     * handlers keep songs only while it is non-null.
     */
    private AlbumItem currentAlbumItem;
    private int playMode;
    private Timer progressTimer;
    private PlaybackProgressTask progressTask;
    private EditTextDrawable searchEdit;
    private TextView clearHistoryText;
    private ListView searchResultListView;
    private ListView searchHistoryListView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private MusicListAdapter searchResultAdapter;
    private View spaceView;
    private View spaceView4;
    private View spaceView2;
    private TextView cancelSearchText;
    private int playStatusPollCount;
    private ImageView backImage;
    private TextView networkTabText;
    private TextView storageTabText;
    private View networkLineView;
    private View storageLineView;
    private GridView categoryGrid;
    private DeviceInfo deviceInfo;
    private ProgressOverlay loadingHelper;
    private AlbumAdapter categoryAdapter;
    /**
     * Built once by initCategories; message 1001 builds it only while it is empty.
     */
    private List<CustomAlbum> categoryAlbums = new ArrayList<>();
    private String currentCategoryName = "";
    /**
     * Type value sent in the chart URL. loadCategoryAlbums sets it to 1, loadBillboard to the
     * category position and loadChildAlbums to 0. onAlbumContentClick also uses it: 0 plays with
     * type 0, anything else with type 2.
     */
    private int chartType = 0;
    /**
     * Offset parameter of the chart URL. Message 404 adds 10 per page, so the third page asks
     * offset=20; a category click resets it to 0.
     */
    private int listOffset = 0;
    private final boolean isEnabled = true;
    /**
     * Shared by AlbumTracksFetchThread for its reader and current line.
     */
    BufferedReader reader = null;
    String line = null;
    /**
     * Newest query first, at most six entries, persisted per device with DoorBellLogUtil.
     */
    private List<String> searchHistory = new ArrayList<>();
    private final int pageSize = 10;
    private List<MenuItem> searchResults = new ArrayList<>();
    /**
     * Category names in insertion order: initCategories appends eight and TagListCallBack appends
     * any matching tag names.
     */
    private List<String> categoryNames = new ArrayList<>();
    private Map<String, Album> tagAlbumMap = new HashMap<>();
    private Map<String, List<Album>> tagAlbumListMap = new HashMap<>();
    /**
     * Albums shown in musicListView. Only message 105, on the UI thread, appends to it; a category
     * click clears it.
     */
    private List<Album> albumList = new ArrayList<>();
    /**
     * Last page of children's albums delivered by message 4446; childAlbums accumulates every page
     * shown.
     */
    private List<Album> latestChildAlbums = new ArrayList<>();
    private List<Album> childAlbums = new ArrayList<>();
    /**
     * Incremented before each album-list request, so the first request after a reset asks for page
     * 1.
     */
    private int albumPage = 0;
    /**
     * Page of the open album's tracks. An album click sets 1 and message 410 increments it before
     * requesting, so the first scroll asks for page 2.
     */
    private int trackPage = 0;
    private List<MenuItem> singleMusicList = new ArrayList<>();
    /**
     * Accumulates Bluetooth list pages in order, so a row position in playListView is also its
     * index here, which the row click relies on.
     */
    private List<MenuItem> btMusicList = new ArrayList<>();
    /**
     * Copied from the clicked album just before AlbumTracksFetchThread starts, which reads it to
     * build its URL.
     */
    private int currentAlbumId = 0;
    /**
     * Last album opened. Clicking an album with the same id sends no new request; a category click
     * replaces it with a fresh AlbumItem so the album can be fetched again.
     */
    private AlbumItem previousAlbum = new AlbumItem();
    /**
     * Gathers the chunks of one device search reply. It holds 20 * 1024 = 20480 bytes, and put
     * throws BufferOverflowException beyond that; each search resets it to position 0.
     */
    ByteBuffer dataBuffer = ByteBuffer.allocateDirect(20 * 1024);
    /**
     * Text of the device search reply. Message 5000 receives this same object, and each new search
     * empties it first.
     */
    StringBuffer dataText = new StringBuffer();
    private final int defaultCount = 10;
    /**
     * Buffer and text used the same way for Bluetooth list pages; message 1 empties both after
     * parsing.
     */
    ByteBuffer btDataBuffer = ByteBuffer.allocateDirect(20 * 1024);
    StringBuffer btDataText = new StringBuffer();
    /**
     * Bluetooth-side flag. Message 5 sets it false while play state 1 is reported, and
     * PlaybackProgressTask advances the Bluetooth position only while it is false.
     */
    public boolean isPlaying = true;

    /**
     * Tapping the edit box's drawable runs the same search as the Enter key; the clear callback
     * does nothing here.
     */
    EditTextDrawable.DrawableClickListener drawableClickListener = new EditTextDrawable.DrawableClickListener() {
        @Override
        public void onDrawableClick() {
            performSearch();
        }

        @Override
        public void onClearClick() {
        }
    };

    MusicListAdapter.OnMusicClickListener searchResultClickListener = new MusicListAdapter.OnMusicClickListener() {
        @Override
        public void onAddToList(DeviceInfo device, MenuItem music, List<Integer> musicLists) {
            CPPPPIPCChannelManagement.getInstance().playSelectMusics(deviceInfo.deviceUid, musicLists);
            currentTrack = music;
            music.checked = true;
            for (int i = 0; i < searchResults.size(); i++) {
                MenuItem menuItem = searchResults.get(i);
                if (menuItem.getSortKey() != currentTrack.getSortKey()) {
                    menuItem.checked = false;
                }
            }
        }

        @Override
        public void onCollectClick(MenuItem music) {
        }
    };

    public SearchHistoryAdapter.OnHistoryClickListener historyClickListener = new SearchHistoryAdapter.OnHistoryClickListener() {
        @Override
        public void onDeleteClick(String history) {
            searchHistory.remove(history);
            searchHistoryAdapter.setData(searchHistory);
            DoorBellLogUtil.save(searchHistory, deviceInfo);
            if (searchHistory.size() <= 0) {
                searchHistoryListView.setVisibility(View.GONE);
                clearHistoryText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(String keyword) {
            if (loadingPopup == null || !loadingPopup.isShowing()) {
                showLoadingPopup();
            }
            searchEdit.setText(keyword);
            searchResults.clear();
            searchResultAdapter.setData(searchResults);
            searchResultListView.setVisibility(View.VISIBLE);
            searchHistoryListView.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
            // The buffer and text are reset before the request so the reply chunks collected by
            // onVideoFrame start at position 0.
            dataBuffer.clear();
            dataText.delete(0, dataText.length());
            dataBuffer.position(0);
            // enableFlagB picks the source: the SDK search answers through SearchResultCallback,
            // while the device search answers in chunks through onVideoFrame and message 5000.
            if (UbiaApplication.enableFlagB) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("q", keyword);
                map.put("category_id", "2");
                map.put("page", "1");
                map.put("count", "10");
                map.put("calc_dimension", "3");
                CommonRequest.getSearchedTracks(map, new SearchResultCallback());
            } else {
                CPPPPIPCChannelManagement.getInstance().getSongList(deviceInfo.deviceUid, 2, 1, 10, keyword);
            }
        }
    };

    public boolean isPaused = true;

    MusicLibraryAdapter.OnMusicActionListener singleMusicListener = new MusicLibraryAdapter.OnMusicActionListener() {
        @Override
        public void onMusicPlay(DeviceInfo device, MenuItem music, List<Integer> musicLists) {
            ArrayList<PlayListEntry> entries = new ArrayList<>();
            addTrackToList(entries, music);
            CPPPPIPCChannelManagement.getInstance().playSelectMusicsWitDifType(device.deviceUid, entries);
            currentTrack = music;
        }

        @Override
        public void onMusicCollect(MenuItem music) {
        }
    };

    /**
     * Receives track pages for albums whose position is 0, both from onAlbumClick and from message
     * 410.
     */
    IDataCallBack<TrackList> trackListCallback = new IDataCallBack<TrackList>() {
        @Override
        public void onSuccess(TrackList trackList) {
            handleTrackList(trackList);
        }

        public void handleTrackList(TrackList trackList) {
            // Tracks need a ".mp3" URL at an index above 0, and must match the selected category's
            // sourceType. Message 115 is posted for every page of the open album, so a page that
            // adds nothing still takes the overlay down.
            for (Track track : trackList.getTracks()) {
                String url = track.getPlayUrl64();
                if (!StringUtil.isEmpty(url) && url.indexOf(".mp3") > 0) {
                    MenuItem song = new MenuItem();
                    song.setCaption(track.getTrackTitle());
                    // MenuItem fields are reused: imageRes holds the play count, sortKey the track
                    // id, summary and note the small cover URL, and rank the duration that the
                    // seek bar later uses as its maximum.
                    song.setImageRes(track.getPlayCount());
                    song.setSortKey((int) track.getDataId());
                    song.setSummary(track.getCoverUrlSmall());
                    song.setNote(track.getCoverUrlSmall());
                    song.setRank(track.getDuration());
                    if (currentAlbumItem != null) {
                        // song.id takes the album position, which for chart albums is the chart
                        // type they were fetched with. The song is kept only if that equals the
                        // selected category's position.
                        song.id = currentAlbumItem.getPosition();
                        if (song.id == selectedCategory.position) {
                            if (currentTrack != null && song.getSortKey() == currentTrack.getSortKey()) {
                                song.checked = true;
                            }
                            // Songs are added straight to singleMusicList from the callback, so
                            // message 115 is posted with no object and only refreshes the adapter.
                            singleMusicList.add(song);
                        }
                    }
                }
            }
            if (currentAlbumItem != null) {
                handler.sendEmptyMessage(115);
            }
        }

        @Override
        public void onError(int code, String message) {
            // A failed page still posts 115, so the loading overlay is dismissed.
            handler.sendEmptyMessage(115);
        }
    };

    private Handler handler;

    /**
     * The Handler is created in the constructor with no Looper argument, so it binds to the thread
     * that builds the activity and every case below runs there; callbacks and worker threads only
     * post to it.
     */
    public MusicLibraryKeeperPlusActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        // bluetooth music list page received as JSON
                        StringBuffer text = (StringBuffer) msg.obj;
                        if (text != null) {
                            try {
                                JSONArray array = new JSONArray(text.toString());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    MenuItem item = new MenuItem();
                                    item.setSortKey(object.getInt("id"));
                                    String fileName = object.getString("name");
                                    // The extension is cut at the last dot, so "track.mp3" becomes
                                    // "track". A name with no dot gives an empty caption.
                                    int dotIndex = fileName.lastIndexOf(".");
                                    String baseName = "";
                                    if (dotIndex >= 0) {
                                        baseName = fileName.substring(0, dotIndex);
                                    }
                                    item.setCaption(baseName);
                                    btMusicList.add(item);
                                }
                                // Each page is appended to btMusicList and the whole list is
                                // handed to the adapter again.
                                btPlayListAdapter.setTracks(btMusicList);
                                if (loadingHelper != null && loadingHelper.isShowing()) {
                                    loadingHelper.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                btDataBuffer.clear();
                                btDataBuffer.position(0);
                                btDataText.delete(0, btDataText.length());
                            }
                        }
                        // Runs after both success and a JSON error, so the overlay never stays up
                        // after a page arrives.
                        if (loadingHelper != null) {
                            loadingHelper.dismiss();
                        }
                        break;
                    }
                    // Reacts to a new source status. Type 1 sets the Bluetooth input mode to 3
                    // when getVideoQuality() is 1, otherwise to 2 when getCT() is 1. Type 2 with
                    // getCT() 1 switches to the local tab and reloads page 0. Type 3 with
                    // getVideoQuality() 1 switches to the network tab.
                    case 2:
                        switch (playSourceStatus.getType()) {
                            case 1:
                                if (deviceInfo.getVideoQuality() == 1) {
                                    CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceInfo.deviceUid, 3);
                                    break;
                                }
                                if (deviceInfo.getCT() == 1) {
                                    CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceInfo.deviceUid, 2);
                                }
                                break;
                            case 2:
                                if (deviceInfo.getCT() == 1) {
                                    // The list and page are reset before requesting page 0, so the
                                    // reload replaces rather than appends to the old rows.
                                    btMusicList.clear();
                                    btListPage = 0;
                                    localMusicLayout.setVisibility(View.VISIBLE);
                                    networkMusicLayout.setVisibility(View.GONE);
                                    isNetworkMode = false;
                                    isBluetoothMode = true;
                                    networkTabText.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
                                    networkLineView.setVisibility(View.GONE);
                                    storageTabText.setTextColor(getResources().getColor(R.color.black));
                                    if (deviceInfo.getVideoQuality() == 1) {
                                        storageLineView.setVisibility(View.VISIBLE);
                                    }
                                    progressSeekBar.setControlsEnabled(false);
                                    CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
                                    CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(deviceInfo.deviceUid, btListPage, 10);
                                }
                                break;
                            case 3:
                                if (deviceInfo.getVideoQuality() == 1) {
                                    isNetworkMode = true;
                                    isBluetoothMode = false;
                                    localMusicLayout.setVisibility(View.GONE);
                                    networkMusicLayout.setVisibility(View.VISIBLE);
                                    networkTabText.setTextColor(getResources().getColor(R.color.black));
                                    if (deviceInfo.getCT() == 1) {
                                        networkLineView.setVisibility(View.VISIBLE);
                                    }
                                    storageTabText.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
                                    storageLineView.setVisibility(View.GONE);
                                    progressSeekBar.setControlsEnabled(true);
                                    if (deviceInfo.getVideoQuality() == 1) {
                                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Follow-up to onPlaybackState: asks for the system status, which returns
                    // through onStatusInfo and message 2.
                    case 3:
                        CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceInfo.deviceUid);
                        break;
                    // Follow-up to onResetState: asks for the current Bluetooth track status.
                    case 4:
                        CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
                        break;
                    case 5:
                        // Refreshes the Bluetooth panel only while the device reports source type
                        // 2 and the local tab is active, so a late reply cannot overwrite the
                        // network view.
                        if (playSourceStatus != null && playSourceStatus.getType() == 2 && isBluetoothMode) {
                            musicNameText.setText(playbackStatus.getBaseName());
                            singerNameText.setText(playbackStatus.getPath());
                            progressSeekBar.setMax(playbackStatus.getSecNs());
                            progressSeekBar.setProgress(playbackStatus.getCurSec());
                            playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(playbackStatus.getCurSec(), false));
                            totalTimeText.setText(DateTimeUtil.formatDurationOptionalHours(playbackStatus.getSecNs(), false));
                            if (playbackStatus.getPlayState() == 1) {
                                isPlaying = false;
                                playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_zantinganjian);
                                // The animation is taken from the image's drawable at each start
                                // and dropped on stop, so the next start fetches it again.
                                playingAnimation = (AnimationDrawable) musicAnimImage.getDrawable();
                                playingAnimation.start();
                            } else {
                                isPlaying = true;
                                playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_bofanganjian);
                                if (playingAnimation != null) {
                                    playingAnimation.stop();
                                }
                                playingAnimation = null;
                            }
                            // Exactly the rows whose sort key equals the reported current index
                            // are checked; all others are cleared.
                            for (MenuItem item : btMusicList) {
                                if (item.getSortKey() == playbackStatus.getCurIndex()) {
                                    item.checked = true;
                                    continue;
                                }
                                item.checked = false;
                            }
                            btPlayListAdapter.notifyDataSetChanged();
                            updateBtPlayOrder(playbackStatus.getPlayOrder());
                        }
                        break;
                    // Bluetooth polling: onPlaybackInfo posts this once every five seconds if none
                    // is pending, and the request it sends produces the next onPlaybackInfo. The
                    // loop continues while the local tab is active and replies keep arriving.
                    case 8:
                        if (isBluetoothMode) {
                            if (btPlayStatusPollCount < Integer.MAX_VALUE) {
                                CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
                                btPlayStatusPollCount++;
                            } else {
                                showShortToast(R.string.ShuJuYiChangQingZhongXJRYLJM);
                                btPlayStatusPollCount = 0;
                            }
                        }
                        break;
                    // Updates the network play button from playerState. States 1 and 2 show the
                    // play icon and stop the animation; 0, 3 and 4 show the pause icon and start
                    // it; other values change nothing.
                    case 101:
                        if (isNetworkMode) {
                            if (playerState != 0 && playerState != 3 && playerState != 4) {
                                if (playerState == 1 || playerState == 2) {
                                    playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_bofanganjian);
                                    isPaused = true;
                                    if (playingAnimation != null) {
                                        playingAnimation.stop();
                                    }
                                    playingAnimation = null;
                                }
                            } else {
                                playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_zantinganjian);
                                isPaused = false;
                                playingAnimation = (AnimationDrawable) musicAnimImage.getDrawable();
                                playingAnimation.start();
                            }
                        }
                        break;
                    case 102:
                        showShortToast(R.string.CaoZuoShiBai);
                        break;
                    // Posted by onItemSelected. With getCT() 1 the current track is shown only
                    // when the source type is 3; other devices always show it. Visible search
                    // results are redrawn to reflect their checked marks.
                    case 103:
                        if (isNetworkMode) {
                            if (deviceInfo.getCT() == 1) {
                                if (playSourceStatus != null && playSourceStatus.getType() == 3 && isNetworkMode) {
                                    refreshCurrentTrack();
                                }
                            } else {
                                refreshCurrentTrack();
                            }
                            if (searchResultListView != null && searchResultListView.isShown()) {
                                searchResultAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Posted 500 ms after onVideoState to re-read the network status.
                    case 104:
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                        break;
                    case 105:
                        if (loadingHelper != null && loadingHelper.isShowing()) {
                            loadingHelper.dismiss();
                        }
                        // Albums collected by a BillboardFetchThread are moved onto the UI-thread
                        // list here. Results of a thread that was interrupted, for example by a
                        // category switch, are dropped. This handoff keeps the adapter's list off
                        // the worker thread.
                        BillboardFetchThread done = (BillboardFetchThread) msg.obj;
                        if (!done.cancelled) {
                            albumList.addAll(done.albums);
                            albumAdapter.setAlbums(albumList);
                        }
                        break;
                    case 107:
                        if (isBluetoothMode) {
                            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
                        }
                        break;
                    // AlbumTracksFetchThread passes its songs as the object; trackListCallback
                    // posts with no object because it already appended. Either way the overlay is
                    // dismissed.
                    case 115:
                        if (msg.obj != null) {
                            singleMusicList.addAll((List<MenuItem>) msg.obj);
                        }
                        if (singleMusicList.size() > 0) {
                            singleMusicAdapter.setMusics(singleMusicList);
                            if (loadingHelper != null && loadingHelper.isShowing()) {
                                loadingHelper.dismiss();
                            }
                        } else if (loadingHelper != null) {
                            loadingHelper.dismiss();
                        }
                        break;
                    case 222:
                        showShortToast(R.string.CaoZuoShiBai);
                        break;
                    // Posted with 222 when onSnapshotState fails; it puts the seek bar and elapsed
                    // text back to the position stored in currentTrack.
                    case 224:
                        progressSeekBar.setProgress(currentTrack.getColor());
                        playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(currentTrack.getColor(), false));
                        break;
                    // Next chart page: moves the offset on by 10, then replaces any running fetch
                    // with a new one that reads the updated offset.
                    case 404:
                        loadingHelper = new ProgressOverlay(MusicLibraryKeeperPlusActivity.this);
                        loadingHelper.show();
                        listOffset = listOffset + 10;
                        if (billboardThread != null && !billboardThread.isInterrupted()) {
                            billboardThread.interrupt();
                        }
                        billboardThread = new BillboardFetchThread();
                        billboardThread.start();
                        break;
                    // Starts a fresh chart fetch through loadCategoryAlbums with a new overlay.
                    case 405:
                        loadingHelper = new ProgressOverlay(MusicLibraryKeeperPlusActivity.this);
                        loadingHelper.show();
                        loadCategoryAlbums(currentCategoryName, false);
                        break;
                    // Next Bluetooth page, reusing the existing overlay, which the page handler in
                    // message 1 dismisses.
                    case 406:
                        loadingHelper.show();
                        btListPage++;
                        CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(deviceInfo.deviceUid, btListPage, 10);
                        break;
                    case 409:
                        loadingHelper = new ProgressOverlay(MusicLibraryKeeperPlusActivity.this);
                        loadingHelper.show();
                        loadChildAlbums();
                        break;
                    // Next page of the open album's tracks, from the device when enableFlagB is
                    // false and from CommonRequest otherwise.
                    case 410:
                        loadingHelper = new ProgressOverlay(MusicLibraryKeeperPlusActivity.this);
                        loadingHelper.show();
                        trackPage++;
                        if (currentAlbumItem != null) {
                            if (!UbiaApplication.enableFlagB) {
                                CPPPPIPCChannelManagement.getInstance().getAlbumVoiceFileList(deviceInfo.deviceUid, currentAlbumItem.getId(), 0, trackPage, 10);
                            } else {
                                Map<String, String> param = new HashMap<>();
                                param.put("album_id", "" + currentAlbumItem.getId());
                                param.put("sort", "asc");
                                param.put("page", "" + trackPage);
                                CommonRequest.getTracks(param, trackListCallback);
                            }
                        }
                        break;
                    // Network counterpart of message 8: onPlayProgress schedules it five seconds
                    // ahead if none is pending, and the status request it sends leads to the next
                    // onPlayProgress.
                    case 995:
                        if (isNetworkMode) {
                            if (playStatusPollCount < Integer.MAX_VALUE) {
                                CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                                playStatusPollCount++;
                            } else {
                                showShortToast(R.string.ShuJuYiChangQingZhongXJRYLJM);
                                playStatusPollCount = 0;
                            }
                        }
                        break;
                    case 1001:
                        if (loadingHelper != null) {
                            loadingHelper.dismiss();
                        }
                        if (categoryAlbums.isEmpty()) {
                            initCategories();
                        }
                        break;
                    // Timer tick for the network player. When the formatted elapsed time equals
                    // the formatted total, for example once a 200-second track reaches 200, the
                    // status is requested again to learn the next track.
                    case 1002: {
                        progressSeekBar.setMax(currentTrack.getRank());
                        progressSeekBar.setProgress(currentTrack.getColor());
                        String curStr = DateTimeUtil.formatDurationOptionalHours(currentTrack.getColor(), false);
                        String totalStr = DateTimeUtil.formatDurationOptionalHours(currentTrack.getRank(), false);
                        playTimeText.setText(curStr);
                        totalTimeText.setText(totalStr);
                        if (curStr.equals(totalStr)) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                        }
                        break;
                    }
                    // Timer tick for the Bluetooth player, with the same end-of-track check on the
                    // formatted times.
                    case 1003: {
                        progressSeekBar.setMax(playbackStatus.getSecNs());
                        progressSeekBar.setProgress(playbackStatus.getCurSec());
                        String curStr = DateTimeUtil.formatDurationOptionalHours(playbackStatus.getCurSec(), false);
                        String totalStr = DateTimeUtil.formatDurationOptionalHours(playbackStatus.getSecNs(), false);
                        playTimeText.setText(curStr);
                        totalTimeText.setText(totalStr);
                        if (curStr.equals(totalStr)) {
                            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
                        }
                        break;
                    }
                    // Child album pages are applied only while the selected category's title
                    // equals R.string.ErTong. Each page is appended to childAlbums, which then
                    // replaces the adapter's albums.
                    case 4446:
                        if (selectedCategory != null && selectedCategory.getAlbumTitle().equals(getString(R.string.ErTong))) {
                            latestChildAlbums = new ArrayList<>();
                            latestChildAlbums = (List<Album>) msg.obj;
                            childAlbums.addAll(latestChildAlbums);
                            albumAdapter.setAlbums(childAlbums);
                            if (loadingHelper != null && loadingHelper.isShowing()) {
                                loadingHelper.dismiss();
                            }
                        }
                        break;
                    // Parses the device search reply: a "tracks" array whose entries give id,
                    // track_title, can_download and subordinated_album.album_title. A result
                    // matching currentTrack's sort key is pre-checked. On a JSON error the list
                    // stays empty and the popup stays up.
                    case 5000: {
                        // song search result received from the device as JSON
                        searchResults.clear();
                        StringBuffer text = (StringBuffer) msg.obj;
                        try {
                            JSONArray array = (JSONArray) new JSONObject(text.toString()).get("tracks");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                int trackId = jsonObject.getInt("id");
                                String title = jsonObject.getString("track_title");
                                boolean canDownload = jsonObject.getBoolean("can_download");
                                String albumTitle = jsonObject.getJSONObject("subordinated_album").getString("album_title");
                                MenuItem menuItem = new MenuItem();
                                menuItem.setTitle(albumTitle);
                                menuItem.setCaption(title);
                                menuItem.setSelected(canDownload);
                                menuItem.setSortKey(trackId);
                                if (currentTrack != null && currentTrack.getSortKey() == menuItem.getSortKey()) {
                                    menuItem.checked = true;
                                }
                                searchResults.add(menuItem);
                            }
                            searchResultAdapter.setData(searchResults);
                            if (loadingPopup != null && loadingPopup.isShowing()) {
                                loadingPopup.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keeperplus_music_library);
        // The deviceInfo extra must be present. Nearly every device call in this class
        // dereferences deviceInfo.deviceUid.
        deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
        loadingHelper = new ProgressOverlay(this);
        loadingHelper.show();
        // Asks for the source status first. The reply is handled by the listener registered in
        // onResume and reaches message 2.
        CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceInfo.deviceUid);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioStreamUtil.getMasterStreamType(audioManager));
        currentVolume = audioManager.getStreamVolume(AudioStreamUtil.getMasterStreamType(audioManager));
        // 255 / maxVolume is integer division. With a maximum of 15 the factor is 17, so a volume
        // of 6 gives speakParam 102, and btVoiceParam = 6 * (15 / 15) = 6.
        speakParam = currentVolume * (255 / maxVolume);
        btVoiceParam = currentVolume * (15 / maxVolume);
        initViews();
        // The tag request is the only thing that posts message 1001, so the category grid is built
        // only when UbiaApplication.isChinese() is true.
        if (UbiaApplication.isChinese()) {
            loadTags();
        }
        // Replaces the list that initViews gave to the history adapter. Tapping the search box
        // reloads it and null-checks it.
        searchHistory = (List<String>) DoorBellLogUtil.load(deviceInfo);
        // Devices with getVideoQuality() other than 1 start on the local tab, with the same steps
        // as tapping storage_tv: seek disabled, page 0, Bluetooth status requested and input mode
        // 2 set.
        if (deviceInfo.getVideoQuality() != 1) {
            progressSeekBar.setControlsEnabled(false);
            if (loadingHelper != null && !loadingHelper.isShowing()) {
                loadingHelper.show();
            }
            isNetworkMode = false;
            isBluetoothMode = true;
            btListPage = 0;
            btMusicList.clear();
            networkTabText.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
            networkLineView.setVisibility(View.GONE);
            storageTabText.setTextColor(getResources().getColor(R.color.black));
            storageLineView.setVisibility(View.VISIBLE);
            isPaused = true;
            networkMusicLayout.setVisibility(View.GONE);
            localMusicLayout.setVisibility(View.VISIBLE);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceInfo.deviceUid, 2);
        }
    }

    /**
     * Binds the views and adapters and installs the listeners. It chooses which tabs exist from
     * getCT() and getVideoQuality() and starts the progress timer. It must run before any message
     * that touches these views is handled.
     */
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        networkTabText = (TextView) findViewById(R.id.network_tv);
        storageTabText = (TextView) findViewById(R.id.storage_tv);
        networkLineView = findViewById(R.id.network_line);
        storageLineView = findViewById(R.id.storage_line);
        musicNameText = (TextView) findViewById(R.id.music_name_tv);
        singerNameText = (TextView) findViewById(R.id.singer_name_tv);
        playTimeText = (TextView) findViewById(R.id.music_play_time_tv);
        totalTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);
        progressSeekBar = (MySeekbar) findViewById(R.id.music_play_seekbar);
        playOrderImage = (ImageView) findViewById(R.id.play_order_img);
        playOrderText = (TextView) findViewById(R.id.play_order_tv);
        lastImage = (ImageView) findViewById(R.id.play_last_img);
        playPauseImage = (ImageView) findViewById(R.id.music_play_pause_ok_img);
        nextImage = (ImageView) findViewById(R.id.play_next_img);
        musicAnimImage = (ImageView) findViewById(R.id.music_anim_img);
        lastLayout = (LinearLayout) findViewById(R.id.play_last_ll);
        nextLayout = (LinearLayout) findViewById(R.id.play_next_ll);
        searchEdit = (EditTextDrawable) findViewById(R.id.search_song_edit);
        searchEdit.setDrawableListener(drawableClickListener);
        searchEdit.setEnabled(true);
        searchEdit.setFocusable(true);
        clearHistoryText = (TextView) findViewById(R.id.del_history_tv);
        searchResultListView = (ListView) findViewById(R.id.search_music_listview);
        searchHistoryListView = (ListView) findViewById(R.id.search_history_listview);
        searchHistoryAdapter = new SearchHistoryAdapter(this, historyClickListener);
        searchHistoryListView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setData(searchHistory);
        searchResultAdapter = new MusicListAdapter(this, deviceInfo, searchResultClickListener);
        searchResultListView.setAdapter(searchResultAdapter);
        clearHistoryText.setOnClickListener(this);
        spaceView = findViewById(R.id.space_view);
        spaceView4 = findViewById(R.id.space_view4);
        spaceView2 = findViewById(R.id.space_view2);
        cancelSearchText = (TextView) findViewById(R.id.sreach_song_cancel_tv);
        cancelSearchText.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        playOrderImage.setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        lastLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        TextPaint paint = networkTabText.getPaint();
        String networkTabTitle = networkTabText.getText().toString();
        // Each underline is sized to the measured width of its tab's text in that tab's own paint.
        int textLineWidth = (int) Layout.getDesiredWidth(networkTabTitle, 0, networkTabText.getText().length(), paint);
        networkLineView.getLayoutParams().width = textLineWidth;
        TextPaint paint1 = storageTabText.getPaint();
        String storageTabTitle = storageTabText.getText().toString();
        int textLineWidth2 = (int) Layout.getDesiredWidth(storageTabTitle, 0, storageTabText.getText().length(), paint1);
        storageLineView.getLayoutParams().width = textLineWidth2;
        categoryGrid = (GridView) findViewById(R.id.catogary_gv);
        categoryAdapter = new AlbumAdapter(this, deviceInfo);
        categoryGrid.setAdapter(categoryAdapter);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        categoryAdapter.setLoadingDialog(loadingDialog);
        categoryAdapter.setHandler(handler);
        categoryGrid.setOnItemClickListener(this);

        musicListView = (ListView) findViewById(R.id.music_lv);
        musicListView.setOnScrollListener(this);
        albumAdapter = new PlaylistAdapter(this);
        albumAdapter.setAlbums(albumList);
        musicListView.setAdapter(albumAdapter);

        singleMusicListView = (ListView) findViewById(R.id.single_music_lv);
        singleMusicAdapter = new MusicLibraryAdapter(this, deviceInfo, singleMusicListener);
        singleMusicListView.setAdapter(singleMusicAdapter);
        singleMusicListView.setOnScrollListener(this);

        networkMusicLayout = (RelativeLayout) findViewById(R.id.network_music_rel);
        localMusicLayout = (RelativeLayout) findViewById(R.id.local_music_rel);
        noMusicTipsLayout = (LinearLayout) findViewById(R.id.ll_no_music_list_tips);
        noMusicTipsLayout.setVisibility(View.GONE);
        musicListLayout = (RelativeLayout) findViewById(R.id.music_list_rl);
        musicListLayout.setVisibility(View.VISIBLE);

        playListView = (ListView) findViewById(R.id.music_play_list);
        loadingIndicator = new ProgressOverlay(this);
        playListView.setOnScrollListener(this);
        listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
        listProgressBar.setVisibility(View.GONE);
        // The Bluetooth list uses the kankan adapter, a different class from the com.sylato
        // MusicListAdapter used for search results.
        btPlayListAdapter = new kankan.wheel.widget.adapter.MusicListAdapter(this, deviceInfo.deviceUid);
        btPlayListAdapter.setEditMode(true);
        playListView.setAdapter(btPlayListAdapter);
        LinearLayout networkTabLayout = (LinearLayout) findViewById(R.id.network_tab_ll);
        LinearLayout storageTabLayout = (LinearLayout) findViewById(R.id.storage_tab_ll);
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on row position matching the btMusicList index; the device is told the
                // item's sort key, which comes from the "id" of the list JSON.
                MenuItem item = btMusicList.get(position);
                CPPPPIPCChannelManagement.getInstance().selectBtPlayFile(deviceInfo.deviceUid, item.getSortKey());
            }
        });
        playListView.setOnScrollListener(this);
        isNetworkMode = true;
        View networkLine = findViewById(R.id.space_view6);
        // If getCT() is not 1 and getVideoQuality() is 1, only the network tab is shown. If
        // getCT() is 1 and getVideoQuality() is not 1, only the local tab is shown. Otherwise both
        // tabs are clickable, with the network tab hidden outside Chinese locales.
        if (deviceInfo.getCT() != 1 && deviceInfo.getVideoQuality() == 1) {
            storageTabLayout.setVisibility(View.GONE);
            isNetworkMode = true;
            networkTabText.setText(R.string.WangLuoYinLe);
            networkLineView.setVisibility(View.GONE);
            networkLine.setVisibility(View.GONE);
        } else if (deviceInfo.getCT() == 1 && deviceInfo.getVideoQuality() != 1) {
            networkTabLayout.setVisibility(View.GONE);
            networkLine.setVisibility(View.GONE);
            isNetworkMode = false;
            isBluetoothMode = true;
            storageTabText.setText(R.string.BenDiYinLe);
            networkLineView.setVisibility(View.GONE);
            storageLineView.setVisibility(View.GONE);
        } else {
            if (!UbiaApplication.isChinese()) {
                networkTabLayout.setVisibility(View.GONE);
            }
            networkTabText.setOnClickListener(this);
            storageTabText.setOnClickListener(this);
        }

        if (isNetworkMode) {
            progressSeekBar.setControlsEnabled(true);
        } else {
            progressSeekBar.setControlsEnabled(false);
        }
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the Bluetooth source updates the elapsed text while the thumb moves; the
                // network text is updated by messages 1002 and 103.
                if (playSourceStatus != null && playSourceStatus.getType() == 2) {
                    playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(progress, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the chosen second is sent to the active player: by time for type 3,
                // or with the current index for type 2. The bar snaps back to 0 when that player
                // has nothing loaded.
                if (playSourceStatus != null && playSourceStatus.getType() == 3) {
                    if (currentTrack != null) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(deviceInfo.deviceUid, seekBar.getProgress());
                    } else {
                        seekBar.setProgress(0);
                    }
                } else if (playSourceStatus != null && playSourceStatus.getType() == 2) {
                    if (playbackStatus != null) {
                        CPPPPIPCChannelManagement.getInstance().setBtPlayProgress(deviceInfo.deviceUid, playbackStatus.getCurIndex(), seekBar.getProgress());
                    } else {
                        seekBar.setProgress(0);
                    }
                }
            }
        });

        // advances the shown play position once per second between status updates
        progressTimer = new Timer();
        progressTask = new PlaybackProgressTask();
        // The task runs on the Timer's own thread and only posts messages 1002 and 1003; onDestroy
        // cancels the timer.
        progressTimer.schedule(progressTask, 0, 1000);

        albumAdapter.setAlbumAdapterListener(new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                // Opens an album: clears the song list and shows it in place of the album list. A
                // new AlbumItem is filled from the Album with swapped roles: imageUrl gets the
                // title, title the middle cover URL, and position the composed price type.
                inAlbumView = true;
                singleMusicList.clear();
                singleMusicListView.setSelection(0);
                singleMusicListView.setVisibility(View.VISIBLE);
                musicListView.setVisibility(View.GONE);
                trackPage = 1;
                currentAlbumItem = new AlbumItem();
                currentAlbumItem.setImageUrl(album.getAlbumTitle());
                currentAlbumItem.setTrackCount(album.getCategoryId());
                currentAlbumItem.setTitle(album.getCoverUrlMiddle());
                currentAlbumItem.setId((int) album.getId());
                currentAlbumItem.setOrder((int) album.getPlayCount());
                currentAlbumItem.setPosition(album.getComposedPriceType());
                // Position 0 loads tracks with CommonRequest.getTracks; any other position starts
                // AlbumTracksFetchThread. Reopening the album whose id equals previousAlbum sends
                // no request.
                if (currentAlbumItem.getPosition() == 0) {
                    if (previousAlbum.getId() != currentAlbumItem.getId()) {
                        Map<String, String> param1 = new HashMap<>();
                        param1.put("album_id", "" + currentAlbumItem.getId());
                        param1.put("sort", "asc");
                        param1.put("page", "" + trackPage);
                        CommonRequest.getTracks(param1, trackListCallback);
                    }
                } else {
                    if (previousAlbum.getId() != currentAlbumItem.getId()) {
                        currentAlbumId = currentAlbumItem.getId();
                        new AlbumTracksFetchThread().start();
                    }
                }
                previousAlbum = currentAlbumItem;
            }

            @Override
            public void onAlbumContentClick(Album album) {
                // Plays the whole album on the device with type 0 for chartType 0 and type 2
                // otherwise, the same 0 or 2 split that addTrackToList uses.
                if (chartType == 0) {
                    CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(deviceInfo.deviceUid, (int) album.getId(), 0);
                } else {
                    CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(deviceInfo.deviceUid, (int) album.getId(), 2);
                }
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or Search runs the search on key-up only, so one press searches once; Back
                // finishes the screen. Returning false lets the edit box still handle every key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    performSearch();
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String input = searchEdit.getText().toString();
                    input.length();
                    input.endsWith("-");
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Clears old results, shows the result list, and sends the trimmed query to the SDK or the
     * device depending on enableFlagB. The query is then pushed to the front of the saved history.
     */
    private void performSearch() {
        if (loadingPopup == null || !loadingPopup.isShowing()) {
            showLoadingPopup();
        }
        searchResults.clear();
        searchResultAdapter.setData(searchResults);
        searchResultListView.setVisibility(View.VISIBLE);
        searchHistoryListView.setVisibility(View.GONE);
        clearHistoryText.setVisibility(View.GONE);
        String e = searchEdit.getText().toString().trim();
        dataBuffer.clear();
        dataText.delete(0, dataText.length());
        dataBuffer.position(0);
        if (UbiaApplication.enableFlagB) {
            Map<String, String> map = new HashMap<>();
            map.put("category_id", "2");
            map.put("page", "1");
            map.put("count", "10");
            map.put("calc_dimension", "3");
            map.put("q", e.toString());
            CommonRequest.getSearchedTracks(map, new SearchResultCallback());
        } else {
            CPPPPIPCChannelManagement.getInstance().getSongList(deviceInfo.deviceUid, 2, 1, 10, e.toString());
        }
        // Duplicates are kept and an empty query is stored too. With six entries, the seventh
        // insert pushes the count to 7 and the oldest, last entry is dropped.
        searchHistory.add(0, e.toString());
        if (searchHistory.size() > 6) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        DoorBellLogUtil.save(searchHistory, deviceInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoorBellLogUtil.save(searchHistory, deviceInfo);
        // Removing every pending message stops the delayed 8 and 995 polls from firing after
        // destroy; the dispatcher listener is cleared afterwards.
        handler.removeCallbacksAndMessages(null);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        MessageDispatcher.getInstance().setListener((VideoCallback) null);
    }

    public void showLoadingPopup() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.progress_bar, null);
        // A focusable 500x500 popup centred on root_layout. The first outside touch only installs
        // a second interceptor, so a second outside touch is needed to dismiss it.
        loadingPopup = new PopupWindow(loadingView, 500, 500, true);
        loadingPopup.setContentView(loadingView);
        loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                loadingPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        loadingPopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on every resume and the active player's status is
        // requested. The network request is made only in Chinese locales.
        registerPlayerListener();
        if (isNetworkMode && UbiaApplication.isChinese()) {
            progressSeekBar.setControlsEnabled(true);
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
        }
        if (isBluetoothMode) {
            progressSeekBar.setControlsEnabled(false);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
        }
    }

    public void registerPlayerListener() {
        // Callbacks store the reply and post a message so view changes happen in handleMessage.
        // Some also issue a follow-up status request straight away.
        MessageDispatcher.getInstance().setListener(new VideoCallback() {
            @Override
            public void onPlaybackFrame(boolean isSuccess, boolean eof, byte[] data) {
                if (isSuccess) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                }
            }

            @Override
            public void onVideoFrame(boolean isSuccess, boolean eof, byte[] data) {
                if (isSuccess) {
                    // Non-final chunks are only appended. On the final chunk the bytes from 0 to
                    // the current position are copied out, so chunks of 1000 and 300 bytes give a
                    // 1300-byte array, which is appended to dataText and sent with message 5000.
                    if (eof) {
                        dataBuffer.put(data);
                        byte[] bytes = new byte[dataBuffer.position()];
                        dataBuffer.position(0);
                        dataBuffer.get(bytes, 0, bytes.length);
                        dataText.append(StringUtil.bytesToString(bytes));
                        Message msg = handler.obtainMessage(5000);
                        msg.obj = dataText;
                        handler.sendMessage(msg);
                    } else {
                        dataBuffer.put(data);
                    }
                }
            }

            @Override
            public void onPlayProgress(int state) {
                // Posts 101 for every state change, but schedules the five-second poll only when
                // none is pending, so just one poll loop runs.
                playerState = state;
                handler.sendEmptyMessage(101);
                if (!handler.hasMessages(995)) {
                    handler.sendEmptyMessageDelayed(995, 5000);
                }
            }

            @Override
            public void onTalkState(boolean isSuccess) {
                if (isSuccess) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onSnapshotState(boolean isSuccess) {
                // A failure shows the toast and restores the stored position through 224.
                if (isSuccess) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                } else {
                    handler.sendEmptyMessage(222);
                    handler.sendEmptyMessage(224);
                }
            }

            @Override
            public void onItemSelected(MenuItem track) {
                // The track object is replaced here and then read by message 103 and by the timer.
                currentTrack = track;
                handler.sendEmptyMessage(103);
            }

            @Override
            public void onLockState(boolean isSuccess) {
                if (isSuccess) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onRecordFrame(boolean isSuccess, boolean eof, byte[] data) {
                // The Bluetooth music list uses the same chunked scheme, with btDataBuffer and
                // btDataText and message 1. Message 1 empties both once it has read them, ready
                // for the next page.
                if (isSuccess) {
                    if (eof) {
                        btDataBuffer.put(data);
                        byte[] bytes = new byte[btDataBuffer.position()];
                        btDataBuffer.position(0);
                        btDataBuffer.get(bytes, 0, bytes.length);
                        btDataText.append(StringUtil.bytesToString(bytes));
                        Message msg = handler.obtainMessage(1);
                        msg.obj = btDataText;
                        handler.sendMessage(msg);
                    } else {
                        btDataBuffer.put(data);
                    }
                }
            }

            @Override
            public void onPlaybackInfo(boolean isSuccess, PlaybackInfo pbInfo) {
                // Stores the Bluetooth status, refreshes the panel through 5, and keeps one
                // pending five-second poll.
                if (isSuccess) {
                    playbackStatus = pbInfo;
                    handler.sendEmptyMessage(5);
                    if (!handler.hasMessages(8)) {
                        handler.sendEmptyMessageDelayed(8, 5000);
                    }
                }
            }

            @Override
            public void onStatusInfo(boolean isSuccess, StatusBean statusBean) {
                if (isSuccess) {
                    // Message 2 reads this status to pick the input mode or the tab.
                    playSourceStatus = statusBean;
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onAudioState(boolean isSuccess) {
                if (isSuccess) {
                    // Success asks for the Bluetooth track status through 107; failure shows the
                    // toast through 102.
                    handler.sendEmptyMessage(107);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPlaybackState(boolean isSuccess) {
                if (isSuccess) {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onResetState(boolean isSuccess) {
                if (isSuccess) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onVideoState(boolean isSuccess) {
                // Unlike the other callbacks, this one posts its delayed status request whether or
                // not the call succeeded.
                handler.sendEmptyMessageDelayed(104, 500);
            }

            @Override
            public void onItemChanged(boolean isSuccess, MenuItem track, boolean flag) {
            }

            @Override
            public void onItemAdded(boolean isSuccess, boolean eof, MenuItem track) {
            }

            @Override
            public void onMuteData(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onItemRemoved(boolean isSuccess, boolean eof, MenuItem track) {
            }

            @Override
            public void onLockData(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onLinkState(boolean isSuccess) {
            }

            @Override
            public void onAudioFrame(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onSafeMode(boolean isSuccess) {
            }

            @Override
            public void onTalkFrame(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onPowerFlag(boolean isSuccess) {
            }

            @Override
            public void onSavePower(boolean isSuccess) {
            }

            @Override
            public void onStreamData(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onPowerState(boolean isSuccess) {
            }

            @Override
            public void onExtraData(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onExtraState(boolean isSuccess) {
            }

            @Override
            public void onTextData(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onMuteState(boolean isSuccess) {
            }

            @Override
            public void onSnapshotFrame(boolean isSuccess, boolean eof, byte[] data) {
            }

            @Override
            public void onRecordState(boolean isSuccess) {
            }

            @Override
            public void onSyncState(boolean isSuccess) {
            }

            @Override
            public void onFullScreen(boolean isSuccess) {
            }
        });
    }

    /**
     * Track type 0 when track.id is 0, otherwise type 2. The track handlers set id from the album
     * position, so tracks from position-0 albums get type 0 and chart tracks get type 2.
     */
    public void addTrackToList(List<PlayListEntry> entries, MenuItem track) {
        PlayListEntry entry;
        if (track.id == 0) {
            entry = new PlayListEntry(track.getSortKey(), 0);
        } else {
            entry = new PlayListEntry(track.getSortKey(), 2);
        }
        entries.add(entry);
    }

    /**
     * Bluetooth numbering: 2 shows music_order, 0 music_single, 1 music_single_one and 3
     * music_random. Any other value is stored but leaves the icon unchanged.
     */
    private void updateBtPlayOrder(int order) {
        playOrderMode = order;
        if (playOrderMode == 2) {
            playOrderImage.setImageResource(R.drawable.music_order);
            playOrderText.setText(R.string.ShunXuBoFan);
        } else if (playOrderMode == 0) {
            playOrderImage.setImageResource(R.drawable.music_single);
            playOrderText.setText(R.string.XunHuanBoFan);
        } else if (playOrderMode == 1) {
            playOrderImage.setImageResource(R.drawable.music_single_one);
            playOrderText.setText(R.string.DanQuXunHuan);
        } else if (playOrderMode == 3) {
            playOrderImage.setImageResource(R.drawable.music_random);
            playOrderText.setText(R.string.SuiJiBoFan);
        }
    }

    /**
     * Marks only the song whose sort key equals currentTrack, then fills the name, hint, seek
     * range, times and play-mode icon from currentTrack. It returns early without change when no
     * track is known.
     */
    private void refreshCurrentTrack() {
        if (currentTrack == null) {
            return;
        }
        for (MenuItem track : singleMusicList) {
            track.checked = false;
            if (track.getSortKey() == currentTrack.getSortKey()) {
                track.checked = true;
            }
        }
        singleMusicAdapter.notifyDataSetChanged();
        musicNameText.setText(currentTrack.getCaption());
        singerNameText.setText(currentTrack.getHint());

        progressSeekBar.setMax(currentTrack.getRank());
        progressSeekBar.setProgress(currentTrack.getColor());

        String curStr = DateTimeUtil.formatDurationOptionalHours(currentTrack.getColor(), false);
        String totalStr = DateTimeUtil.formatDurationOptionalHours(currentTrack.getRank(), false);
        playTimeText.setText(curStr);
        totalTimeText.setText(totalStr);

        updatePlayModeIcon(currentTrack.getOffset());
    }

    /**
     * Network numbering differs from updateBtPlayOrder: here 0 shows music_order and 2 shows
     * music_single_one. For example, mode 0 shows music_order here, while Bluetooth order 0 shows
     * music_single.
     */
    private void updatePlayModeIcon(int mode) {
        playMode = mode;
        if (playMode == 0) {
            playOrderImage.setImageResource(R.drawable.music_order);
            playOrderText.setText(R.string.ShunXuBoFan);
        } else if (playMode == 1) {
            playOrderImage.setImageResource(R.drawable.music_single);
            playOrderText.setText(R.string.XunHuanBoFan);
        } else if (playMode == 2) {
            playOrderImage.setImageResource(R.drawable.music_single_one);
            playOrderText.setText(R.string.DanQuXunHuan);
        } else if (playMode == 3) {
            playOrderImage.setImageResource(R.drawable.music_random);
            playOrderText.setText(R.string.SuiJiBoFan);
        }
    }

    /**
     * Rebuilds the eight fixed categories. Their positions 1, 22, 21, 11, 2, 16, 24 and 25 are
     * what a grid click later sends as the chart type. The first category is checked and selected,
     * and its albums are loaded.
     */
    private void initCategories() {
        categoryAlbums.clear();
        CustomAlbum category1 = new CustomAlbum();
        category1.setCategory(1);
        category1.setAlbumTags(getString(R.string.XinGe));
        category1.setAlbumTitle(getString(R.string.XinGe));
        categoryNames.add(getString(R.string.XinGe));
        category1.checked = true;
        CustomAlbum category2 = new CustomAlbum();
        category2.setCategory(2);
        category2.setAlbumTitle(getString(R.string.LaoGe));
        category2.setAlbumTags(getString(R.string.LaoGe));
        categoryNames.add(getString(R.string.LaoGe));
        CustomAlbum category3 = new CustomAlbum();
        category3.setCategory(3);
        category3.setAlbumTitle(getString(R.string.OuMeiGeQu));
        category3.setAlbumTags(getString(R.string.OuMeiGeQu));
        categoryNames.add(getString(R.string.OuMeiGeQu));
        category1.setPosition(1);
        category2.setPosition(22);
        category3.setPosition(21);
        selectedCategory = category1;
        currentCategoryName = getString(R.string.XinGe);
        categoryAlbums.add(category1);
        categoryAlbums.add(category2);
        categoryAlbums.add(category3);

        CustomAlbum category4 = new CustomAlbum();
        category4.setCategory(3);
        category4.setAlbumTitle("摇滚");
        category4.setAlbumTags("摇滚");
        category4.setPosition(11);
        categoryNames.add("摇滚");
        categoryAlbums.add(category4);

        CustomAlbum category5 = new CustomAlbum();
        category5.setCategory(3);
        category5.setAlbumTitle("热歌");
        category5.setAlbumTags("热歌");
        category5.setPosition(2);
        categoryNames.add("热歌");
        categoryAlbums.add(category5);

        CustomAlbum category6 = new CustomAlbum();
        category6.setCategory(3);
        category6.setAlbumTitle("流行");
        category6.setAlbumTags("流行");
        category6.setPosition(16);
        categoryNames.add("流行");
        categoryAlbums.add(category6);

        CustomAlbum category7 = new CustomAlbum();
        category7.setCategory(3);
        category7.setAlbumTitle("影视金曲");
        category7.setAlbumTags("影视金曲");
        category7.setPosition(24);
        categoryNames.add("影视金曲");
        categoryAlbums.add(category7);

        CustomAlbum category8 = new CustomAlbum();
        category8.setCategory(3);
        category8.setAlbumTitle("网络歌曲");
        category8.setAlbumTags("网络歌曲");
        category8.setPosition(25);
        categoryNames.add("网络歌曲");
        categoryAlbums.add(category8);

        categoryAlbums.get(0).checked = true;
        categoryAdapter.setCustomAlbums(categoryAlbums);

        // loadCategoryAlbums does not read its arguments; the fetch it starts is built from
        // chartType 1 and listOffset only.
        loadCategoryAlbums(categoryNames.get(0), true);
    }

    private void loadCategoryAlbums(String param, boolean isFirst) {
        albumPage++;
        chartType = 1;
        if (billboardThread != null && !billboardThread.isInterrupted()) {
            billboardThread.interrupt();
        }
        billboardThread = new BillboardFetchThread();
        billboardThread.start();
    }

    private void loadTags() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", "2");
        map.put("type", "0");
        // 1001 is posted both before and after the tag request. The categories are built only
        // once, by whichever 1001 is handled first.
        handler.sendEmptyMessage(1001);
        // Tags are requested with category_id 2 and type 0.
        CommonRequest.getTags(map, new TagListCallBack());
    }

    /**
     * Keeps only tags whose names equal R.string.DianTai, ChunYinLe, GuDian or DianZi, creating
     * empty map entries and appending each name to categoryNames. It then posts 1001. Errors are
     * ignored, so only the earlier 1001 builds the grid.
     */
    class TagListCallBack implements IDataCallBack<TagList> {

        @Override
        public void onSuccess(TagList tagList) {
            handleTagList(tagList);
        }

        public void handleTagList(TagList tagList) {
            for (Tag tag : tagList.getTagList()) {
                if (tag.getTagName().equals(getString(R.string.DianTai))) {
                    tagAlbumMap.put(tag.getTagName(), null);
                    tagAlbumListMap.put(tag.getTagName(), new ArrayList<Album>());
                    categoryNames.add(tag.getTagName());
                    AppLog.logDebugSimple("getAlbumFromTag:" + tag.getTagName());
                } else if (tag.getTagName().equals(getString(R.string.ChunYinLe))) {
                    tagAlbumMap.put(tag.getTagName(), null);
                    tagAlbumListMap.put(tag.getTagName(), new ArrayList<Album>());
                    categoryNames.add(tag.getTagName());
                    AppLog.logDebugSimple("getAlbumFromTag:" + tag.getTagName());
                } else if (tag.getTagName().equals(getString(R.string.GuDian))) {
                    tagAlbumMap.put(tag.getTagName(), null);
                    tagAlbumListMap.put(tag.getTagName(), new ArrayList<Album>());
                    categoryNames.add(tag.getTagName());
                    AppLog.logDebugSimple("getAlbumFromTag:" + tag.getTagName());
                } else if (tag.getTagName().equals(getString(R.string.DianZi))) {
                    tagAlbumMap.put(tag.getTagName(), null);
                    tagAlbumListMap.put(tag.getTagName(), new ArrayList<Album>());
                    categoryNames.add(tag.getTagName());
                    AppLog.logDebugSimple("getAlbumFromTag:" + tag.getTagName());
                }
            }
            handler.sendEmptyMessage(1001);
        }

        @Override
        public void onError(int i, String s) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Leaves at once with result 113 when there is no Bluetooth status and either no
                // network track or playMode 2; otherwise the exit dialog decides.
                if (playbackStatus == null && (currentTrack == null || playMode == 2)) {
                    setResult(113);
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.del_history_tv:
                searchHistory.clear();
                DoorBellLogUtil.save(searchHistory, deviceInfo);
                searchHistoryAdapter.setData(searchHistory);
                searchHistoryListView.setVisibility(View.GONE);
                clearHistoryText.setVisibility(View.GONE);
                break;
            case R.id.music_play_pause_ok_img:
                // With getCT() 1 the button acts on whichever player the source type and active
                // tab select; other devices always use the network toggle.
                if (deviceInfo.getCT() == 1) {
                    if (playSourceStatus != null && playSourceStatus.getType() == 3 && isNetworkMode) {
                        togglePlayPause();
                    } else if (playSourceStatus != null && playSourceStatus.getType() == 2 && isBluetoothMode) {
                        if (playbackStatus != null) {
                            if (playSourceStatus != null && playSourceStatus.getType() == 2) {
                                // Bluetooth play state 1 sends mode 2 and shows the play icon;
                                // state 0 sends mode 1 and shows the pause icon. The icon is set
                                // at once, before the next status confirms it.
                                if (playbackStatus != null && playbackStatus.getPlayState() == 1) {
                                    CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 2);
                                    isPlaying = true;
                                    playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_bofanganjian);
                                } else if (playbackStatus != null && playbackStatus.getPlayState() == 0) {
                                    CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 1);
                                    isPlaying = false;
                                    playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_zantinganjian);
                                }
                            }
                        }
                    }
                } else {
                    togglePlayPause();
                }
                break;
            case R.id.network_tv:
                // Switches to the network tab: enables seeking, shows the network layout, asks for
                // the network status and sets input mode 3.
                progressSeekBar.setControlsEnabled(true);
                isNetworkMode = true;
                isBluetoothMode = false;
                networkTabText.setTextColor(getResources().getColor(R.color.black));
                networkLineView.setVisibility(View.VISIBLE);
                storageTabText.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
                storageLineView.setVisibility(View.GONE);
                networkMusicLayout.setVisibility(View.VISIBLE);
                localMusicLayout.setVisibility(View.GONE);
                isPlaying = true;
                CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceInfo.deviceUid, 3);
                break;
            case R.id.search_song_edit:
                // Opening the search box hides the grid and both song lists and shows the history
                // list, reloaded from storage and replaced by an empty list if null.
                if (loadingPopup == null || !loadingPopup.isShowing()) {
                    showLoadingPopup();
                }
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                }
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                cancelSearchText.setVisibility(View.VISIBLE);
                spaceView4.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
                musicListView.setVisibility(View.GONE);
                singleMusicListView.setVisibility(View.GONE);
                searchHistory = (List<String>) DoorBellLogUtil.load(deviceInfo);
                if (searchHistory == null) {
                    searchHistory = new ArrayList<>();
                }
                searchHistoryListView.setVisibility(View.VISIBLE);
                if (searchHistory != null && searchHistory.size() > 0) {
                    clearHistoryText.setVisibility(View.VISIBLE);
                    searchHistoryAdapter.setData(searchHistory);
                }
                break;
            case R.id.sreach_song_cancel_tv:
                // Cancelling the search restores the grid and either the album list or the open
                // album's songs, according to inAlbumView.
                if (loadingHelper != null && loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
                searchResultListView.setVisibility(View.GONE);
                searchHistoryListView.setVisibility(View.GONE);
                clearHistoryText.setVisibility(View.GONE);
                cancelSearchText.setVisibility(View.GONE);
                searchEdit.setText("");
                spaceView4.setVisibility(View.VISIBLE);
                categoryGrid.setVisibility(View.VISIBLE);
                if (inAlbumView) {
                    musicListView.setVisibility(View.GONE);
                    singleMusicListView.setVisibility(View.VISIBLE);
                } else {
                    musicListView.setVisibility(View.VISIBLE);
                    singleMusicListView.setVisibility(View.GONE);
                }
                break;
            case R.id.storage_tv:
                // Switches to the local tab the same way onCreate does for Bluetooth-only devices,
                // resetting the list to page 0 before requesting it.
                progressSeekBar.setControlsEnabled(false);
                if (loadingHelper != null && !loadingHelper.isShowing()) {
                    loadingHelper.show();
                }
                isNetworkMode = false;
                isBluetoothMode = true;
                btListPage = 0;
                btMusicList.clear();
                networkTabText.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
                networkLineView.setVisibility(View.GONE);
                storageTabText.setTextColor(getResources().getColor(R.color.black));
                storageLineView.setVisibility(View.VISIBLE);
                isPaused = true;
                networkMusicLayout.setVisibility(View.GONE);
                localMusicLayout.setVisibility(View.VISIBLE);
                CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceInfo.deviceUid);
                CPPPPIPCChannelManagement.getInstance().setBtPlayInputMode(deviceInfo.deviceUid, 2);
                break;
            case R.id.play_last_img:
            case R.id.play_last_ll:
                // Previous sends 3 and next sends 4 to the active player. Devices with getCT()
                // other than 1 always use the network command and need a current track.
                if (deviceInfo.getCT() == 1) {
                    if (playSourceStatus != null && playSourceStatus.getType() == 3 && isNetworkMode) {
                        if (currentTrack != null) {
                            CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 3);
                        }
                    } else if (playSourceStatus != null && playSourceStatus.getType() == 2 && isBluetoothMode) {
                        if (playbackStatus != null) {
                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 3);
                        }
                    }
                } else {
                    if (currentTrack != null) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 3);
                    }
                }
                break;
            case R.id.play_next_img:
            case R.id.play_next_ll:
                if (deviceInfo.getCT() == 1) {
                    if (playSourceStatus != null && playSourceStatus.getType() == 3 && isNetworkMode) {
                        if (currentTrack != null) {
                            CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 4);
                        }
                    } else if (playSourceStatus != null && playSourceStatus.getType() == 2 && isBluetoothMode) {
                        if (playbackStatus != null) {
                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 4);
                        }
                    }
                } else {
                    if (currentTrack != null) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 4);
                    }
                }
                break;
            case R.id.play_order_img:
                if (deviceInfo.getCT() == 1) {
                    if (playSourceStatus != null && playSourceStatus.getType() == 3 && isNetworkMode) {
                        switchPlayMode();
                    } else if (playSourceStatus != null && playSourceStatus.getType() == 2 && isBluetoothMode) {
                        // Bluetooth order cycles 2 → 0 → 1 → 3 → 2. Only the request is sent here;
                        // the icon changes when message 5 reports the new order.
                        if (playOrderMode == 2) {
                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 0);
                        } else if (playOrderMode == 0) {
                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 1);
                        } else if (playOrderMode == 1) {
                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 3);
                        } else if (playOrderMode == 3) {
                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 2);
                        }
                    }
                } else {
                    switchPlayMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen popup (-1 width and height). A tap on the backdrop just closes it. Cancel sends
     * command 2 to both the Bluetooth and network players and returns 113; OK returns 112 without
     * sending anything.
     */
    public void showExitDialog() {
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_exist_btmusic, null);
        final PopupWindow dialog = new PopupWindow(popView, -1, -1, true);
        final TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        final TextView ok = (TextView) popView.findViewById(R.id.ok);
        popView.findViewById(R.id.tran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceInfo.deviceUid, 2);
                CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 2);
                dialog.dismiss();
                setResult(113);
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(112);
                finish();
            }
        });
        dialog.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * Asks the device for the next network mode, cycling 0 → 1 → 2 → 3 → 0. playMode itself
     * changes only when refreshCurrentTrack reads the reported offset.
     */
    private void switchPlayMode() {
        if (currentTrack == null) {
            showShortToast(R.string.WuGeQu);
            return;
        }
        if (playMode == 0) {
            CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceInfo.deviceUid, 1);
        } else if (playMode == 1) {
            CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceInfo.deviceUid, 2);
        } else if (playMode == 2) {
            CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceInfo.deviceUid, 3);
        } else if (playMode == 3) {
            CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceInfo.deviceUid, 0);
        }
    }

    private void togglePlayPause() {
        if (currentTrack == null) {
            return;
        }
        // player states 0, 3 and 4 mean the device is playing
        if (playerState != 0 && playerState != 3 && playerState != 4) {
            // Only states 1 and 2 send command 0. Any other non-playing state does nothing, and
            // playing states send command 1.
            if (playerState == 1 || playerState == 2) {
                CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 0);
                isPaused = false;
                playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_zantinganjian);
            }
        } else {
            CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 1);
            playPauseImage.setImageResource(R.drawable.keeperlive_yinyue_bofanganjian);
            isPaused = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (billboardThread != null && !billboardThread.isInterrupted()) {
            billboardThread.interrupt();
        }
        handler.removeMessages(404);
        handler.removeMessages(405);
        handler.removeMessages(409);
        handler.removeMessages(105);
        handler.removeMessages(4446);
        musicListView.setSelection(0);
        albumPage = 0;
        listOffset = 0;
        trackPage = 0;
        singleMusicList.clear();
        albumList.clear();
        btMusicList.clear();
        inAlbumView = false;
        currentAlbumItem = null;
        previousAlbum = new AlbumItem();
        singleMusicListView.setVisibility(View.GONE);
        musicListView.setVisibility(View.VISIBLE);
        CustomAlbum category = categoryAlbums.get(position);
        category.checked = true;
        selectedCategory = category;
        currentCategoryName = category.getAlbumTitle();
        for (int i = 0; i < categoryAlbums.size(); i++) {
            CustomAlbum otherCategory = categoryAlbums.get(i);
            if (i != position) {
                otherCategory.checked = false;
            }
        }
        if (category.getAlbumTitle().equals(getString(R.string.ErTong))) {
            loadChildAlbums();
        } else {
            loadBillboard(category.getPosition());
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (view.getId()) {
            case R.id.music_lv:
                if (musicListView.getLastVisiblePosition() == musicListView.getAdapter().getCount() - 1
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (loadingHelper == null || !loadingHelper.isShowing())) {
                    handler.sendEmptyMessage(404);
                }
                break;
            case R.id.music_play_list:
                if (playListView.getLastVisiblePosition() == playListView.getAdapter().getCount() - 1
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (loadingHelper == null || !loadingHelper.isShowing())) {
                    handler.sendEmptyMessage(406);
                }
                break;
            case R.id.single_music_lv:
                if (singleMusicListView.getLastVisiblePosition() == singleMusicListView.getAdapter().getCount() - 1
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (loadingHelper == null || !loadingHelper.isShowing())) {
                    handler.sendEmptyMessage(410);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a chart fetch for the given type; the thread reads chartType when it runs, so it must
     * be set first.
     */
    public void loadBillboard(int type) {
        chartType = type;
        if (!billboardThread.isInterrupted()) {
            billboardThread.interrupt();
        }
        billboardThread = new BillboardFetchThread();
        billboardThread.start();
    }

    /**
     * Requests album list page albumPage for category id 6 with calc_dimension 1. The result goes
     * to message 4446; errors are only printed.
     */
    public void loadChildAlbums() {
        chartType = 0;
        AlbumCategory category = new AlbumCategory();
        category.setId(6);
        category.setName(currentCategoryName);
        albumPage++;
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", "" + category.getId());
        map.put("calc_dimension", "1");
        map.put("page", "" + albumPage);
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                handleAlbumList(albumList);
            }

            public void handleAlbumList(AlbumList albumList) {
                Message msg = handler.obtainMessage(4446);
                msg.obj = albumList.getAlbums();
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("code = [" + code + "], message = [" + message + "]");
            }
        });
    }

    /**
     * Sends both levels only when getVideoQuality() or getCT() is 1 and
     * DeviceFeatureFlags.isModel40() holds, clamping Bluetooth volume to 0 to 15 and speaker level
     * to 0 to 255 first.
     */
    public void applyVolume() {
        if ((deviceInfo.getVideoQuality() == 1 || deviceInfo.getCT() == 1) && DeviceFeatureFlags.isModel40()) {
            if (btVoiceParam > 15) {
                btVoiceParam = 15;
            }
            if (btVoiceParam < 0) {
                btVoiceParam = 0;
            }
            CPPPPIPCChannelManagement.getInstance().setBtPlayVoice(deviceInfo.deviceUid, (int) btVoiceParam);
            if (speakParam > 255) {
                speakParam = 255;
            }
            if (speakParam < 0) {
                speakParam = 0;
            }
            CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.deviceUid, (int) speakParam);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on the first key-down only, with the same exit rule as the back image.
        // Volume keys run changeVolume and return false without calling super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (playbackStatus == null && (currentTrack == null || playMode == 2)) {
                setResult(113);
                finish();
            } else {
                showExitDialog();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            changeVolume(false);
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            changeVolume(true);
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void changeVolume(boolean isAdd) {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // At full volume the levels are pinned to 255 and 15. Otherwise they scale the volume from
        // before the change: max 15 and current 6 give speakParam 102 and btVoiceParam 6.
        if (max == currentVolume) {
            speakParam = 255;
            btVoiceParam = 15;
        } else {
            speakParam = (currentVolume / max) * 255;
            btVoiceParam = (currentVolume / max) * 15;
        }
        if (isAdd) {
            // The step is a tenth of the maximum added to the truncated volume, then truncated:
            // max 15 and current 6 give (int) (6 + 1.5) = 7.
            int adjust = (int) ((int) currentVolume + (max * 0.1));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjust, 0);
        } else {
            int adjust = (int) ((int) currentVolume - (max * 0.1));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjust, 0);
        }
        applyVolume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Fetches one chart page of 10 songs on a background thread. interrupt also sets cancelled,
     * which message 105 reads on the UI thread to discard a stale page.
     */
    class BillboardFetchThread extends Thread {
        private final List<Album> albums = new ArrayList<>();
        private boolean cancelled;

        @Override
        public void interrupt() {
            cancelled = true;
            super.interrupt();
        }

        @Override
        public void run() {
            try {
                // chartType and listOffset are read from the activity when the thread runs, not
                // when it is created.
                String urlStr = "http://tingapi.ting.baidu.com/v1/restserver/ting?from=qianqian&format=json&version=2.1.0&method=baidu.ting.billboard.billList&type="
                        + chartType + "&offset=" + listOffset + "&size=10";
                billboardUrl = new URL(urlStr);
                HttpURLConnection connection = (HttpURLConnection) billboardUrl.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    JSONArray musicArray = new JSONObject(buffer.toString()).getJSONArray("song_list");
                    for (int i = 0; i < musicArray.length(); i++) {
                        JSONObject musicObject = (JSONObject) musicArray.get(i);
                        String musicName = musicObject.getString("title");
                        musicObject.getString("author");
                        String idStr = musicObject.getString("song_id");
                        long albumId = Long.parseLong(musicObject.getString("album_id"));
                        // Keeps the part of the picture URL before the first "@s_1", so
                        // "a.jpg@s_1,w_150" becomes "a.jpg".
                        String urlMiddle = musicObject.getString("pic_premium").split("@s_1")[0];
                        String urlSmall = musicObject.getString("pic_small").split("@s_1")[0];
                        Album recordItem = new Album();
                        long id = Long.parseLong(idStr);
                        recordItem.setId(albumId);
                        recordItem.setAlbumIntro(musicObject.getString("artist_name"));
                        recordItem.setPlayCount(Long.parseLong(musicObject.getString("hot")));
                        recordItem.setCoverUrlMiddle(urlMiddle);
                        recordItem.setCoverUrlSmall(urlSmall);
                        recordItem.setAlbumTitle("" + musicName);
                        // Stores the chart type in the album so onAlbumClick can copy it into
                        // AlbumItem.position, which later filters songs by category.
                        recordItem.setComposedPriceType(chartType);
                        // Results are added to this thread's own list and only moved into
                        // albumList by message 105 on the UI thread.
                        albums.add(recordItem);
                        AppLog.logDebugSimple(" musicName:" + musicName + "id:" + id + "   album_id:" + albumId + "  mUrlMiddle:" + urlMiddle);
                    }
                    connection.disconnect();
                    buffer.delete(0, buffer.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Sent from finally, so the overlay is dismissed even after an IOException, with
                // whatever albums were parsed.
                handler.sendMessage(handler.obtainMessage(105, this));
            }
        }
    }

    /**
     * Fetches the song list of album currentAlbumId on a background thread and posts the filtered
     * songs with message 115. The songs go in a local list so singleMusicList is changed only on
     * the UI thread.
     */
    class AlbumTracksFetchThread extends Thread {
        @Override
        public void run() {
            try {
                String urlStr = "http://tingapi.ting.baidu.com/v1/restserver/ting?from=android&version=5.6.5.0&method=baidu.ting.album.getAlbumInfo&format=json&album_id="
                        + currentAlbumId;
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    JSONArray musicArray = new JSONObject(buffer.toString()).getJSONArray("songlist");
                    List<MenuItem> songs = new ArrayList<>();
                    for (int i = 0; i < musicArray.length(); i++) {
                        JSONObject musicObject = (JSONObject) musicArray.get(i);
                        String musicName = musicObject.getString("title");
                        String artStr = musicObject.getString("author");
                        String idStr = musicObject.getString("song_id");
                        String durationStr = musicObject.getString("file_duration");
                        String urlMiddle = musicObject.getString("pic_premium").split("@s_1")[0];
                        String urlSmall = musicObject.getString("pic_small").split("@s_1")[0];
                        long id = Long.parseLong(idStr);
                        MenuItem song = new MenuItem();
                        // file_duration becomes the song's rank, used as the seek bar maximum;
                        // hint gets the author and sortKey the song id.
                        song.setRank(Integer.parseInt(durationStr));
                        song.setCaption(musicName);
                        song.setHint(artStr);
                        song.setImageRes((int) Long.parseLong(musicObject.getString("hot")));
                        song.setSortKey((int) id);
                        song.setSummary(urlMiddle);
                        song.setNote(urlSmall);
                        // Same filter as trackListCallback: a song is kept only when the album
                        // position equals the selected category's position.
                        if (currentAlbumItem != null) {
                            song.id = currentAlbumItem.getPosition();
                            if (song.id == selectedCategory.position) {
                                if (currentTrack != null && song.getSortKey() == currentTrack.getSortKey()) {
                                    song.checked = true;
                                }
                                songs.add(song);
                            }
                        }
                    }
                    conn.disconnect();
                    handler.sendMessage(handler.obtainMessage(115, songs));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances the shown position by one second per tick. The Bluetooth branch needs isPlaying
     * false and the current second below the total; the network branch needs isPaused false and
     * elapsed below duration. Each then posts its redraw message.
     */
    class PlaybackProgressTask extends TimerTask {
        @Override
        public void run() {
            if (isBluetoothMode) {
                if (!isPlaying && playbackStatus != null && playbackStatus.getCurSec() < playbackStatus.getSecNs()) {
                    playbackStatus.setCurSec(playbackStatus.getCurSec() + 1);
                    handler.sendEmptyMessage(1003);
                }
            } else if (isNetworkMode && !isPaused && currentTrack != null
                    && currentTrack.getColor() < currentTrack.getRank()) {
                currentTrack.setColor(currentTrack.getColor() + 1);
                handler.sendEmptyMessage(1002);
            }
        }
    }

    /**
     * Handles SDK search results. Like the track page handler, it keeps only tracks with a ".mp3"
     * play URL at an index above 0 and fills the list on the UI thread through runOnUiThread.
     */
    class SearchResultCallback implements IDataCallBack<SearchTrackList> {
        @Override
        public void onSuccess(SearchTrackList object) {
            handleSearchResult(object);
        }

        public void handleSearchResult(final SearchTrackList result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MenuItem menuItem;
                    searchResults.clear();
                    int trackId;
                    String title;
                    boolean isDownloaded;
                    String name;
                    for (Track track : result.getTracks()) {
                        String url = track.getPlayUrl64();
                        if (StringUtil.isEmpty(url) || url.indexOf(".mp3") <= 0) {
                            continue;
                        }
                        trackId = (int) track.getDataId();
                        title = track.getTrackTitle();
                        isDownloaded = false;
                        // A download status above 0 marks the result as selected; unlike the
                        // device reply in message 5000, results here are not pre-checked against
                        // currentTrack.
                        if (track.getDownloadStatus() > 0) {
                            isDownloaded = true;
                        }
                        name = track.getAlbum().getAlbumTitle();

                        menuItem = new MenuItem();
                        menuItem.setTitle(name);
                        menuItem.setCaption(title);
                        menuItem.setSelected(isDownloaded);
                        menuItem.setSortKey(trackId);

                        searchResults.add(menuItem);
                    }
                    searchResultListView.setVisibility(View.VISIBLE);
                    searchHistoryListView.setVisibility(View.GONE);
                    searchResultAdapter.setData(searchResults);
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
        }
    }
}
