package com.alberio.mp.wx.request;

/**
 * Holds no fields. The layout below nests MediaId and ThumbMediaId inside a Video element.
 */
public class WXVideoRequest {

	/*
	<xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>1357290913</CreateTime>
	 <MsgType><![CDATA[video]]></MsgType>
	 <Video>
	 <MediaId><![CDATA[media_id]]></MediaId>
	 <ThumbMediaId><![CDATA[thumb_media_id]]></ThumbMediaId>
	 </Video> 
	 <MsgId>1234567890123456</MsgId>
	 </xml>
	 **/

}
