/*
 * Standalone entry point that prints the cacheName attribute of each platform MBean in the
 * WebSphere domain with type DynamicCache.
 */
package com.hcl.tools;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class DynacacheInstances {
    public static void main(String[] args) {
        try {
            MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
            // The trailing * lets names with further key properties beyond type match too.
            Set<ObjectName> cacheBeans = mBeanServer.queryNames(new ObjectName("WebSphere:type=DynamicCache,*"), null);

            System.out.println("Dynacaches in the system:");
            for (ObjectName cacheBean : cacheBeans) {
                String cacheName = (String) mBeanServer.getAttribute(cacheBean, "cacheName");
                System.out.println("- " + cacheName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
