/*
 * Serves a statistics page for cache instances. Each GET makes sure the session holds a
 * display-preferences bean and an AllDynacacheInstances bean. It then refreshes that bean's
 * instance list and statistics, and includes either the all-caches JSP or the single-cache JSP
 * into the response. A POST first copies the filter and refresh-interval parameters into the
 * preferences bean, then runs the same GET path, so the page shows the new settings at once. Both
 * beans live in the HTTP session under the keys defined here, so gathered data persists across
 * requests of one session and is kept apart per session.
 */
package com.hcl.tools;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class LibertyCacheStats
 * WebSphere Liberty Cache Instances Statistics /Info JSP
 */
public class LibertyCacheStats extends HttpServlet {
	
	private static final long serialVersionUID = -4787298091034784175L;

    // ====================================================================
    // setup static strings
    // ====================================================================
	static final public String SERVLETNAME =		"com.hcl.tools.LibertyCacheStats";
	/**
	 * Session attribute key for the DisplayPreferencesBean; getDisplayPrefBean reads and writes
	 * the bean under this key.
	 */
	static final public String DISPLAY_BEAN = 		"com.hcl.tools.DisplayPreferencesBean";
	static final public String COOKIEINTERVAL =		"com.hcl.tools.LibertyCacheStatsRefreshInterval";
	static final public String VIEWALLJSP = 		"/JSPs/CacheStats.jsp";
	static final public String VIEWSINGLEJSP = 		"/JSPs/SingleCacheStats.jsp";
	static final public String CONFIGJSP = 			"/JSPs/GetConfig.jsp";
	/**
	 * Session attribute key under which the AllDynacacheInstances bean is kept between requests.
	 */
	static final public String CACHEINSTANCES_BEAN = 	"com.hcl.tools.AllDynacacheInstances";
	/**
	 * Request parameter whose presence selects the single-cache view; its value is also stored in
	 * the session under this same name.
	 */
	static final public String CACHEDETAIL = 		"CacheDetail";
	/**
	 * Request parameter names that doPost reads when the preferences form is submitted.
	 */
	static final public String REFRESHINTERVAL =	"RefreshInterval";
	static final public String DISPLAYFILTER =		"CacheDisplayFilter";
	static final public String UPDATEPREFS = 		"UpdateDisplayPreferences";
	static final public String VERSIONINFO = 		"1.4.9";
	static final public String AUTHORINFO =    		"Sam Sample (sam.sample@example.com)";

	/**
	 * Runtime class name passed to the logger's entering and exiting calls.
	 */
	private String LOGCLASS = this.getClass().getName();

    /**
     * @see HttpServlet#HttpServlet()
     */
    public LibertyCacheStats() {
        super();
    }

    /**
     * GET handler
     */
    @Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
    	String jspName;
    	// Called only for its side effect: the preferences bean exists in the session before
    	// either JSP is included, and the returned bean is ignored here.
    	getDisplayPrefBean(request);
    	HttpSession session = request.getSession();
    	Logger logger = Logger.getLogger(SERVLETNAME);

        if(logger.isLoggable(Level.FINER))
        	logger.entering(LOGCLASS,"doGet");

        // Set before the include so the browser fetches the statistics again on each request
        // instead of reusing a stored copy.
        response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        response.setHeader("Content-Type", "text/html");

        // create a unified bean that represents all cache instances and all their statistics as times pass:
        if(session.getAttribute(CACHEINSTANCES_BEAN) == null) {
            if(logger.isLoggable(Level.FINER))
            	logger.log(Level.FINER, "doGet: " + "No session attribute called " + CACHEINSTANCES_BEAN + " found, creating one to contain all cache instance history");
        	// Built only on a session's first request; later requests find it under the session
        	// key and reuse the same object and its history.
        	AllDynacacheInstances adi = new AllDynacacheInstances(getServletConfig());
            session.setAttribute(CACHEINSTANCES_BEAN, adi);
        } else
            if(logger.isLoggable(Level.FINER))
            	logger.log(Level.FINER, "doGet: " + "session attribute " + CACHEINSTANCES_BEAN + " found");

        AllDynacacheInstances adi = (AllDynacacheInstances)session.getAttribute(CACHEINSTANCES_BEAN);
        // Both updates run on every GET, including the one that doPost triggers, so each rendered
        // page uses refreshed instance data.
        adi.updateInstances();
        adi.updateAllInstanceStatistics();

        // check if Single View was requested (which sets the CacheDetail parameter)
        if(request.getParameter(CACHEDETAIL) != null) {
        	// Kept in the session, not only on the request; a later GET without the parameter
        	// shows the all-caches view but leaves this attribute in place.
        	session.setAttribute(CACHEDETAIL, request.getParameter(CACHEDETAIL));
        	jspName = VIEWSINGLEJSP;
        } else {
        	jspName = VIEWALLJSP;
        }

        // include the different JSPs using request dispatcher
       	RequestDispatcher jspDisp = request.getRequestDispatcher(jspName);
       	// include rather than forward, so the JSP output is written into this response and control
       	// comes back here for the exit log.
       	jspDisp.include(request, response);

    	if(logger.isLoggable(Level.FINER))
        	logger.exiting(LOGCLASS,"doGet");
	}

   /**
     *  doPost: Handler to update all displayPreferences
     */
    @Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {

    	Logger logger = Logger.getLogger(SERVLETNAME);

        if(logger.isLoggable(Level.FINER))
        	logger.entering(LOGCLASS,"doPost");

        DisplayPreferencesBean displayBean = getDisplayPrefBean(request);

        if(logger.isLoggable(Level.FINER)) {
        		logger.log(Level.FINER,"Preference Changes:");
        		logger.log(Level.FINER,"\tCache Filter: " + request.getParameter(DISPLAYFILTER));
        		logger.log(Level.FINER,"\tRefresh Interval: " + request.getParameter(REFRESHINTERVAL));
        }

        // Parameters are passed as read; a missing parameter hands null to the setter.
        displayBean.setDisplayedCachesFilter(request.getParameter(DISPLAYFILTER));
        displayBean.setRefreshInterval(request.getParameter(REFRESHINTERVAL));

        // Reuses the GET path so the POST response renders the page with the preferences just set.
        doGet(request, response);

        if(logger.isLoggable(Level.FINER))
        	logger.exiting(LOGCLASS,"doPost");
    }

    /**
     * getDisplayPrefBean: returns the session's display preferences bean, creating it if absent
     */
    protected DisplayPreferencesBean getDisplayPrefBean(HttpServletRequest request) {

    	DisplayPreferencesBean displayBean;
    	HttpSession session = request.getSession();

        // Creates an empty bean on the first call in a session; every later call returns the same
        // stored object.
        if(session.getAttribute(DISPLAY_BEAN) == null) {
        	displayBean = new DisplayPreferencesBean();
            session.setAttribute(DISPLAY_BEAN, displayBean);
        } else {
        	displayBean = (DisplayPreferencesBean)session.getAttribute(DISPLAY_BEAN);
        }
        return displayBean;
    }
}
