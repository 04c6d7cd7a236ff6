/*
 * Shows a device's music library screen with four tabs (network categories, downloaded tracks,
 * favourites, recently played) and a track search, and sends the user's play, favourite and delete
 * actions to the device through the CPPPPIPCChannelManagement singleton.
 * UbiaApplication.enableFlagB decides the source of categories and search results: either the
 * Ximalaya SDK's CommonRequest or the device itself. Device replies arrive in chunks on the
 * VideoCallback registered in onResume. Each callback gathers its chunks in its own buffer and, on
 * the end packet, posts the text or list to messageHandler under a numeric code; the handler
 * parses it on the main thread and feeds the adapters. Categories, recent albums and search
 * history are cached per device through DoorBellLogUtil, and bindViews must run before any handler
 * case or tab switch, since the views and adapters are created there.
 */
package com.velbevo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CategoryAdapter;
import com.sylato.adapter.CategoryAdapter2;
import com.sylato.adapter.MusicListAdapter;
import com.sylato.adapter.MusicListAdapter2;
import com.sylato.adapter.SearchHistoryAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlbumCategory;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.ImageLoader;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SteViewPage;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.http.app.RequestTracker;
import com.velbevo.ysee.R;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibraryActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Process-wide channel object; every device request in this class goes through this singleton,
	 * whether reached through this field or through getInstance().
	 */
	public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();
	
	/**
	 * Device whose library is shown; read from the starting intent, used as the cache key for
	 * DoorBellLogUtil and, by its deviceUid, in every device request.
	 */
	private DeviceInfo device;
	private SteViewPage pageView;
	
	/**
	 * Category rows of categoryListView; the 4446 handler case fills the items list of the
	 * matching category in place, matched by category id.
	 */
	private List<AlbumCategory> categories = new ArrayList<AlbumCategory>();
	/**
	 * Scratch list rebuilt from each 4446 reply and then copied into the items of the category it
	 * belongs to.
	 */
	private List<AlbumItem> albumList = new ArrayList<AlbumItem>();
	/**
	 * At most four albums shown in categoryGrid, picked from historyAlbums by refreshRecommendList
	 * or shuffleRecommendList.
	 */
	private List<AlbumItem> recommendList = new ArrayList<AlbumItem>();
	/**
	 * Recently played albums, loaded from and saved to the per-device cache; the only source for
	 * the recommend grid.
	 */
	private List<AlbumItem> historyAlbums = new ArrayList<AlbumItem>();
	
	/**
	 * Filled item by item by onItemRemoved and shown on the favourites tab; showFavorites clears
	 * it before each request so a new reply is not appended to the last one.
	 */
	private List<MenuItem> favoriteTracks = new ArrayList<MenuItem>();
	/**
	 * Filled item by item by onItemAdded and shown on the history tab; showHistory clears it
	 * before each request.
	 */
	private List<MenuItem> historyTracks = new ArrayList<MenuItem>();
	/**
	 * Row last acted on in a tab list or in the search list; the 1, 3 and 4 handler cases update
	 * that row when the device answers, so only one pending action per kind can be tracked.
	 */
	private MenuItem selectedFavorite,selectedSearchTrack;

	/**
	 * Rows of the search result list, rebuilt from either the SDK callback or the 5000 handler
	 * case.
	 */
	private List<MenuItem> searchTracks = new ArrayList<MenuItem>();
	/**
	 * Downloaded tracks parsed by the 5002 handler case; delete replies remove selectedFavorite
	 * from it while the local tab is open.
	 */
	private List<MenuItem> localTracks = new ArrayList<MenuItem>();
	
	private CategoryAdapter categoryAdapter;
	private CategoryAdapter2 gridAdapter;

	private LinearLayout netMusicLayout, localMusicLayout, favoriteLayout,
			tabLayout,historyLayout;
	private TextView netMusicTab, localMusicTab, favoriteTab, changeTab,historyTab;
	private View netMusicLine, localMusicLine, favoriteLine, spaceView,
			searchHeaderSpace, searchFooterSpace,cancelSearchText,historyLine;
	private ListView categoryListView, localMusicListView, favoriteListView,
			searchResultList,historyListView;
	private GridView categoryGrid;

	private EditText searchEdit;
	private ProgressOverlay progressOverlay;

	private List<String> searchHistory = new ArrayList<String>();
	private ListView searchHistoryList;
	private SearchHistoryAdapter searchHistoryAdapter;
	private TextView clearHistoryText;

	private MusicListAdapter2 favoriteAdapter,localAdapter,historyAdapter;
	private MusicListAdapter searchResultAdapter;

	private ImageView backImage;
	private TextView titleText;
	/**
	 * Exactly one of the four flags is true: they start with netMode only, and each tab switch
	 * sets one and clears the other three. The handler uses them to pick which list a reply
	 * applies to, and the cancel-search click uses them to restore the right layout.
	 */
	private boolean netMode = true, localMode, favoriteMode,historyMode;

	private RelativeLayout currentMusicLayout;
	private ImageView playStatusImage;
	private TextView currentMusicName;

	/**
	 * Track shown in the now-playing bar; set when a row is played or by onItemSelected, and
	 * passed on to AlbumsInfoActivity.
	 */
	public MenuItem currentMusic;
	/**
	 * Latest play state from onPlayProgress. States 0, 3 and 4 show the pause icon and make a tap
	 * send control value 1; states 1 and 2 show the play icon and make a tap send 0; any other
	 * value changes nothing.
	 */
	public int playState;

	/**
	 * Tab to open with, read from ShowTypeTag: 0 network, 1 favourites, 2 history. Any other value
	 * leaves the layouts as inflated, with netMode still true.
	 */
	private int showType;
	private Random random;
	
	/**
	 * Shows a focusable 500 by 500 pixel popup with the progress layout, centred over root_layout.
	 * It is dismissed when search results have been shown.
	 */
	public void showProgressPopup() {
		LayoutInflater inflater = LayoutInflater.from(MusicLibraryActivity.this);
		View view = inflater.inflate(R.layout.progress_bar, null);
		progressPopup = new PopupWindow(view, 500, 500, true);
		progressPopup.setContentView(view);
		progressPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The first touch outside the popup only installs a second interceptor, so two
				// outside touches are needed to dismiss it; returning false lets the popup handle
				// every touch as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					progressPopup.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								progressPopup.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		progressPopup.showAtLocation(this.<View>findViewById(R.id.root_layout),
				Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_ku);
		// getExtras() is used without a null check, so the starting intent must carry extras
		// holding deviceInfo and ShowTypeTag.
		Bundle extras = getIntent().getExtras();
		
		device = (DeviceInfo) extras.getSerializable("deviceInfo");
		random = new Random();
		showType = extras.getInt("ShowTypeTag");

		// With enableFlagB the categories come from the SDK. Otherwise they come from the
		// per-device cache, or from the device when nothing is cached.
		if(UbiaApplication.enableFlagB){

			// SDK setup runs first, so that the getCategories request below goes through an
			// initialised CommonRequest.
			initXimalaya();
			// bindViews creates gridAdapter and categoryAdapter, so it must run before they are
			// used below.
			bindViews();
			recommendList = (List<AlbumItem>) DoorBellLogUtil.loadRecommends(device);
			historyAlbums = (List<AlbumItem>) DoorBellLogUtil.loadHistoryAlbums(device);

			// A null from the cache is replaced by an empty list so later code can call size(),
			// clear() and get() without checks.
			if(recommendList == null){
				recommendList = new ArrayList<AlbumItem>();
			}
			if(historyAlbums == null){
				historyAlbums = new ArrayList<AlbumItem>();
			}
			// The grid first gets all recent albums; refreshRecommendList then replaces them with
			// at most four.
			if(historyAlbums.size()>0){
				gridAdapter.setItems(historyAlbums);
				refreshRecommendList();
			}

			Map<String,String> params = new HashMap<String,String>();
			CommonRequest.getCategories(params, new IDataCallBack<CategoryList>() {
				@Override
				public void onSuccess(CategoryList categoryList) {
					handleCategories(categoryList);
				}

				// Appends one AlbumCategory per SDK category, with the long id cast to int, then
				// hands the whole list to the adapter. The list is not cleared first, so every
				// successful reply adds to it.
				public void handleCategories(CategoryList categoryList){
					for(Category category : categoryList.getCategories()){
						AlbumCategory albumCategory = new AlbumCategory();
						albumCategory.setName(category.getCategoryName());
						albumCategory.setId((int)category.getId());
						categories.add(albumCategory);
					}

					categoryAdapter.setCategories(categories);
				}

				@Override
				public void onError(int i, String s) {
					// Errors are only printed; categories stay as they were and no overlay is
					// involved on this path.
					System.out.println("code = ["+i+"], message = ["+s+"]");
				}
			});

		}else{

			// The overlay covers loading; it is dismissed below when cached categories exist, or
			// by the 4444 handler case once the device reply has been parsed.
			progressOverlay = new ProgressOverlay(this);
			progressOverlay.show();

			// Search history must be loaded before bindViews, which hands this list to the search
			// history adapter.
			searchHistory = (List<String>) DoorBellLogUtil.loadSearchHistory(device);
			if(searchHistory == null){
				searchHistory = new ArrayList<String>();
			}
			
			bindViews();
			categories = (List<AlbumCategory>) DoorBellLogUtil.loadCategories(device);
			recommendList = (List<AlbumItem>) DoorBellLogUtil
					.loadRecommends(device);
			historyAlbums = (List<AlbumItem>) DoorBellLogUtil
					.loadHistoryAlbums(device);

			if(categories == null){
				categories = new ArrayList<AlbumCategory>();
			}
			if(recommendList == null){
				recommendList = new ArrayList<AlbumItem>();
			}
			if(historyAlbums == null){
				historyAlbums = new ArrayList<AlbumItem>();
			}
			
			// With cached categories no device request is made. Without them the overlay stays up
			// until the 4444 reply arrives.
			if(categories.size()>0){
				categoryAdapter.setCategories(categories);
				if(historyAlbums.size()>0){
					refreshRecommendList();
				}
				
				if (progressOverlay != null && progressOverlay.isShowing()) {
					progressOverlay.dismiss();
				}
			}else{
				//没有缓存过,则发送命令获取,获取后缓存
				if (device != null) {
					// netBuffer is rewound before the request so that the chunks gathered by
					// onAudioFrame start at position 0.
					netBuffer.clear();
					netBuffer.position(0);
					channelManager.getMusicCategoryList(device.deviceUid);
				}
			}

		}


	}

	/**
	 * Configures the SDK singleton with its keys and, only in the main process, builds the
	 * download manager: one download thread, no space limit, 15 s connect and read time-outs, up
	 * to 3 retries, progress callbacks at most once a second, and files saved under the app's
	 * external mp3 directory.
	 */
	public void initXimalaya(){
		String path=getExternalFilesDir("mp3").getAbsolutePath();
		System.out.println("地址是  "+path);
		CommonRequest mXimalaya = CommonRequest.getInstanse();
		mXimalaya.setAppkey("YOUR_APP_KEY");
		mXimalaya.setPackid("YOUR_PACK_ID");
		mXimalaya.init(this, "YOUR_APP_SECRET");
		if (BaseUtil.isMainProcess(this)) {
			XmDownloadManager.Builder(UbiaApplication.getInstance())
					.maxDownloadThread(1)
					.maxSpaceSize(Long.MAX_VALUE)
					.connectionTimeOut(15000)
					.readTimeOut(15000)
					.fifo(false)
					.maxRetryCount(3)
					.progressCallBackMaxTimeSpan(1000)
					.requestTracker(cacheCallback)
					.savePath(path)
					.create();
		}
	}

	/**
	 * Tracker with no overridden methods, passed to the download manager builder.
	 */
	private RequestTracker cacheCallback = new RequestTracker() {};

	
	/**
	 * Receives SDK search results and rebuilds the result list inside runOnUiThread, since
	 * adapters and views must only be changed on the main thread. Errors are ignored.
	 */
	class SearchCallback implements IDataCallBack{
		
		@Override
		public void onSuccess(Object o) {
			handleSearchResult((SearchTrackList)o);
		}
		
		public void handleSearchResult(final SearchTrackList result){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Old results are dropped before the new ones are added, so each search
					// replaces the list rather than extending it.
					searchTracks.clear();
					for(Track track : result.getTracks()){
						String url = track.getPlayUrl64();
						// A track is skipped when its 64 URL is empty or ".mp3" is not found after
						// its first character; indexOf gives -1 when absent and 0 at the start,
						// and both fail the greater-than-zero test.
						if(StringUtil.isEmpty(url) || url.indexOf(".mp3") <= 0){
							continue;
						}
						// The long data id is cast to int, keeping its low 32 bits, and stored as
						// the sort key that later identifies the track in favourite and play
						// requests.
						int id = (int)track.getDataId();
						String musicName = track.getTrackTitle();
						// Any download status above zero marks the row downloadable through
						// setSelected; the 5000 handler case does the same with can_download.
						boolean downloadable = track.getDownloadStatus()>0;
						String albumTitle = track.getAlbum().getAlbumTitle();
						
						MenuItem menuItem = new MenuItem();
						menuItem.setTitle(albumTitle);
						menuItem.setCaption(musicName);
						menuItem.setSelected(downloadable);
						menuItem.setSortKey(id);
						searchTracks.add(menuItem);
					}
					searchResultList.setVisibility(View.VISIBLE);
					searchHistoryList.setVisibility(View.GONE);
					historyLayout.setVisibility(View.GONE);
					
					searchResultAdapter.setData(searchTracks);
					
					// The popup shown when the search started is closed once results are on
					// screen.
					if (progressPopup != null && progressPopup.isShowing()) {
						progressPopup.dismiss();
					}
					
				}
			});
		}
		
		@Override
		public void onError(int i, String s) {
			
		}
	};

	/**
	 * Shared by the favourites, history and downloaded-track adapters. Each action records its row
	 * in selectedFavorite so that the handler's reply cases know which row to update or remove.
	 */
	private MusicListAdapter2.MusicClickListener favoriteListener = new MusicListAdapter2.MusicClickListener() {
		@Override
		public void onMusicRemove(MenuItem musicItem) {
			selectedFavorite = musicItem;
			// The device call takes a list of ids; a one-item list deletes a single favourite.
			List<Integer> list = new ArrayList<Integer>();
			list.add(selectedFavorite.getSortKey());
			channelManager
			.delFavoriteTrack(device.deviceUid, list);
		}

		@Override
		public void onMusicPlay(DeviceInfo deviceInfo, MenuItem item, List<Integer> musicIds) {
			// Asks the device to play the given ids and updates the now-playing bar at once, with
			// the pause icon, before any play state comes back.
			channelManager.playSelectMusics(device.deviceUid, musicIds);
			currentMusic = item;
			currentMusicLayout.setVisibility(View.VISIBLE);
			currentMusicName.setText(item.getCaption());
			playStatusImage.setImageResource(R.drawable.pause);
		}

		@Override
		public void onMusicFavoriteRemove(MenuItem musicItem) {
			selectedFavorite = musicItem;
			
			// Asks the device to delete the downloaded track with this sort key.
			channelManager
					.delDownLoadMusic(device.deviceUid, selectedFavorite.getSortKey());
		}
		
		@Override
		public void onMusicHistoryRemove(MenuItem musicItem) {
			selectedFavorite = musicItem;
			List<Integer> list = new ArrayList<Integer>();
			list.add(selectedFavorite.getSortKey());
			// Deletes one entry from the device's recently played list; a success reply makes the
			// 1 case drop it from historyTracks while the history tab is open.
			channelManager.delLastTimePlayList(device.deviceUid, list);
			
		}

		@Override
		public void onMusicLoveToggle(MenuItem musicItem) {
			selectedFavorite = musicItem;
			// Enabled means the track is already a favourite; the 5002 case sets it from the
			// favorite field. So a tap on an enabled row removes the favourite, and otherwise adds
			// it with id, caption and duration.
			if(selectedFavorite.isEnabled()){
				List<Integer> list = new ArrayList<Integer>();
				list.add(musicItem.getSortKey());
				channelManager.delFavoriteTrack(device.deviceUid, list);
			}else{
				channelManager.addFavoriteTrack(device.deviceUid, 
						musicItem.getSortKey(), musicItem.getCaption(), musicItem.getDuration());
			}
		}
	};

	/**
	 * Created on the main thread with the activity, so every case runs there; it does all parsing
	 * and view updates for replies posted by the play callbacks, with msg.what naming the reply
	 * type.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is netText holding a JSON array; every element needs all seven keys. A
			// missing key throws JSONException, which is only printed, so the categories stay
			// cleared and the overlay stays up.
			case 4444: // 音乐分类列表
				categories.clear();
				StringBuffer buff = (StringBuffer) msg.obj;
				JSONArray jArray;
				try {
					jArray = new JSONArray(buff.toString());
					for(int i=0;i<jArray.length();i++){
						JSONObject jAlbum = jArray.getJSONObject(i);
						int id = jAlbum.getInt("id");
						String kind = jAlbum.getString("kind");
						String name = jAlbum.getString("category_name");
						String coverSmall = jAlbum.getString("cover_url_small");
						String coverMiddle = jAlbum.getString("cover_url_middle");
						String coverLarge = jAlbum.getString("cover_url_large");
						int order = jAlbum.getInt("order_num");
						
						AlbumCategory albumCategory = new AlbumCategory(id,kind,name,coverSmall,coverMiddle,coverLarge,order);
						categories.add(albumCategory);
					}
					// Only a non-empty list is cached, so an empty reply makes the next launch ask
					// the device again.
					if(categories.size()>0){
						categoryAdapter.setCategories(categories);
						DoorBellLogUtil.saveCategories(categories,device);
					}
					
					if (progressOverlay != null && progressOverlay.isShowing()) {
						progressOverlay.dismiss();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 4449: // 收藏歌曲列表
				// msg.obj is favoriteTracks itself, filled by onItemRemoved, so this assignment
				// keeps the same list object.
				favoriteTracks = (List<MenuItem>)msg.obj;
				
				favoriteAdapter.setItems(favoriteTracks);
				
				break;
			// Each element needs id, title, total_sec and favorite; the duration goes into rank
			// and a non-zero favorite flag marks the row enabled, which onMusicLoveToggle reads.
			case 5002: // 本地(已下载)歌曲列表
				localTracks.clear();
				
				buff = (StringBuffer) msg.obj;
				try {
					jArray = new JSONArray(buff.toString());
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jtrack = jArray.getJSONObject(i);
						int id = jtrack.getInt("id");
						String name = jtrack.getString("title");
						int duration = jtrack.getInt("total_sec");
						int isFavorite = jtrack.getInt("favorite");

						MenuItem menuItem = new MenuItem();
						menuItem.setCaption(name);
						menuItem.setSortKey(id);
						menuItem.setRank(duration);
						menuItem.setEnabled(isFavorite!=0);

						localTracks.add(menuItem);
					}
					
					localAdapter.setItems(localTracks);

					// trackText is emptied only after a successful parse, ready for the next reply
					// gathered by onVideoFrame.
					trackText.delete(0, trackText.length());
					
					if (progressOverlay != null && progressOverlay.isShowing()) {
						progressOverlay.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Posted by both onMuteData and onTextData. The reply is an object with a tracks
			// array, and each track needs id, track_title, can_download and subordinated_album
			// with album_title.
			case 5000: // 搜索结果
				searchTracks.clear();
				
				buff = (StringBuffer) msg.obj;
				JSONObject jResult;
				try {
					jResult = new JSONObject(buff.toString());
					jArray = (JSONArray)jResult.get("tracks");
					for(int i=0;i<jArray.length();i++){
						JSONObject jtrack = jArray.getJSONObject(i);
						int id = jtrack.getInt("id");
						String name = jtrack.getString("track_title");
						boolean isDownloadable = jtrack.getBoolean("can_download");
						JSONObject jAlbum = jtrack.getJSONObject("subordinated_album");
						String albumName = jAlbum.getString("album_title");
						
						MenuItem menuItem = new MenuItem();
						menuItem.setTitle(albumName);
						menuItem.setCaption(name);
						menuItem.setSelected(isDownloadable);
						menuItem.setSortKey(id);
						searchTracks.add(menuItem);
					}
					
					searchResultAdapter.setData(searchTracks);
					
					if (progressPopup != null && progressPopup.isShowing()) {
						progressPopup.dismiss();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// With enableFlagB msg.obj must be a List<Album> from the SDK; otherwise it is
			// albumText gathered by onLockData.
			case 4446: // 分类下的专辑列表
				if(UbiaApplication.enableFlagB){
					albums = new ArrayList<Album>();
					albumList.clear();
					albums = (List<Album>) msg.obj;
					for(Album album : albums){
						AlbumItem albumItem = new AlbumItem();
						// Fields are reused: the category id goes into trackCount, the play count
						// into order, the album title into imageUrl and the large cover URL into
						// title, which CoverLoadTask loads from.
						albumItem.setTrackCount(album.getCategoryId());
						albumItem.setOrder((int)album.getPlayCount());
						albumItem.setId((int)album.getId());
						albumItem.setSubtitle(album.getAlbumIntro());
						albumItem.setImageUrl(album.getAlbumTitle());
						albumItem.setTitle(album.getCoverUrlLarge());
						albumList.add(albumItem);
					}

					// The first album's category id decides which category receives the whole
					// list; only the first matching category is filled, and its covers then load
					// in the background.
					if(albumList.size()>0){
						for(AlbumCategory category : categories){
							if(category.getId() == albumList.get(0).getTrackCount()){
								category.items.clear();
								category.items.addAll(albumList);

								new CoverLoadTask().execute(category.items);
								break;
							}
						}

						// The adapter's loading dialog is closed only when at least one album
						// arrived; an empty list leaves it shown.
						if(categoryAdapter.loadingDialog != null && categoryAdapter.loadingDialog.isShowing()){
							categoryAdapter.loadingDialog.dismiss();
						}
						categoryAdapter.setCategories(categories);
					}
				}else {
					albumList.clear();
					buff = (StringBuffer) msg.obj;
					String albumJson = buff.toString();
					// The buffer and text are reset once the reply has been read, whether or not
					// it parses or holds any albums.
					albumBuffer.clear();
					albumBuffer.position(0);
					albumText.delete(0, albumText.length());
					try {
						jResult = new JSONObject(albumJson);
						jArray = jResult.getJSONArray("albums");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jAlbum = jArray.getJSONObject(i);
							int id = jAlbum.getInt("id");
							int categoryId = jAlbum.getInt("category_id");
							String title = jAlbum.getString("album_title");
							String imageUrl = jAlbum.getString("cover_url_large");
							int playCount = jAlbum.getInt("play_count");

							AlbumItem albumItem = new AlbumItem();
							// Same field reuse as the SDK branch: the album title in imageUrl, the
							// cover URL in title and the category id in trackCount.
							albumItem.setImageUrl(title);
							albumItem.setTrackCount(categoryId);
							albumItem.setTitle(imageUrl);
							albumItem.setId(id);
							albumItem.setOrder(playCount);

							albumList.add(albumItem);
						}

						if (albumList.size() > 0) {
							for (AlbumCategory category : categories) {
								if (category.getId() == albumList.get(0)
										.getTrackCount()) {
									category.items.clear();
									category.items.addAll(albumList);

									new CoverLoadTask()
											.execute(category.items);
									break;
								}
							}

							albumsLoaded = true;

							if (categoryAdapter.loadingDialog != null
									&& categoryAdapter.loadingDialog.isShowing()) {
								categoryAdapter.loadingDialog.dismiss();
							}
							categoryAdapter.setCategories(categories);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// searchResultList.isShown() decides whether the reply belongs to the search row or,
			// on the local tab, to the downloaded row; on the other tabs nothing changes.
			case 3: // 收藏成功
				if(searchResultList.isShown()){
					selectedSearchTrack.setEnabled(true);
					searchResultAdapter.notifyDataSetChanged();
				}else if(localMode){
					selectedFavorite.setEnabled(true);
					localAdapter.notifyDataSetChanged();
				}
				break;
			case 4: // 取消收藏成功
				if(searchResultList.isShown()){
					selectedSearchTrack.setEnabled(false);
					searchResultAdapter.notifyDataSetChanged();
				}else if(localMode){
					selectedFavorite.setEnabled(false);
					localAdapter.notifyDataSetChanged();
				}
				break;
				
			// A delete reply is applied to the visible list: a search row loses its favourite
			// mark, while the favourites, history or local list drops selectedFavorite and shows a
			// toast. remove(Object) matches by equals, so the row object given to the listener
			// must still be in that list.
			case 1: // 删除成功
				if(searchResultList.isShown()){
					selectedSearchTrack.setEnabled(false);
					searchResultAdapter.notifyDataSetChanged();
				}else if(favoriteMode){
					favoriteTracks.remove(selectedFavorite);
					
					favoriteAdapter.setItems(favoriteTracks);

					ToastDialogUtil.showToastWithDuration(MusicLibraryActivity.this, 
							getString(R.string.ShanChuChengGong), Toast.LENGTH_SHORT);
				}else if(historyMode){
					historyTracks.remove(selectedFavorite);
					historyAdapter.setItems(historyTracks);
					ToastDialogUtil.showToastWithDuration(MusicLibraryActivity.this, 
							getString(R.string.ShanChuChengGong), Toast.LENGTH_SHORT);
				}else if(localMode){
					localTracks.remove(selectedFavorite);
					localAdapter.setItems(localTracks);
					
					ToastDialogUtil.showToastWithDuration(MusicLibraryActivity.this, 
							getString(R.string.ShanChuChengGong), Toast.LENGTH_SHORT);
				}
				
				break;
			case 2: // 删除失败
				// The failure toast is skipped while search results are on screen.
				if(!searchResultList.isShown()){
					ToastDialogUtil.showToastWithDuration(MusicLibraryActivity.this, 
							getString(R.string.ShanChuShiBai), Toast.LENGTH_SHORT);
				}
				break;
			case 5001: // 最近播放歌曲列表
				// msg.obj is historyTracks itself, filled item by item by onItemAdded.
				historyTracks = (List<MenuItem>)msg.obj;
				
				historyAdapter.setItems(historyTracks);
				
				break;
			case 4448: // 最近播放专辑列表
				// Parses categoryText from onPlaybackFrame into historyAlbums with the same field
				// reuse as the 4446 case; the grid then shows all of them, not only four.
				historyAlbums.clear();
				buff = (StringBuffer) msg.obj;
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(buff.toString());
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jAlbum = (JSONObject) jsonArray.get(i);
						int id = jAlbum.getInt("id");
						int categoryId = jAlbum.getInt("category_id");
						String title = jAlbum.getString("album_title");
						String imageUrl = jAlbum.getString("cover_url_large");
						int playCount = jAlbum.getInt("play_count");

						AlbumItem albumItem = new AlbumItem();
						albumItem.setImageUrl(title);
						albumItem.setTrackCount(categoryId);
						albumItem.setTitle(imageUrl);
						albumItem.setId(id);
						albumItem.setOrder(playCount);

						historyAlbums.add(albumItem);
					}
					
					// Emptying the shared categoryText lets the next reply start from scratch;
					// after a parse error it is left as it was.
					buff.delete(0, buff.length());

					// An empty reply is shown but not cached, so the previously cached albums
					// survive.
					if (historyAlbums.size() > 0) {
						DoorBellLogUtil.saveHistoryAlbums(historyAlbums,
								device);
					}
					gridAdapter.setItems(historyAlbums);
					
					if (progressOverlay != null && progressOverlay.isShowing()) {
						progressOverlay.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 101: // 播放状态更新
				// playState was stored by onPlayProgress just before this message; only the icon
				// changes here.
				if(playState==0 || playState==3 || playState==4){
					playStatusImage.setImageResource(R.drawable.pause);
				}else if(playState==1 || playState==2){
					playStatusImage.setImageResource(R.drawable.play);
				}
				break;
				
			case 103: // 当前播放歌曲变化
				// currentMusic is set by onItemSelected just before this message; without one, the
				// bar is left as it is.
				if(currentMusic != null){
					currentMusicLayout.setVisibility(View.VISIBLE);
					currentMusicName.setText(currentMusic.getCaption());
				}else{
					return;
				}
				break;
				
			case 102: // 设置播放状态失败
				// Posted by onTalkState when its result is false.
				showShortToast(R.string.CaoZuoShiBai);
				break;

			default:
				break;
			}
		}

	};

    /**
     * Fixed 20 KiB direct buffers that gather reply chunks; a reply longer than that makes put
     * throw BufferOverflowException. On the end packet each is read back from position 0 up to the
     * write position.
     */
    ByteBuffer netBuffer = ByteBuffer.allocateDirect(20 * 1024);
    ByteBuffer searchBuffer = ByteBuffer.allocateDirect(20 * 1024);
    ByteBuffer albumBuffer = ByteBuffer.allocateDirect(20 * 1024);
    /**
     * Text holders passed to messageHandler as msg.obj; the handler reads the same object, so each
     * must be emptied before the next reply. albumText, categoryText and trackText are emptied in
     * their handler cases, searchText before each search.
     */
    StringBuffer netText = new StringBuffer();
    StringBuffer albumText = new StringBuffer();
    StringBuffer categoryText = new StringBuffer();
    StringBuffer searchText = new StringBuffer();
    StringBuffer trackText = new StringBuffer();
    /**
     * Growable byte holders for two reply kinds, reset right after each end packet so that the
     * next reply starts empty.
     */
    ByteArrayOutputStream searchBytes = new ByteArrayOutputStream();
    ByteArrayOutputStream trackBytes = new ByteArrayOutputStream();
    
    /**
     * Opens AlbumsInfoActivity for the tapped album with the play state, the album, the device and
     * the now-playing track; request code 10 is checked in onActivityResult.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlbumItem album = (AlbumItem) parent.getItemAtPosition(position);
		
		Intent i = new Intent(MusicLibraryActivity.this,AlbumsInfoActivity.class);
		Bundle bundle = new Bundle();
		//把专辑封面bitmap传了过去
		bundle.putParcelable("album_img", album.bitmap);
		bundle.putInt("playState", playState);
		bundle.putSerializable("album", album);
		bundle.putSerializable("deviceInfo", device);
		bundle.putSerializable("DeviceMusicInfo",currentMusic);
		i.putExtras(bundle);
		startActivityForResult(i, 10);
	}

	/**
	 * Looks up the views, creates the adapters and wires the listeners, then opens the tab chosen
	 * by showType. It must run once before any handler message, because the handler uses these
	 * fields.
	 */
	public void bindViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.YinLeKu);

		searchEdit = (EditText) findViewById(R.id.search_song_edit);
		searchEdit.setEnabled(true);
		searchEdit.setFocusable(true);
		
		netMusicTab = (TextView) findViewById(R.id.net_music_tv);
		netMusicLine = findViewById(R.id.net_music_line);
		localMusicTab = (TextView) findViewById(R.id.local_music_tv);
		localMusicLine = findViewById(R.id.local_music_line);
		favoriteTab = (TextView) findViewById(R.id.my_favorite_music_tv);
		favoriteLine = findViewById(R.id.my_favorite_music_line);
		historyTab = (TextView) findViewById(R.id.history_music_tv);
		historyLine = findViewById(R.id.history_music_line);
		changeTab = (TextView) findViewById(R.id.huan_yi_pi_tv);
		categoryGrid = (GridView)findViewById(R.id.categore_gv);
		categoryListView = (ListView) findViewById(R.id.category_listview);
		clearHistoryText = (TextView) findViewById(R.id.del_history_tv);
		netMusicLayout = (LinearLayout) findViewById(R.id.net_music_ll);
		localMusicLayout = (LinearLayout) findViewById(R.id.local_music_ll);
		historyLayout = (LinearLayout) findViewById(R.id.history_music_ll);
		historyListView = (ListView) findViewById(R.id.history_music_listview);
		localMusicListView = (ListView) findViewById(R.id.local_music_listview);
		favoriteLayout = (LinearLayout) findViewById(R.id.my_favorite_ll);
		favoriteListView = (ListView) findViewById(R.id.my_favorite_listview);
		searchResultList = (ListView) findViewById(R.id.search_music_listview);
		searchHistoryList = (ListView) findViewById(R.id.search_history_listview);
		searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryListener);
		searchHistoryList.setAdapter(searchHistoryAdapter);
		searchHistoryAdapter.setData(searchHistory);

		searchHistoryAdapter.setData(searchHistory);
		searchResultAdapter = new MusicListAdapter(this, device, searchTrackListener);
		searchResultList.setAdapter(searchResultAdapter);
		tabLayout = (LinearLayout) findViewById(R.id.tab_ll);
		// The three MusicListAdapter2 lists share favoriteListener and differ by one flag each:
		// favourites are deletable, history is in history mode and downloaded tracks are in
		// favourite mode.
		favoriteAdapter = new MusicListAdapter2(this,device, favoriteListener);
		favoriteAdapter.setClickListener(favoriteListener);
		favoriteAdapter.setDeletable(true);
		historyAdapter = new MusicListAdapter2(this,device, favoriteListener);
		historyAdapter.setClickListener(favoriteListener);
		historyAdapter.setHistoryMode(true);
				
		pageView = (SteViewPage) findViewById(R.id.nvr_child_vp);
		pageRadioGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
		localAdapter = new MusicListAdapter2(this,device, favoriteListener);
		localAdapter.setFavoriteMode(true);
		
		localMusicListView.setAdapter(localAdapter);
		favoriteListView.setAdapter(favoriteAdapter);
		netMusicTab.setOnClickListener(this);
		localMusicTab.setOnClickListener(this);
		favoriteTab.setOnClickListener(this);
		clearHistoryText.setOnClickListener(this);
		historyTab.setOnClickListener(this);
		spaceView = findViewById(R.id.space_view);
		searchHeaderSpace = findViewById(R.id.space_view4);
		searchFooterSpace = findViewById(R.id.space_view2);
		cancelSearchText = findViewById(R.id.sreach_song_cancel_tv);
		cancelSearchText.setOnClickListener(this);
		categoryAdapter = new CategoryAdapter(this, device);
		historyListView.setAdapter(historyAdapter);
		categoryListView.setAdapter(categoryAdapter);
		gridAdapter = new CategoryAdapter2(this);
		categoryGrid.setAdapter(gridAdapter);
		
		
		currentMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
		currentMusicLayout.setOnClickListener(this);
		currentMusicName = (TextView) findViewById(R.id.cur_music_name_tv);
		playStatusImage = (ImageView) findViewById(R.id.cur_play_status_img);

		categoryGrid.setOnItemClickListener(this);
		changeTab.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		playStatusImage.setOnClickListener(this);

		searchEdit.setOnClickListener(this);
		// Every branch returns false, so the EditText still receives each key for its normal
		// handling.
		searchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter or Search starts a search, so one press sends one
				// request.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (progressPopup == null || !progressPopup.isShowing()) {
						showProgressPopup();
					}
					
					searchTracks.clear();
					searchResultAdapter.setData(searchTracks);
					searchResultList.setVisibility(View.VISIBLE);
					searchHistoryList.setVisibility(View.GONE);
					clearHistoryText.setVisibility(View.GONE);
					
					String keywords = searchEdit.getText().toString().trim();
					
					// The buffer and text are emptied before the request so that the reply chunks
					// from onTextData start fresh.
					searchBuffer.clear();
					searchText.delete(0, searchText.length());
					searchBuffer.position(0);
					// Both paths ask for category 2, page 1 and 10 results: with enableFlagB
					// through the SDK and SearchCallback, otherwise through the device, whose
					// reply reaches the 5000 case.
					if(UbiaApplication.enableFlagB){
						Map<String,String> map = new HashMap<String,String>();
						map.put("category_id", "2");
						map.put("page", "1");
						map.put("count", "10");
						map.put("calc_dimension", "3");
						map.put("q",keywords.toString());
						CommonRequest.getSearchedTracks(map,new SearchCallback());
					}else{
						channelManager.getSongList(device.deviceUid,
								2, 1, 10,keywords.toString());
					}

					//搜索历史
					
					searchHistory.add(0, keywords.toString());
					// Newest keywords go first and the list is trimmed to six by dropping the last
					// entry; duplicates and empty strings are kept. With six entries saved, a
					// seventh search pushes the oldest one out.
					if(searchHistory.size()>6){
						searchHistory.remove(searchHistory.size()-1);
					}
					
					DoorBellLogUtil.saveSearchHistory(searchHistory,device);
					
					return false;
				}else if(keyCode == KeyEvent.KEYCODE_DEL){
					String input = searchEdit.getText().toString();
					if(input.length() == 0 || input.endsWith("-")){
						return false;
					}
				}else if(keyCode == KeyEvent.KEYCODE_BACK){
					MusicLibraryActivity.this.finish();
				}
				
				return false;
			}
		});
		
		switch (showType) {
		case 0:
			showNetMusic();
			break;

		case 1:
			showFavorites();
			break;
			
		case 2:
			showHistory();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the device for the current play status and then installs the callbacks that turn
		// its replies into handler messages.
		CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(device.deviceUid);
		registerPlayCallbacks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Search history is saved again on destroy, so the list in memory is what the next launch
		// sees.
		DoorBellLogUtil.saveSearchHistory(searchHistory, device);
	}
	
	boolean albumsLoaded = true;

	/**
	 * Installs one VideoCallback on the MessageDispatcher singleton. Its methods only gather data
	 * or store state and post codes to messageHandler, leaving parsing and view work to the main
	 * thread.
	 */
	public void registerPlayCallbacks() {
		MessageDispatcher.getInstance().setListener(new VideoCallback() {

			
			@Override
			public void onPlaybackInfo(boolean result, PlaybackInfo playbackInfo) {
			}

			@Override
			public void onStatusInfo(boolean result, StatusBean statusBean) {
			}

			@Override
			public void onItemChanged(boolean success, MenuItem music, boolean isLast) {
			}
			
			@Override
			public void onVideoState(boolean result) {

				// A true result triggers a fresh play status request; false does nothing.
				if(result){
					channelManager.getCurrentMusicPlayStatus(device.deviceUid);
				}
			}

			@Override
			public void onPlayProgress(int state) {
				// The state is stored before 101 is posted, so the handler reads the new value.
				playState = state;
				messageHandler.sendEmptyMessage(101);
			}
			
			@Override
			public void onTalkState(boolean result) {

				// On success the play status is asked for again; on failure 102 shows the failure
				// toast.
				if(result){
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(device.deviceUid);
				}else{
					messageHandler.sendEmptyMessage(102);
				}
			}

            @Override
            public void onSnapshotState(boolean result) {

			}

            @Override
            public void onExtraData(boolean result, boolean isEndPkg, byte[] body) {

			}

            @Override
            public void onRecordFrame(boolean result, boolean isEndPkg, byte[] body) {

			}

            @Override
            public void onSafeMode(boolean result) {

			}

            @Override
            public void onPowerFlag(boolean result) {

			}

            @Override
            public void onSavePower(boolean result) {

            }

            @Override
            public void onSnapshotFrame(boolean result, boolean isEndPkg, byte[] body) {

			}

            @Override
            public void onLockState(boolean result) {

			}

            @Override
            public void onTalkFrame(boolean result, boolean isEndPkg, byte[] body) {

			}

            @Override
            public void onMuteState(boolean result) {

            }

            @Override
            public void onItemSelected(MenuItem music) {

                // Only items with a positive rank become the now-playing track; the others are
                // ignored.
                if(music.getRank()>0){
                    currentMusic = music;
                    messageHandler.sendEmptyMessage(103);
                }
			}

            @Override
            public void onAudioFrame(boolean result, boolean isEndPkg, byte[] body) {
                // Gathers category-list chunks in netBuffer; on the end packet the bytes from
                // position 0 to the write position are decoded, appended to netText and posted as
                // 4444.
                if(result){
                    if(isEndPkg){
                        netBuffer.put(body);

                        // For chunks of 800 and 300 bytes the position ends at 1100, so exactly
                        // 1100 bytes are copied out.
                        byte[] data = new byte[netBuffer.position()];
                        netBuffer.position(0);
                        netBuffer.get(data,0,data.length);
                        netText.append(StringUtil.bytesToString(data));

                        Message message = messageHandler.obtainMessage(4444);
                        message.obj = netText;
                        messageHandler.sendMessage(message);

                    }else{
                        netBuffer.put(body);
                    }
                }
            }

            @Override
            public void onLockData(boolean result, boolean isEndPkg, byte[] body) {
                // Gathers album-list chunks in albumBuffer and posts albumText as 4446; the
                // handler resets both once it has read the text.
                if(result){
                    if(isEndPkg){
                        albumBuffer.put(body);

                        byte[] data = new byte[albumBuffer.position()];
                        albumBuffer.position(0);
                        albumBuffer.get(data,0,data.length);
                        albumText.append(StringUtil.bytesToString(data));

                        Message message = messageHandler.obtainMessage(4446);
                        message.obj = albumText;
                        messageHandler.sendMessage(message);

                    }else{
                        albumBuffer.put(body);
                    }
                }
            }

            @Override
            public void onPlaybackFrame(boolean result, boolean isEndPkg, byte[] body) {
                // Decodes each chunk on its own, appends it to categoryText and, on the end
                // packet, posts it as 4448 for the recent-album list.
                if(result){
                    if(isEndPkg){
                        categoryText.append(StringUtil.bytesToString(body));

                        Message message = messageHandler.obtainMessage(4448);
                        message.obj = categoryText;
                        messageHandler.sendMessage(message);
                    }else{
                        categoryText.append(StringUtil.bytesToString(body));
                    }
                }
            }

			@Override
			public void onPlaybackState(boolean result) {

			}

			@Override
			public void onResetState(boolean result) {

			}

			@Override
			public void onSyncState(boolean result) {

			}

			@Override
			public void onFullScreen(boolean result) {

			}

			@Override
			public void onAudioState(boolean result) {

			}

            @Override
            public void onItemRemoved(boolean result, boolean isEndPkg, MenuItem item) {
                // Appends every item except the one sent with the end packet, which only posts
                // favoriteTracks as 4449.
                if(result){
                    if(isEndPkg){
                        Message message = messageHandler.obtainMessage(4449);
                        message.obj = favoriteTracks;
                        messageHandler.sendMessage(message);
                    }else{
                        favoriteTracks.add(item);
                    }
                }
            }

            @Override
            public void onItemAdded(boolean result, boolean isEndPkg, MenuItem item) {
                // Appends every item except the one sent with the end packet, which only posts
                // historyTracks as 5001.
                if(result){
                    if(isEndPkg){
                        Message message = messageHandler.obtainMessage(5001);
                        message.obj = historyTracks;
                        messageHandler.sendMessage(message);
                    }else{
                        historyTracks.add(item);
                    }
                }
            }

			@Override
			public void onMuteData(boolean result, boolean isEndPkg, byte[] body) {
				// Gathers search chunks in searchBytes; the bytes are decoded at once on the end
				// packet, then reset, and searchText is posted as 5000.
				if(result){
					if(isEndPkg){
						searchBytes.write(body, 0, body.length);
						searchText.append(StringUtil.bytesToString(searchBytes.toByteArray()));
						searchBytes.reset();

						Message message = messageHandler.obtainMessage(5000);
						message.obj = searchText;
						messageHandler.sendMessage(message);
					}else{
						searchBytes.write(body, 0, body.length);
					}
				}
			}

			@Override
			public void onVideoFrame(boolean result, boolean isEndPkg, byte[] body) {
				// Gathers downloaded-track chunks in trackBytes and posts trackText as 5002,
				// resetting the bytes after decoding.
				if(result){
					if(isEndPkg){
						trackBytes.write(body, 0, body.length);
						trackText.append(StringUtil.bytesToString(trackBytes.toByteArray()));
						trackBytes.reset();

						Message message = messageHandler.obtainMessage(5002);
						message.obj = trackText;
						messageHandler.sendMessage(message);
					}else{
						trackBytes.write(body, 0, body.length);
					}
				}
			}

			@Override
			public void onTextData(boolean result,boolean isEndPkg, byte[] body) {
				// A second route to the 5000 case, gathering search chunks in searchBuffer, which
				// is reset before each search.
				if (result) {
					if (isEndPkg) {
						searchBuffer.put(body);

						byte[] data = new byte[searchBuffer.position()];
						searchBuffer.position(0);
						searchBuffer.get(data, 0, data.length);
						searchText.append(StringUtil.bytesToString(data));

						Message message = messageHandler.obtainMessage(5000);
						message.obj = searchText;
						messageHandler.sendMessage(message);
					} else {
						searchBuffer.put(body);
					}
				}
			}

			@Override
			public void onLinkState(boolean result) {
				// Success and failure map to the delete reply cases 1 and 2.
				if(result){
					messageHandler.sendEmptyMessage(1);
				}else{
					messageHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onStreamData(boolean result, boolean isEndPkg, byte[] body) {
				// A true result triggers a fresh play status request.
				if(result){
					channelManager.getCurrentMusicPlayStatus(device.deviceUid);
				}
			}

			@Override
			public void onPowerState(boolean result) {
				// Maps to the same delete reply cases 1 and 2 as onLinkState.
				if(result){
					messageHandler.sendEmptyMessage(1);
				}else{
					messageHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onRecordState(boolean result) {
				if(result){ // a favourite taken back: on the favourites list, it is deleted from it
					messageHandler.sendEmptyMessage(favoriteMode ? 1 : 4);
				}else{
					messageHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onExtraState(boolean result) {
				// Only success is reported, as case 3, which marks the pending row as a favourite.
				if(result){
					messageHandler.sendEmptyMessage(3);
				}
			}
		});

	}

	/**
	 * Handles taps on search rows; a favourite toggle records the row in selectedSearchTrack for
	 * the 1, 3 and 4 handler cases.
	 */
	MusicListAdapter.OnMusicClickListener searchTrackListener = new MusicListAdapter.OnMusicClickListener() {
		@Override
		public void onCollectClick(MenuItem musicItem) {
			selectedSearchTrack = musicItem;
			// Enabled rows are favourites, so a tap removes the favourite; otherwise the track is
			// added with id, caption and duration.
			if(selectedSearchTrack.isEnabled()){
				List<Integer> list = new ArrayList<Integer>();
				list.add(musicItem.getSortKey());
				channelManager.delFavoriteTrack(device.deviceUid, list);
			}else{
				musicItem.isSelected();
				channelManager.addFavoriteTrack(device.deviceUid, 
						musicItem.getSortKey(), musicItem.getCaption(), musicItem.getDuration());
				
			}
		}

		@Override
		public void onAddToList(DeviceInfo deviceInfo, MenuItem item, List<Integer> musicIds) {
			// Plays the chosen ids on the device and shows the track in the now-playing bar with
			// the pause icon at once.
			channelManager.playSelectMusics(device.deviceUid, musicIds);

			currentMusic = item;
			currentMusicLayout.setVisibility(View.VISIBLE);
			currentMusicName.setText(item.getCaption());
			playStatusImage.setImageResource(R.drawable.pause);
		}
		
	};

	/**
	 * Handles taps in the search history list: an entry tap reruns that search, a delete tap
	 * removes the entry.
	 */
	public SearchHistoryAdapter.OnHistoryClickListener searchHistoryListener = new SearchHistoryAdapter.OnHistoryClickListener() {
		
		@Override
		public void onItemClick(String history) {
			//显示加载中对话框
			if (progressPopup == null || !progressPopup.isShowing()) {
				showProgressPopup();
			}
			// Puts the chosen keywords in the box and runs the same search as the Enter key,
			// without moving the entry to the top of the history.
			searchEdit.setText(history);
			
			searchTracks.clear();
			searchResultAdapter.setData(searchTracks);
			searchResultList.setVisibility(View.VISIBLE);
			searchHistoryList.setVisibility(View.GONE);
			clearHistoryText.setVisibility(View.GONE);
			
			searchBuffer.clear();
			searchText.delete(0, searchText.length());
			searchBuffer.position(0);
			if(UbiaApplication.enableFlagB){
				Map<String,String> map = new HashMap<String,String>();
				map.put("q", history);
				map.put("category_id", "2");
				map.put("page", "1");
				map.put("count", "10");
				map.put("calc_dimension", "3");
				CommonRequest.getSearchedTracks(map,new SearchCallback());
			}else{
				channelManager.getSongList(device.deviceUid,
						2, 1, 10,history);
			}
		}
		
		@Override
		public void onDeleteClick(String history) {
			// Only the first equal string is removed; the list is saved right away.
			searchHistory.remove(history);
			
			searchHistoryAdapter.setData(searchHistory);
			
			DoorBellLogUtil.saveSearchHistory(searchHistory,device);

			// With the last entry gone, the history list and the clear link are hidden.
			if(searchHistory.size()<=0){
				searchHistoryList.setVisibility(View.GONE);
				clearHistoryText.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears and saves the history, then hides its list and the clear link.
		case R.id.del_history_tv:
			searchHistory.clear();
			DoorBellLogUtil.saveSearchHistory(searchHistory,device);
			searchHistoryAdapter.setData(searchHistory);
			searchHistoryList.setVisibility(View.GONE);
			clearHistoryText.setVisibility(View.GONE);
			break;
		// Enters search mode: hides the tabs and their layouts and shows the history list,
		// reloading it from the cache on every tap. The clear link appears only when history is
		// non-empty.
		case R.id.search_song_edit:
			spaceView.setVisibility(View.GONE);
			netMusicLayout.setVisibility(View.GONE);
			localMusicLayout.setVisibility(View.GONE);
			favoriteLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
			
			searchHeaderSpace.setVisibility(View.VISIBLE);
			searchFooterSpace.setVisibility(View.VISIBLE);
			cancelSearchText.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.GONE);
			searchHistory = (List<String>) DoorBellLogUtil.loadSearchHistory(device);
			if(searchHistory == null){
				searchHistory = new ArrayList<String>();
			}
			
			tabLayout.setVisibility(View.GONE);
			searchHistoryList.setVisibility(View.VISIBLE);
			if(searchHistory != null && searchHistory.size()>0){
				clearHistoryText.setVisibility(View.VISIBLE);
				searchHistoryAdapter.setData(searchHistory);
			}
			break;
		// Leaves search mode, restores the layout of whichever mode flag is set, hides the search
		// lists and empties the box.
		case R.id.sreach_song_cancel_tv:
			if (progressOverlay != null
					&& progressOverlay.isShowing()) {
				progressOverlay.dismiss();
			}
			spaceView.setVisibility(View.VISIBLE);
			searchHeaderSpace.setVisibility(View.GONE);
			searchFooterSpace.setVisibility(View.GONE);
			
			if(netMode){
				netMusicLayout.setVisibility(View.VISIBLE);
				localMusicLayout.setVisibility(View.GONE);
				favoriteLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
			}else if(localMode){
				netMusicLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				localMusicLayout.setVisibility(View.VISIBLE);
				favoriteLayout.setVisibility(View.GONE);
			}else if(favoriteMode){
				netMusicLayout.setVisibility(View.GONE);
				localMusicLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				favoriteLayout.setVisibility(View.VISIBLE);
			}else if(historyMode){
				netMusicLayout.setVisibility(View.GONE);
				localMusicLayout.setVisibility(View.GONE);
				favoriteLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);
			}
			
			searchResultList.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
			searchHistoryList.setVisibility(View.GONE);
			clearHistoryText.setVisibility(View.GONE);
			searchEdit.setText("");
			break;
		// Tapping the now-playing bar closes this screen.
		case R.id.cur_music_rel:
			finish();
			break;

		case R.id.cur_play_status_img:
			// Without a now-playing track a toast is shown and no request is sent.
			if (currentMusic == null) {
				showShortToast(R.string.WuGeQu);
				return;
			}
			if (playState == 0 || playState == 3 || playState == 4) {
				CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(device.deviceUid, 1);
			} else if (playState == 1 || playState == 2) {
				CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(device.deviceUid, 0);
			}
			break;
			
		case R.id.left_ll:
			finish();
			break;
			
		case R.id.net_music_tv:
			showNetMusic();
			break;

		// Switches to the downloaded-track tab and asks the device for its list; the reply comes
		// through onVideoFrame as 5002.
		case R.id.local_music_tv:
			netMode = false;
			localMode = true;
			favoriteMode = false;
			historyMode = false;
			
			netMusicLayout.setVisibility(View.GONE);
			localMusicLayout.setVisibility(View.VISIBLE);
			favoriteLayout.setVisibility(View.GONE);
			
			netMusicLine.setVisibility(View.GONE);
			localMusicLine.setVisibility(View.VISIBLE);
			favoriteLine.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
			historyLine.setVisibility(View.GONE);
			
			channelManager
					.getDownLoadMusicList(device.deviceUid);
			
			break;

		case R.id.my_favorite_music_tv:
			showFavorites();

			break;
			
		case R.id.history_music_tv:
			showHistory();
			break;
			
		// Draws a new random set of up to four recent albums for the grid.
		case R.id.huan_yi_pi_tv:
			shuffleRecommendList();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Switches to the favourites tab, empties favoriteTracks so that onItemRemoved refills it from
	 * scratch, and asks the device for the list.
	 */
	private void showFavorites() {
		netMode = false;
		localMode = false;
		favoriteMode = true;
		historyMode = false;
		netMusicLayout.setVisibility(View.GONE);
		localMusicLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.VISIBLE);
		
		netMusicLine.setVisibility(View.GONE);
		localMusicLine.setVisibility(View.GONE);
		favoriteLine.setVisibility(View.VISIBLE);
		historyLayout.setVisibility(View.GONE);
		historyLine.setVisibility(View.GONE);
		
		favoriteTracks.clear();
		
		channelManager.getCollectionMusic(device.deviceUid);
	}

	/**
	 * Only switches layouts and flags; no request is sent, as the categories were loaded in
	 * onCreate.
	 */
	private void showNetMusic() {
		netMode = true;
		localMode = false;
		favoriteMode = false;
		historyMode = false;
		netMusicLayout.setVisibility(View.VISIBLE);
		localMusicLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		
		netMusicLine.setVisibility(View.VISIBLE);
		localMusicLine.setVisibility(View.GONE);
		favoriteLine.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
		historyLine.setVisibility(View.GONE);
	}
	
	/**
	 * Switches to the history tab, empties historyTracks so that onItemAdded refills it, and asks
	 * the device for the recently played list.
	 */
	private void showHistory() {
		netMode = false;
		localMode = false;
		favoriteMode = false;
		historyMode = true;
		historyLayout.setVisibility(View.VISIBLE);
		historyLine.setVisibility(View.VISIBLE);
		netMusicLayout.setVisibility(View.GONE);
		localMusicLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		
		netMusicLine.setVisibility(View.GONE);
		localMusicLine.setVisibility(View.GONE);
		favoriteLine.setVisibility(View.GONE);
		
		historyTracks.clear();
		
		channelManager.getHistoryPlayList(device.deviceUid);
	}
	
	private RadioGroup pageRadioGroup;
	private List<Album> albums;
	private PopupWindow progressPopup;

	/**
	 * Result 12 from request 10 closes this screen as well; any other result reloads the recent
	 * albums from the cache and rebuilds the grid. A null from the cache leaves recommendList
	 * empty and the grid unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10 && resultCode == 12){
			this.finish();
		}else{
			historyAlbums = (List<AlbumItem>) DoorBellLogUtil.loadHistoryAlbums(device);
			refreshRecommendList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the last four recent albums, highest index first, or all of them when there are fewer
	 * than four. With six albums it takes indexes 5, 4, 3 and 2; with three it takes 0, 1 and 2.
	 */
	public void refreshRecommendList(){
		recommendList.clear();
		if(historyAlbums != null){
			if(historyAlbums.size()/4 > 0){
				for(int i=0;i<4;i++){
					recommendList.add(historyAlbums.get(historyAlbums.size()-1-i));
				}
			}else{
				recommendList.addAll(historyAlbums);
			}
			gridAdapter.setItems(recommendList);
		}
	}
	
	/**
	 * Picks four recent albums from a random start: loop1 is drawn from 0 to size/2 - 1, and 0
	 * takes indexes 0 to 3, while any other value takes loop1 to loop1+2 and then loop1-1. The
	 * highest index is size/2 + 1, which stays below size whenever size is at least 4. With size 8
	 * and loop1 3 it takes 3, 4, 5 and 2.
	 */
	public void shuffleRecommendList(){
		recommendList.clear();
		if(historyAlbums != null){
			if(historyAlbums.size()/4 > 0){
				int loop1 = random.nextInt(historyAlbums.size()/2);
				if(loop1 == 0){
					for(int i=0;i<4;i++){
						recommendList.add(historyAlbums.get(i));
					}
				}else{
					for(int i=0;i<3;i++){
						recommendList.add(historyAlbums.get(loop1+i));
					}

					for(int i=0;i<1;i++){
						recommendList.add(historyAlbums.get(loop1-1));
					}
				}

			}else{
				recommendList.addAll(historyAlbums);

			}
			gridAdapter.setItems(recommendList);
		}
	}


	/**
	 * Loads each album's cover drawable from the URL kept in title on a background thread, then
	 * refreshes the category list on the main thread. It writes into the same items list that the
	 * adapter shows.
	 */
	class CoverLoadTask extends AsyncTask<List<AlbumItem>,Void,Void>{

		@Override
		protected Void doInBackground(List<AlbumItem>... params) {
			for(int i=0;i<params[0].size();i++){
				AlbumItem item = params[0].get(i);
				item.icon = ImageLoader.getInstance().loadDrawable(item.getTitle());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			categoryAdapter.notifyDataSetChanged();
		}
	}
}
