/*
 * Renders a paged data table, with its search, sort and paging controls, as HTML written straight
 * to a JspWriter. write builds header cells from the column tags and one row per result map with
 * per-column formatting, then the pager. Each row ends in an operations cell whose update and
 * delete links pass the row's key values as a JSON array. The pager, sort and search controls all
 * work by setting fields of the form pageform and submitting it. So writePageFormStart must be
 * printed before them and writePageFormEnd after.
 */
package com.alberio.mp.app.tags.bean;

import com.alberio.mp.app.tags.base.Page;
import com.alberio.mp.app.tags.core.ColumnTag;
import com.alberio.mp.app.tags.query.IQuery;
import com.alberio.mp.app.tags.query.QueryFactory;
import com.alberio.mp.app.tags.query.QueryTypes;
import com.alberio.mp.app.tags.utils.StringUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class WriteFromList {
	
	/**
	 * 生成数据列表表格及分页
	 * @param columnList
	 * @param table
	 * @param page
	 * @param primaryKeys 主键
	 * @param action 提交地址
	 * @param updateDialogMap 支持修改
	 * @param out
	 */
	public static void write(List<ColumnTag> columnList,String table, Page page,String primaryKeys,String action,HashMap<String, Object> updateDialogMap, JspWriter out) {
		List<Map<String, Object>> results = null;
		StringBuffer sb = new StringBuffer();
		String pkDisplay = "";
		// primaryKeys is split before the try, so a null value reaches the caller as an exception;
		// a value such as "ID,CODE" gives two key columns.
		String[] pks = primaryKeys.split(",");
		// Any exception past this point stops output where it is, leaving markup already written
		// in place, and is only printed.
		try {
			for (ColumnTag c : columnList) {
				sb.append("<th style=\"display: table-cell; text-align: center; ");
				if (StringUtil.isNotEmpty(c.getWidth())) {
					sb.append(new StringBuilder("width: ").append(c.getWidth()).append("; ").toString());
				}
				if (StringUtil.isNotEmpty(c.getHidden()) && c.getHidden().equalsIgnoreCase("true")) {
					sb.append("display: none; ");
				}
				sb.append("\">");

				// Only a sortable value of "true", in any case, links the header to
				// sort_table_column, which looks up the hidden SORT_ field that writeQueryTable
				// writes for the column.
				if (StringUtil.isNotEmpty(c.getSortable()) && c.getSortable().equalsIgnoreCase("true")) {
					sb.append(new StringBuilder("<a href=\"javascript:sort_table_column('").append(c.getName()).append("')\">").toString());
					sb.append(new StringBuilder("<b>").append(c.getDisplay()).append("</b>").toString());
					sb.append("</a>");
				} else {
					sb.append(new StringBuilder("<b>").append(c.getDisplay()).append("</b>").toString());
				}
				sb.append("</th>");
			}
			sb.append("<th style=\"width: 220px; display: table-cell; text-align: center;\"><b>操作</b></th>");
			out.println("<table class='table table-striped table-bordered table-advance table-hover' style='border: 1px solid #DDDDDD;'>");
			out.println("<thead class='flip-content'>");
			out.println("<tr>");
			out.println(sb.toString());
			out.println("</tr>");
			out.println("</thead>");
			out.println("<tbody>");
			if (page != null) {
				results = page.getResult();
			}
			if (results != null) {
				for (Map<String, Object> m : results) {
					// Built fresh for each row from its key columns and handed to writeOpBtn, so
					// each row's buttons carry only that row's key values.
					JSONArray pkArr = new JSONArray();
					out.println("<tr>");
					for (int i = 0; i < columnList.size(); i++) {
						ColumnTag column = columnList.get(i);
						// The style attribute is spread over several println calls; align defaults
						// to center, and the closing quote comes from either the hidden branch or
						// its else.
						out.println("<td style=\"");
						if (StringUtil.isNotEmpty(column.getAlign())) {
							out.println(new StringBuilder("text-align: ").append(column.getAlign()).append("; ").toString());
						} else {
							out.println("text-align: center; ");
						}
						if (StringUtil.isNotEmpty(column.getWidth())) {
							out.println(new StringBuilder("width: ").append(column.getWidth()).append("; ").toString());
						}
						if (StringUtil.isNotEmpty(column.getHidden()) && column.getHidden().equalsIgnoreCase("true")) {
							out.println("display: none;\"");
						} else {
							out.println("\"");
						}
						// 处理时间格式
						String columnName = column.getName();
						Object columnValue = m.get(columnName);
						String tPattern = column.getTimepattern();
						// With a time pattern, the cell keeps at most as many leading characters as
						// the pattern has. For example, "yyyy-MM-dd" keeps 10. The stored string
						// must already follow the pattern's layout; a missing cell stays empty.
						if (StringUtil.isNotEmpty(tPattern)) {
							out.println(new StringBuilder(">").append(escapeHtml(StringUtils.left(columnValue == null ? "" : columnValue.toString(), tPattern.length()))).append("</td>").toString());
						} else {
							// 处理字段转换
							String rep = column.getReplace();
							// Replace holds comma-separated text_value pairs split at the first
							// underscore; for "Yes_1,No_0" a value of 1 shows Yes. When several
							// pairs match, the last one wins; an unmatched value is shown escaped.
							// A pair without an underscore throws, which ends the table.
							if (StringUtil.isNotEmpty(rep)) {
								String[] repPairs = rep.split(",");
								String text = "";
								String value = "";
								String repValue = escapeHtml(String.valueOf(columnValue));
								for (String pair : repPairs) {
									text = pair.substring(0, pair.indexOf("_"));
									value = pair.substring(pair.indexOf("_") + 1);
									if (value.equals(String.valueOf(columnValue))) {
										repValue = text;
									}
								}
								out.println(new StringBuilder(">").append(repValue).append("</td>").toString());
							} else {
								// String.valueOf turns a missing value into the text null before
								// escaping.
								out.println(new StringBuilder(">").append(escapeHtml(String.valueOf(columnValue))).append("</td>").toString());
							}
						}
						// 拼接pk
						for (String pk : pks) {
							// A column whose name is in the key list adds {pkName, pkValue,
							// pkDisplay}; delete_table_row uses pkDisplay and pkValue in its
							// confirmation text.
							if (columnName.equals(pk)) {
								JSONObject pkj = new JSONObject();
								pkj.put("pkName", columnName);
								pkj.put("pkValue", columnValue);
								pkj.put("pkDisplay", column.getDisplay());
								pkArr.add(pkj);
							}
						}
					} 
					writeOpBtn(out, table, pkArr, updateDialogMap);
					out.println("</tr>");
				}
			}
			out.println("</tbody>");
			out.println("</table>");
			writePage(page, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeOpBtn(JspWriter out,String tableName,JSONArray pkArr,HashMap<String, Object> updateDialogMap) throws IOException{
		out.println("<td style=\"width: 220px; \">");
		// The update link appears only when the map has more than one entry. Its label is the
		// updateBtnName entry, and String.valueOf shows null when that entry is absent.
		if(updateDialogMap!=null&&updateDialogMap.size()>1){
			String updateBtnName = String.valueOf(updateDialogMap.get("updateBtnName"));
			String dialogBtn = new StringBuilder("<a href=\"javascript:queryUpdateRow(")
				.append(escapeScriptHref(pkArr.toString())).append(");\" ")
				.append("class=\"btn green\" style=\"height:25px; padding:2px 20px; margin:0px 20px 0px 0px; font-size:10px;\">")
				.append("<i class=\"\"></i> &nbsp;")
				.append(updateBtnName).append("</a>").toString();
			out.println(dialogBtn);
		}
		out.println(new StringBuilder("<a class=\"btn btn-danger\" ")
				.append("style=\"height:25px; padding:4px 20px; margin:0px 20px 0px 0px; font-size:10px;\" ")
				.append("href=\"javascript:delete_table_row(").append(escapeScriptHref(pkArr.toString())).append(")\" ")
				.append("role=\"button\">删除</a>").toString());
		out.println("</td>");
	}

	/**
	 * Escapes the five HTML-special characters so a value can sit in element text or a quoted
	 * attribute; a null argument throws, so callers pass String.valueOf results or non-null
	 * strings.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	private static String escapeScriptHref(String s) {
		// Browsers percent-decode a javascript: URL before running it, so a literal % in the JSON
		// is first written as %25: 50% becomes 50%25 and runs as 50%. HTML escaping then stops the
		// JSON's quotes from ending the double-quoted href.
		return escapeHtml(s.replace("%", "%25"));
	}

	private static void writePage(Page page, JspWriter out) throws IOException, IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException{
		int currentPage = page.getCurrentPage();
		out.println("<div class='row'>");
		out.println("<div style='float: right; margin-right: 20px;'>");
		out.println("<table class='pager'>");
		out.println("<tr>");
		
		out.println("<td><a href='javascript:gotoPage(1)'>首页</a></td>");
		// Previous is clamped to at least 1, and next stays on the current page once it would pass
		// the total; with page 3 of 3, previous is 2 and next is 3.
		out.println(new StringBuilder("<td>&nbsp;&nbsp;<a href='javascript:gotoPage(").append(currentPage - 1 <= 0 ? 1 : currentPage - 1 )
			.append(")'>上一页</a></td>").toString());
		
		out.println(new StringBuilder("<td class='active'><a href='#'>&nbsp;&nbsp;").append(currentPage).append("/")
				.append(page.getTotalPage()).append("&nbsp;&nbsp;</a></td>").toString());
		
		out.println(new StringBuilder("<td ><a href='javascript:gotoPage(")
				.append(currentPage + 1 > page.getTotalPage() ? currentPage : currentPage + 1).append(")'>下一页</a>&nbsp;&nbsp;</td>").toString());
		out.println(new StringBuilder("<td ><a href='javascript:gotoPage(").append(page.getTotalPage())
				.append(")'>末页</a></td>").toString());

		out.println("<td class='input_li'>&nbsp;&nbsp;跳转到:<input type='text' id='p_pageIndex' size='2' />页 "
				+ "<input type='button' id='gotoBtn' onclick='gotoPageByBtn()' value='GO'/></td>");
		
		out.println("</tr> ");
		out.println("</table>");
		out.println("</div>");
		out.println("</div>");
		writePageScript(out);
	}
	/**
	 * 生成form标签
	 * @param page
	 * @param action
	 * @param out
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws InstantiationException
	 */
	public static void writePageFormStart(Page page,String action,JspWriter out) throws IOException, IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException{
		String actionStr = new StringBuilder(" action=").append(action).toString();
		actionStr = "";
		// Only the form id and the currentPage hidden input are used by the paging script. The
		// form carries no action attribute, so it posts to the page's own address unless a script
		// sets one, as sort_table_column does.
		String pageHtml = new StringBuilder("<form class=\"form-inline\" id=\"pageform\"")
			.append(actionStr)
			.append(" method=\"post\">")
			.append("<input type=\"hidden\" id=\"currentPage\" name=\"currentPage\" ").append("value=\"").append(page.getCurrentPage()).append("\">")
			.toString();
		out.println(pageHtml);
	}
	/**
	 * 生成form结束标签
	 * @param out
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws InstantiationException
	 */
	public static void writePageFormEnd(JspWriter out) throws IOException, IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException{
		String pageHtml = "</form>";
		out.println(pageHtml);
	}
	
	private static void writePageScript(JspWriter out) throws IOException{
		// gotoPage writes the target number into the currentPage hidden input from
		// writePageFormStart and submits pageform, so both elements must exist when a pager link
		// or GO is clicked.
		String scriptHtml = new StringBuilder("<script type=\"text/javascript\">\n")
							.append("function gotoPage(pageIndex) {\n")
							.append("var queryForm = document.getElementById(\"pageform\");\n")
							.append("document.getElementById(\"currentPage\").value=pageIndex;\n")
							.append("queryForm.submit();\n")
							.append("}\n")
							.append("function gotoPageByBtn() {\n")
							.append("var pageIndex = document.getElementById(\"p_pageIndex\").value;\n")
							.append("var pageIndexInt = parseInt(pageIndex);\n")
							.append("gotoPage(pageIndexInt);\n")
							.append("}\n")
							.append("</script>\n").toString();
		out.println(scriptHtml);
	}
	
	/**
	 * 拼接查询部分,并在table中增加隐藏后台字段
	 * @param columnList
	 * @param page
	 * @param out
	 * @throws IOException 
	 */
	public static void writeQueryTable(List<ColumnTag> columnList,Page page,JspWriter out) throws IOException{
		String queryDivStrSt = "<div class=\"btn-group pull-right\">";
		out.println(queryDivStrSt);
		JSONArray ja = new JSONArray();
		for(ColumnTag c : columnList){
			String columnSortable = c.getSortable();
			if(columnSortable!=null&&!"".equals(columnSortable)){
				// Values in page.getPojo() are read as String, so a non-String entry throws
				// ClassCastException.
				String sortTemp = page.getPojo().get("SORT_".concat(c.getName()));
				// An absent or empty sort value becomes an empty string, which sort_table_column
				// treats like desc, switching it to asc on the first click.
				String sortValue = (sortTemp!=null&&!"".equals(sortTemp))?sortTemp:"";
				c.setValue(sortValue);
				JSONObject s = new JSONObject();
				s.put("name", "SORT_".concat(c.getName()));
				s.put("value", sortValue);
				ja.add(s);
				// The id SORT_name is the element sort_table_column reads and flips; the name
				// pojo.SORT_name sends that state with the form.
				String sHtml = new StringBuilder("<input type=hidden id=").append("SORT_").append(c.getName())
						.append(" name=pojo.").append("SORT_").append(c.getName())
						.append(" value=\"").append(escapeHtml(sortValue)).append("\">").toString();
				out.println(sHtml);
			}
			
			String columnQuery = c.getQuery();
			if(columnQuery!=null&&!"".equals(columnQuery)){
				String queryTemp = page.getPojo().get(c.getName());
				String queryValue = (queryTemp!=null&&!"".equals(queryTemp))?queryTemp:"";
				// Range and time-range queries take their two bounds from the name_range_1 and
				// name_range_2 entries; other query types take the plain name entry. The column is
				// updated before getHtml receives it, while the JSON value always comes from the
				// plain name entry.
				if(columnQuery.equalsIgnoreCase(QueryTypes.RANGE.getCODE())
						||columnQuery.equalsIgnoreCase(QueryTypes.TIMERANGE.getCODE())){
					c.setValue(page.getPojo().get(c.getName()+"_range_1"));
					c.setRangeValue2(page.getPojo().get(c.getName()+"_range_2"));
				}else{
					c.setValue(queryValue);
				}
				JSONObject j = new JSONObject();
				j.put("name", c.getName());
				j.put("query", c.getQuery());
				j.put("value", queryValue);
				j.put("rangeValue2", c.getRangeValue2()==null?"":c.getRangeValue2());
				ja.add(j);
				
				IQuery query = QueryFactory.getQuery(columnQuery);
				String columnHtml = query.getHtml(c);
				out.println(columnHtml);
			}
		}
		//放在columnList后面
		String hideStr = new StringBuilder("<input type=\"hidden\" name=\"queryJson\" value=\"").append(escapeHtml(ja.toString())).append("\">").toString();
		// The JSON is HTML-escaped because it sits in a double-quoted value attribute, and it is
		// written after the loop so it holds every column's entries.
		out.println(hideStr);
		// The search button submits pageform directly, so this output must lie inside that form
		// for the search fields to be sent.
		String queryDivEnd = "<button id=\"sample_editable_1_new\" onclick=\"document.getElementById('pageform').submit();\" class=\"btn green\" style=\"float:right; position: absolute; bottom: 5px; right: 0;\">搜索</button></div>";
		out.println(queryDivEnd);
	}
	
}
