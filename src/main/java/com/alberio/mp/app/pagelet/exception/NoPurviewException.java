/*
 * Carries the purview validator's result, such as a redirect string, so the caller can still send
 * that response; the message names the validator class.
 */
package com.alberio.mp.app.pagelet.exception;

import com.alberio.mp.app.pagelet.PageletPurview;

/**
 * 无权限调用异常
 */
public class NoPurviewException extends Exception {
	private static final long serialVersionUID = 8163228540872166337L;
	private Object result;
	public NoPurviewException(PageletPurview purview, Object result) {
		super("Purview Class \"" + purview.getClass().getName() + "\" Confirmation Failed!");
		this.result = result;
	}
	public Object getResult() {
		return this.result;
	}
}
