/*
 * Chooses a Connector from the server info string; only Tomcat is recognised, and any other
 * container gives null.
 */
package com.alberio.mp.app.pagelet.connector;

import javax.servlet.ServletContext;

public class ConnectorFactory {
	public static Connector getCurrentConnector(ServletContext servletContext) {
		String s = servletContext.getServerInfo();
		if (s.startsWith("Apache Tomcat")) {
			return new TomcatConnector();
		}
		return null;
	}
}
