/*
 * Builds and runs parameterized SQL for generic row editing: update, single-row lookup by key,
 * delete, insert, and a paged, filtered and sorted query. The write and lookup methods read a
 * "pks" JSON array of {pkName, pkValue} objects and turn it into AND conditions. Values are bound
 * as ? parameters, and table and key names pass through checkName. The write methods return a
 * JSONObject whose "msg" reports success or failure. The query path wraps caller SQL in an outer
 * filtered SELECT through getSql; getPage then counts rows with getCountSql, fetches one page and
 * stores the Page in the page field. A null or empty data source name always falls back to "base".
 */
package com.alberio.mp.app.tags.base;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.app.tags.query.IQuery;
import com.alberio.mp.app.tags.query.QueryFactory;
import com.alberio.mp.app.tags.query.SqlQueryFactory;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.sql.DataSource;

import net.javabone.common.util.DaoUtil;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 公共Dao实现,包括增、删、改、查询等
 */

public abstract class DaoViewBase implements Pagelet
{
		/**
		 * Overwritten by every getPage call, so it holds the most recently computed page for this
		 * instance.
		 */
		private Page page = null;
	
		@Execute("update")
		@Purview
		public JSONObject update(@RequestParam("pojo") HashMap<String, Object> pojo) throws SQLException, ParseException
		{
			// Passing null selects the "base" data source.
			return update(pojo, null);
		}
		
		public JSONObject update(HashMap<String, Object> pojo,String dsName) throws SQLException, ParseException
		{
			dsName = dsName!=null && !"".equals(dsName) ? dsName : "base";
		    // The table name comes from the UPDATE_TABLE_NAME request parameter, not from the
		    // pojo.
		    String tableName = checkName(String.valueOf(P.getRequest().getParameter("UPDATE_TABLE_NAME")));
			System.out.println("updatePojo："+pojo+"；tableName："+tableName);
			// updateColumns maps column name to new value; timepatterns maps
			// "TIME_PATTERN.<column>" to a SimpleDateFormat pattern.
			JSONObject updateColumns = JSONObject.fromObject(pojo.get("updateColumns"));
			JSONObject timepatterns = JSONObject.fromObject(pojo.get("timepatterns"));

			System.out.println("updateColumns："+updateColumns);
			JSONArray ja = JSONArray.fromObject(pojo.get("pks"));
			System.out.println("pks："+ja);
			DataSource ds = P.getDataSource(dsName);
			//获得当前表的column属性集
			JSONObject cMetaJ = DaoUtil.getColumnMeta(ds, tableName);
			SimpleDateFormat sdf = null;
			int paramsi = 0;
			// Sized for every update column, then cut down to paramsi after the loop.
			Object [] sqlParams1 = new Object[updateColumns.size()];
	        StringBuffer sqlSbf = new StringBuffer();
	        sqlSbf.append("UPDATE "+tableName+" SET ");
			Iterator<Entry<String, Object>> it = updateColumns.entrySet().iterator();
			while(it.hasNext())
			{
				Entry<String,Object> en = it.next();
				String k = en.getKey();
				Object v = en.getValue();
				JSONObject cdj = cMetaJ.getJSONObject(k);
				// Columns with no metadata entry are left out of SET and not counted; the "null"
				// text check also treats a JSON null entry as absent.
				if(cdj!=null && !"null".equals(cdj.toString().toLowerCase().trim())){
					String columnType = cdj.getString("columnTypeName").toUpperCase();
					if("TIMESTAMP".equals(columnType))
					{
						// String.valueOf turns a missing pattern into the text "null", which is
						// why that text is tested; with no pattern, "yyyy-MM-dd" is used.
						String timePattern = String.valueOf(timepatterns.get("TIME_PATTERN."+k));
						timePattern = timePattern!=null && !"".equals(timePattern) && !"null".equals(timePattern) ? timePattern : "yyyy-MM-dd";
						sdf = new SimpleDateFormat(timePattern);
						v = new Timestamp(sdf.parse(String.valueOf(v)).getTime());
					}else if("DATE".equals(columnType)){
						String timePattern = String.valueOf(timepatterns.get("TIME_PATTERN."+k));
						timePattern = timePattern!=null && !"".equals(timePattern) && !"null".equals(timePattern) ? timePattern : "yyyy-MM-dd";
						sdf = new SimpleDateFormat(timePattern);
						// TIMESTAMP columns get java.sql.Timestamp and DATE columns get
						// java.util.Date; a value that doesn't match the pattern throws
						// ParseException out of the method.
						v = sdf.parse(String.valueOf(v));
					}
					if(!k.startsWith("TIME_PATTERN."))
					{
							sqlSbf.append(" "+k+" = ?, ");
							sqlParams1[paramsi] = v ;
					}
					paramsi ++;
				}
				
			}
			//只保留已拼入SQL的列的参数
			sqlParams1 = ArrayUtils.subarray(sqlParams1, 0, paramsi);
			String tempSql = sqlSbf.toString();
			// Drops the trailing ", " after the last SET item; if no column was appended,
			// lastIndexOf gives -1 and substring throws.
			String updateSql1 = tempSql.substring(0, tempSql.lastIndexOf(","));
			
			
			StringBuffer whereSbf = new StringBuffer();
			Object [] sqlParams2 = new Object[ja.size()];
			
			//update的Sql语句的where参数集合
			whereSbf.append(" WHERE 1=1 ");
			for(int i=0;i<ja.size();i++){
				JSONObject j = ja.getJSONObject(i);
				if(!j.getString("pkName").startsWith("TIME_PATTERN."))
				{
					whereSbf.append(" AND "+checkName(j.getString("pkName"))+" = ? ");
					sqlParams2[i]= j.get("pkValue");
				}
			}
			
			
			
			// SET values come first and key values second, the same order as the placeholders in
			// updateSql.
			Object [] sqlParams = ArrayUtils.addAll(sqlParams1, sqlParams2);
			String updateSql = updateSql1+whereSbf.toString();
			
			int c = DaoUtil.execute(ds, updateSql, sqlParams);
			JSONObject j = new JSONObject();
					
			// c is the affected row count; any positive count reports success and 0 reports
			// failure.
			if(c>0){
				j.put("msg","更新成功");
			}else{
		  		j.put("msg","更新失败");
			}
			return j;
		}
		
