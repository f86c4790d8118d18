/*
 * Tag handler that assembles a full data grid: the query form, insert dialog, query area, update
 * dialog, record list, and delete and sort scripts. doStartTag gives it a fresh column list and
 * lets its body run. doEndTag then passes that list and the configured actions to each writer in a
 * fixed order. The update writer's returned map feeds the list writer, and the form end is written
 * in a finally block so the form is closed even when a section fails.
 */
package com.alberio.mp.app.tags.core;

import com.alberio.mp.app.tags.base.Page;
import com.alberio.mp.app.tags.bean.WriteDelete;
import com.alberio.mp.app.tags.bean.WriteFromList;
import com.alberio.mp.app.tags.bean.WriteInsert;
import com.alberio.mp.app.tags.bean.WriteSort;
import com.alberio.mp.app.tags.bean.WriteUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class GridTag extends TagSupport {
	/**
	 * This field is package-visible and is replaced by a new empty list at every doStartTag, so
	 * columns from an earlier use of the handler do not carry over.
	 */
	List<ColumnTag> columnList;
	/** 查询的结果集 */
	private List<Map<String,Object>> results;
	/** 分页类 */
	private Page page;
	/** 查询表单的提交地址 */
	private String action;
	//操作的表
	private String table;
	//新增功能操作地址
	private String insertAction;
	//新增功能按钮显示名
	private String insertBtnName;
	//数据表的主键
	private String primaryKey;
	
	//修改功能操作地址
	private String updateAction;
	//修改查询功能操作地址
	private String updateQueryAction;
	//修改功能操作按钮显示名
	private String updateBtnName;
	
	//删除功能操作地址
	private String deleteAction;
	//排序功能操作地址
	private String sortAction;
	
	
	/**
	 * EVAL_BODY_INCLUDE runs the body into the page, so whatever it adds to columnList is in place
	 * before doEndTag reads it.
	 */
	@Override
	public int doStartTag() throws JspException {
		//初始化各节点
		this.columnList = new ArrayList<ColumnTag>();
		//进入tag的body。
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		// The update map must exist before the record list is written, since WriteFromList.write
		// receives it. The map is empty when no column allows M. An exception skips the remaining
		// sections and is only printed.
		try {
			//写入查询form
			WriteFromList.writePageFormStart(page, action, out);
			//写入新增页面
			WriteInsert.write(columnList, table, insertBtnName, insertAction, out);
			//写查询主体
			WriteFromList.writeQueryTable(columnList, page, out);
			//写入更改数据
			HashMap<String,Object> updateDialogMap = WriteUpdate.write(columnList, table, updateBtnName, updateAction, updateQueryAction, out);
			//写入记录列表
			WriteFromList.write(columnList, table, page, primaryKey, action, updateDialogMap, out);
			//写入删除方法
			WriteDelete.writeDelete(out, table, deleteAction);
			//写入排序方法
			WriteSort.writeSort(out, table, sortAction);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The form end is written whatever happened above, and a failure here is printed too.
			try {
				WriteFromList.writePageFormEnd(out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// EVAL_PAGE lets the rest of the JSP render even after a failure.
		return EVAL_PAGE;
	}
	
	/** 
	 * 返回列集合 
	 */
	public List<ColumnTag> getColumnList() {
		return this.columnList;
	}
	
	public void setColumnList(List<ColumnTag> columnList) {
		this.columnList = columnList;
	}

	public List<Map<String, Object>> getResults() {
		return results;
	}

	public void setResults(List<Map<String, Object>> results) {
		this.results = results;
	}
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getInsertBtnName() {
		return insertBtnName;
	}

	public void setInsertBtnName(String insertBtnName) {
		this.insertBtnName = insertBtnName;
	}
	public String getInsertAction() {
		return insertAction;
	}
	public void setInsertAction(String insertAction) {
		this.insertAction = insertAction;
	}

	public String getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(String updateAction) {
		this.updateAction = updateAction;
	}
	
	public String getUpdateQueryAction() {
		return updateQueryAction;
	}

	public void setUpdateQueryAction(String updateQueryAction) {
		this.updateQueryAction = updateQueryAction;
	}

	public String getUpdateBtnName() {
		return updateBtnName;
	}

	public void setUpdateBtnName(String updateBtnName) {
		this.updateBtnName = updateBtnName;
	}

	public String getDeleteAction() {
		return deleteAction;
	}

	public void setDeleteAction(String deleteAction) {
		this.deleteAction = deleteAction;
	}

	public String getSortAction() {
		return sortAction;
	}

	public void setSortAction(String sortAction) {
		this.sortAction = sortAction;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		// Surrounding whitespace is trimmed, and a null value throws here.
		this.primaryKey = primaryKey.trim();
	}
}
