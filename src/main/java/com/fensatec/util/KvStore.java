/*
 * Static wrapper around an MMKV store that writes values by their runtime type and reads strings
 * and booleans with defaults.
 */
package com.fensatec.util;

import com.tencent.mmkv.MMKV;

public class KvStore {

	/**
	 * getString and put fetch the store again on every call. getBoolean, remove and contains use
	 * whichever store was set last, so initStore, getString or put must have run first.
	 */
	private static MMKV store;

	private static KvStore instance;

	public void initStore() {
		store = MMKV.defaultMMKV();
	}


	public static Boolean getBoolean(String key) {
		// A missing key reads as false.
		return store.decodeBool(key, false);
	}


	public static String getString(String key) {
		store = MMKV.defaultMMKV();
		// A missing key reads as "".
		return store.decodeString(key, "");
	}

	public static void put(String key, Object value) {
		store = MMKV.defaultMMKV();
		// Null values are ignored, so any old entry under the key stays in place.
		if (value == null) {
			return;
		}
		if (value instanceof String) {
			store.encode(key, (String) value);
		} else if (value instanceof Integer) {
			store.encode(key, (Integer) value);
		} else if (value instanceof Boolean) {
			store.encode(key, (Boolean) value);
		} else if (value instanceof Float) {
			store.encode(key, (Float) value);
		} else if (value instanceof Long) {
			store.encode(key,(Long) value);
		} else if (value instanceof Double) {
			store.encode(key, (Double) value);
		} else if (value instanceof byte[]) {
			store.encode(key, (byte[]) value);
		} else {
			// Any other type is stored as its toString text.
			store.encode(key, value.toString());
		}
	}

	public static KvStore getInstance() {
		if (instance == null) {
			synchronized (KvStore.class) {
				if (instance == null) {
					instance = new KvStore();
				}
			}
		}
		return instance;
	}

	public static void remove(String key) {
		store.removeValueForKey(key);
	}

	public static boolean contains(String key){
		return store.containsKey(key);
	}
}
