/*
 * Message bean built on MQBean that carries a DOM Document together with the Merchant it concerns
 * and a uuid string, each set and read through plain accessors.
 */
package com.alberio.mp.mq.bean;

import com.alberio.mp.mq.bm.Merchant;

import org.w3c.dom.Document;

public class WXPushBean extends MQBean{

	private static final long serialVersionUID = 5768527019435185369L;
	
	/**
	 * org.w3c.dom.Document does not extend Serializable, so serializing this bean depends on the
	 * runtime Document implementation.
	 */
	private Document document;
	
	private Merchant merchant;
	
	private String uuid;

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
}
