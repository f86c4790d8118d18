/*
 * Demo pagelet whose execute returns the runtime simple class name plus the greeting set through
 * setGreeting, so a subclass reports its own class name.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;

/**
 * 示例插件类：greeting 来自插件参数
 */
public class GreeterPagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	private String greeting;

	@Execute("问候")
	public StringBuffer execute() {
		return new StringBuffer(getClass().getSimpleName() + ": " + greeting);
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}
}
