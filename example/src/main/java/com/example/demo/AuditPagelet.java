/*
 * Demo pagelet for the recorder. Save and fail are marked Record and log a line, and fail then
 * throws. Records hands back the static DemoRecorder.records list itself, so it shows every line
 * the recorder has added.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.axis.P;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例：@Record 方法经记录器记录，其余不记录
 */
public class AuditPagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	@Execute("保存")
	@Record
	public StringBuffer save() {
		P.log.l("saved");
		return new StringBuffer("saved");
	}

	@Execute("失败")
	@Record
	public StringBuffer fail() {
		P.log.l("failing");
		throw new IllegalStateException("audit failed");
	}

	@Execute("记录")
	public Map<String, Object> records() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("records", DemoRecorder.records);
		return m;
	}
}
