/*
 * Turns null or String results into page responses. A null result looks for a view named after the
 * dispatched pagelet and method. A string with the redirect prefix produces an HTML meta-refresh
 * page, and one with the forward prefix forwards to the path after it. Any other string is tried
 * as a path with several extensions. A resolved path is forwarded through the RequestDispatcher;
 * an unresolved one becomes a 404.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;
import com.alberio.mp.app.pagelet.axis.P;

import java.io.File;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面响应输出PAGE-类实现
 */
public class PagePageletForward implements PageletForward {
	
	/** 页面跳转指令前缀 */
	public static final String PAGELET_FORWARD_PREFIX = "PAGELET:FORWARD:";

	/** 页面重定向指令前缀 */
	public static final String PAGELET_REDIRECT_PREFIX = "PAGELET:REDIRECT:";

	public boolean isReceive(Object result) {
		return (result == null || (result instanceof String));
	}
	
	public String forward(DispatcherInfo dispatcherInfo, Object _result) throws Exception {
		
		ServletContext servletContext = P.getServletContext();
		HttpServletRequest request = P.getRequest();
		HttpServletResponse response = P.getResponse();
		String charset = P.getCharset();
		
		// 设置编码
		response.setCharacterEncoding(P.getCharset());
		response.setContentType("text/html; charset=" + charset);
		
		String file = null;
		
		// For pagelet "/user" and method "edit", the candidates are /user_edit.jsp,
		// /user_edit.htm, /user.jsp and /user.htm, taken in that order.
		if (_result == null) { // 跳转指定方法的页面 1_create.jsp, 2_create.htm
			
			String pagelet = dispatcherInfo.getPagelet();
			String method = dispatcherInfo.getMethod();
			
			// 优先级：pagelet_method.jsp-->pagelet_method.htm-->pagelet.jsp-->pagelet.htm
			String file1 = pagelet + "_" + method + ".jsp";
			String file2 = pagelet + "_" + method + ".htm";
			String file3 = pagelet + ".jsp";
			String file4 = pagelet + ".htm";
			
			if (existsFile(servletContext, file1)) {
				file = file1;
			} else if (existsFile(servletContext, file2)) {
				file = file2;
			} else if (existsFile(servletContext, file3)) {
				file = file3;
			} else if (existsFile(servletContext, file4)) {
				file = file4;
			}
		} else {
			String data = _result.toString();
			// "PAGELET:REDIRECT:/index.html" yields a page that refreshes at once to /index.html,
			// so the redirect happens in the browser, not through response.sendRedirect.
			if (data.startsWith(PAGELET_REDIRECT_PREFIX)) { // 页面重定向
				file = data.substring(PAGELET_REDIRECT_PREFIX.length(), data.length());
				response.setCharacterEncoding(P.getCharset());
				response.getWriter().write("<!DOCTYPE html><head><meta charset=\"utf-8\"/>"
						+ "<meta http-equiv=\"refresh\" content=\"0;url=" + file + "\"/></head></html>");
				return "Goto Pagelet " + file;
			} else if (data.startsWith(PAGELET_FORWARD_PREFIX)) { // 页面跳转
				// Forward targets skip the existence check; the path goes straight to the
				// dispatcher.
				file = data.substring(PAGELET_FORWARD_PREFIX.length(), data.length());
			} else { // 跳转由模块名指定的页面或*部分模块返回一个指定的页面路径
				// 优先级：无后缀-->.jsp-->.html-->.htm
				for (String extName : new String[]{"", ".jsp", ".html", ".htm"}) {
					// For "/admin/list" this tries /admin/list, /admin/list.jsp, /admin/list.html
					// and /admin/list.htm, and stops at the first that exists.
					String curFile = _result + extName;
					if (existsFile(servletContext, curFile)) {
						file = curFile;
						break;
					}
				}
			}
		}
		
		if (file == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return _result + " Not Found, Forwarding 404 Page";
		} else {
			RequestDispatcher dispatcher = servletContext.getRequestDispatcher(file);
			dispatcher.forward(request, response);
			return "Goto Page " + file;
		}
	}
	
	private boolean existsFile(ServletContext context, String file) {
		// Checks the file on disk through getRealPath, relative to the web application root.
		return new File(context.getRealPath(file)).exists();
	}
	
	/**
	 * 跳转到指定URL地址
	 * @param url 跳转URL链接
	 * @return 跳转URL链接
	 */
	public static String sendRedirect(String url) {
		// The prefix lets forward recognise the string as a redirect; BasePurview builds its
		// redirects this way.
		return PAGELET_REDIRECT_PREFIX + url;
	}
	
}
