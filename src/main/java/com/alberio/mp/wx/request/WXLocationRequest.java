/*
 * Location message: after the base header it reads Location_X, Location_Y, Scale and Label from
 * the /xml document, matching the sample kept at the end of the class.
 */
package com.alberio.mp.wx.request;

import javax.xml.transform.TransformerException;

import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Document;

public class WXLocationRequest extends BaseWXRequest {

	private static final long serialVersionUID = 6634122614126603509L;

	/**
	 * The coordinates are kept as raw text, such as "23.134521", with no numeric parsing.
	 */
	private String x;
	private String y;
	private int scale;
	private String label;

	public WXLocationRequest(Document requestXML) throws TransformerException {
		super(requestXML);
		this.x = XmlUtil.getText(requestXML, "/xml/Location_X");
		this.y = XmlUtil.getText(requestXML, "/xml/Location_Y");
		// Scale is the only field parsed here. Text such as "20" becomes 20, while null or
		// non-integer text makes Integer.parseInt throw NumberFormatException, so the constructor
		// fails.
		this.scale = Integer.parseInt(XmlUtil.getText(requestXML, "/xml/Scale"));
		this.label = XmlUtil.getText(requestXML, "/xml/Label");
	}

	/**
	 * @return the x
	 */
	public String getX() {
		return x;
	}

	/**
	 * @return the y
	 */
	public String getY() {
		return y;
	}

	/**
	 * @return the scale
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/*
	<xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>1351776360</CreateTime>
	 <MsgType><![CDATA[location]]></MsgType>
	 <Location_X>23.134521</Location_X>
	 <Location_Y>113.358803</Location_Y>
	 <Scale>20</Scale>
	 <Label><![CDATA[位置信息]]></Label>
	 <MsgId>1234567890123456</MsgId>
	 </xml> 
	 **/

}
