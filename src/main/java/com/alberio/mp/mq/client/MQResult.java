/*
 * Holds a received reply bean together with the time it was stored in MQClient's results map.
 */
package com.alberio.mp.mq.client;

import com.alberio.mp.mq.bean.MQBean;

public class MQResult {
	
	private long time = System.currentTimeMillis();
	private MQBean mqBean;
	public MQResult(MQBean mqBean) {
		this.mqBean = mqBean;
	}
	
	public MQBean getMQBean() {
		return this.mqBean;
	}
	
	public long getTime() {
		return this.time;
	}

}
