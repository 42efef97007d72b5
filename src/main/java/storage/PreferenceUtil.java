/*
 * Keeps one lazily made SharedPreferences wrapper for the whole process. Its getters return false,
 * empty text or 0 when a key is missing, and its setters write asynchronously.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import common.App2;

/**
 * The second set's key-value settings, kept in one SharedPreferences file.
 */
public class PreferenceUtil {
    private static PreferenceUtil instance;
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        prefs = context.getSharedPreferences("moliao_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot make two instances. App2.appContext must already be set
     * on the first call.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil(App2.appContext);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false, so an unset flag and a stored false look the same.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * All keys go into one editor and one apply. Passing no keys applies an empty edit.
     */
    public void remove(String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
