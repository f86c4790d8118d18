/*
 * Renders a numeric range as two text inputs and binds their raw values as the two placeholders of
 * a between clause.
 */
package com.alberio.mp.app.tags.query;

import com.alberio.mp.app.tags.core.ColumnTag;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 功能：范围查询（数值）
 */
public class RangeQuery implements IQuery {

	/**
	 * 创建范围两个控件
	 */
	@Override
	public String getHtml(ColumnTag column) {
		// The width suffix is added to both inputs' style only when the column gives a non-empty
		// length.
		String lengthStr = (column.getLength() == null || ""
				.equals(column.getLength())) ? "" : (" width: "
				+ column.getLength() + "!important;");
		String columnHtml = "<label style=\"widht:500px;\">";
		columnHtml += "<span>" + column.getDisplay() + "：</span>";
		// The _range_1 and _range_2 name suffixes mark the lower and upper bounds; null values
		// render as empty inputs.
		columnHtml += "<input " + "name=pojo." + column.getName() + "_range_1"
				+ " value=\""
				+ escapeHtml(column.getValue() == null ? "" : column.getValue())
				+ "\" " + "type=\"text\" aria-controls=\"sample_1\" "
				+ "placeholder=\"请输入最小" + column.getDisplay() + "\" class=\"form-control input-medium\" "
				+ "style=\"display: inline-block; " + lengthStr + "\"/>";
		columnHtml += " - ";
		columnHtml += "<input " + "name=pojo." + column.getName() + "_range_2"
				+ " value=\""
				+ escapeHtml(column.getRangeValue2() == null ? "" : column.getRangeValue2())
				+ "\" " + "type=\"text\" aria-controls=\"sample_2\" "
				+ "placeholder=\"请输入最大" + column.getDisplay() + "\" class=\"form-control input-medium\" "
				+ "style=\"display: inline-block; " + lengthStr + "\"/>";
		columnHtml += "</label>";
		return columnHtml;
	}

	/**
	 * 包含两个参数，依次进行添加
	 */
	@Override
	public ArrayList<Object> getSqlParameters(String queryOp, String v,
			String v2, ArrayList<Object> parameters)
			throws ParseException {
		// Order matters: lower bound first, upper second, matching " between ? and ?". Values stay
		// strings, so nothing here raises ParseException.
		parameters.add(v);
		parameters.add(v2);
		return parameters;
	}

	/**
	 * Replaces the five HTML-special characters with entities so a quote in a value stays inside
	 * the attribute; a null value becomes the text "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
