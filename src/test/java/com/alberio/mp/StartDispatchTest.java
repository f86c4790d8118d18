/*
 * Starts the example without the platform and checks how Tomcat dispatches requests. The start-up
 * replacements turn debug off and point the platform port at an unused free port, so service calls
 * have nothing to reach. They also add scope="session" to the element whose onlyLocal is false.
 * The tests then request pages and check status codes, bodies, headers, log files and values read
 * from the loaded configuration.
 */
package com.alberio.mp;

import static com.alberio.mp.ExampleApp.UUID;
import static com.alberio.mp.ExampleApp.get;
import static com.alberio.mp.ExampleApp.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alberio.mp.app.pagelet.axis.CIPmPRequestDispatcher;
import com.alberio.mp.app.pagelet.axis.P;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.catalina.Context;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 任务 2、3、4（无管理员）、5、8、9、10、11、19，以及没有平台时的服务调用：example 在 Tomcat 中启动并分发请求
 */
public class StartDispatchTest {

	@BeforeClass
	public static void start() throws Exception {
		// Each key must match the example's cipmp.xml text exactly, or its replacement does
		// nothing.
		ExampleApp.start(Map.of("debug=\"true\"", "debug=\"false\"", "<port>9100</port>", "<port>" + ExampleApp.freePort() + "</port>",
				"onlyLocal=\"false\"/>", "onlyLocal=\"false\" scope=\"session\"/>"));
	}

	@Test
	public void startLoadsEveryConfigSection() {
		// The connector port must equal Tomcat's port, not the port value written into cipmp.xml,
		// which is a different free port.
		assertEquals(ExampleApp.port, P.getConnectorPort());
		assertEquals("UTF-8", P.getCharset());
		assertTrue(P.getRequestDispatcher() instanceof CIPmPRequestDispatcher);
		assertTrue(P.ds("base") != null && P.getRecorder() != null);
		// This application id is the one used in PlatformTest as the target without Services or
		// WeixinPush.
		assertEquals("没有 WeixinPush 与 Services 的应用", P.getConfiguration().getGlobalApplications().get("0c1d2e3f-4a5b-4c6d-8e7f-9a0b1c2d3e4f").getDescribe());
		assertTrue(P.getConfiguration().getPageletProxy("/web/demo/local") != null);
		// init 的 scope 不改动菜单标志
		assertTrue(P.getConfiguration().getPageletProxy("/web/demo/home").isMenu());
	}

	@Test
	public void contextWithoutConfigFailsAlone() throws Exception {
		Path bare = Files.createTempDirectory("cipmp-bare");
		Files.createDirectories(bare.resolve("WEB-INF"));
		Files.copy(Paths.get("example/src/main/webapp/WEB-INF/web.xml"), bare.resolve("WEB-INF/web.xml"));
		// addWebapp starts the context at once on the running Tomcat; lacking cipmp.xml, it must
		// end up unavailable while the root context keeps serving.
		Context context = ExampleApp.tomcat.addWebapp("/bare", bare.toString());
		assertFalse(context.getState().isAvailable());
		assertTrue(get("/web/demo/home.html?name=Still").body().contains("home of Still"));
	}

