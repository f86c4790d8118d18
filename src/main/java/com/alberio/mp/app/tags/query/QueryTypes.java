/*
 * Lists the operator and control codes, each equal to its constant's name; both factories
 * upper-case their input string and compare it against these codes.
 */
package com.alberio.mp.app.tags.query;

/**
 * 功能：保存查询类型（时间，范围，文本）
 * 
 */
public enum QueryTypes {
	GT("GT"), LT("LT"), GE("GE"), LE("LE"), EQ("EQ"), NE("NE"), ISNULL("ISNULL"), LIKE(
			"LIKE"), TIME("TIME"), RANGE("RANGE"), TIMERANGE("TIMERANGE");

	private String CODE;

	QueryTypes(String code) {
		this.CODE = code;
	}

	public String getCODE() {
		return CODE;
	}

	public static void main(String[] args) {
		System.out.println(QueryTypes.EQ.getCODE());
	}
}
