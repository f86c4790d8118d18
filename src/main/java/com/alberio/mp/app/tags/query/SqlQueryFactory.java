/*
 * Builds the WHERE-clause fragment for one column and operator code, with ? placeholders that the
 * matching query control's getSqlParameters fills in order.
 */
package com.alberio.mp.app.tags.query;

/**
 * 功能：根据查询类型创建查询sql语句
 * 
 */
public class SqlQueryFactory {

	public SqlQueryFactory() {
	}

	/**
	 * 创建查询sql字符串
	 * @param queryOp 查询类型
	 * @param columnName 数据库字段名
	 * @return 查询条件sql片段
	 */
	public static String getQueryStr(String queryOp, String columnName) {
		String sql = "";
		// Codes match in any letter case; a null operator throws NullPointerException.
		queryOp = queryOp.toUpperCase();
		if (queryOp.equals(QueryTypes.EQ.getCODE())) {
			sql = " " + columnName + " = ? ";
		} else if (queryOp.equals(QueryTypes.GT.getCODE())) {
			sql = " " + columnName + " > ? ";
		} else if (queryOp.equals(QueryTypes.LT.getCODE())) {
			sql = " " + columnName + " < ? ";
		} else if (queryOp.equals(QueryTypes.GE.getCODE())) {
			sql = " " + columnName + " >= ? ";
		} else if (queryOp.equals(QueryTypes.LE.getCODE())) {
			sql = " " + columnName + " <= ? ";
		} else if (queryOp.equals(QueryTypes.NE.getCODE())) {
			sql = " " + columnName + " <> ? ";
		} else if (queryOp.equals(QueryTypes.ISNULL.getCODE())) {
			sql = " " + columnName + " IS NULL ";
		} else if (queryOp.equals(QueryTypes.LIKE.getCODE())) {
			// Wildcards are added in SQL, so the bound value is the bare search text; nesting
			// CONCAT keeps each call to two arguments.
			sql = " " + columnName + " like CONCAT(CONCAT('%',?),'%') ";
		} else if (queryOp.equals(QueryTypes.TIME.getCODE())) {
			// TIME, RANGE and TIMERANGE share one two-placeholder form, filled by the two values
			// those controls add.
			sql = " " + columnName + " between ? and ?";
		} else if (queryOp.equals(QueryTypes.RANGE.getCODE())) {
			sql = " " + columnName + " between ? and ?";
		} else if (queryOp.equals(QueryTypes.TIMERANGE.getCODE())) {
			sql = " " + columnName + " between ? and ?";
		} else {
			// Unknown codes are printed and fall back to equality with one placeholder.
			System.out.println("未知操作符：" + queryOp);
			sql = " " + columnName + "= ? ";
		}
		return sql;
	}
}
