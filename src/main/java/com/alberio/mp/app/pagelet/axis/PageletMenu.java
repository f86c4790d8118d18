/*
 * Tree node for menu entries keyed by path, each optionally pointing at a PageletProxy; indexOf
 * searches this node and its descendants depth first.
 */
package com.alberio.mp.app.pagelet.axis;

import net.javabone.common.tree.TreeModel;

/**
 * PageletMenu.java
 * 
 * P框架菜单
 */
public class PageletMenu extends TreeModel {
	
	private String path;
	
	private PageletProxy page;

	public PageletMenu(String path) {
		super();
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public PageletProxy getPage() {
		return page;
	}

	public void setPage(PageletProxy page) {
		this.page = page;
	}

	/**
	 * Returns the first node in preorder whose path equals the argument, or null. Every child must
	 * be a PageletMenu, and this node's path must be non-null.
	 */
	public PageletMenu indexOf(String path) {
		if(this.path.equals(path))
			return this;
		for(Object child : getChilds()) {
			PageletMenu result = ((PageletMenu)child).indexOf(path);
			if(result != null)
				return result;
		}
		return null;
	}

}
