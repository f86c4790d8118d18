package com.alberio.mp.app.plus;

/**
 * 表示实例为服务器类
 * 
 */

public interface Services {
	
	/**
	 * 获取服务器的CLASS
	 * 
	 * @return
	 */
	public Class<?> getServicesClass();

}
