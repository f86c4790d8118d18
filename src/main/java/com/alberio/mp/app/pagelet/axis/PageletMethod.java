/*
 * Holds per-method pagelet settings next to the reflected Method: display text, description,
 * purview method name, request parameters, purview items and a log flag. The members are plain
 * getters and setters, with no validation, and the arrays are stored by reference.
 */
package com.alberio.mp.app.pagelet.axis;

import java.lang.reflect.Method;

/**
 * PageletMethod.java
 * 
 * P框架方法
 */
public class PageletMethod {

	private Method method;
	
	private String display;
	
	private String description;
	
	/**
	 * PageletDebugging reports only whether this is non-null, as Advanced Purview.
	 */
	private String purviewMethod;
	
	private String[] requestParam; //请求参数
	
	private String[] purviewItems;
	
	private boolean log;

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public String getPurviewMethod() {
		return purviewMethod;
	}

	public void setPurviewMethod(String purviewMethod) {
		this.purviewMethod = purviewMethod;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDisplay() {
		return display;
	}

	public void setRequestParam(String[] requestParam) {
		this.requestParam = requestParam;
	}

	public String[] getRequestParam() {
		return requestParam;
	}

	public void setPurviewItems(String[] purviewItems) {
		this.purviewItems = purviewItems;
	}

	public String[] getPurviewItems() {
		return purviewItems;
	}

	public void setLog(boolean log) {
		this.log = log;
	}

	public boolean isLog() {
		return log;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
