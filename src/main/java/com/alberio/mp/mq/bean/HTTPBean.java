/*
 * Serializable message carrying one HTTP request forwarded by the platform: the path inside the
 * app, the method, headers, a body with its compressed flag, the domain, and the merchant, admin
 * and user of the caller. It inherits MQCode, result and message from MQBean, so a reply can be
 * matched to it.
 */
package com.alberio.mp.mq.bean;

import com.alberio.mp.mq.bm.Merchant;
import com.alberio.mp.mq.bm.MpAdmin;
import com.alberio.mp.mq.bm.MpUser;

/**
 * 平台转来的HTTP请求
 */
public class HTTPBean extends MQBean {

	private static final long serialVersionUID = 6823843930946570291L;

	/** 应用内路径 */
	private String url;

	/** GET或POST */
	private String method;

	/** 名:值 */
	private String[] headers;

	/**
	 * Raw body bytes; when zip is true they are compressed and have to be unpacked before use.
	 */
	private byte[] body;

	/** body是否压缩 */
	private boolean zip;

	private String domain;

	/**
	 * Identity of the caller, carried with the request as objects.
	 */
	private Merchant merchant;

	private MpAdmin mpAdmin;

	private MpUser mpUser;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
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

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public MpAdmin getMpAdmin() {
		return mpAdmin;
	}

	public void setMpAdmin(MpAdmin mpAdmin) {
		this.mpAdmin = mpAdmin;
	}

	public MpUser getMpUser() {
		return mpUser;
	}

	public void setMpUser(MpUser mpUser) {
		this.mpUser = mpUser;
	}
}
