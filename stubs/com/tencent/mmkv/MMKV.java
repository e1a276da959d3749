/* Stand-in for Tencent's MMKV: a small key-value store held in memory for the life of the process. */
package com.tencent.mmkv;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    private static String rootDir;
    private static final MMKV defaultStore = new MMKV();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    /**
     * This stub only records the path; the real MMKV loads its native library and keeps data in
     * files there, but this stub stores nothing on disk.
     */
    public static String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return defaultStore;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    private boolean put(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value); }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /** Hands back defaultValue itself when the key holds no string. */
    public String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public void removeValueForKey(String key) {
        values.remove(key);
    }
}
