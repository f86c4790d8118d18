/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

/**
 * JDBC 工具，所有值都以 PreparedStatement 参数传入
 */
public class DaoUtil {

	/**
	 * 表的列：列名 -> {"columnTypeName": 类型名}
	 */
	public static JSONObject getColumnMeta(DataSource ds, String table) throws SQLException {
		JSONObject meta = new JSONObject();
		try (Connection conn = ds.getConnection(); ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, table, null)) {
			while (rs.next()) {
				JSONObject column = new JSONObject();
				column.put("columnTypeName", rs.getString("TYPE_NAME"));
				meta.put(rs.getString("COLUMN_NAME"), column);
			}
		}
		return meta;
	}

	public static int execute(DataSource ds, String sql, Object... params) throws SQLException {
		try (Connection conn = ds.getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
			return ps.executeUpdate();
		}
	}

	/**
	 * 最多 max 行，0 为全部；每行以列标签为键
	 */
	public static List<Map<String, Object>> list(DataSource ds, int max, String sql, Object... params) throws SQLException {
		return list(ds, max, 0, sql, params);
	}

	/**
	 * 第 pageIndex 页（从 0 起），每页 pageSize 行
	 */
	public static List<Map<String, Object>> list(DataSource ds, int pageSize, int pageIndex, String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection conn = ds.getConnection(); PreparedStatement ps = prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			long skip = (long) pageSize * pageIndex;
			while (rs.next()) {
				if (skip-- > 0) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
				if (pageSize > 0 && rows.size() >= pageSize) {
					break;
				}
			}
		}
		return rows;
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
