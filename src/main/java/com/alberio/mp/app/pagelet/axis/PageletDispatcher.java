/*
 * Servlet filter and listener that routes requests to pagelet proxies. At context start it loads
 * cipmp.xml from WEB-INF/classes. Once the static startup flag is true, each request must be GET
 * or POST; it then refreshes the configuration, records the request and response under the current
 * thread, and either passes through the chain or executes the matched proxy, writes logs through
 * PageletDebugging and forwards the result through PageletResultForward. Failures become an HTML
 * debug page in debug mode or a status code otherwise, and requestDestroyed removes the per-thread
 * entries.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.exception.NoPurviewException;
import com.alberio.mp.app.pagelet.exception.NoSuchPageletMethodException;
import com.alberio.mp.mq.client.MQClient;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.javabone.common.objects.ImportLibsDirectory;

/**
 * PageletDispatcher.java
 * 
 * P框架分发器
 */
public class PageletDispatcher implements Filter, ServletRequestListener, ServletContextListener {
	
	/**
	 * Nothing in this class sets it. While it is false, requests pass straight through the chain,
	 * and destroy and requestDestroyed do nothing.
	 */
	static boolean startup = false;
	
	private PageletResultForward resultForward = new PageletResultForward();
	
	private PageletDebugging debugging = new PageletDebugging();
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if(startup == false) {
			System.out.println("[CIPmP ERROR]P CONTEXT NOT STARTUP!!!");
			chain.doFilter(request, response);
			return;
		}
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		//屏蔽非 POST GET提交
		if(("POST".equals(httpRequest.getMethod().toUpperCase()) || "GET".equals(httpRequest.getMethod().toUpperCase())) == false) {
			httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		
		// Runs for every accepted request, including those that no pagelet handles.
		P.getContext().refreshConfiguration(); //刷新配置
		P.getContext().daemon();
		
		Thread thread = Thread.currentThread();
		// These thread-keyed entries stay valid only while this thread serves this request;
		// requestDestroyed removes them.
		P.getContext().requestMap.put(thread, httpRequest);
		P.getContext().responseMap.put(thread, httpResponse);
		
		//加载商户信息
		String cipmpKey = httpRequest.getHeader("cipmp-key");
		// Merchant data is fetched only when the cipmp-key header is present and the request lacks
		// the merchant attribute. Each object is read from MQClient under the header value plus a
		// fixed suffix.
		if(httpRequest.getAttribute(MP.CIPMP_MERCHANT) == null && cipmpKey != null) {
			httpRequest.setAttribute(MP.CIPMP_MERCHANT, MQClient.getObject(cipmpKey + "getMerchant"));
			httpRequest.setAttribute(MP.CIPMP_MP_ADMIN, MQClient.getObject(cipmpKey + "getMpAdmin"));
			httpRequest.setAttribute(MP.CIPMP_MP_USER, MQClient.getObject(cipmpKey + "getMpUser"));
		}
		
		DispatcherInfo dispatcherInfo = P.getRequestDispatcher().getDispatcherInfo(httpRequest);
		if(dispatcherInfo != null) {
			PageletProxy pageletProxy = P.getConfiguration().getPageletProxy(dispatcherInfo.getPagelet());
			// A dispatcher match with no configured proxy falls back to the normal chain.
			if(pageletProxy == null) {
				chain.doFilter(request, response);
				return;
			}
			
			request.setAttribute(PageletConstant.PAGELET_PROXY, pageletProxy);

			final Date date = new Date();
			final long startTime = System.nanoTime(); //精确到纳秒
			// Produces, for example, /a/list.do(Foo.list), using the proxy's default method when
			// the dispatcher info names none.
			final String reqStr = httpRequest.getRequestURI() + "("
					+ pageletProxy.getPagelet() + "." 
					+ (dispatcherInfo.getMethod() == null ? pageletProxy.getMethod() : dispatcherInfo.getMethod())
					+ ")";
			// Installing an empty buffer here is what enables writeLogs and the debug section of
			// outputError for this request.
			P.getContext().debugMap.put(thread, new StringBuffer());
			
			//本地访问
			if(pageletProxy.isOnlyLocal() && !InetAddress.getByName(httpRequest.getRemoteAddr()).isLoopbackAddress()) {
				httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			
			Object result = null;
			try {
				//不缓存
				if(pageletProxy.isNoCache()) {
					httpResponse.addHeader("Pragma", "No-cache");
					httpResponse.addHeader("Cache-Control", "no-cache");
					httpResponse.setHeader("Expires", "-1");
				}
				//执行
				result = pageletProxy.execute(dispatcherInfo, P.getServletContext());
				//写日志
				debugging.writeLogs(date, startTime, reqStr, null, null, pageletProxy.isNoConsole());
				//结果处理
				try {
					// The success line is logged before forwarding, so it exists even if
					// forwarding fails; a forward failure then adds a second line. isNoConsole
					// hides only the success line from the console, because the failure line
					// passes false.
					resultForward.forward(dispatcherInfo, result);
				} catch (Exception forwardException) {
					//写日志
					debugging.writeLogs(date, startTime, reqStr, null, forwardException, false);
					//返回信息
					if(P.isDebug()) {
						try {
							debugging.outputError(httpResponse, date, startTime, reqStr, forwardException);
						} catch (Exception embedException) {
							System.err.println("[AXIS IMPORTANT ERROR]");
							forwardException.printStackTrace(System.err);
						}
					} else {
						httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}
				}
			} catch (NoPurviewException npe) {
				//写日志
				debugging.writeLogs(date, startTime, reqStr, npe, null, false);
				//结果处理
				try {
					// A purview failure still carries a result to forward, so the user gets that
					// result instead of an error page.
					resultForward.forward(dispatcherInfo, npe.getResult());
				} catch (Exception forwardException) {
					//写日志
					debugging.writeLogs(date, startTime, reqStr, npe, forwardException, pageletProxy.isNoConsole());
					//返回信息
					if(P.isDebug()) {
						debugging.outputError(httpResponse, date, startTime, reqStr, npe);
					} else {
						httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}
				}
			} catch (NoSuchPageletMethodException nspme) {
				//写日志
				debugging.writeLogs(date, startTime, reqStr, nspme, null, false);
				//返回信息
				if(P.isDebug()) {
					try {
						// In debug mode the forwarder is called with a null result and any failure
						// is swallowed; otherwise the client gets 404.
						resultForward.forward(dispatcherInfo, null);
					} catch (Exception ignore) {}
				} else {
					httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
				}
			} catch (Exception ex) {
				// Only one level of wrapping is removed, and the cause, when present, is what gets
				// logged and shown.
				final Throwable ourCause = ex.getCause(); //取被包装的原始异常
				//写日志
				if(ourCause != null) {
					debugging.writeLogs(date, startTime, reqStr, ourCause, null, false);
				} else {
					debugging.writeLogs(date, startTime, reqStr, ex, null, false);
				}
				//返回信息
				if(P.isDebug()) {
					try {
						debugging.outputError(httpResponse, date, startTime, reqStr, ourCause != null ? ourCause : ex);
					} catch (Exception embedException) {
						System.err.println("[AXIS IMPORTANT ERROR]");
						ex.printStackTrace(System.err);
					}
				} else {
					httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
		} else {
			try {
				// Unmatched requests go down the normal chain; an exception's message is printed
				// before it is rethrown unchanged.
				chain.doFilter(request, response);
			}
			catch(Exception ex) {
				System.out.println(ex.getMessage());
				throw ex;
			}
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
		if(startup)
			P.destroy();
	}

	/**
	 * The thread-keyed entries must be cleared here; otherwise a thread serving a later request
	 * would see this request's objects and debug text.
	 */
	public void requestDestroyed(ServletRequestEvent request) {
		if(startup) {
			P.getContext().requestMap.remove(Thread.currentThread());
			P.getContext().responseMap.remove(Thread.currentThread());
			P.getContext().debugMap.remove(Thread.currentThread());
		}
	}

	/**
	 * Startup fails with IllegalStateException when cipmp.xml is missing. Otherwise the libraries
	 * under WEB-INF/classes are imported before P.init runs.
	 */
	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();

		//加载 P 配置文件
		String classesConf = "/WEB-INF/classes";
		String pageletConf = classesConf + "/" + "cipmp.xml";
		File configFile = new File(servletContext.getRealPath(pageletConf));
		if(configFile.exists()) {
			ImportLibsDirectory.importLibs(new File(servletContext.getRealPath(classesConf)));
			P.init(servletContext, configFile);
		} else {
			System.out.println("[CIPmP ERROR]STARTUP FAIL! CONFIG FILE NOT FOUND! (" + configFile + ")");
			throw new IllegalStateException("CONFIG FILE NOT FOUND: " + configFile);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	@Override
	public void requestInitialized(ServletRequestEvent event) {
	}
	
}
