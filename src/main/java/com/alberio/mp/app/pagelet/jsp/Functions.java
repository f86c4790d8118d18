/*
 * Static helpers for JSP pages, each reading per-request state through P and the current pagelet
 * context. get and read resolve a dotted expression by searching the pagelet instance, then
 * request, session and application scopes, with get caching the outcome on the request. purview
 * and validateItem check access to a pagelet action or item against the pagelet's configured
 * purview. The remaining helpers format, encode, hash or join values, and several of them return
 * an empty string when the input is null or the underlying call throws.
 */
package com.alberio.mp.app.pagelet.jsp;

import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.app.pagelet.axis.PageletConstant;
import com.alberio.mp.app.pagelet.axis.PageletMethod;
import com.alberio.mp.app.pagelet.axis.PageletProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import net.javabone.common.crypto.MD5;
import net.javabone.common.util.ByteUtil;
import net.javabone.common.util.Null;
import net.javabone.common.util.ObjectUtil;
import net.javabone.common.util.StringUtil;

/**
 * JSP函数
 */

public class Functions {
	
	/**
	 * 取值 (按请求缓存, 空值以Null占位)
	 * @param expression
	 * @return
	 */
	public static Object get(String expression) {
		
		HttpServletRequest request = P.getRequest();
		// The cache key joins the fixed prefix with the raw expression, so each distinct
		// expression is resolved at most once per request.
		String key = new StringBuilder(PageletConstant.PAGELET_JSPFUNCTION_GETKEY).append(expression).toString();
		Object result = request.getAttribute(key);
		if (result == null) {
			result = read(expression);
			request.setAttribute(key, result == null ? new Null() : result);
		}
		return result instanceof Null ? null : result;
	}
	
	/**
	 * 取值
	 * @param expression 
	 * @return
	 */
	public static Object read(String expression) {
		if (expression == null) return null;
		Object result = null;
		// For "user.name", keys is ["user", "name"]; only keys[0] drives the scope search below.
		String[] keys = expression.split("\\.");
		try {
			// Exceptions from the property lookup are swallowed so the search simply moves on to
			// the next source.
			result = ObjectUtil.get(P.getPageletContext().getPageletInstance(), keys[0]);
		} catch (Exception e) {}
		if (result == null) result = P.getContextParameter(keys[0]);
		if (result == null) result = P.getRequest().getAttribute(keys[0]);
		if (result == null) result = P.getRequestParameter(keys[0]);
		// getSession() with no arguments creates a session when none exists yet.
		if (result == null) result = P.getRequest().getSession().getAttribute(keys[0]);
		if (result == null) result = P.getServletContext().getAttribute(keys[0]);
		if (result == null) result = P.getRequest().getParameter(keys[0]);
		if (result != null && keys.length > 1) {
			try {
				// The rest of the expression after the first dot ("name" in "user.name") is read
				// from the found object as a nested path.
				result = ObjectUtil.get(result, expression.substring(keys[0].length() + 1));
			} catch (Exception e) {}
		}
		
		return result;
	}
	
	
	/**
	 * 设置值
	 * @param name
	 * @return
	 */
	public static String set(String name) {
		// In the dispatcher's safest-parameter mode, the name is passed through its encryption;
		// otherwise it is returned unchanged.
		if (P.getRequestDispatcher().isSafestRequestParameter()) {
			return P.getRequestDispatcher().requestParameterEncrypt(name); 
		}
		return name;
	}
	
	/**
	 * 输出调试信息 没有设置调试状态不输出
	 * @param value
	 * @return
	 */
	public static String debug(Object value) {
		if (P.isDebug()) {
			// Outside debug mode the value is never rendered, and in debug mode null shows as "".
			return value == null ? "" : value.toString();
		}
		return "";
	}
	
	/**
	 * 判断是否调试
	 * @return
	 */
	public static boolean isDebug() {
		return P.isDebug();
	}
	
	/**
	 * 获取链接
	 * @param pagelet
	 * @param method
	 * @param args
	 * @return
	 */
	public static String go(String pagelet, String method, String args) {
		return P.getPageletContext().getPageletURL(pagelet, method, P.getPageletContext().generateArgsMapping(args), true);
	}
	
	/**
	 * 当前方法
	 * @return
	 */
	public static String pageletMethod() {
		return P.getPageletContext().getPageletMethod();
	}
	
	/**
	 * 当前方法展示
	 * @return
	 */
	public static String pageletMethodDisplay() {
		return P.getPageletContext().getPageletMethodDisplay();
	}
	
	/**
	 * 当前pagelet
	 * @return
	 */
	public static String pagelet() {
		return P.getPageletContext().getPagelet();
	}
	
	/**
	 * 当前pagelet展示
	 * @return
	 */
	public static String pageletDisplay() {
		return P.getPageletContext().getPageletDisplay();
	}
	
	/**
	 * 当前path
	 * @return
	 */
	public static String pageletPath() {
		return P.getPageletContext().getPageletProxy().getPath();
	}
	
	/**
	 * 当前path展示
	 * @return
	 */
	public static String pageletPathDisplay() {
		return P.getPageletContext().getPageletProxy().getDisplayPath();
	}
	
