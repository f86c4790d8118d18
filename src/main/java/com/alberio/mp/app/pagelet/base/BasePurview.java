/*
 * Decides whether the current admin may call a pagelet method, where null from validate means the
 * call is allowed. Paths under /mobile or /web pass without any check, and a missing admin is
 * redirected to /index.html. Super admins pass, and so does any call that does not ask for a
 * check. Otherwise the user's or the role's purview string must contain "pagelet?method".
 * validateItem runs the same substring test on "pagelet?method&item" and returns a boolean instead
 * of a redirect.
 */
package com.alberio.mp.app.pagelet.base;

import com.alberio.mp.app.pagelet.PageletPurview;
import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.app.pagelet.forward.PagePageletForward;
import com.alberio.mp.mq.bm.MpAdmin;

/**
 * 权限验证器
 * 
 * @apiNote 返回null就代表权限验证通过<br>返回(Forward)String类型，则代表跳转到指定页面<br> 
 * 返回Map类型，则代表向前端输出JSON数据<br>返回(Download)File类型，则代表向前端输出文件流数据<br> 
 * 返回HTML字符串，则代表输出HTML数据
 */
public class BasePurview implements PageletPurview {
	public Object validate(String pagelet, String method,
			boolean purview) {
		if (pagelet != null && pagelet.startsWith("/mobile"))
			return null;
		if (pagelet != null && pagelet.startsWith("/web"))
			return null;
		
		MpAdmin admin = P.mp.getAdmin();
		if (admin == null) {
			return PagePageletForward.sendRedirect("/index.html");
		}
		
		// 进行权限验证，这里可以自行实现权限验证的逻辑
		if (purview && !admin.isSuperAdmin()) {	// 如果当前用户非超级管理员，则进行权限验证
			String userPurview = admin.getPurview();
			String rolePurview = admin.getRolePurview();
			// Nulls become empty strings so indexOf cannot throw; an empty purview then matches
			// nothing.
			if (userPurview == null) userPurview = "";
			if (rolePurview == null) rolePurview = "";
			// 用户权限与角色权限任一包含即可
			if ((userPurview.indexOf(pagelet + "?" + method) == -1 && rolePurview.indexOf(pagelet + "?" + method) == -1)) {
				return PagePageletForward.sendRedirect("/mp?I=no_purview");
			}
			return null;
		} else {	// 无需验证或超级管理员
			return null; 
		}
	}
	
	public boolean validateItem(String pagelet, String method, String item) {
		MpAdmin admin = P.mp.getAdmin();
		if (admin == null) return false;
		if (admin.isSuperAdmin()) return true;
		String userPurview = admin.getPurview();
		String rolePurview = admin.getRolePurview();
		if (userPurview == null) userPurview = "";
		if (rolePurview == null) rolePurview = "";
		// 验证子资源权限
		if (userPurview.indexOf(pagelet + "?" + method + "&" + item) <= -1 && rolePurview.indexOf(pagelet + "?" + method + "&" + item) <= -1) {
			return false;
		} else {
			return true;
		}
	}
}
