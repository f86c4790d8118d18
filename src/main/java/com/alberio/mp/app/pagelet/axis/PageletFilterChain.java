/*
 * Declares one no-argument doFilter step that implementations run and that may throw any
 * exception.
 */
package com.alberio.mp.app.pagelet.axis;

/**
 * PageletFilterChain.java
 * 
 * P拦截器
 */
public interface PageletFilterChain {
	
	public abstract void doFilter() throws Exception;
	
}