	/**
	 * 验证权限
	 * @param pagelet
	 * @param action
	 * @return
	 */
	public static boolean purview(String pagelet, String action) {
		// An empty or null pagelet name falls back to the pagelet of the current request.
		if (pagelet == null || "".equals(pagelet)) {
			pagelet = pagelet();
		}
		if (pagelet == null) {
			return false;
		}
		PageletProxy proxy = P.getPageletContext().getPageletProxy(pagelet);
		if (proxy == null) {
			return false;
		}
		PageletMethod method = proxy.getAction().getMethod(action);
		if (method == null) {
			return false;
		}
		// A pagelet with no purview configured grants every action that exists on it.
		if (proxy.getPurview() == null) {
			return true;
		}
		// A null result from validate is treated as a pass; the third argument tells validate
		// whether the method declares a purview method.
		if (proxy.getPurview().validate(pagelet, method.getPurviewMethod(), method.getPurviewMethod() != null) == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证项权限
	 * @param pagelet
	 * @param action
	 * @param item
	 * @return
	 */
	public static boolean validateItem(String pagelet, String action, String item) {
		if (pagelet == null || "".equals(pagelet)) {
			pagelet = pagelet();
		}
		if (pagelet == null) {
			return false;
		}
		PageletProxy proxy = P.getPageletContext().getPageletProxy(pagelet);
		if (proxy == null) {
			return false;
		}
		// As in purview, a missing purview means every item is allowed.
		if (proxy.getPurview() == null) {
			return true;
		}
		return proxy.getPurview().validateItem(pagelet, action, item);
	}


	/**
	 * 格式化 为制定格式
	 * @param format
	 * @param value
	 * @return
	 */
	public static String fmt(String format, Object value) {
		if (value instanceof Number) {
			// The pattern applies per type: for example "#,##0.00" with 1234.5 gives "1,234.50",
			// and "yyyy-MM-dd" applies to a Date.
			return new DecimalFormat(format).format(value);
		} else if (value instanceof Date) {
			return new SimpleDateFormat(format).format(value);			
		} else {
			return value != null ? value.toString() : "";
		}
	}

	/**
	 * 截取空格
	 * @param value
	 * @return
	 */
	public static String trim(Object value) {
		if (value == null) return "";
		return value.toString().trim();
	}
	
	/**
	 * 上下文路径
	 * @return
	 */
	public static String contextPath() {
		return P.getServletContext().getContextPath();
	}
	
	/**
	 * 获取地址
	 * @return
	 */
	public static String localPath() {
		return P.getLocalPath();
	}
	
	/**
	 * 编码
	 * @param value
	 * @return
	 */
	public static String urlEncoder(String value) {
		try {
			// The charset comes from P.getCharset(), so encoding matches what urlDecoder uses; an
			// unsupported charset yields "".
			return URLEncoder.encode(value, P.getCharset());
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	/**
	 * 解码
	 * @param value
	 * @return
	 */
	public static String urlDecoder(String value) {
		try {
			return URLDecoder.decode(value, P.getCharset());
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 如果为NULL 显示默认值
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static Object notNull(Object value, String defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		return value;
	}
	
	/**
	 * 计算 返回值
	 * @param o
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static Object test(boolean o, Object value, Object defaultValue) {
		if (o) {
			return value;
		}
		// When the condition is false and no default is given, "" is returned so the page prints
		// nothing.
		if (defaultValue == null) return "";
		return defaultValue;
	}
	
	/**
	 * 获取当前时间戳
	 * @return
	 */
	public static long timer() {
		return new Date().getTime();
	}
	
	/**
	 * 替换换行
	 * @param k
	 * @return
	 */
	public static String htnlBR(String k) {
		// The pattern is a regex, so each newline gains a "<br>" before it; k must not be null.
		return k.replaceAll("\n", "<br>\n");
	}
	
	/**
	 * 用StringUtil.cc转换
	 * @param k
	 * @return
	 */
	public static String toCC(Object k) {
		return StringUtil.cc(k);
	}
	
	/**
	 * 链接字符串
	 * @param o
	 * @param o1
	 * @return
	 */
	public static String append(Object o, Object o1) {
		 // Null operands count as "", so append(null, "x") gives "x".
		 StringBuffer sb = new StringBuffer(o == null ? "" : o.toString());
		 sb.append(o1 == null ? "" : o1.toString());
		 return sb.toString();
	}
	
	/**
	 * 时间
	 * @return
	 */
	public static Date now() {
		return new Date();
	}
	
	/**
	 * MD5
	 * @param text
	 * @return
	 */
	public static String md5(String text) {
		try {
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on it; the result is lowercase hex.
			return ByteUtil.bytesToHexLower(MD5.encryptMD5(text.getBytes()));
		} catch (GeneralSecurityException e) {
			return "";
		}
	}
	
	/**
	 * 对象序列化
	 * @param o
	 * @return
	 */
	public static String serializable(Object o) {
		try {
			// Any failure, including a non-serializable object, returns "".
			return ByteUtil.bytesToHexLower(ObjectUtil.objectToBytes(o));
		} catch (Exception e) {
			return "";
		}
	}
	
	
}
