/*
 * Shows a scrolling list of music albums for a device and lets the user open an album or have the
 * device play it. onCreate picks one of three sources for the list. The first is a ranking board
 * fetched over HTTP on a BillListThread. The second is a category list fetched through
 * CommonRequest or the device channel. The third is a tag list passed in by the caller and
 * extended through CommonRequest. Each background result is posted to the main-thread handler,
 * which merges it into the list behind the adapter and dismisses the loading overlay, and a device
 * callback registered in onResume keeps the now-playing bar and play/pause icon current.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlbumCategory;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.adapter.PlaylistAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.velbevo.ysee.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in initViews as the click and scroll listener of its views, so taps and
 * end-of-list scrolls are routed into the overrides below.
 */
public class AlbumPlaylistActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private DeviceInfo deviceInfo;
    private AlbumCategory category;
    private ListView listView;
    private PlaylistAdapter albumAdapter;
    /**
     * Obtained from getInstance(), the same accessor several methods below call directly; commands
     * are always addressed with deviceInfo.deviceUid.
     */
    public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();
    /**
     * Filled by BillListThread off the main thread and drained into albums by handler message 105,
     * which also clears it so the next board page starts empty.
     */
    List<Album> pendingAlbums = new ArrayList<Album>();
    private final int pageSize=15;
    /**
     * Backs the adapter in board and tag modes; category mode hands allFetchedAlbums to the
     * adapter instead.
     */
    private List<Album> albums=new ArrayList<>(); //保存ItemView的数据
    /**
     * Holds only the latest category page from message 4446 before it is appended to
     * allFetchedAlbums.
     */
    private List<Album> fetchedAlbums=new ArrayList<Album>();
    /**
     * Accumulates every category page received in message 4446, so the list grows instead of being
     * replaced on each page.
     */
    private List<Album> allFetchedAlbums=new ArrayList<>();
    private String tagName="";
    private int baiduType=0;//百度音乐的type
    /**
     * Advanced by 10 in message 404 before each further board request, matching the size of 10 the
     * request asks for: 0, then 10, then 20.
     */
    private int baiduOffset=0;//百度音乐的offset

    /**
     * Reader, current line and text buffer shared by BillListThread; the buffer is emptied after a
     * successful parse and on both caught failures, so a later page does not parse stale text.
     */
    BufferedReader responseReader = null;
    String responseLine=null;
    StringBuffer responseBuffer=new StringBuffer();

    private TextView titleView;; //标题
    private ImageView backButton; //返回

    private ImageView playStatusView; //当前歌曲的播放状态
    private TextView currentMusicNameView; //当前音乐的歌名
    private RelativeLayout currentMusicLayout; //当前音乐栏

    /**
     * Last state reported by onPlayProgress; the default 0 falls in the same group as 3 and 4 for
     * the icon and the play/pause command.
     */
    private int playState; //音乐播放状态
    /**
     * Set only by onItemSelected and null until the device reports a ranked track, which onClick
     * and message 103 both check.
     */
    private MenuItem musicInfo; //当前播放音乐信息

    /**
     * Both page counters start at 1 and are incremented before each request, so the first tag or
     * category request asks for page 2 and the next for page 3.
     */
    private int tagPage=1;
    private int categoryPage=1;
    /**
     * Replaced by a new overlay each time a next page is requested; onScrollStateChanged starts no
     * page request while it is showing.
     */
    private ProgressOverlay loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_playlist);
        // getExtras() must return a bundle, and deviceInfo must be present because onResume and
        // the play paths use it unchecked.
        Bundle bundle=this.getIntent().getExtras();
        deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");
        tagName=bundle.getString("tagName");
        category=(AlbumCategory) bundle.getSerializable("XiMaLaYaCategory");
        baiduType=bundle.getInt("baiduType");//获取百度音乐的type值

        // The board thread starts before initViews, but its result arrives as message 105, which
        // the main thread handles only after onCreate returns, so albumAdapter already exists by
        // then.
        if(baiduType>0){//如果是百度排行榜的值，直接读取音乐
            new BillListThread().start();
        }
        else if(category==null){
            // When the device's EK value exceeds 11, three known tag titles switch to board types
            // 1, 22 and 21; tagName must be non-null here because equals is called on it.
            if(deviceInfo.getEK()>11){
                if(tagName.equals(getString(R.string.XinGe))){
                    baiduType=1;
                    new BillListThread().start();//新歌榜
                }else if(tagName.equals(getString(R.string.LaoGe))){
                    baiduType=22;
                    new BillListThread().start();//老歌榜
                }else if(tagName.equals(getString(R.string.OuMeiGeQu))){
                    baiduType=21;
                    new BillListThread().start();//欧美音乐榜
                }else {
                    // For any other tag, or a lower EK, the albumList extra is copied; it must not
                    // be null or addAll throws.
                    List<Album> serializableExtra = (List<Album>) getIntent().getSerializableExtra("albumList");
                    albums.addAll(serializableExtra);//否则取上一个传过来的值
                }
            }else{
                List<Album> serializableExtra=(List<Album>) getIntent().getSerializableExtra("albumList");
                albums.addAll(serializableExtra);//否则取上一个传过来的值
            }
        }else{
            // Category mode starts with albums empty and requests its first page here.
            loadCategoryAlbums();
        }
        initViews();
    }

    /**
     * Fetches the next page of albums for a tag with the category id fixed at 2; tagPage goes from
     * 1 to 2 on the first scroll to the bottom.
     */
    private void onItemClicked(String tag_name) {
        tagPage++;
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", "2");
        map.put("tag_name", tag_name);//标签名
        map.put("calc_dimension", "1");
        map.put("page", tagPage+"");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {

            @Override
            public void onSuccess(AlbumList albumList) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Appends rather than replaces, so earlier pages stay above the new ones; errors
                // are ignored and the list is left unchanged.
                albums.addAll(albumList.getAlbums());
                albumAdapter.setAlbums(albums);
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }


    //请求专辑列表数据
    public void loadCategoryAlbums() {
        if(!UbiaApplication.enableFlagB){
            //请求设备端专辑列表
            if(deviceInfo!=null) {
                int offset = new Random().nextInt(10);
                channelManager.getMusicAlbumList(deviceInfo.deviceUid, category.getId(), "", 3, offset, 15);
            }
        }else{
            categoryPage++;
            Map<String, String> map = new HashMap<String, String>();
            map.put("category_id", category.getId()+"");
            map.put("calc_dimension", "1");
            map.put("page", categoryPage+"");
            CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {

                @Override
                public void onSuccess(AlbumList albums) {
                    // obtainMessage binds the message to this handler, and sendMessage queues it
                    // for the main thread.
                    Message msg = handler.obtainMessage(4446);

                    msg.obj = albums.getAlbums();
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int i, String s) {
                    System.out.println("code = [" + i + "], message = [" + s + "]");
                }
            });}
    }



    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        //滚动到最后一行
        if(listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1)){
            if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && (loadingDialog==null|| !loadingDialog.isShowing())) {
                if (baiduType > 0) {
                    handler.sendEmptyMessage(404);
                } else if (category != null) {
                    handler.sendEmptyMessage(409);
                } else {
                    handler.sendEmptyMessage(405);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Album album=albums.get(i);
        CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(deviceInfo.deviceUid,(int)album.getId());
        System.out.println(""+album.getAlbumTitle() );
    }

    /**
     * Fetches one page of up to ten ranking-board songs for the current baiduType and baiduOffset
     * and converts each one into an Album in pendingAlbums. It ends with message 105 on success
     * and on any IO or JSON failure, so the main thread merges what arrived and dismisses the
     * overlay.
     */
    class BillListThread extends Thread{
        @Override
        public void run() {
            try {
                String billURL="http://tingapi.ting.baidu.com/v1/restserver/ting?from=qianqian&format=json&" +
                        "version=2.1.0&method=baidu.ting.billboard.billList&type="+baiduType+"&offset="+baiduOffset+"&size=10";
                requestUrl = new URL(billURL);
                HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
                // Reads the whole response into responseBuffer one line at a time; line breaks are
                // dropped, which the JSON parse does not need.
                responseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((responseLine = responseReader.readLine()) != null) {
                    responseBuffer.append(responseLine);
                }
                try {
                    JSONObject jsonObject=new JSONObject(responseBuffer.toString());
                    JSONArray jsonArray=jsonObject.getJSONArray("song_list");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject song= (JSONObject) jsonArray.get(i);
                        String mTitle=song.getString("title");
                        String mAuthor=song.getString("author");
                        String mSongId=song.getString("song_id");
                        // The song's album_id becomes the Album id; song_id is parsed only for the
                        // log line below.
                        long mAlbumId=Long.parseLong(song.getString("album_id"));
                        // Splitting on the @s_1 marker keeps the text before its first occurrence,
                        // so "x@s_1y" becomes "x"; a URL without the marker is kept whole.
                        String mUrlMiddle=song.getString("pic_premium").split("@s_1")[0];
                        String mPicSmall=song.getString("pic_small").split("@s_1")[0];
                        Album album=new Album();
                        long mId= Long.parseLong(mSongId);
                        album.setId(mAlbumId);
                        album.setAlbumIntro(song.getString("artist_name"));
                        album.setPlayCount(Long.parseLong(song.getString("hot")));
                        album.setCoverUrlMiddle(mUrlMiddle);
                        album.setCoverUrlSmall(mPicSmall);
                        album.setAlbumTitle(mTitle+"");
                        pendingAlbums.add(album);
                        AppLog.logDebugSimple(" musicName:"+mTitle +
                                "id:"+mId+"   album_id:"+mAlbumId+"  mUrlMiddle:"+mUrlMiddle);
                    }
                    //清除responseBuffer的内容
                    responseBuffer.delete(0,responseBuffer.length());
                    handler.sendEmptyMessage(105);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseBuffer.delete(0,responseBuffer.length());
                    handler.sendEmptyMessage(105);
                }

            } catch (IOException e) {
                e.printStackTrace();
                responseBuffer.delete(0,responseBuffer.length());
                handler.sendEmptyMessage(105);
            }

        }
    }

    URL requestUrl;//定义网络请求url地址
    /**
     * Created on the main thread while the activity is built, so messages posted from
     * BillListThread and from SDK callbacks are all handled on that thread and may touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 4446://专辑列表获取完成
                    // With enableFlagB, msg.obj is the List<Album> from CommonRequest and is
                    // appended to allFetchedAlbums. Otherwise msg.obj must be a StringBuffer
                    // holding JSON with an albums array; entries are appended in order, and a
                    // parse error stops at the bad entry while keeping those already added.
                    if (UbiaApplication.enableFlagB) {
                        fetchedAlbums = new ArrayList<>();
                        fetchedAlbums = (List<Album>) msg.obj;
                        allFetchedAlbums.addAll(fetchedAlbums);
                        albumAdapter.setAlbums(allFetchedAlbums);
                    }else{
                        StringBuffer responseBuffer = (StringBuffer) msg.obj;

                        try {
                            JSONObject albumsObject = new JSONObject(responseBuffer.toString());
                            JSONArray albumsArray = albumsObject.getJSONArray("albums");
                            for (int k = 0; k < albumsArray.length(); k++) {
                                JSONObject albumObject = albumsArray.getJSONObject(k);
                                int id = albumObject.getInt("id");
                                int category_id = albumObject.getInt("category_id");
                                String album_title = albumObject.getString("album_title");
                                String album_intro = albumObject.getString("album_intro");
                                String cover_url_large = albumObject.getString("cover_url_large");
                                int play_count = albumObject.getInt("play_count");
                                Album album = new Album();
                                album.setAlbumTitle(album_title);
                                album.setCategoryId(category_id);
                                album.setCoverUrlMiddle(cover_url_large);
                                album.setAlbumIntro(album_intro);
                                album.setId(id);
                                album.setPlayCount(play_count);
                                allFetchedAlbums.add(album);
                                albumAdapter.setAlbums(allFetchedAlbums);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Shows the overlay and asks for the next category page; message 4446 dismisses it
                // when the page arrives.
                case 409://重新请求分类专辑
                    loadingDialog=new ProgressOverlay(AlbumPlaylistActivity.this);
                    loadingDialog.show();
                    loadCategoryAlbums();
                    break;
                case 404://加载下一页百度榜单
                    loadingDialog=new ProgressOverlay(AlbumPlaylistActivity.this);
                    loadingDialog.show();
                    // The offset grows before the thread reads it: the first scroll to the bottom
                    // asks for offset 10, the next one for 20.
                    baiduOffset+=10;
                    new BillListThread().start();
                    break;
                case 405://加载下一页标签专辑
                    loadingDialog=new ProgressOverlay(AlbumPlaylistActivity.this);
                    loadingDialog.show();
                    onItemClicked(tagName);
                    break;
                case 105://百度榜单数据加载完成
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Moving pendingAlbums into albums here changes the adapter's list on the
                    // thread that draws it; the clear readies pendingAlbums for the next board
                    // page.
                    albums.addAll(pendingAlbums);
                    pendingAlbums.clear();
                    albumAdapter.setAlbums(albums);
                    break;
                case 103://获取当前播放音乐信息
                    if (musicInfo == null) {
                        // Returns rather than breaks: without a reported track the now-playing bar
                        // is left as laid out.
                        return;
                    }
                    currentMusicLayout.setVisibility(View.VISIBLE);
                    currentMusicNameView.setText(musicInfo.getCaption()); // 设置音乐的显示名称
                    break;
                case 104:
                    // Re-queries the device's play status; onVideoState sends this message with a
                    // 500 ms delay.
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid); //获取播放状态
                    break;
                case 101://根据播放状态刷新图标
                    // States 0, 3 and 4 show the pause drawable and states 1 and 2 show the play
                    // drawable; any other value leaves the icon unchanged.
                    if (playState == 0 || playState == 3 || playState == 4) {
                        playStatusView.setImageResource(R.drawable.pause);
                    } else if (playState == 1 || playState == 2) {
                        playStatusView.setImageResource(R.drawable.play);
                    }
                    break;
                case 102://操作失败
                    showShortToast(R.string.CaoZuoShiBai);
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Both the back area and the now-playing bar close this screen.
            case R.id.left_ll:
                AlbumPlaylistActivity.this.finish();
                break;
            case R.id.cur_music_rel:
                AlbumPlaylistActivity.this.finish();
                break;
            case R.id.cur_play_status_img:
                if(musicInfo==null){
                    showShortToast(R.string.WuGeQu);
                }else{
                    // Sends command 1 for states 0, 3 and 4 and command 0 for states 1 and 2, the
                    // same grouping the icon uses in message 101; any other state sends nothing.
                    if (playState == 0 || playState == 3 || playState == 4) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 1);
                    } else if (playState == 1 || playState == 2) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 0);
                    }
                }
                break;

        }
    }

    /**
     * Binds the views and wires their listeners. The adapter gets the albums list here, and later
     * board and tag pages are appended to that same list.
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back); //设置返回按钮
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE); //设置返回按钮是否显示
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(tagName);
        listView=(ListView) findViewById(R.id.album_listview);
        albumAdapter = new PlaylistAdapter(this);
        albumAdapter.setAlbums(albums);
        albumAdapter.setAlbumAdapterListener(new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onAlbumClick(Album mAlbum) {

                // Copies the album into an AlbumItem for AlbumsInfoActivity and stores baiduType
                // as its position, which is 0 outside board mode.
                AlbumItem albumItem=new AlbumItem();//充当之前的album的使用
                Intent intent=new Intent(AlbumPlaylistActivity.this,AlbumsInfoActivity.class);
                Bundle bundle=new Bundle();
                albumItem.setImageUrl(mAlbum.getAlbumTitle());
                albumItem.setTrackCount(mAlbum.getCategoryId());
                albumItem.setTitle(mAlbum.getCoverUrlMiddle());
                albumItem.setId((int)mAlbum.getId());
                albumItem.setOrder((int)mAlbum.getPlayCount());
                albumItem.setPosition(baiduType);

                bundle.putInt("playState", playState);
                bundle.putSerializable("album", albumItem);
                bundle.putSerializable("deviceInfo", deviceInfo);
                bundle.putSerializable("DeviceMusicInfo", musicInfo); //当前播放歌曲的相关信息
                intent.putExtras(bundle);
                // Request code 10 marks this launch; playState, deviceInfo and musicInfo travel in
                // the same bundle, and musicInfo may still be null if no track has been reported.
                startActivityForResult(intent, 10);
            }

            @Override
            public void onAlbumContentClick(Album mAlbum) {

                // Devices with EK above 12 get the typed play command, using type 0 for category
                // or tag albums and 2 for board entries; devices with a lower EK get the plain
                // command.
                if(deviceInfo.getEK()>12){//根据EK值先播放专辑
                    if(baiduType==0){
                        channelManager.playXMLYAlbumWithDifType(deviceInfo.deviceUid,(int)mAlbum.getId(),0);
                    }else{
                        channelManager.playXMLYAlbumWithDifType(deviceInfo.deviceUid,(int)mAlbum.getId(),2);
                    }
                }else{
                    channelManager.playXMLYAlbum(deviceInfo.deviceUid,(int)mAlbum.getId());
                }

            }
        });
        listView.setAdapter(albumAdapter);
        // Scroll events drive paging through onScrollStateChanged.
        listView.setOnScrollListener(this);


        currentMusicLayout= (RelativeLayout) findViewById(R.id.cur_music_rel);
        currentMusicLayout.setOnClickListener(this);
        currentMusicNameView = (TextView) findViewById(R.id.cur_music_name_tv); //设置音乐的名称
        playStatusView= (ImageView) findViewById(R.id.cur_play_status_img);


        findViewById(R.id.left_ll).setOnClickListener(this);
        playStatusView.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the device's current status on every resume and registers the callback that
        // turns status reports into handler messages.
        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid); //获取播放状态
        registerPlayStatusCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void registerPlayStatusCallback() {
        // Installs a VideoCallback on MessageDispatcher that stores play state and track info from
        // the device and posts handler messages, so views change on the main thread; callbacks
        // with empty bodies do nothing.
        MessageDispatcher.getInstance().setListener(new VideoCallback() {

            @Override
            public void onVideoState(boolean b) {
                // Waits 500 ms before message 104 queries the play status again.
                handler.sendEmptyMessageDelayed(104, 500);
            }

            @Override
            public void onPlayProgress(int state) { //音乐播放回调
                // The state is stored before message 101 is sent, so the handler reads the new
                // value when it redraws the icon.
                playState = state;
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onItemSelected(MenuItem musicInfo) {
                // Only tracks with a rank above 0 are kept; any other report leaves musicInfo and
                // the bar unchanged.
                if (musicInfo.getRank() > 0) {
                    AlbumPlaylistActivity.this.musicInfo = musicInfo;
                    handler.sendEmptyMessage(103);

                }
            }

            @Override
            public void onTalkState(boolean state) {
                // A true result queries the status again, and a false one shows the failure toast
                // through message 102.
                if (state) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);

                } else {
                    handler.sendEmptyMessage(102);

                }
            }

            @Override
            public void onPlaybackInfo(boolean state, PlaybackInfo info) {

            }

            @Override
            public void onStatusInfo(boolean state, StatusBean updateStatusBean) {

            }

            @Override
            public void onAudioState(boolean state) {

            }

            @Override
            public void onExtraState(boolean state) {
                if (state) {

                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onRecordState(boolean state) {
                if (state) {

                    handler.sendEmptyMessage(4);
                } else {

                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onPlaybackState(boolean state) {

            }

            @Override
            public void onSnapshotState(boolean state) {

            }

            @Override
            public void onMuteState(boolean state) {

            }

            @Override
            public void onSafeMode(boolean state) {

            }

            @Override
            public void onResetState(boolean state) {

            }

            @Override
            public void onPowerState(boolean state) {

            }

            @Override
            public void onFullScreen(boolean state) {

            }

            @Override
            public void onPowerFlag(boolean state) {

            }

            @Override
            public void onLinkState(boolean state) {

            }

            @Override
            public void onLockState(boolean state) {

            }

            @Override
            public void onSyncState(boolean state) {

            }

            @Override
            public void onSavePower(boolean state) {

            }

            @Override
            public void onVideoFrame(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onAudioFrame(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onTalkFrame(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onSnapshotFrame(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onRecordFrame(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onPlaybackFrame(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onExtraData(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onLockData(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onMuteData(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onTextData(boolean state, boolean xmlyAuthStatus, byte[] data) {

            }

            @Override
            public void onItemChanged(boolean b, MenuItem lastMusicInfo, boolean b1) {

            }

            @Override
            public void onItemAdded(boolean b, boolean b1, MenuItem lastMusicInfo) {

            }

            @Override
            public void onItemRemoved(boolean b, boolean b1, MenuItem lastMusicInfo) {

            }

            @Override
            public void onStreamData(boolean b, boolean b1, byte[] data) {
                // A true flag triggers another play status query for the same device.
                if (b) {
                    channelManager.getCurrentMusicPlayStatus(deviceInfo.deviceUid);
                }
            }



        });
    }

}
