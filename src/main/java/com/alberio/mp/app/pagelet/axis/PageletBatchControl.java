/*
 * Runs registered batch jobs on a timetable. A daemon thread wakes every 50 ms, formats the time
 * with each batch's format and starts a RunBatch thread when the text equals the batch's timing. A
 * batch fires only if the current period, the time formatted at its lasttimeIndex, differs from
 * its stored lasttime, so it runs once per period. RunBatch invokes the batch method and gathers
 * any debug text stored for its thread in debugMap. It then writes a report with the elapsed time
 * and any stack frames from the batch class. daemons starts or replaces the poller, stop
 * interrupts it, and hangup counts running batches marked as hangup.
 */
package com.alberio.mp.app.pagelet.axis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PageletBatchControl {

	/**
	 * Granularities from year (index 0) to second (index 6). For example, format mm with timing 30
	 * matches for a whole minute, but with index 4 the period is the hour text, so the batch fires
	 * once that hour.
	 */
	private final SimpleDateFormat[] lasttimeFormat = { new SimpleDateFormat("yyyy"), new SimpleDateFormat("yyyy MM"), new SimpleDateFormat("yyyy MM E"),
			new SimpleDateFormat("yyyy MM E dd"), new SimpleDateFormat("yyyy MM E dd HH"), new SimpleDateFormat("yyyy MM E dd HH mm"),
			new SimpleDateFormat("yyyy MM E dd HH mm ss") };

	private Thread thread = null;
	private List<PageletBatchProxy> list = new ArrayList<PageletBatchProxy>();
	//后台当前挂起的处理
	private AtomicInteger hangup = new AtomicInteger();
	/**
	 * Static, so shared by every control: each RunBatch thread gets its own buffer for debug text,
	 * which is read and removed when the batch ends.
	 */
	static Map<Thread, StringBuffer> debugMap = Collections.synchronizedMap(new HashMap<Thread, StringBuffer>());
	static Map<Thread, Object> objectMap = Collections.synchronizedMap(new HashMap<Thread, Object>());

	/**
	 * 开始
	 * void
	 */
	private void start() {
		// With nothing registered, no thread starts and thread stays null, so a later daemons call
		// tries again.
		if (list.size() > 0) {
			final PageletBatchControl me = this;
			// Clears buffers of batches still running from an earlier poller too; their report
			// then has no debug text.
			debugMap.clear();
			thread = new Thread() {

				@Override
				public void run() {
					while (true) {
						//只取一次，防止误差
						Date date = new Date();
						//重置比较时间
						String[] lasttimes = new String[7];
						for (PageletBatchProxy pageletBatch : list) {
							String current = pageletBatch.getFormat().format(date);
							int lasttimeIndex = pageletBatch.getLasttimeIndex();
							String lasttime = lasttimes[lasttimeIndex];
							if (lasttime == null) {
								lasttime = lasttimeFormat[lasttimeIndex].format(date);
								lasttimes[lasttimeIndex] = lasttime;
							}
							if (!lasttime.equals(pageletBatch.getLasttime()) && current.equals(pageletBatch.getTiming())) {
								// lasttime is set before the thread starts, so the next tick 50 ms
								// later does not start a second copy while the first is still
								// running.
								pageletBatch.setLasttime(lasttime);
								RunBatch r = new RunBatch(me, pageletBatch);
								r.start();
							}
						}
						try {
							// stop() interrupts this thread: the loop ends here.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							return;
						}
						//休息50ms
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * 停止
	 * void
	 */
	public void stop() {
		if (thread == null) {
			thread = null;
		} else {
			try {
				thread.interrupt();
			} catch (Exception e) {
			}
			thread = null;
		}
	}

	/**
	 * 复位
	 * void
	 */
	public void clear() {
		list.clear();
	}

	/**
	 * 检测后台服务
	 * void
	 */
	public void daemons() {
		if (thread == null) {
			start();
		} else {
			// An existing thread is replaced only when its interrupt flag is set; otherwise the
			// call does nothing.
			if (thread.isInterrupted()) {
				try {
					thread.interrupt();
				} catch (Exception e) {
				}
				thread = null;
				start();
			}
		}
	}

	/**
	 * 注册批处理
	 * @param pageletBatch
	 * void
	 */
	public void registerBatch(PageletBatchProxy pageletBatch) {
		list.add(pageletBatch);
	}

	public void removeBatch(int index) {
	}

	public List<PageletBatchProxy> getBatchs() {
		return null;
	}

	/**
	 * 是否挂起
	 * @return
	 * boolean
	 */
	public boolean isHangup() {
		// True while at least one batch marked as hangup is running.
		if (hangup.get() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 执行内部类
	 */
	public class RunBatch extends Thread {

		private PageletBatchProxy pageletBatch;
		private PageletBatchControl pageletBatchControl;

		public RunBatch(PageletBatchControl pageletBatchControl, PageletBatchProxy pageletBatch) {
			this.pageletBatchControl = pageletBatchControl;
			this.pageletBatch = pageletBatch;
		}

		@Override
		public void run() {
			// The counter goes up before the work and down after the catch, so a failure while
			// reporting still brings it back down.
			if (pageletBatch.isHangup()) {
				pageletBatchControl.hangup.incrementAndGet();
			}
			try {
				// The buffer exists before the invoke, so code run by the batch on this thread can
				// write into it.
				debugMap.put(Thread.currentThread(), new StringBuffer());
				objectMap.put(Thread.currentThread(), pageletBatch.getBatch());
				Date date = new Date();
				Throwable exception = null;
				try {
					// The method is invoked with no arguments; getBatch may reload the instance
					// first.
					pageletBatch.getMethod().invoke(pageletBatch.getBatch());
				} catch (Exception e) {
					// invoke wraps the batch's own exception in InvocationTargetException, so the
					// cause is what gets reported; a failure with no cause is reported itself.
					exception = e.getCause() != null ? e.getCause() : e;
				}
				long elapsed = (new Date().getTime() - date.getTime());
				StringBuffer message = new StringBuffer();
				message.append("[BATCH@");
				message.append(P.fmt.format(date));
				message.append("]");
				message.append(pageletBatch.getName());
				message.append("(");
				message.append(pageletBatch.getBatch().getClass().getName());
				message.append("){\n");
				StringBuffer debugBuffer = debugMap.get(Thread.currentThread());
				if (debugBuffer != null) {
					// Indents every debug line by three spaces and trims the indent left after a
					// final newline: "a\nb\n" becomes "   a\n   b\n".
					String msg = debugBuffer.toString().replaceAll("\n", "\n   ");
					if (msg.endsWith("   ")) {
						msg = msg.substring(0, msg.length() - 3);
					}
					if (msg.length() > 0) {
						message.append("   ");
					}
					message.append(msg);
				}
				if (exception != null) {
					message.append("}(Exception ");
					message.append(exception.getClass().getName());
					message.append("){\n   ");
					message.append(exception.toString());
					message.append("\n");
					for (StackTraceElement st : exception.getStackTrace()) {
						// Only frames whose class name starts with the batch class name, nested
						// classes included, are shown.
						if (st.getClassName().startsWith(pageletBatch.getBatch().getClass().getName())) {
							message.append("\t\tat ");
							message.append(st.toString());
							message.append("\n");
						}
					}
				}
				message.append("}(END ");
				message.append(elapsed);
				message.append("ms)");
				if (P.getPageletLogs() != null) {
					P.getPageletLogs().writeBatch(pageletBatch, message.toString() + "\n");
				}
				if (P.isDebug()) {
					message.append("\t--- " + pageletBatch.getBatch().getClass().getName() + ".start(" + pageletBatch.getBatch().getClass().getSimpleName() + ".java:0)");
					System.out.print(message + "\n\n");
				}
				debugMap.remove(Thread.currentThread());
				objectMap.remove(Thread.currentThread());
			} catch (Exception e) {
			}
			if (pageletBatch.isHangup()) {
				pageletBatchControl.hangup.decrementAndGet();
			}
		}

	}

	public int size() {
		return list.size();
	}

}
