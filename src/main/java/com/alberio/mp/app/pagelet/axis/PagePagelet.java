package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.Pagelet;

/**
 * 页控制器
 * 
 */
public class PagePagelet {
	
	/**
	 * 访问
	 */
	@Pagelet.Purview
	@Pagelet.Execute("访问")
	public void execute() {
		
	}
	
}
