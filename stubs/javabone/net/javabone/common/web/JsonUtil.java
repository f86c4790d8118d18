/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.web;

import java.util.Map;

import net.sf.json.JSONObject;

/**
 * JSON 输出
 */
public class JsonUtil {

	public static String encoder(Map<String, Object> map) {
		return JSONObject.fromObject(map).toString();
	}
}
