/*
 * Each name opens its own private SharedPreferences file. Writes use apply, so they return at once
 * and reach disk in the background; close waits for them.
 */
package cn.zalrabex.baseframe.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zalrabex.baseframe.frame.FrameApp;

/**
 * A named key-value store over the app's SharedPreferences; values outlive the process.
 */
public class PreferenceStore {

    public static final String DEFAULT_NAME = "PreferenceStore";

    private SharedPreferences prefs;

    public PreferenceStore() {
        this(DEFAULT_NAME);
    }

    public PreferenceStore(String name) {
        // FrameApp.getInstance must already be set, so construct this only after the application's
        // onCreate.
        prefs = FrameApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // A key never stored reads as 0.
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply makes the value readable from this store at once, before it is written to disk.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // Null when the key was never stored.
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    // A null value removes the key.
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    // Waits until the values applied so far are written to disk.
    public void close() {
        prefs.edit().commit();
    }
}
