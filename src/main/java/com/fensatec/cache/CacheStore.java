/*
 * Value object that LifecycleDispatcher.onReportError hands to every listener; its setters take
 * key, value, size and TTL arguments.
 */
package com.fensatec.cache;

import java.util.HashMap;

public class CacheStore {

    public CacheStore() {
        new HashMap<>();
    }

    public void setKey(String key) {
    }

    public void setValue(String value) {
    }

    public void setMaxSize(int maxSize) {
    }

    public void setTtl(int ttl) {
    }

}
