/*
 * Sign-in message exchanged with the platform, carrying credentials and app schemas out and result
 * and surplus back.
 */
package com.alberio.mp.mq.bean;

/**
 * 应用登录平台：请求带账号与应用结构，应答带结果（0 成功）与剩余连接数
 */
public class MQSigninBean extends MQBean {

	private static final long serialVersionUID = 5768569675288703806L;

	private String login;

	private String password;

	/**
	 * Several app schemas can be sent in one sign-in.
	 */
	private AppSchema[] appSchemas;

	/** 还需建立的连接数 */
	private int surplus;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public AppSchema[] getAppSchemas() {
		return appSchemas;
	}

	public void setAppSchemas(AppSchema[] appSchemas) {
		this.appSchemas = appSchemas;
	}

	/**
	 * surplus has no setter, so it stays 0 unless it is filled when a reply is deserialized.
	 */
	public int getSurplus() {
		return surplus;
	}
}
