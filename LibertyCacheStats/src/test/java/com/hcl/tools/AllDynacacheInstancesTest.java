/*
 * Tests AllDynacacheInstances against mocked MBeans that LibertyHost registers in the platform
 * MBean server, with MultiVersionCacheFactory statically mocked so no real cache is touched. Setup
 * registers a cache admin bean, whose invoke returns the cache names, and a server info bean that
 * answers Name and LibertyVersion. A mocked servlet context supplies the descriptions resource.
 * Teardown must unregister both beans and close the static mock; otherwise the next setup's
 * registerMBean fails on names already registered, and mockStatic fails on a registration still
 * open in the same thread.
 */
package com.hcl.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

public class AllDynacacheInstancesTest {

	private static final String CACHE_ADMIN = "WebSphere:feature=CacheAdmin,type=DynaCache,name=DistributedMap";
	private static final String SERVER_INFO = "WebSphere:feature=kernel,name=ServerInfo";

	private MockedStatic<MultiVersionCacheFactory> factory;
	private String[] cacheNames = { "a", "b" };
	private DynamicMBean cacheAdmin;
	private ServletConfig servletConfig;
	private AllDynacacheInstances all;

	@BeforeEach
	public void startHost() throws Exception {
		factory = mockStatic(MultiVersionCacheFactory.class);
		// Each getInstance call builds a new mock, so every cache instance gets its own cache
		// object.
		factory.when(() -> MultiVersionCacheFactory.getInstance(any())).thenAnswer(call -> mock(MultiVersionCache.class));

		cacheAdmin = LibertyHost.register(CACHE_ADMIN);
		// The answer reads the field when invoke is called, so a test that reassigns cacheNames
		// changes what later lookups see.
		when(cacheAdmin.invoke(any(), any(), any())).thenAnswer(call -> cacheNames);
		DynamicMBean serverInfo = LibertyHost.register(SERVER_INFO);
		when(serverInfo.getAttribute("Name")).thenReturn("testServer");
		when(serverInfo.getAttribute("LibertyVersion")).thenReturn("26.0.0.3");

		servletConfig = mock(ServletConfig.class);
		ServletContext context = mock(ServletContext.class);
		when(servletConfig.getServletContext()).thenReturn(context);
		// The descriptions give "a" a text and list "unknown", which is not among the cache names.
		// "b" has no entry, so it gets the quoted placeholder checked below.
		when(context.getResourceAsStream("/WEB-INF/lib/CacheDescriptions.properies"))
				.thenReturn(new ByteArrayInputStream("a=Cache A\nunknown=Not a cache\n".getBytes("ISO-8859-1")));
		// This is built last because its constructor reads the admin bean, the server info and the
		// descriptions stubbed above.
		all = new AllDynacacheInstances(servletConfig);
	}

	@AfterEach
	public void stopHost() throws JMException {
		LibertyHost.unregister(CACHE_ADMIN, SERVER_INFO);
		factory.close();
	}

	@Test
	public void readsTheCachesAndServerFromTheHostAndDescriptionsFromTheWebApp() {
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), all.getCacheInstanceNames());
		assertEquals("testServer", all.getServerName());
		assertEquals("26.0.0.3", all.getWasVersion());
		assertEquals("Cache A", all.getInstance("a").getDescription());
		assertEquals("\"No Description Available\"", all.getInstance("b").getDescription());
	}

	@Test
	public void updateInstancesAddsOnlyNewNamesAndKeepsTheOthersHistory() {
		// One statistics sample is taken while only a and b exist, so each starts with a history
		// of one before the name list changes.
		all.updateAllInstanceStatistics();
		DynacacheInstance a = all.getInstance("a");
		cacheNames = new String[] { "b", "c" };

		all.updateInstances();

		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), all.getCacheInstanceNames());
		assertSame(a, all.getInstance("a"));
		assertEquals(1, a.getHistory().size());
		assertEquals(1, all.getInstance("b").getHistory().size());
		assertEquals(0, all.getInstance("c").getHistory().size());
	}

	@Test
	public void aFailingCacheAdminInvokeGivesNoNamesAndKeepsTheKnownCaches() throws Exception {
		// With invoke failing, the instance already built keeps a and b, while a new instance
		// built under the failing admin starts with no names at all.
		when(cacheAdmin.invoke(any(), any(), any())).thenThrow(new MBeanException(null, "cache admin failed"));

		all.updateInstances();

		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), all.getCacheInstanceNames());
		assertEquals(new HashSet<String>(), new AllDynacacheInstances(servletConfig).getCacheInstanceNames());
	}

	@Test
	public void printAllCachesPrintsNameAndDescriptionLines() {
		// The printed lines are compared as a set, so the test does not depend on the order the
		// caches are printed.
		String printed = LibertyHost.printed(all::printAllCaches);

		assertEquals(new HashSet<String>(Arrays.asList("a: Cache A", "b: \"No Description Available\"")),
				new HashSet<String>(Arrays.asList(printed.split("\\R"))));
	}
}
