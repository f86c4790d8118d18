package com.alberio.mp.app.pagelet.axis;

import javax.servlet.http.HttpServletRequest;

import net.javabone.common.objects.ProtectedBean;
import net.javabone.common.web.SafestRequest;

/**
 * <p>Pagelet请求转接器</p>
 * <p>请求转接器，负责解析请求路径，转接到Pagelet文件</p>
 */
public abstract class RequestDispatcher implements SafestRequest, ProtectedBean {
	
	/**
	 * 获得请求转接信息
	 * @param request 请求
	 * @return 请求转接信息
	 */
	public abstract DispatcherInfo getDispatcherInfo(HttpServletRequest request);
	
	/**
	 * 获得请求URL
	 * @param info
	 * @return
	 */
	public abstract String getDispatcherURL(DispatcherInfo info);
	/**
	 * 判断是否在请求参数中使用SafestRequest技术
	 * @return true使用false不使用
	 */
	public abstract boolean isSafestRequestParameter();
	@Override
	/**
	 * 加密
	 * @param value 原数据
	 * @return 加密数据
	 */
	public String requestParameterEncrypt(String value) {
		return value;
	}
	@Override
	/**
	 * 解密
	 * @param value 加密数据
	 * @return 原数据
	 */
	public String requestParameterDecrypt(String value) {
		return value;
	}
}
