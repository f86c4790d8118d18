/*
 * Keeps named plugin proxies in registration order, plus one flat list of every intercept
 * extension name passed in at registration. clear empties both collections, and size counts only
 * the plugins.
 */
package com.alberio.mp.app.pagelet.axis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageletPluginControl {

	private List<String> interceptExtensionNames = new ArrayList<String>();

	private Map<String, PageletPluginProxy> plugins = new LinkedHashMap<String, PageletPluginProxy>();
	
	public void registerPlugin(String name, String[] interceptExtensionNames, PageletPluginProxy plugin) {
		plugins.put(name, plugin);
		// A null array registers the plugin with no extension names. Names already in the list are
		// appended again.
		if (interceptExtensionNames != null) {
			for (String interceptExtensionName : interceptExtensionNames) {
				this.interceptExtensionNames.add(interceptExtensionName);
			}
		}
	}
	
	public boolean intercept(String url) {
		return false;
	}
	
	public PageletPluginProxy getPlugin(String name) {
		return plugins.get(name);
	}
	
	public void clear() {
		interceptExtensionNames.clear();
		plugins.clear();
	}
	
	public int size() {
		return plugins.size();
	}
}
