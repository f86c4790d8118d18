/*
 * Demo admin pagelet: execute returns fixed text, while edit, marked with Purview and the export
 * item, returns a map where edit is true and export holds the result of P.isPurviewItem("export").
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.axis.P;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例管理端：BasePurview 把关
 */
public class AdminPagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	@Execute("管理首页")
	public StringBuffer execute() {
		return new StringBuffer("admin home");
	}

	@Execute("编辑")
	@Purview
	@PurviewItems({ "export" })
	public Map<String, Object> edit() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("edit", true);
		m.put("export", P.isPurviewItem("export"));
		return m;
	}
}
