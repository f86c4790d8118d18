/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.objects;

/**
 * 热加载失败
 */
public class HotDeployException extends Exception {

	private static final long serialVersionUID = 1L;

	public HotDeployException(String message, Throwable cause) {
		super(message, cause);
	}
}
