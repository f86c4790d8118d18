/*
 * Static helpers that pass debug, console and error messages straight to the matching P.log
 * methods.
 */
package com.alberio.mp.app.pagelet.axis;

/**
 * 业务方法中使用的通用方法
 */
public class PageletPluginUtil {

	public static void writeDebug(Object message, int writeType) {
		P.log.d(message, writeType);
	}
	
	public static void writeConsole(String type, String message) {
		P.log.c(type, message);
	}
	
	public static void error(Exception exception, String message) {
		P.log.e(exception, message);
	}
}
