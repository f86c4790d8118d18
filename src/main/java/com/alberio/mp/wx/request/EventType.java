/*
 * Event kinds; WXEventRequest maps trimmed, upper-cased Event text onto these with valueOf.
 */
package com.alberio.mp.wx.request;

public enum EventType {
	SUBSCRIBE, UNSUBSCRIBE, SCAN, LOCATION, CLICK, VIEW
}
