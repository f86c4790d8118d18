package com.alberio.mp.app.tags.bean;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Emits sort_table_column, which flips the hidden SORT_<field> input to desc when it is asc and to
 * asc otherwise. It then resubmits pageform with pojo.sortField appended.
 */
public class WriteSort {
	
	/**
	 * 生成排序JS
	 * @param out
	 * @param tableName 表名
	 * @param action 提交地址
	 * @throws IOException
	 */
	public static void writeSort(JspWriter out,String tableName,String action) throws IOException{
		String actionUrl = null;
		// A null or empty action resubmits to the page's own address. Any action must already
		// contain a query string, because the field is appended with "&".
		if(action!=null&&!"".equals(action)){
			actionUrl = action;
		}else{
			actionUrl = "?1=1";
		}
		String sortBtnStr = new StringBuilder("<script type=\"text/javascript\">\n")
				.append("function sort_table_column(sortField){\n")
				.append("  var sField = 'SORT_' + sortField;\n")
				.append("  var sort = document.getElementById(sField).value;\n")
				.append("  if (sort == 'asc') {\n")
				.append("    document.getElementById(sField).value = 'desc';\n")
				.append("    document.getElementById('pageform').action = '")
					 .append(actionUrl).append("&pojo.sortField='+sortField;\n")
				.append("  } else {\n")
				.append("    document.getElementById(sField).value = 'asc';\n")
				.append("    document.getElementById('pageform').action = '")
					 .append(actionUrl).append("&pojo.sortField='+sortField;\n")
				.append("  }\n")
				.append("  document.getElementById('pageform').submit();\n")
				.append("}\n")
				.append("</script>\n").toString();
		out.println(sortBtnStr);
	}

}
