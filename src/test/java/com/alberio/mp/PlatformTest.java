package com.alberio.mp;

import static com.alberio.mp.ExampleApp.UUID;
import static com.alberio.mp.ExampleApp.platformLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alberio.mp.mq.bean.AppSchema;
import com.alberio.mp.mq.bean.MQSigninBean;
import com.alberio.mp.mq.bean.ServiceBean;
import com.alberio.mp.mq.bean.ServiceRespBean;
import com.alberio.mp.mq.client.MQClient;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;
import org.apache.coyote.AbstractProtocol;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 任务 12–15 与有管理员时的任务 4：经平台替身登录、转发 HTTP、服务调用与微信推送；example 的 debug="true" 错误页
 */
public class PlatformTest {

	/**
	 * Both ports stay fixed for the class; the restart in the sign-in test reuses them so the app
	 * can reconnect to the same address.
	 */
	static int mq;
	static int http;
	static Process platform;

	@BeforeClass
	public static void start() throws Exception {
		mq = ExampleApp.freePort();
		http = ExampleApp.freePort();
		platform = ExampleApp.platform(mq, http);
		ExampleApp.start(Map.of("<port>9100</port>", "<port>" + mq + "</port>"));
		assertTrue(ExampleApp.await(20, () -> platformLog(mq).contains("SIGNED IN: demo")));
	}

	@AfterClass
	public static void stop() {
		platform.destroy();
	}

	static HttpResponse<String> viaPlatform(String path, String... headers) throws Exception {
		return ExampleApp.get("http://127.0.0.1:" + http + path, headers);
	}

	@Test
	public void signInWithSchemasRefusalAndReconnect() throws Exception {
		String log = platformLog(mq);
		assertTrue(log, log.contains("SIGNED IN: demo UUID " + UUID + " CLASS com.example.demo.DemoApp"));
		assertTrue(log.contains("INTERFACES: [com.alberio.mp.app.plus.Services, com.alberio.mp.app.plus.WeixinPush, com.alberio.mp.app.plus.Init, com.alberio.mp.app.plus.Entry]"));
		assertTrue(log.contains("WEIXIN INTERCEPTS: [text, event, location]") && log.contains("NOT INITIALIZED: 示例应用无需初始化") && log.contains("ENTRIES: 1"));
		assertTrue(log.contains("MENU /manage/demo/sys/admin -> /manage/" + UUID + "/sys/admin PURVIEW [edit]"));
		assertTrue(log.matches("(?s).*TOKEN: [0-9A-F]{64}.*"));
		MQSigninBean wrong = new MQSigninBean();
		wrong.setLogin("demo");
		wrong.setPassword("wrong");
		wrong.setAppSchemas(new AppSchema[0]);
		MQClient client = new MQClient(wrong, "127.0.0.1", mq, 1);
		assertTrue(ExampleApp.await(10, () -> platformLog(mq).contains("SIGN-IN REFUSED: demo")));
		// 每秒一次的重连不留下被拒绝的连接
		long open = sockets();
		Thread.sleep(3500);
		// sockets() counts every socket of this JVM, including those of Tomcat and the HTTP
		// client, so the bound is relative to the count taken before the wait.
		assertTrue(sockets() <= open + 1);
		assertFalse(client.send(new ServiceBean(UUID, "echo", "x")));
		client.close();
		platform.destroy();
		platform.waitFor();
		platform = ExampleApp.platform(mq, http);
		assertTrue(ExampleApp.await(20, () -> platformLog(mq).contains("SIGNED IN: demo")));
	}

