/*
 * Holds the pagelet and method pair parsed from a request path; method stays null when no method
 * is named.
 */
package com.alberio.mp.app.pagelet.axis;

/**
 * 命名空间派遣信息<br><br>
 *
 */
public class DispatcherInfo {
	
	private String pagelet;//业务标识
	private String method;//方法标识
	
	public String getPagelet() {
		return pagelet;
	}
	public void setPagelet(String pagelet) {
		this.pagelet = pagelet;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
}
