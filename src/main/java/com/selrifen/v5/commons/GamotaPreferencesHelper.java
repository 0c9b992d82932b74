/*
 * Wraps one SharedPreferences file behind a process-wide instance that init must prepare.
 * Configurable settings go through setting and flag, which return the stored preference or, when
 * the key is absent, the resource default. The caches and the device id use plain keys, with "" as
 * their empty value. Every write goes through apply.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrifen.v5.R;

/**
 * The SDK's stored settings and caches. A setting that the SDK configuration delivers is read
 * from its preference and falls back to the settings resource (res/values/settings.xml).
 */
public class GamotaPreferencesHelper {

    /** The one preferences file of the SDK: settings, caches and the login session. */
    public static final String PREFERENCES = "com.selrifen.v5";

    /**
     * Its fields stay null until init runs, so every getter and setter needs init to have run
     * first.
     */
    private static final GamotaPreferencesHelper mInstance = new GamotaPreferencesHelper();
    private Context mContext;
    private SharedPreferences mPreferences;

    public static GamotaPreferencesHelper getInstance() {
        return mInstance;
    }

    public GamotaPreferencesHelper init(Context context) {
        // Keeping the application context means a helper initialised from an activity does not
        // hold on to that activity; calling init again just reopens the same file.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return this;
    }

    private String setting(String key, int resId) {
        // The resource string is read on every call, even when the preference exists. For example,
        // with "server_url" stored, the stored address wins and the resource value is dropped.
        return mPreferences.getString(key, mContext.getString(resId));
    }

    private boolean flag(String key, int resId) {
        // Works the same way for booleans: an absent "option_wallet" key yields the boolean
        // resource used as its default.
        return mPreferences.getBoolean(key, mContext.getResources().getBoolean(resId));
    }

    private void set(String key, String value) {
        // apply updates the in-memory values at once, so a getter called right afterwards already
        // sees the new value before it reaches disk.
        mPreferences.edit().putString(key, value).apply();
    }

    private void clear(String key) {
        // After a key is removed, its getter falls back to its default again: "" for the caches
        // and the resource value for the settings.
        mPreferences.edit().remove(key).apply();
    }

    public String getServerUrl() {
        return setting("server_url", R.string.server_url);
    }

    public String getSupportPhone() {
        return setting("support_phone", R.string.support_phone);
    }

    public String getSupportWebsite() {
        return setting("support_website", R.string.support_website);
    }

    public String getSupportFbGroup() {
        return setting("support_fb_group", R.string.support_fb_group);
    }

    public String getSupportFanpage() {
        return setting("support_fanpage", R.string.support_fanpage);
    }

    public String getSupportMessenger() {
        return setting("support_messenger", R.string.support_messenger);
    }

    public String getSupportForgotPassword() {
        return setting("support_forgot_password", R.string.support_forgot_password);
    }

    public boolean getOptionWallet() {
        return flag("option_wallet", R.bool.option_wallet);
    }

    public String getClientIdWallet() {
        return setting("client_id_wallet", R.string.client_id_wallet);
    }

    public boolean getAgeWarningStatus() {
        return flag("age_warning_status", R.bool.age_warning_status);
    }

    public String getAgeWarningMessage() {
        return setting("age_warning_message", R.string.age_warning_message);
    }

    public String getAgeWarningImage() {
        return setting("age_warning_image", R.string.age_warning_image);
    }

    public String getLang() {
        // Defaults to "vi" when no language has been saved; LoginActivity uses this code as its
        // locale.
        return mPreferences.getString("lang", "vi");
    }

    public void setLang(String lang) {
        set("lang", lang);
    }

    public String getCacheLoginSessionUsername() {
        return mPreferences.getString("cache_login_session_username", "");
    }

    public void setCacheLoginSessionUsername(String userName) {
        set("cache_login_session_username", userName);
    }

    public void setCacheLoginSessionUserID(String userId) {
        set("cache_login_session_user_id", userId);
    }

    public void clearCacheLoginSessionUsername() {
        clear("cache_login_session_username");
    }

    public String getQuickLoginUsername() {
        return mPreferences.getString("quick_login_username", "");
    }

    public void clearQuickLoginUsername() {
        clear("quick_login_username");
    }

    /** The quick login password, Base64 encoded. */
    public String getQuickLoginPassword() {
        return mPreferences.getString("quick_login_password", "");
    }

    public void clearQuickLoginPassword() {
        clear("quick_login_password");
    }

    /** Clears the quick login's "shouldUpdateInfo" that LoginFragment stores in the session. */
    public void clearForceUpdateInfoQuickLogin() {
        clear("shouldUpdateInfo");
    }

    public String getGmoDeviceId() {
        // An empty result means no device id exists yet; NetworkOperator.quickLogin then creates
        // one and stores it.
        return mPreferences.getString("gmo_device_id", "");
    }

    public void setGmoDeviceId(String deviceId) {
        set("gmo_device_id", deviceId);
    }

    public void clearGmoDeviceId() {
        // Once the id is cleared, the next quick login generates a new random id, so the server
        // sees a different device.
        clear("gmo_device_id");
    }
}
