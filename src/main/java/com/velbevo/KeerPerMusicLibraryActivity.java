/*
 * Shows one of three device music screens, picked by the "ShowTypeTag" extra: a category list
 * fetched through the Ximalaya SDK, favourite albums read from local storage, or the device's play
 * history. Each screen issues commands through the CPPPPIPCChannelManagement singleton. Replies
 * come back through the VideoCallback registered with MessageDispatcher on each resume. Those
 * callbacks update shared fields such as playState, currentMusic and musicItems, then post
 * numbered messages to the handler, which changes the views. The bar at the bottom shows the
 * current track and toggles play or pause from the last reported state.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CategoryAdapter;
import com.sylato.adapter.MusicListAdapter2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlbumCategory;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ProgressOverlay;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.http.app.RequestTracker;
import com.velbevo.adapter.PlaylistAdapter;
import com.velbevo.ysee.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeerPerMusicLibraryActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	
	private TextView titleView;
	
	private ListView musicListView;
	
	private List<AlbumCategory> categories = new ArrayList<AlbumCategory>();
	
	private CategoryAdapter adapter;
	
	private DeviceInfo deviceInfo;
	
	/**
	 * Read from the launching intent's extras.
	 */
	private String tagName;//界面显示的tag标识
	private int showType;//界面显示的类型 0：曲库，1：收藏，2：最近播放
	
	private ProgressOverlay pd;
	
	private PlaylistAdapter albumAdapter;
	private MusicListAdapter2 historyAdapter;
	
	/**
	 * 20 KB direct buffer allocated with the activity.
	 */
	ByteBuffer dataBuffer = ByteBuffer.allocateDirect(1024 * 20);
	public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();
	private List<Album> albums = new ArrayList<Album>();
	private List<AlbumItem> favoriteList;
	private RelativeLayout curMusicLayout;
	private TextView curMusicNameView;
	private ImageView playStatusView;
	/**
	 * Last value reported by onPlayProgress; the handler's icon choice and the toggle in onClick
	 * both branch on the same groups of values.
	 */
	private int playState;
	/**
	 * Track shown in the bottom bar, set when the user plays a history entry or when the device
	 * reports a selected item with a positive rank; onClick refuses to toggle while it is null.
	 */
	private MenuItem currentMusic;
	/**
	 * History entry waiting for the device to confirm its deletion; message 1 removes this exact
	 * object from musicItems.
	 */
	private MenuItem selectedMusic;
	/**
	 * History entries gathered one by one from onItemAdded until a refresh callback hands the
	 * whole list to message 5001.
	 */
	private List<MenuItem> musicItems = new ArrayList<MenuItem>();
	
	/**
	 * Empty tracker passed to the download manager builder in initXimalaya.
	 */
	private RequestTracker playCallback = new RequestTracker() {};
	
	/**
	 * History row actions; only play and history-remove send anything to the device.
	 */
	private MusicListAdapter2.MusicClickListener historyListener = new MusicListAdapter2.MusicClickListener() {
		@Override
		public void onMusicRemove(MenuItem item) {
		}
		
		@Override
		public void onMusicPlay(DeviceInfo deviceInfo, MenuItem item,
				List<Integer> sortKeys) {
			// When getEK() is above 12 and the item carries a position, the device gets one
			// PlayListEntry made of sort key plus position. Otherwise it gets the sort keys
			// supplied by the adapter. For example, EK 13 with position -1 still takes the
			// sort-key path.
			if (KeerPerMusicLibraryActivity.this.deviceInfo.getEK() > 12 && item.getPosition() != -1) {
				ArrayList<PlayListEntry> playlist = new ArrayList<PlayListEntry>();
				addToPlayList(playlist, item);
				channelManager.playSelectMusicsWitDifType(KeerPerMusicLibraryActivity.this.deviceInfo.deviceUid, playlist);
			}else{
				channelManager.playSelectMusics(KeerPerMusicLibraryActivity.this.deviceInfo.deviceUid, sortKeys);
			}
			// The bar is updated right away, without waiting for the device to report the
			// selection.
			currentMusic = item;
			curMusicLayout.setVisibility(View.VISIBLE);
			curMusicNameView.setText(item.getCaption());
			playStatusView.setImageResource(R.drawable.pause);
		}
		
		@Override
		public void onMusicLoveToggle(MenuItem item) {
		}

		@Override
		public void onMusicHistoryRemove(MenuItem item) {
			// Remembered so the success message can remove this same item from the list.
			selectedMusic = item;
			// Same EK threshold as playback. Above 12 the delete request pairs the sort key with
			// the position, otherwise it sends the sort key alone. Either way the result comes
			// back through onLinkState as message 1 or 2.
			if (deviceInfo.getEK() > 12) {
				List<PlayListEntry> ids = new ArrayList<PlayListEntry>();
				ids.add(new PlayListEntry(item.getSortKey(), item.getPosition()));
				channelManager.delLastTimePlayListWithDifType2(deviceInfo.deviceUid, ids);
			}else{
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(item.getSortKey());
				channelManager.delLastTimePlayList(deviceInfo.deviceUid, ids);
			}
		}

		@Override
		public void onMusicFavoriteRemove(MenuItem item) {
		}
		
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.keerper_music_ku);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras bundle must be present and hold a DeviceInfo, since every device command
		// reads deviceInfo.deviceUid.
		deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");
		tagName = bundle.getString("tagName");
		showType = bundle.getInt("ShowTypeTag");
		
		pd = new ProgressOverlay(this);
		// The overlay stays up until the mode's data arrives. Mode 0 dismisses it in the
		// categories callback and mode 2 on message 5001. If the category request fails, it is
		// dismissed in the error callback.
		pd.show();
		
		initViews();
		
	}
    
    
    
    @Override
	protected void onResume() {
    	super.onResume();
    	// Asks the device for its playback state each time the screen returns. The answer arrives
    	// through onPlayProgress once the listener below is in place.
    	CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
    	// Done on every resume rather than once in onCreate, so the dispatcher listener is set
    	// again whenever this screen comes back to the front.
    	registerPlayCallback();
	}
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    }

	/**
     * 加载分类
     */
    public void loadCategories() {
        // The SDK has to be configured before getCategories is called.
        initXimalaya();
        Map<String, String> map = new HashMap<String, String>();
        // Runs asynchronously. The callback uses adapter, which initViews assigns right after this
        // call returns, before any reply can be handled.
        CommonRequest.getCategories(map, new IDataCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleCategories((CategoryList) o);
            }

            private void handleCategories(CategoryList o) {
                List<Category> lists = o.getCategories();
                // Each category becomes an AlbumCategory with its id narrowed to int. Results are
                // appended to categories, which is never cleared, so a second load would add
                // duplicates.
                for (Category cateGory : lists) {
                        AlbumCategory item = new AlbumCategory();
                        item.setName(cateGory.getCategoryName());
                        item.setId((int) cateGory.getId());
                        categories.add(item);
                }
                if (pd != null && pd.isShowing()) {
    				pd.dismiss();
    			}
                adapter.setCategories(categories);
            }

            @Override
            public void onError(int code, String message) {
            	System.out.println("code = [" + code + "], message = [" + message + "]");
            	if (pd != null && pd.isShowing()) {
            		pd.dismiss();
            	}
            	// Message 102 shows the generic "operation failed" toast.
            	handler.sendEmptyMessage(102);
            }
        });
    }
    
    public void initXimalaya() {
    	// Downloads are saved under the app's external "mp3" files directory.
    	String dir = getExternalFilesDir("mp3").getAbsolutePath();
    	System.out.println("地址是  "+dir);
        CommonRequest mXimalaya = CommonRequest.getInstanse();
            mXimalaya.setAppkey("YOUR_APP_KEY");
            mXimalaya.setPackid("YOUR_PACK_ID");
            mXimalaya.init(this, "YOUR_APP_SECRET");
        // The download manager is only built in the main process. It uses one download thread, 15
        // s connect and read timeouts, up to 3 retries, and progress callbacks at most once per
        // second.
        if (BaseUtil.isMainProcess(this)) {
            XmDownloadManager.Builder(UbiaApplication.getInstance())
                .maxDownloadThread(1)
                .maxSpaceSize(Long.MAX_VALUE)
                .connectionTimeOut(15000)
                .readTimeOut(15000)
                .fifo(false)
                .maxRetryCount(3)
                .progressCallBackMaxTimeSpan(1000)
                .requestTracker(playCallback)
                .savePath(dir)
                .create();
        }
    }
    
    public void initViews(){
    	backButton = (ImageView) findViewById(R.id.back);
    	backButton.setImageResource(R.drawable.selector_back_img);
    	backButton.setVisibility(View.VISIBLE);
    	titleView = (TextView) findViewById(R.id.title);
    	curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
    	curMusicLayout.setOnClickListener(this);
    	curMusicNameView = (TextView) findViewById(R.id.cur_music_name_tv);
    	playStatusView = (ImageView) findViewById(R.id.cur_play_status_img);
    	findViewById(R.id.left_ll).setOnClickListener(this);
    	playStatusView.setOnClickListener(this);
    	musicListView = (ListView)findViewById(R.id.music_info_lv);
    	
    	// Only modes 0, 1 and 2 build a list. Any other value leaves the list empty and the
    	// progress overlay showing.
    	switch (showType) {
		case 0:
			loadCategories();
            adapter = new CategoryAdapter(this, deviceInfo);
            adapter.setSelectionMode(true);
            musicListView.setAdapter(adapter);
            titleView.setText(R.string.GengDuo);
			break;
		case 1:
			titleView.setText(R.string.WoDeZuiAi);
			// Favourites are read synchronously, so the overlay is dismissed in this same branch.
			albums.clear();
			favoriteList = (List<AlbumItem>) DoorBellLogUtil.getFavoriteAlbums(deviceInfo);
			albumAdapter = new PlaylistAdapter(this);
			albumAdapter.setAlbumAdapterListener(new PlaylistAdapter.OnPlaylistClickListener() {
				@Override
				public void onAlbumClick(Album album) {
					// Turns the Album back into an AlbumItem with the same field pairing used when
					// the favourites were loaded below, so the values land where they started.
					AlbumItem item = new AlbumItem();
					item.setTitle(album.getCoverUrlMiddle());
					item.setImageUrl(album.getAlbumTitle());
					item.setSubtitle(album.getAlbumIntro());
					item.setId((int) album.getId());
					item.setOrder((int) album.getPlayCount());
					item.setTrackCount(album.getCategoryId());
					item.setPosition((int) album.getCreatedAt());
					Intent intent = new Intent(KeerPerMusicLibraryActivity.this, AlbumsInfoActivity.class);
					Bundle bundle = new Bundle();
					
					// A missing drawable gives a null bitmap under "album_img". The detail screen
					// also gets the current track and play state so it can show the same bar.
					Drawable drawable = item.icon;
					BitmapDrawable bd = (BitmapDrawable) drawable; 
					Bitmap bitmap = null;
					if(bd != null){
						bitmap = bd.getBitmap();
					}
					
					bundle.putParcelable("album_img", bitmap);
					bundle.putSerializable("album", item);
					bundle.putSerializable("deviceInfo", deviceInfo);
					bundle.putSerializable("DeviceMusicInfo", currentMusic);
					bundle.putInt("playState", playState);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10);
				}
				
				@Override
				public void onAlbumContentClick(Album album) {
					// For EK above 12 the third argument depends on createdAt, which was filled
					// from the favourite's position. Position 0 sends 0 and any other value sends
					// 2. Older devices get the album id only.
					if (deviceInfo.getEK() > 12) {
						if (album.getCreatedAt() == 0) {
							channelManager.playXMLYAlbumWithDifType(deviceInfo.deviceUid, (int) album.getId(), 0);
						}else{
							channelManager.playXMLYAlbumWithDifType(deviceInfo.deviceUid, (int) album.getId(), 2);
						}
					}else{
						channelManager.playXMLYAlbum(deviceInfo.deviceUid, (int) album.getId());
					}
				}
			});
			musicListView.setAdapter(albumAdapter);
			
			Album album = null;
			// A null or empty favourites list leaves the adapter with an empty album list.
			if (favoriteList != null && favoriteList.size() > 0) {
				for (AlbumItem item : favoriteList) {
					album = new Album();
					album.setAlbumIntro(item.getSubtitle());
					album.setAlbumTitle(item.getImageUrl());
					album.setCreatedAt(item.getPosition());
					album.setPlayCount(item.getOrder());
					album.setCoverUrlMiddle(item.getTitle());
					album.setId(item.getId());
					albums.add(album); 
				}
			}
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
			albumAdapter.setAlbums(albums);
			break;
		case 2:
			titleView.setText(R.string.LiShiJiLu);
			// The list stays empty until the device answers getHistoryPlayList through
			// onItemAdded, and the overlay stays up until message 5001.
			musicItems.clear();
			historyAdapter = new MusicListAdapter2(this, deviceInfo, historyListener);
			// The listener is also given to the constructor just above.
			historyAdapter.setClickListener(historyListener);
			historyAdapter.setHistoryLayout(true);
			historyAdapter.setHistoryMode(true);
			musicListView.setAdapter(historyAdapter);
			channelManager.getHistoryPlayList(deviceInfo.deviceUid);
			break;
		default:
			break;
		}
    	
    }
    
    /**
     * Pairs the item's sort key with its position, the format used by the "WithDifType" calls.
     */
    public void addToPlayList(List<PlayListEntry> list, MenuItem item){
		PlayListEntry entry = new PlayListEntry(item.getSortKey(), item.getPosition());
		list.add(entry);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.cur_play_status_img:
			if (currentMusic == null) {
				showShortToast(R.string.WuGeQu);
			} else {
				// States 0, 3 and 4 send command 1, while states 1 and 2 send command 0. Any other
				// state sends nothing.
				if (playState == 0 || playState == 3 || playState == 4) {
					CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 1);
				}else if (playState == 1 || playState == 2) {
					CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid, 0);
				}
			}
			break;
		default:
			break;
		}
	}
    
    public void registerPlayCallback(){
    	// Most callbacks are ignored here. The ones that are handled only post messages or ask the
    	// device for its play status again.
    	MessageDispatcher.getInstance().setListener(new VideoCallback() {
			
			@Override
			public void onVideoState(boolean isSuccess) {
				// After a video state change, the play status is requested again half a second
				// later through message 104.
				handler.sendEmptyMessageDelayed(104, 500);
			}
			
			@Override
			public void onFullScreen(boolean isSuccess) {
				
			}
			
			@Override
			public void onSavePower(boolean isSuccess) {
				
			}
			
			@Override
			public void onSafeMode(boolean isSuccess) {
				
			}
			
			@Override
			public void onSyncState(boolean isSuccess) {
				
			}
			
			@Override
			public void onResetState(boolean isSuccess) {
				
			}
			
			@Override
			public void onPowerFlag(boolean isSuccess) {
				
			}
			
			@Override
			public void onTextData(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onPowerState(boolean isSuccess) {
				
			}
			
			@Override
			public void onMuteData(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onMuteState(boolean isSuccess) {
				
			}
			
			@Override
			public void onLockData(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onLockState(boolean isSuccess) {
				
			}
			
			@Override
			public void onExtraData(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onLinkState(boolean isSuccess) {
				// Delete confirmations for history entries arrive here: success posts message 1
				// and failure posts message 2.
				if (isSuccess) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onPlaybackFrame(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onPlaybackState(boolean isSuccess) {
				
			}
			
			@Override
			public void onRecordFrame(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onSnapshotState(boolean isSuccess) {
				
			}
			
			@Override
			public void onStreamData(boolean isSuccess, boolean error, byte[] data) {
				if (isSuccess) {
					// Any successful stream reply triggers a fresh play-status query.
					channelManager.getCurrentMusicPlayStatus(deviceInfo.deviceUid);
					
				}
			}
			
			@Override
			public void onRecordState(boolean isSuccess) {
				if (isSuccess) {
					// Message 4 has no case in the handler, so only the failure path has a visible
					// effect.
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onSnapshotFrame(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onExtraState(boolean isSuccess) {
				if (isSuccess) {
					// Message 3 has no case in the handler.
					handler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onTalkFrame(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onAudioState(boolean isSuccess) {
				
			}
			
			@Override
			public void onItemAdded(boolean isSuccess, boolean refresh, MenuItem item) {
				if (isSuccess) {
					// Items with refresh false are appended to musicItems. A refresh callback
					// posts the list object itself as message 5001. Items added after that refresh
					// go into the same list the adapter now holds.
					if (refresh) {
		        		Message msg = handler.obtainMessage(5001);
		        		msg.obj = musicItems;
		        		handler.sendMessage(msg);
					}else {
						musicItems.add(item);
					}
				}
			}
			
			@Override
			public void onAudioFrame(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onPlaybackInfo(boolean isSuccess, PlaybackInfo playbackInfo) {
				
			}
			
			@Override
			public void onItemRemoved(boolean isSuccess, boolean error, MenuItem item) {
				
			}
			
			@Override
			public void onItemChanged(boolean isSuccess, MenuItem item, boolean error) {
				
			}
			
			@Override
			public void onItemSelected(MenuItem item) {
				// Only items with a positive rank replace the current track, and message 103 then
				// shows it in the bar.
				if (item.getRank() > 0) {
					currentMusic = item;
					handler.sendEmptyMessage(103);
				}
					
			}
			
			@Override
			public void onVideoFrame(boolean isSuccess, boolean error, byte[] data) {
				
			}
			
			@Override
			public void onStatusInfo(boolean isSuccess, StatusBean item) {
				
			}
			
			@Override
			public void onPlayProgress(int result) {
				// Stored before posting so the handler reads the new value when it redraws the
				// icon.
				playState = result;
				handler.sendEmptyMessage(101);
			}
			
			@Override
			public void onTalkState(final boolean isSuccess) {
				if (isSuccess) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
				}else {
					// A failed talk state shows the generic failure toast.
					handler.sendEmptyMessage(102);
				}
			}
		});
    }
	
	/**
	 * Created along with the activity, so messages run on the thread that created the activity,
	 * the only place where views are touched in response to device callbacks.
	 */
	public Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Removes by object identity, so it depends on selectedMusic being the same
				// instance held in musicItems.
				musicItems.remove(selectedMusic);
				historyAdapter.setItems(musicItems);
				ToastDialogUtil.showToastWithDuration(KeerPerMusicLibraryActivity.this, getString(R.string.ShanChuChengGong), 0);
				break;
			case 2:
				ToastDialogUtil.showToastWithDuration(KeerPerMusicLibraryActivity.this, getString(R.string.ShanChuShiBai), 0);
				break;
			case 101:
				// The icon groups match onClick. States 0, 3 and 4 show the pause image, states 1
				// and 2 show the play image, and any other value leaves the icon unchanged.
				if (playState == 0 || playState == 3 || playState == 4) {
					playStatusView.setImageResource(R.drawable.pause);
				}else if (playState == 1 || playState == 2) {
					playStatusView.setImageResource(R.drawable.play);
				}
				break;
			case 102:
				showShortToast(R.string.CaoZuoShiBai);
				break;
			case 103:
            	// Returning here skips the break, but no further work follows in either case.
            	if (currentMusic == null) {
            		return;
				}
            	curMusicLayout.setVisibility(View.VISIBLE);
            	curMusicNameView.setText(currentMusic.getCaption());
				break;
			case 104:
				CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
				break;
			case 5001:
				if (pd != null && pd.isShowing()) {
    				pd.dismiss();
    			}
				// musicItems is replaced by the posted list, which is the same object gathered in
				// onItemAdded.
				musicItems = (List<MenuItem>) msg.obj;
				historyAdapter.setItems(musicItems);
				break;

			default:
				break;
			}
		};
	};

}
