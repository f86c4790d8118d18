package com.alberio.mp.app.plus;

/**
 * 表示从服务器到微信 的单向消息
 * 
 */

public interface OnewayWeixinPush extends WeixinPush {
	
}
