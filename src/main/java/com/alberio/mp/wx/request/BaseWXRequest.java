/*
 * Shared base for parsed incoming messages. The constructor reads the common header fields (MsgId,
 * MsgType, ToUserName, FromUserName, CreateTime) from an /xml document by XPath. Subclasses call
 * it first and then read their own elements. The values are exposed only through getters.
 */
package com.alberio.mp.wx.request;

import java.util.Date;

import javax.xml.transform.TransformerException;

import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Document;

public abstract class BaseWXRequest implements WXRequest {

	private static final long serialVersionUID = -8028794896349748615L;

	private String msgId;

	private String msgType;

	private String toUserName;

	private String fromUserName;

	private Date createTime;

	/**
	 * Each value comes from a fixed path under the /xml root. If the CreateTime text is not a
	 * decimal number, Long.parseLong throws NumberFormatException and the object is not built. For
	 * example, the text 1348831860 becomes 1348831860000 milliseconds.
	 */
	public BaseWXRequest(Document requestXML) throws TransformerException {
		this.msgId = XmlUtil.getText(requestXML, "/xml/MsgId");
		this.msgType = XmlUtil.getText(requestXML, "/xml/MsgType");
		this.toUserName = XmlUtil.getText(requestXML, "/xml/ToUserName");
		this.fromUserName = XmlUtil.getText(requestXML, "/xml/FromUserName");
		// CreateTime is given in seconds since the epoch
		this.createTime = new Date(Long.parseLong(XmlUtil.getText(requestXML, "/xml/CreateTime")) * 1000L);
	}

	/**
	 * @return the msgId
	 */
	@Override
	public String getMsgId() {
		return msgId;
	}

	/**
	 * @return the msgType
	 */
	@Override
	public String getMsgType() {
		return msgType;
	}

	/**
	 * @return the toUserName
	 */
	@Override
	public String getToUserName() {
		return toUserName;
	}

	/**
	 * @return the fromUserName
	 */
	@Override
	public String getFromUserName() {
		return fromUserName;
	}

	/**
	 * @return the createTime
	 */
	@Override
	public Date getCreateTime() {
		return createTime;
	}

}
