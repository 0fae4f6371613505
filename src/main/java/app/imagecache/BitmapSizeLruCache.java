/*
 * An LRU cache weighted by each SizedBitmap's size. When pool is set, evicted entries are passed
 * to the pool's memory cache.
 */
package app.imagecache;

import engine.CacheEngine;
import engine.SizedBitmap;

import common.SizedLruCache;

import keys.CacheKey;

public final class BitmapSizeLruCache extends SizedLruCache {
    public BitmapSizeLruCache(long size) {
        super(size);
    }

    // Receives evicted items when set.
    public CacheEngine pool;

    @Override
    final public int sizeOf(Object item) {
        final SizedBitmap unpinnedItem = (SizedBitmap) item;
        // A null entry counts as 1, so every entry adds a nonzero weight.
        return unpinnedItem == null ? 1 : unpinnedItem.getSize();
    }

    @Override
    final public void onItemEvicted(Object key, Object value) {
        final CacheKey cacheKey = (CacheKey) key;
        final SizedBitmap unpinnedItem = (SizedBitmap) value;
        // If pool is unset or the value is null, the evicted entry is simply dropped.
        if (pool != null && unpinnedItem != null) {
            pool.memoryCache.store(unpinnedItem, true);
        }
    }
}
