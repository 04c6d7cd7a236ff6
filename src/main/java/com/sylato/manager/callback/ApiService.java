package com.sylato.manager.callback;

import com.google.gson.JsonObject;

import io.a.e_2;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;

/**
 * Retrofit service in which every call POSTs a JSON body to one index.php entry point. The c and a
 * query parameters choose the controller and action.
 */
public interface ApiService {
    /**
     * Every method sends and accepts JSON, and every response is parsed as a JsonObject.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=common&a=getCode")
    e_2<JsonObject> getCode(@Body RequestBody requestBody);

    /**
     * A token request goes through the same common controller as getCode.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=common&a=getToken")
    e_2<JsonObject> getToken(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=user&a=register")
    e_2<JsonObject> register(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=user&a=registeruid")
    e_2<JsonObject> registerUid(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=user&a=login")
    e_2<JsonObject> login(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=user&a=changenpwd")
    e_2<JsonObject> changePassword(@Body RequestBody requestBody);

    /**
     * Device operations use c=device; each action name must match the server exactly.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=device&a=list")
    e_2<JsonObject> listDevices(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=device&a=deviceadd")
    e_2<JsonObject> addDevice(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=device&a=alertdevicepwd")
    e_2<JsonObject> alertDevicePassword(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=device&a=devicedelete")
    e_2<JsonObject> deleteDevice(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=device&a=setdevice")
    e_2<JsonObject> setDevice(@Body RequestBody requestBody);

    /**
     * Log operations use c=logger, and the read state is changed through separate set calls.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=selectlog")
    e_2<JsonObject> selectLog(@Body RequestBody requestBody);

    /**
     * The action names are case-sensitive strings; renaming the Java method does not change the
     * request.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=common&a=getVFCode")
    e_2<JsonObject> getVerificationCode(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=user&a=attentionacmewechat")
    e_2<JsonObject> attentionWechat(@Body RequestBody requestBody);

    /**
     * Note that the server action here is deviceinfo2, not deviceinfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=device&a=deviceinfo2")
    e_2<JsonObject> getDeviceInfo(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=setLogRead")
    e_2<JsonObject> setLogRead(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=getAllDevicesLogs")
    e_2<JsonObject> getAllDevicesLogs(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=getAllNoReadDevicesLogs")
    e_2<JsonObject> getAllNoReadDevicesLogs(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=getSingleDeviceNotReadLogsCount")
    e_2<JsonObject> getSingleDeviceNotReadLogsCount(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=setSingleDeviceLogsHasAllRead")
    e_2<JsonObject> setSingleDeviceLogsAllRead(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=getOneDayDeviceLogs")
    e_2<JsonObject> getOneDayDeviceLogs(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @b.b.o(a = "/acme/inter/index.php?c=logger&a=setAllDevicesAllLogsHasRead")
    e_2<JsonObject> setAllDevicesAllLogsRead(@Body RequestBody requestBody);
}
