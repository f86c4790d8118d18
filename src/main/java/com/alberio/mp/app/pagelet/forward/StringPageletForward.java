/*
 * Writes a StringBuffer result verbatim as text/html in the configured charset; plain Strings are
 * not taken here, since PagePageletForward treats them as page paths.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;
import com.alberio.mp.app.pagelet.axis.P;

import javax.servlet.http.HttpServletResponse;

/**
 * HTML响应输出-类实现
 */
public class StringPageletForward implements PageletForward {

	public boolean isReceive(Object result) {
		if (result instanceof StringBuffer) {
			return true;
		}
		return false;
	}

	public String forward(DispatcherInfo dispatcherInfo, Object _result) throws Exception {
		HttpServletResponse response = P.getResponse();
		String charset = P.getCharset();
		response.setCharacterEncoding(charset);
		response.setContentType("text/html; charset=" + charset);
		response.getWriter().print(_result.toString());
		return "Output Html String";
	}

}
