/*
 * Static wrapper around the default MMKV key-value store. put and getString fetch
 * MMKV.defaultMMKV() on every call, so they only need MMKV itself to be initialized. containsKey,
 * getBoolean and remove use the static kv as left by init or an earlier put or getString, and
 * throw NullPointerException if none has run. getInstance and init exist so that kv can be set up
 * in advance.
 */
package com.fensatec.util;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {
    private static MMKVUtils instance;
    private static MMKV kv;

    /**
     * 单例模式获取Instance
     */
    public static MMKVUtils getInstance() {
        if (instance == null) {
            synchronized (MMKVUtils.class) {
                if (instance == null) {
                    instance = new MMKVUtils();
                }
            }
        }
        return instance;
    }

    public void init() {
        kv = MMKV.defaultMMKV();
    }

    /**
     * 判断key是否存在
     */
    public static boolean containsKey(String tag) {
        return kv.containsKey(tag);
    }

    /**
     * 添加数据
     *
     * @param tag   key
     * @param value value
     */
    public static void put(String tag, Object value) {
        // A null value is ignored and any stored value stays. Types other than those listed are
        // stored as their toString text and read back as strings; for example, a Short 5 becomes
        // "5".
        kv = MMKV.defaultMMKV();
        if (value == null) return;
        if (value instanceof String) {
            kv.encode(tag, (String) value);
        } else {
            if (value instanceof Integer) {
                kv.encode(tag, (Integer) value);
            } else if (value instanceof Boolean) {
                kv.encode(tag, (Boolean) value);
            } else if (value instanceof Float) {
                kv.encode(tag, (Float) value);
            } else if (value instanceof Long) {
                kv.encode(tag, (Long) value);
            } else if (value instanceof Double) {
                kv.encode(tag, (Double) value);
            } else if (value instanceof byte[]) {
                kv.encode(tag, (byte[]) value);
            } else {
                kv.encode(tag, value.toString());
            }
        }
    }

    public static Boolean getBoolean(String tag) {
        // A missing key reads as false.
        return kv.decodeBool(tag, false);
    }

    /**
     * 获取缓存的String
     *
     * @param tag key
     */
    public static String getString(String tag) {
        kv = MMKV.defaultMMKV();
        // A missing key reads as "", not null.
        return kv.decodeString(tag, "");
    }

    /**
     * 移除某个key
     *
     * @param tag key
     */
    public static void remove(String tag) {
        kv.removeValueForKey(tag);
    }
}
