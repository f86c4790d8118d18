/*
 * Fixed attribute names shared by the pagelet code. PageletContext reads the name, method, purview
 * method, display names, proxy and instance from request attributes under these keys.
 */
package com.alberio.mp.app.pagelet.axis;

public class PageletConstant {

	//请求参数
	public static final String PAGELET_REQUEST_PARAMETER = "++[REQUEST]++PAGELET++REQUEST++PARAMETER++4312++";

	//请求参数锁定(fix)
	public static final String PAGELET_REQUEST_LOCK = "++[REQUEST]++PAGELET++REQUEST++LOCK++8357++";

	//页选SESSION
	public static final String PAGELET_PROXY = "++[REQUEST]++PAGELET++PROXY++9421++";

	//页选SESSION内的实例
	public static final String PAGELET_INSTANCE = "++[REQUEST]++PAGELET++INSTANCE++6234++";

	//页选名称
	public static final String PAGELET_NAME = "++[REQUEST]++PAGELET++NAME++5894++";

	//页选显示名称
	public static final String PAGELET_DISPLAY = "++[REQUEST]++PAGELET++DISPLAY++7801++";

	//页选方法
	public static final String PAGELET_METHOD = "++[REQUEST]++PAGELET++METHOD++1036++";

	//页选方法显示名称
	public static final String PAGELET_METHOD_DISPLAY = "++[REQUEST]++PAGELET++METHOD++DISPLAY++8356++";

	//权限方法
	public static final String PAGELET_PURVIEW_METHOD = "++[REQUEST]++PAGELET++PURVIEW++METHOD++5423++";

	//页选跳转URL字符
	public static final String PAGELET_LINK_URL = "++[BASE]++PAGELET++LINK++URL++";

	//获取自定义参数KEY值
	public static final String PAGELET_JSPFUNCTION_GETKEY = "++[REQUEST]++JSPFUNCTION++GETKEY++3276++";

	//设置自定义参数KEY值
	public static final String PAGELET_JSPFUNCTION_SETKEY = "++[REQUEST]++JSPFUNCTION++SETKEY++3426++";

}
