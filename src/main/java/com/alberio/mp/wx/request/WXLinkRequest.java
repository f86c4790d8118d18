package com.alberio.mp.wx.request;

/**
 * Holds no fields. The comment below records the link message layout, which adds Title,
 * Description and Url.
 */
public class WXLinkRequest {

	/*
	<xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>1351776360</CreateTime>
	 <MsgType><![CDATA[link]]></MsgType>
	 <Title><![CDATA[公众平台官网链接]]></Title>
	 <Description><![CDATA[公众平台官网链接]]></Description>
	 <Url><![CDATA[url]]></Url>
	 <MsgId>1234567890123456</MsgId>
	 </xml>
	 **/
}
