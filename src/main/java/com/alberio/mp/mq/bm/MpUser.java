/*
 * Serializable identity of a mobile-page visitor: the browser kind, a user key, a merchant id and
 * an optional MultipartMpUser with platform-specific details. toString prints only the browser and
 * the key.
 */
package com.alberio.mp.mq.bm;

import com.alberio.mp.mq.bm.mobileuser.bean.MultipartMpUser;

import java.io.Serializable;

public class MpUser implements Serializable {
	
	private static final long serialVersionUID = -2062962838654636191L;
	
	/**
	 * 浏览器类型
	 */
	private BrowseType browserType;
	
	/**
	 * 此处代表ali user id 或者 nb 通行证
	 */
	private String userKey;
	/**
	 * 商户号
	 */
	private String merId;
	
	/**
	 * Serializing an MpUser also serializes this object, so when it is non-null its runtime class
	 * must be serializable.
	 */
	private MultipartMpUser multipartMpUser;
	

	public BrowseType getBrowserType() {
		return browserType;
	}

	public void setBrowserType(BrowseType browserType) {
		this.browserType = browserType;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}
	
	public MultipartMpUser getMultipartMpUser() {
		return multipartMpUser;
	}

	public void setMultipartMpUser(MultipartMpUser multipartMpUser) {
		this.multipartMpUser = multipartMpUser;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Throws NullPointerException when browserType is unset, while a null userKey prints as
		// "null"; for example Weixin with key abc gives "BROWSER:Weixin KEY:abc".
		sb.append("BROWSER:").append(browserType.name()).append(" KEY:").append(userKey);
		return sb.toString();
	}
}
