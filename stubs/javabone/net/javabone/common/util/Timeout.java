/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 限时执行：execute 在限时内返回其结果，否则调用 destroy 并抛出 TimeoutException
 */
public abstract class Timeout {

	public abstract Object execute(Object... args);

	public abstract void destroy(Object... args);

	public static Object startTimers(int ms, final Timeout timeout, final Object... args) throws TimeoutException {
		FutureTask<Object> task = new FutureTask<Object>(() -> timeout.execute(args));
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		try {
			return task.get(ms, TimeUnit.MILLISECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			task.cancel(true);
			timeout.destroy(args);
			throw new TimeoutException();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
