/*
 * Wraps a JSON-over-HTTP cloud account and device service for the app. Most methods build a body
 * with buildRequestBody, which holds the app id, the secret and the call's fields. They send it
 * through a Retrofit ApiService on the IO scheduler and reduce the reply to a Boolean, Integer or
 * list with one of the static parse methods. That value goes to a registered listener field on the
 * Android main thread. The parsers also write shared static state: errCode from each reply they
 * read, verifyCode from the code reply, and token and userId from login or token replies. Later
 * requests send those values, so a code must be fetched before register, login or reset, and a
 * login or token call must succeed before device and event calls. The methods at the end instead
 * post to a web service through one shared AsyncHttpClient, sign each post with the instance's
 * token pair and hand the raw reply to the caller's handler.
 */
package com.sylato.util;

import com.c.event.AlarmEventFormatter;
import com.decoder.util.AESUtils;
import com.google.gson.JsonObject;
import com.sylato.UbiaApplication;
import com.sylato.base.AppConstants;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ApiService;
import com.sylato.manager.callback.BooleanCallback;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.FlagCallback;
import com.sylato.manager.callback.IntValueCallback;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.ResultCallback;
import com.sylato.manager.callback.StateCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {
    /**
     * The cloud service root, filled by initServerUrl on first construction. Retrofit is bound to
     * it once per instance, while parseEventList and webPost read it afresh on every call. So
     * after a switch, an older instance still sends requests to the old root but builds image
     * paths and web posts from the new one.
     */
    private static String baseUrl;

    /**
     * Sent as "appid" and "secret" in every body that buildRequestBody makes; being public and
     * static, a value assigned here before a request applies to all instances.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appSecret = "YOUR_APP_SECRET";

    /**
     * Written only by parseVerifyCode after fetchVerifyCode succeeds, and sent as "code" by
     * requestTokenByCode, register, login, resetPassword and sendSmsCode; until then it is null
     * and that key is left out of their bodies.
     */
    public static String verifyCode;
    /**
     * Set by parseLoginResult from a login reply and by parseTokenResult from token replies; every
     * device and event request sends it as "token", so one of those must succeed first.
     */
    public static String token;

    /**
     * Kept as the string from the login reply's "uid"; parseLoginResult requires it to parse as a
     * non-negative int, and device and event calls send it as "userid".
     */
    public static String userId;
    private static String userName;

    /**
     * Token from the last token reply with errcode 0; parseTokenResult copies it into token in the
     * same step.
     */
    public static String loginToken = "";
    /**
     * The "errcode" of the most recently parsed reply. Parsers run on IO threads, so when requests
     * overlap it holds whichever reply was parsed last, not necessarily the one a listener is
     * currently hearing about.
     */
    public static int errCode = 0;

    /**
     * One slot per listener type: a setter replaces the previous listener, and a null slot means
     * that call's outcome is dropped. Several calls share a slot, for example cameraListener
     * serves every event call and deviceListener every device call. Callbacks arrive on the main
     * thread because each chain switches there with observeOn.
     */
    BooleanCallback pwdResetListener;
    ListCallback deviceListener;
    StateCallback loginListener;
    DeviceListCallback cameraListener;
    ResultCallback registerListener;
    PlaybackCallback settingsListener;
    FlagCallback verifyCodeListener;
    IntValueCallback userIdListener;

    /**
     * Retrofit proxy of ApiService, bound to the base URL that was current when this instance was
     * constructed.
     */
    ApiService api;
    /**
     * Static but reassigned by every constructor call, so it holds the builder of the most recent
     * instance, while each instance keeps its own api.
     */
    private static Retrofit retrofit;

    /**
     * Handed out by getInstance; initServerUrl clears it when the base URL changes so the next
     * call builds a client for the new root.
     */
    private static CloudApi instance = null;

    public void setUserIdListener(IntValueCallback userIdListener) {
        this.userIdListener = userIdListener;
    }

    public void setPwdResetListener(BooleanCallback pwdResetListener) {
        this.pwdResetListener = pwdResetListener;
    }

    public void setVerifyCodeListener(FlagCallback callback) {
        verifyCodeListener = callback;
    }

    public void setDeviceListener(ListCallback callback) {
        deviceListener = callback;
    }

    public void setLoginListener(StateCallback callback) {
        loginListener = callback;
    }

    public void setCameraListener(DeviceListCallback callback) {
        cameraListener = callback;
    }

    public void setRegisterListener(ResultCallback callback) {
        this.registerListener = callback;
    }

    public void setSettingsListener(PlaybackCallback callback) {
        settingsListener = callback;
    }

    /**
     * Fills baseUrl if unset, then builds an OkHttp client with 20-second connect, read and write
     * timeouts. The Gson converter turns each reply body into the JsonObject the chains below
     * receive. The RxJava 2 adapter makes each ApiService method return a cold Observable, so
     * nothing is sent until subscribe.
     */
    public CloudApi(){
        if (baseUrl == null)
            initServerUrl();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).build();

        // Retrofit rejects a base URL whose path does not end in a slash, so a cloud.server value
        // that carries a path segment must end in one or this constructor throws.
        retrofit = new Retrofit
                .Builder().baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        api = retrofit.create(ApiService.class);
    }

    // 初始化服务器地址
    // The setting cloud.server (e.g. http://127.0.0.1:PORT) points both addresses at that server.
    public static void initServerUrl() {
        // Read on every call, so setting the property and calling again switches the server
        // without restarting.
        String server = System.getProperty("cloud.server");
        // Kept to detect a switch; on the very first call it is null and no instance is discarded.
        String oldUrl = baseUrl;
        // The flag picks which fixed default root is used and how the push URL is built from it.
        if (DeviceFeatureFlags.isModel23Or56()) {
            baseUrl = server != null ? server : "https://user.camera-service.example";
            // Here the push URL is the chosen root plus a fixed path, so it follows cloud.server
            // and the default alike.
            AppConstants.PUSH_MSG_URL = baseUrl + "/cloudapp/api/cloudapp/device/pushmsg.php";
        } else {
            baseUrl = server != null ? server : "https://api.camera-service.example";
            // In this branch the push URL does not use baseUrl: it is the property if set,
            // otherwise a fixed host of its own, with a fixed path appended.
            AppConstants.PUSH_MSG_URL = (server != null ? server : "http://192.168.1.18") + "/index2.php";
        }
        // A client made for another server is not kept: the next getInstance makes one for this one.
        if (oldUrl != null && !oldUrl.equals(baseUrl))
            instance = null;
    }

    /**
     * Creation and return happen under the class lock, so concurrent first calls share one
     * instance. A caller that kept a reference from before a server switch goes on using the old
     * base URL until it calls getInstance again.
     */
    public static CloudApi getInstance(){
        synchronized (CloudApi.class) {
            if (instance == null) {
                instance = new CloudApi();
            }
            return instance;
        }
    }

    /**
     * Builds the JSON body that every Retrofit call sends: "appid" and "secret" are put first and
     * each param after, so a param named "appid" or "secret" replaces them. For example, params
     * {token: "t", userid: "5"} give an object with those four keys. Returns null only if org.json
     * rejects a value, such as a non-finite number, and every caller then sends nothing and
     * notifies no listener.
     */
    public RequestBody buildRequestBody(Map<String,Object> params){
        JSONObject jsonObject = new JSONObject();
        // Only the key names are logged, so the values, among them passwords and tokens, stay out
        // of the log.
        AppLog.logDebugSimple("getRequestBody:" + (params != null ? params.keySet() : null));
        try
        {
            jsonObject.put("appid", appId);
            jsonObject.put("secret", appSecret);
            if(params!=null && params.size()>0) {
                Set<String> set = params.keySet();
                for (String key : set) {
                    // Android's org.json removes a name when it is put with null, so a field whose
                    // source is still null, such as token before login, is left out rather than
                    // sent as null.
                    jsonObject.put(key, params.get(key));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            // Callers test for this null and skip the request entirely.
            return null;
        }

        // Serialised once here, so later changes to the params map do not alter a body already
        // built.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
    }

    /**
     * Asks for a code with a body holding only the app id and secret. On an errcode 0 reply
     * parseVerifyCode stores datas.code in verifyCode and the listener hears true. A nonzero
     * errcode gives false, and so does a network or HTTP failure through onError.
     */
    public void fetchVerifyCode() {
        final RequestBody body = buildRequestBody(null);

        if (body != null) {
            try {
                // Every chain below has this shape: the request runs on the IO scheduler, flatMap
                // turns the JsonObject into one parsed value on that same thread, and observeOn
                // moves delivery to the main thread.
                api.getCode(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            // The JsonObject is re-serialised to text so the org.json parser can
                            // read it; any static field the parser writes is written from the IO
                            // thread, before the main thread sees the result.
                            return Observable.just(parseVerifyCode(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object result) {
                            // The cast holds because flatMap emits exactly one Boolean per reply.
                            handleResult((Boolean)result);
                        }

                        public void handleResult(Boolean result)
                        {
                            if (verifyCodeListener != null)
                                verifyCodeListener.onFlag(result);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Reached for connection failures, timeouts, non-2xx HTTP replies,
                            // which the RxJava 2 adapter turns into errors, and any exception
                            // thrown inside flatMap.
                            if (verifyCodeListener != null)
                                verifyCodeListener.onFlag(false);
                        }
                    });
            } catch (Exception e) {
            }
        }
    }

    public void checkCompany(String uid, String company)
    {
        // Sends uid and company to the registerUid endpoint. The reply is read with
        // parseTokenResult, so an errcode 0 reply carrying datas.token overwrites loginToken and
        // token. The returned errcode and any error reach no listener.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("uid", uid);
        body.put("company", company);

        final RequestBody reqBody = buildRequestBody(body);

        if (reqBody != null) {
            api.registerUid(reqBody)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<JsonObject, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(JsonObject jsonObject) throws Exception {
                        return Observable.just(parseTokenResult(jsonObject.toString()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Integer)result);
                    }

                    public void handleResult(Integer result)
                    {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
        }
    }

    public void requestTokenByCode()
    {
        // Reads verifyCode and userId at call time, so fetchVerifyCode and a login must have run
        // first; a null one is simply left out of the body.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("code", verifyCode);
        body.put("userid", userId);

        final RequestBody reqBody = buildRequestBody(body);

        if (reqBody != null) {
            api.getToken(reqBody)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<JsonObject, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(JsonObject jsonObject) throws Exception {
                        // With errcode 0 and a datas.token, the token is stored here on the IO
                        // thread before the listener runs, so the listener can start device calls
                        // straight away.
                        return Observable.just(parseTokenResult(jsonObject.toString()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Object result) {
                    handleResult((Integer)result);
                }

                public void handleResult(Integer result)
                {
                    // The listener receives the reply's errcode, 0 meaning success; a reply
                    // {"errcode":7} delivers 7.
                    if (userIdListener != null)
                        userIdListener.onIntValue(result);
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onError(Throwable throwable) {
                    // -1 marks a transport, HTTP or parsing failure, kept apart from any errcode
                    // the service itself returned.
                    if (userIdListener != null)
                        userIdListener.onIntValue(-1);
                }
            });
        }
    }

    public void register(final String mobile, String username, String email, String password, String smsCode){
        // Registers with phone number, nickname, email, password and SMS code, plus verifyCode,
        // which must already be fetched. Success means errcode 0 and datas.status equal to
        // "success"; anything else, an error included, gives the listener false.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("code", verifyCode);
        body.put("mobile", mobile);
        body.put("nickname", username);
        body.put("email", email);
        body.put("passwd", password);
        body.put("vfcode", smsCode);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.register(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseStatusSuccess(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (registerListener != null)
                            registerListener.onResult(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (registerListener != null)
                            registerListener.onResult(false);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public void login(final String username, String password){
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("code", verifyCode);
        // The username goes out under the key "mobile", the same key register uses for the phone
        // number.
        body.put("mobile", username);
        body.put("passwd", password);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.login(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            // parseLoginResult stores token, userId and the account name before
                            // returning, so they are set by the time the listener runs.
                            return Observable.just(parseLoginResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        // A successful login sets this application-wide flag to true; nothing here
                        // sets it back to false.
                        if (result)
                            UbiaApplication.isLowEndDevice = true;
                        if (loginListener != null)
                            loginListener.onState(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Also reached when the login reply's uid is not a number, since that
                        // NumberFormatException escapes the parser and fails the flatMap.
                        if (loginListener != null)
                            loginListener.onState(false);
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void resetPassword(String username, String smsCode, final String password){
        // Sends the phone number, SMS code and new password with verifyCode; the listener hears
        // true only for errcode 0 with status "success".
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("code", verifyCode);
        body.put("mobile", username);
        body.put("vfcode", smsCode);
        body.put("newpasswd", password);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.changePassword(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (pwdResetListener != null)
                            pwdResetListener.onResult(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (pwdResetListener != null)
                            pwdResetListener.onResult(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadDeviceList(final boolean auto){
        // Needs token and userId from an earlier login or token call; the auto flag only decides
        // where the list goes.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);

        RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.listDevices(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<List<DeviceInfo>>>() {
                        @Override
                        public ObservableSource<List<DeviceInfo>> apply(JsonObject jsonObject) throws Exception {
                            // parseDeviceList never returns null, which Observable.just requires
                            // in RxJava 2. A nonzero errcode or malformed JSON therefore arrives
                            // here as an empty list rather than as an error.
                            return Observable.just(parseDeviceList(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((List<DeviceInfo>)result);
                    }

                    public void handleResult(List<DeviceInfo> result)
                    {
                        // With auto false the caller's listener receives the list; with auto true
                        // it goes straight into the device list fragment's singleton and the
                        // listener is not called.
                        if (auto == false) {
                            if (deviceListener != null)
                                deviceListener.onListLoaded(result);
                        }
                        else{
                            DeviceListFragment.getInstance().addDevices(result);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // No listener or fragment hears about a failed load.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addDevice(final String cpuId, final String password, String deviceName, int type){
        // cpuId is upper-cased with the default locale before sending. A null cpuId throws
        // NullPointerException right here, before the try block and before any request; the same
        // holds for every method below that upper-cases a cpuid.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("cpuid", cpuId.toUpperCase());
        body.put("userid", userId);
        body.put("cname", deviceName);
        body.put("cpasswd", password);
        body.put("type", type);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.addDevice(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        // The listener gets cpuId as the caller passed it, not the upper-cased
                        // form that was sent.
                        if (deviceListener != null)
                            deviceListener.onItemAdded(cpuId, result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (deviceListener != null)
                            deviceListener.onItemAdded(cpuId, false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void changeDevicePassword(final String cpuId, final String password){
        // Sends the new device password for cpuId; the result counts as success only for errcode 0
        // with status "success".
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);
        body.put("cpuid", cpuId.toUpperCase());
        body.put("cpasswd", password);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.alertDevicePassword(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        // The first argument given to the listener is the new password, not cpuId,
                        // in both the success and the error path.
                        if (deviceListener != null)
                            deviceListener.onItemUpdated(password, result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (deviceListener != null)
                            deviceListener.onItemUpdated(password, false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteDevice(final String cpuId){
        // Removes cpuId from the account; the listener hears true only for errcode 0 with status
        // "success", and false on any failure.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);
        body.put("cpuid", cpuId.toUpperCase());

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.deleteDevice(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (deviceListener != null)
                            deviceListener.onItemRemoved(cpuId, result.booleanValue());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (deviceListener != null)
                            deviceListener.onItemRemoved(cpuId, false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateDeviceData(String cpuId, String fields, String datas){
        // fields and datas are sent exactly as the caller formats them; this method neither splits
        // nor checks them, and the outcome reaches the device listener's onRefresh.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);
        body.put("cpuid", cpuId.toUpperCase());
        body.put("fields", fields);
        body.put("datas", datas);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.setDevice(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (deviceListener != null)
                            deviceListener.onRefresh(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (deviceListener != null)
                            deviceListener.onRefresh(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadEventPage(final String cpuid, int pageSize, int pageNumber){
        // Requests one page of events for a single device. Page size and number are sent as
        // decimal strings, so pageSize 20 and pageNumber 3 become "PageSize":"20" and "Page":"3".
        Map<String,Object> body = new HashMap<String,Object>();
        body.put("token", token);
        body.put("userid", userId);
        body.put("cpuid", cpuid.toUpperCase());
        body.put("PageSize", "" + pageSize);
        body.put("Page", "" + pageNumber);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.selectLog(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<List<MediaItem>>>() {
                        @Override
                        public ObservableSource<List<MediaItem>> apply(JsonObject jsonObject) throws Exception {
                            // parseEventList returns null for a nonzero errcode, a reply without
                            // datas or Event, or bad JSON. RxJava 2's Observable.just throws
                            // NullPointerException on null, which fails the chain into onError, so
                            // the listener then receives null.
                            return Observable.just(parseEventList(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((List<MediaItem>)result);
                    }

                    public void handleResult(List<MediaItem> result)
                    {
                        if (cameraListener != null)
                            cameraListener.onItemsLoaded(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // null tells the listener the page could not be loaded, whether from a
                        // transport failure or from any of the null cases of parseEventList.
                        if (cameraListener != null)
                            cameraListener.onItemsLoaded(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendSmsCode(String mobile){
        // Asks the service to send an SMS code to mobile. The reply bypasses every parser, so
        // errCode is not updated and no listener hears the outcome.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("code", verifyCode);
        body.put("mobile", mobile);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.getVerificationCode(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((JsonObject)response);
                    }

                    public void handleResult(JsonObject result)
                    {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void queryAttention(){
        // Queries the attention endpoint with the account's token and user id.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.attentionWechat(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            // true only for errcode 0 with datas.status exactly "Attentiond"; any
                            // other reply gives false.
                            return Observable.just(parseAttention(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        // The attention result is delivered through onPlaybackStarted, and a
                        // failed request produces no callback at all.
                        if (settingsListener != null)
                            settingsListener.onPlaybackStarted(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查询推送状态
    public void checkPushAgreement(String cpuid){
        // Reads the device's info and reports through settingsListener.onPlaybackStopped whether
        // datas.status is "agreePush"; a failed request produces no callback.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);
        body.put("cpuid", cpuid.toUpperCase());

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.getDeviceInfo(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseAgreePush(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (settingsListener != null)
                            settingsListener.onPlaybackStopped(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteEvent(String cpuid, long logid){
        // Sends the log id as a JSON number to the setLogRead endpoint for this device; the reply
        // is neither parsed nor reported.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("cpuid", cpuid.toUpperCase());
        body.put("userid", userId);
        body.put("id", logid);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.setLogRead(requestBody)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((JsonObject)response);
                    }

                    public void handleResult(JsonObject result)
                    {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadAllEvents(int pageSize, int pageNumber){
        // Same paging and parsing as loadEventPage but across all devices, with no cpuid in the
        // body; a null parse result again reaches the listener as null through onError.
        Map<String,Object> body = new HashMap<String,Object>();
        body.put("token", token);
        body.put("userid", userId);
        body.put("PageSize", "" + pageSize);
        body.put("Page", "" + pageNumber);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.getAllDevicesLogs(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<List<MediaItem>>>() {
                        @Override
                        public ObservableSource<List<MediaItem>> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseEventList(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((List<MediaItem>)result);
                    }

                    public void handleResult(List<MediaItem> result)
                    {
                        if (cameraListener != null)
                            cameraListener.onItemsLoaded(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (cameraListener != null)
                            cameraListener.onItemsLoaded(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取未读报警数
    public void getUnreadCount(){
        // Asks for the unread count across the account's devices and hands it to onCountChanged.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.getAllNoReadDevicesLogs(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Integer>>() {
                        @Override
                        public ObservableSource<Integer> apply(JsonObject jsonObject) throws Exception {
                            // A non-numeric noReadCount throws NumberFormatException, which is not
                            // a JSONException, so it fails the chain; with onError empty, no count
                            // is delivered.
                            return Observable.just(parseUnreadCount(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Integer)result);
                    }

                    public void handleResult(Integer result)
                    {
                        if (cameraListener != null)
                            cameraListener.onCountChanged(result.intValue());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void markEventsRead(){
        // Fetches per-device unread counts; parseReadStatus updates each known device's
        // hasNewEvent flag on the IO thread before the listener is called.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.getSingleDeviceNotReadLogsCount(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseReadStatus(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        // Any parsed reply reports true, whatever parseReadStatus returned; only a
                        // transport, HTTP or parsing failure reports false.
                        if (cameraListener != null)
                            cameraListener.onSelectionChanged(true);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (cameraListener != null)
                            cameraListener.onSelectionChanged(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkDeviceOnline(String cpuid){
        // Posts cpuid to the setSingleDeviceLogsAllRead endpoint and reports through
        // onEnabledChanged whether the reply had status "success"; failures produce no callback.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("cpuid", cpuid.toUpperCase());
        body.put("userid", userId);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.setSingleDeviceLogsAllRead(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (cameraListener != null)
                            cameraListener.onEnabledChanged(result.booleanValue());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 按时间查询设备报警
    public void loadEventsByTime(String cpuid, long startTime, long endTime){
        Map<String,Object> body = new HashMap<String,Object>();
        // startTime and endTime go out as decimal strings, so 1000 and 2000 become "1000" and
        // "2000". Results go to onItemsAdded rather than onItemsLoaded, and a failure passes it
        // null.
        body.put("token", token);
        body.put("cpuid", cpuid.toUpperCase());
        body.put("userid", userId);
        body.put("startTime", "" + startTime);
        body.put("endTime", "" + endTime);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.getOneDayDeviceLogs(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<List<MediaItem>>>() {
                        @Override
                        public ObservableSource<List<MediaItem>> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseEventList(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((List<MediaItem>)result);
                    }

                    public void handleResult(List<MediaItem> result)
                    {
                        if (cameraListener != null)
                            cameraListener.onItemsAdded(result);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (cameraListener != null)
                            cameraListener.onItemsAdded(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkEventFlag(){
        // Posts to the setAllDevicesAllLogsRead endpoint for the whole account; onEnabledChanged
        // gets true only for status "success", and failures produce no callback.
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("token", token);
        body.put("userid", userId);

        final RequestBody requestBody = buildRequestBody(body);

        if (requestBody != null) {
            try {
                api.setAllDevicesAllLogsRead(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(JsonObject jsonObject) throws Exception {
                            return Observable.just(parseSuccessResult(jsonObject.toString()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean)result);
                    }

                    public void handleResult(Boolean result)
                    {
                        if (cameraListener != null)
                            cameraListener.onEnabledChanged(result.booleanValue());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public static int parseUnreadCount(String resultInfo)
    {
        // Returns datas.noReadCount as an int, or 0 when the errcode is nonzero, datas is missing
        // or the JSON is malformed. For {"errcode":0,"datas":{"noReadCount":"4"}} it returns 4.
        int nUnreadCount = 0;

        try
        {
            JSONObject jsonObject = new JSONObject(resultInfo);

            // A reply without errcode throws here and yields 0, leaving errCode at its previous
            // value.
            errCode = jsonObject.getInt("errcode");

            if(errCode == 0)
            {
                if(jsonObject.has("datas")){
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    // getString coerces a JSON number to its text, so "noReadCount":4 parses the
                    // same as "4".
                    String noReadCountStr = datas.getString("noReadCount");
                    nUnreadCount = Integer.parseInt(noReadCountStr);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }

        return nUnreadCount;
    }

    public static boolean parseReadStatus(String resultInfo)
    {
        // Returns true once every entry of datas.Event has been applied. Each entry's cpuid is
        // looked up among the listed devices and hasNewEvent set from noReadCount: "2" sets it
        // true and "0" false. Unknown cpuids are skipped.
        try
        {
            JSONObject jsonObject = new JSONObject(resultInfo);
            errCode = jsonObject.getInt("errcode");
            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");

                JSONArray arrayDatas = datas.getJSONArray("Event");
                for (int i = 0; i < arrayDatas.length(); i++)
                {
                    JSONObject itemDatas = arrayDatas.getJSONObject(i);
                    String cpuid = itemDatas.getString("cpuid");
                    String unreadCount = itemDatas.getString("noReadCount");
                    int unReadSize = Integer.parseInt(unreadCount);

                    DeviceInfo deviceInfo = DeviceListFragment.getDeviceByUid(cpuid);
                    if(deviceInfo != null){
                        if(unReadSize > 0) {
                            deviceInfo.hasNewEvent = true;
                        }
                        else
                        {
                            deviceInfo.hasNewEvent = false;
                        }
                    }
                }
                return true;
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
            // A JSON error part way through leaves earlier devices already updated and later ones
            // untouched.
            return false;
        }

        // A nonzero errcode changes no device and gives false.
        return false;
    }

    public static boolean parseAgreePush(String resultInfo)
    {
        // true only for errcode 0 with datas.status exactly "agreePush"; a missing status, any
        // other status or bad JSON gives false.
        boolean result = false;

        try
        {
            JSONObject jsonObject = new JSONObject(resultInfo);

            errCode = jsonObject.getInt("errcode");

            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");
                if(datas.has("status") && "agreePush".equals(datas.getString("status"))){
                    result = true;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean parseAttention(String resultInfo)
    {
        // Same pattern as parseAgreePush, matching the status "Attentiond" instead.
        boolean result = false;

        try
        {
            JSONObject jsonObject = new JSONObject(resultInfo);

            errCode = jsonObject.getInt("errcode");

            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");
                if(datas.has("status") && "Attentiond".equals(datas.getString("status"))){
                    result = true;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static List<MediaItem> parseEventList(String resultInfo) {
        // Turns datas.Event into MediaItems, reusing MediaItem fields for event data. enabled
        // holds isNvr > 0, locked holds isRead > 0, index holds the channel and sequence the
        // reply's overall unread count. label holds the cpuid, fileType the nDArea value and
        // fileSize the event id. An Event array of length 0 yields an empty list, not null.
        try {
            JSONObject jsonObject = new JSONObject(resultInfo);
            errCode = jsonObject.getInt("errcode");
            if(errCode == 0) {
                if (jsonObject.has("datas")) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    int noReadCount = 0;
                    if(datas.has("noReadCount"))
                        noReadCount = Integer.parseInt(datas.getString("noReadCount"));

                    if(datas.has("Event")){
                        JSONArray arrayDatas = datas.getJSONArray("Event");
                        List<MediaItem> mediaList = new ArrayList<MediaItem>();

                        for(int i=0; i<arrayDatas.length(); i++)
                        {
                            // A non-object entry makes this cast throw ClassCastException, which
                            // escapes the parser and fails the chain rather than producing null.
                            JSONObject item = (JSONObject)arrayDatas.get(i);
                            String uid = item.getString("cpuid");
                            String type = item.getString("type");
                            String imgUrl = item.getString("info");
                            String startTime = item.getString("time_utc");
                            // Read only for its presence check: an entry without typeName throws
                            // JSONException, and the whole reply then yields null.
                            item.getString("typeName");
                            String fileSize = item.getString("id");
                            int nisRead = item.getInt("isRead");
                            boolean bRead = false;
                            if(nisRead > 0) {
                                bRead = true;
                            }
                            int nisNvr = item.getInt("isNvr");
                            boolean bNvr = (nisNvr > 0);
                            // ch, nDArea, isRead and isNvr are required ints; a missing one makes
                            // the whole reply yield null.
                            int channel = item.getInt("ch");

                            int nDArea = item.getInt("nDArea");
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.enabled = bNvr;
                            mediaItem.sequence = noReadCount;
                            mediaItem.index = channel;
                            mediaItem.locked = bRead;
                            mediaItem.type = Integer.parseInt(type);
                            // time_utc and the id must be numeric text; otherwise
                            // NumberFormatException escapes the parser and fails the chain instead
                            // of returning null.
                            mediaItem.rawTime = Long.parseLong(startTime);
                            mediaItem.fileSize = Long.parseLong(fileSize);
                            mediaItem.label = uid;
                            mediaItem.fileType = nDArea; // 保存事件防区
                            // The picture path is joined to baseUrl as it stands at parse time, so
                            // info "/e/1.jpg" becomes baseUrl + "/cloudapp/e/1.jpg".
                            mediaItem.fileName = baseUrl + "/cloudapp" + imgUrl;
                            if (mediaItem.enabled) {
                                // NVR events are described from a built event record carrying
                                // type, channel and nDArea, with the other slots 0; the rest use
                                // the type's alarm text from the application context.
                                mediaItem.description = AlarmEventFormatter.formatJsonEvent(AlarmEventFormatter.buildEventJson(0, mediaItem.type, mediaItem.index, nDArea, 0, 0, 0, 0));
                            }
                            else{
                                mediaItem.description = AlarmMessages.getAlarmDescription(UbiaApplication.appContext,  mediaItem.type, "");
                            }
                            mediaList.add(mediaItem);
                        }
                        return mediaList;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Reached for a nonzero errcode or a reply lacking datas or Event.
        return null;
    }

    public static List<DeviceInfo> parseDeviceList(String resultInfo) {
        // Created before parsing so every path returns a list: filled on success, empty otherwise.
        List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        try {
            String key = "";
            String data = "";
            JSONObject jsonObject = new JSONObject(resultInfo);
            errCode = jsonObject.getInt("errcode");
            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");
                key = datas.getString("key");
                data = datas.getString("data");

                // 设备列表经 AES 加密，使用返回的 key 解密
                String deviceInfo = AESUtils.decrypt(data, key, key);
                // The same key string fills both trailing arguments of decrypt, and the plaintext
                // must be a JSON array of device objects.
                JSONArray arrayDeviceInfo = new JSONArray(deviceInfo);
                if (arrayDeviceInfo.length() > 0) {
                    for (int i = 0; i < arrayDeviceInfo.length(); i++) {
                        JSONObject item = (JSONObject) arrayDeviceInfo.get(i);
                        String uid = item.getString("cpuid");
                        String cname = item.getString("cname");
                        String cpasswd = item.getString("cpasswd");
                        int ntype = item.getInt("type");
                        // Every device gets the fixed account "admin" and a true last flag; the
                        // fifth argument is true only when type is 1, so type 1 gives true and
                        // type 2 gives false.
                        deviceList.add(new DeviceInfo(uid, cname, cpasswd, "admin", (ntype==1), true));
                    }
                    return deviceList;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceList;
    }

    public static boolean parseSuccessResult(String resultInfo)
    {
        // true only for errcode 0 with datas.status exactly "success"; errCode is updated even
        // when false is returned.
        boolean bSuccess = false;

        try
        {
            JSONObject jsonObject = new JSONObject(resultInfo);

            errCode = jsonObject.getInt("errcode");

            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");
                if(datas.has("status") && "success".equals(datas.getString("status"))){
                    bSuccess = true;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }

        return bSuccess;
    }

    // 账号检测登录
    public static boolean parseLoginResult(String resultInfo)
    {
        // Stores whichever of token, uid and uname the datas object holds, then judges success
        // from userId alone.
        boolean bSuccess = false;

        try
        {
            JSONObject jsonObject = new JSONObject(resultInfo);

            errCode = jsonObject.getInt("errcode");
            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");
                if(datas.has("token"))
                    token = datas.getString("token");
                // When uid is absent, the userId from an earlier login stays in place and is the
                // one checked below.
                if(datas.has("uid"))
                    userId = datas.getString("uid");
                if(datas.has("uname"))
                    userName = datas.getString("uname");

                // uid "12" gives true and "-1" gives false. "abc" throws NumberFormatException out
                // of the parser, which login reports as false through onError.
                if(!StringUtil.isEmpty(userId)) {
                    int uid = Integer.parseInt(userId);
                    if(uid >= 0) {
                        bSuccess = true;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }

        return bSuccess;
    }

    // token获取
    public static int parseTokenResult(String resultInfo)
    {
        try
        {
            // Returns the reply's errcode and, when it is 0, stores datas.token in loginToken and
            // token.
            JSONObject jsonObject = new JSONObject(resultInfo);

            errCode = jsonObject.getInt("errcode");

            if(errCode == 0)
            {
                JSONObject datas = jsonObject.getJSONObject("datas");
                // If datas or its token is missing, the JSONException is caught and the method
                // still returns 0, although no token was stored.
                loginToken = datas.getString("token");
                token = loginToken;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // If the reply lacked errcode altogether, the value returned is whatever errCode held from
        // the previous parse.
        return errCode;
    }

   public static boolean parseVerifyCode(String resultInfo) {
        try {
            // On errcode 0 stores datas.code in verifyCode and returns true; a nonzero errcode or
            // bad JSON returns false and keeps the earlier code.
            JSONObject jsonObject = new JSONObject(resultInfo);
            errCode = jsonObject.getInt("errcode");
            if (errCode == 0) {
                JSONObject datas = jsonObject.getJSONObject("datas");
                verifyCode = datas.getString("code");
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean parseStatusSuccess(String resultInfo)
    {
        // Same test as parseSuccessResult: errcode 0 and datas.status equal to "success".
        boolean bSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(resultInfo);
            errCode = jsonObject.getInt("errcode");
            if (errCode == 0) {
                JSONObject datas = jsonObject.getJSONObject("datas");
                if (datas.has("status")) {
                    String status =  datas.getString("status");
                    if ("success".equals(status)) {
                        bSuccess = true;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return bSuccess;
    }

    /* The account web service: registration with a picture code, and a device's sharing, signed with a token and its secret. */
    private static final com.loopj.android.http.AsyncHttpClient webClient = new com.loopj.android.http.AsyncHttpClient();
    /**
     * Per-instance credentials added to every web post; setToken turns null into an empty string,
     * so both keys are always sent as strings.
     */
    private String webToken = "", webTokenSecret = "";

    /**
     * Runs the no-argument constructor first, so this instance also gets its own Retrofit client
     * and replaces the static retrofit, then stores the pair. getInstance never calls this, so the
     * shared instance posts with empty credentials until setToken is called on it.
     */
    public CloudApi(String token, String tokenSecret) {
        this();
        setToken(token, tokenSecret);
    }

    public void setToken(String token, String tokenSecret) {
        webToken = token == null ? "" : token;
        webTokenSecret = tokenSecret == null ? "" : tokenSecret;
    }

    /** POSTs the JSON of name/value pairs, with the token and its secret, to the web service's action. */
    private void webPost(String action, com.loopj.android.http.ResponseHandlerInterface handler, Object... pairs) {
        if (baseUrl == null)
            initServerUrl();
        JSONObject json = new JSONObject();
        try {
            json.put("token", webToken);
            json.put("token_secret", webTokenSecret);
            // pairs alternate name and value, and the loop stops before a trailing unpaired item,
            // so ("a","1","b") sends only a. Each name must be a String, or the cast throws
            // ClassCastException, which this catch does not handle.
            for (int i = 0; i + 1 < pairs.length; i += 2)
                json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            // A JSON error stops adding pairs, but the post still goes out with whatever was added
            // before it.
            e.printStackTrace();
        }
        // The action is appended directly to the fixed query, so action "share" makes the last
        // parameter "webshare". The post is asynchronous with a null context, and the handler
        // receives the raw reply.
        webClient.post(null, baseUrl + "/acme/inter/index.php?c=web&a=web" + action,
                new cz.msebera.android.httpclient.entity.StringEntity(json.toString(), "UTF-8"), "application/json", handler);
    }

    /** A new picture code: its picture's "url" and the "authid" that the answer goes with. */
    public void requestValidCode(com.loopj.android.http.ResponseHandlerInterface handler) {
        // Sends only the token pair; the reply carries the picture and its id for register below.
        webPost("validcode", handler);
    }

    /** A registration token ("Token", "Token_secret") for the account name. */
    public void requestToken(String username, com.loopj.android.http.ResponseHandlerInterface handler) {
        webPost("regtoken", handler, "username", username);
    }

    /** Registers the account; "state" true with "reason" 112 on success. */
    public void register(String username, String password, String validCode, String authId,
                         com.loopj.android.http.ResponseHandlerInterface handler) {
        // Differs from the SMS register overload by its handler parameter; it goes through the web
        // service and touches none of the static login state.
        webPost("register", handler, "username", username, "passwd", password, "validcode", validCode, "authid", authId);
    }

    public void shareToFriend(String account, String password, String cpuid, String friend, String message,
                              com.loopj.android.http.ResponseHandlerInterface handler) {
        // Shares cpuid with the friend account, sending the owner's account name and password in
        // the body alongside the token pair.
        webPost("share", handler, "username", account, "passwd", password, "cpuid", cpuid, "friend", friend, "message", message);
    }

    public void setPublic(String account, String password, String cpuid, com.loopj.android.http.ResponseHandlerInterface handler) {
        // setPublic and cancelPublic send the same three fields and differ only in the action
        // name.
        webPost("setpublic", handler, "username", account, "passwd", password, "cpuid", cpuid);
    }

    public void cancelPublic(String account, String password, String cpuid, com.loopj.android.http.ResponseHandlerInterface handler) {
        webPost("cancelpublic", handler, "username", account, "passwd", password, "cpuid", cpuid);
    }

    /** The accounts a device is shared with: "shareCount" and "shareaccount_list" of {"webaccount"}. */
    public void getSharedUsers(String account, String password, String cpuid, com.loopj.android.http.ResponseHandlerInterface handler) {
        // Sends the owner's account, password and cpuid; the handler parses the list from the raw
        // reply itself.
        webPost("sharelist", handler, "username", account, "passwd", password, "cpuid", cpuid);
    }

    public void cancelShare(String account, String password, String friend, String cpuid,
                            com.loopj.android.http.ResponseHandlerInterface handler) {
        // Pair order only sets the order names are put into the JSON; the same four fields as
        // shareToFriend's first four identify the share to remove.
        webPost("cancelshare", handler, "username", account, "passwd", password, "friend", friend, "cpuid", cpuid);
    }
}
