/*
 * Reply to a ServiceBean: the status code sits in the inherited result and the service's return
 * value in value.
 */
package com.alberio.mp.mq.bean;

/**
 * 平台服务应答：200 成功，-404 无此服务，-500 服务异常，503 无平台
 */
public class ServiceRespBean extends MQBean {

	private static final long serialVersionUID = 2294654130251349487L;

	/** 返回值 */
	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
