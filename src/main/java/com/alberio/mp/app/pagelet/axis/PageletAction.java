/*
 * Loads a hot-deployable pagelet class, records its Pagelet.Execute methods in a table, and hands
 * out instances of it cached by scope. The constructor creates the HotDeployClass, builds a
 * per-action attribute key and fills the method table at once. getPageletObject first drops the
 * class and the cached instance when dynamic mode sees a changed class. It then reads the instance
 * from the session or servlet context, or creates it, applies params and stores it back. getMethod
 * and getMethods read the table that getPageletClass clears and refills whenever the class is
 * reloaded.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.Pagelet;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.javabone.common.objects.HotDeployClass;
import net.javabone.common.objects.HotDeployException;
import net.javabone.common.util.ConfUtil;

public class PageletAction extends ClassLoader {

	/**
	 * 执行范围
	 */
	public enum Scope {
		Context, Session, Singleton
	}

	private HotDeployClass hotClass;
	private Class<?> pageletClass;
	/**
	 * Keyed by method name, so of several overloads only the last one met is kept; insertion order
	 * is what getMethods returns.
	 */
	private LinkedHashMap<String, PageletMethod> pageletMethods = new LinkedHashMap<String, PageletMethod>();
	private Scope scope;
	private String key;
	private Map<String, String> params;

	public PageletAction(String pagelet, Scope scope, Map<String, String> params) throws Exception {
		hotClass = new HotDeployClass(pagelet);
		this.scope = scope;
		// The key ends with this object's hash code, so two actions for the same class never share
		// a stored instance.
		key = PageletConstant.PAGELET_INSTANCE + hashCode();
		this.params = params;
		// Loading here fills the method table before any getMethod call, and a class that cannot
		// be loaded makes the constructor throw.
		getPageletClass();
	}

	/**
	 * 获取页选实例，按范围缓存
	 * @return
	 * @throws HotDeployException
	 * @throws Exception
	 * Object
	 */
	public Object getPageletObject() throws HotDeployException, Exception {
		Object pageletObject = null;
		//热加载
		if (P.isDynamic() && hotClass.isChange()) {
			P.log.c("PAGELET RELOAD", hotClass.toString());
			pageletClass = null;
			this.destroy();
		}
		// Singleton scope, and Session scope with no current request, have no store, so every call
		// creates and configures a new instance.
		if (scope.equals(Scope.Session) && P.getRequest() != null) {
			pageletObject = P.getRequest().getSession().getAttribute(key);
		} else if (scope.equals(Scope.Context)) {
			pageletObject = P.getServletContext().getAttribute(key);
		}
		if (pageletObject == null) {
			// When a reload cleared pageletClass, this call rebuilds the class and the method
			// table before instantiating.
			pageletObject = this.getPageletClass().newInstance();
			try {
				// A failure to apply params is only logged; the half-configured instance is still
				// cached and returned.
				ConfUtil.reflexParameteByMap(pageletObject, params);
			} catch (Exception e) {
				P.log.d(pageletObject.getClass().getName() + " Init-SET Fail!", -1);
				P.log.d(e, -1);
			}
			if (scope.equals(Scope.Session) && P.getRequest() != null) {
				P.getRequest().getSession().setAttribute(key, pageletObject);
			} else if (scope.equals(Scope.Context)) {
				P.getServletContext().setAttribute(key, pageletObject);
			}
		}
		return pageletObject;
	}

	/**
	 * 获取委托Class
	 * @return
	 * @throws Exception
	 * Class<?>
	 */
	private synchronized Class<?> getPageletClass() throws Exception {
		if (pageletClass == null) {
			pageletClass = hotClass.getHotClassFormProtectedBean();
			//初始化方法表
			pageletMethods.clear();
			for (Method method : pageletClass.getMethods()) {
				Pagelet.Execute annExecute = method.getAnnotation(Pagelet.Execute.class);
				Pagelet.Description annDescription = method.getAnnotation(Pagelet.Description.class);
				if (annExecute != null) {
					PageletMethod pageletMethod = new PageletMethod();
					//直接HOLD实体内存
					pageletMethod.setMethod(method);
					pageletMethod.setDisplay(annExecute.value());
					if (annDescription != null) {
						pageletMethod.setDescription(annDescription.value());
					}
					Pagelet.Purview annPurview = method.getAnnotation(Pagelet.Purview.class);
					if (annPurview != null) {
						// An empty Purview value means the method's own name is used as the
						// purview method.
						pageletMethod.setPurviewMethod("".equals(annPurview.value()) ? method.getName() : annPurview.value());
					}
					//参数注解
					Annotation[][] paramsAnns = method.getParameterAnnotations();
					// One slot per parameter: slots without RequestParam stay null, and if one
					// parameter has several, the last one wins.
					String[] requestParam = new String[paramsAnns.length];
					for (int p = 0; p < paramsAnns.length; p++) {
						Annotation[] anns = paramsAnns[p];
						Pagelet.RequestParam reqAnn = null;
						for (Annotation ann : anns) {
							if (ann instanceof Pagelet.RequestParam) {
								reqAnn = (Pagelet.RequestParam) ann;
							}
						}
						if (reqAnn != null) {
							requestParam[p] = reqAnn.value();
						}
					}
					pageletMethod.setRequestParam(requestParam);
					//权限支持
					Pagelet.PurviewItems annPurviewItems = method.getAnnotation(Pagelet.PurviewItems.class);
					if (annPurviewItems != null) {
						pageletMethod.setPurviewItems(annPurviewItems.value());
					}
					//方法级权限日志
					pageletMethod.setLog(method.isAnnotationPresent(Pagelet.Record.class) || pageletClass.isAnnotationPresent(Pagelet.Records.class));
					pageletMethods.put(method.getName(), pageletMethod);
				}
			}
		}
		return pageletClass;
	}

	/**
	 * 获取执行方法
	 * @param method
	 * @return
	 * PageletMethod
	 */
	public synchronized PageletMethod getMethod(String method) {
		return pageletMethods.get(method);
	}

	/**
	 * 获取当前页选暴露方法
	 * @return
	 * Collection<PageletMethod>
	 */
	public Collection<PageletMethod> getMethods() {
		// Returns the live values view, so a later reload changes what a caller sees.
		return pageletMethods.values();
	}

	/**
	 * 获取当前范围
	 * @return
	 * Scope
	 */
	public Scope getScope() {
		return scope;
	}

	/**
	 * 释放当前页面
	 * void
	 */
	public void destroy() {
		// Session scope clears only the current request's session; Singleton scope, or no request,
		// removes nothing.
		if (scope.equals(Scope.Session) && P.getRequest() != null) {
			P.getRequest().getSession().removeAttribute(key);
		} else if (scope.equals(Scope.Context)) {
			P.getServletContext().removeAttribute(key);
		}
	}

}
