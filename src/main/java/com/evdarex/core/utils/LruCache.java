package com.evdarex.core.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map bounded by entry count. When full, the eldest entry goes first: the least recently used
 * one, or with accessOrder false the least recently inserted one.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> mMap;
    private final long mMaxSize;

    public LruCache(long maxSize) {
        this((int) Math.min(maxSize, Integer.MAX_VALUE), true);
    }

    public LruCache(int maxSize, boolean accessOrder) {
        mMaxSize = maxSize;
        mMap = new LinkedHashMap<>(16, 0.75f, accessOrder);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized V put(K key, V value) {
        V previous = mMap.put(key, value);
        trimToSize(mMaxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    public long getMaxSize() {
        return mMaxSize;
    }

    public synchronized void trimToSize(long size) {
        Iterator<Map.Entry<K, V>> iterator = mMap.entrySet().iterator();
        while (mMap.size() > size && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    public synchronized void clearMemory() {
        mMap.clear();
    }
}
