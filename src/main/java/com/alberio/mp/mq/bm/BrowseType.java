/*
 * Three browser kinds; MpUser stores one and prints it with name().
 */
package com.alberio.mp.mq.bm;

public enum BrowseType {
	
	Weixin,
	
	Web,

	ZhiFuBao
}
