/*
 * Runs DynacacheInstances.main with two DynamicCache MBeans registered in this JVM's platform
 * MBean server and checks what it prints. The output is a header line, then one "- " line per bean
 * carrying that bean's cacheName attribute. Both beans are unregistered after each test.
 */
package com.hcl.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.management.JMException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class DynacacheInstancesTest {

	private static final String ONE = "WebSphere:type=DynamicCache,name=one";
	private static final String TWO = "WebSphere:type=DynamicCache,name=two";

	@AfterEach
	public void unregister() throws JMException {
		LibertyHost.unregister(ONE, TWO);
	}

	@Test
	public void mainListsTheDynamicCacheBeansOfItsJvm() throws JMException {
		when(LibertyHost.register(ONE).getAttribute("cacheName")).thenReturn("services/cache/one");
		when(LibertyHost.register(TWO).getAttribute("cacheName")).thenReturn("baseCache");

		List<String> lines = Arrays.asList(LibertyHost.printed(() -> DynacacheInstances.main(new String[0])).split("\\R"));

		assertEquals("Dynacaches in the system:", lines.get(0));
		// The lines after the header are compared as a set, so bean order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("- services/cache/one", "- baseCache")), new HashSet<String>(lines.subList(1, lines.size())));
	}
}
