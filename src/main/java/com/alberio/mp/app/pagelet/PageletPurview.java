package com.alberio.mp.app.pagelet;

import net.javabone.common.objects.ProtectedBean;

/**
 * 模块权限解析<br>
 * <br>
 * 
 * <i>权限点方法第一参数为业务编码（全局唯一），第二参数为权限项标识</i><br>
 *
 */

public interface PageletPurview extends ProtectedBean {
	
	/**
	 * 模块权限检测<br><br>
	 *  
	 * @param action
	 * @param purviewCode
	 * @param stint
	 * @return
	 */
	public Object validate(String action, String purviewCode, boolean stint);
	
	/**
	 * 模块权限项检测<br><br>
	 *  
	 * @param action
	 * @param purviewCode
	 * @param value
	 * @return
	 */
	public boolean validateItem(String action, String purviewCode, String value);
}
