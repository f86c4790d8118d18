/*
 * Writes a Map result as JSON. The response gets the configured charset and an application/json
 * content type, then JsonUtil encodes the map into the writer.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;
import com.alberio.mp.app.pagelet.axis.P;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.javabone.common.web.JsonUtil;

/**
 * JSON MAP响应输出-类实现
 */
public class JsonPageletForward implements PageletForward {

	public boolean isReceive(Object result) {
		if (result instanceof Map) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public String forward(DispatcherInfo dispatcherInfo, Object _result) throws Exception {
		HttpServletResponse response = P.getResponse();
		String charset = P.getCharset();
		// The encoding must be set before getWriter is called, or the writer ignores it.
		response.setCharacterEncoding(charset);
        response.setContentType("application/json; charset=" + charset);
		response.getWriter().print(JsonUtil.encoder((Map<String,Object>) _result));
		return "JSON Data";
		
	}

}
