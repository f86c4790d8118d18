/*
 * Serializable reply to an HTTPBean: status code, headers as name:value strings, servlet cookies
 * and a body with its compressed flag, plus the inherited MQBean fields that tie it to its
 * request.
 */
package com.alberio.mp.mq.bean;

import javax.servlet.http.Cookie;

/**
 * HTTP应答
 */
public class HTTPRespBean extends MQBean {

	private static final long serialVersionUID = 1976595138878972466L;

	private int status;

	/** 名:值 */
	private String[] headers;

	private Cookie[] cookies;

	/**
	 * Body bytes, compressed when zip is true.
	 */
	private byte[] body;

	/** body是否压缩 */
	private boolean zip;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public Cookie[] getCookies() {
		return cookies;
	}

	public void setCookies(Cookie[] cookies) {
		this.cookies = cookies;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public boolean isZip() {
		return zip;
	}

	public void setZip(boolean zip) {
		this.zip = zip;
	}
}
