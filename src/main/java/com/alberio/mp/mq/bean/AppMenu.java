/*
 * Serializable menu node that holds a name, a request path, a display marker and permission data,
 * and links child nodes into a tree through the childs array. Each setter stores the reference it
 * is given and each getter returns that same reference, so arrays are shared with callers rather
 * than copied.
 */
package com.alberio.mp.mq.bean;

import java.io.Serializable;

public class AppMenu implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized menus readable as long as the field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = -3790120983065287918L;

	/**
	 * 权限
	 */
	private boolean purview;
	
	/**
	 * 传输方法
	 */
	private String[] purviewMethods;
	
	/**
	 * 方法名集合
	 */
	private String[] purviewMethodNames;
	
	/**
	 * 方法描述信息
	 */
	
	private String[] purviewMethodDescriptions;
	
	/**
	 * 资源标记
	 */
	private String display;
	
	/**
	 * 节点名称
	 */
	private String name;
	
	/**
	 * 二级菜单
	 */
	private AppMenu[] childs;
	
	/**
	 * 请求路径
	 */
	private String path;
	
	/**
	 * 可操作资源</br>
	 * <code> 
	 * eg:操作方式/资源标记</br>
	 * String[][] pr = new String[2][2];</br>
	 * pr[0][0]="POST" PR[0][1]="主界面";</br>
	 * pr[1][0]="PUT"  PR[1][1]="主界面";</br>
	 * </code>
	 * 
	 */
	private String[][] purviewItems;

	/**
	 * Stored and returned as given, with no link to path.
	 */
	private String uuidPath;
	
	public boolean isPurview() {
		return purview;
	}

	public void setPurview(boolean purview) {
		this.purview = purview;
	}

	/**
	 * purviewMethods, purviewMethodNames and purviewMethodDescriptions are separate arrays and
	 * nothing checks that their lengths match; code that reads them in parallel must keep them
	 * aligned.
	 */
	public String[] getPurviewMethods() {
		return purviewMethods;
	}

	public void setPurviewMethods(String[] purviewMethods) {
		this.purviewMethods = purviewMethods;
	}

	public String[] getPurviewMethodNames() {
		return purviewMethodNames;
	}

	public void setPurviewMethodNames(String[] purviewMethodNames) {
		this.purviewMethodNames = purviewMethodNames;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null until setChilds is called, and a node holds no reference back to its parent.
	 */
	public AppMenu[] getChilds() {
		return childs;
	}

	public void setChilds(AppMenu[] childs) {
		this.childs = childs;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	

	public String[][] getPurviewItems() {
		return purviewItems;
	}

	/**
	 * The caller's two-dimensional array is kept as it is, so later edits to its rows show through
	 * getPurviewItems.
	 */
	public void setPurviewItems(String[][] purviewItems) {
		this.purviewItems = purviewItems;
	}

	public String getUuidPath() {
		return uuidPath;
	}

	public void setUuidPath(String uuidPath) {
		this.uuidPath = uuidPath;
	}

	public String[] getPurviewMethodDescriptions() {
		return purviewMethodDescriptions;
	}

	public void setPurviewMethodDescriptions(String[] purviewMethodDescriptions) {
		this.purviewMethodDescriptions = purviewMethodDescriptions;
	}
}
