package com.alberio.mp;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.RemoteIpValve;

/**
 * 测试用：把 example 的 web 应用放进临时目录，其 cipmp.xml 的数据源换成 H2（MySQL 模式；
 * mariadb 为 true 时保留 example 自己的 MariaDB，由 example/db.sh 准备），
 * 以引擎名 Catalina 的嵌入式 Tomcat 启动；平台替身作为子进程启动。
 */
public class ExampleApp {

	public static final String UUID = "5b2e8a4c-3f1d-4c6b-9e7a-2d4f6a8c0b1e";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the last connection closes, so
	 * the app's data source later sees the tables the scripts created.
	 */
	public static final String H2 = "jdbc:h2:mem:demo;MODE=MySQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

	public static int port;
	public static Path webapp;
	public static Tomcat tomcat;
	public static boolean mariadb;
	static final HttpClient client = HttpClient.newHttpClient();

	/**
	 * Binding to port 0 lets the system pick a free port; the socket is closed before the number
	 * is returned.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * replacements：example 的 cipmp.xml 中要替换的原文 -> 新文
	 */
	public static void start(Map<String, String> replacements) throws Exception {
		try (Connection c = DriverManager.getConnection(H2, "sa", "")) {
			c.createStatement().execute("RUNSCRIPT FROM 'src/main/resources/sql/SYS_DATADIC.sql' CHARSET 'UTF-8'");
			c.createStatement().execute("RUNSCRIPT FROM 'example/sql/demo.sql' CHARSET 'UTF-8'");
		}
		webapp = Files.createTempDirectory("cipmp-webapp");
		copy(Paths.get("example/src/main/webapp"), webapp);
		// 如 war：pagelet 与批处理由热加载器定义，其余类由上级加载
		copy(Paths.get("target/test-classes/com/example/demo"), webapp.resolve("WEB-INF/classes/com/example/demo"));
		Files.copy(Paths.get("example/src/main/resources/cipmp-extra.xml"), webapp.resolve("WEB-INF/classes/cipmp-extra.xml"));
		writeConfig(replacements);
		port = freePort();
		tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("cipmp-tomcat").toString());
		tomcat.getEngine().setName("Catalina");
		tomcat.setPort(port);
		// getConnector creates the default connector on the port set above; without this call
		// Tomcat would not listen.
		tomcat.getConnector();
		// 带 X-Forwarded-For 的请求显得来自别的机器（onlyLocal 的测试用）
		tomcat.getHost().getPipeline().addValve(new RemoteIpValve());
		((StandardContext) tomcat.addWebapp("", webapp.toString())).setDelegate(true);
		tomcat.start();
	}

	static void copy(Path src, Path dst) throws Exception {
		// Files.walk lists a directory before its contents, so each directory is created before
		// files are copied into it; existing files are overwritten.
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = dst.resolve(src.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(t);
				else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static void writeConfig(Map<String, String> replacements) throws Exception {
		// Reads the example's file afresh on every call, so replacements never pile up across
		// calls.
		String xml = new String(Files.readAllBytes(Paths.get("example/src/main/resources/cipmp.xml")), "UTF-8");
		// Unless mariadb is set, the first base source element, matched across lines up to its
		// first closing tag, becomes an H2 JdbcDataSource on the same URL as above.
		if (!mariadb) xml = xml.replaceAll("(?s)<source name=\"base\".*?</source>", "<source name=\"base\" class=\"org.h2.jdbcx.JdbcDataSource\">"
				+ "<param name=\"URL\" value=\"" + H2 + "\"/><param name=\"user\" value=\"sa\"/></source>");
		// Replacements are plain text applied in the map's iteration order, which Map.of does not
		// fix, so keys must not overlap.
		for (Map.Entry<String, String> e : replacements.entrySet()) {
			xml = xml.replace(e.getKey(), e.getValue());
		}
		Files.write(webapp.resolve("WEB-INF/classes/cipmp.xml"), xml.getBytes("UTF-8"));
	}

	public static HttpResponse<String> get(String path, String... headers) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : "http://127.0.0.1:" + port + path)).GET(), headers);
	}

	public static HttpResponse<String> post(String path, String form, String... headers) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : "http://127.0.0.1:" + port + path))
				.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(form)), headers);
	}

	static HttpResponse<String> send(HttpRequest.Builder b, String... headers) throws Exception {
		// headers holds name and value pairs, so ("X-Forwarded-For", address) adds one header.
		for (int i = 0; i < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * 启动平台替身 stubs/platform/Platform.java
	 */
	public static Process platform(int mq, int http) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubs/platform/Platform.java",
				"login=demo", "password=demo-secret", "mq=" + mq, "http=" + http).redirectErrorStream(true)
				.redirectOutput(new File("target/platform-" + mq + ".log")).start();
		for (int i = 0; i < 200 && !new String(Files.readAllBytes(Paths.get("target/platform-" + mq + ".log"))).contains("PLATFORM STAND-IN"); i++) {
			Thread.sleep(100);
		}
		return p;
	}

	public static String platformLog(int mq) throws Exception {
		return new String(Files.readAllBytes(Paths.get("target/platform-" + mq + ".log")), "UTF-8");
	}

	/**
	 * 等到 condition 成立，最多 seconds 秒
	 */
	public static boolean await(int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Checks seconds times ten times, so await(10, ...) makes at most 100 checks about 100 ms
		// apart; an exception from the condition ends the wait.
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.call()) return true;
			Thread.sleep(100);
		}
		return false;
	}
}
