/*
 * Wraps one pagelet: it holds its PageletAction and the per-pagelet settings that classes in this
 * package fill in through package-private setters, and it runs one of the pagelet's methods for
 * the current request. execute resolves the method name, publishes pagelet details as request
 * attributes, checks purview, and parses the request parameters once per request. It then copies
 * those values onto the pagelet instance and into the method's arguments, and invokes the method
 * by reflection. When a recorder exists and the method is marked for logging, the call is recorded
 * under a key tied to the current thread.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.PageletPurview;
import com.alberio.mp.app.pagelet.PageletRecorder;
import com.alberio.mp.app.pagelet.exception.NoPurviewException;
import com.alberio.mp.app.pagelet.exception.NoSuchPageletMethodException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.javabone.common.util.ObjectUtil;
import net.javabone.common.web.HttpServletRequestUtil;

/**
 * BEAN(包括方法)的代理类：通过代理找到方法
 */
public class PageletProxy {
	
	/**
	 * Set only by the constructor and read directly within this package, since it has no accessor.
	 */
	PageletConfiguration configuration;
	
	private PageletAction action;
	
	private String pagelet;
	
	private String name;
	
	private String display;
	
	private String path;
	
	private String uuid;
	
	private String displayPath;
	
	private String method;
	
	/**
	 * Null makes execute skip the permission check; otherwise validate must return null for the
	 * call to go ahead.
	 */
	private PageletPurview purview = null;
	
	private boolean menu;
	
	private boolean debugging;
	
	private boolean onlyLocal;
	
	private boolean noCache;
	
	private boolean safestLocation;
	
	/**
	 * Handed to the PageletAction at construction; setParams changes what getParams returns but
	 * not the map already given to the action.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * True when the proxy was built with a null pagelet name, unless setGroup changes it later.
	 */
	private boolean group;
	
	private boolean noConsole;

	/**
	 * 构造函数： 1、开始加工类 2、找到这个类的注解中的方法
	 * 
	 * @param pagelet
	 *            类
	 * @param scope
	 *            作用域 SCOPE
	 * @param configuration
	 *            配置文件
	 * @throws Exception
	 */
	public PageletProxy(String pagelet, PageletAction.Scope scope,
			PageletConfiguration configuration) throws Exception {
		// A null pagelet leaves action unset, so execute, which starts from the action, must only
		// run on proxies built with a name.
		if (pagelet != null) {
			this.action = new PageletAction(pagelet, scope, this.params);
			this.pagelet = pagelet;
		} else {
			this.group = true;
		}
		this.configuration = configuration;
	}

