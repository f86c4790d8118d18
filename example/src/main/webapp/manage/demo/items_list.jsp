<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="p" uri="http://www.alberio.com/cipmp"%>
<!DOCTYPE html>
<html><head><meta charset="utf-8"/><title>items</title></head>
<body>
<p:grid page="${page}" table="DEMO_ITEM" primaryKey="ID"
	insertAction="/manage/demo/items_insert.html" updateAction="/manage/demo/items_update.html"
	updateQueryAction="/manage/demo/items_updateQuery.html?1=1" deleteAction="/manage/demo/items_deleteRow.html?1=1"
	updateBtnName="修改">
	<p:column name="ID" display="编号" view="" sortable="true"/>
	<p:column name="NAME" display="名称" view="IM" query="LIKE" sortable="true"/>
	<p:column name="STATUS" display="状态" view="IM" query="EQ" replace="上架_1,下架_0"/>
	<p:column name="PRICE" display="价格" view="IM" query="RANGE" align="right" sortable="true"/>
	<p:column name="CREATED" display="日期" view="IM" query="TIME" timepattern="yyyy-MM-dd"/>
	<p:column name="UPDATED" display="更新" view="M" query="TIMERANGE" timepattern="yyyy-MM-dd HH:mm"/>
</p:grid>
</body></html>
