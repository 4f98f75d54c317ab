/*
 * Wraps the platform LruCache behind the BitmapCache interface. It weighs each entry by the
 * bitmap's byte count, so the capacity is a memory budget rather than a number of entries.
 */
package com.pritatec.StartParty.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;

/**
 * Memory cache of bitmaps, limited to maxBytes and evicting the least recently used.
 */
public class BitmapLruCache implements BitmapCache {

    private LruCache<String, Bitmap> cache;

    public BitmapLruCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 100x100 ARGB_8888 bitmap counts as 40000 toward maxBytes.
                return value.getByteCount();
            }
        };
    }

    @Override
    public boolean put(String url, Bitmap image) {
        // LruCache throws on a null key or value, so nulls are refused here with false instead.
        if (url == null || image == null) {
            return false;
        }
        cache.put(url, image);
        return true;
    }

    @Override
    public Bitmap get(String url) {
        return cache.get(url);
    }

    @Override
    public Bitmap remove(String url) {
        return cache.remove(url);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }

    @Override
    public Collection<String> keys() {
        // snapshot is a copy, so the returned keys do not change under later puts or evictions.
        return cache.snapshot().keySet();
    }
}
