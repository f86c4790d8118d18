/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 第一个 from 与其后第一个 to 之间的文字，找不到时为 null
	 */
	public static String substr(String s, String from, String to) {
		int a = s.indexOf(from);
		if (a < 0) {
			return null;
		}
		a += from.length();
		int b = s.indexOf(to, a);
		return b < 0 ? null : s.substring(a, b);
	}

	/**
	 * 把第 n 段（从 0 起，一个 from 与其后第一个 to 之间）换成 text；结束的 to 可作下一段的 from
	 */
	public static String replace(String s, int n, String text, String from, String to) {
		int pos = 0;
		for (int i = 0; ; i++) {
			int a = s.indexOf(from, pos);
			if (a < 0) {
				return s;
			}
			a += from.length();
			int b = s.indexOf(to, a);
			if (b < 0) {
				return s;
			}
			if (i == n) {
				return s.substring(0, a) + text + s.substring(b);
			}
			pos = b;
		}
	}

	/**
	 * 转为驼峰写法：USER_NAME、user-name 都得 userName；null 得空串
	 */
	public static String cc(Object o) {
		if (o == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : o.toString().toCharArray()) {
			if (c == '_' || c == '-' || c == ' ') {
				upper = sb.length() > 0;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
				upper = false;
			}
		}
		return sb.toString();
	}
}
