/*
 * Checks getLRUtoHitRation as LRU removals (fifth argument) over hits (second argument), giving 0
 * when either is zero; for example, 50 over 200 gives 0.25.
 */
package com.hcl.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class StatisticsInstanceTest {

	@Test
	public void lruToHitRatioIsLruRemovalsOverHitsOrZero() {
		assertEquals(0f, new StatisticsInstance(0, 200, 0, 0, 0, 0, 0).getLRUtoHitRation());
		assertEquals(0f, new StatisticsInstance(0, 0, 0, 0, 50, 0, 0).getLRUtoHitRation());
		assertEquals(0.25f, new StatisticsInstance(0, 200, 0, 0, 50, 0, 0).getLRUtoHitRation());
	}
}
