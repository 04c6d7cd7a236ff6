/*
 * Wraps one private SharedPreferences file named "profile" in a lazily created, process-wide
 * singleton. Every getter, put and remove first calls ensureInitialized, which falls back to the
 * application context when init was never called. Missing keys read with fixed defaults (empty
 * string, 0, false) unless an OrDefault variant supplies its own.
 */
package com.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylato.UbiaApplication;

/**
 * 本地存储的sharedPreferences
 *
 * @ClassName ProfileStore
 */
public class ProfileStore {

    /**
     * Holds the context from the first init call; contexts passed to later calls are ignored.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * Process-wide singleton; preferences stay null until init or the first getter or put runs.
     */
    private static ProfileStore instance;

    private ProfileStore() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore();
        }

        return instance;
    }

    /**
     * Safe to call repeatedly: each field is set only while it is still null, so later calls with
     * other contexts change nothing.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        if (preferences == null) {
            preferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
        }
    }

    /**
     * The put methods call ensureInitialized, so they work even before any init or getter.
     * commit writes synchronously on the calling thread.
     */
    public void putString(String key, String value) {
        ensureInitialized();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        ensureInitialized();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        ensureInitialized();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        ensureInitialized();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void ensureInitialized() {
        // Calls init only while preferences is still null.
        if (preferences == null) {
            init(UbiaApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 返回空串安全，减少对于null的判断
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        ensureInitialized();
        // Missing keys return the empty string instead of null.
        if (preferences == null) {
            return "";
        } else {
            return preferences.getString(key, "");
        }
    }

    public String getStringOrDefault(String key, String defaultValue) {
        ensureInitialized();
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key) {
        ensureInitialized();
        // Missing keys read as 0L, which cannot be told apart from a stored zero.
        return preferences.getLong(key, 0L);
    }

    /**
     * 建议不要使用，存储默认值是0，对于数值类型的取值判断是0是常见操作，会与数据不存在搞混，造成逻辑错误
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        ensureInitialized();
        return preferences.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        ensureInitialized();
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        ensureInitialized();
        // Missing keys read as false. Use getBooleanOrDefault when a missing key must be
        // distinguished from a stored false.
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        ensureInitialized();
        return preferences.getBoolean(key, defValue);
    }

    public void remove(String key) {
        ensureInitialized();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
