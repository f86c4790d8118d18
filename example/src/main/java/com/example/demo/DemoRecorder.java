/*
 * Demo recorder that adds one line per callback, each starting with the configured prefix, to a
 * static list shared by every instance. Lines read prefix init, prefix create pagelet identity,
 * prefix write message and prefix finish. recordKey is not stored, so lines from concurrent
 * records interleave with no key to separate them. CopyOnWriteArrayList lets a reader go over the
 * list while callbacks keep adding.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.PageletRecorder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 示例记录器：记录保存在内存中，可由 AuditPagelet.records 读出
 */
public class DemoRecorder implements PageletRecorder {

	public static final List<String> records = new CopyOnWriteArrayList<String>();

	private String prefix;

	public void init() {
		records.add(prefix + " init");
	}

	public void createRecord(String recordKey, String pagelet, String method, String pid, String domain, String identity, String account) {
		records.add(prefix + " create " + pagelet + " " + identity);
	}

	public void writeRecorder(String recordKey, String message) {
		records.add(prefix + " write " + message);
	}

	public void finishRecorder(String recordKey) {
		records.add(prefix + " finish");
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
