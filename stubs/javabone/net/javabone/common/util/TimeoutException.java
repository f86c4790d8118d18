/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

/**
 * 超时
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;
}
