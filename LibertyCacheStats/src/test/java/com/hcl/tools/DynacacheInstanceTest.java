/*
 * Tests DynacacheInstance with the factory statically mocked to hand one mock cache to the name
 * "services/cache/a". The maximum size of 2000 is stubbed before the instance is built. Each test
 * stubs counters or entries on that mock and reads the results back through the instance. The
 * static mock is closed after each test so the next one can open it again.
 */
package com.hcl.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

import com.ibm.websphere.cache.CacheEntry;

public class DynacacheInstanceTest {

	private final MultiVersionCache cache = mock(MultiVersionCache.class);
	private MockedStatic<MultiVersionCacheFactory> factory;
	private DynacacheInstance instance;

	@BeforeEach
	public void createInstance() {
		factory = mockStatic(MultiVersionCacheFactory.class);
		factory.when(() -> MultiVersionCacheFactory.getInstance("services/cache/a")).thenReturn(cache);
		when(cache.getMaxNumberCacheEntries()).thenReturn(2000);
		instance = new DynacacheInstance("services/cache/a");
	}

	@AfterEach
	public void closeFactory() {
		factory.close();
	}

	@Test
	public void updateStatisticsSamplesTheCountersAndKeepsTheNewest30() {
		when(cache.getNumberCacheEntries()).thenReturn(1);
		AtomicLong hits = new AtomicLong(1);
		// Each read of the hit counter returns the next value, 2 on the first sample. After 31
		// samples the one holding 2 is dropped, so the oldest kept holds 3 and the newest holds
		// 32.
		when(cache.getCacheHitsCount()).thenAnswer(call -> hits.incrementAndGet());
		when(cache.getCacheMissesCount()).thenReturn(3L);
		when(cache.getCacheRemovesCount()).thenReturn(4L);
		when(cache.getCacheLruRemovesCount()).thenReturn(5L);
		when(cache.getExplicitInvalidationsLocalCount()).thenReturn(6L);
		when(cache.getExplicitInvalidationsRemoteCount()).thenReturn(7L);

		// This takes 31 samples, one more than the history keeps, so the oldest is pushed out.
		for (int i = 0; i < 31; i++) {
			instance.updateStatistics();
		}

		List<StatisticsInstance> history = instance.getHistory();
		assertEquals(30, history.size());
		assertEquals(3L, history.get(0).getCacheHits());
		StatisticsInstance newest = history.get(29);
		assertSame(instance.getLastStatInstance(), newest);
		assertEquals(1, newest.getEntriesInCache());
		assertEquals(32L, newest.getCacheHits());
		assertEquals(3L, newest.getCacheMisses());
		assertEquals(4L, newest.getCacheExplicitRemovals());
		assertEquals(5L, newest.getCacheLRURemovals());
		assertEquals(6L, newest.getLocalInvalidations());
		assertEquals(7L, newest.getRemoteInvalidations());
		// The maximum size comes from the stub set before construction.
		assertEquals(2000, instance.getMaximumCacheSize());
	}

	@Test
	public void sharingPolicyAndExpirationLimitComeFromTheFirstEntry() {
		CacheEntry entry = mock(CacheEntry.class);
		// An answer is used so each call gets a fresh enumeration, because an enumeration can be
		// read only once and getSharingPolicy and getExpirationLimit each scan the ids.
		when(cache.getAllIds()).thenAnswer(call -> Collections.enumeration(Collections.singletonList("id")));
		when(cache.getEntry("id")).thenReturn(entry);
		when(entry.getTimeLimit()).thenReturn(60);
		String[] names = { "NOT_SHARED", "SHARED_PUSH", "SHARED_PULL", "SHARED_PUSH_PULL", "Not Defined" };
		// Policies 1 to 4 give the four named constants; 5 gives "Not Defined".
		for (int policy = 1; policy <= 5; policy++) {
			when(entry.getSharingPolicy()).thenReturn(policy);
			assertEquals(names[policy - 1], instance.getSharingPolicy());
		}
		assertEquals(60, instance.getExpirationLimit());
	}

	@Test
	public void emptyCacheHasUnknownSharingPolicyAndNoExpirationLimit() {
		// With no ids there is no first entry, so the sharing policy is reported as unknown and
		// the expiration limit as 0.
		when(cache.getAllIds()).thenAnswer(call -> Collections.emptyEnumeration());

		assertEquals("Unknown: Cache Empty", instance.getSharingPolicy());
		assertEquals(0, instance.getExpirationLimit());
	}

	@Test
	public void modifiedCacheNameReplacesEachOccurrence() {
		// Every '/' is replaced. An empty replacement removes the slashes entirely.
		assertEquals("services_cache_a", instance.getModifiedCacheName('/', "_"));
		assertEquals("servicescachea", instance.getModifiedCacheName('/', ""));
	}

	@Test
	public void clearCacheClearsTheCache() {
		instance.clearCache();

		verify(cache).clear();
	}
}
