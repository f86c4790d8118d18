/*
 * Checks for null or empty strings; a string of only spaces counts as not empty, and isNotEmpty is
 * the exact negation of isEmpty.
 */
package com.alberio.mp.app.tags.utils;

public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
