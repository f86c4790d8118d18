/*
 * Demo application class that names a services class, handles WeChat pushes, gives a
 * not-initialized description and offers one entry. doWeixinPush reads MsgType from the pushed XML
 * and wraps the document in the matching request type. It builds a description from that request
 * and returns a new reply document whose ToUserName is the sender, MsgType is text and Content is
 * that description.
 */
package com.example.demo;

import com.alberio.mp.app.plus.Entry;
import com.alberio.mp.app.plus.Init;
import com.alberio.mp.app.plus.Services;
import com.alberio.mp.app.plus.WeixinPush;
import com.alberio.mp.wx.request.WXEventRequest;
import com.alberio.mp.wx.request.WXLocationRequest;
import com.alberio.mp.wx.request.WXTextRequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 示例应用类：服务、微信推送、初始化说明与入口
 */
public class DemoApp implements Services, WeixinPush, Init, Entry {

	public Class<?> getServicesClass() {
		return DemoServices.class;
	}

	public String[] getWeixinPushIntercepts() {
		// Only event and location get their own branch in doWeixinPush; any other type, text
		// included, is read as a text request.
		return new String[] { "text", "event", "location" };
	}

	public Document doWeixinPush(Document document) {
		try {
			// Reads the first MsgType element; if there is none, item(0) is null, and the
			// exception from calling getTextContent on it ends in the catch below.
			String msgType = document.getElementsByTagName("MsgType").item(0).getTextContent();
			String content;
			String from;
			if ("event".equals(msgType)) {
				WXEventRequest event = new WXEventRequest(document);
				content = "event " + event.getEventType() + " " + event.getValue();
				from = event.getFromUserName();
			} else if ("location".equals(msgType)) {
				WXLocationRequest location = new WXLocationRequest(document);
				content = "location " + location.getLabel() + " " + location.getX() + "," + location.getY();
				from = location.getFromUserName();
			} else {
				WXTextRequest text = new WXTextRequest(document);
				content = "echo " + text.getText();
				from = text.getFromUserName();
			}
			Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element xml = reply.createElement("xml");
			reply.appendChild(xml);
			xml.appendChild(reply.createElement("ToUserName")).setTextContent(from);
			xml.appendChild(reply.createElement("MsgType")).setTextContent("text");
			xml.appendChild(reply.createElement("Content")).setTextContent(content);
			return reply;
		} catch (Exception e) {
			// Any failure while reading the push or building the reply, including a missing
			// MsgType, is rethrown unchecked as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	public String getNotInitializedDescription() {
		return "示例应用无需初始化";
	}

	public List<EntryItem> getEntryList() {
		List<EntryItem> list = new ArrayList<EntryItem>();
		list.add(new EntryItem("首页", "/web/demo/home.html"));
		return list;
	}
}
