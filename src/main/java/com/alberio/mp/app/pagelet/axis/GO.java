package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.forward.PagePageletForward;

/**
 * 访问跳转处理实现<br><br>
 *
 */
public class GO {
	
	GO() {
	}
	
	/**
	 * 转发申请<br><br>
	 * 
	 * <i>表单验证有必要时需设置该接口实现<code>FormValidate</code></i><br><br>
	 *
	 * @param pagelet 业务标识
	 * @return
	 */
	public String forward(String pagelet) {
		return forward(pagelet, null);
	}
	
	/**
	 * 转发申请<br><br>
	 * 
	 * <i>表单验证有必要时需设置该接口实现<code>FormValidate</code></i><br><br>
	 *
	 * @param pagelet 业务标识
	 * @param method 方法标识
	 * @return
	 */
	public String forward(String pagelet, String method) {
		return PagePageletForward.PAGELET_FORWARD_PREFIX + P.getPageletContext().getPageletURL(pagelet, method, null, false);
	}
	
	/**
	 * 重定向申请，前台将按照执行逻辑，获得此标识，然后解析处理，生成URL即可<br><br>
	 * 
	 * <i>表单验证有必要时需设置该接口实现<code>FormValidate</code></i><br><br>
	 *
	 * @param pagelet 业务标识
	 * @return
	 */
	public String sendRedirect(String pagelet) {
		return sendRedirect(pagelet, null, null);
	}
	
	/**
	 * 重定向申请，前台将按照执行逻辑，获得此标识，然后解析处理，生成URL即可<br>
	 * <br>
	 * 
	 * <i>表单验证有必要时需设置该接口实现<code>FormValidate</code></i><br><br>
	 *
	 * @param pagelet 业务标识
	 * @param method 方法标识
	 * @return
	 */
	public String sendRedirect(String pagelet, String method) {
		return sendRedirect(pagelet, method, null);
	}
	
	/**
	 * 重定向申请，前台将按照执行逻辑，获得此标识，然后解析处理，生成URL即可<br><br>
	 * 
	 * <i>表单验证有必要时需设置该接口实现<code>FormValidate</code></i><br><br>
	 *
	 * @param pagelet 业务标识
	 * @param method 方法标识
	 * @param args 参数集合
	 * @return
	 */
	public String sendRedirect(String pagelet, String method, String args) {
		return PagePageletForward.PAGELET_REDIRECT_PREFIX + P.getPageletContext().getPageletURL(pagelet, method, P.getPageletContext().generateArgsMapping(args), true);
	}
}
