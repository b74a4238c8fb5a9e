/*
 * Holds one snapshot of a cache's counters: entry count, hits, misses, explicit and LRU removals,
 * and local and remote invalidations. The capture time is set when the object is constructed. All
 * counters come in through the constructor, and all but the two invalidation counts can be
 * overwritten through setters. getLRUtoHitRation derives the ratio of LRU removals to hits from
 * the stored values.
 */
package com.hcl.tools;

import java.util.Date;

public class StatisticsInstance {

    /**
     * Defaults to the moment of construction; setCaptureDate can replace it.
     */
    private Date captureDate = new Date();
    private int entriesInCache;
    private long cacheHits;
    private long cacheMisses;
    private long cacheExplicitRemovals;

    public long getLocalInvalidations() {
		return localInvalidations;
	}

	public long getRemoteInvalidations() {
		return remoteInvalidations;
	}

	private long cacheLRURemovals;
    private long remoteInvalidations;
    private long localInvalidations;

	/**
	 * Argument order differs from field declaration order: local invalidations are passed before
	 * remote ones.
	 */
	public StatisticsInstance(int entriesInCache, long cacheHits, long cacheMisses, long cacheExplicitRemovals,long cacheLRURemovals,long localInvalidations,long remoteInvalidations ) {

        this.entriesInCache = entriesInCache;
        this.cacheHits = cacheHits;
        this.cacheMisses = cacheMisses;
        this.cacheExplicitRemovals = cacheExplicitRemovals;
        this.cacheLRURemovals = cacheLRURemovals;
        this.localInvalidations = localInvalidations;
        this.remoteInvalidations = remoteInvalidations;
    }

    public Date getCaptureDate() {
        return this.captureDate;
    }

    public void setCaptureDate(Date captureDate) {
        this.captureDate = captureDate;
    }

    public int getEntriesInCache() {
        return this.entriesInCache;
    }

    public void setEntriesInCache(int entriesInCache) {
        this.entriesInCache = entriesInCache;
    }

    public long getCacheHits() {
        return this.cacheHits;
    }

    public void setCacheHits(long cacheHits) {
        this.cacheHits = cacheHits;
    }

    public long getCacheMisses() {
        return this.cacheMisses;
    }

    public void setCacheMisses(long cacheMisses) {
        this.cacheMisses = cacheMisses;
    }

    public long getCacheExplicitRemovals() {
        return this.cacheExplicitRemovals;
    }

    public void setCacheExplicitRemovals(long cacheExplicitRemovals) {
        this.cacheExplicitRemovals = cacheExplicitRemovals;
    }

    public long getCacheLRURemovals() {
        return this.cacheLRURemovals;
    }

    /**
     * Takes an int although the field is a long; the value is widened on assignment.
     */
    public void setCacheLRURemovals(int cacheLRURemovals) {
        this.cacheLRURemovals = cacheLRURemovals;
    }

    /**
     * Returns 0 when either count is zero, so zero hits yields 0 rather than an infinite or NaN
     * float. Otherwise both counts are converted to float and divided; for example, 50 LRU
     * removals and 200 hits give 0.25.
     */
    public float getLRUtoHitRation() {
    	if(this.cacheLRURemovals == 0 || this.cacheHits == 0 )
    		return 0;
    	float LRUfloat = this.cacheLRURemovals;
    	float hits = this.cacheHits;
    	return LRUfloat / hits;
    }
}
