package app.imagecache;

import java.io.File;

import keys.CacheKey;
import writers.StatusTask;

/**
 * Disk cache keyed by {@link CacheKey}; entries are written through a {@link StatusTask}.
 */
public interface DiskCache {

    /**
     * Gets the cached file for the given key.
     */
    File getFile(CacheKey key);

    /**
     * Stores the entry written by the given task under the key.
     */
    void put(CacheKey key, StatusTask statTask);

    /**
     * Clears all cached data.
     */
    void clear();
}
