package com.alberio.mp.wx.request;

/**
 * Declares no members. The reply layouts after it use seconds for CreateTime, like requests, and
 * carry no MsgId. In the news reply, ArticleCount equals the number of item elements under
 * Articles: 2 for the two items shown.
 */
public class WXResponse {

}
	/*
	创建空文件或者xml文件内容信息为空。
	创建图文消息
	<xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>12345678</CreateTime>
	 <MsgType><![CDATA[news]]></MsgType>
	 <ArticleCount>2</ArticleCount>
	 <Articles>
	 <item>
	 <Title><![CDATA[title1]]></Title> 
	 <Description><![CDATA[description1]]></Description>
	 <PicUrl><![CDATA[picurl]]></PicUrl>
	 <Url><![CDATA[url]]></Url>
	 </item>
	 <item>
	 <Title><![CDATA[title]]></Title>
	 <Description><![CDATA[description]]></Description>
	 <PicUrl><![CDATA[picurl]]></PicUrl>
	 <Url><![CDATA[url]]></Url>
	 </item>
	 </Articles>
	 <FuncFlag>1</FuncFlag>
	 </xml>
	 创建回复文本
	
	 <xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>1348831860</CreateTime>
	 <MsgType><![CDATA[text]]></MsgType>
	 <Content><![CDATA[this is a test]]></Content>
	 <FuncFlag>0</FuncFlag>
	 </xml>
	 创建回复语音
	
	 <xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>1357290913</CreateTime>
	 <MsgType><![CDATA[voice]]></MsgType>
	 <MediaId><![CDATA[media_id]]></MediaId>
	 <FuncFlag>0</FuncFlag>
	 </xml>
	 创建回复图片
	
	 <xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>12345678</CreateTime>
	 <MsgType><![CDATA[image]]></MsgType>
	 <PicUrl><![CDATA[this is a url]]></PicUrl>
	 <MediaId><![CDATA[media_id]]></MediaId>
	 </image>
	 </xml>
	 创建回复视频
	
	 <xml>
	 <ToUserName><![CDATA[toUser]]></ToUserName>
	 <FromUserName><![CDATA[fromUser]]></FromUserName>
	 <CreateTime>12345678</CreateTime>
	 <MsgType><![CDATA[video]]></MsgType>
	 <Video>
	 <MediaId><![CDATA[media_id]]></MediaId>
	 <Title><![CDATA[title]]></Title>
	 <Description><![CDATA[description]]></Description>
	 </Video>
	 </xml>
	 **/
