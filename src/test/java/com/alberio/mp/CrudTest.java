/*
 * Integration tests for the ItemPagelet grid and CRUD actions and the dictionary tags, run against
 * a local MariaDB. Before any test, db.sh must exit with 0; then a platform process and the
 * example app start on free ports, and the setup waits until the platform log shows demo signed
 * in. Each request is a POST through the platform's manage path as super admin, and results are
 * checked by counting grid rows in the HTML and by reading the database directly.
 */
package com.alberio.mp;

import static com.alberio.mp.ExampleApp.UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 任务 16–18：DaoViewBase 增删改查、grid 与 column 标签、字典标签，在 example 自己的 MariaDB 上，
 * 经平台替身以超级管理员访问
 */
public class CrudTest {

	/**
	 * Ports and platform process shared by all tests; set once in start and cleaned up in stop.
	 */
	static int mq;
	static int http;
	static Process platform;

	@BeforeClass
	public static void start() throws Exception {
		// A nonzero exit of db.sh stops the whole class before any port is taken.
		assertEquals(0, new ProcessBuilder("bash", "example/db.sh").inheritIO().start().waitFor());
		ExampleApp.mariadb = true;
		mq = ExampleApp.freePort();
		http = ExampleApp.freePort();
		platform = ExampleApp.platform(mq, http);
		ExampleApp.start(Map.of("<port>9100</port>", "<port>" + mq + "</port>"));
		assertTrue(ExampleApp.await(20, () -> ExampleApp.platformLog(mq).contains("SIGNED IN: demo")));
	}

	@AfterClass
	public static void stop() {
		platform.destroy();
	}

	/**
	 * Puts the X-Platform-Admin super pair in front of any extra name and value pairs, so each
	 * call acts as super admin; call("dic", "", "X-Platform-Merchant", "M002") sends both headers.
	 */
	static String call(String method, String form, String... headers) throws Exception {
		String[] h = new String[headers.length + 2];
		h[0] = "X-Platform-Admin";
		h[1] = "super";
		System.arraycopy(headers, 0, h, 2, headers.length);
		return ExampleApp.post("http://127.0.0.1:" + http + "/manage/" + UUID + "/" + method + ".html", form, h).body();
	}

	/**
	 * Joins name and value pairs into a form body, URL-encoding only the values; form("a", "x y")
	 * gives a=x+y, and an odd number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	static String form(String... pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(pairs[i]).append("=").append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Counts occurrences of queryUpdateRow([ and uses that as the number of grid rows; limit -1
	 * keeps trailing empty parts, so a match at the very end still counts.
	 */
	static int rows(String html) {
		return html.split("queryUpdateRow\\(\\[", -1).length - 1;
	}

