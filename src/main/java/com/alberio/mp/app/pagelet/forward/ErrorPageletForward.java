/*
 * Treats an Integer result as an HTTP status and sends it with sendError, so a handler returning
 * 404 gets the container's 404 page; the returned text only describes the outcome.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;
import com.alberio.mp.app.pagelet.axis.P;

import javax.servlet.http.HttpServletResponse;

/**
 * Error响应输出-类实现
 */
public class ErrorPageletForward implements PageletForward {
	public boolean isReceive(Object result) {
		if (result instanceof Integer) {
			return true;
		}
		return false;
	}
	public String forward(DispatcherInfo dispatcherInfo, Object _result)
			throws Exception {
		Integer result = (Integer) _result;
		HttpServletResponse response = P.getResponse();
		response.sendError(result);
		return "Error Page " + result.toString();
	}
	
}
