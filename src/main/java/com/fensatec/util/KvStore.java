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
		store = MMKV.g();
	}


	public static Boolean getBoolean(String key) {
		// A missing key reads as false.
		return store.c(key, false);
	}


	public static String getString(String key) {
		store = MMKV.g();
		// A missing key reads as "".
		return store.d(key, "");
	}

	public static void put(String key, Object value) {
		store = com.tencent.mmkv.MMKV.g();
		// Null values are ignored, so any old entry under the key stays in place.
		if (value == null) {
			return;
		}
		if (value instanceof String) {
			store.o(key, (String) value);
		} else if (value instanceof Integer) {
			store.m(key, (Integer) value);
		} else if (value instanceof Boolean) {
			store.q(key, (Boolean) value);
		} else if (value instanceof Float) {
			store.l(key, (Float) value);
		} else if (value instanceof Long) {
			store.n(key,(Long) value);
		} else if (value instanceof Double) {
			store.k(key, (Double) value);
		} else if (value instanceof byte[]) {
			store.r(key, (byte[]) value);
		} else {
			// Any other type is stored as its toString text.
			store.o(key, value.toString());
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
		store.v(key);
	}

	public static boolean contains(String key){
		return store.b(key);
	}
}
