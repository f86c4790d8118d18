/*
 * Starts the example app with dynamic="false", the tick batch second set ten seconds ahead and a
 * free port, then checks the logs in WEB-INF/logs. The first run must appear in the batch log
 * within the wait, no second run may follow two seconds later, and the log must carry the batch
 * tag and the stack trace of the sample exception. The console log must record a batch reload, and
 * no nightly batch log may exist.
 */
package com.alberio.mp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/**
 * 任务 6、8：dynamic="false" 时批处理按时运行（每分钟一次），日志写入 WEB-INF/logs
 */
public class BatchTest {

	@Test
	public void batchRunsAtItsSecondWithDynamicOff() throws Exception {
		Calendar at = Calendar.getInstance();
		// Ten seconds ahead gives the app time to start; if the clock reads second 55, the batch
		// second becomes 5.
		at.add(Calendar.SECOND, 10);
		ExampleApp.start(Map.of("dynamic=\"true\"", "dynamic=\"false\"", "second=\"30\"", "second=\"" + at.get(Calendar.SECOND) + "\"",
				"<port>9100</port>", "<port>" + ExampleApp.freePort() + "</port>"));
		Path logs = ExampleApp.webapp.resolve("WEB-INF/logs");
		Path batchLog = logs.resolve("batch.tick.log");
		assertTrue(ExampleApp.await(75, () -> Files.exists(batchLog) && read(batchLog).contains("tick run 1")));
		Thread.sleep(2000);
		assertFalse(read(batchLog).contains("tick run 2"));
		assertTrue(read(batchLog).contains("[BATCH@") && read(batchLog).contains("tick(com.example.demo.TickBatch)"));
		assertTrue(read(batchLog), read(batchLog).contains("IllegalStateException: tick sample") && read(batchLog).contains("at com.example.demo.TickBatch.start"));
		String console = read(logs.resolve("console." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"));
		assertTrue(console.contains("BATCH RELOAD"));
		assertFalse(Files.exists(logs.resolve("batch.nightly.log")));
	}

	static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p), "UTF-8");
	}
}
