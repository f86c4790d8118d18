/*
 * Request to call a named service of another app, picked by UUID, with arguments fixed at
 * construction. Merchant, admin and user can be attached afterwards through setters.
 */
package com.alberio.mp.mq.bean;

import com.alberio.mp.mq.bm.Merchant;
import com.alberio.mp.mq.bm.MpAdmin;
import com.alberio.mp.mq.bm.MpUser;

/**
 * 平台服务调用
 */
public class ServiceBean extends MQBean {

	private static final long serialVersionUID = 8592451767781647947L;

	/** 目标应用UUID */
	private String uuid;

	/** 服务方法名 */
	private String serviceName;

	/** 参数 */
	private Object[] arg;

	private Merchant merchant;

	private MpAdmin mpAdmin;

	private MpUser mpUser;

	/**
	 * arg is the varargs array itself; a call with no arguments leaves it as an empty array, not
	 * null.
	 */
	public ServiceBean(String uuid, String serviceName, Object... arg) {
		this.uuid = uuid;
		this.serviceName = serviceName;
		this.arg = arg;
	}

	public String getUuid() {
		return uuid;
	}

	public String getServiceName() {
		return serviceName;
	}

	public Object[] getArg() {
		return arg;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public void setMpAdmin(MpAdmin mpAdmin) {
		this.mpAdmin = mpAdmin;
	}

	public void setMpUser(MpUser mpUser) {
		this.mpUser = mpUser;
	}
}
