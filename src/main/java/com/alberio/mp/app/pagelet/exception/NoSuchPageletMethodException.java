/*
 * Signals that a requested pagelet method does not exist; only the method name goes into the
 * message.
 */
package com.alberio.mp.app.pagelet.exception;

/**
 * 调用了不存在的方法
 */
public class NoSuchPageletMethodException extends Exception {
	private static final long serialVersionUID = 8163228540872166337L;
	public NoSuchPageletMethodException(String pagelet, String method) {
		super("Method \"" + method + "\" Not Found!");
	}
}
