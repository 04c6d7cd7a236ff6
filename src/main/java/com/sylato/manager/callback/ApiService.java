/*
 * Retrofit declaration of the app's server calls. Each method POSTs a RequestBody that the caller
 * builds to one PHP entry point. In that entry point, query parameter c picks a controller
 * (common, user, device or logger) and a picks that controller's action. Replies arrive as a raw
 * Gson JsonObject wrapped in an RxJava 2 Observable, so each caller reads the fields itself and
 * picks its threads when it subscribes. The Retrofit instance needs an RxJava 2 call adapter and a
 * converter that can produce JsonObject. Every path starts with a slash, so it replaces any path
 * in the base URL and keeps only the scheme and host.
 */
package com.sylato.manager.callback;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * No request goes out until the Observable is subscribed, and each further subscription sends
     * the request again.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=common&a=getCode")
    Observable<JsonObject> getCode(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=common&a=getToken")
    Observable<JsonObject> getToken(@Body RequestBody requestBody);

    /**
     * The user-controller actions start here: register, registeruid, login and changenpwd.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=user&a=register")
    Observable<JsonObject> register(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=user&a=registeruid")
    Observable<JsonObject> registerUid(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=user&a=login")
    Observable<JsonObject> login(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=user&a=changenpwd")
    Observable<JsonObject> changePassword(@Body RequestBody requestBody);

    /**
     * The device-controller actions start here: list, deviceadd, alertdevicepwd, devicedelete and
     * setdevice; deviceinfo2 sits further down.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=device&a=list")
    Observable<JsonObject> listDevices(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=device&a=deviceadd")
    Observable<JsonObject> addDevice(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=device&a=alertdevicepwd")
    Observable<JsonObject> alertDevicePassword(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=device&a=devicedelete")
    Observable<JsonObject> deleteDevice(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=device&a=setdevice")
    Observable<JsonObject> setDevice(@Body RequestBody requestBody);

    /**
     * The logger-controller actions start here: selectlog, then setLogRead through
     * setAllDevicesAllLogsHasRead further down.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=selectlog")
    Observable<JsonObject> selectLog(@Body RequestBody requestBody);

    /**
     * This is the common controller again, with action getVFCode, which is a separate action from
     * getCode above.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=common&a=getVFCode")
    Observable<JsonObject> getVerificationCode(@Body RequestBody requestBody);

    /**
     * User-controller action attentionacmewechat, declared apart from the other user calls above.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=user&a=attentionacmewechat")
    Observable<JsonObject> attentionWechat(@Body RequestBody requestBody);

    /**
     * Device-controller action deviceinfo2, declared apart from the other device calls.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=device&a=deviceinfo2")
    Observable<JsonObject> getDeviceInfo(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=setLogRead")
    Observable<JsonObject> setLogRead(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=getAllDevicesLogs")
    Observable<JsonObject> getAllDevicesLogs(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=getAllNoReadDevicesLogs")
    Observable<JsonObject> getAllNoReadDevicesLogs(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=getSingleDeviceNotReadLogsCount")
    Observable<JsonObject> getSingleDeviceNotReadLogsCount(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=setSingleDeviceLogsHasAllRead")
    Observable<JsonObject> setSingleDeviceLogsAllRead(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=getOneDayDeviceLogs")
    Observable<JsonObject> getOneDayDeviceLogs(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/acme/inter/index.php?c=logger&a=setAllDevicesAllLogsHasRead")
    Observable<JsonObject> setAllDevicesAllLogsRead(@Body RequestBody requestBody);
}
