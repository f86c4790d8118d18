package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;

/**
 * 响应输出接口
 * 
 */
public interface PageletForward {
	
	/** 
	 * 是否可以接收数据类型
	 * @param result 处理结果
	 * @return true-可以，false-不可以
	 */
	public boolean isReceive(Object result);
	
	/**
	 * 响应输出处理
	 * @param dispatcherInfo 调度信息
	 * @param result 处理结果
	 * @return 响应信息
	 * @throws Exception 异常
	 */
	public String forward(DispatcherInfo dispatcherInfo, Object result) throws Exception;
}
