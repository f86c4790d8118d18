package com.alberio.mp.wx.request;

/**
 * Holds no fields. The layout below records a voice message with MediaId and Format.
 */
public class WXVoiceRequest {

	/*
	<xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>1357290913</CreateTime>
	 <MsgType><![CDATA[voice]]></MsgType>
	 <MediaId><![CDATA[media_id]]></MediaId>
	 <Format><![CDATA[Format]]></Format>
	 <MsgId>1234567890123456</MsgId>
	 </xml>		
	 **/

}
