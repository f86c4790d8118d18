/*
 * Picks the query control for a type code, case-insensitively: TIME, RANGE and TIMERANGE get their
 * own classes, and every other code gets a text input.
 */
package com.alberio.mp.app.tags.query;

/**
 * 功能：创建查询对象
 */
public class QueryFactory {

	public QueryFactory() {
	}

	public static IQuery getQuery(String queryType) {
		IQuery query = null;
		queryType = queryType.toUpperCase();
		if (QueryTypes.TIME.getCODE().equals(queryType)) {
			query = new TimeQuery();
		} else if (QueryTypes.RANGE.getCODE().equals(queryType)) {
			query = new RangeQuery();
		} else if (QueryTypes.TIMERANGE.getCODE().equals(queryType)) {
			query = new TimeRangeQuery();
		} else {
			query = new TextQuery();
		}
		return query;
	}
}
