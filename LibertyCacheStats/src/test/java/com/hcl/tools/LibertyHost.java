package com.hcl.tools;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;

import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;

/**
 * Test helper standing in for the host: registers mocked MBeans in this JVM's platform MBean
 * server, as Liberty does in its own, and reads what code prints to System.out (Liberty's console).
 */
class LibertyHost {

	static DynamicMBean register(String objectName) throws JMException {
		DynamicMBean bean = mock(DynamicMBean.class);
		when(bean.getMBeanInfo()).thenReturn(new MBeanInfo(DynamicMBean.class.getName(), objectName, null, null, null, null));
		ManagementFactory.getPlatformMBeanServer().registerMBean(bean, new ObjectName(objectName));
		return bean;
	}

	static void unregister(String... objectNames) throws JMException {
		for (String objectName : objectNames) {
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(objectName));
		}
	}

	static String printed(Runnable code) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			code.run();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}
}
