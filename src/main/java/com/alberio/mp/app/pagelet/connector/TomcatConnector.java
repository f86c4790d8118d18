/*
 * Implements Connector for Tomcat. The port comes from Catalina connector MBeans read through JMX.
 * Name and version are split from the servlet context's server info at '/'. Resource files are
 * resolved under the catalina.base system property, and each method reads its source fresh without
 * keeping state.
 */
package com.alberio.mp.app.pagelet.connector;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.ServletContext;

public class TomcatConnector implements Connector {

	public int getPort(ServletContext servletContext) {
		int port = -1;
		try {
			MBeanServer server = null;
			// Reuses the first registered MBean server, where Tomcat's Catalina beans live; a
			// newly created server has none of them, so port stays -1.
			if (MBeanServerFactory.findMBeanServer(null).size() > 0) {
				server = MBeanServerFactory.findMBeanServer(null).get(0);
			} else {
				server = MBeanServerFactory.createMBeanServer();
			}
			Set<ObjectName> set = server.queryNames(new ObjectName("Catalina:type=Connector,*"), null);
			Iterator<ObjectName> iterator = set.iterator();
			while (iterator.hasNext()) {
				ObjectName obj = iterator.next();
				String protocol = (String) server.getAttribute(obj, "protocol");
				if ("HTTP/1.1".equals(protocol)) {// 只取HTTP/1.1协议的端口号
					port = Integer.parseInt(obj.getKeyProperty("port"));
					break;
				}
			}
		} catch (Exception e) {}
		return port;
	}

	public String getConnectorName(ServletContext servletContext) {
		String s = servletContext.getServerInfo();
		// Server info has the form "name/version"; element 0 is the part before the first slash
		// and element 1 the part after it.
		return s.split("/")[0];
	}

	public String getConnectorVersion(ServletContext servletContext) {
		String s = servletContext.getServerInfo();
		return s.split("/")[1];
	}

	public File getResourceFile(ServletContext servletContext, String path) {
		String catalinaBase = System.getProperties().getProperty("catalina.base");
		if (!catalinaBase.endsWith(File.separator)) {
			catalinaBase += File.separator;
		}
		File file = new File(catalinaBase + path);
		return (file.exists() ? file : null);
	}

}
