package com.alberio.mp.app.plus;

import org.w3c.dom.Document;

/**
 * 表示接收微信推送消息的类
 * 
 */

public interface WeixinPush {
	
	/**
	 * 获取拦截的微信消息
	 * 
	 * @return
	 */
	public String[] getWeixinPushIntercepts();
	
	/**
	 * 处理微信推送消息，返回回复消息
	 * 
	 * @param document
	 * @return
	 */
	public Document doWeixinPush(Document document);
	
}