	static long sockets() throws Exception {
		// Reads this process's descriptor links under /proc, so the count works only on Linux; a
		// link that cannot be read does not count as a socket.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith("socket:");
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void httpThroughThePlatform() throws Exception {
		assertTrue(ExampleApp.await(20, () -> platformLog(mq).contains("SIGNED IN: demo")));
		HttpResponse<String> r = viaPlatform("/web/" + UUID + "/platform_whoami.html", "X-Platform-User", "u1", "X-Platform-Merchant", "M009");
		assertEquals(200, r.statusCode());
		assertTrue(r.body(), r.body().contains("\"merchant\":\"M009\"") && r.body().contains("\"user\":\"u1\"")
				&& r.body().contains("\"domain\":\"demo.local\"") && r.body().contains("\"admin\":null"));
		assertEquals("h1", r.headers().firstValue("X-demo").get());
		assertTrue(r.headers().allValues("Set-Cookie").contains("demo=c1"));
		// A small body comes back unzipped and the 5000-character one zipped, as X-Platform-Zip
		// shows; the length check proves it arrives whole.
		assertEquals("false", r.headers().firstValue("X-Platform-Zip").get());
		HttpResponse<String> big = viaPlatform("/web/" + UUID + "/platform_big.html?size=5000");
		assertEquals("true", big.headers().firstValue("X-Platform-Zip").get());
		assertEquals(5000, big.body().length());
		assertEquals(410, viaPlatform("/web/" + UUID + "/home_status.html").statusCode());
		// The framework's exception page appears because this class keeps the example's
		// debug="true".
		assertTrue(viaPlatform("/web/" + UUID + "/home_boom.html?name=Err").body().contains("PAGELET FRAMEWORK - THROWING AN EXCEPTION"));
		// 转发到本地 Tomcat 的连接用完即关
		AbstractProtocol<?> protocol = (AbstractProtocol<?>) ExampleApp.tomcat.getConnector().getProtocolHandler();
		// Tomcat's connection count before four more forwarded requests; because each forwarded
		// connection is closed after use, the count may rise by at most one within five seconds.
		long connections = protocol.getConnectionCount();
		for (int i = 0; i < 4; i++) {
			viaPlatform("/web/" + UUID + "/home_status.html");
		}
		assertTrue(ExampleApp.await(5, () -> protocol.getConnectionCount() <= connections + 1));
	}

	@Test
	public void purviewWithAnAdmin() throws Exception {
		String edit = "/manage/" + UUID + "/sys/admin_edit.html";
		assertTrue(ExampleApp.await(20, () -> platformLog(mq).contains("SIGNED IN: demo")));
		// X-Platform-Admin carries the admin's grant: super yields every purview, a menu path with
		// a query names the purviews granted (?edit alone leaves export false), a path outside
		// this menu redirects to no_purview, and an empty value still opens both pages below.
		String sup = viaPlatform(edit, "X-Platform-Admin", "super").body();
		assertTrue(sup, sup.contains("\"edit\":true") && sup.contains("\"export\":true"));
		assertTrue(viaPlatform(edit, "X-Platform-Admin", "/manage/demo/sys/admin?edit").body().contains("\"export\":false"));
		assertTrue(viaPlatform(edit, "X-Platform-Admin", "/manage/demo/sys/admin?edit&export").body().contains("\"export\":true"));
		assertTrue(viaPlatform(edit, "X-Platform-Admin", "/manage/demo/other?edit").body().contains("url=/mp?I=no_purview"));
		assertEquals("admin home", viaPlatform("/manage/" + UUID + "/sys/admin.html", "X-Platform-Admin", "").body());
		assertTrue(viaPlatform("/manage/" + UUID + "/sys/vault.html", "X-Platform-Admin", "").body().contains("<h1>vault</h1>"));
	}

	@Test
	public void services() throws Exception {
		String call = "/web/demo/platform_call.html?uuid=";
		// The first call is retried for up to 20 seconds until the echo service answers through
		// the platform.
		assertTrue(ExampleApp.await(20, () -> ExampleApp.get(call + UUID + "&service=echo&arg=hi").body().contains("\"value\":\"echo hi\"")));
		assertTrue(ExampleApp.get(call + UUID + "&service=echo&arg=hi").body().contains("\"result\":200"));
		// Negative results come back for a missing service, a failing service, an app id without
		// Services and an id that is no app; a slow service past its timeout reports timeout.
		assertTrue(ExampleApp.get(call + UUID + "&service=missing&arg=hi").body().contains("\"result\":-404"));
		assertTrue(ExampleApp.get(call + UUID + "&service=fail&arg=hi").body().contains("\"result\":-500"));
		assertTrue(ExampleApp.get(call + "0c1d2e3f-4a5b-4c6d-8e7f-9a0b1c2d3e4f&service=echo&arg=hi").body().contains("\"result\":-404"));
		assertTrue(ExampleApp.get(call + "no-such-app&service=echo&arg=hi").body().contains("\"result\":-404"));
		assertTrue(ExampleApp.get(call + UUID + "&service=slow&arg=3000&timeout=500").body().contains("\"result\":\"timeout\""));
		// 收到的结果只取一次
		ServiceRespBean resp = new ServiceRespBean();
		resp.setMQCode("#once");
		MQClient.submitResult(resp);
		assertTrue(MQClient.receiving("#once", 100) == resp && MQClient.receiving("#once", 100) == null);
	}

	@Test
	public void weixinPush() throws Exception {
		assertTrue(ExampleApp.await(20, () -> platformLog(mq).contains("SIGNED IN: demo")));
		String wx = "http://127.0.0.1:" + http + "/weixin/";
		String head = "<xml><ToUserName>gh</ToUserName><FromUserName>openid1</FromUserName><CreateTime>1364910131</CreateTime>";
		HttpResponse<String> text = ExampleApp.post(wx + UUID, head + "<MsgType>text</MsgType><Content>你好</Content></xml>");
		assertTrue(text.body(), text.body().contains("<Content>echo 你好</Content>") && text.body().contains("<ToUserName>openid1</ToUserName>"));
		HttpResponse<String> event = ExampleApp.post(wx + UUID, head + "<MsgType>event</MsgType><Event>CLICK</Event><EventKey>k1</EventKey></xml>");
		assertTrue(event.body(), event.body().contains("<Content>event CLICK k1</Content>"));
		HttpResponse<String> location = ExampleApp.post(wx + UUID, head
				+ "<MsgType>location</MsgType><Location_X>23.1</Location_X><Location_Y>113.3</Location_Y><Scale>20</Scale><Label>广州</Label></xml>");
		assertTrue(location.body(), location.body().contains("<Content>location 广州 23.1,113.3</Content>"));
		HttpResponse<String> plain = ExampleApp.post(wx + "0c1d2e3f-4a5b-4c6d-8e7f-9a0b1c2d3e4f", head + "<MsgType>text</MsgType><Content>x</Content></xml>");
		assertEquals("result -404 null", plain.body());
	}
}
