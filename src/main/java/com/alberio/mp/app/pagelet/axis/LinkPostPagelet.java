/*
 * Turns a link request into a server-side forward by adding the forward prefix to the
 * PAGELET_LINK_URL parameter, with no client redirect.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.forward.PagePageletForward;

/**
 * POST请求方式访问处理<br><br>
 * 
 * <i>POST请求方式直接执行forward的跳转方式</i><br><br>
 *
 */
public class LinkPostPagelet {
	
	@Pagelet.Execute("访问")
	@Pagelet.Purview
	public String execute() {
		return PagePageletForward.PAGELET_FORWARD_PREFIX + P.getPageletContext().getPageletProxy().getParams().get(PageletConstant.PAGELET_LINK_URL);
	}
}
