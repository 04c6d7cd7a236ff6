/*
 * Shows the music files stored on a device, requesting them page by page, 15 at a time, through
 * getBlueToothMusicList. Replies arrive through the VideoCallback registered in onResume:
 * onRecordFrame chunks are collected in receiveBuffer until a chunk marked isEnd. The collected
 * bytes are then decoded into jsonBuffer and passed to the main-thread handler as message 1. The
 * handler parses a JSON array of id/name objects into MenuItems, appends them to musicList, resets
 * both buffers and hides the loading overlay. Scrolling to the last row while idle posts message
 * 404, which shows the overlay and requests the next page. While the overlay is visible, no
 * further page is requested, so only one page request is outstanding from scrolling. Refresh
 * empties the list and starts again at page 0, and tapping a row sends that item's id to
 * selectBtPlayFile.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.StringUtil;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.MusicListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BtMusicPlayListActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private ImageView backImage, refreshImage;
	private DeviceInfo deviceInfo;
	private ListView musicListView;
	private MusicListAdapter musicAdapter;
	private List<MenuItem> musicList = new ArrayList<MenuItem>();
	private LinearLayout noMusicTips;
	private RelativeLayout musicListLayout;
	private ProgressOverlay loadMoreHelper;
	private int visibleEnd;
	private ProgressBar loadingBar;
	/**
	 * When non-null, the parsed item whose id equals getCurIndex() is marked checked.
	 */
	public PlaybackInfo playingFile;
	/**
	 * Number of entries asked for per request. pageIndex starts at 0, rises by one for each
	 * load-more, and goes back to 0 on refresh.
	 */
	private final int PageSize = 15;
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_play_list);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		// The first page is requested here, before onResume registers the callback that receives
		// the reply.
		CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(deviceInfo.deviceUid, pageIndex, PageSize);
		initViews();
	}
	
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.BoFangLieBiao));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshImage = (ImageView) findViewById(R.id.right_image);
		refreshImage.setImageResource(R.drawable.selector_refresh_img);
		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.setOnClickListener(this);
		noMusicTips = (LinearLayout) findViewById(R.id.ll_no_music_list_tips);
		noMusicTips.setVisibility(View.GONE);
		musicListLayout = (RelativeLayout) findViewById(R.id.music_list_rl);
		musicListLayout.setVisibility(View.VISIBLE);
		musicListView = (ListView)findViewById(R.id.music_play_list);
		loadMoreHelper = new ProgressOverlay(this);
		musicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // is list view scrolling end
                if (musicListView.getLastVisiblePosition() == musicListView.getAdapter().getCount() - 1) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Skips the request while the overlay is showing, meaning a page is
                        // already loading.
                        if ((loadMoreHelper == null) || !loadMoreHelper.isShowing()) {
                        	handler.sendEmptyMessage(404);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // get current visible scope
                visibleEnd = firstVisibleItem + visibleItemCount;
            }

        });
		loadingBar=(ProgressBar) findViewById(R.id.ListprogressBar);
		loadingBar.setVisibility(View.GONE);
		musicAdapter = new MusicListAdapter(this, deviceInfo.deviceUid);
		musicAdapter.setEditMode(true);
		musicListView.setAdapter(musicAdapter);
		musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// Rows beyond musicList are ignored, so only parsed entries can be selected.
				if (index >= musicList.size()) {
					return;
				}
				MenuItem item = musicList.get(index);
				// The sort key holds the JSON id of the file, so the device receives its own file
				// id.
				CPPPPIPCChannelManagement.getInstance().selectBtPlayFile(deviceInfo.deviceUid, item.getSortKey());
			}
		});
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, so replies reach this screen's callback each
        // time it returns to the foreground.
        registerBtListener();
    }
    
    /**
     * Starts at 20 KiB and grows in appendReceived. The handler clears it after each complete
     * reply.
     */
    ByteBuffer receiveBuffer = ByteBuffer.allocateDirect(20*1024);
	/**
	 * Shared between the callback, which appends the decoded reply, and the handler, which parses
	 * it and then empties it.
	 */
	StringBuffer jsonBuffer = new StringBuffer();

	/**
	 * Grows the buffer when a chunk does not fit. The new capacity is the larger of double the
	 * current capacity and the bytes needed. For example, at capacity 20480 with position 20000, a
	 * 1000-byte chunk gives needed 21000 and doubled 40960, so the buffer becomes 40960. flip()
	 * limits the copy to the bytes already written, which carry over at the same position.
	 */
	private void appendReceived(byte[] data) {
		if (receiveBuffer.remaining() < data.length) {
			long needed = (long) receiveBuffer.position() + data.length;
			long newCapacity = Math.max((long) receiveBuffer.capacity() * 2, needed);
			// If doubling passes the int range, the buffer is sized to exactly what is needed.
			if (newCapacity > Integer.MAX_VALUE) {
				newCapacity = needed;
			}
			ByteBuffer grown = ByteBuffer.allocateDirect((int) newCapacity);
			receiveBuffer.flip();
			grown.put(receiveBuffer);
			receiveBuffer = grown;
		}
		receiveBuffer.put(data);
	}

	public void registerBtListener() {
		MessageDispatcher.getInstance().setListener(new VideoCallback() {

			@Override
			public void onRecordFrame(boolean result, boolean isEnd, byte[] data) {
				// Frames with a false result are dropped and leave the buffer untouched.
				if (result) {
					if (isEnd) {
						appendReceived(data);
						// Copies bytes 0 up to the current position, which is the whole reply
						// including this last chunk.
						byte[] dataByte = new byte[receiveBuffer.position()];
						receiveBuffer.position(0);
						receiveBuffer.get(dataByte, 0, dataByte.length);
						String value = StringUtil.bytesToString(dataByte);
						jsonBuffer.append(value);
						Message msg = handler.obtainMessage(1);
						// Passes the shared jsonBuffer itself rather than a copy; the handler
						// empties it after parsing.
						msg.obj = jsonBuffer;
						handler.sendMessage(msg);
					} else {
						appendReceived(data);
					}
				}
			}

			// The remaining callbacks have empty bodies, so this listener reacts only to
			// onRecordFrame.
			@Override
			public void onVideoState(boolean result) {
			}

			@Override
			public void onItemSelected(MenuItem item) {
			}

			@Override
			public void onItemAdded(boolean result, boolean isEnd, MenuItem item) {
			}

			@Override
			public void onItemRemoved(boolean result, boolean isEnd, MenuItem item) {
			}

			@Override
			public void onTalkState(boolean result) {
			}

			@Override
			public void onStatusInfo(boolean result, StatusBean sbean) {
			}

			@Override
			public void onPlaybackInfo(boolean result, PlaybackInfo playback) {
			}

			@Override
			public void onRecordState(boolean result) {
			}

			@Override
			public void onItemChanged(boolean result, MenuItem item, boolean currentSelect) {
			}

			@Override
			public void onVideoFrame(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onAudioFrame(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onAudioState(boolean result) {
			}

			@Override
			public void onSnapshotState(boolean result) {
			}

			@Override
			public void onResetState(boolean result) {
			}

			@Override
			public void onMuteState(boolean result) {
			}

			@Override
			public void onPlaybackState(boolean result) {
			}

			@Override
			public void onExtraState(boolean result) {
			}

			@Override
			public void onLinkState(boolean result) {
			}

			@Override
			public void onLockState(boolean result) {
			}

			@Override
			public void onPowerState(boolean result) {
			}

			@Override
			public void onPowerFlag(boolean result) {
			}

			@Override
			public void onSyncState(boolean result) {
			}

			@Override
			public void onSafeMode(boolean result) {
			}

			@Override
			public void onSavePower(boolean result) {
			}

			@Override
			public void onFullScreen(boolean result) {
			}

			@Override
			public void onTalkFrame(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onSnapshotFrame(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onPlaybackFrame(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onStreamData(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onExtraData(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onLockData(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onMuteData(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onTextData(boolean result, boolean isEnd, byte[] data) {
			}

			@Override
			public void onPlayProgress(int cmd) {
			}
		});
	}
    
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Expects an array of objects, each with an integer id and a string name.
			case 1:// k(蓝牙音频列表)
				StringBuffer jsonBuffer = (StringBuffer) msg.obj;
				if (jsonBuffer != null) { // 有音频文件信息
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(jsonBuffer.toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							MenuItem item = new MenuItem();
							int id = jsonObject.getInt("id");
							item.setSortKey(id);
							String name = jsonObject.getString("name");
							// The caption is the name without its extension: "song.mp3" becomes
							// "song" and "a.b.mp3" becomes "a.b". A name with no dot gives an
							// empty caption.
							int pos = name.lastIndexOf(".");
							String fileNamePre = "";
							if (pos >= 0) {
								fileNamePre = name.substring(0, pos);
							}
							item.setCaption(fileNamePre);
							if (playingFile!=null) {
								if (id == playingFile.getCurIndex()) {
									item.checked = true;
								}
							}
							// Items are appended, so pages accumulate until refresh clears the
							// list.
							musicList.add(item);
						}
						musicAdapter.setTracks(musicList);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// 清除接受的缓存
						receiveBuffer.clear();
						// Runs even when parsing fails, so the next reply always starts from empty
						// buffers.
						receiveBuffer.position(0);
						jsonBuffer.delete(0, jsonBuffer.length());
					}
				}
				// Dismissed whether or not parsing succeeded, which allows the next load-more to
				// be triggered.
				if (loadMoreHelper != null) {
					loadMoreHelper.dismiss();
				}
				break;
			
			case 404:
				// The visible overlay blocks further 404 messages from the scroll listener until
				// the reply is handled.
				loadMoreHelper.show();
				// deviceUid, pageNo, pageSize
				pageIndex++;
				CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(
						deviceInfo.deviceUid, pageIndex, PageSize);
				break;
			}

		}
	};
    
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right_image:
			// Empties the local list and restarts paging. The adapter receives the new list once
			// the page-0 reply is parsed.
			musicList.clear();
			pageIndex = 0;
			CPPPPIPCChannelManagement.getInstance().getBlueToothMusicList(
					deviceInfo.deviceUid, pageIndex, PageSize);
			break;
		}
	}
}
