/*
 * MultipartMpUser subclass that adds only a ghtId, set through the constructor or the overridden
 * accessors.
 */
package com.alberio.mp.mq.bm.mobileuser.bean;

public class NBUserBean extends MultipartMpUser {
	

	protected String ghtId;
	

	/**
	 * Leaves ghtId null until setGhtId is called.
	 */
	public NBUserBean() {

	}

	public NBUserBean(String ghtId) {
		this.ghtId = ghtId;
	}

	@Override
	public String getGhtId() {
		return ghtId;
	}

	@Override
	public void setGhtId(String ghtId) {
		this.ghtId = ghtId;
	}
}
