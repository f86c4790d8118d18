/*
 * Hides servlet-container details: the HTTP port, the container's name and version, and files
 * resolved under the container's base directory.
 */
package com.alberio.mp.app.pagelet.connector;

import java.io.File;

import javax.servlet.ServletContext;

public interface Connector {
	public int getPort(ServletContext servletContext);
	public String getConnectorName(ServletContext servletContext);
	public String getConnectorVersion(ServletContext servletContext);
	public File getResourceFile(ServletContext servletContext, String path);
}
