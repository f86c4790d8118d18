/*
 * Writes console, debug and record log output for pagelet code. d adds messages to a per-thread
 * buffer in the context's debugMap, or to a batch thread's buffer, or else prints them at once
 * through c. operationDebug formats each message and cuts exception traces down to the running
 * pagelet or batch class. l passes text to the recorder under the thread's record key, and e
 * prints a fatal error and stops the JVM.
 */
package com.alberio.mp.app.pagelet.axis;

import java.util.Date;

/**
 * 日志输出实现自定义<br><br>
 *
 */
public class LOG {
	
	LOG() {
	}
	
	/**
	 * 控制台输出<br><br>
	 *
	 * @param message
	 */
	public void c(Object message) {
		if (message == null) {
			return;
		}
		// Type 2 always prints a Throwable as plain text, and the anchor 1 becomes 2 inside
		// operationDebug, which is the caller of c.
		System.err.println("[" + P.fmt.format(new Date()) + "]" + operationDebug(message, 1, 2));
	}
	
	/**
	 * 控制台输出<br><br>
	 *
	 * @param message
	 */
	void c(String title, String message) {
		if (message == null) {
			return;
		}
		message = "[" + (title == null ? "" : (title + "@")) + P.fmt.format(new Date()) + "]" + message;
		// The text goes to the pagelet log console when one is set, and always goes to stderr.
		if (P.getPageletLogs() != null) {
			P.getPageletLogs().writeConsole(message + "\n");
		}
		System.err.println(message);
	}
	
	/**
	 * 请求日志输出，当service接口调用级别的调试日志<br><br>
	 *
	 * @param message
	 */
	public void d(Object message) {
		d(message, 1);
	}
	
	void d(Object message, int anchorPoint) {
		if (message == null) {
			return;
		}
		// Each step adds one stack frame to skip. A call to d(msg) passes 1, this makes it 2, and
		// operationDebug makes it 3. That index is the frame of the code that called d. A negative
		// anchor turns off the caller frame.
		if (anchorPoint > -1) {
			anchorPoint = anchorPoint + 1;
		}
		StringBuffer debugMsg = P.getContext().debugMap.get(Thread.currentThread());
		// With no request buffer for this thread, the bottom stack frame decides the case. If the
		// thread was started by PageletBatchControl$RunBatch, the message goes into the batch
		// buffer. Otherwise it is printed at once.
		if (debugMsg == null) {
			Throwable e = new Exception();
			StackTraceElement[] stes = e.getStackTrace();
			
			String firstClassName = null;
			String lastClassName = null;
			try {
				firstClassName = stes[0].getClassName();
				lastClassName = stes[stes.length - 1].getClassName();
			} catch (Exception ee) {}
			if (lastClassName != null && firstClassName != null && lastClassName.endsWith("PageletBatchControl$RunBatch")) {
				debugMsg = PageletBatchControl.debugMap.get(Thread.currentThread());
				if (debugMsg != null) {
					debugMsg.append(operationDebug(message, anchorPoint, 1));
				}
			} else {
				c(null, message.toString());
			}
		} else {
			debugMsg.append(operationDebug(message, anchorPoint, 0));
		}
	}
	
	/**
	 * 判断输出类型，需要输出在何处
	 * 
	 * @param message
	 * @return
	 */
	StringBuffer operationDebug(Object message, int anchorPoint, int type) {
		StringBuffer currentMsg = new StringBuffer();
		// Exceptions get a short trace unless type is 2. The current class is the pagelet instance
		// for type 0, or the thread's batch object otherwise.
		if (message instanceof Throwable && type != 2) {
			currentMsg.append(message.toString().replaceAll("\n", ""));
			String currentClass = null;
			try {
				if (type == 0) {
					currentClass = P.getPageletContext().getPageletInstance().getClass().getName();
				} else {
					currentClass = PageletBatchControl.objectMap.get(Thread.currentThread()).getClass().getName();
				}
			} catch (Exception e) {}
			if (currentClass != null) {
				// Only the first frame that belongs to the current class is kept, so the log
				// points at the user code line.
				for(StackTraceElement st : ((Throwable) message).getStackTrace()) {
					if (st.getClassName().startsWith(currentClass)) {
						currentMsg.append("\n\t\tat ");
						String sts = st.toString().replaceAll("\n", "");
						currentMsg.append(sts);
						currentMsg.append("\n");
						return currentMsg;
					}
				}
				// When no frame matches the current class, the whole trace is appended.
				for(StackTraceElement st : ((Throwable) message).getStackTrace()) {
					currentMsg.append("\n\t\tat ");
					String sts = st.toString().replaceAll("\n", "");
					currentMsg.append(sts);
					currentMsg.append("\n");
				}
				return currentMsg;
			}
		}
		currentMsg.append(message);
		// In debug mode the frame at the anchor index is added as the log call's origin.
		if (P.isDebug() && anchorPoint > -1) {
			anchorPoint = anchorPoint + 1;
			Exception e = new Exception();
			if (e.getStackTrace().length >= anchorPoint) {
				StackTraceElement st = e.getStackTrace()[anchorPoint];
				currentMsg.append("\n\t\tat ");
				currentMsg.append(st.toString());
			}
		}
		currentMsg.append("\n");
		return currentMsg;
	}
	
	/**
	 * 模块级数据库日志输出<br><br>
	 * 
	 * <i>需配合<code>PageletRecorder</code>使用，否则无相应表数据库操作</i><br><br>
	 * 
	 * @param message
	 */
	public void l(String message) {
		if (P.getRecorder() != null) {
			// Nothing is written unless a recorder exists and this thread has a record key.
			String logKey = P.getContext().recorderKeys.get(Thread.currentThread());
			if (logKey != null) {
				P.getRecorder().writeRecorder(logKey, message);
			}
		}
	}
	
	/**
	 * 异常输出，此时服务必需重启<br><br>
	 *
	 * @param message
	 */
	void e(Exception e, String message) {
		System.out.println("}(ERROR){" + "\n" + (message != null ? ("   " + message.replaceAll("\n", "\n   ")) : "") + "");
		if (e != null) {
			System.out.print("}(Exception ");
			System.out.print(e.getClass().getName());
			System.out.print("){\n   ");
			System.out.print(e.toString());
			System.out.print("\n");
			StackTraceElement[] trace = e.getStackTrace();
			for(int i = 0; i < trace.length; i++) {
				System.out.print("   " + trace[i] + "\n");
			}
		}
		System.out.println("}");
		// Exits the JVM with status 1 after printing.
		System.exit(1);
	}
}
