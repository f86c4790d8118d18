/*
 * Serializable base holding the user, merchant and ghtId values shared by user types of several
 * channels. phone is protected and has no accessor here, so only subclasses and the package can
 * reach it.
 */
package com.alberio.mp.mq.bm.mobileuser.bean;

import java.io.Serializable;

/**
 * 多渠道终端用户的公共部分
 */
public class MultipartMpUser implements Serializable {

	private static final long serialVersionUID = -4577108542513466917L;

	private String userId;

	private String merId;

	private String ghtId;

	protected String phone;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getGhtId() {
		return ghtId;
	}

	public void setGhtId(String ghtId) {
		this.ghtId = ghtId;
	}
}
