/*
 * Renders a single date picker for a column and binds the chosen day as a start and an end
 * Timestamp that cover that whole day. The input's id and the button's id both derive from the
 * column name, and the inline script looks them up by those ids, so the markup must come before
 * the script.
 */
package com.alberio.mp.app.tags.query;

import com.alberio.mp.app.tags.core.ColumnTag;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 功能：时间查询，显示一个时间控件
 */
public class TimeQuery implements IQuery {

	/**
	 * 打印一个时间插件
	 */
	@Override
	public String getHtml(ColumnTag column) {
		String lengthStr = (column.getLength() == null || ""
				.equals(column.getLength())) ? "" : (" style=\"width:"
				+ column.getLength() + "px!important;\"");
		String columnHtml = "<label style=\"widht:500px;\">";
		columnHtml +="<span>" + column.getDisplay() + "：</span>";
		columnHtml +="<div class=\"col-md-3\" style=\"margin-right: 50px; display: inline-block;\">"
				+ "<div class=\"input-group input-medium date date-picker\" "
				+ "data-date=\"12-02-2012\" data-date-format=\"dd-mm-yyyy\" "
				+ "data-date-viewmode=\"years\">"
				+ "<input id=\"_startTime_" + column.getName() + "\""
				+ " name=\"pojo." + column.getName() + "\"" 
				+ " value=\""
				+ escapeHtml(column.getValue() == null ? "" : column.getValue()) + "\"" 
				+ " type=\"text\" class=\"form-control\" "
				+ "readonly placeholder=\"选择" + column.getDisplay() + "\">"
				+ "<span class=\"input-group-btn\">"
				+ "<button id=\"btn_startTime_" + column.getName() + "\""
				+ " class=\"btn default\" type=\"button\"><i class=\"fa fa-calendar\"></i></button>"
				+ "</span></div>" + "<span class=\"help-block\"></span>"
				+ "</div>\n";
		columnHtml += "</label>";
		// 添加时间控件js
		columnHtml += "<script type=\"text/javascript\">";
		columnHtml += "$('#_startTime_" + column.getName()
				+ "').datetimepicker({";
		// This picker format produces yyyy-MM-dd text, which getSqlParameters extends and parses;
		// changing one requires changing the other.
		columnHtml += "format : 'yyyy-mm-dd',";
		columnHtml += "autoclose : true,";
		columnHtml += "startView : 3,";
		columnHtml += "minView : 2,";
		columnHtml += "language : 'zh-CN'";
		columnHtml += "});";
		// The input is readonly, so clicking the calendar button focuses it to bring up the
		// picker.
		columnHtml += "$(\"#btn_startTime_" + column.getName()
				+ "\").click(function() {";
		columnHtml += "$('#_startTime_" + column.getName() + "').focus();";
		columnHtml += "});";
		columnHtml += "</script>";
		return columnHtml;
	}

	/**
	 * 设置查询sql参数：某一天的查询，时分秒设置完善进行查询
	 */
	@Override
	public ArrayList<Object> getSqlParameters(String queryOp, String v,
			String v2, ArrayList<Object> parameters)
			throws ParseException {
		// The day is padded to its first and last second: day text D binds "D 00:00:00" and "D
		// 23:59:59" for between ? and ?. The v2 that was passed in is overwritten.
		String queryDay = v;
		v = queryDay + " 00:00:00";
		v2 = queryDay + " 23:59:59";
		// Each call gets its own formatter, so none is shared between requests; parse throws
		// ParseException when the text does not begin with a date in this pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		parameters.add(new Timestamp(sdf.parse(v).getTime()));
		parameters.add(new Timestamp(sdf.parse(v2).getTime()));
		return parameters;
	}

	/**
	 * Entity-escapes the prefilled value; a null value has already been replaced by an empty
	 * string.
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
