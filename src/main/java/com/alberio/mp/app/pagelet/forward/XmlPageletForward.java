/*
 * Serialises a DOM Node result to XML text with XmlUtil and writes it as text/xml. The configured
 * character encoding is set before the writer is obtained, so the output uses it.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;
import com.alberio.mp.app.pagelet.axis.P;

import javax.servlet.http.HttpServletResponse;

import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * XML响应输出-类实现
 * 
 */
public class XmlPageletForward implements PageletForward {

	public boolean isReceive(Object result) {
		if (result instanceof Node) {
			return true;
		}
		return false;
	}

	public String forward(DispatcherInfo dispatcherInfo, Object _result) throws Exception {
		HttpServletResponse response = P.getResponse();
		String charset = P.getCharset();
		response.setCharacterEncoding(P.getCharset());
		response.setContentType("text/xml; charset=" + charset);
		response.getWriter().print(XmlUtil.toXML((Node) _result));
		return "Output XML Document";
	}

}