		@Execute("updateQuery")
		@Purview
		public JSONObject updateQuery(@RequestParam("pojo") HashMap<String, Object> pojo) throws SQLException
		{			
			return updateQuery(pojo, null);
		}
		public JSONObject updateQuery(HashMap<String, Object> pojo,String dsName) throws SQLException
		{			
			dsName = dsName!=null && !"".equals(dsName) ? dsName : "base";
			DataSource ds = P.getDataSource(dsName);	
			JSONObject rejson = new JSONObject();
			System.err.println("updateQueryPojo："+pojo);
		    // Like update, the table name is read from UPDATE_TABLE_NAME, so the lookup reads the
		    // row about to be edited.
		    String tableName = checkName(String.valueOf(P.getRequest().getParameter("UPDATE_TABLE_NAME")));
			JSONArray ja = JSONArray.fromObject(pojo.get("pks"));
			Object[] sqlParams = new Object[ja.size()];
			
			StringBuffer sqlSbf = new StringBuffer();
			//查询的where参数集合
			sqlSbf.append("SELECT * FROM "+tableName+" WHERE 1=1 ");
			for(int i=0;i<ja.size();i++){
				JSONObject j = ja.getJSONObject(i);
				sqlSbf.append(" AND "+checkName(j.getString("pkName"))+" = ? ");
				sqlParams[i]= j.get("pkValue");
			}
			
			System.err.println(sqlSbf.toString());
			List<Map<String, Object>> result = DaoUtil.list(ds, 0 , sqlSbf.toString(), sqlParams);
			System.out.println("updateQueryResult："+(result.isEmpty() ? null : result.get(0)));
			// Data is returned only when exactly one row matches; zero or several rows give an
			// empty JSONObject with no "msg".
			if(result.size()==1){
				Map<String, Object> row = result.get(0);
				JSONObject rowjson = new JSONObject();
				Iterator<Entry<String, Object>> it = row.entrySet().iterator();
				while(it.hasNext()){
					Object v = null;
					try {
						Entry<String,Object> en = it.next();
						v = en.getValue();
						// Nulls become "" before the type check, so they are never formatted as
						// dates.
						v = (v==null)?"":v;
						//针对时间类型完成自动处理
						if(v.getClass().getName().toUpperCase().contains("DATE") || v.getClass().getName().toUpperCase().contains("TIME")){
							v = (new SimpleDateFormat( "yyyy-MM-dd" )).format(v);
						}
						rowjson.put(en.getKey(), v);
					} catch (Exception e) {
						System.out.println("updateQueryErrType："+v.getClass());
					}
				}
				rejson.put("msg", "success");
				rejson.put("result", rowjson);
				return rejson;
			}
			
			return rejson;
		}
		
