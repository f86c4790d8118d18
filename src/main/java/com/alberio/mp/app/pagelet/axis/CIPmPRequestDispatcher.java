/*
 * Maps request paths to a pagelet and method and back. A path such as "/order_list.html" splits
 * into pagelet "/order" and method "list", and getDispatcherURL rebuilds that path from the pair.
 */
package com.alberio.mp.app.pagelet.axis;

import javax.servlet.http.HttpServletRequest;

public class CIPmPRequestDispatcher extends RequestDispatcher {
	
	/**
	 * 后缀
	 */
	protected String extension = ".html";

	/* (non-Javadoc)
	 * @see RequestDispatcher#getDispatcherInfo(javax.servlet.http.HttpServletRequest)
	 */
	public DispatcherInfo getDispatcherInfo(final HttpServletRequest request) {
		String path = request.getRequestURI();
		// Any URI without ".html" gets null.
		if (path.indexOf(extension) < 0) {
			return null;
		}
		// The path is cut to start after the context path. For "/app/order_list.html" with context
		// "/app" this leaves "/order_list.html".
		path = request.getRequestURI().substring(request.getSession().getServletContext().getContextPath().length());
		path = path.endsWith("/") ? (path + "index" + extension) : path;
		final DispatcherInfo info = new DispatcherInfo();
		final String[] query = path.substring(0, path.length() - extension.length()).split("_");
		info.setPagelet(query[0]);
		// Both "/order.html" and "/order_.html" give a null method.
		info.setMethod(query.length > 1 && !"".equals(query[1]) ? query[1] : null);
		return info;
	}

	/* (non-Javadoc)
	 * @see RequestDispatcher#getDispatcherURL(DispatcherInfo)
	 */
	public String getDispatcherURL(DispatcherInfo dispatcherInfo) {
		String url = dispatcherInfo.getPagelet();
		if (dispatcherInfo.getMethod() != null) {
			url += "_" + dispatcherInfo.getMethod();
		}
		return url + extension;
	}
	
/* (non-Javadoc)
 * @see RequestDispatcher#isSafestRequestParameter()
 */
@Override
public boolean isSafestRequestParameter() {
	return false;
}
}
