// Stand-in for the Ximalaya open SDK's request entry (a cloud audio catalogue that can't be had here):
// it holds the app key settings, and every catalogue request answers onError, as with no service reachable.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    public static final int ERROR_NO_SERVICE = 604;
    private static final CommonRequest INSTANCE = new CommonRequest();
    private String appKey;
    private String packId;
    private String appSecret;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    /**
     * Only keeps the secret; the context is ignored.
     */
    public void init(Context context, String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Every catalogue request ends here and answers onError at once with ERROR_NO_SERVICE, while
     * the SDK queries its server and answers later.
     */
    private static <T> void noService(IDataCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onError(ERROR_NO_SERVICE, "no catalogue service");
        }
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
        noService(callBack);
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        noService(callBack);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        noService(callBack);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callBack) {
        noService(callBack);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callBack) {
        noService(callBack);
    }
}
