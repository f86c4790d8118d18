/*
 * MQBean subclass that carries a single DOM Document, read and written through getDocument and
 * setDocument.
 */
package com.alberio.mp.mq.bean;

import org.w3c.dom.Document;

public class WXPushRespBean extends MQBean{

	private static final long serialVersionUID = -5728692758608166023L;
	
	private Document doc;

	public Document getDocument() {
		return doc;
	}

	public void setDocument(Document doc) {
		this.doc = doc;
	}
	
}
