package com.hcl.tools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.servlet.ServletConfig;

public class AllDynacacheInstances {

	private HashMap<String, DynacacheInstance> allInstances;
	
	private String		LOGCLASS = this.getClass().getName();
	
	private String serverName;
	private String wasVersion;
	private String nodeName;

	/**
	 * Builds one DynacacheInstance per cache name found at construction, then overlays
	 * descriptions from the web-app properties file. Server name and version are recorded as a
	 * side effect of the name lookup.
	 */
	public AllDynacacheInstances(ServletConfig servletConfig) {
		
		// This call also sets serverName and wasVersion, and returns no names if the cache admin
		// invoke fails.
		String[] dcNames = this.getDynacacheNamesInSystem();

		//Allocate hashmap of appropriate size to prevent wastage and collisions
		allInstances = new HashMap<String, DynacacheInstance>(dcNames.length);
		
		//Instantiate Logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER))		{ logger.entering(LOGCLASS, "AllDynacacheInstances"); }
		
		//Create a hashmap entry for each jndi name, and associate a cache instance with it
		for (int i=0;i<dcNames.length;i++){
			// Each DynacacheInstance constructor reads the maximum size and its own description
			// file. Matching keys in the web-app file, applied after this loop, overwrite that
			// description.
			allInstances.put(dcNames[i], new DynacacheInstance(dcNames[i]));
		}

		//Report metrics to log in finer
		if (logger.isLoggable(Level.FINER))		{ logger.log(Level.FINER, "AllDynacacheInstances: Found a total of " + allInstances.size() + " cache instances"); }

		// Loads descriptions of caches from description file & sets them up in the class associated with this cache JNDI.
		// NOTE: This should only be done once on app load. This method (constructor) should automatically do this automatically
		loadCacheMetadataFromFile(servletConfig);
		
		//Report exiting to log at finer
		if (logger.isLoggable(Level.FINER))		{ logger.exiting(LOGCLASS, "AllDynacacheInstances"); }
	}
	
	
	/**
	 * Adds instances only for cache names that appeared since the last scan. Names no longer
	 * reported keep their entries and history. Instances added here get only the description from
	 * their own constructor, not the web-app file.
	 */
	public void updateInstances(){
		
		String[] currentInstances;		//Instances found in the current portal configuration
		String newJndiName;
		
		//Shortcut: copy the latest list of jndi names, and remove ones already known
		//	jndi names remaining after removing all known ones will be new instances
		currentInstances = this.getDynacacheNamesInSystem();
		// After removeAll below this set holds only the names not yet in allInstances, iterated in
		// sorted order. Example: current {a,b,c} with {a,b} known leaves {c}.
		Set<String> newInstances = new TreeSet<String>(Arrays.asList(currentInstances)); 
		
		//Instantiate logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER))		{ logger.entering(LOGCLASS, "updateInstances"); }
		
		//Remove all jndi names already known from the latest list
		newInstances.removeAll(allInstances.keySet());
		
		Iterator<String> iter = newInstances.iterator();
		while(iter.hasNext()){
			newJndiName = iter.next();
			
			//Add cache instance for the new cache (jndi name)
			allInstances.put(newJndiName, new DynacacheInstance(newJndiName));
		}
	
		//Report new instances to log (or lack thereof)
		if (logger.isLoggable(Level.FINER))		{
			if (newInstances.size() > 0){
				logger.log(Level.FINER, "updateInstances: Found a total of " + newInstances.size() + " new cache instances");
			}
			else{
				logger.log(Level.FINER, "updateInstances: No new instances found");
			}
		}
		
		//Report exiting to log at finer
		if (logger.isLoggable(Level.FINER))		{ logger.exiting(LOGCLASS, "updateInstances"); }
		
		return;
	}		//end updateInstances
	
