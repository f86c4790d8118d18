/*
 * Demo pagelet for calls that come through the platform. whoami reports the merchant code, admin
 * purview, user key and domain, and adds a demo cookie and header. big returns size digits. call
 * runs a platform service with the configured uuid, service, arg and timeout and reports its
 * result and value.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.mq.bean.ServiceRespBean;
import com.alberio.mp.mq.client.ServiceTimeoutException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

/**
 * 示例：经平台访问时的商户、管理员、用户，以及平台服务调用
 */
public class PlatformPagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	private String uuid;

	private String service;

	private String arg;

	/**
	 * Used when setTimeout is never called.
	 */
	private int timeout = 5000;

	private int size;

	@Execute("身份")
	public Map<String, Object> whoami() {
		Map<String, Object> m = new HashMap<String, Object>();
		// Merchant, admin and user may each be absent, so null is stored instead of calling the
		// getter.
		m.put("merchant", P.mp.getMerchant() == null ? null : P.mp.getMerchant().getMerCode());
		m.put("admin", P.mp.getAdmin() == null ? null : P.mp.getAdmin().getPurview());
		m.put("user", P.mp.getUser() == null ? null : P.mp.getUser().getUserKey());
		m.put("domain", P.mp.getDomain());
		P.getResponse().addCookie(new Cookie("demo", "c1"));
		P.getResponse().addHeader("X-Demo", "h1");
		return m;
	}

	@Execute("大页面")
	public StringBuffer big() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			// The digits repeat 0 to 9, so size 12 gives 012345678901; a size of zero or less
			// gives an empty buffer.
			sb.append(i % 10);
		}
		return sb;
	}

	@Execute("服务")
	public Map<String, Object> call() {
		Map<String, Object> m = new HashMap<String, Object>();
		try {
			ServiceRespBean r = P.mp.getService(uuid, timeout, service, arg);
			m.put("result", r.getResult());
			m.put("value", r.getValue());
		} catch (ServiceTimeoutException e) {
			m.put("result", "timeout");
		} catch (Exception e) {
			m.put("result", e.toString());
		}
		return m;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
