/*
 * All three methods have empty bodies, so calling them does nothing.
 */
package com.alberio.mp.app.pagelet.axis;

public class PageletControl {

	/**
	 * 没啥实际意义的方法
	 */
	public void pause(Object url) {
	}

	public void start() {
	}

	public void restart() {
	}
}