	/**
	 * 执行
	 * 
	 * @throws Exception
	 * @throws NoSuchPageletMethodException
	 * @throws NoPurviewException
	 */
	@SuppressWarnings("rawtypes")
	public Object execute(DispatcherInfo dispatcherInfo, ServletContext servletContext) throws NoPurviewException, NoSuchPageletMethodException, Exception {
		Object pageletInstance = this.action.getPageletObject();
		HttpServletRequest request = P.getRequest();
		String pagelet = dispatcherInfo.getPagelet();
		// A method named in the dispatch info overrides this proxy's default method; with none
		// given, the default set by setMethod is looked up.
		String method = dispatcherInfo.getMethod() == null? this.method: dispatcherInfo.getMethod();
		PageletMethod pageletMethod = this.action.getMethod(method);
		
		// These attributes are set before the method check, so they are already on the request
		// when an exception propagates from it.
		request.setAttribute(PageletConstant.PAGELET_INSTANCE, pageletInstance);
		request.setAttribute(PageletConstant.PAGELET_NAME, pagelet);
		request.setAttribute(PageletConstant.PAGELET_METHOD, method);
		if (pageletMethod == null) {
			// A missing method is tolerated only for a PagePagelet instance, compared by class
			// name, which returns null without invoking anything; any other pagelet raises
			// NoSuchPageletMethodException.
			if (pageletInstance.getClass().getName().equals(PagePagelet.class.getName())) {
				return null;
			} else {
				throw new NoSuchPageletMethodException(pagelet, method);
			}
		}
		
		if (this.purview != null) {
			String validateMethod = pageletMethod.getPurviewMethod();
			request.setAttribute(PageletConstant.PAGELET_PURVIEW_METHOD, method);
			// A non-null result from validate is the denial reason carried by NoPurviewException;
			// the last argument tells validate whether the method declares its own purview method.
			Object purviewValidate = this.purview == null? null: this.purview.validate(pagelet, validateMethod, pageletMethod.getPurviewMethod() != null);
			if (purviewValidate != null) {
				throw new NoPurviewException(this.purview, purviewValidate);
			}
		}
		
		request.setAttribute(PageletConstant.PAGELET_DISPLAY, this.display);
		request.setAttribute(PageletConstant.PAGELET_METHOD_DISPLAY, pageletMethod.getDisplay());
		// The encoding is set before parameters are parsed, because the servlet API applies it
		// only to parameters not yet read.
		request.setCharacterEncoding(P.getCharset());
		// The lock attribute makes parsing happen once per request, so a later execute on the same
		// request reuses the first parsed map.
		if (request.getAttribute(PageletConstant.PAGELET_REQUEST_LOCK) == null) {
			// With safest request parameters on, the dispatcher, which is a SafestRequest, is
			// passed to the parser as well.
			request.setAttribute(PageletConstant.PAGELET_REQUEST_PARAMETER, P.getRequestDispatcher().isSafestRequestParameter()? HttpServletRequestUtil.parse(request, P.getRequestDispatcher()): HttpServletRequestUtil.parse(request));
			request.setAttribute(PageletConstant.PAGELET_REQUEST_LOCK, PageletConstant.PAGELET_REQUEST_LOCK);
		}
		
		Class[] paramsType = pageletMethod.getMethod().getParameterTypes();
		Object[] params = new Object[paramsType.length];
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Each argument slot with a request-param name gets a new instance of its declared type
		// from the no-arg constructor; types that cannot be built that way, such as primitives or
		// interfaces, throw and the slot stays empty. Slots are matched by index, so requestParam
		// must line up with the method's parameter types.
		for (int i = 0; i < pageletMethod.getRequestParam().length; i++) {
			if (pageletMethod.getRequestParam()[i] != null) {
				try {
					String name = pageletMethod.getRequestParam()[i];
					paramsMap.put(name, paramsType[i].newInstance());
				} catch (Exception e) {
				}
			}
		}
		// Each parsed value is set on the pagelet instance and in paramsMap under the same name;
		// if a set throws, null is set in its place, and a second failure is dropped silently.
		Map<String, Object> requestParameter = (Map)request.getAttribute(PageletConstant.PAGELET_REQUEST_PARAMETER);
		if (requestParameter != null) {
			for (String name: requestParameter.keySet()) {
				Object value = requestParameter.get(name);
				if (name != null) {
					try {
						ObjectUtil.set(pageletInstance, name, value);
					} catch (Exception e) {
						try {
							ObjectUtil.set(pageletInstance, name, null);
						} catch (Exception e2) {
						}
					}
					try {
						ObjectUtil.set(paramsMap, name, value);
					} catch (Exception e) {
						try {
							ObjectUtil.set(paramsMap, name, null);
						} catch (Exception e2) {
						}
					}
				}
			}
		}
		// Slots without a request-param name stay null, which Method.invoke rejects for primitive
		// parameter types with IllegalArgumentException.
		for (int i = 0; i < pageletMethod.getRequestParam().length; i++) {
			if (pageletMethod.getRequestParam()[i] != null) {
				params[i] = paramsMap.get(pageletMethod.getRequestParam()[i]);
			}
		}
		paramsMap.clear();
		paramsMap = null;
		
		PageletRecorder recorder = P.getRecorder();
		String recorderKey = null;
		Thread thread = Thread.currentThread();
		if (recorder != null && pageletMethod.isLog()) {
			// The key joins the time formatted by P.fmt2, the thread id zero-padded to its last 10
			// digits, and the last 5 digits of nanoTime; for example, thread id 42 contributes
			// 0000000042.
			StringBuffer key = new StringBuffer(P.fmt2.format(new Date()));
			String tId = new StringBuilder("0000000000").append(thread.getId()).toString();
			key.append(tId.substring(tId.length() - 10));
			String nanoTime = String.valueOf(System.nanoTime());
			key.append(nanoTime.substring(nanoTime.length() - 5));
			// The key is also mapped to the current thread in the context, so the record can be
			// reached by thread while the call runs.
			P.getContext().recorderKeys.put(thread, recorderKey = key.toString());
		}
		// A record is opened only when a recorder exists and the method is marked for logging.
		if (recorderKey != null) {
			recorder.createRecord(recorderKey, pagelet, this.display, this.path, this.getDisplayPath(), method, pageletMethod.getDisplay());
		}
		Object result;
		try {
			// Exceptions from the pagelet method arrive wrapped in InvocationTargetException; the
			// finally block still closes the record and removes the thread's key, so no entry
			// outlives the call.
			result = pageletMethod.getMethod().invoke(pageletInstance, params);
		} finally {
			if (recorderKey != null) {
				P.getRecorder().finishRecorder(recorderKey);
				P.getContext().recorderKeys.remove(thread);
			}
		}
		
		
		return result;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the display
	 */
	public String getDisplay() {
		return display;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the displayPath
	 */
	public String getDisplayPath() {
		return displayPath;
	}

	/**
	 * @param displayPath
	 *            the displayPath to set
	 */
	void setDisplayPath(String displayPath) {
		this.displayPath = displayPath;
	}

	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            the method to set
	 */
	void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return the purview
	 */
	public PageletPurview getPurview() {
		return purview;
	}

	/**
	 * @param purview
	 *            the purview to set
	 */
	void setPurview(PageletPurview purview) {
		this.purview = purview;
	}

	/**
	 * @return the menu
	 */
	public boolean isMenu() {
		return menu;
	}

	/**
	 * @param menu
	 *            the menu to set
	 */
	void setMenu(boolean menu) {
		this.menu = menu;
	}

	/**
	 * @return the debugging
	 */
	public boolean isDebugging() {
		return debugging;
	}

	/**
	 * @param debugging
	 *            the debugging to set
	 */
	void setDebugging(boolean debugging) {
		this.debugging = debugging;
	}

	/**
	 * @return the onlyLocal
	 */
	public boolean isOnlyLocal() {
		return onlyLocal;
	}

	/**
	 * @param onlyLocal
	 *            the onlyLocal to set
	 */
	void setOnlyLocal(boolean onlyLocal) {
		this.onlyLocal = onlyLocal;
	}

	/**
	 * @return the params
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * @return the group
	 */
	public boolean isGroup() {
		return group;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	void setGroup(boolean group) {
		this.group = group;
	}

	/**
	 * @return the noCache
	 */
	public boolean isNoCache() {
		return noCache;
	}

	/**
	 * @param noCache
	 *            the noCache to set
	 */
	void setNoCache(boolean noCache) {
		this.noCache = noCache;
	}

	/**
	 * @return the action
	 */
	public PageletAction getAction() {
		return action;
	}

	/**
	 * @return the pagelet
	 */
	public String getPagelet() {
		return pagelet;
	}

	/**
	 * @param noConsole the noConsole to set
	 */
	public void setNoConsole(boolean noConsole) {
		this.noConsole = noConsole;
	}

	/**
	 * @return the noConsole
	 */
	public boolean isNoConsole() {
		return noConsole;
	}

	/**
	 * @param safestLocation the safestLocation to set
	 */
	public void setSafestLocation(boolean safestLocation) {
		this.safestLocation = safestLocation;
	}

	/**
	 * @return the safestLocation
	 */
	public boolean isSafestLocation() {
		return safestLocation;
	}
	
	@Override
	public String toString() {
		// Returns null until setName has been called.
		return this.name;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the uuid
	 */
	public String getUUID() {
		return uuid;
	}
}
