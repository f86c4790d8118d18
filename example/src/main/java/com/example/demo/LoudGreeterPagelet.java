package com.example.demo;

/**
 * 示例：以 "插件名:类名" 指定的 pagelet，带该插件的参数
 */
public class LoudGreeterPagelet extends GreeterPagelet {

	private static final long serialVersionUID = 1L;
}
