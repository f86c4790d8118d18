/*
 * Paging result: total pages, current page and page size are fixed when the object is built, while
 * the row list and the query pojo are set later.
 */
package com.alberio.mp.app.tags.base;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页结果
 */
public class Page {

	private int totalPage;

	private int currentPage;

	private int pageSize;

	/**
	 * Rows as maps from column name to value; null until setResult is called.
	 */
	private List<Map<String, Object>> result;

	/**
	 * Starts as an empty map, so getPojo returns null only after setPojo(null).
	 */
	private HashMap<String, String> pojo = new HashMap<String, String>();

	public Page(int totalPage, int currentPage, int pageSize) {
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Map<String, Object>> getResult() {
		return result;
	}

	public void setResult(List<Map<String, Object>> result) {
		this.result = result;
	}

	public HashMap<String, String> getPojo() {
		return pojo;
	}

	public void setPojo(HashMap<String, String> pojo) {
		this.pojo = pojo;
	}
}
