/*
 * Query controls render a column's search field as HTML and append that field's SQL bind values to
 * a shared list.
 */
package com.alberio.mp.app.tags.query;

import com.alberio.mp.app.tags.core.ColumnTag;

import java.text.ParseException;
import java.util.ArrayList;

public interface IQuery {
	
	public abstract String getHtml(ColumnTag column);
	
	public abstract ArrayList<Object> getSqlParameters(String queryOp, String v, String v2,
			ArrayList<Object> parameters) throws ParseException;
}
