/*
 * Stores and reads key-value settings in MMKV's default instance, fetched afresh on each call. put
 * picks the typed encode overload from the value's runtime class, and reads go through the getter
 * of a matching type, so a value should be read back with the getter for the type it was written
 * as.
 */
package so.dipan.mingjubao.utils;

import com.tencent.mmkv.MMKV;

/**
 * The app's settings, kept in MMKV.
 */
public final class MMKVUtils {

    private MMKVUtils() {
    }

    public static boolean put(String key, Object value) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (value instanceof Integer) {
            return mmkv.encode(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            return mmkv.encode(key, (Float) value);
        } else if (value instanceof Long) {
            return mmkv.encode(key, (Long) value);
        }
        // Any other type, such as a String or Double, is stored as its toString text; a null value
        // is passed on as a null string.
        return mmkv.encode(key, value == null ? null : value.toString());
    }

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return MMKV.defaultMMKV().decodeFloat(key, defaultValue);
    }
}
