/*
 * Redirects the client to the URL given in the PAGELET_LINK_URL parameter, then returns the
 * response that carried the redirect.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.Pagelet;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * GET请求方式内容访问<br><br>
 *
 */
public class LinkGetPagelet {
	
	private String url;

	@Pagelet.Execute("访问")
	@Pagelet.Purview
	public HttpServletResponse execute() throws IOException {
		// The target is stored in an instance field, so it holds the last URL this object handled.
		url = P.getPageletContext().getPageletProxy().getParams().get(PageletConstant.PAGELET_LINK_URL);
		P.getResponse().sendRedirect(url);
		return P.getResponse();
	}
}
