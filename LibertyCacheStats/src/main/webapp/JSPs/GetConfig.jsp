<%@ page import="com.hcl.tools.*" %>
<%
	DisplayPreferencesBean prefs = (DisplayPreferencesBean) session.getAttribute(LibertyCacheStats.DISPLAY_BEAN);
%>
<form method="post" action="LibertyCacheStats">
Display filter (regular expression over the whole cache name):
<input type="text" name="<%= LibertyCacheStats.DISPLAYFILTER %>" value="<%= prefs.getDisplayedCachesFilter() %>">
Refresh interval (seconds):
<input type="text" name="<%= LibertyCacheStats.REFRESHINTERVAL %>" value="<%= prefs.getRefreshInterval() %>" size="4">
<input type="submit" name="<%= LibertyCacheStats.UPDATEPREFS %>" value="Update">
</form>