	/**
	 * Returns the names from the CacheAdmin DistributedMap MBean, or none if the invoke fails.
	 * Every call also refreshes wasVersion and serverName from ServerInfo; a failure there keeps
	 * the previous values.
	 */
	public String[] getDynacacheNamesInSystem() {
		ObjectName queryName = null;
		String[] instances = new String[0];
		
		// Instantiate logger
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER))		{ logger.entering(LOGCLASS, "getDynacacheNamesInSystem"); }

		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();

		try {
			queryName = new ObjectName("WebSphere:feature=CacheAdmin,type=DynaCache,name=DistributedMap");
		} catch (MalformedObjectNameException e1) {
			e1.printStackTrace();
		}

		try {
			String params[] = null;
			String signature[] = null;

			// Null params and signature invoke the no-argument operation.
			instances = (String[]) mBeanServer.invoke(
					new ObjectName("WebSphere:feature=CacheAdmin,type=DynaCache,name=DistributedMap"),
					"getCacheInstanceNames", params, signature);

			if (logger.isLoggable(Level.FINEST)) {
				for (int i = 0; i < instances.length; i++) {
					logger.logp(Level.FINEST, LOGCLASS, "getDynacacheNamesInSystem", "Instance Found: " + instances[i]);
				}
			}
		} catch (InstanceNotFoundException e) {
			e.printStackTrace();
		} catch (MBeanException e) {
			e.printStackTrace();
		} catch (ReflectionException e) {
			e.printStackTrace();
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		}
		
		// Runs even when the cache query above failed, so server info is still captured.
		try {
			queryName = new ObjectName("WebSphere:feature=kernel,name=ServerInfo");
			this.wasVersion = (String) mBeanServer.getAttribute(queryName, "LibertyVersion");
			this.serverName = (String) mBeanServer.getAttribute(queryName, "Name");
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, LOGCLASS, "getDynacacheNamesInSystem", "WAS Version = " + this.wasVersion);
				logger.logp(Level.FINEST, LOGCLASS, "getDynacacheNamesInSystem", "WAS Server = " + this.serverName);
			}
			
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (InstanceNotFoundException e) {
			e.printStackTrace();
		} catch (AttributeNotFoundException e) {
			e.printStackTrace();
		} catch (ReflectionException e) {
			e.printStackTrace();
		} catch (MBeanException e) {
			e.printStackTrace();
		}
		
		//Report exiting to log at finer
		if (logger.isLoggable(Level.FINER))		{ logger.exiting(LOGCLASS, "getDynacacheNamesInSystem"); }
		
		return instances;
	}

	/**
	 * Must run after allInstances is filled. Keys with no matching instance are skipped. A missing
	 * or unreadable file leaves the Properties empty, so no description changes.
	 */
	private void loadCacheMetadataFromFile(ServletConfig servletConfig){

		String j2eePropFile = "/WEB-INF/lib/CacheDescriptions.properies";
		
		Logger logger = Logger.getLogger("com.hcl.tools.LibertyCacheStats");
		if (logger.isLoggable(Level.FINER))		{ logger.entering(LOGCLASS, "loadCacheMetadataFromFile"); }
	
		InputStream inStream = servletConfig.getServletContext().getResourceAsStream(j2eePropFile);
		
		Properties cacheDescriptionsFromFile = new Properties();
		
		try {
			//A missing resource yields a null stream
			if (inStream == null) {
				throw new FileNotFoundException(j2eePropFile);
			}
			cacheDescriptionsFromFile.load(inStream);
		} catch (FileNotFoundException e) {
			System.out.println("Portal Cache Statistics: Error loading file: \"" + j2eePropFile + "\"; file not found");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Portal Cache Statistics: Error loading file: \"" + j2eePropFile + "\"; IOException encountered");
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		//Enumerate through the properties file, and update the description property of the corresponding cache instance located in the hashmap
		//	This section should only run once at init() time (Hopefully)
		for(Enumeration<?> allKeys = cacheDescriptionsFromFile.keys() ; allKeys.hasMoreElements() ;){
			String thisKey = (String)allKeys.nextElement();
			
			//Find appropriate class for this configuration entry
			if(allInstances.containsKey(thisKey)){
				allInstances.get(thisKey).setDescription(cacheDescriptionsFromFile.getProperty(thisKey));
			}
		}
		
		if (logger.isLoggable(Level.FINER))		{ logger.exiting(LOGCLASS, "loadCacheMetadataFromFile"); }

		return;
	}
	
	public void printAllCaches(){
		// HashMap keys, so the print order is unspecified.
		Set<String> s = allInstances.keySet();
		Iterator<String> i = s.iterator();
		String thisKey;
		
		while (i.hasNext()){
			//Print JNDI name
			thisKey = i.next();
			System.out.print(thisKey);
			
			//print description
			System.out.println(": " + allInstances.get(thisKey).getDescription());
		}
		
		return;
	}
	
	
	public DynacacheInstance getInstance(String jndiName){
		return allInstances.get(jndiName);
	}
	
	/**
	 * Returns the live key view. Later additions by updateInstances show through, and removing a
	 * name here removes its instance.
	 */
	public Set<String> getCacheInstanceNames(){
		return allInstances.keySet();
	}

	/**
	 * Appends one statistics sample to every known instance. Each instance keeps at most its own
	 * MAX_HISTORY_SIZE samples.
	 */
	public void updateAllInstanceStatistics(){
		Set<String> keySet = allInstances.keySet();
		Iterator<String> i = keySet.iterator();
		
		String jndiName;
		DynacacheInstance dci;
		
		while (i.hasNext()){
			jndiName = i.next();
			dci = allInstances.get(jndiName);
			dci.updateStatistics();
		}
		
		return;
	}
	
	
	//Getter Functions
	public String getServerName() {
		return this.serverName;
	}
	public String getWasVersion() {
		return this.wasVersion;
	}
	public String getNodeName() {
		return this.nodeName;
	}
}
