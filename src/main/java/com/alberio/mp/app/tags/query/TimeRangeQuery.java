/*
 * Renders two date pickers for the start and end of a period and binds them as the first second of
 * the start day and the last second of the end day. Both inputs, buttons and scripts use the
 * column name plus a _range_1 or _range_2 suffix, so each script reaches only its own picker.
 * Submitted names follow the same pojo.<name>_range_N form as RangeQuery.
 */
package com.alberio.mp.app.tags.query;

import com.alberio.mp.app.tags.core.ColumnTag;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 功能：时间范围查询
 */
public class TimeRangeQuery implements IQuery {

	/**
	 * 打印两个时间插件
	 */
	@Override
	public String getHtml(ColumnTag column) {
		String lengthStr = (column.getLength() == null || ""
				.equals(column.getLength())) ? "" : (" style=\"width:"
				+ column.getLength() + "px!important;\"");
		Object v = column.getValue();
		Object v2 = column.getRangeValue2();
		// A missing value, or one whose text is "null" in any letter case, renders as an empty
		// field rather than the word null.
		v = (v == null || "null".equals(v.toString().toLowerCase())) ? ""
				: v;
		v2 = (v2 == null || "null".equals(v2.toString().toLowerCase())) ? ""
				: v2;
		// Escaping comes after the null check, because escapeHtml would otherwise turn null into
		// the visible text "null".
		v = escapeHtml(v);
		v2 = escapeHtml(v2);
		String columnHtml = "<label style=\"widht:500px;\">";
		columnHtml += "<span>" + column.getDisplay() + "：</span>";
		// Start picker: its id, name and button id all carry the _range_1 suffix that the first
		// script selects.
		columnHtml += "<div style=\"display: inline-block;\" class=\"\" style=\"margin-right: 50px;\">"
				+ "<div class=\"input-group input-medium date date-picker\" "
				+ "data-date=\"12-02-2012\" data-date-format=\"dd-mm-yyyy\" "
				+ "data-date-viewmode=\"years\">"
				+ "<input id=\"_startTime_"
				+ column.getName()
				+ "_range_1\""
				+ " name=\"pojo."
				+ column.getName()
				+ "_range_1\""
				+ " value=\""
				+ v
				+ "\""
				+ " type=\"text\" class=\"form-control\" "
				+ "readonly placeholder=\"选择起始"
				+ column.getDisplay()
				+ "\">"
				+ "<span class=\"input-group-btn\">"
				+ "<button id=\"btn_startTime_"
				+ column.getName()
				+ "_range_1\""
				+ " class=\"btn default\" type=\"button\"><i class=\"fa fa-calendar\"></i></button>"
				+ "</span></div>" + "<span class=\"help-block\"></span>"
				+ "</div>\n" + "<span style=\"\"> - </span>";
		// End picker, identical except for the _range_2 suffix and the placeholder; the two must
		// keep distinct ids, or both scripts would bind the first match.
		columnHtml += "<div style=\"display: inline-block;\" class=\"\" style=\"margin-right: 50px;\">"
				+ "<div class=\"input-group input-medium date date-picker\" "
				+ "data-date=\"12-02-2012\" data-date-format=\"dd-mm-yyyy\" "
				+ "data-date-viewmode=\"years\">"
				+ "<input id=\"_startTime_"
				+ column.getName()
				+ "_range_2\""
				+ " name=\"pojo."
				+ column.getName()
				+ "_range_2\""
				+ " value=\""
				+ v2
				+ "\""
				+ " type=\"text\" class=\"form-control\" "
				+ "readonly placeholder=\"选择结束"
				+ column.getDisplay()
				+ "\">"
				+ "<span class=\"input-group-btn\">"
				+ "<button id=\"btn_startTime_"
				+ column.getName()
				+ "_range_2\""
				+ " class=\"btn default\" type=\"button\"><i class=\"fa fa-calendar\"></i></button>"
				+ "</span></div>" + "</div>\n";
		columnHtml += "</label>";
		// 添加时间控件js
		columnHtml += "<script type=\"text/javascript\">";
		// Each picker gets its own initialization and button handler; the format must stay
		// yyyy-mm-dd to match the parse pattern below.
		columnHtml += "$('#_startTime_" + column.getName()
				+ "_range_1').datetimepicker({";
		columnHtml += "format : 'yyyy-mm-dd',";
		columnHtml += "autoclose : true,";
		columnHtml += "startView : 3,";
		columnHtml += "minView : 2,";
		columnHtml += "language : 'zh-CN'";
		columnHtml += "});";
		columnHtml += "$(\"#btn_startTime_" + column.getName()
				+ "_range_1\").click(function() {";
		columnHtml += "$('#_startTime_" + column.getName()
				+ "_range_1').focus();";
		columnHtml += "});";
		columnHtml += "</script>"
				+ "\n<script type=\"text/javascript\">";
		columnHtml += "$('#_startTime_" + column.getName()
				+ "_range_2').datetimepicker({";
		columnHtml += "format : 'yyyy-mm-dd',";
		columnHtml += "autoclose : true,";
		columnHtml += "startView : 3,";
		columnHtml += "minView : 2,";
		columnHtml += "language : 'zh-CN'";
		columnHtml += "});";
		columnHtml += "$(\"#btn_startTime_" + column.getName()
				+ "_range_2\").click(function() {";
		columnHtml += "$('#_startTime_" + column.getName()
				+ "_range_2').focus();";
		columnHtml += "});";
		columnHtml += "</script>";
		return columnHtml;
	}

	@Override
	public ArrayList<Object> getSqlParameters(String queryOp, String v,
			String v2, ArrayList<Object> parameters)
			throws ParseException {
		// The start date gets midnight and the end date its last second, so a period from A to B
		// includes all of B. An empty or null bound fails to parse and throws ParseException.
		v += " 00:00:00";
		v2 += " 23:59:59";
		// Parsed times use the JVM default time zone, because no zone is set on the formatter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		parameters.add(new Timestamp(sdf.parse(v).getTime()));
		parameters.add(new Timestamp(sdf.parse(v2).getTime()));
		return parameters;
	}

	/**
	 * Entity-escapes the five HTML-special characters for use in attribute values.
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
