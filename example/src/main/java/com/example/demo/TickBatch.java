/*
 * Demo batch job: init logs once, and each start adds one to a per-instance counter and logs the
 * run number and a sample exception.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.PageletBatch;
import com.alberio.mp.app.pagelet.axis.P;

/**
 * 示例批处理：每次运行记一行
 */
public class TickBatch implements PageletBatch {

	private String label;

	private int count;

	public void init() {
		P.log.c(label + " init");
	}

	public void start() throws Exception {
		count++;
		P.log.d(label + " run " + count);
		P.log.d(new IllegalStateException(label + " sample"));
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
