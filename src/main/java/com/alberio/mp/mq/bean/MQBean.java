/*
 * Base of every platform message: MQCode pairs a request with its reply, and result and message
 * carry the outcome. Subclasses add their own payload fields.
 */
package com.alberio.mp.mq.bean;

import java.io.Serializable;

/**
 * 平台消息：MQCode 关联请求与应答
 */
public class MQBean implements Serializable {

	private static final long serialVersionUID = 1384478454618280686L;

	/** 消息编码 */
	private String MQCode;

	/** 结果码 */
	private int result;

	/** 结果信息 */
	private String message;

	public String getMQCode() {
		return MQCode;
	}

	public void setMQCode(String MQCode) {
		this.MQCode = MQCode;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
