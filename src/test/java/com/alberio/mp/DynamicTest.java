/*
 * Runs the example app on Tomcat and checks hot reloading while it runs. One test rewrites
 * cipmp.xml to add a pagelet and waits for the new page to appear. It then counts live threads by
 * the run frame on their stacks and checks that the configuration object stays the same
 * afterwards. The other test compiles a changed pagelet class straight into WEB-INF/classes and
 * expects both the new output and a reload line in the console log.
 */
package com.alberio.mp;

import static com.alberio.mp.ExampleApp.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.app.pagelet.axis.PageletConfiguration;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 任务 7：动态模式下，改过的 cipmp.xml 只加载一次，改过的 pagelet 类文件重新加载
 */
public class DynamicTest {

	/**
	 * Passed to start and repeated in the rewrite below, because writeConfig always starts again
	 * from the example's own cipmp.xml.
	 */
	static final Map<String, String> config = Map.of("<port>9100</port>", "<port>9</port>");

	@BeforeClass
	public static void start() throws Exception {
		ExampleApp.start(config);
	}

	@Test
	public void editedConfigIsLoadedOnce() throws Exception {
		assertEquals(404, get("/web/demo/added.html").statusCode());
		// Waits over a second so the rewritten file gets a later modification time than the one
		// written at start-up.
		Thread.sleep(1100);
		ExampleApp.writeConfig(Map.of("<port>9100</port>", "<port>9</port>", "<page name=\"about\" display=\"关于\"/>",
				"<page name=\"about\" display=\"关于\"/><pagelet name=\"added\" display=\"新增\" class=\"com.example.demo.HomePagelet\" method=\"html\"/>"));
		// 由守护线程重新加载：之后守护线程与批处理轮询线程各只一个
		Thread.sleep(2500);
		assertEquals(1, running("com.alberio.mp.app.pagelet.axis.P$1"));
		assertEquals(1, running("com.alberio.mp.app.pagelet.axis.PageletBatchControl$1"));
		assertTrue(ExampleApp.await(10, () -> get("/web/demo/added.html?name=New").body().equals("<b>New</b>")));
		// Getting the same object back after a further wait means the edited file was not loaded a
		// second time.
		PageletConfiguration loaded = P.getConfiguration();
		Thread.sleep(2500);
		assertSame(loaded, P.getConfiguration());
	}

	static long running(String runClass) {
		// Counts live threads whose current stack has a run frame of exactly runClass, such as an
		// anonymous class named P$1; a thread whose run method lives in another class is not
		// counted.
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive()
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(runClass) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void changedPageletClassIsReloaded() throws Exception {
		assertEquals("secret", get("/web/demo/secret.html?key=open-sesame").body());
		String source = "package com.example.demo;\npublic class SecretPagelet implements com.alberio.mp.app.pagelet.Pagelet {\n"
				+ "@Execute(\"秘密\") public StringBuffer execute() { return new StringBuffer(\"changed secret\"); } }";
		Path classes = ExampleApp.webapp.resolve("WEB-INF/classes");
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		SimpleJavaFileObject file = new SimpleJavaFileObject(URI.create("string:///com/example/demo/SecretPagelet.java"), SimpleJavaFileObject.Kind.SOURCE) {
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return source;
			}
		};
		List<String> options = List.of("-d", classes.toString(), "-cp", System.getProperty("java.class.path"));
		// call() returns false if compilation fails; with a null writer and listener the compiler
		// reports to System.err, and the test classpath lets the source see the Pagelet interface.
		assertTrue(javac.getTask(null, null, null, options, null, List.of(file)).call());
		assertEquals("changed secret", get("/web/demo/secret.html?key=open-sesame").body());
		// The console log sits in WEB-INF/logs, one file per local date in yyyy-MM-dd form.
		String console = new String(Files.readAllBytes(classes.resolve("../logs/console." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log")), "UTF-8");
		assertTrue(console.contains("PAGELET RELOAD") && console.contains("com.example.demo.SecretPagelet"));
	}
}
