// Stand-in for the Ximalaya open SDK (cloud audio catalogue, not served by any registry): the reply callback.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T t);

    void onError(int code, String message);
}
