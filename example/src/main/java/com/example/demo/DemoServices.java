/*
 * Static demo services: echo prefixes its argument, fail throws with it as the message, and slow
 * sleeps for the parsed number of milliseconds before it answers.
 */
package com.example.demo;

/**
 * 示例服务：静态方法，由平台经 ServiceBean 调用
 */
public class DemoServices {

	public static String echo(String text) {
		return "echo " + text;
	}

	public static String fail(String text) {
		throw new IllegalStateException(text);
	}

	public static String slow(String ms) throws InterruptedException {
		Thread.sleep(Long.parseLong(ms));
		return "slow " + ms;
	}
}
