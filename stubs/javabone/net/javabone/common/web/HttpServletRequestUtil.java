/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.web;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数：一个值为 String，多个值为 String[]
 */
public class HttpServletRequestUtil {

	public static Map<String, Object> parse(HttpServletRequest request) {
		return parse(request, null);
	}

	public static Map<String, Object> parse(HttpServletRequest request, SafestRequest safest) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
			String name = safest != null ? safest.requestParameterDecrypt(e.getKey()) : e.getKey();
			String[] v = e.getValue();
			params.put(name, v.length == 1 ? v[0] : v);
		}
		return params;
	}
}
