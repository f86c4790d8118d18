/*
 * Accepts a ServletResponse result, meaning the handler wrote the response itself; forward writes
 * nothing and only returns a description.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;

import javax.servlet.ServletResponse;

/**
 * ServletResponse响应输出-类实现
 * 
 */
public class ResponsePageletForward implements PageletForward {

	public boolean isReceive(Object result) {
		if (result instanceof ServletResponse) {
			return true;
		}
		return false;
	}
	
	public String forward(DispatcherInfo dispatcherInfo, Object _result) throws Exception {
		return "Output ServletResponse";
		
	}

}
