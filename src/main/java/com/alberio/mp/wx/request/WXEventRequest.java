package com.alberio.mp.wx.request;

import javax.xml.transform.TransformerException;

import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Document;

/**
 * Event message built from an /xml document. After the common header fields it reads Event (as an
 * EventType, case ignored), EventKey, Latitude, Longitude, Precision and Ticket; a missing element
 * stays null.
 */
public class WXEventRequest extends BaseWXRequest {

	private static final long serialVersionUID = -2727677085789461501L;

	private EventType eventType;
	private String value;
	private String latitude;
	private String longitude;
	private String precision;
	private String ticket;

	public WXEventRequest(Document requestXML) throws TransformerException {
		super(requestXML);
		String event = XmlUtil.getText(requestXML, "/xml/Event");
		this.eventType = event == null ? null : EventType.valueOf(event.trim().toUpperCase());
		this.value = XmlUtil.getText(requestXML, "/xml/EventKey");
		this.latitude = XmlUtil.getText(requestXML, "/xml/Latitude");
		this.longitude = XmlUtil.getText(requestXML, "/xml/Longitude");
		this.precision = XmlUtil.getText(requestXML, "/xml/Precision");
		this.ticket = XmlUtil.getText(requestXML, "/xml/Ticket");
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getValue() {
		return value;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getPrecision() {
		return precision;
	}

	public String getTicket() {
		return ticket;
	}

}
