/*
 * Text message: the base constructor reads the header, then the Content element is stored as text,
 * which getText returns unchanged.
 */
package com.alberio.mp.wx.request;

import javax.xml.transform.TransformerException;

import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Document;

public class WXTextRequest extends BaseWXRequest {

	private static final long serialVersionUID = -1910450012746207254L;

	private String text;

	public WXTextRequest(Document requestXML) throws TransformerException {
		super(requestXML);
		this.text = XmlUtil.getText(requestXML, "/xml/Content");
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

}
