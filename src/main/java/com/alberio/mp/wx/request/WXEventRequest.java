package com.alberio.mp.wx.request;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Event message built from an /xml document. The constructor reads only the common header fields
 * and no event-specific elements.
 */
public class WXEventRequest extends BaseWXRequest {

	private static final long serialVersionUID = -2727677085789461501L;

	public WXEventRequest(Document requestXML) throws TransformerException {
		super(requestXML);
	}

	public EventType getEventType() {
		return null;
	}

	public String getValue() {
		return null;
	}

	public String getLatitude() {
		return null;
	}

	public String getLongitude() {
		return null;
	}

	public String getPrecision() {
		return null;
	}

	public String getTicket() {
		return null;
	}

}
