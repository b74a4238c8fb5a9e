package com.hcl.tools;

import com.ibm.websphere.cache.CacheEntry;
import com.ibm.websphere.cache.EntryInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DynacacheInstance {

	/**
	 * The oldest sample sits at index 0, and remove(0) on a LinkedList is constant time.
	 */
	private List<StatisticsInstance> history = new LinkedList<StatisticsInstance>();
	/**
	 * After the 31st update the oldest sample is dropped, so the size stays at 30.
	 */
	private int MAX_HISTORY_SIZE = 30;
	private StatisticsInstance lastStatInstance;
	private int	maximumCacheSize = 0;

	private String	jndiName = "";
	private String	shortName = "";
	/**
	 * The default text includes its own quote characters.
	 */
	private String description = "\"No Description Available\"";
	private String	component = "";

	private MultiVersionCache cache = null;
	private String		LOGCLASS = this.getClass().getName();

	
	public DynacacheInstance(String jndiName) {
		super();
		this.jndiName = jndiName;
		cache = MultiVersionCacheFactory.getInstance(jndiName);
		
		// Read once, so later changes to the cache's maximum are not reflected.
		maximumCacheSize = cache.getMaxNumberCacheEntries();
		
		// Loads description file and sets the description for this cache instance
		Properties properties = new Properties();

		// A relative path resolved against the process working directory, not the web application.
		// A missing file only prints a stack trace and keeps the default description.
		try (FileInputStream fis = new FileInputStream("lib/CacheDescriptions.properties")) {
			properties.load(fis);
			// A name absent from the file keeps the current description.
			description = properties.getProperty(jndiName, description);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Instantiate Logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER))		{ 
			logger.entering(LOGCLASS, "DynacacheInstance");
			logger.log(Level.FINER, "Creating dynacache instance for " + jndiName);
			logger.log(Level.FINER, "\tDescription " + description);
			logger.exiting(LOGCLASS, "DynacacheInstance");
		}
	}	//end DynacacheInstance constructor
	
	
	/**
	 * Null until updateStatistics has run at least once.
	 */
	public StatisticsInstance getCurrentStatistics(){
		return lastStatInstance;
	}
	
	public void updateStatistics(){
		//Begin By getting the current statistics instance
		
		// Instantiate Logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER))		{ logger.entering(LOGCLASS, "updateStatistics"); }
		
		// A fresh snapshot on every call; earlier snapshots stay unchanged in history.
		lastStatInstance = new StatisticsInstance(
			cache.getNumberCacheEntries(),
			cache.getCacheHitsCount(),
			cache.getCacheMissesCount(),
			cache.getCacheRemovesCount(),
			cache.getCacheLruRemovesCount(),
			cache.getExplicitInvalidationsLocalCount(),
			cache.getExplicitInvalidationsRemoteCount()
		);
		
		//remove the first element in the history if maximum history has been reached
		if	(history.size() == MAX_HISTORY_SIZE){
			// The equality test holds because each call adds exactly one sample. getHistory hands
			// out the live list, so additions made elsewhere bypass this cap.
			history.remove(0);
			if (logger.isLoggable(Level.FINER))		{ logger.log(Level.FINER, "updateStatistics: Maximum history size hit"); }
		}
		
		//Append the last stats set added
		history.add(lastStatInstance);
		
		// Report the current maximum size of the history for this particular cache (jndi) name
		if (logger.isLoggable(Level.FINER))		{ 
			logger.log(Level.FINER, "updateStatistics: JNDI Name: " + jndiName + ", History Elements Found: " + history.size());
		}
		
		// Report exiting cleanly
		if (logger.isLoggable(Level.FINER))		{ logger.exiting(LOGCLASS, "updateStatistics"); }
	}	//end updateStatistics()
	
	public StatisticsInstance getLastStatInstance() {
		return lastStatInstance;
	}


	public int getMaximumCacheSize() {
		return maximumCacheSize;
	}


	public String getShortName() {
		return shortName;
	}



	public String getDescription() {
		return description;
	}



	public String getComponent() {
		return component;
	}



	public List<StatisticsInstance> getHistory() {
		return history;
	}


	public void setShortName(String shortName) {
		this.shortName = shortName;
	}


	public void setComponent(String component) {
		this.component = component;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getJndiName() {
		return jndiName;
	}
	
	public void clearCache(){		
		cache.clear();
		return;
	}
	
	/**
	 * Increments through characters in this dynacache instance's jndi
	 *   name. Adds each character to the appropriate (new) string, except for
	 *   characters matching orgChar.
	 * When a character (in the original jndi name) matching that specified 
	 *   in orgChar is found, a copy of the string modifedString is inserted 
	 *   instead.
	 * 
	 * @param orgChar -- Character to replace all occurrences of within the 
	 * 						original string
	 * 						
	 * @param modifedString -- The string which is inserted into a copy of the
	 * 							original jndi name, instead of orgChar.
	 * 
	 * @return a copy of the original string, with orgChar replaced by 
	 * 			modifedString
	 */
	public String getModifiedCacheName(char orgChar, String modifedString){
		// Example: '/' with "_" on "services/cache/a" gives "services_cache_a". An empty
		// modifedString deletes each occurrence.
		StringBuffer temp = new StringBuffer();
		
		
		for (int i=0;i < jndiName.length();i++){
			if (jndiName.charAt(i) == orgChar){
				temp.append(modifedString);
			}
			else{
				temp.append(jndiName.charAt(i));
			}
		}

		return temp.toString();
	}
	
	
	public String getSharingPolicy()
	{
		// Only the first entry is sampled; the policy of the other entries is not checked.
		Enumeration<?> allIds = cache.getAllIds();

		CacheEntry cacheEntry = null;
		int policy;
		String returnPolicy = "Not Defined";

		if (allIds.hasMoreElements()) {

			cacheEntry = cache.getEntry(allIds.nextElement());
		}

		// A null entry for the first id is reported the same as an empty cache.
		if (cacheEntry != null) {

			policy = cacheEntry.getSharingPolicy();
			
			//Numeric sharing policy values mapped to their names
			switch (policy) {
			case EntryInfo.NOT_SHARED:
				returnPolicy = "NOT_SHARED";
				break;
			case EntryInfo.SHARED_PUSH:
				returnPolicy = "SHARED_PUSH";
				break;
			case EntryInfo.SHARED_PULL:
				returnPolicy = "SHARED_PULL";
				break;
			case EntryInfo.SHARED_PUSH_PULL:
				returnPolicy = "SHARED_PUSH_PULL";
				break;
			}
			// Values outside 1 to 4 return "Not Defined".
			return returnPolicy;
		}
		else {
			return "Unknown: Cache Empty";
		}
	}

	/**
	 * Retrieves the time limit for the current object currently in the cache.
	 * 
	 * This function has NO way of accurately determining the latest time limit of cached objects
	 *       (such as if a new construct has been implemented in a http request's header)
	 * 
	 * @return Numerical expiration limit value, or 0 if there are no cached entries
	 */
	public int getExpirationLimit()
	{
		Enumeration<?> allIds = cache.getAllIds();

		CacheEntry cacheEntry = null;

		if (allIds.hasMoreElements()) {

			cacheEntry = cache.getEntry(allIds.nextElement());
		}

		if (cacheEntry != null) {
			return cacheEntry.getTimeLimit();
		}
		else {
			// A first entry whose time limit is 0 returns the same value, so the two cases cannot
			// be told apart.
			return 0; //Empty Cache
		}
	}
	
}