	/**
	 * Returns the first column of the first row, or null when no row matches; the connection and
	 * statement close afterwards.
	 */
	static Object value(String sql, Object... args) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/cipmp_demo", "cipmp", "cipmp");
	}

	/**
	 * Sent as queryJson: NAME is matched with LIKE, STATUS with EQ, PRICE with RANGE, CREATED with
	 * TIME and UPDATED with TIMERANGE; range bounds come from the _range_1 and _range_2
	 * parameters.
	 */
	static final String QUERY = "[{\"name\":\"NAME\",\"query\":\"LIKE\"},{\"name\":\"STATUS\",\"query\":\"EQ\"},{\"name\":\"PRICE\",\"query\":\"RANGE\"},"
			+ "{\"name\":\"CREATED\",\"query\":\"TIME\"},{\"name\":\"UPDATED\",\"query\":\"TIMERANGE\"}]";

	@Test
	public void gridPagesFiltersAndSorts() throws Exception {
		String page1 = call("items_list", "");
		// ItemPagelet pages by 5, so six rows give 5 on page one, 1 on page two and a 1/2 pager.
		assertEquals(5, rows(page1));
		assertTrue(page1.contains("&nbsp;&nbsp;1/2&nbsp;&nbsp;") && page1.contains("gotoPage(2)'>下一页"));
		assertTrue(page1.contains(">&lt;b&gt;榴莲&lt;/b&gt;</td>") && page1.contains(">上架</td>") && page1.contains(">2024-01-02 08:30</td>"));
		assertTrue(page1.contains("insertColumns[\"NAME\"]") && page1.contains("timepatterns[\"TIME_PATTERN.CREATED\"]=\"yyyy-MM-dd\""));
		assertTrue(page1.contains("name=\"pojo.UPDATE.UPDATED\"") && !page1.contains("insertColumns[\"UPDATED\"]"));
		assertTrue(page1.contains("url:\"/manage/demo/items_deleteRow.html?1=1\"") && page1.contains("'?1=1&pojo.sortField='"));
		assertTrue(page1.contains("name=\"pojo.CREATED\" value=\"\""));
		assertTrue(page1.contains("delete_table_row([{&quot;pkName&quot;:&quot;ID&quot;,&quot;pkValue&quot;:1,"));
		assertEquals(1, rows(call("items_list", "currentPage=2")));
		// NAME like 果 with PRICE at most 10 and an empty lower bound leaves only 苹果.
		String cheap = call("items_list", form("queryJson", QUERY, "pojo.NAME", "果", "pojo.PRICE_range_1", "", "pojo.PRICE_range_2", "10"));
		assertTrue(rows(cheap) == 1 && cheap.contains(">苹果</td>") && cheap.contains("value=\"果\""));
		assertTrue(cheap.contains("name=pojo.PRICE_range_2 value=\"10\""));
		assertEquals(3, rows(call("items_list", form("queryJson", QUERY, "pojo.PRICE_range_1", "10"))));
		String day = call("items_list", form("queryJson", QUERY, "pojo.CREATED", "2024-03-04"));
		assertTrue(rows(day) == 1 && day.contains(">樱桃</td>"));
		String span = call("items_list", form("queryJson", QUERY, "pojo.UPDATED_range_1", "2024-02-01", "pojo.UPDATED_range_2", "2024-04-30", "pojo.STATUS", "1"));
		assertTrue(rows(span) == 2 && span.contains(">樱桃</td>") && span.contains("<option selected value =\"1\">上架</option>"));
		// Sorting PRICE desc makes ItemPagelet pass PRICE-, so 80 has to appear before 30.
		String desc = call("items_list", form("pojo.sortField", "PRICE", "pojo.SORT_PRICE", "desc"));
		assertTrue(desc.indexOf(">80</td>") < desc.indexOf(">30</td>") && desc.contains("id=SORT_PRICE name=pojo.SORT_PRICE value=\"desc\""));
	}

	@Test
	public void insertReadUpdateDeleteAndEmptyTable() throws Exception {
		assertEquals("{\"msg\":\"添加成功\"}", call("items_insert", form("INSERT_TABLE_NAME", "DEMO_ITEM",
				"pojo.insertColumns", "{\"NAME\":\"梨\",\"STATUS\":\"1\",\"PRICE\":\"7\",\"CREATED\":\"2024/07/08\",\"UPDATED\":\"08.07.2024 09:10\"}",
				"pojo.timepatterns", "{\"TIME_PATTERN.CREATED\":\"yyyy/MM/dd\",\"TIME_PATTERN.UPDATED\":\"dd.MM.yyyy HH:mm\"}")));
		// The timepatterns tell the insert how to parse each date, and the stored values are read
		// back in the database's own format.
		Object id = value("SELECT ID FROM DEMO_ITEM WHERE NAME='梨'");
		assertEquals("2024-07-08 2024-07-08 09:10:00", value("SELECT CONCAT(CREATED, ' ', UPDATED) FROM DEMO_ITEM WHERE ID=?", id));
		String pks = "[{\"pkName\":\"ID\",\"pkValue\":" + id + "}]";
		String row = call("items_updateQuery", form("UPDATE_TABLE_NAME", "DEMO_ITEM", "pojo.pks", pks));
		assertTrue(row, row.contains("\"msg\":\"success\"") && row.contains("\"NAME\":\"梨\"") && row.contains("\"CREATED\":\"2024-07-08\""));
		assertEquals("{\"msg\":\"更新成功\"}", call("items_update", form("UPDATE_TABLE_NAME", "DEMO_ITEM", "pojo.pks", pks,
				"pojo.updateColumns", "{\"NAME\":\"大梨\",\"CREATED\":\"09/08/2024\",\"NOTE\":\"x\"}", "pojo.timepatterns", "{\"TIME_PATTERN.CREATED\":\"dd/MM/yyyy\"}")));
		assertEquals("大梨 2024-08-09", value("SELECT CONCAT(NAME, ' ', CREATED) FROM DEMO_ITEM WHERE ID=?", id));
		assertEquals("{\"msg\":\"删除成功\"}", call("items_deleteRow", form("pojo.tableName", "DEMO_ITEM", "pojo.pks", pks)));
		// Deleting the same key a second time reports failure, since no row matches any more.
		assertEquals("{\"msg\":\"删除失败\"}", call("items_deleteRow", form("pojo.tableName", "DEMO_ITEM", "pojo.pks", pks)));
		// A row with only NAME set checks that a row with empty columns still renders and pages as
		// 1/1.
		call("items_insert", form("INSERT_TABLE_NAME", "DEMO_ITEM", "pojo.insertColumns", "{\"NAME\":\"空\"}", "pojo.timepatterns", "{}"));
		String blank = call("items_list", form("queryJson", QUERY, "pojo.NAME", "空"));
		assertTrue(blank, rows(blank) == 1 && blank.contains("&nbsp;&nbsp;1/1&nbsp;&nbsp;"));
		assertEquals("{\"msg\":\"删除成功\"}", call("items_deleteRow", form("pojo.tableName", "DEMO_ITEM", "pojo.pks", "[{\"pkName\":\"NAME\",\"pkValue\":\"空\"}]")));
		// The temporary table lives only on this connection, so the copy, the delete and the
		// restore all run on c while the empty grid is checked as 0 rows and 1/0.
		try (Connection c = db()) {
			c.createStatement().execute("CREATE TEMPORARY TABLE DEMO_ITEM_KEEP AS SELECT * FROM DEMO_ITEM");
			c.createStatement().execute("DELETE FROM DEMO_ITEM");
			String empty = call("items_list", "");
			assertTrue(rows(empty) == 0 && empty.contains("&nbsp;&nbsp;1/0&nbsp;&nbsp;") && empty.contains("</tbody>"));
			c.createStatement().execute("INSERT INTO DEMO_ITEM SELECT * FROM DEMO_ITEM_KEEP");
		}
	}

	@Test
	public void dictionaryTagsForTheMerchant() throws Exception {
		String m1 = call("dic", "");
		assertTrue(m1, m1.contains("<div id=\"checkbox\"><input type='checkbox' value='R' checked  class='c'  name='color'>&#32418;</input>"
				+ "<input type='checkbox' value='G' class='c'  name='color'>&#32511;</input></div>"));
		assertTrue(m1.contains("<input  type='radio' value='M' checked  name='size'>") && m1.contains("<option value='G' selected='selected'>"));
		assertTrue(m1.contains("<div id=\"write\">&#32418;|&#34013;("));
		// With merchant M002 the dictionary shows P before R and no G, unlike the default
		// merchant, so the dictionary tags depend on the merchant.
		String m2 = call("dic", "", "X-Platform-Merchant", "M002");
		assertTrue(m2.contains("value='P'") && !m2.contains("value='G'") && m2.indexOf("value='P'") < m2.indexOf("value='R'"));
	}
}
