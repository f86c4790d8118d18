/*
 * Demo pagelet with one action that returns the fixed text secret; it carries no purview
 * annotations of its own.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;

/**
 * 示例：由 cipmp.xml 中名为 demo 的权限类把关
 */
public class SecretPagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	@Execute("秘密")
	public StringBuffer execute() {
		return new StringBuffer("secret");
	}
}
