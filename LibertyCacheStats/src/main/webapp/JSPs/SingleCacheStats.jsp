<%@ page import="com.hcl.tools.*" %>
<%
	AllDynacacheInstances adi = (AllDynacacheInstances) session.getAttribute(LibertyCacheStats.CACHEINSTANCES_BEAN);
	DisplayPreferencesBean prefs = (DisplayPreferencesBean) session.getAttribute(LibertyCacheStats.DISPLAY_BEAN);
	String name = (String) session.getAttribute(LibertyCacheStats.CACHEDETAIL);
	DynacacheInstance dci = adi.getInstance(name);
%>
<html>
<head>
<meta http-equiv="refresh" content="<%= prefs.getRefreshInterval() %>">
<title>Liberty Cache Statistics: <%= name %></title>
</head>
<body>
<p><a href="LibertyCacheStats">All cache instances</a></p>
<h2>Cache <%= name %></h2>
<table border="1">
<tr><th>Description</th><td><%= dci.getDescription() %></td></tr>
<tr><th>Sharing policy</th><td><%= dci.getSharingPolicy() %></td></tr>
<tr><th>Expiration limit</th><td><%= dci.getExpirationLimit() %></td></tr>
<tr><th>Maximum size</th><td><%= dci.getMaximumCacheSize() %></td></tr>
</table>
<h3>History</h3>
<table border="1">
<tr><th>Captured</th><th>Entries</th><th>Hits</th><th>Misses</th><th>Explicit removals</th><th>LRU removals</th><th>Local invalidations</th><th>Remote invalidations</th><th>LRU to hit ratio</th></tr>
<%
	for (StatisticsInstance stats : dci.getHistory()) {
%>
<tr><td><%= stats.getCaptureDate() %></td><td><%= stats.getEntriesInCache() %></td><td><%= stats.getCacheHits() %></td><td><%= stats.getCacheMisses() %></td><td><%= stats.getCacheExplicitRemovals() %></td><td><%= stats.getCacheLRURemovals() %></td><td><%= stats.getLocalInvalidations() %></td><td><%= stats.getRemoteInvalidations() %></td><td><%= stats.getLRUtoHitRation() %></td></tr>
<%
	}
%>
</table>
</body>
</html>
