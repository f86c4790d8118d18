/*
 * Writes option elements for the dictionary entries under a search path, using the same query and
 * escaping as the checkbox and radio tags. It marks the entry whose value equals selected, and
 * writes nothing when no row matches or the query fails.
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

public class DicOptionTag extends SimpleTagSupport{
	private DataSource ds=P.ds("base");
	private String path;
	private String selected;
	@Override
	public void doTag() throws JspException, IOException {
		StringBuffer context=new StringBuffer();
		String sql="SELECT S.DISPLAY,S.VALUE FROM SYS_DATADIC S WHERE  S.SEARCH_PATH =? AND STATE=? and (MER_CODE is null or MER_CODE =?) ORDER BY S.SORT_NUM,S.CREATE_TIME";
		try {
			List<Map<String,Object>> list=DaoUtil.list(ds, 0, sql, new Object[]{path,0,P.mp.getMerchant().getMerCode()});
			if(list!=null && list.size()>0){
				for(Map<String,Object> dic:list){
					context.append("<option value='"+escape(dic.get("VALUE")));
					// The raw column value is compared with equals, so only a String identical to
					// selected matches. DicRadioTag compares the value's string form instead.
					if(dic.get("VALUE").equals(selected)){
						context.append("' selected='selected'>");
					}else{
						context.append("'>");
					}
					context.append(escape(dic.get("DISPLAY"))+"</option>");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		getJspContext().getOut().append(context.toString());
	}

	private static String escape(Object value) {
		return StringEscapeUtils.escapeHtml(String.valueOf(value)).replace("'", "&#39;");
	}
	
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

}
