package com.alberio.mp.app.plus;

/**
 * 表示Action为微信菜单
 * 
 * 
 */
public interface MenuInWeixin {
	
}
