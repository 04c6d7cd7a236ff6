/*
 * Shows one album's details and track list, and lets the user send tracks to a device for playback
 * or mark the album as a favourite. onCreate reads the album, cover, current track and device from
 * the intent extras. It then fetches tracks in one of three ways: a paged request over the device
 * channel when online music is off, a paged online track request when the album source is 0, or a
 * background HTTP fetch of the whole album otherwise. Every result is appended to the shared
 * tracks list that feeds the adapter. Device replies arrive in chunks through the callback
 * registered in onResume and are joined in byteBuffer and messageBuffer before the handler parses
 * them.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.adapter.MusicLibraryAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ImageLoader;
import com.sylato.widget.ProgressOverlay;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view here, and as the list's scroll listener so
 * that reaching the bottom can request the next page.
 */
public class AlbumsInfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	
	/**
	 * Page size sent with device-channel page requests; the online track request does not pass it.
	 */
	private final int pageSize = 10;
	
	private AlbumItem album;
	private ImageView backImg;
	private TextView titleTv;
	
	private ImageView albumImg;
	private TextView albumTitleTv;
	private TextView playCountTv;
	private Button downloadBtn;
	private ListView songListView;
	private ImageView loveImg;
	private TextView curMusicNameTv;
	private ImageView curPlayImg;
	private RelativeLayout curMusicLayout;
	
	/**
	 * Set by checkFavorited before initViews runs, so the heart icon starts in the right state.
	 */
	private boolean isFavorite;
	private MusicLibraryAdapter trackAdapter;
	/**
	 * Favourites stored per device; the whole list is saved again on every toggle.
	 */
	private List<AlbumItem> favoriteAlbums;
	/**
	 * May be filled in later by the background cover loader in onCreate.
	 */
	private Bitmap albumBitmap;
	
	/**
	 * Track shown in the bottom bar; messages 1 and 4 flip its enabled flag, which the adapter
	 * uses as its favourite state.
	 */
	private MenuItem currentTrack;
	private int initialPlayState;
	
	/**
	 * Written on the callback thread by onPlayProgress and read on the main thread. Values 0, 3
	 * and 4 show the pause icon, values 1 and 2 the play icon.
	 */
	private int playState;
	public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();
	/**
	 * Every loaded page is appended here, and the adapter is handed this same list.
	 */
	private List<MenuItem> tracks = new ArrayList<MenuItem>();
	private DeviceInfo deviceInfo;
	private ProgressOverlay loadingDialog;
	/**
	 * Starts at 1, is raised by message 404 and lowered again by a failed online request.
	 */
	private int page = 1;
	
	/**
	 * Scratch state for AlbumInfoFetchThread, which reads the HTTP reply line by line into
	 * jsonBuffer.
	 */
	BufferedReader reader = null;  
	String line = null;  
	StringBuffer jsonBuffer = new StringBuffer();
	private String pendingText = "";
	/**
	 * Copy of the album's position taken at start; it picks the entry type in addPlayItem and
	 * decides whether paging applies.
	 */
	private int albumSource = 0;
	private int albumId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_info);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extras must be present and must hold an album, since its position and id are read
		// straight away.
		album = (AlbumItem) extras.getSerializable("album");
		albumBitmap = (Bitmap) extras.getParcelable("album_img");
		initialPlayState = extras.getInt("playState");
		currentTrack = (MenuItem) extras.getSerializable("DeviceMusicInfo");
		deviceInfo = (DeviceInfo) extras.getSerializable("deviceInfo");
		albumSource = album.getPosition();
		albumId = album.getId();
		
		// A null result means nothing is stored yet, so an empty list is used and the id check is
		// skipped.
		favoriteAlbums = (List<AlbumItem>) DoorBellLogUtil.loadFavorites(deviceInfo);
		if (favoriteAlbums == null) {
			favoriteAlbums = new ArrayList<AlbumItem>();
		} else {
			checkFavorited();
		}
		
		if (albumBitmap == null) {
			// The cover is loaded off the main thread, keyed by the album title. Only the view
			// update is posted back, and that cannot run before onCreate returns, so albumImg is
			// assigned by then.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final Drawable cover = ImageLoader.getInstance().loadDrawable(album.getTitle());
					if (cover != null) {
						BitmapDrawable bd = (BitmapDrawable) cover;
						albumBitmap = bd.getBitmap();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								albumImg.setImageDrawable(cover);
								
							}
						});
					}
					
					
				}
			}).start();
		}
		
		// Must run after checkFavorited so the heart icon is right, and before any request whose
		// reply uses trackAdapter.
		initViews();
		
		if (!UbiaApplication.useOnlineMusic) {
			if (deviceInfo != null) {
				loadingDialog = new ProgressOverlay(AlbumsInfoActivity.this);
				loadingDialog.show();
				// Asks for page 1 of this album; the reply comes back in chunks through
				// onVideoFrame and is parsed under message 4447.
				channelManager.getAlbumVoiceFileList(deviceInfo.deviceUid, album.getId(), 0, page, pageSize);
			}
		} else {
			// Source 0 uses the paged online track request, sorted ascending; other sources are
			// fetched whole by AlbumInfoFetchThread.
			if (album.getPosition() == 0 ) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("album_id", "" + album.getId());
				params.put("sort", "asc");
				params.put("page", page + "");
				CommonRequest.getTracks(params, trackCallback);
			} else {
				new AlbumInfoFetchThread().start();
			}
		}
	
	}

	
	/**
	 * Success turns a page into list items. On failure the page number is rolled back on the main
	 * thread, so the next scroll asks for the same page again: a failed page 2 drops page to 1,
	 * and the next 404 requests 2 again.
	 */
	IDataCallBack<TrackList> trackCallback = new IDataCallBack<TrackList>(){

		@Override
		public void onSuccess(TrackList object) {
			
			handleTracks(object);
		}

		@Override
		public void onError(int code, String message) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					page--;
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		}
		
		// Keeps only tracks whose 64 play URL contains ".mp3" after its first character. The title
		// goes to the caption, the play count to imageRes, the data id (narrowed to int) to
		// sortKey, and the small cover URL to both summary and note.
		public void handleTracks(TrackList trackList) {
			for (Track track : trackList.getTracks()) {
				String url = track.getPlayUrl64();
				if (!StringUtil.isBlank(url) && url.indexOf(".mp3") > 0) {
					MenuItem menuItem = new MenuItem();
					menuItem.setCaption(track.getTrackTitle());
					menuItem.setImageRes(track.getPlayCount());
					menuItem.setSortKey((int) track.getDataId());
					menuItem.setSummary(track.getCoverUrlSmall());
					menuItem.setNote(track.getCoverUrlSmall());
						tracks.add(menuItem);
				}
				
			}
			// When no track has been kept so far, the adapter is not updated and the loading
			// overlay stays up.
			if (tracks.size() > 0) {
				CoverLoadTask coverLoadTask = new CoverLoadTask();
				coverLoadTask.execute(tracks);
				trackAdapter.setMusics(tracks);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}
		
		
	};
	
	/** Loads the first track's cover and uses it as the icon of every track in the list. */
	class CoverLoadTask extends AsyncTask<List<MenuItem>, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			trackAdapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(List<MenuItem>... params) {
			// Needs a non-empty list; both callers check the size first. The single Drawable is
			// shared by every item, and onPostExecute refreshes the list on the main thread.
			MenuItem firstMusic = params[0].get(0);
			Drawable cover = null;
			cover = ImageLoader.getInstance().loadDrawable(firstMusic.getSummary());
			for (int i = 0; i < params[0].size(); i++) {
				params[0].get(i).icon = cover;
			}
			return null;
		}
		
	}
	
	/**
	 * Matches on album id and stops at the first hit.
	 */
	public void checkFavorited() {
		for (AlbumItem item : favoriteAlbums) {
			if (album.getId() == item.getId()) {
				isFavorite = true;
				break;
			}
		}
	}
	
	/**
	 * Builds one typed play entry from the item's sortKey, with type 0 when the album source is 0
	 * and type 2 otherwise.
	 */
	public void addPlayItem(List<PlayListEntry> musics, MenuItem menuItem) {
		PlayListEntry entry;
		if (albumSource == 0) {
			entry = new PlayListEntry(menuItem.getSortKey(), 0);
		} else {
			entry = new PlayListEntry(menuItem.getSortKey(), 2);
		}
		musics.add(entry);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Asks the device for its play status, which comes back through onPlayProgress. deviceInfo
		// must be non-null here.
		CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
		// Registered on every resume, so this activity's callback is the one set on the dispatcher
		// while it is in front.
		registerPlayCallback();
	}
	
	/**
	 * Only a few callbacks act: onVideoFrame assembles replies, onPlayProgress posts 101,
	 * onTalkState re-queries status or posts 102, and onFullScreen and onPowerFlag post 1 and 4.
	 */
	public void registerPlayCallback() {
		MessageDispatcher.getInstance().setListener(new VideoCallback() {
			public void onTalkFrame(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			// Collects the chunks until the last one arrives, then hands the whole text to the handler.
			public void onVideoFrame(boolean isSucc, boolean isEnd, byte[] buf) {
				if (isSucc) {
					if (isEnd) {
						// Chunks are only appended while isSucc is true; the direct buffer grows
						// when a chunk does not fit in the room left.
						putChunk(buf);
						// Copies bytes 0 to position out of the buffer, decodes them and appends
						// the text. The same StringBuffer object is then sent to the handler,
						// which clears it after parsing.
						byte[] data = new byte[byteBuffer.position()];
						byteBuffer.position(0);
						byteBuffer.get(data, 0, data.length);
						messageBuffer.append(StringUtil.bytesToString(data));
						Message msg0100 = handler.obtainMessage(4447);
						msg0100.obj = messageBuffer;
						handler.sendMessage(msg0100);
						
					} else {
						putChunk(buf);
					}
				}
				
			}

			public void onPlayProgress(int playState) {
				// The value is stored on the callback thread and the icon is changed later on the
				// main thread through message 101.
				AlbumsInfoActivity.this.playState = playState;
				handler.sendEmptyMessage(101);
			}

			public void onTalkState(boolean isSucc) {
				if (isSucc) {
					// A successful operation triggers a fresh status query so the play icon
					// catches up; a failure shows a toast through 102.
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.deviceUid);
				} else {
					handler.sendEmptyMessage(102);
				}
			}

			public void onPlaybackInfo(boolean isSucc, PlaybackInfo info) {
			}

			public void onStatusInfo(boolean isSucc, StatusBean info) {
			}

			public void onItemChanged(boolean isSucc, MenuItem info, boolean notify) {
			}

			public void onResetState(boolean isSucc) {
			}

			public void onFullScreen(boolean isSucc) {
				if (isSucc) {
					// Message 1 marks the current track as enabled, which is the confirmation
					// after a favourite request.
					handler.sendEmptyMessage(1);
				}
			}

			public void onPowerFlag(boolean isSucc) {
				if (isSucc) {
					// Message 4 marks the current track as not enabled.
					handler.sendEmptyMessage(4);
				}
			}

			public void onSafeMode(boolean isSucc) {
			}

			public void onMuteState(boolean isSucc) {
			}

			public void onLinkState(boolean isSucc) {
			}

			public void onItemAdded(boolean isSucc, boolean enable, MenuItem music) {
			}

			public void onItemRemoved(boolean isSucc, boolean isEnd, MenuItem music) {
			}

			public void onLockData(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onAudioFrame(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onRecordFrame(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onPlaybackFrame(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onMuteData(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onSnapshotFrame(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onStreamData(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onExtraData(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onTextData(boolean isSucc, boolean isEnd, byte[] buf) {
			}

			public void onPlaybackState(boolean isSucc) {
			}

			public void onSavePower(boolean isSucc) {
			}

			public void onSnapshotState(boolean isSucc) {
			}

			public void onExtraState(boolean isSucc) {
			}

			public void onLockState(boolean isSucc) {
			}

			public void onRecordState(boolean isSucc) {
			}

			public void onSyncState(boolean isSucc) {
			}

			public void onPowerState(boolean isSucc) {
			}

			public void onAudioState(boolean isSucc) {
			}

			public void onVideoState(boolean isSucc) {
			}
			
			@Override
			public void onItemSelected(MenuItem currentMusic) {
				
			}

		});
	}
	
/**
 * Finds the views, fills the album header and bottom bar, and wires every click target to onClick.
 */
public void initViews() {
		
		backImg = (ImageView) findViewById(R.id.back);
		backImg.setImageResource(R.drawable.selector_back_img);
		backImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(R.string.ZhuanJiXiangQing);
		albumImg = (ImageView) findViewById(R.id.album_img);
		albumTitleTv = (TextView) findViewById(R.id.album_title_tv);
		playCountTv = (TextView) findViewById(R.id.album_play_cout_tv);
		downloadBtn = (Button) findViewById(R.id.album_download_btn);
		songListView = (ListView) findViewById(R.id.album_song_listview);
		songListView.setOnScrollListener(this);

		// The title view shows the album's getImageUrl value, and the count view shows its
		// getOrder value.
		albumTitleTv.setText(album.getImageUrl());
		
		playCountTv.setText(getString(R.string.BoFang) + " " + album.getOrder());
		
		trackAdapter = new MusicLibraryAdapter(this, deviceInfo, trackListener);
		
		loveImg = (ImageView) findViewById(R.id.music_details_love_img);
		loveImg.setOnClickListener(this);
		
		if (isFavorite) {
			loveImg.setImageResource(R.drawable.music_details_love_press);
		} else {
			loveImg.setImageResource(R.drawable.music_details_love);
		}
		
		curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
		curMusicLayout.setOnClickListener(this);
		curMusicNameTv = (TextView) findViewById(R.id.cur_music_name_tv);
		curPlayImg = (ImageView) findViewById(R.id.cur_play_status_img);
		curPlayImg.setOnClickListener(this);
		
		// At this point playState still holds its default 0, so the pause icon shows until message
		// 101 updates it.
		if(playState == 0 || playState == 3 || playState == 4){
			curPlayImg.setImageResource(R.drawable.pause);
		}else if(playState == 1 || playState == 2){
			curPlayImg.setImageResource(R.drawable.play);
		}
		// The bottom bar is only shown when a current track came in through the extras.
		if (currentTrack != null) {
			curMusicLayout.setVisibility(View.VISIBLE);
			curMusicNameTv.setText(currentTrack.getCaption());
		} 
		
		songListView.setAdapter(trackAdapter);
		
		// A cover passed in the extras is shown at once; otherwise the loader thread from onCreate
		// sets it.
		if (albumBitmap != null) {
			albumImg.setImageBitmap(albumBitmap);
		}
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		
	}

	/**
	 * Handles play and favourite actions coming from list rows.
	 */
	MusicLibraryAdapter.OnMusicActionListener trackListener = new MusicLibraryAdapter.OnMusicActionListener() {
		
		@Override
		public void onMusicPlay(DeviceInfo deviceInfo, MenuItem menuItem, List<Integer> musicIds) {
			// Devices with version above 12 get a one-entry typed list when the item's position is
			// not -1; otherwise the id list from the adapter is sent.
			if (deviceInfo.getDeviceVersion() > 12 && menuItem.getPosition() != -1) {
				ArrayList<PlayListEntry> musics = new ArrayList<PlayListEntry>();
				addPlayItem(musics, menuItem);
				channelManager.playSelectMusicsWitDifType(deviceInfo.deviceUid, musics);
			} else {
				channelManager.playSelectMusics(deviceInfo.deviceUid, musicIds);
			}
			// The bar is updated straight away with the pause icon, without waiting for the
			// device.
			currentTrack = menuItem;
			curMusicLayout.setVisibility(View.VISIBLE);
			curMusicNameTv.setText(menuItem.getCaption());
			curPlayImg.setImageResource(R.drawable.pause);
		}
		
		@Override
		public void onMusicCollect(MenuItem currentMusic) {
			currentTrack = currentMusic;
			// An enabled track counts as a favourite on the device and is deleted by id; otherwise
			// it is added with its id, caption and duration.
			if (currentTrack.isEnabled()) {
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(currentMusic.getSortKey());
				channelManager.delFavoriteTrack(deviceInfo.deviceUid, ids);
			} else {
				channelManager.addFavoriteTrack(deviceInfo.deviceUid, currentMusic.getSortKey(), currentMusic.getCaption(), currentMusic.getDuration());
			}

		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			// Sends every loaded track to the device, then closes. For example, three loaded
			// tracks from source 1 on a version 13 device become three entries of type 2.
			case R.id.album_download_btn: {
				List<Integer> musicIds = new ArrayList<Integer>();
				ArrayList<PlayListEntry> radios = new ArrayList<PlayListEntry>();
				for (int i = 0; i < tracks.size(); i++) {
					MenuItem menuItem = tracks.get(i);
					if (deviceInfo.getDeviceVersion() > 12) {
						addPlayItem(radios, menuItem);
					} else {
						musicIds.add(menuItem.getSortKey());
					}
				}
				if (deviceInfo.getDeviceVersion() > 12) {
					channelManager.playSelectMusicsWitDifType(deviceInfo.deviceUid, radios);
				} else {
					channelManager.playSelectMusics(deviceInfo.deviceUid, musicIds);
				}
				finish();
				break;
			}
			case R.id.music_details_love_img:
				// When adding, the album's position is reset to albumSource before storing. When
				// removing, entries with a matching id are taken out. The whole list is then
				// saved.
				isFavorite = !isFavorite;
				if (isFavorite) {
					album.setPosition(albumSource);
					favoriteAlbums.add(album);
					loveImg.setImageResource(R.drawable.music_details_love_press);
				} else {
					for (int i = 0; i < favoriteAlbums.size(); i++) {
						AlbumItem item = favoriteAlbums.get(i);
						if (album.getId() == item.getId()) {
							favoriteAlbums.remove(item);
						}
					}
					loveImg.setImageResource(R.drawable.music_details_love);
				}
				DoorBellLogUtil.saveFavorites(favoriteAlbums, deviceInfo);
				break;
			case R.id.cur_play_status_img:
				if (currentTrack == null) {
					showShortToast(R.string.WuGeQu);
				} else {
					// States 0, 3 and 4 send control value 1, states 1 and 2 send 0, and any other
					// state sends nothing.
					if (playState == 0 || playState == 3 || playState == 4) {
							CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid,
									1);
					} else if (playState == 1 || playState == 2) {
						CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.deviceUid,
								0);
					}

				}
				break;
			case R.id.cur_music_rel:
				// Result code 12 tells the caller to open the current track's view.
				setResult(12);
				finish();
				break;
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once the last row is visible and scrolling has stopped. It is skipped while the
		// loading overlay shows, so that a page is not requested twice.
		if (songListView.getLastVisiblePosition() == (songListView.getAdapter().getCount() - 1)
				&& scrollState == SCROLL_STATE_IDLE) {
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				handler.sendEmptyMessage(404);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Reads the whole album reply and parses its "songlist" array. It then posts 115 so the list
	 * and adapter work happens on the main thread. A network or JSON error is only printed, and no
	 * message is posted.
	 */
	class AlbumInfoFetchThread extends Thread {
		
		@Override
		public void run() {
			try {
				String url = "http://tingapi.ting.baidu.com/v1/restserver/ting?from=android&version=5.6.5.0&method=baidu.ting.album.getAlbumInfo&format=json&album_id=" + albumId;
				
				URL json = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)json.openConnection();
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				
				while ((line = reader.readLine()) != null) {
					jsonBuffer.append(line);
				}
				
				try {
					JSONObject result = new JSONObject(jsonBuffer.toString());
					JSONArray jsonArray = result.getJSONArray("songlist");  
					for (int i = 0; i < jsonArray.length(); i ++) {  
						JSONObject video = (JSONObject)jsonArray.get(i);  
						String musicName = video.getString("title");
						video.getString("author");
						String musicId = video.getString("song_id");
						// Keeps the text before the first "@s_1"; a URL without that marker is
						// kept whole.
						String urlMiddle = video.getString("pic_premium").split("@s_1")[0];
						String urlSmall = video.getString("pic_small").split("@s_1")[0];
						// The hot count is parsed as a long and then narrowed to int for imageRes.
						int musicHot = (int) Long.parseLong(video.getString("hot"));
						
						long mId = Long.parseLong(musicId);
						MenuItem menuItem = new MenuItem();
						menuItem.setCaption(musicName);
						menuItem.setImageRes(musicHot);
						menuItem.setSortKey((int) mId);
						menuItem.setSummary(urlMiddle);
						menuItem.setNote(urlSmall);
						
						tracks.add(menuItem);
						AppLog.logDebugSimple(" musicName:" + musicName + "id:" + mId + "  mUrlMiddle:" + urlMiddle + "   requestAlbum:" + albumId);
					}
					
					// Sent only after every entry parsed, so a bad entry part-way leaves earlier
					// items in tracks without a list refresh.
					handler.sendEmptyMessage(115);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
	}
	
	
	/**
	 * Created on the main thread with the default looper, so every case below runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {  
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Parses the assembled device reply's "tracks" array into items built from id,
				// track_title and play_count. Parsed items are appended even if a later entry
				// fails.
				case 4447:
					StringBuffer msg0100Buf = (StringBuffer) msg.obj;
					try {
						JSONObject result = new JSONObject(msg0100Buf.toString());
						JSONArray jsonArray = result.getJSONArray("tracks");  
						for (int i = 0; i < jsonArray.length(); i ++) {  
							JSONObject item =  jsonArray.getJSONObject(i);
							int	id = item.getInt("id");
							String track_title = item.getString("track_title");
							int play_count = item.getInt("play_count");
							MenuItem menuItem = new MenuItem();
							menuItem.setCaption(track_title);
							menuItem.setImageRes(play_count);
							menuItem.setSortKey(id);
							
							tracks.add(menuItem);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (tracks.size() > 0) {
						// Drops any queued message 3, since the buffers are cleared here anyway.
						handler.removeMessages(3);
						trackAdapter.setMusics(tracks);
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The byte and text buffers are reset after every reply, so the next
					// reply starts from empty buffers.
					byteBuffer.clear();
					byteBuffer.position(0);
					messageBuffer.delete(0, messageBuffer.length());
					
					break;
			case 115:
				// Result of AlbumInfoFetchThread: starts the shared-cover load, hands the list to
				// the adapter and closes the overlay.
				if (tracks.size() > 0) {
					CoverLoadTask coverLoadTask = new CoverLoadTask();
					coverLoadTask.execute(tracks);
					trackAdapter.setMusics(tracks);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				break;
			case 1:
				currentTrack.setEnabled(true);
				trackAdapter.notifyDataSetChanged();
				break;
			case 4:
				currentTrack.setEnabled(false);
				trackAdapter.notifyDataSetChanged();
				break;
			case 404:
				// Online albums from other sources are fetched whole, so they have no next page.
				if (UbiaApplication.useOnlineMusic && albumSource != 0) {
					break;
				}
				loadingDialog = new ProgressOverlay(AlbumsInfoActivity.this);
				loadingDialog.show();
				// The page number is raised before the request; only a failed online request
				// lowers it again.
				page++;
				if (!UbiaApplication.useOnlineMusic) {
					CPPPPIPCChannelManagement.getInstance().getAlbumVoiceFileList(deviceInfo.deviceUid, album.getId(), 0, page, pageSize);
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("album_id", "" + album.getId());
					params.put("sort", "asc");
					params.put("page", page + "");
					CommonRequest.getTracks(params, trackCallback);
				}
				break;
			// Resets both reply buffers without parsing them.
			case 3:
				byteBuffer.clear();
				byteBuffer.position(0);
				messageBuffer.delete(0, messageBuffer.length());
				break;
			case 102:
				showShortToast(R.string.CaoZuoShiBai);
				break;
			case 101:
				// Applies the latest reported play state to the bottom bar icon.
				if(playState == 0 || playState == 3 || playState == 4){
					curPlayImg.setImageResource(R.drawable.pause);
				}else if(playState == 1 || playState == 2){
					curPlayImg.setImageResource(R.drawable.play);
				}
				break;
			}
		};
	};
	
	/**
	 * Holds the decoded text of the reply being assembled; it is cleared after each parse.
	 */
	StringBuffer messageBuffer = new StringBuffer();
	/**
	 * Starts as a 20 KB direct buffer; putChunk swaps in a larger one when a chunk would not fit.
	 */
	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(1024 * 20);

	/**
	 * Grows to the larger of twice the capacity and the size needed. For example, with capacity
	 * 20480, position 20000 and a 1000-byte chunk, only 480 bytes remain, so a 40960-byte buffer
	 * is made. Flip then sets the limit to 20000 and the position to 0, so the old bytes are
	 * copied over before the chunk is appended.
	 */
	private void putChunk(byte[] buf) {
		if (byteBuffer.remaining() < buf.length) {
			ByteBuffer bigger = ByteBuffer.allocateDirect(Math.max(byteBuffer.capacity() * 2, byteBuffer.position() + buf.length));
			byteBuffer.flip();
			bigger.put(byteBuffer);
			byteBuffer = bigger;
		}
		byteBuffer.put(buf);
	}

}
