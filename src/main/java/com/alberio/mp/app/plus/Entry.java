/*
 * Contract for app classes that offer entries: getEntryList returns name and URL pairs, each an
 * EntryItem that is serializable and cannot be changed after construction.
 */
package com.alberio.mp.app.plus;

import java.io.Serializable;
import java.util.List;

/**
 * 表示提供入口的类
 * 
 */

public interface Entry {
	
	/**
	 * 获取入口列表
	 * 
	 * @return
	 */
	public List<EntryItem> getEntryList();
	
	/**
	 * 入口项
	 */
	public static class EntryItem implements Serializable {
		
		private static final long serialVersionUID = 2381862553374029175L;
		
		private String name;
		
		private String url;
		
		public EntryItem(String name, String url) {
			this.name = name;
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
