/*
 * Demo pagelet whose class carries Records; its one action logs a line and returns the text all.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.axis.P;

/**
 * 示例：@Records 类的每个方法都被记录
 */
@Pagelet.Records
public class AuditAllPagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	@Execute("执行")
	public StringBuffer execute() {
		P.log.l("all");
		return new StringBuffer("all");
	}
}
