/*
 * Checks DisplayPreferencesBean's cache filter, a regular expression that must match a whole name,
 * and its refresh interval setter, using a fixed list of four names. The result of matchesFilter
 * is copied into a list, so its iteration order, which is sorted, is part of the check.
 */
package com.hcl.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class DisplayPreferencesBeanTest {

	private final DisplayPreferencesBean bean = new DisplayPreferencesBean();
	private final List<String> names = Arrays.asList("ws", "services/cache/ws", "baseCache", "services/cache/a");

	@Test
	public void filterMustMatchTheWholeNameAndReturnsTheKeptNamesSorted() {
		bean.setDisplayedCachesFilter("ws");
		assertEquals(Arrays.asList("ws"), new ArrayList<String>(bean.matchesFilter(names)));

		bean.setDisplayedCachesFilter(".*ws");
		// ".*ws" matches both names ending in ws but not "baseCache"; "services/cache/ws" sorts
		// before "ws".
		assertEquals(Arrays.asList("services/cache/ws", "ws"), new ArrayList<String>(bean.matchesFilter(names)));
	}

	@Test
	public void emptyFilterMeansEveryName() {
		bean.setDisplayedCachesFilter("ws");
		bean.setDisplayedCachesFilter("");

		// An empty filter is stored as ".*", which matches every name.
		assertEquals(".*", bean.getDisplayedCachesFilter());
		assertEquals(Arrays.asList("baseCache", "services/cache/a", "services/cache/ws", "ws"), new ArrayList<String>(bean.matchesFilter(names)));
	}

	@Test
	public void refreshIntervalKeepsOnlyDigits() {
		bean.setRefreshInterval("45");
		assertEquals("45", bean.getRefreshInterval());

		bean.setRefreshInterval("45s");
		// Input that is not all digits, whether "45s" or "-5", gives "30" rather than keeping the
		// previous "45".
		assertEquals("30", bean.getRefreshInterval());

		bean.setRefreshInterval("-5");
		assertEquals("30", bean.getRefreshInterval());
	}
}
