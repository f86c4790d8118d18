package com.alberio.mp.app.pagelet;

/**
 * 业务批处理扩展<br><br>
 *
 */
public interface PageletBatch {
	/**
	 * 批处理线程初始化，事前需调用进程控制和权限管理等插件<br><br>
	 */
	public abstract void init();
	
	/**
	 * 启动批处理，即开始调用<code>PageletRequestProxy</code>方法<br><br>
	 *
	 * @throws Exception
	 */
	public abstract void start() throws Exception;
	
}
