package com.alberio.mp.app.pagelet;

import javax.servlet.ServletContext;

/**
 * 模块插件<br>
 * <br>
 * 此模块插件使用于自动注入的方式<br>
 * <br>
 *
 ***/

public interface PageletPlugin {
	
	/**
	 * 插件初始化<br><br>
	 *
	 * @param context
	 * @param springBeanName
	 */
	public void init(ServletContext context, String springBeanName);
	
	/**
	 * 执行前执行，在ThreadLocal之上特定方法之前<br><br>
	 *
	 */
	public void invokeBefore();
	
	/**
	 * 执行后执行，在ThreadLocal之上特定方法之后<br><br>
	 *
	 * @param rs
	 */
	public void invokeAfter(Object rs);
	
	/**
	 * 模块插件重新加载之后初始化之前执行此处，是否重新加载？<br><br>
	 *
	 */
	public boolean isRebuild();
	
	/**
	 * 销毁插件<br><br>
	 * 
	 * <i>如需对action进行注入动作，需在afterPropertiesSet中执行，参照quartz</i>  
	 *
	 */
	public void destroy();
}
