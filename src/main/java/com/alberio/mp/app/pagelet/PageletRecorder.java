package com.alberio.mp.app.pagelet;

import net.javabone.common.objects.ProtectedBean;

/**
 * 模块注解结果记录<br>
 * <br>
 * 请实现此接口定义<br><br>
 * <i>可通过P.getPagerlet()获取模块对象，继而获取模块对象基本信息。</i>
 * 
 *
 */
public interface PageletRecorder extends ProtectedBean {
	
	/**
	 * 初始化状态配置<br><br>
	 *
	 */
	public abstract void init();
	
	/**
	 * 创建流程结果记录<br><br>
	 * 
	 * @param recordKey 模块注解结果记录唯一标识，即对应模块的一次操作，并支持多级模块调用
	 * @param pagelet 模块标识
	 * @param method 方法标识
	 * @param pid 进程ID
	 * @param domain DOMAIN标识
	 * @param identity 商户身份
	 * @param account 身份账号
	 */
	public abstract void createRecord(String recordKey, String pagelet, String method, String pid, String domain, String identity, String account);
	
	/**
	 * 记录写入<br><br>
	 * 
	 * @param recordKey 模块注解结果记录主键信息
	 * @param message 记录信息
	 */
	public abstract void writeRecorder(String recordKey, String message);
	
	/**
	 * 结束流程结果记录<br><br>
	 * 
	 * @param recordKey 模块注解结果记录主键信息
	 */
	public abstract void finishRecorder(String recordKey);
}
