/*
 * Read-only view of the header fields that every incoming message carries, per the sample XML
 * below. BaseWXRequest implements it, and extending Serializable lets parsed messages be
 * serialized.
 */
package com.alberio.mp.wx.request;

import java.io.Serializable;
import java.util.Date;

public interface WXRequest extends Serializable {
	/*
	 * xml 示例
	 * <xml>
	 * 	<ToUserName><![CDATA[{公众账号ID}]]></ToUserName>
	 * 	<FromUserName><![CDATA[{用户openid/你}]]></FromUserName>
	 * 	<CreateTime>1364910131</CreateTime>
	 * 	<MsgType><![CDATA[text]]></MsgType> 
	 * 	 ....
	 * 	<MsgId>123456</MsgId>
	 * </xml>
	 */
	public String getMsgId();

	public String getMsgType();

	public String getToUserName();

	public String getFromUserName();

	public Date getCreateTime();
}
