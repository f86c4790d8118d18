/*
 * Holds a plugin class name and its string parameters; params starts as an empty map, and
 * setParams replaces the whole map.
 */
package com.alberio.mp.app.pagelet.axis;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件代理：插件类名及其参数
 */
public class PageletPluginProxy {

	private String className;

	private Map<String, String> params = new HashMap<String, String>();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
