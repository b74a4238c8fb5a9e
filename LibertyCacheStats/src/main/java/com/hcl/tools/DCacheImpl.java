/*
 * Adapts the server cache found under a JNDI name to MultiVersionCache: entry counts, clearing,
 * ids and single entries are read from the cache itself, while hit, miss, remove, LRU-remove and
 * invalidation counts come from its statistics listener.
 */
package com.hcl.tools;

import com.ibm.websphere.cache.CacheEntry;
import com.ibm.ws.cache.ServerCache;
import com.ibm.ws.cache.intf.CacheStatisticsListener;
import com.ibm.ws.cache.intf.DCache;

import java.util.Enumeration;

public class DCacheImpl implements MultiVersionCache {

	private DCache dCache;
	private CacheStatisticsListener listener;
	
	/**
	 * The listener is fetched once here, so every counter getter reads that same listener for the
	 * life of this object.
	 */
	public DCacheImpl(String jndiName){
		dCache = ServerCache.getCache(jndiName);
		listener = dCache.getCacheStatisticsListener();
	}

	public int getNumberCacheEntries() {return dCache.getNumberCacheEntries();}	
	public int getMaxNumberCacheEntries() {return dCache.getMaxNumberCacheEntries();}
	public void clear() {dCache.clear();}
	public Enumeration<?> getAllIds() {return dCache.getAllIds();}
	public CacheEntry getEntry(Object objectID) {return dCache.getEntry(objectID);}

	public long getCacheHitsCount() {return listener.getCacheHitsCount();}
	public long getCacheMissesCount() {return listener.getCacheMissesCount();}
	public long getCacheRemovesCount() {return listener.getCacheRemovesCount();}
	public long getCacheLruRemovesCount() {return listener.getCacheLruRemovesCount();}
	public long getExplicitInvalidationsLocalCount() {return listener.getExplicitInvalidationsLocalCount();}
	public long getExplicitInvalidationsRemoteCount() {return listener.getExplicitInvalidationsRemoteCount();}

	
}
