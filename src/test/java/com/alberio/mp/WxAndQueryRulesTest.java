/*
 * Runs checks that need no server. The weixin request classes must read their fields from parsed
 * XML. The query factories must map type names to query classes, SQL fragments and parameter
 * lists.
 */
package com.alberio.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alberio.mp.app.tags.query.QueryFactory;
import com.alberio.mp.app.tags.query.RangeQuery;
import com.alberio.mp.app.tags.query.SqlQueryFactory;
import com.alberio.mp.app.tags.query.TextQuery;
import com.alberio.mp.app.tags.query.TimeQuery;
import com.alberio.mp.app.tags.query.TimeRangeQuery;
import com.alberio.mp.wx.request.EventType;
import com.alberio.mp.wx.request.WXEventRequest;
import com.alberio.mp.wx.request.WXTextRequest;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * 任务 15 的消息读取，任务 16 的查询类型规则
 */
public class WxAndQueryRulesTest {

	static Document xml(String body) throws Exception {
		// Every message gets the same ToUserName and FromUserName, so each test passes only the
		// remaining elements.
		String s = "<xml><ToUserName>to</ToUserName><FromUserName>from</FromUserName>" + body + "</xml>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes("UTF-8")));
	}

	@Test
	public void weixinRequestsReadTheirMessages() throws Exception {
		WXTextRequest t = new WXTextRequest(xml("<CreateTime>1348831860</CreateTime><MsgType>text</MsgType><Content>你好</Content><MsgId>7</MsgId>"));
		assertEquals("你好", t.getText());
		// CreateTime holds seconds and is read as milliseconds: 1348831860 × 1000 = 1348831860000.
		assertEquals(1348831860000L, t.getCreateTime().getTime());
		assertEquals("from", t.getFromUserName());
		WXEventRequest e = new WXEventRequest(xml("<CreateTime>1</CreateTime><MsgType>event</MsgType><Event>LOCATION</Event>"
				+ "<Latitude>23.1</Latitude><Longitude>113.3</Longitude><Precision>119.4</Precision>"));
		assertEquals(EventType.LOCATION, e.getEventType());
		assertEquals("113.3", e.getLongitude());
		assertEquals("119.4", e.getPrecision());
		WXEventRequest c = new WXEventRequest(xml("<CreateTime>1</CreateTime><MsgType>event</MsgType><Event>subscribe</Event>"
				+ "<EventKey>qrscene_1</EventKey><Ticket>TK</Ticket>"));
		assertEquals(EventType.SUBSCRIBE, c.getEventType());
		assertEquals("qrscene_1", c.getValue());
		assertEquals("TK", c.getTicket());
		// A CreateTime that is not a number must make the constructor throw NumberFormatException;
		// reaching the next line fails the test.
		try {
			new WXTextRequest(xml("<CreateTime>yesterday</CreateTime><Content>x</Content>"));
			throw new AssertionError("a CreateTime that is not a number must fail");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void queryKinds() throws Exception {
		// Type names match in any letter case.
		assertTrue(QueryFactory.getQuery("time") instanceof TimeQuery);
		assertTrue(QueryFactory.getQuery("RANGE") instanceof RangeQuery);
		assertTrue(QueryFactory.getQuery("timerange") instanceof TimeRangeQuery);
		assertTrue(QueryFactory.getQuery("LIKE") instanceof TextQuery);
		assertEquals(" NAME like CONCAT(CONCAT('%',?),'%') ", SqlQueryFactory.getQueryStr("like", "NAME"));
		assertEquals(" P between ? and ?", SqlQueryFactory.getQueryStr("RANGE", "P"));
		assertEquals(" P IS NULL ", SqlQueryFactory.getQueryStr("ISNULL", "P"));
		// An unknown type falls back to an equality test with one placeholder.
		assertEquals(" P= ? ", SqlQueryFactory.getQueryStr("BOGUS", "P"));
		// A single day becomes two bounds, its first and its last second, so the query covers the
		// whole day.
		List<Object> day = new TimeQuery().getSqlParameters("TIME", "2024-03-04", null, new ArrayList<Object>());
		assertEquals(Timestamp.valueOf("2024-03-04 00:00:00"), day.get(0));
		assertEquals(Timestamp.valueOf("2024-03-04 23:59:59"), day.get(1));
		// The end of the range is widened to 23:59:59; the start is not checked here.
		List<Object> span = new TimeRangeQuery().getSqlParameters("TIMERANGE", "2024-01-01", "2024-01-31", new ArrayList<Object>());
		assertEquals(Timestamp.valueOf("2024-01-31 23:59:59"), span.get(1));
		// Range and text values pass through unchanged as strings, and the null second value adds
		// nothing for EQ.
		assertEquals(List.of("1", "9"), new RangeQuery().getSqlParameters("RANGE", "1", "9", new ArrayList<Object>()));
		assertEquals(List.of("x"), new TextQuery().getSqlParameters("EQ", "x", null, new ArrayList<Object>()));
	}
}
