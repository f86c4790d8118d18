/*
 * Demo list action over DEMO_ITEM: it builds a sort token from the pojo and stores the paged query
 * result as the page attribute.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.app.tags.base.DaoViewBase;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 示例增删改查：DEMO_ITEM 表
 */
public class ItemPagelet extends DaoViewBase {

	private static final long serialVersionUID = 1L;

	@Execute("列表")
	public void list(@RequestParam("pojo") HashMap<String, String> pojo) throws SQLException {
		String field = pojo.get("sortField");
		// Example: sortField PRICE with SORT_PRICE desc gives PRICE-, any other SORT_PRICE value
		// gives PRICE+, and an empty or missing sortField gives null.
		String sort = field == null || "".equals(field) ? null : field + ("desc".equals(pojo.get("SORT_" + field)) ? "-" : "+");
		P.setAttribute("page", query(pojo, "base", sort, 5, "SELECT * FROM DEMO_ITEM"));
	}
}
