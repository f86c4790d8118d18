package com.alberio.mp.app.pagelet;

/**
 * 模块标签<br>
 * <br>
 * 请实现此接口定义<br><br>
 * <i>可通过P.getPagerlet()获取模块对象，继而获取模块对象基本信息。</i>
 * 
 *
 */
public interface PageletLabel {
	
	/**
	 * 取当前模块标签信息<br><br>
	 *
	 */
	public String getPageletLabel();
}
