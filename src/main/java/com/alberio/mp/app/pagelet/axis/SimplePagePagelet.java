/*
 * Pagelet whose single action, marked with Pagelet.Execute, does nothing when invoked.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.Pagelet;

public class SimplePagePagelet {

	/**
	 * 空的执行方法
	 */
	@Pagelet.Execute("访问")
	public void execute() {
	}

}
