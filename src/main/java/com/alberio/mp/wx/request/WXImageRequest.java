package com.alberio.mp.wx.request;

/**
 * Holds no fields. The comment below records the image message layout, which adds PicUrl.
 */
public class WXImageRequest {

	/*
	<xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[FromUser]]></FromUserName>
	 <CreateTime>1348831860</CreateTime>
	 <MsgType><![CDATA[image]]></MsgType>
	 <PicUrl><![CDATA[this is a url]]></PicUrl>
	 <MsgId>1234567890123456</MsgId>
	 </xml>
	 **/

}
