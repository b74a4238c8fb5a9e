<%@ page import="java.net.URLEncoder,com.hcl.tools.*" %>
<%
	AllDynacacheInstances adi = (AllDynacacheInstances) session.getAttribute(LibertyCacheStats.CACHEINSTANCES_BEAN);
	DisplayPreferencesBean prefs = (DisplayPreferencesBean) session.getAttribute(LibertyCacheStats.DISPLAY_BEAN);
%>
<html>
<head>
<meta http-equiv="refresh" content="<%= prefs.getRefreshInterval() %>">
<title>Liberty Cache Statistics</title>
</head>
<body>
<h2>Cache instances</h2>
<p>Server: <%= adi.getServerName() %>, Liberty version: <%= adi.getWasVersion() %></p>
<jsp:include page="<%= LibertyCacheStats.CONFIGJSP %>" />
<table border="1">
<tr><th>Cache</th><th>Description</th><th>Maximum size</th><th>Entries</th><th>Hits</th><th>Misses</th><th>Explicit removals</th><th>LRU removals</th><th>Local invalidations</th><th>Remote invalidations</th><th>LRU to hit ratio</th></tr>
<%
	for (String name : prefs.matchesFilter(adi.getCacheInstanceNames())) {
		DynacacheInstance dci = adi.getInstance(name);
		StatisticsInstance stats = dci.getLastStatInstance();
%>
<tr><td><a href="LibertyCacheStats?<%= LibertyCacheStats.CACHEDETAIL %>=<%= URLEncoder.encode(name, "UTF-8") %>"><%= name %></a></td><td><%= dci.getDescription() %></td><td><%= dci.getMaximumCacheSize() %></td><td><%= stats.getEntriesInCache() %></td><td><%= stats.getCacheHits() %></td><td><%= stats.getCacheMisses() %></td><td><%= stats.getCacheExplicitRemovals() %></td><td><%= stats.getCacheLRURemovals() %></td><td><%= stats.getLocalInvalidations() %></td><td><%= stats.getRemoteInvalidations() %></td><td><%= stats.getLRUtoHitRation() %></td></tr>
<%
	}
%>
</table>
</body>
</html>