		@Execute("deleteRow")
		@Purview
		public JSONObject deleteRow(@RequestParam("pojo") HashMap<String, String> pojo) throws SQLException, ParseException
		{
			// Unlike update and insert, delete takes its table from the pojo's "tableName" entry.
			return delete(pojo, null);
		}
		
		private JSONObject delete(HashMap<String, String> pojo,String dsName) throws SQLException
		{
			System.err.println("!!!!!delete_pojo："+pojo);
		    String tableName = checkName(String.valueOf(pojo.get("tableName")));
			System.out.println(pojo.get("pks"));
			JSONArray ja = JSONArray.fromObject(pojo.get("pks"));
			Object[] sqlParams = new Object[ja.size()];
			
			StringBuffer sqlSbf = new StringBuffer();
			//删除的where参数集合
			sqlSbf.append("DELETE FROM "+tableName+" WHERE 1=1 ");
			for(int i=0;i<ja.size();i++){
				JSONObject j = ja.getJSONObject(i);
				sqlSbf.append(" AND "+checkName(j.getString("pkName"))+" = ? ");
				sqlParams[i]= j.get("pkValue");
			}
			
			System.err.println(sqlSbf.toString());
			dsName = dsName!=null && !"".equals(dsName) ? dsName : "base";
			DataSource ds = P.getDataSource(dsName);
			int c = DaoUtil.execute(ds, sqlSbf.toString(), sqlParams);
			
			JSONObject j = new JSONObject();
			if(c>0){
				j.put("msg", "删除成功");
			}else{
		  		j.put("msg", "删除失败");
			}
			return j;
		}
		

		/**给自定义组件提供insert默认通用方法
		 */
		@Execute("insert")
		@Purview
		public JSONObject insert(@RequestParam("pojo") HashMap<String, String> pojo) throws SQLException, ParseException
		{
			return insert(pojo, null);
		}
		private JSONObject insert(HashMap<String, String> pojo,String dsName) throws SQLException, ParseException
		{
			SimpleDateFormat sdf = null;
			// Table name comes from the INSERT_TABLE_NAME request parameter; if it is absent,
			// checkName throws IllegalArgumentException.
			String tableName = checkName(P.getRequest().getParameter("INSERT_TABLE_NAME"));
			System.out.println("tableName："+tableName+"；insert_Pojo："+pojo);
			dsName = dsName!=null && !"".equals(dsName) ? dsName : "base";
			
			JSONObject insertColumns  = JSONObject.fromObject(pojo.get("insertColumns"));
			JSONObject timepatterns  = JSONObject.fromObject(pojo.get("timepatterns"));
			DataSource ds = P.getDataSource(dsName);
			//获得当前表的column属性集
			JSONObject cMetaJ = DaoUtil.getColumnMeta(ds, tableName);
			System.err.println("cMetaJ >>> "+cMetaJ);
			StringBuffer sbf = new StringBuffer();
		 	StringBuffer sbf2 = new StringBuffer();
			// Index i follows the iteration order of insertColumns, the same order used for column
			// names and "?" marks, so each value lines up with its column.
			Object[] params = new Object[insertColumns.size()];
			Iterator<Entry<String, String>> it = insertColumns.entrySet().iterator();
			int i=0;
			while(it.hasNext()){
				Entry<String,String> en = it.next();
				String k = en.getKey();
				sbf = sbf.append(checkName(k)).append(", ");
				sbf2.append("?, ");
				JSONObject cdj = cMetaJ.getJSONObject(k);
				// Unlike update, columns without metadata are still inserted, with their raw
				// string value.
				if(cdj!=null && !"null".equals(cdj.toString().toLowerCase().trim())){
					String columnType = cdj.getString("columnTypeName").toUpperCase();
					String v = en.getValue();
					if("TIMESTAMP".equals(columnType)){
						String timePattern = String.valueOf(timepatterns.get("TIME_PATTERN."+k));
						timePattern = timePattern!=null && !"".equals(timePattern) && !"null".equals(timePattern) ? timePattern : "yyyy-MM-dd";
						sdf = new SimpleDateFormat(timePattern);
						params[i] = new Timestamp(sdf.parse(v).getTime());
					}else if("DATE".equals(columnType)){
						String timePattern = String.valueOf(timepatterns.get("TIME_PATTERN."+k));
						timePattern = timePattern!=null && !"".equals(timePattern) && !"null".equals(timePattern) ? timePattern : "yyyy-MM-dd";
						sdf = new SimpleDateFormat(timePattern);
						params[i] = sdf.parse(v);
					}else{
						params[i] = v;
					}
				}else{
					params[i] = en.getValue();
				}
				i++;
			}
			
			String cNames = sbf.toString();
			String cValues = sbf2.toString();
			
			// Example: {"NAME":"a","AGE":"3"} gives "INSERT INTO T (NAME, AGE) VALUES (?, ?)"; an
			// empty insertColumns makes lastIndexOf return -1 and substring throw.
			String insertSql = "INSERT INTO "+tableName+" ("+(cNames.substring(0, cNames.lastIndexOf(",")))+") VALUES ("+cValues.substring(0, cValues.lastIndexOf(","))+")";			
			System.err.println("insertSql >>> "+insertSql);
			int c = DaoUtil.execute(ds, insertSql, params);
			
			JSONObject j = new JSONObject();
			if(c>0){
				j.put("msg", "添加成功");
			}else{
		  		j.put("msg", "添加失败");
			}
			return j;
		}
			
