/*
 * Demo purview check. validate returns null, meaning pass, only when a key is configured and
 * equals the request parameter key; otherwise it returns 403. validateItem refuses every item.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.PageletPurview;
import com.alberio.mp.app.pagelet.axis.P;

/**
 * 示例权限：请求参数 key 与配置的 key 相同才放行，否则 403
 */
public class DemoPurview implements PageletPurview {

	private String key;

	public Object validate(String action, String purviewCode, boolean stint) {
		return key != null && key.equals(P.getRequest().getParameter("key")) ? null : Integer.valueOf(403);
	}

	public boolean validateItem(String action, String purviewCode, String value) {
		return false;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
