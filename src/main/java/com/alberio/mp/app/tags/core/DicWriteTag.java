/*
 * Prints the escaped display text of a single dictionary value under a search path. It prints
 * nothing when no row matches or the query fails. The query also accepts an empty MER_CODE, and
 * only the first row in sort order is used.
 */
package com.alberio.mp.app.tags.core;

import com.alberio.mp.app.pagelet.axis.P;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;
import javax.sql.DataSource;

import net.javabone.common.util.DaoUtil;

import org.apache.commons.lang.StringEscapeUtils;

public class DicWriteTag extends SimpleTagSupport{
	private DataSource ds=P.ds("base");
	private String path;
	private String value;

	@Override
	public void doTag() throws JspException, IOException {
		String sql="SELECT S.DISPLAY,S.STATE FROM SYS_DATADIC S WHERE S.SEARCH_PATH=? AND S.VALUE=? and (S.MER_CODE is null or S.MER_CODE=? or S.MER_CODE='') ORDER BY S.SORT_NUM,S.CREATE_TIME" ;
		String context="";
		try {
			List<Map<String,Object>> list = DaoUtil.list(ds, 0, sql,new Object[]{path,value,P.mp.getMerchant().getMerCode()});
			if(list!=null && list.size()>0){
				context=StringEscapeUtils.escapeHtml(String.valueOf((String) list.get(0).get("DISPLAY")));
				String state=(String) list.get(0).get("STATE");
			// When that first row's STATE is the string 1, a fixed suffix is appended after the
			// display text.
			if(state.equals("1")){
				context+="(\u951f\u7a96\u65a4\u62f7\u951f\u65a4\u62f7)";
			}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		getJspContext().getOut().append(context);
	}


	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