		/**
		 * Filter definitions come from the queryJson request parameter, and the requested page
		 * from currentPage; s binds placeholders inside the caller's sql.
		 */
		public Page query(HashMap<String, String> pojo,String dsName, String sort, int pageSize, String sql, Object... s) throws SQLException
		{
			System.err.println("query_pojo："+pojo);
			Object qj = P.getRequest().getParameter("queryJson");
			JSONArray ja = new JSONArray();
			if(qj!=null){
				ja = JSONArray.fromObject(qj);
			}
			HashMap<String, Object> sqlMap = getSql(pojo , ja, sql , sort);
			sql = (String)sqlMap.get("sql");
			@SuppressWarnings("unchecked")
			ArrayList<Object> parameters2 = (ArrayList<Object>)sqlMap.get("parameters");
			// Caller parameters go first because the caller's sql sits before the filter
			// conditions in the SQL that getSql builds.
			Object[] parameters = ArrayUtils.addAll(s, parameters2.toArray());
			System.err.println("totalParametersLength："+parameters.length);
			dsName = dsName!=null && !"".equals(dsName) ? dsName : "base";
			DataSource ds = P.ds(dsName);
			Object pageNo = P.getRequest().getParameter("currentPage");
			Page page = getPage(ds, pageNo, pageSize, sql, parameters);
			page.setPojo(pojo);
			return page;
		}
		
		
		

		
		/**
		 * For each non-empty pojo entry, every queryJson entry with the same name and no SORT_
		 * prefix adds " AND " plus a condition from SqlQueryFactory, and IQuery appends the
		 * matching parameters.
		 */
		@SuppressWarnings("unchecked")
		private HashMap<String, Object> getSql(HashMap<String, String> pojo ,JSONArray ja , String sql , String sort)
		{
			ArrayList<Object> parameters2 = new ArrayList<Object>();
			HashMap<String, Object> sqlMap = new HashMap<String,Object>();
			String whereStr = "";
			StringBuffer whereSbf = new StringBuffer();
			try{
				if(null != pojo){
					Set<Entry<String, String>> se = pojo.entrySet();
					Iterator it = se.iterator();
					while(it.hasNext()){
						Entry<String,String> en = (Entry<String,String>)it.next();
						String k = en.getKey();
						String v =en.getValue();
						String v2 = null;
						// Range keys such as "AGE_range_1"/"AGE_range_2" lose their 8-character
						// suffix to become AGE; a missing lower bound becomes "0" and a missing
						// upper bound "9999999999", e.g. only "50" gives 0..50.
						if(k.contains("_range_1") || k.contains("_range_2")){
							k = k.substring(0, k.length()-"_range_x".length());
							v = StringUtils.defaultString(pojo.get(k + "_range_1"));
							v2 = StringUtils.defaultString(pojo.get(k + "_range_2"));
							if("".equals(v) && !v2.equals("")){
								v="0";
							}
							if(!v.equals("") && v2.equals("")){
								v2="9999999999";
							}
						}
						
						if(v==null || "".equals(v)){
							continue;
						}else{
							for(int i=0;i<ja.size();i++){
								JSONObject j = ja.getJSONObject(i);
								if(!j.getString("name").startsWith("SORT_") && j.getString("name").equals(k)){
									String queryOp = j.getString("query");
									IQuery query = QueryFactory.getQuery(queryOp);
									parameters2 = query.getSqlParameters(queryOp, v ,v2, parameters2);
								    whereSbf.append(" AND ");
									String tmpsql = SqlQueryFactory.getQueryStr(queryOp, checkName(k));
									whereSbf.append(tmpsql);	
								}
							}
						}
					}
					whereStr = whereSbf.toString();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String sortOrderStr = "";
			// sort is a column name plus one trailing character: "NAME-" gives ORDER BY NAME DESC,
			// and any other last character, as in "NAME+", gives ASC.
			if(null != sort && !"".equals(sort)){
				int place = sort.length()-1;
				String sortColumn = checkName(sort.substring(0, place));
				String sortOrder = sort.substring(sort.length()-1);
				sortOrderStr = "-".equals(sortOrder) ? " ORDER BY "+sortColumn + " DESC" : " ORDER BY "+sortColumn + " ASC";
			}
			// Wrapping the caller SQL as the derived table ORIGINAL lets filters and sorting refer
			// to its result columns.
			sql = "SELECT * FROM ("+sql+") ORIGINAL WHERE 1=1" + (whereStr +sortOrderStr);
			
			sqlMap.put("sql", sql);
			sqlMap.put("parameters", parameters2);
			System.err.println("sql："+sql);
			return sqlMap;
		}
		
		public Page getPage(DataSource ds, Object pageNo, int pageSize,String sql, Object... s) throws SQLException
		{
			// A null pageNo means page 1; a non-numeric value throws NumberFormatException.
			String currentPage = String.valueOf(pageNo==null ? "1" : pageNo);
			String countSql = getCountSql(sql);
			int currentPageNo = Integer.parseInt(currentPage);
			int totalPage=0;
			int totalCount=0;
			s = (s!=null&&s.length>0)? s : new String[0];
			// Reads the column labelled COUNT, which getCountSql produces.
			totalCount = Integer.parseInt(DaoUtil.list(ds, 0 , countSql, s).get(0).get("COUNT").toString()) ;
			// Ceiling division: 23 rows with size 10 give 3 pages, 20 rows give 2; a pageSize of 0
			// throws ArithmeticException.
			totalPage = (totalCount%pageSize) > 0 ? totalCount/pageSize+1 : totalCount/pageSize;
			// Asking for page 5 of 3 gives 3; with 0 rows, totalPage is 0, so this yields 0 and
			// the next line lifts it to 1.
			currentPageNo = currentPageNo>=totalPage ? totalPage : currentPageNo;
		    currentPageNo = currentPageNo<=0 ? 1 : currentPageNo;
			page = new Page(totalPage, currentPageNo, pageSize);
			// The page number is one-based, so it is lowered by one before it is passed on.
			page.setResult(DaoUtil.list(ds, page.getPageSize(), page.getCurrentPage()-1, sql, s));
			return page;
		}
	 	
		/**
		 * 表名、列名无法作为SQL参数传入：只接受由字母、数字、下划线和点组成的名称
		 */
		private static String checkName(String name)
		{
			// [\w.]+ accepts letters, digits, underscores and dots, so "schema.table" passes;
			// null, empty or any other character throws.
			if(name==null || !name.matches("[\\w.]+")) throw new IllegalArgumentException("ILLEGAL SQL NAME: "+name);
			return name;
		}
		
		/**
		 * Upper-cases every " from " in the SQL, then replaces all text before the first " FROM "
		 * with the count select. For getSql output the first FROM is the outer one, e.g. "SELECT *
		 * FROM (x) ORIGINAL WHERE 1=1 AND A = ?" becomes "SELECT COUNT(*) AS COUNT FROM (x)
		 * ORIGINAL WHERE 1=1 AND A = ?". With no " FROM ", indexOf returns -1 and substring
		 * throws.
		 */
		private String getCountSql(String sql)
		{
			String countSql = null;
			sql = sql.replaceAll("(?i) from ", " FROM ");
			int i = sql.indexOf(" FROM ");
			countSql = "SELECT COUNT(*) AS COUNT "+sql.substring(i);
			System.out.println(countSql);
			return countSql ;
	 	}
}
