package com.hcl.tools;

import com.ibm.websphere.cache.CacheEntry;

import java.util.Enumeration;

/**
 * Multi-version cache interface that is used to cache and retrieve multiple versions
 * of objects identified by a key
 * a CacheEntry will contain both the key and the data
 */
public interface MultiVersionCache {
    int getNumberCacheEntries();
    int getMaxNumberCacheEntries();
    void clear();
    /**
     * The wildcard leaves the id type open; since getEntry takes Object, each id can be passed
     * back without a cast.
     */
    Enumeration<?> getAllIds();
    CacheEntry getEntry(Object id);
    long getCacheHitsCount();
    long getCacheMissesCount();
    long getCacheRemovesCount();
    long getCacheLruRemovesCount();
    long getExplicitInvalidationsLocalCount();
    long getExplicitInvalidationsRemoteCount();
}
