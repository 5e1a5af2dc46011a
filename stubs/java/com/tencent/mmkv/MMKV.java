// Stand-in for MMKV (com.tencent.mmkv): the real library is served but its native part cannot load on this host, so
// this keeps the same key-value calls over SharedPreferences, committed at once.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultInstance = null;
        File root = new File(appContext.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            // Values go into the shared-preferences file mmkv.default, not into the mmkv folder
            // that initialize returns and real MMKV writes to. Data saved by the real library is
            // therefore not seen here.
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    /**
     * Each commit() writes to disk on the calling thread before it returns, which is slower than
     * real MMKV's memory-mapped writes.
     */
    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return prefs.edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /** The stored value, or the default when the key is absent or holds another type. */
    private <V> V decode(String key, V defaultValue, Class<V> type) {
        Object value = prefs.getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        return decode(key, defaultValue, String.class);
    }

    public int decodeInt(String key, int defaultValue) {
        return decode(key, defaultValue, Integer.class);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return decode(key, defaultValue, Boolean.class);
    }

    public float decodeFloat(String key, float defaultValue) {
        return decode(key, defaultValue, Float.class);
    }

    public long decodeLong(String key, long defaultValue) {
        return decode(key, defaultValue, Long.class);
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
