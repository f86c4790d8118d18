/*
 * Renders one checkbox per data dictionary entry under a search path, and checks those whose value
 * appears in a comma-separated checked list. doTag queries SYS_DATADIC for STATE 0 rows that have
 * no MER_CODE or match the merchant code obtained through P.mp, in sort order. It writes all the
 * inputs in one append, and writes nothing when no row matches or the query fails.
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
import org.apache.commons.lang.StringUtils;

public class DicCheckBoxTag extends SimpleTagSupport{
	private DataSource ds=P.ds("base");
	private String name;
	private String path;
	private String checked;
	private String cssClass;

	@Override
	public void doTag() throws JspException, IOException {
		String context="";
		String sql="SELECT S.DISPLAY,S.VALUE FROM SYS_DATADIC S WHERE  S.SEARCH_PATH =? AND STATE=? and (MER_CODE is null or MER_CODE =?) ORDER BY S.SORT_NUM,S.CREATE_TIME";
		try {
			List<Map<String,Object>> list=DaoUtil.list(ds, 0, sql,new Object[]{path,0,P.mp.getMerchant().getMerCode()});
			if(list!=null && list.size()>0){
				checked = ","+checked;
				for(Map<String,Object> dic:list){
					context+="<input type='checkbox' value='"+escape(dic.get("VALUE"));
					// Wrapping both sides in commas makes the match whole-entry. For example,
					// checked "1,12" becomes ",,1,12,", which contains ",12," but not ",2,".
					if((","+checked+",").indexOf(","+dic.get("VALUE")+",")>=0){
						context+="' checked ";
					}else{
						context+="'";
					}
					if(StringUtils.isNotBlank(cssClass)){
						context+= " class='"+escape(cssClass)+"' ";
					}
					context+=" name='"+escape(name)+"'>"+escape(dic.get("DISPLAY"))+"</input>";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		getJspContext().getOut().append(context);
	}

	/**
	 * Attributes are single-quoted, so the apostrophe is escaped on top of escapeHtml. A null
	 * value becomes the text null.
	 */
	private static String escape(Object value) {
		return StringEscapeUtils.escapeHtml(String.valueOf(value)).replace("'", "&#39;");
	}
	
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getCssClass() {
		return cssClass;
	}


	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}



}
