package com.hcl.tools;

/**
 *
 * MultiVersionCacheFactory
 * Creation of the MultiVersionCache class using DCacheImpl class
 *
 */
public class MultiVersionCacheFactory {

    private static String DCacheName = "com.ibm.ws.cache.intf.DCache";

    /**
     * Every call builds a new DCacheImpl for the given JNDI name. No instance is shared or reused.
     */
    public static MultiVersionCache getInstance(String jndiName) {

      // probe for the DCache interface; a missing class is only reported, the instance is created anyway
      try {
             Class.forName(DCacheName);
          } catch (Exception newClassNotThere) {
          newClassNotThere.printStackTrace();
      }

    return new DCacheImpl(jndiName);

    }

}
