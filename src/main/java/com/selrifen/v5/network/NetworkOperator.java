/*
 * Keeps a process-wide instance whose Retrofit service is rebuilt on each init from the current
 * "server_url" setting. init must therefore run before any request method, and a changed setting
 * takes effect at the next init. Each request method enqueues an asynchronous call and hands its
 * outcome to the given CancelableCallback. The quick login keeps its device id in
 * GamotaPreferencesHelper, which ties the guest account to that stored value.
 */
package com.selrifen.v5.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrifen.v5.commons.GamotaPreferencesHelper;

import java.util.UUID;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account server's API: form posts to the server address setting, answered on the main
 * thread.
 */
public class NetworkOperator {

    /**
     * Retrofit builds the implementation from these annotations. Each call is a form-encoded POST
     * to a path relative to the base address, and each argument is sent as the named form field.
     */
    interface AccountApi {
        @FormUrlEncoded
        @POST("login")
        Call<ResponseBody> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded
        @POST("quick_login")
        Call<ResponseBody> quickLogin(@Field("device_id") String deviceId);

        @FormUrlEncoded
        @POST("login_facebook")
        Call<ResponseBody> loginFacebook(@Field("access_token") String token);

        @FormUrlEncoded
        @POST("login_google")
        Call<ResponseBody> loginGoogle(@Field("access_token") String token);

        @FormUrlEncoded
        @POST("login_wallet")
        Call<ResponseBody> loginAW(@Field("access_token") String token);

        @FormUrlEncoded
        @POST("wallet_access_token")
        Call<ResponseBody> getAcessTokenAW(@Field("client_id") String clientId, @Field("code") String code,
                                           @Field("grant_type") String grantType, @Field("redirect_uri") String redirectUri);

        @FormUrlEncoded
        @POST("event_tracking")
        Call<ResponseBody> saveEventTracking(@Field("event_key") String eventKey, @Field("event_params") String eventParams);
    }

    private static final NetworkOperator mInstance = new NetworkOperator();
    /**
     * Both fields are set by init, so the request methods need init to have run first.
     */
    private GamotaPreferencesHelper preferenceHelper;
    private AccountApi api;

    public static NetworkOperator getInstance() {
        return mInstance;
    }

    public NetworkOperator init(Context context) {
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // No converter is added, so every method has to return the raw ResponseBody.
        api = new Retrofit.Builder()
                .baseUrl(preferenceHelper.getServerUrl())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each callback is posted to the main looper's handler, so onSuccess and
                        // onFailure run on the main thread in the order they were posted.
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(AccountApi.class);
        return this;
    }

    public void login(String username, String password, CancelableCallback<ResponseBody> callback) {
        api.login(username, password).enqueue(callback);
    }

    /** Logs in as this device's guest: the device id is made once and kept. */
    public void quickLogin(CancelableCallback<ResponseBody> callback) {
        // The id is created lazily. On a fresh install the stored id is "", so a random UUID is
        // generated and saved, and later quick logins reuse it until it is cleared.
        String deviceId = preferenceHelper.getGmoDeviceId();
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            preferenceHelper.setGmoDeviceId(deviceId);
        }
        // enqueue returns at once, and the callback runs later on the main thread.
        api.quickLogin(deviceId).enqueue(callback);
    }

    public void loginFacebook(String token, CancelableCallback<ResponseBody> callback) {
        api.loginFacebook(token).enqueue(callback);
    }

    public void loginGoogle(String token, CancelableCallback<ResponseBody> callback) {
        api.loginGoogle(token).enqueue(callback);
    }

    public void loginAW(String token, CancelableCallback<ResponseBody> callback) {
        api.loginAW(token).enqueue(callback);
    }

    public void getAcessTokenAW(String clientId, String code, String grantType, String redirectUri,
                                CancelableCallback<ResponseBody> callback) {
        api.getAcessTokenAW(clientId, code, grantType, redirectUri).enqueue(callback);
    }

    public void saveEventTracking(String eventKey, String eventParams, CancelableCallback<ResponseBody> callback) {
        api.saveEventTracking(eventKey, eventParams).enqueue(callback);
    }
}
