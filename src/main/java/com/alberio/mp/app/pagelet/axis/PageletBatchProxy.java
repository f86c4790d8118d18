/*
 * Holds one scheduled batch: its hot-deployable class, the instance in use, the method to invoke,
 * and the timing fields that PageletBatchControl reads and updates on every tick. getBatch creates
 * the instance on first use and, in dynamic mode, replaces it after the class changes. Each new
 * instance gets params applied and init called before it is used.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.PageletBatch;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Map;

import net.javabone.common.objects.HotDeployClass;
import net.javabone.common.util.ConfUtil;

/**
 * 批处理代理
 */
public class PageletBatchProxy {

	private String name;
	private PageletBatch batch;
	/**
	 * Invoked with no arguments by RunBatch.
	 */
	private Method method;
	private boolean hangup;
	/**
	 * The batch is due when this format applied to the current time gives exactly timing.
	 */
	private SimpleDateFormat format;
	/**
	 * Index into PageletBatchControl's granularity array, 0 for year through 6 for second.
	 */
	private int lasttimeIndex;
	private String timing;
	/**
	 * Period text of the last run; the control sets it when starting a run so each period fires
	 * once.
	 */
	private String lasttime;
	private HotDeployClass hotClass;
	private Map<String, String> params;

	public PageletBatchProxy(String batch, Map<String, String> params) throws Exception {
		this.hotClass = new HotDeployClass(batch);
		this.params = params;
	}

	public PageletBatch getBatch() {
		// batch is only assigned here: on first use, and in dynamic mode after the class file
		// changes.
		if (batch == null || (P.isDynamic() && hotClass.isChange())) {
			try {
				PageletBatch newBatch = (PageletBatch) hotClass.getHotClass().newInstance();
				ConfUtil.reflexParameteByMap(newBatch, params);
				newBatch.init();
				// Only a fully initialised instance replaces the one in use.
				batch = newBatch;
				P.log.c("BATCH RELOAD", batch.getClass().getName());
			} catch (Exception e) {
				P.log.d(e);
				P.log.c("BATCH RELOAD FAIL!", hotClass + "\n" + e.toString());
			}
		}
		return batch;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public boolean isHangup() {
		return hangup;
	}

	public void setHangup(boolean hangup) {
		this.hangup = hangup;
	}

	public SimpleDateFormat getFormat() {
		return format;
	}

	public void setFormat(SimpleDateFormat format) {
		this.format = format;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public void setLasttimeIndex(int lasttimeIndex) {
		this.lasttimeIndex = lasttimeIndex;
	}

	public int getLasttimeIndex() {
		return lasttimeIndex;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