	@Test
	public void eachResultKind() throws Exception {
		HttpResponse<String> r = get("/web/demo/home.html?name=Bob");
		assertTrue(r.body().contains("home of Bob"));
		assertEquals("no-cache", r.headers().firstValue("Cache-Control").get());
		assertTrue(get("/web/demo/home_greet.html?name=Ann&age=7&pojo.x=1").body().contains("\"x\":\"1\""));
		assertTrue(get("/web/demo/home_page.html").body().contains("about the example"));
		assertTrue(get("/web/demo/home_fwd.html?name=Zed").body().contains("\"name\":\"Zed\""));
		assertTrue(get("/web/demo/home_redir.html").body().contains("url=/web/" + UUID + "/home_greet.html?t"));
		assertTrue(get("/web/demo/home_xml.html?name=X").body().contains("<hello>X</hello>"));
		// home_file serves a file by name: an existing one returns its text, a missing one gives
		// 404, and "." gives 500.
		assertEquals("readme of the example\n", get("/web/demo/home_file.html?name=readme.txt").body());
		assertEquals(404, get("/web/demo/home_file.html?name=missing.txt").statusCode());
		assertEquals(500, get("/web/demo/home_file.html?name=.").statusCode());
		// Requesting the JSP directly fails with 500, while the functions.html page in
		// jspFunctions returns the rendered list.
		assertEquals(500, get("/web/demo/functions.jsp").statusCode());
		assertEquals("<b>H</b>", get("/web/demo/home_html.html?name=H").body());
		assertEquals(410, get("/web/demo/home_status.html").statusCode());
		assertEquals("raw R", get("/web/demo/home_raw.html?name=R").body());
		assertEquals(404, get("/web/demo/home_nope.html").statusCode());
		// With debug off, a pagelet exception gives a plain 500 instead of the framework's
		// exception page seen in PlatformTest.
		assertEquals(500, get("/web/demo/home_boom.html").statusCode());
		// send is called directly because the helpers only build GET and POST; a PUT is refused
		// with 403.
		HttpResponse<String> put = ExampleApp.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + ExampleApp.port + "/web/demo/home.html"))
				.PUT(HttpRequest.BodyPublishers.noBody()));
		assertEquals(403, put.statusCode());
	}

	@Test
	public void purviewWithoutAdmin() throws Exception {
		// Without an admin, a manage page answers with a page that redirects to /index.html, not
		// with an HTTP redirect.
		assertTrue(get("/manage/demo/sys/admin.html").body().contains("url=/index.html"));
		assertTrue(get("/mobile/demo/home_greet.html?name=M").body().contains("\"name\":\"M\""));
		assertEquals(403, get("/web/demo/secret.html").statusCode());
		assertEquals("secret", get("/web/demo/secret.html?key=open-sesame").body());
	}

	@Test
	public void nodeKinds() throws Exception {
		assertTrue(get("/web/demo/about.html").body().contains("about the example"));
		assertTrue(get("/manage/demo/sys/vault.html").body().contains("url=/index.html"));
		assertTrue(get("/manage/demo/sys/out.html").body().contains("url=/index.html"));
		HttpResponse<String> link = get("/web/demo/docs.html");
		// docs is a link node, so Tomcat returns a real 302 whose Location ends at the about page.
		assertEquals(302, link.statusCode());
		assertTrue(link.headers().firstValue("Location").get().endsWith("/web/demo/about.html"));
		assertTrue(post("/web/demo/post.html", "name=Poster").body().contains("\"name\":\"Poster\""));
	}

	@Test
	public void onlyLocalAndContextParameters() throws Exception {
		assertTrue(get("/web/demo/local.html").body().contains("\"siteName\":\"本机站点\""));
		// RemoteIpValve takes X-Forwarded-For as the client address, so the same page is refused
		// as non-local, while home_ctx has no such limit.
		assertEquals(403, get("/web/demo/local.html", "X-Forwarded-For", "203.0.113.9").statusCode());
		assertEquals(200, get("/web/demo/home_ctx.html", "X-Forwarded-For", "203.0.113.9").statusCode());
		String ctx = get("/web/demo/home_ctx.html").body();
		assertTrue(ctx, ctx.contains("\"siteName\":\"示例站点\"") && ctx.contains("\"pageSize\":10")
				&& ctx.contains("\"colors\":{\"r\":\"red\",\"g\":\"green\"}") && ctx.contains("\"tags\":[1,2]"));
	}

	@Test
	public void debugLogHoldsTheRequestsLines() throws Exception {
		get("/web/demo/home.html?name=Logger");
		// The debug log is one file per local date in yyyy-MM-dd form under WEB-INF/logs; the line
		// comes from the request made just above.
		String log = new String(Files.readAllBytes(ExampleApp.webapp.resolve("WEB-INF/logs/debug." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log")), "UTF-8");
		assertTrue(log.contains("home for Logger"));
	}

	@Test
	public void pluginsGiveClassAndParameters() throws Exception {
		assertEquals("GreeterPagelet: 你好", get("/web/demo/greet.html").body());
		assertEquals("LoudGreeterPagelet: 你好", get("/web/demo/loud.html").body());
	}

	@Test
	public void recorderWrapsRecordedCallsOnly() throws Exception {
		get("/web/demo/audit_save.html");
		get("/web/demo/auditAll.html");
		// Each recorded call wraps init or create, write and finish; audit_records itself is not
		// recorded, and a failing call still records its write and finish.
		assertEquals(500, get("/web/demo/audit_fail.html").statusCode());
		String records = get("/web/demo/audit_records.html").body();
		assertTrue(records, records.contains("\"demo init\",\"demo create /web/demo/audit save\",\"demo write saved\",\"demo finish\""));
		assertTrue(records, records.contains("\"demo create /web/demo/auditAll execute\",\"demo write all\",\"demo finish\""));
		assertTrue(records, !records.contains("audit records"));
		assertTrue(records, records.contains("\"demo write failing\",\"demo finish\""));
	}

	@Test
	public void serviceWithoutPlatformIs503() throws Exception {
		assertTrue(get("/web/demo/platform_call.html?uuid=" + UUID + "&service=echo&arg=x").body().contains("\"result\":503"));
	}

	@Test
	public void jspFunctions() throws Exception {
		String b = get("/web/demo/functions.html").body();
		String[][] expected = { { "get", "示例站点" }, { "read", "red" }, { "set", "pojo.x" }, { "debug", "" }, { "isDebug", "false" },
				{ "pageletMethod", "execute" }, { "pageletMethodDisplay", "访问" }, { "pagelet", "/web/demo/functions" },
				{ "pageletDisplay", "函数" }, { "pageletPath", "/web/demo/functions" }, { "pageletPathDisplay", "网站端/" + UUID + "/函数" },
				{ "purview", "false" }, { "validateItem", "false" }, { "fmt", "1,234.50" }, { "trim", "[t]" }, { "contextPath", "[]" },
				{ "localPath", "true" }, { "urlEncoder", "a+b%26c" }, { "urlDecoder", "a b&c" }, { "notNull", "dflt" }, { "test", "yes" },
				{ "timer", "true" }, { "htnlBR", "a<br>\nb" }, { "toCC", "userName" }, { "append", "a1" }, { "now", "true" },
				{ "md5", "900150983cd24fb0d6963f7d28e17f72" }, { "serializable", "true" } };
		// Each entry must appear as an li element whose id is the function name and whose text is
		// the expected result.
		for (String[] e : expected) {
			assertTrue(e[0] + " in " + b, b.contains("<li id=\"" + e[0] + "\">" + e[1] + "</li>"));
		}
		// Only the start of the go entry is checked.
		assertTrue(b.contains("<li id=\"go\">/web/" + UUID + "/home_greet.html?t"));
	}
}
