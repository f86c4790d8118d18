/*
 * Checked exception that wraps the cause of a failed data source load together with the data
 * source name, which may be null.
 */
package com.alberio.mp.app.pagelet.exception;

/**
 * 数据源加载异常
 */
public class DataSourceLoadingException extends Exception {
	private static final long serialVersionUID = -3018557393409311476L;
	private String name;
	public DataSourceLoadingException(String name, Exception cause) {
		super(cause);
		this.name = name;
	}
	/**
	 * 数据源名称，未读到时为null
	 */
	public String getName() {
		return this.name;
	}
}
