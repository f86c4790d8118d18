/*
 * JSP tag that describes one grid column through its attributes. When it runs, it finds the
 * nearest enclosing GridTag and appends itself to that tag's column list, so the grid reads every
 * setting from these tag objects afterwards. Used outside a GridTag, findAncestorWithClass returns
 * null and the call on it throws a NullPointerException.
 */
package com.alberio.mp.app.tags.core;

import com.alberio.mp.app.tags.utils.Commons;

import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * grid 的列：每次使用都是新实例，执行时把自己加入外层 GridTag 的列集合
 */
public class ColumnTag extends SimpleTagSupport {
	/** 字段名 */
	private String name;
	/** 显示名 */
	private String display;
	/** 出现的视图：I 新增，M 修改 */
	private String view;
	/** 时间格式 */
	private String timepattern;
	/**
	 * Width, hidden, sortable and align are kept as the raw attribute strings; this tag does not
	 * interpret them.
	 */
	private String width;
	private String hidden;
	private String sortable;
	private String align;
	/** 值替换：文字_值,文字_值 */
	private String replace;
	/** 查询类型，见 QueryTypes */
	private String query;
	/** 查询输入框长度 */
	private String length;
	/** 查询值 */
	private String value;
	/** 范围查询的第二个值 */
	private String rangeValue2;
	/** 页面元素 id 后缀 */
	private String idRandomStr = Commons.getIdSuffix();

	/**
	 * Adds this instance itself, so the grid sees the attribute values the container set before
	 * doTag ran.
	 */
	@Override
	public void doTag() {
		((GridTag) findAncestorWithClass(this, GridTag.class)).getColumnList().add(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getTimepattern() {
		return timepattern;
	}

	public void setTimepattern(String timepattern) {
		this.timepattern = timepattern;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getSortable() {
		return sortable;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRangeValue2() {
		return rangeValue2;
	}

	public void setRangeValue2(String rangeValue2) {
		this.rangeValue2 = rangeValue2;
	}

	/**
	 * Fixed for each tag instance when it is created, so every element built for this column uses
	 * the same suffix.
	 */
	public String getIdRandomStr() {
		return idRandomStr;
	}
}
