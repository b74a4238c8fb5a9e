/*
 * Exercises the deployed application over HTTP on localhost:9080, sending each request through the
 * request helper, which posts when form data is given. The tests check that the all caches page
 * lists baseCache with its description and sizes, that the preferences form filters the list and
 * sets the reload meta tag, and that each detail request adds a history row.
 */
package com.hcl.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the Open Liberty server that the build starts before the integration tests. Each
 * test keeps its own session cookie.
 */
public class LibertyCacheStatsIT {

	private static final String URL = "http://localhost:9080/LibertyCacheStats";

	@BeforeEach
	public void newSession() {
		// HttpURLConnection consults the default CookieHandler, so a new CookieManager means no
		// session cookie from an earlier test is sent.
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void allCachesPageListsBaseCache() throws IOException {
		String page = request("", null);

		assertTrue(page.contains("Server: defaultServer, Liberty version: 26.0.0.3"), page);
		assertTrue(page.contains("<a href=\"LibertyCacheStats?CacheDetail=baseCache\">baseCache</a></td>"
				+ "<td>Default cache instance of the Liberty server</td><td>2000</td><td>0</td>"), page);
	}

	@Test
	public void preferencesFilterTheCachesAndSetTheReload() throws IOException {
		// The filter must match a whole name, so "base" hides baseCache, and interval 15 appears
		// in the refresh meta tag.
		String page = request("", "CacheDisplayFilter=base&RefreshInterval=15&UpdateDisplayPreferences=Update");
		assertFalse(page.contains(">baseCache</a>"), page);
		assertTrue(page.contains("<meta http-equiv=\"refresh\" content=\"15\">"), page);
		assertTrue(page.contains("name=\"CacheDisplayFilter\" value=\"base\""), page);

		// An empty filter comes back as ".*" and "15s" falls back to 30, the same rules the bean
		// test checks.
		page = request("", "CacheDisplayFilter=&RefreshInterval=15s&UpdateDisplayPreferences=Update");
		assertTrue(page.contains(">baseCache</a>"), page);
		assertTrue(page.contains("<meta http-equiv=\"refresh\" content=\"30\">"), page);
		assertTrue(page.contains("name=\"CacheDisplayFilter\" value=\".*\""), page);
	}

	@Test
	public void detailPageGrowsItsHistoryWithEachRequest() throws IOException {
		String first = request("?CacheDetail=baseCache", null);
		String second = request("?CacheDetail=baseCache", null);

		assertTrue(second.contains("<h2>Cache baseCache</h2>"), second);
		assertTrue(second.contains("<tr><th>Sharing policy</th><td>Unknown: Cache Empty</td></tr>"), second);
		assertTrue(second.contains("<tr><th>Maximum size</th><td>2000</td></tr>"), second);
		// Row counts are compared relative to the first page because the server keeps history
		// between requests, so the absolute count depends on what was requested before.
		assertEquals(historyRows(first) + 1, historyRows(second), second);
	}

	private static int historyRows(String page) {
		// Split yields one more piece than there are "<tr><td>" markers; for example, two rows
		// give three pieces.
		return page.split("<tr><td>").length - 1;
	}

	private static String request(String query, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL + query).openConnection();
		if (form != null) {
			// Enabling output makes the connection send a POST with the form as its body.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		// The status is asserted before the body is read, so a failing page reports its code
		// rather than an I/O error.
		assertEquals(200, connection.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; each chunk read is copied to
			// the body.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
		}
		return body.toString("UTF-8");
	}
}
