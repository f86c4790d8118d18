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
		
		public EntryItem() {
		}
		
		public EntryItem(String name, String url) {
			this.name = name;
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
