/*
 * Reads the current pagelet call's state from request attributes and builds URLs to pagelets.
 * Every getter tied to the current request returns null when P has no request. Lookups by name go
 * through the configuration's global pagelet table to each proxy's PageletAction. That is where
 * instances are fetched or destroyed by scope. getPageletURL resolves a target relative to the
 * current pagelet, adds a timestamp parameter and the given arguments, and can rewrite a path
 * segment.
 */
package com.alberio.mp.app.pagelet.axis;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.javabone.common.util.StringUtil;

/**
 * 上下文
 */
public class PageletContext {

	/**
	 * 获取当前页选
	 */
	public String getPagelet() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return (String) request.getAttribute(PageletConstant.PAGELET_NAME);
	}

	/**
	 * 获取当前页选方法
	 */
	public String getPageletMethod() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return (String) request.getAttribute(PageletConstant.PAGELET_METHOD);
	}

	/**
	 * 获取权限方法
	 * @return
	 * String
	 */
	public String getPageletPurviewMethod() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return (String) request.getAttribute(PageletConstant.PAGELET_PURVIEW_METHOD);
	}

	/**
	 * 获取当前页选名称
	 */
	public String getPageletDisplay() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return (String) request.getAttribute(PageletConstant.PAGELET_DISPLAY);
	}

	/**
	 * 获取当前页选方法名称
	 */
	public String getPageletMethodDisplay() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return (String) request.getAttribute(PageletConstant.PAGELET_METHOD_DISPLAY);
	}

	/**
	 * 获取当前页选代理
	 */
	public PageletProxy getPageletProxy() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return (PageletProxy) request.getAttribute(PageletConstant.PAGELET_PROXY);
	}

	/**
	 * 获取页选代理
	 */
	public PageletProxy getPageletProxy(String pageletName) {
		return P.getConfiguration().getGlobalPagelets().get(pageletName);
	}

	/**
	 * 获取当前页选
	 */
	public Object getPageletInstance() {
		HttpServletRequest request = P.getRequest();
		if (request == null) {
			return null;
		}
		return request.getAttribute(PageletConstant.PAGELET_INSTANCE);
	}

	/**
	 * 获取页选实例
	 */
	public Object getPageletInstance(String pageletName) {
		// Singleton scope keeps no instance, so null is returned without creating one; errors from
		// getPageletObject are logged and give null.
		if (PageletAction.Scope.Singleton.equals(this.getPageletProxy(pageletName).getAction().getScope())) {
			return null;
		} else {
			try {
				return this.getPageletProxy(pageletName).getAction().getPageletObject();
			} catch (Exception e) {
				P.log.d(e);
			}
		}
		return null;
	}

	/**
	 * 销毁当前页选
	 */
	public void pageletDestroyInstance() {
		if (this.getPageletProxy() != null) {
			this.getPageletProxy().getAction().destroy();
		}
	}

	/**
	 * 销毁页选
	 */
	public void pageletDestroyInstance(String pageletName) {
		this.getPageletProxy(pageletName).getAction().destroy();
	}

	/**
	 * 当前重定向产生临时页选
	 * @param pageletPath
	 * @return
	 *
	 */
	private String transformPageletName(String pageletPath) {
		// Keeps the first two segments of the current pagelet name: with current "/a/b/c", both
		// "x" and "/x" give "/a/b/x". The current name needs at least two segments after the
		// leading slash.
		String[] tmp = P.getPageletContext().getPagelet().split("/");
		return pageletPath.startsWith("/") ? "/" + tmp[1] + "/" + tmp[2] + pageletPath : "/" + tmp[1] + "/" + tmp[2] + "/" + pageletPath;
	}

	/**
	 * 获取页选URL
	 * @param pagelet
	 * @param method
	 * @param args
	 * @param uuid
	 * @return
	 * String
	 */
	public String getPageletURL(String pagelet, String method, Map<String, String> args, boolean uuid) {
		RequestDispatcher rd = P.getRequestDispatcher();
		DispatcherInfo info = new DispatcherInfo();
		// An empty or null target means the current pagelet; an empty method is passed on as null.
		info.setPagelet(pagelet != null && !"".equals(pagelet) ? transformPageletName(pagelet) : P.getPageletContext().getPagelet());
		info.setMethod(method != null && !"".equals(method) ? method : null);
		StringBuffer url = new StringBuffer(rd.getDispatcherURL(info));
		// Adds "?t<millis>=<millis>" so each generated URL differs; the arguments then follow with
		// "&".
		url.append("?t");
		url.append(System.currentTimeMillis());
		url.append("=");
		url.append(System.currentTimeMillis());
		if (args != null && args.size() > 0) {
			// In this mode only parameter names go through requestParameterEncrypt; values are
			// appended as given, with null written as empty.
			if (rd.isSafestRequestParameter()) {
				for (String key : args.keySet()) {
					if (key == null) {
						continue;
					}
					key = key.trim();
					if (!"".equals(key)) {
						url.append("&");
						url.append(rd.requestParameterEncrypt(key));
						url.append("=");
						url.append(args.get(key) == null ? "" : args.get(key));
					}
				}
			} else {
				for (String key : args.keySet()) {
					key = key.trim();
					if (!"".equals(key)) {
						url.append("&");
						url.append(key);
						url.append("=");
						url.append(args.get(key) == null ? "" : args.get(key));
					}
				}
			}
		}
		if (uuid) {
			String fullUrl = url.toString();
			// info.getPagelet() holds the transformed full name, so the display path comes from
			// the target pagelet rather than the current one.
			String uuidSegment = StringUtil.substr(P.getPageletContext().getPageletProxy(info.getPagelet()).getDisplayPath(), "/", "/");
			fullUrl = StringUtil.replace(fullUrl, 1, uuidSegment, "/", "/");
			return fullUrl;
		} else {
			return url.toString();
		}
	}

	/**
	 * 生成列表映射方法
	 * @param args
	 * @return
	 * Map<String,String>
	 */
	public Map<String, String> generateArgsMapping(String args) {
		Map<String, String> params = new HashMap<String, String>();
		// Null or blank input gives an empty map; otherwise args is trimmed here before parsing.
		if (args == null || "".equals(args = args.trim())) {
			return params;
		}
		args = args.startsWith("?") ? args.substring(1) : args;
		for (String arg : args.split("&")) {
			// "a=1&b&c=2=3" gives a=1, b=null, c=2; text after a second "=" is dropped and a
			// repeated name keeps its last value.
			String[] arg2 = arg.split("=");
			params.put(arg2[0], arg2.length > 1 ? arg2[1] : null);
		}
		return params;
	}
}
