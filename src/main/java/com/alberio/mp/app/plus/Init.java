package com.alberio.mp.app.plus;

/**
 * 表示为实始化类
 * 
 */

public interface Init {
	
	/**
	 * 获取未实始化的描述
	 * 
	 * @return
	 */
	public String getNotInitializedDescription();
	
}
