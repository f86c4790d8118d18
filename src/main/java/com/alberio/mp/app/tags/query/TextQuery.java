/*
 * Renders a single search field and binds one value: a drop-down when the column has replace
 * pairs, a text input otherwise.
 */
package com.alberio.mp.app.tags.query;

import com.alberio.mp.app.tags.core.ColumnTag;
import com.alberio.mp.app.tags.utils.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 功能：文本输入控件
 */
public class TextQuery implements IQuery {

	@Override
	public String getHtml(ColumnTag column) {

		// 设置输入框长度
		String lengthStr = (column.getLength() == null || ""
				.equals(column.getLength())) ? " style=\"display:inline-block;!important;\""
				: (" style=\"display:inline-block; width:"
						+ column.getLength() + "!important;\"");
		String columnHtml = "<label>";
		columnHtml += "<span>" + column.getDisplay() + "：</span>";
		if (!StringUtil.isEmpty(column.getReplace())) {
			StringBuffer sb = new StringBuffer();
			sb.append("<select "
					+ "name=\"pojo."
					+ column.getName()
					+ "\" "
					+ "style=\"width: 104px\"> ");
			// The first option has an empty value and stays selected unless a pair below matches
			// the column value.
			sb.append("<option value =\"\">---全部---</option>");
			String text = "";
			String value = "";
			// Replace is a comma-separated list of text_value pairs: "Yes_1,No_0" yields options
			// Yes (value 1) and No (value 0). An item without an underscore throws
			// ArrayIndexOutOfBoundsException.
			for (String item : column.getReplace().split(",")) {
				text = item.split("_")[0];
				value = item.split("_")[1];
				// The column value must be non-null here; the option whose value equals it is
				// marked selected.
				if (column.getValue().equals(value)) {
					sb.append("<option selected value =\"" + value + "\">"
							+ text + "</option>");
				} else {
					sb.append("<option value =\"" + value + "\">" + text
							+ "</option>");
				}
			}
			sb.append("</select>");
			columnHtml += sb.toString();
		} else {
			columnHtml += "<input " + "name=pojo." + column.getName()
					+ " value=\"" + escapeHtml(column.getValue()) + "\" "
					+ "type=\"text\" aria-controls=\"sample_1\" "
					+ "placeholder=\"请输入" + column.getDisplay() + "\" class=\"form-control input-medium\" "
					+ lengthStr + "/>";
		}
		columnHtml += "</label>";
		return columnHtml;
	}

	/**
	 * 包含一个参数
	 */
	@Override
	public ArrayList<Object> getSqlParameters(String queryOp, String v,
			String v2, ArrayList<Object> parameters)
			throws ParseException {
		// Only v is bound, filling the single placeholder; v2 is ignored.
		parameters.add(v);
		return parameters;
	}

	/**
	 * Same entity escaping as the other controls, used here only for the text input's value.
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
