package com.hcl.tools;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class DisplayPreferencesBean {

	/**
	 * The default ".*" matches every cache name.
	 */
	private String  displayedCachesFilter  = ".*";
	private String refreshInterval	= "30";
	private Pattern displaySelectionPattern;

	private String		LOGCLASS = this.getClass().getName();
	
	public DisplayPreferencesBean(){
		super();
		
		// Compiles the default so displaySelectionPattern is never null after construction.
		setDisplayedCachesFilter(displayedCachesFilter);
	}
	
	public Pattern getDisplaySelectionPattern(){
		return displaySelectionPattern;
	}
	public String getDisplayedCachesFilter() {
		return displayedCachesFilter;
	}
	public void setDisplayedCachesFilter(String displayedCachesFilter) {
		// An empty filter falls back to ".*". A null argument throws NullPointerException here.
		if(displayedCachesFilter.length() == 0){
			displayedCachesFilter = ".*";
		}
		
		this.displayedCachesFilter = displayedCachesFilter;
		// The string is stored before compiling. A PatternSyntaxException from compile leaves the
		// previous Pattern in place.
		displaySelectionPattern = Pattern.compile(displayedCachesFilter);
	}
	
	/**
	 * This function tests to see if a single cache instance name matches the currently filtered regular expression
	 * @param jndiName
	 * @return true if the whole name matches the filter
	 */
	public boolean matches(String jndiName){
		// matches() requires the whole name to match. The filter "ws" rejects "services/cache/ws",
		// while ".*ws.*" accepts it.
		return displaySelectionPattern.matcher(jndiName).matches();
	}
	
	/**
	 * This function tests a group of jndi names against the current regular expression filter
	 * matchesFilter creates a matching collection of strings containing any jndi names which match the filter.
	 * Notice that only the jndi names are returned, no corresponding cache instance data is handled
	 * @param allJndiNames		Collection containing names to filter
	 * 
	 * @return							A collection of strings, containing only those jndi names which matched the regex
	 * 										Returns an empty collection if nothing matches. 
	 */
	public Collection<String> matchesFilter(Collection<?> allJndiNames){
		Iterator<?> i = allJndiNames.iterator();
		// TreeSet returns the names sorted and without duplicates. Non-String elements throw
		// ClassCastException on the cast below.
		Collection<String> t = new TreeSet<String>();
		String currentName;
		
		while(i.hasNext()){
			currentName = (String)i.next();
			if (this.matches(currentName)) 
				t.add(currentName);
		}
		
		return t;
	}
	
	/**
	 * 
	 * @return refreshInterval	A string holding the current refresh interval
	 */
	public String getRefreshInterval() {
		// Instantiate Logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER)) { logger.entering(LOGCLASS, "getRefreshInterval"); }
			
		//Log the refresh value
		if (logger.isLoggable(Level.FINER))
			{ 	logger.log(Level.FINER, "Refresh interval returned: " + this.refreshInterval);
				logger.exiting(LOGCLASS, "getRefreshInterval");
			}
		
		return this.refreshInterval;
	}
	
	/**
	 * Sets the value of the current refresh interval. Automatically sanitizes non-numeric input
	 * @param refreshInterval
	 */
	public void setRefreshInterval(String refreshInterval) {

		// Instantiate Logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER)) { logger.entering(LOGCLASS, "setRefreshInterval"); }
			
		//Sanitize string input to numbers only
		//WARN: Minimal sanitation done (numbers only) , but no parsing for min/max
		for (int i=0;i<refreshInterval.length();i++){
			// 48 to 57 are the ASCII codes of '0' to '9'. "45" is kept, while "45s" or "-5"
			// becomes "30". An empty string skips the loop and is stored as "".
			if ( (refreshInterval.charAt(i) < 48) || (refreshInterval.charAt(i) > 57) ){	//represents [^0-9]
				refreshInterval = "30";		//Is not a number. Set refresh value to a new default.
				break;
			}
		}
		
		this.refreshInterval = refreshInterval;

		//Log the new refresh value
		if (logger.isLoggable(Level.FINER)) { logger.log(Level.FINER, "Refresh interval set: " + refreshInterval); logger.exiting(LOGCLASS, "setRefreshInterval");}
}
}
